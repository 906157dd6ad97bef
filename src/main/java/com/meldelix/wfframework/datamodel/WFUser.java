/*
 * Holds one player's account record: identity, sign-in data, sync cursors, XP, level and coins,
 * social-network fields and a server-sent dialog. The display-name methods choose between the
 * stored server name and names from the live network session, which they get from
 * Analytics.getNetwork(). They use ServiceLocator's user manager to tell whether this object is
 * the signed-in user. The custom server dialog is parsed from its serialized string on first
 * request, cached, and gated by the session flag "CustomDialog". Locally spent coins are kept as a
 * decimal string under "localSpentCoins" in the custom data and written back through the user
 * manager, and localCoins() subtracts them from the coin balance.
 */
package com.meldelix.wfframework.datamodel;

import com.meldelix.core.util.Log;
import com.meldelix.gamelist.AdConfig;
import com.meldelix.gamelist.AdManager;
import com.meldelix.gamelist.Analytics;
import com.meldelix.gamelist.Encoding;
import com.meldelix.gamelist.Friend;
import com.meldelix.gamelist.ServiceLocator;

import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The server id reported to the model layer is the user id; only the longest constructor passes a
 * primary key to the superclass.
 */
public class WFUser extends WFModelObject
{
  /**
   * Keys read from the extended-data map by the public-data getters below.
   */
  public static final String PUBLIC_USER_DATA_AVATAR = "avatar";
  public static final String PUBLIC_USER_DATA_LOCALE = "locale";

  public static final String SERVER_PREFERENCE_BACKGROUND_POLL_TIMER =
          "BackgroundPollTimer";
  public static final String SERVER_PREFERENCE_CURRENT_EULA_DATE = "CurrentEulaDate";
  public static final String SERVER_PREFERENCE_FEATURES = "features";
  public static final String SERVER_PREFERENCE_LONG_POLL_TIMER = "LongPollTimer";
  public static final String SERVER_PREFERENCE_MERGE_NOTIFICATION_TIMER =
          "MergeLockedNotificationTimer";
  public static final String SERVER_PREFERENCE_SHORT_POLL_TIMER = "ShortPollTimer";
  public static final String CUSTOM_DATA_IS_PAYER = "IsPayer";
  public static final String CUSTOM_DATA_REDEEMED_PROMOS = "RedeemedPromos";

  /**
   * The two-argument constructor passes this value as the active-game count.
   */
  public static final int UNINITIALIZED_USER_ID = -1;

  private final static String LOG_TAG = WFUser.class.getSimpleName();
  private long mUserId;
  private String mEmailAddress;
  private String mName;
  private String mPhoneNumber;
  private Date mCreatedAt;
  private Date mLastSignedEulaDate;
  private String mEncodedAuthentication;
  /**
   * Besides server values, this map holds the "localSpentCoins" counter as a decimal string.
   */
  private Map<String, String> mCustomData;
  private Map<String, Object> mServerProperties;
  private Map<String, String> mExtendedData;
  private Map<String, String> mRecentOpponents;
  private Date mLastSyncGameDate;
  private long mLastSyncChatMessageId;
  private long mLastSyncMoveId;
  private Date mLastGameActiveDate;
  private long mFacebookId;
  private String mFacebookName;
  private String mFacebookShareFeed;
  private String mFacebookInviteFeed;
  /**
   * These three fields are the inputs to getFacebookIsNew().
   */
  private boolean mFacebookIsNewGameStarted;
  private int mFacebookIsNewDisplayCount;
  private Date mFacebookIsNewFirstDisplayDate;

  // Invite settings.
  private String mTwitterInviteText;
  private String mTwitterInviteLink;
  private String mTwitterBragText;
  private String mTwitterBragLink;

  // Parsed lazily from the serialized form and cached.
  private WFCustomServerDialog mCustomServerDialog;
  private String mSerializedCustomServerDialog;

