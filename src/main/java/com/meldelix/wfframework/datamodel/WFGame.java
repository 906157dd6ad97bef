package com.meldelix.wfframework.datamodel;

import android.content.Context;

import com.meldelix.gamelist.ServiceLocator;
import com.meldelix.gamelist.StringResourceIds;

import java.util.Comparator;
import java.util.Date;

/**
 * A game as the game list keeps it: the server's game record (ids, creator, opponent, matchmaking
 * flags, seed, game data, create type) plus the local state the client derives from the moves
 * (display state, last update, viewed flag, nudge and unread chat counts).
 */
public class WFGame extends WFModelObject
{
  /**
   * Opponent id of pass-and-play games; both players sit at this device.
   */
  public static final long PASS_AND_PLAY_OPPONENT_ID = 4L;

  /**
   * How a game came to be created. The tracking string goes out with the create request and the
   * analytics events; the server type's string is set by whoever asked the server for the game.
   */
  public enum WFGameCreationType
  {
    UserName("username"),
    UserLapsed("user_lapsed"),
    ServerType("server"),
    Facebook("facebook"),
    Random("random"),
    InstaBot("instabot"),
    PassAndPlay("pass_and_play"),
    Rematch("rematch"),
    SuggestedFriend("suggested_friend"),
    DeferredRound("deferred_round");

    private String mZTrackString;

    private WFGameCreationType(String zTrackString)
    {
      this.mZTrackString = zTrackString;
    }

    public String getZTrackString()
    {
      return mZTrackString;
    }

    public void setZTrackString(String zTrackString)
    {
      this.mZTrackString = zTrackString;
    }
  }

  /**
   * The state the game list shows, seen from the current user. The game over states are the
   * won, resigned, declined and draw states plus OUT_OF_SYNC and HIDDEN (finished games over the
   * display cap).
   */
  public enum WFGameDisplayState
  {
    MOVE_USER,
    MOVE_OPPONENT,
    MATCHMAKING,
    WON_USER,
    WON_OPPONENT,
    RESIGNED_USER,
    RESIGNED_OPPONENT,
    INVITE_DECLINED_USER,
    INVITE_DECLINED_OPPONENT,
    DRAW,
    OUT_OF_SYNC,
    HIDDEN,
    /** A state this client does not know. */
    UNKNOWN
  }

  /**
   * Most recently updated first. A game that was never updated counts from its creation date.
   */
  public static final Comparator<WFGame> DESCENDING_DATE_ORDER_COMPARATOR = new Comparator<WFGame>()
  {
    @Override
    public int compare(WFGame lhs, WFGame rhs)
    {
      long l = lhs.getLastActivityTime();
      long r = rhs.getLastActivityTime();
      return l == r ? 0 : (l > r ? -1 : 1);
    }
  };

  /**
   * The order the game list builds its sections in: games that need the user (their turn,
   * matchmaking, out of sync, an unseen result), then games waiting on the opponent, then finished
   * games, then anything else; newest first inside each group.
   */
  public static final Comparator<WFGame> LIST_DISPLAY_ORDER_COMPARATOR = new Comparator<WFGame>()
  {
    @Override
    public int compare(WFGame lhs, WFGame rhs)
    {
      int l = lhs.getListSection();
      int r = rhs.getListSection();
      if (l != r) {
        return l < r ? -1 : 1;
      }
      return DESCENDING_DATE_ORDER_COMPARATOR.compare(lhs, rhs);
    }
  };

  private long mGameId;
  private Date mCreatedAt;
  private long mCreatedByUserId;
  private long mOpponentId;
  private String mOpponentName;
  private boolean mIsMatchmaking;
  private boolean mWasMatchmaking;
  private long mRandomSeed;
  private int mNumberOfUnreadChatMessages;
  private String mGameData;
  private Date mNudgeTimestamp;
  private int mNumUnviewedNudges;
  private String mCreateType;

  // Local state, kept by the game store and the game manager.
  private WFGameDisplayState mDisplayState;
  private Date mUpdatedAt;
  private boolean mCurrentDisplayStateViewed;
  private int mNumNudgesSentSinceDisplayStateChange;

