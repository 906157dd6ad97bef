package com.meldelix.gamelist;

/**
 * The ActivityType enum defines type constants to be used with the ActivityRegistry class to identify activities that will be exposed for public use.
 */
public enum ActivityType {
  /**
   * Used as HashMap keys in ActivityRegistry, so ordinals and declaration order do not matter
   * there.
   */
  Main,
  GameEntry,
  Game,
  Chat,
  Login,
  Options,
  Settings,
  UserAccountSettings,
  GameCreate,
  Help,
  Legal,
  TermsOfService,
  CoppaTermsOfService,
  UserAccountSupport,
  Website,
  UserSearch,
  ContactList,
  GameList,
  FacebookContacts,
  GWFSync,
  Store,
  Leaderboard,
  LeaderDetails,
  GenericWebActivity,
  UserLapsedActivity,
  FTUE,
  Avatar,
  GiftInboxActivity,
  StoreOfferActivity
}