  private long mXp;
  private long mLevel;
  private long mCoin;
  private int mNumActiveGames;
  private String mDapiSessionToken;

  /**
   * A blank user, id 0 and no name, for views that show a user slot without a user.
   */
  public WFUser()
  {
  }

  /**
   * Builds a minimal user with a name and id only: facebook id 0, the active-game count -1, and
   * every other reference field null.
   */
  public WFUser(long userId, String name)
  {
    this(userId, null, name, null, null, null, null, 0, null, null, null, null, null,
            null, null, UNINITIALIZED_USER_ID, null);
  }

  public WFUser(long userId, String emailAddress, String name, String phoneNumber,
          Date createdAt, Map<String, Object> serverProperties, Date lastGameActiveDate,
          long facebookId, String facebookShareFeed, String facebookInviteFeed,
          String twitterInviteText, String twitterInviteLink,
          String twitterBragText, String twitterBragLink,
          String serializedCustomServerDialogObject, int numActiveGames,
          String dSessionToken)
  {
    this(userId, emailAddress, name, phoneNumber, createdAt, serverProperties,
            lastGameActiveDate, facebookId, null, facebookShareFeed, facebookInviteFeed,
            twitterInviteText, twitterInviteLink, twitterBragText, twitterBragLink,
            serializedCustomServerDialogObject, numActiveGames, dSessionToken);
  }

  /**
   * Leaves the custom data, extended data, recent opponents, sync cursors and encoded
   * authentication null and the primary key at the superclass default. Callers that need those
   * fields must set them afterwards or use the full constructor.
   */
  public WFUser(long userId, String emailAddress, String name, String phoneNumber,
          Date createdAt, Map<String, Object> serverProperties, Date lastGameActiveDate,
          long facebookId, String facebookName, String facebookShareFeed,
          String facebookInviteFeed, String twitterInviteText, String twitterInviteLink,
          String twitterBragText, String twitterBragLink,
          String serializedCustomServerDialogObject, int numActiveGames,
          String dSessionToken)
  {
    this.mUserId = userId;
    this.mEmailAddress = emailAddress;
    this.mName = name;
    this.mPhoneNumber = phoneNumber;
    this.mCreatedAt = createdAt;
    this.mLastSignedEulaDate = null;
    this.mServerProperties = serverProperties;
    this.mLastGameActiveDate = lastGameActiveDate;
    this.mFacebookId = facebookId;
    this.mFacebookName = facebookName;
    this.mFacebookShareFeed = facebookShareFeed;
    this.mFacebookInviteFeed = facebookInviteFeed;
    this.mTwitterInviteText = twitterInviteText;
    this.mTwitterInviteLink = twitterInviteLink;
    this.mTwitterBragText = twitterBragText;
    this.mTwitterBragLink = twitterBragLink;
    this.mSerializedCustomServerDialog = serializedCustomServerDialogObject;
    this.mNumActiveGames = numActiveGames;
    this.mDapiSessionToken = dSessionToken;
  }

