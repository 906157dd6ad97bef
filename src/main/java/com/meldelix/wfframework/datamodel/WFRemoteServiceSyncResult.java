package com.meldelix.wfframework.datamodel;

import java.util.List;
import java.util.Map;

/**
 * What one sync brought: the changed games with their moves and chat messages, and, when the
 * server sent the user, the user, its local notifications and experiment variants.
 */
public class WFRemoteServiceSyncResult
{
  private final List<WFGame> mGames;
  private final List<WFMove> mMoves;
  private final List<WFChatMessage> mChatMessages;
  private final WFUser mUser;
  private final List<WFLocalNotification> mLocalNotifications;
  private final Map<String, Integer> mExperimentVariants;

  public WFRemoteServiceSyncResult(List<WFGame> games, List<WFMove> moves,
          List<WFChatMessage> chatMessages, WFUser user,
          List<WFLocalNotification> localNotifications, Map<String, Integer> experimentVariants)
  {
    this.mGames = games;
    this.mMoves = moves;
    this.mChatMessages = chatMessages;
    this.mUser = user;
    this.mLocalNotifications = localNotifications;
    this.mExperimentVariants = experimentVariants;
  }

  public List<WFGame> getGames()
  {
    return mGames;
  }

  public List<WFMove> getMoves()
  {
    return mMoves;
  }

  public List<WFChatMessage> getChatMessages()
  {
    return mChatMessages;
  }

  public WFUser getUser()
  {
    return mUser;
  }

  public List<WFLocalNotification> getLocalNotifications()
  {
    return mLocalNotifications;
  }

  public Map<String, Integer> getExperimentVariants()
  {
    return mExperimentVariants;
  }
}
