/*
 * Handles the invitation-rewards response from refreshInviteCount by showing the reward dialog for
 * the number of rewarded Facebook ids and the total reward. Errors and paging completions are
 * ignored.
 */
package com.meldelix.gamelist;

class MfsRewardCallback extends RequestCallback<InvitationRewards> {
  final MfsInviteManager outer;

  MfsRewardCallback(MfsInviteManager outer) {
    this.outer = outer;
  }

  @Override
  public void onSuccess(
      int requestId,
      InvitationRewards rewardResults) {
    // showRewardDialog shows nothing when either the id count or the reward is zero.
    MfsInviteManager.showRewardDialog(
      rewardResults.getFbIds().size(),
      rewardResults.getReward());
  }

  @Override
  public void onComplete(
      int requestId,
      int totalCount,
      int accessedOffset,
      boolean hasMorePages,
      boolean isPagingResults,
      InvitationRewards rewardResults) { }

  @Override
  public void onError(
      int requestId,
      ErrorCode errorCode,
      String errorMessage) { }
}