  public WFUser(int primaryKey, long userId, String emailAddress, String name,
          String phoneNumber, String encodedAuthentication, Date createdAt,
          Date lastSignedEulaDate, long xp, long level, long coin,
          Map<String, String> extendedData, Map<String, String> recentOpponents,
          Date lastSyncGameDate, long lastChatMessageId, long lastSyncMoveId,
          Date lastGameActiveDate, long facebookId, String facebookName,
          String facebookShareFeed, String facebookInviteFeed,
          boolean facebookIsNewGameStarted, int facebookIsNewDisplayCount,
          Date facebookIsNewFirstDisplayDate,
          String twitterInviteText, String twitterInviteLink, String twitterBragText,
          String twitterBragLink, Map<String, String> customData,
          String serializedCustomServerDialogObject, int numActiveGames,
          String dSessionToken)
  {
    // The primary key comes only through this constructor; every other constructor leaves it to
    // the superclass default.
    super(primaryKey);
    this.mUserId = userId;
    this.mEmailAddress = emailAddress;
    this.mName = name;
    this.mPhoneNumber = phoneNumber;
    this.mCreatedAt = createdAt;
    this.mLastSignedEulaDate = lastSignedEulaDate;
    this.mEncodedAuthentication = encodedAuthentication;
    this.mCustomData = customData;

    // Extended properties
    this.mXp = xp;
    this.mLevel = level;
    this.mCoin = coin;
    this.mExtendedData = extendedData;
    this.mRecentOpponents = recentOpponents;
    this.mLastSyncGameDate = lastSyncGameDate;
    this.mLastSyncChatMessageId = lastChatMessageId;
    this.mLastSyncMoveId = lastSyncMoveId;
    this.mLastGameActiveDate = lastGameActiveDate;
    this.mFacebookId = facebookId;
    this.mFacebookName = facebookName;
    this.mFacebookShareFeed = facebookShareFeed;
    this.mFacebookInviteFeed = facebookInviteFeed;
    this.mFacebookIsNewGameStarted = facebookIsNewGameStarted;
    this.mFacebookIsNewDisplayCount = facebookIsNewDisplayCount;
    this.mFacebookIsNewFirstDisplayDate = facebookIsNewFirstDisplayDate;

    this.mTwitterInviteText = twitterInviteText;
    this.mTwitterInviteLink = twitterInviteLink;
    this.mTwitterBragText = twitterBragText;
    this.mTwitterBragLink = twitterBragLink;
    this.mSerializedCustomServerDialog = serializedCustomServerDialogObject;

    this.mNumActiveGames = numActiveGames;
    this.mDapiSessionToken = dSessionToken;
  }

  public String getPublicDataLevel()
  {
    // Reads the literal key "level" rather than a constant; it returns null both when the map is
    // missing and when the key is absent.
    return mExtendedData == null ? null : mExtendedData.get("level");
  }

  public String getPublicDataAvatar()
  {
    return mExtendedData == null ? null : mExtendedData.get(PUBLIC_USER_DATA_AVATAR);
  }

  public String getPublicDataLocale()
  {
    return mExtendedData == null ? null : mExtendedData.get(PUBLIC_USER_DATA_LOCALE);
  }

  public long getUserId()
  {
    return mUserId;
  }

  public void setEmailAddress(String emailAddress)
  {
    this.mEmailAddress = emailAddress;
  }

  public String getEmailAddress()
  {
    return mEmailAddress;
  }

  public void setName(String name)
  {
    this.mName = name;
  }

  public String getName()
  {
    return mName;
  }

  public void setFacebookName(String facebookName)
  {
    this.mFacebookName = facebookName;
  }

  public String getFacebookName()
  {
    return mFacebookName;
  }

  public String getShortDisplayName()
  {
    return getShortDisplayName(false);
  }

  /**
   * When the flag is true, a non-current user without a friends-list display name gets the first
   * name taken from mFacebookName. When the flag is false, that user gets mName instead.
   */
  public String getShortDisplayName(boolean facebookNameOnlyForMyUser)
  {
    AdManager facebook = Analytics.getNetwork();

    // Without a valid network session every branch is skipped and the method ends at the final
    // return of mName.
    if (facebook.isSessionValid()) {
      // Return the Facebook real name in some specific cases.
      if (ServiceLocator.getUserManager().getCurrentUserId() == this.mUserId) {
        // The signed-in user is matched by comparing the user manager's current id with mUserId.
        return facebook.getUser().shortName();
      } else {
        // First try to find that user in the Friendslist that has a custom name.
        Friend friend = facebook.getUser().findFriend(mFacebookId);
        // A friend entry is looked up by mFacebookId, so a user whose facebook id was never set
        // (0) finds no friend unless the network holds one under that id.
        if (friend != null && friend.getDisplayName() != null) {
          return friend.getDisplayName();
        } else {
          // Fallback to their FB name.
          if (facebookNameOnlyForMyUser) {
            // An empty or null mFacebookName falls out of this branch without returning and
            // reaches the final return of mName.
            if ((mFacebookName != null) && (mFacebookName.length() > 0)) {
              return Friend.extractFirstName(mFacebookName);
            } // If they don't have a FB Name, fallback to Internal Server Name.
          } else {
            return mName;
          }
        }
      }
    }

    return mName;
  }

