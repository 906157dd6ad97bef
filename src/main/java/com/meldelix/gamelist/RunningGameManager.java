package com.meldelix.gamelist;

import android.content.Context;

import com.meldelix.rwf.datamodel.RWFGameState;
import com.meldelix.rwf.runningx.RunningInGameJNI;
import com.meldelix.wfframework.datamodel.WFGame;
import com.meldelix.wfframework.datamodel.WFMove;
import com.meldelix.wfframework.datamodel.WFUser;

import java.util.Collections;
import java.util.List;

/**
 * Game manager whose sessions are always RWFGameSession; onSessionLoaded throws for any other
 * session type.
 */
public class RunningGameManager extends GameManager2 {
  
  @Override
  public GameRound getSession() {
    return getRunningGameState();
  }
  
  @Override
  protected GameRound loadGameSession(long gameId) {
    // Returns null when the game manager does not know the game id.
    return createGameState(gameId);
  }

  /**
   * Saved game states (boosts, the run in progress) of the running game, one per game.
   */
  private final RWFGameStateTable gameStateTable = new RWFGameStateTable();

  private GamePreferences preferences;

  @Override
  public void init(Context context, String currentUserId) {
    super.init(context, currentUserId);
    gameStateTable.init(context, "WFDatabase");
  }

  /**
   * The game screens' lifecycle, handed on by GameStateHandler.
   */
  public void onLoad(Context context, String action) {
    setAppContext(context);
  }

  public void onDestroy() {
    release();
  }

  public void onSizeChanged(int width, int height) {
    onDimensionsChanged(width, height);
  }

  /**
   * The open game's session, or null.
   */
  public RWFGameSession getCurrentSession() {
    return getRunningGameState();
  }

  /**
   * The server's id of the open game, or 0 without one.
   */
  public long getServerGameId() {
    WFGame game = getGame(getActiveGameId());
    return game != null ? game.getServerId() : 0L;
  }

  @Override
  public WFUser getCurrentUser() {
    return super.getCurrentUser();
  }

  /**
   * The logged-in user's id, or -1.
   */
  public long getUserId() {
    WFUser user = getCurrentUser();
    return user != null ? user.getUserId() : -1L;
  }

  public long getCurrentTime() {
    return System.currentTimeMillis();
  }

  public GamePreferences getPreferences() {
    if (preferences == null) {
      preferences = new GamePreferences(getAppContext());
    }
    return preferences;
  }

  /**
   * The coins spent on the move being made: its boosts and continues.
   */
  public int getMoveCost() {
    return getLocalSpentBoostAmount();
  }

  /**
   * The change to the coin balance the open move makes besides its rewards: the coins spent on it,
   * taken off.
   */
  public int getCoinAdjustment() {
    return -getMoveCost();
  }

  /**
   * The saved state of the open game, or null without one.
   */
  public RWFGameState getCurrentGameState() {
    RWFGameSession session = getRunningGameState();
    return session != null ? session.getGameState() : null;
  }

  /**
   * The coins the player can still spend.
   */
  public long getCoins() {
    return ServiceLocator.getPlayerProgress().getSpendableCoins();
  }

  /**
   * The state of a game: the open game's from its session, any other from the saved states.
   * Null when the game has none.
   */
  public RWFGameState getGameState(long gameId) {
    RWFGameSession session = getRunningGameState();
    if (session != null && session.getGameId() == gameId && session.getGameState() != null) {
      return session.getGameState();
    }
    return loadGameState(gameId);
  }

  public RWFGameState loadGameState(long gameId) {
    return gameStateTable.getByGameId(gameId);
  }

  /**
   * A state with primary key 0 is added as a new row, any other replaces its row.
   */
  public void saveGameState(RWFGameState state) {
    if (state.getPrimaryKey() == 0) {
      gameStateTable.insert(state);
    } else {
      gameStateTable.save(state);
    }
  }

  public void deleteGameState(long gameId) {
    gameStateTable.deleteByGameId(gameId);
  }

  /**
   * Returns the current session as a RWFGameSession.
   */
  public RWFGameSession getRunningGameState() {
    // The cast holds because onSessionLoaded throws for any session that is not an RWFGameSession.
    return (RWFGameSession) super.getSession();
  }