  /**
   * A game as the server or a local pass-and-play create gives it. The display state starts out
   * derived from the matchmaking flag and the creator (see getDisplayState).
   */
  public WFGame(long gameId, Date createdAt, long createdByUserId, long opponentId,
          String opponentName, boolean isMatchmaking, boolean wasMatchmaking, long randomSeed,
          int numberOfUnreadChatMessages, String gameData, Date nudgeTimestamp,
          int numUnviewedNudges, String createType)
  {
    this.mGameId = gameId;
    this.mCreatedAt = createdAt;
    this.mCreatedByUserId = createdByUserId;
    this.mOpponentId = opponentId;
    this.mOpponentName = opponentName;
    this.mIsMatchmaking = isMatchmaking;
    this.mWasMatchmaking = wasMatchmaking;
    this.mRandomSeed = randomSeed;
    this.mNumberOfUnreadChatMessages = numberOfUnreadChatMessages;
    this.mGameData = gameData;
    this.mNudgeTimestamp = nudgeTimestamp;
    this.mNumUnviewedNudges = numUnviewedNudges;
    this.mCreateType = createType;
  }

  /**
   * The full form, for the game store: every field including the local state.
   */
  public WFGame(int primaryKey, long gameId, Date createdAt, long createdByUserId,
          long opponentId, String opponentName, boolean isMatchmaking, boolean wasMatchmaking,
          long randomSeed, int numberOfUnreadChatMessages, String gameData, Date nudgeTimestamp,
          int numUnviewedNudges, String createType, WFGameDisplayState displayState,
          Date updatedAt, boolean currentDisplayStateViewed,
          int numNudgesSentSinceDisplayStateChange)
  {
    this(gameId, createdAt, createdByUserId, opponentId, opponentName, isMatchmaking,
            wasMatchmaking, randomSeed, numberOfUnreadChatMessages, gameData, nudgeTimestamp,
            numUnviewedNudges, createType);
    setPrimaryKey(primaryKey);
    this.mDisplayState = displayState;
    this.mUpdatedAt = updatedAt;
    this.mCurrentDisplayStateViewed = currentDisplayStateViewed;
    this.mNumNudgesSentSinceDisplayStateChange = numNudgesSentSinceDisplayStateChange;
  }

  public long getGameId()
  {
    return mGameId;
  }

  /**
   * The server id of a game is its game id.
   */
  @Override
  public long getServerId()
  {
    return mGameId;
  }

  public Date getCreatedAt()
  {
    return mCreatedAt;
  }

  public long getCreatedByUserId()
  {
    return mCreatedByUserId;
  }

  public long getOpponentId()
  {
    return mOpponentId;
  }

  public String getOpponentName()
  {
    return mOpponentName;
  }

  public boolean isMatchMaking()
  {
    return mIsMatchmaking;
  }

  public boolean wasMatchMaking()
  {
    return mWasMatchmaking;
  }

  public long getRandomSeed()
  {
    return mRandomSeed;
  }

  public String getGameData()
  {
    return mGameData;
  }

  public void setGameData(String gameData)
  {
    this.mGameData = gameData;
  }

  public String getCreateType()
  {
    return mCreateType;
  }

  public int getNumberOfUnreadChatMessages()
  {
    return mNumberOfUnreadChatMessages;
  }

  public void setNumberOfUnreadChatMessages(int numberOfUnreadChatMessages)
  {
    this.mNumberOfUnreadChatMessages = numberOfUnreadChatMessages;
  }

  public Date getNudgeTimestamp()
  {
    return mNudgeTimestamp;
  }

  public void setNudgeTimestamp(Date nudgeTimestamp)
  {
    this.mNudgeTimestamp = nudgeTimestamp;
  }

  public int getNumUnviewedNudges()
  {
    return mNumUnviewedNudges;
  }

  public void setNumUnviewedNudges(int numUnviewedNudges)
  {
    this.mNumUnviewedNudges = numUnviewedNudges;
  }

  public int getNumNudgesSentSinceDisplayStateChange()
  {
    return mNumNudgesSentSinceDisplayStateChange;
  }

  public void incrementNumNudgesSentSinceDisplayStateChange()
  {
    mNumNudgesSentSinceDisplayStateChange++;
  }

  public Date getUpdatedAt()
  {
    return mUpdatedAt;
  }

  public void setUpdatedAt(Date updatedAt)
  {
    this.mUpdatedAt = updatedAt;
  }

  /**
   * Never null. Until the moves have set a state, a matchmaking game shows MATCHMAKING, a game the
   * current user created waits on the user's first move, and any other game on the opponent.
   */
  public WFGameDisplayState getDisplayState()
  {
    if (mDisplayState != null) {
      return mDisplayState;
    }
    if (mIsMatchmaking) {
      return WFGameDisplayState.MATCHMAKING;
    }
    return mCreatedByUserId == currentUserId() ? WFGameDisplayState.MOVE_USER
            : WFGameDisplayState.MOVE_OPPONENT;
  }

  /**
   * A change of state makes it unviewed again and restarts the count of nudges sent for it.
   */
  public void setDisplayState(WFGameDisplayState displayState)
  {
    if (displayState != getDisplayState()) {
      mCurrentDisplayStateViewed = false;
      mNumNudgesSentSinceDisplayStateChange = 0;
    }
    this.mDisplayState = displayState;
  }

