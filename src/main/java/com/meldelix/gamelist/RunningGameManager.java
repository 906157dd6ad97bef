package com.meldelix.gamelist;

import com.meldelix.rwf.datamodel.RWFGameState;
import com.meldelix.rwf.runningx.RunningInGameJNI;
import com.meldelix.wfframework.datamodel.WFGame;
import com.meldelix.wfframework.datamodel.WFMove;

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
    GameManager.getInstance().getGameState(move.getGameId());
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
      return new RWFGameSession(getContext(), wfGame, remoteMoves,
          localMoves);
    }
  }
  
  @Override
  public boolean canSubmitMove(long gameID) {
    RWFGameState state = GameManager.getInstance().getGameState(gameID);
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
      amount += getRunningGameState().getGameState().getBoostManager().getSpentAmount();
      // Here the mulligan cost comes from native code, while getSpentAmountForGame works it out
      // with getTotalMulliganCost.
      amount += RunningInGameJNI.getTotalCostOfMulligansUsed();
    }
    return amount;
  }

  public int getTotalSpentAmount() {
    int totalSpentAmount = 0;
    for (WFGame game : getFinishedGames(0)) {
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
        gameState = GameManager.getInstance().getGameState(game.getGameId());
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
