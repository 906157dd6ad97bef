/*
 * Central point where screens are built. Each create method returns a new instance of a fixed
 * type, so callers get a fresh object per call and the factory keeps no per-screen state. One
 * shared factory lives in a static field. setInstance swaps it for a subclass whose overrides
 * return other fragments, and every later getInstance call sees the replacement. Three methods
 * return null here, so callers must handle null unless a subclass supplies an object.
 */
package com.meldelix.gamelist;

import android.content.Context;

import com.meldelix.rwf.OptionsPreferenceHost;
import com.meldelix.rwf.OptionsPresenter;
import com.meldelix.wfframework.ui.chat.ChatFragment;
import com.meldelix.wfframework.ui.common.CoppaTermsOfServiceFragment;
import com.meldelix.wfframework.ui.common.HelpFragment;
import com.meldelix.wfframework.ui.common.LegalFragment;
import com.meldelix.wfframework.ui.common.TermsOfServiceFragment;
import com.meldelix.wfframework.ui.common.UserAccountSupportFragment;
import com.meldelix.wfframework.ui.common.WebsiteFragment;
import com.meldelix.wfframework.ui.contactlist.ContactListFragment;
import com.meldelix.wfframework.ui.facebook.FacebookContactListFragment;
import com.meldelix.wfframework.ui.facebook.GWFRenameFragment;
import com.meldelix.wfframework.ui.gamelist.GameCreateFragment;
import com.meldelix.wfframework.ui.gamelist.GameListFragment;
import com.meldelix.wfframework.ui.gifts.GiftInboxFragment;
import com.meldelix.wfframework.ui.login.GWFSyncFragment;
import com.meldelix.wfframework.ui.login.UserLoginFragment;
import com.meldelix.wfframework.ui.settings.SettingsFragment;
import com.meldelix.wfframework.ui.settings.UserAccountSettingsFragment;
import com.meldelix.wfframework.ui.store.StoreFragment;
import com.meldelix.wfframework.ui.store.StoreOfferFragment;
import com.meldelix.wfframework.ui.user.UserLapsedFragment;
import com.meldelix.wfframework.ui.user.UserSearchFragment;

/**
 * The FragmentFactory class is used to expose the public interface used to instantiate fragments that may be overridden.
 * Clients can provide their own fragments by overriding this class and installing it with setInstance.
 */
public class FragmentFactory {

  /**
   * Not final, because setInstance replaces it. Fragments already created by the old factory
   * before a swap are unaffected.
   */
  private static FragmentFactory instance = new FragmentFactory();

  public static FragmentFactory getInstance() {
    return instance;
  }

  /**
   * There is no null check: passing null makes the next getInstance return null.
   */
  public static void setInstance(FragmentFactory instanceFragmentFactory) {
    instance = instanceFragmentFactory;
  }

  /**
   * Each call constructs a new fragment. Like every other non-null create method, it never reuses
   * an instance.
   */
  public UserLoginFragment createUserLoginFragment() {
    return new UserLoginFragment();
  }

  public WebsiteFragment createWebsiteFragment() {
    return new WebsiteFragment();
  }

  public UserAccountSupportFragment createUserAccountSupportFragment() {
    return new UserAccountSupportFragment();
  }

  public HelpFragment createHelpFragment() {
    return new HelpFragment();
  }

  public LegalFragment createLegalFragment() {
    return new LegalFragment();
  }

  public UserAccountSettingsFragment createUserAccountSettingsFragment() {
    return new UserAccountSettingsFragment();
  }

  public SettingsFragment createSettingsFragment() {
    return new SettingsFragment();
  }

  public TermsOfServiceFragment createTermsOfServiceFragment() {
    return new TermsOfServiceFragment();
  }

  public CoppaTermsOfServiceFragment createCoppaTermsOfServiceFragment() {
    return new CoppaTermsOfServiceFragment();
  }

  public GWFRenameFragment createGWFRenameFragment() {
    return new GWFRenameFragment();
  }

  public GWFSyncFragment createGWFSyncFragment() {
    return new GWFSyncFragment();
  }

  public ChatFragment createChatFragment() {
    return new ChatFragment();
  }

  public StoreFragment createStoreFragment() {
    return new StoreFragment();
  }

  public UserSearchFragment createUserSearchFragment() {
    return new UserSearchFragment();
  }

  public GameListFragment createGameListFragment() {
    return new GameListFragment();
  }

  public GameCreateFragment createGameCreateFragment() {
    return new GameCreateFragment();
  }

  public ContactListFragment createContactListFragment() {
    return new ContactListFragment();
  }

  public FacebookContactListFragment createFacebookContactListFragment() {
    return new FacebookContactListFragment();
  }

  /**
   * Returns null in this class; a subclass overrides it to supply a placeholder screen.
   */
  public BaseGameFragment createPlaceholderFragment() {
    return null;
  }

  /**
   * Returns null in this class, so a caller gets no default screen unless a subclass overrides
   * this.
   */
  public BaseFragment createDefaultFragment() {
    return null;
  }

  public UserLapsedFragment createUserLapsedFragment() {
    return new UserLapsedFragment();
  }

  /**
   * Unlike the other create methods, this needs a Context and a preference host, and it builds
   * the presenter of the options screen rather than a fragment.
   */
  public OptionsPresenter createContextualView(Context context, OptionsPreferenceHost contextCfg) {
    // Builds a new presenter on each call and passes the caller's Context and preference host
    // straight through.
    return new OptionsPresenter(context, contextCfg);
  }
  
  /**
   * Returns null in this class, like createDefaultFragment; only an overriding subclass supplies a
   * fallback.
   */
  public BaseFragment createFallbackFragment() {
    return null;
  }

  public GiftInboxFragment createGiftInboxFragment(){
	return new GiftInboxFragment();
  }

  public StoreOfferFragment createStoreOfferFragment(){
    return new StoreOfferFragment();
  }
  
}