  public long getZtrackId()
  {
    // Returns mFacebookId while a network session is valid, even when that id is still 0, and
    // mUserId otherwise.
    long ztrackId = mUserId;

    if (Analytics.getNetwork().isSessionValid()) {
      ztrackId = mFacebookId;
    }

    return ztrackId;
  }

  public String getFirstName()
  {
    return getFirstName(false);
  }

  public String getFirstName(boolean facebookNameOnlyForMyUser)
  {
    // Cuts the chosen name at its first space. For example, "Ann Lee" becomes "Ann", and a name
    // without a space is returned whole. When the display name is null, mName is used without
    // trimming.
    String firstName = getShortDisplayName(facebookNameOnlyForMyUser);
    if (firstName == null) {
      firstName = mName; // Fallback to internal server name.
    } else {
      int spaceIndex = firstName.indexOf(" ");
      if (spaceIndex != -1) {
        firstName = firstName.substring(0, spaceIndex);
      }
    }

    return firstName;
  }

  public boolean doesUserHaveGenericZwfName(boolean facebookNameOnlyForMyUser)
  {
    String name = getDisplayName(facebookNameOnlyForMyUser);
    // Each pattern requires its exact prefix followed by digits only, up to the end of the string.
    // For example, "zwf_123" and "zwf_" match, while "zwf_12a" and "xzwf_1" do not.
    return (name != null &&
            (name.matches("^zyngawf_[0-9]*$") || name.matches("^zwf_[0-9]*$"))) ? true
            : false;
  }

  /**
   * Unlike the no-argument overload, when the flag is true this version skips the friends list for
   * other users and uses their stored network name.
   */
  public String getDisplayName(boolean facebookNameOnlyForMyUser)
  {
    AdManager facebook = Analytics.getNetwork();
    AdConfig user = facebook.getUser();
    String displayName = mName;

    // All three must hold: a valid session, a network user object, and a signed-in current user.
    // Otherwise the result stays mName.
    if ((facebook.isSessionValid() && user != null &&
            ServiceLocator.getUserManager().getCurrentUser() != null)) {
      // Return the Facebook real name in some specific cases.
      if (ServiceLocator.getUserManager().getCurrentUser().getUserId() == this.mUserId) {
        displayName = user.fullName();
      } else if (facebookNameOnlyForMyUser) {
        // An empty or null network name leaves displayName at mName.
        if (mFacebookName != null && !mFacebookName.equals("")) {
          displayName = mFacebookName;
        }
      } else {
        // First try to find that user in the Friendslist that has a custom name.
        Friend friend = user.findFriend(mFacebookId);
        // A friend is used only if it has a non-null name; otherwise mName stands.
        if (friend != null && friend.getName() != null) {
          displayName = friend.getName();
        }
      }
    }

    return displayName;
  }

  public String getDisplayName()
  {
    AdManager facebook = Analytics.getNetwork();
    AdConfig user = facebook.getUser();
    String displayName = mName;

    // Any IllegalArgumentException raised during the lookups is swallowed, and the method returns
    // whatever displayName held at that point.
    try {
      WFUser currentUser = ServiceLocator.getUserManager().getCurrentUser();
      // The current user is checked for null before use, unlike in the overload above, which calls
      // getCurrentUser() twice.
      if ((currentUser != null && facebook.isSessionValid() && user != null)) {
        if (currentUser.getUserId() == this.mUserId) {
          displayName = user.fullName();
        } else {
          // First try to find that user in the Friendslist that has a custom name.
          Friend friend = user.findFriend(mFacebookId);
          if (friend != null && friend.getName() != null) {
            displayName = friend.getName();
          }
        }
      }
    } catch (IllegalArgumentException iae) {
    }

    return displayName;
  }

