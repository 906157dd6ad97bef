package com.meldelix.wfframework.datamodel;

import com.google.repack.json.annotations.SerializedName;
import com.meldelix.gamelist.DateUtil;

import java.util.Date;

/**
 * A chat message of a game, read from the server's chat_message JSON by Gson. "code" is the
 * message type the sender gave.
 */
public class WFChatMessage
{
  @SerializedName("id")
  private long mId;

  @SerializedName("game_id")
  private long mGameId;

  @SerializedName("user_id")
  private long mUserId;

  @SerializedName("message")
  private String mMessage;

  @SerializedName("code")
  private int mCode;

  // Kept as the server's text; see getCreatedAt.
  @SerializedName("created_at")
  private String mCreatedAt;

  public WFChatMessage(long id, long gameId, long userId, String message, int code,
          String createdAt)
  {
    this.mId = id;
    this.mGameId = gameId;
    this.mUserId = userId;
    this.mMessage = message;
    this.mCode = code;
    this.mCreatedAt = createdAt;
  }

  public long getId()
  {
    return mId;
  }

  public long getGameId()
  {
    return mGameId;
  }

  public long getUserId()
  {
    return mUserId;
  }

  public String getMessage()
  {
    return mMessage;
  }

  public int getCode()
  {
    return mCode;
  }

  /**
   * null when the server sent no creation time.
   */
  public Date getCreatedAt()
  {
    return (mCreatedAt == null || mCreatedAt.length() == 0) ? null : DateUtil.parse(mCreatedAt);
  }
}
