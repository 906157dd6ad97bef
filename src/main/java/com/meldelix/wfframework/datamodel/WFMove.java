package com.meldelix.wfframework.datamodel;

import java.util.Comparator;
import java.util.Date;
import java.util.Map;

/**
 * One move of a game. x1/x2/y1/y2, promoted, text and the board checksum are the game's own
 * payload and travel to the server as from_x/to_x/from_y/to_y, promoted, text and board_checksum.
 * A move recorded on this device is local until the server has given it an id.
 */
public class WFMove extends WFModelObject
{
  /**
   * Action moves the game manager records (accept/decline, remind, resign, assign the result).
   * A move from the server carries its kind in "promoted".
   */
  public static final int MOVE_TYPE_DECLINE = 96;
  public static final int MOVE_TYPE_REMIND = 97;
  public static final int MOVE_TYPE_RESIGN = 99;
  public static final int MOVE_TYPE_GAME_OVER = 100;

  /**
   * By game id, then by move index, both ascending.
   */
  public static final Comparator<WFMove> GAME_ID_THEN_MOVE_INDEX_ASCENDING_COMPARATOR = new Comparator<WFMove>()
  {
    @Override
    public int compare(WFMove lhs, WFMove rhs)
    {
      if (lhs.mGameId != rhs.mGameId) {
        return lhs.mGameId < rhs.mGameId ? -1 : 1;
      }
      return lhs.mMoveIndex == rhs.mMoveIndex ? 0 : (lhs.mMoveIndex < rhs.mMoveIndex ? -1 : 1);
    }
  };

  private long mMoveId;
  private long mGameId;
  private Date mCreatedAt;
  private long mUserId;
  private int mMoveIndex;
  private int mType;
  private int mX1;
  private int mX2;
  private int mY1;
  private int mY2;
  private int mPromoted;
  private String mText;
  private int mBoardChecksum;
  private Map<String, String> mCustomProperties;
  private boolean mLocal;

  /**
   * A move as the server sends it.
   */
  public WFMove(long moveId, long gameId, Date createdAt, long userId, int moveIndex, int x1,
          int x2, int y1, int y2, int promoted, String text, int boardChecksum)
  {
    this(0, moveId, gameId, createdAt, userId, moveIndex, promoted, x1, x2, y1, y2, promoted,
            text, boardChecksum, null, false);
  }

  /**
   * A move recorded on this device, not yet sent: no server id, created now.
   */
  public WFMove(long gameId, long userId, int moveIndex, int type, int x1, int x2, int y1,
          int y2, String text, int promoted, Map<String, String> customProperties)
  {
    this(0, 0L, gameId, new Date(), userId, moveIndex, type, x1, x2, y1, y2, promoted, text, 0,
            customProperties, true);
  }

  /**
   * The full form, for the move store.
   */
  public WFMove(int primaryKey, long moveId, long gameId, Date createdAt, long userId,
          int moveIndex, int type, int x1, int x2, int y1, int y2, int promoted, String text,
          int boardChecksum, Map<String, String> customProperties, boolean local)
  {
    super(primaryKey);
    this.mMoveId = moveId;
    this.mGameId = gameId;
    this.mCreatedAt = createdAt;
    this.mUserId = userId;
    this.mMoveIndex = moveIndex;
    this.mType = type;
    this.mX1 = x1;
    this.mX2 = x2;
    this.mY1 = y1;
    this.mY2 = y2;
    this.mPromoted = promoted;
    this.mText = text;
    this.mBoardChecksum = boardChecksum;
    this.mCustomProperties = customProperties;
    this.mLocal = local;
  }

  public long getMoveId()
  {
    return mMoveId;
  }

  /**
   * The server id of a move is its move id (0 while the move is local).
   */
  @Override
  public long getServerId()
  {
    return mMoveId;
  }

  public long getGameId()
  {
    return mGameId;
  }

  public Date getCreatedAt()
  {
    return mCreatedAt;
  }

  public long getUserId()
  {
    return mUserId;
  }

  public int getMoveIndex()
  {
    return mMoveIndex;
  }

  public int getType()
  {
    return mType;
  }

  public int getX1()
  {
    return mX1;
  }

  public int getX2()
  {
    return mX2;
  }

  public int getY1()
  {
    return mY1;
  }

  public int getY2()
  {
    return mY2;
  }

  public int getPromoted()
  {
    return mPromoted;
  }

  public String getText()
  {
    return mText;
  }

  public int getBoardChecksum()
  {
    return mBoardChecksum;
  }

  public Map<String, String> getCustomProperties()
  {
    return mCustomProperties;
  }

  public boolean isLocal()
  {
    return mLocal;
  }

  public boolean isResignMove()
  {
    return mType == MOVE_TYPE_RESIGN;
  }

  public boolean isGameOverMove()
  {
    return mType == MOVE_TYPE_GAME_OVER;
  }

  @Override
  public String toString()
  {
    StringBuilder sb = new StringBuilder();
    sb.append("MOVE").append(' ');
    sb.append("PK = ").append(this.getPrimaryKey()).append(' ');
    sb.append("ID = ").append(this.mMoveId).append(' ');
    sb.append("Game = ").append(this.mGameId).append(' ');
    sb.append("User = ").append(this.mUserId).append(' ');
    sb.append("Index = ").append(this.mMoveIndex).append(' ');
    sb.append("Type = ").append(this.mType).append(' ');
    sb.append("x1,x2,y1,y2 = ").append(mX1).append(',').append(mX2).append(',')
            .append(mY1).append(',').append(mY2).append(' ');
    sb.append("Promoted = ").append(this.mPromoted).append(' ');
    sb.append("Local = ").append(this.mLocal);
    return sb.toString();
  }
}