  public Date getCreatedAt()
  {
    return mCreatedAt;
  }

  public void setPhoneNumber(String number)
  {
    this.mPhoneNumber = number;
  }

  public String getPhoneNumber()
  {
    return mPhoneNumber;
  }

  public void setLastSignedEulaDate(Date lastSignedEulaDate)
  {
    this.mLastSignedEulaDate = lastSignedEulaDate;
  }

  public Date getLastSignedEulaDate()
  {
    return mLastSignedEulaDate;
  }

  public String getEncodedAuthentication()
  {
    return mEncodedAuthentication;
  }

  public Map<String, String> getCustomData()
  {
    return mCustomData;
  }

  public WFUser setCustomData(Map<String, String> customData)
  {
    this.mCustomData = customData;
    return this;
  }

  public void setLastSyncChatMessageId(long lastSyncChatMessageId)
  {
    this.mLastSyncChatMessageId = lastSyncChatMessageId;
  }

  public long getLastSyncChatMessageId()
  {
    return mLastSyncChatMessageId;
  }

  public void setLastSyncGameDate(Date lastSyncGameDate)
  {
    this.mLastSyncGameDate = lastSyncGameDate;
  }

  public Date getLastSyncGameDate()
  {
    return mLastSyncGameDate;
  }

  public void setLastSyncMoveId(long lastSyncMoveId)
  {
    this.mLastSyncMoveId = lastSyncMoveId;
  }

  public long getLastSyncMoveId()
  {
    return mLastSyncMoveId;
  }

  public void setEncodedAuthentication(String encodedAuthentication)
  {
    this.mEncodedAuthentication = encodedAuthentication;
  }

  public void setEncodedAuthentication(String userName, String pwd)
  {
    // The user name is lowercased with Locale.US and joined with the password by a colon, so
    // ("Bob", "pw") encodes the bytes of "bob:pw". getBytes() uses the platform default charset. A
    // null userName throws NullPointerException before anything is stored.
    this.setEncodedAuthentication(
            Encoding.encode((userName.toLowerCase(Locale.US) + ":" + pwd).getBytes()));
  }

  public void setXp(long xp)
  {
    this.mXp = xp;
  }

  public long getXp()
  {
    return mXp;
  }

  public void setLevel(long level)
  {
    this.mLevel = level;
  }

  public long getLevel()
  {
    return mLevel;
  }

  public void setCoin(long coin)
  {
    this.mCoin = coin;
  }

  public long getCoin()
  {
    return mCoin;
  }

  public void setExtendedData(Map<String, String> extendedData)
  {
    this.mExtendedData = extendedData;
  }

  public Map<String, String> getExtendedData()
  {
    return mExtendedData;
  }

  public void setValueExtendedData(String key, String value)
  {
    // Creates the map on first write, so a user built without extended data can still take values;
    // the read-side getters already treat a null map as empty.
    if (mExtendedData == null)
      mExtendedData = new HashMap<String, String>();

    mExtendedData.put(key, value);
  }

  public void setRecentOpponents(Map<String, String> recentOpponents)
  {
    this.mRecentOpponents = recentOpponents;
  }

  public Map<String, String> getRecentOpponents()
  {
    return mRecentOpponents;
  }

  public void setLastGameActiveDate(Date lastGameActiveDate)
  {
    this.mLastGameActiveDate = lastGameActiveDate;
  }

  public Date getLastGameActiveDate()
  {
    return mLastGameActiveDate;
  }

