/*
 * Navigation actions a profile page's host provides, one per profile entry; openAvatarPage alone
 * takes any BaseFragment, the others an RWFProfileFragment.
 */
package com.meldelix.gamelist;

import com.meldelix.rwf.ui.profile.RWFProfileFragment;

public interface ProfileFragmentListener extends BaseCallback {
	public void openHelp(RWFProfileFragment fragment);
	public void openAvatarPage(BaseFragment fragment);
	public void openAccountSettings(RWFProfileFragment fragment);
	public void openOptions(RWFProfileFragment fragment);
	public void openAchievements(RWFProfileFragment fragment);
	public void openLeaderboard(RWFProfileFragment fragment);
}