  public boolean hasViewedCurrentDisplayState()
  {
    return mCurrentDisplayStateViewed;
  }

  public void setCurrentDisplayStateViewed(boolean viewed)
  {
    this.mCurrentDisplayStateViewed = viewed;
  }

  public boolean isYourTurn()
  {
    return getDisplayState() == WFGameDisplayState.MOVE_USER;
  }

  public boolean isTheirTurn()
  {
    return getDisplayState() == WFGameDisplayState.MOVE_OPPONENT;
  }

  public boolean isMatchMakingDisplayState()
  {
    return getDisplayState() == WFGameDisplayState.MATCHMAKING;
  }

  public boolean isGameOutOfSync()
  {
    return getDisplayState() == WFGameDisplayState.OUT_OF_SYNC;
  }

  public boolean isGameOver()
  {
    switch (getDisplayState()) {
      case MOVE_USER:
      case MOVE_OPPONENT:
      case MATCHMAKING:
      case UNKNOWN:
        return false;
      default:
        return true;
    }
  }

  private boolean isDeclined()
  {
    WFGameDisplayState state = getDisplayState();
    return state == WFGameDisplayState.INVITE_DECLINED_USER
            || state == WFGameDisplayState.INVITE_DECLINED_OPPONENT;
  }

  /**
   * Only the invited side can decline, so a declined game the current user created was declined
   * by the opponent.
   */
  public boolean isDeclinedByOpponent()
  {
    return isDeclined() && mCreatedByUserId == currentUserId();
  }

  public boolean isDeclinedByYou()
  {
    return isDeclined() && mCreatedByUserId != currentUserId();
  }

  public boolean isPassAndPlay()
  {
    return mOpponentId == PASS_AND_PLAY_OPPONENT_ID;
  }

  /**
   * Offline pass-and-play games get ids of zero or below; server games have positive ids.
   */
  public boolean isOfflineGame()
  {
    return mGameId <= 0;
  }

  /**
   * How long ago the last update was, in the game list's words: moments (under 10 s), seconds,
   * minutes, hours, days. The count is passed to the string as its argument.
   */
  public String getDetailString(Context context)
  {
    long seconds = Math.max(0L, (System.currentTimeMillis() - getLastActivityTime()) / 1000L);
    if (seconds < 10L) {
      return context.getString(StringResourceIds.game_list_item_detail_last_move_moments_ago);
    } else if (seconds < 60L) {
      return context.getString(StringResourceIds.game_list_item_detail_last_move_seconds_ago,
              seconds);
    } else if (seconds < 3600L) {
      return context.getString(StringResourceIds.game_list_item_detail_last_move_minutes_ago,
              seconds / 60L);
    } else if (seconds < 86400L) {
      return context.getString(StringResourceIds.game_list_item_detail_last_move_hours_ago,
              seconds / 3600L);
    }
    return context.getString(StringResourceIds.game_list_item_detail_last_move_days_ago,
            seconds / 86400L);
  }

  private long getLastActivityTime()
  {
    Date date = mUpdatedAt != null ? mUpdatedAt : mCreatedAt;
    return date == null ? 0L : date.getTime();
  }

  private int getListSection()
  {
    if (isYourTurn() || isMatchMakingDisplayState() || isGameOutOfSync()
            || (isGameOver() && getDisplayState() != WFGameDisplayState.HIDDEN
            && !mCurrentDisplayStateViewed)) {
      return 0;
    } else if (isTheirTurn()) {
      return 1;
    } else if (isGameOver() && getDisplayState() != WFGameDisplayState.HIDDEN) {
      return 2;
    }
    return 3;
  }

  private static long currentUserId()
  {
    WFUser user = ServiceLocator.getUserManager().getCurrentUser();
    return user == null ? WFUser.UNINITIALIZED_USER_ID : user.getUserId();
  }

  @Override
  public String toString()
  {
    StringBuilder sb = new StringBuilder();
    sb.append("GAME").append(' ');
    sb.append("PK = ").append(this.getPrimaryKey()).append(' ');
    sb.append("ID = ").append(this.mGameId).append(' ');
    sb.append("Created At = ").append(this.mCreatedAt).append(' ');
    sb.append("Created By = ").append(this.mCreatedByUserId).append(' ');
    sb.append("Opponent = ").append(this.mOpponentId).append(' ');
    sb.append("Display State = ").append(this.mDisplayState).append(' ');
    sb.append("Updated At = ").append(this.mUpdatedAt).append(' ');
    sb.append("Create Type = ").append(this.mCreateType);
    return sb.toString();
  }
}