  public void setFacebookId(long facebookId)
  {
    this.mFacebookId = facebookId;
  }

  public long getFacebookId()
  {
    return mFacebookId;
  }

  public Map<String, Object> getServerProperties()
  {
    return mServerProperties;
  }

  public void setServerProperties(Map<String, Object> serverProperties)
  {
    this.mServerProperties = serverProperties;
  }

  public void setFacebookShareFeed(String facebookShareFeed)
  {
    this.mFacebookShareFeed = facebookShareFeed;
  }

  public String getFacebookShareFeed()
  {
    return mFacebookShareFeed;
  }

  public void setFacebookInviteFeed(String facebookInviteFeed)
  {
    this.mFacebookInviteFeed = facebookInviteFeed;
  }

  public String getFacebookInviteFeed()
  {
    return mFacebookInviteFeed;
  }

  public boolean getFacebookIsNew()
  {
    // Once a game has started with this friend, and the app config enables that rule, the friend
    // is no longer shown as new, whatever the count or time.
    if ((mFacebookIsNewGameStarted &&
            WFAppConfig.isFacebookFriendIsNewNoGamePlayed())) {
      return false;
    }

    // The display count is compared with >=, so with a maximum of 3 the friend is new on counts 0,
    // 1 and 2 and not on 3.
    if (mFacebookIsNewDisplayCount >=
            WFAppConfig.getFacebookFriendIsNewMaximumDisplayCount()) {
      return false;
    }

    if (mFacebookIsNewFirstDisplayDate != null) {
      // The config time is in seconds and is scaled to milliseconds. For example, with a maximum
      // of 86400 and a first display 2 hours ago, 7,200,000 < 86,400,000 gives true. At 25 hours
      // the result is false.
      return (((System.currentTimeMillis() - mFacebookIsNewFirstDisplayDate.getTime()) <
              (WFAppConfig.getFacebookFriendIsNewMaximumDisplayTime() * 1000L)));
    }
    // A friend that has never been displayed and passes both checks above counts as new.
    return true;
  }

  public void setFacebookIsNewGameStarted(boolean facebookIsNewGameStarted)
  {
    this.mFacebookIsNewGameStarted = facebookIsNewGameStarted;
  }

  public boolean isFacebookIsNewGameStarted()
  {
    return mFacebookIsNewGameStarted;
  }

  public void setFacebookIsNewDisplayCount(int facebookIsNewDisplayCount)
  {
    this.mFacebookIsNewDisplayCount = facebookIsNewDisplayCount;
  }

  public int getFacebookIsNewDisplayCount()
  {
    return mFacebookIsNewDisplayCount;
  }

  public void setFacebookIsNewFirstDisplayDate(Date facebookIsNewFirstDisplayDate)
  {
    this.mFacebookIsNewFirstDisplayDate = facebookIsNewFirstDisplayDate;
  }

  public Date getFacebookIsNewFirstDisplayDate()
  {
    return mFacebookIsNewFirstDisplayDate;
  }

  public String getTwitterInviteText()
  {
    return mTwitterInviteText;
  }

  public String getTwitterInviteLink()
  {
    return mTwitterInviteLink;
  }

  public String getTwitterInviteTweet()
  {
    // Joins the invite text and link with one space; a null part appears as the text "null"
    // through string concatenation.
    return getTwitterInviteText() + " " + getTwitterInviteLink();
  }

  public String getTwitterBragText()
  {
    return mTwitterBragText;
  }

  public String getTwitterBragLink()
  {
    return mTwitterBragLink;
  }

  @Override
  public long getServerId()
  {
    // Returns the same value as getUserId(), so the model layer identifies users by their server
    // user id.
    return mUserId;
  }

  public void setSerializedServerDialog(String serializedDialog)
  {
    // Replacing the serialized string does not clear a dialog that was already parsed, so
    // getCustomServerDialog() keeps returning the cached object.
    mSerializedCustomServerDialog = serializedDialog;
  }