  @Override
  protected void onSessionLoaded(GameRound session) {
    if (!(session instanceof RWFGameSession)) {
      throw new IllegalArgumentException("Example Game Manager expected");
    }
  }

  @Override
  protected void onMoveSubmitted(WFMove move) {
    ServiceLocator.getInstance().getGameState(move.getGameId());
  }

  protected RWFGameSession createGameState(long gameId) {
  	WFGame game = ServiceLocator.getGameManager().getGame(gameId);
    if (game == null) {
      return null;
    }
    else {
      List<WFMove> moves = getMoves(gameId);
      // Sorting before the split means the remote and local lists both come out in game id, then
      // move index, order. The sort reorders the list from getMoves in place.
      Collections.sort(moves, WFMove.GAME_ID_THEN_MOVE_INDEX_ASCENDING_COMPARATOR);
      List<WFMove> remoteMoves = filterRemoteMoves(moves);
      List<WFMove> localMoves = filterLocalMoves(moves);
      WFGame wfGame = game;
      return new RWFGameSession(getAppContext(), wfGame, remoteMoves,
          localMoves);
    }
  }
  
  @Override
  public boolean canSubmitMove(long gameID) {
    RWFGameState state = ServiceLocator.getInstance().getGameState(gameID);
    // A move can be submitted only when the game state exists and has a boost manager.
    return (state != null) && (state.mBoostManager != null);
  }
  
  /**
   * Returns the boost amount and mulligan cost spent in the active game.
   *
   * @return overall spent amount
   */
  public int getLocalSpentBoostAmount() {
    int amount = 0;
    WFGame game = getGame(getActiveGameId());
    // Spending counts only for an open game where the player can act now: either their turn or
    // pass-and-play.
    if(game != null && !game.isGameOver() && (game.isYourTurn() || game.isPassAndPlay())) {
      RWFGameSession session = getRunningGameState();
      RWFGameState state = session != null ? session.getGameState() : null;
      if (state != null && state.getBoostManager() != null) {
        amount += state.getBoostManager().getSpentAmount();
      }
      // Here the mulligan cost comes from native code, while getSpentAmountForGame works it out
      // with getTotalMulliganCost.
      amount += RunningInGameJNI.getTotalCostOfMulligansUsed();
    }
    return amount;
  }

  public int getTotalSpentAmount() {
    int totalSpentAmount = 0;
    for (WFGame game : getActiveGames()) {
      totalSpentAmount += getSpentAmountForGame(game);
    }
    return totalSpentAmount;
  }

  public int getSpentAmountForGame(WFGame game) {
    int amount = 0;
    if (game != null && !game.isGameOver() && (game.isYourTurn() || game.isPassAndPlay())) {
      RWFGameState gameState;
      // The active game's state is taken from the current session.
      if (getActiveGameId() == game.getGameId() && getRunningGameState() != null) {
        gameState = getRunningGameState().getGameState();
      }
      else {
        gameState = ServiceLocator.getInstance().getGameState(game.getGameId());
      }
      
      if (gameState != null) {
        if (gameState.mBoostManager != null) {
          amount += gameState.mBoostManager.getSpentAmount();
        }
        if(gameState.mRunningInGameState != null) {
          amount += getTotalMulliganCost(gameState.mRunningInGameState.getNumMulligansUsed());
        }
      }
    }
    return amount;
  }

  public static int getTotalMulliganCost(int amount) {
    int totalCost = 0;
    // Mulligans are numbered from 0, so three used cost 100 + 150 + 400 = 650. A count of zero or
    // below costs 0.
    for (int i=0; i<amount; i++) {
      totalCost += getMulliganCost(i);
    }
    return totalCost;
  }

  public static int getMulliganCost(int mulliganNumber) {
    switch (mulliganNumber) {
    case 0:   return 100;
    case 1:   return 150;
    // From the third mulligan the cost rises by 100 each time: index 2 costs 400, index 3 costs
    // 500 and index 4 costs 600.
    default:  return 400 + ((mulliganNumber-2) * 100);
    }
  }
}