  public String getSerializedServerDialog()
  {
    return mSerializedCustomServerDialog;
  }

  public WFCustomServerDialog getCustomServerDialog()
  {
    // The session flag defaults to true, so the dialog is available until
    // stopShowingCurrentCustomServerDialogPanel() turns the flag off. After that, this method
    // returns null even when a parsed dialog is cached.
    if (!Analytics.getSessionService().getFlag("CustomDialog", true)) {
      return null;
    }

    // The string is parsed only while nothing is cached. A failed parse is logged and leaves the
    // cache null, so the next call tries to parse again.
    if (mCustomServerDialog == null && getSerializedServerDialog() != null) {
      try {
        mCustomServerDialog = ServiceLocator.getResourceManager()
                .parseCustomServerDialog(getSerializedServerDialog());
      } catch (Exception e) {
        Log.e(LOG_TAG, "Failed to create JSON Object from serialized server dialog", e);
      }
    }

    return mCustomServerDialog;
  }

  public boolean shouldShowCurrentCustomServerDialogPanel()
  {
    // Returns true only when a dialog exists and the "CustomDialog" flag is still set.
    return (getCustomServerDialog() == null) ? false : Analytics.getSessionService()
            .getFlag("CustomDialog", true);
  }

  public void stopShowingCurrentCustomServerDialogPanel()
  {
    // The flag lives in the session service, not in this object, so clearing it hides the dialog
    // for any user object read in that session.
    Analytics.getSessionService().setFlag("CustomDialog", false);
  }

  public void setNumActiveGames(int numActiveGames)
  {
    this.mNumActiveGames = numActiveGames;
  }

  public int getNumActiveGames()
  {
    return mNumActiveGames;
  }

  public String getDapiSessionToken()
  {
    return mDapiSessionToken;
  }

  public void setDapiSessionToken(String dapiSessionToken)
  {
    this.mDapiSessionToken = dapiSessionToken;
  }

  @Override
  public String toString()
  {
    // Lists the fields space-separated with labels. The facebook name, server properties and
    // encoded authentication are not included.
    StringBuilder sb = new StringBuilder();
    sb.append("USER").append(' ');
    sb.append("PK = ").append(this.getPrimaryKey()).append(' ');
    sb.append("ID = ").append(this.mUserId).append(' ');
    sb.append("Created At = ").append(this.mCreatedAt).append(' ');
    sb.append("Email Address = ").append(this.mEmailAddress).append(' ');
    sb.append("Name = ").append(this.mName).append(' ');
    sb.append("Phone Number = ").append(this.mPhoneNumber).append(' ');
    sb.append("Last Signed Eula Date = ").append(this.mLastSignedEulaDate).append(' ');
    sb.append("Custom Data = ").append(this.mCustomData).append(' ');
    sb.append("Xp = ").append(this.mXp).append(' ');
    sb.append("Level = ").append(this.mLevel).append(' ');
    sb.append("Coin = ").append(this.mCoin).append(' ');
    sb.append("ExtendedData = ").append(this.mExtendedData).append(' ');
    sb.append("RecentOpponents = ").append(this.mRecentOpponents).append(' ');
    sb.append("LastSyncGameDate = ").append(this.mLastSyncGameDate).append(' ');
    sb.append("LastChatMessageId = ").append(this.mLastSyncChatMessageId).append(' ');
    sb.append("LastSyncMoveId = ").append(this.mLastSyncMoveId).append(' ');
    sb.append("Last Game Active Date = ").append(this.mLastGameActiveDate).append(' ');
    sb.append("facebookId = ").append(this.mFacebookId).append(' ');
    sb.append("facebookShareFeed = ").append(this.mFacebookShareFeed).append(' ');
    sb.append("facebookInviteFeed = ").append(this.mFacebookInviteFeed).append(' ');
    sb.append("facebookIsNewGameStarted = ")
            .append(this.mFacebookIsNewGameStarted)
            .append(' ');
    sb.append("facebookIsNewDisplayCount = ")
            .append(this.mFacebookIsNewDisplayCount)
            .append(' ');
    sb.append("facebookIsNewFirstDisplayDate = ")
            .append(this.mFacebookIsNewFirstDisplayDate)
            .append(' ');
    sb.append("twitterInviteText = ").append(this.mTwitterInviteText).append(' ');
    sb.append("twitterInviteLink = ").append(this.mTwitterInviteLink).append(' ');
    sb.append("twitterBragText = ").append(this.mTwitterBragText).append(' ');
    sb.append("twitterBragLink = ").append(this.mTwitterBragLink).append(' ');
    sb.append("serializedCustomDialog = ")
            .append(this.mSerializedCustomServerDialog)
            .append(' ');
    sb.append("Active Games = ").append(this.mNumActiveGames).append(' ');
    sb.append("dapiSessionToken = ").append(this.mDapiSessionToken).append(" ");

    return sb.toString();
  }

  public long localSpentCoins()
  {
    // A missing custom-data map or a missing key counts as 0 coins spent.
    long coins = 0;
    Map<String, String> data = getCustomData();
    if (data != null) {
      String sCoins = data.get("localSpentCoins");
      if (sCoins != null) {
        // A stored value that is not a decimal long throws NumberFormatException out of this
        // method and out of every method that calls it.
        coins = Long.parseLong(sCoins);
      }
    }
    return coins;
  }

  public void spendLocalCoins(int amount)
  {
    // Adds the amount to the stored total. For example, a stored "40" with amount 15 becomes "55",
    // and a negative amount lowers the total.
    long spent = localSpentCoins();
    spent += amount;

    // When a custom-data map exists, it is modified in place before being sent. When none exists,
    // the new map is only passed to the user manager and is not stored in mCustomData by this
    // method.
    Map<String, String> data = getCustomData();
    if (data == null) {
      data = new HashMap<String, String>();
    }
    data.put("localSpentCoins", "" + spent);

    // The updated map is handed to the user manager keyed by this user's id; mCoin is left
    // unchanged here.
    ServiceLocator.getUserManager().updateCustomData(mUserId, data);
  }

  public void resetAllLocalSpentCoins()
  {
    // The stored total is written as "0" whatever its previous value. The read is still performed,
    // so a malformed stored value throws before the reset.
    long spent = localSpentCoins();
    spent = 0;

    Map<String, String> data = getCustomData();
    if (data == null) {
      data = new HashMap<String, String>();
    }
    data.put("localSpentCoins", "" + spent);

    ServiceLocator.getUserManager().updateCustomData(mUserId, data);
  }

  public void replaceLocalCoins(int amount)
  {
    long spent = localSpentCoins();
    // Lowers both the spent total and mCoin by the same amount, so localCoins() is unchanged. For
    // example, with mCoin 500, spent 50 and amount 20, the new values are 480 and 30, and
    // localCoins() stays 450 before and after.
    spent -= amount;

    Map<String, String> data = getCustomData();
    if (data == null) {
      data = new HashMap<String, String>();
    }
    data.put("localSpentCoins", "" + spent);

    // Custom data is sent to the user manager before the coin update, matching the order in which
    // this object's own fields change.
    ServiceLocator.getUserManager().updateCustomData(mUserId, data);

    // update user's coins
    mCoin -= amount;
    // Passes the amount to the user manager's coin update after the local balance has already been
    // lowered.
    ServiceLocator.getUserManager().updateCoins(-1L, -1L, amount, null, null);
  }

  public long localCoins()
  {
    // Returns the balance minus locally spent coins. For example, mCoin 500 with "120" stored
    // gives 380; with no stored value it gives 500.
    return mCoin - localSpentCoins();
  }
}
