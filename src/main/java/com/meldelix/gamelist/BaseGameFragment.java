package com.meldelix.gamelist;

import android.content.Context;
import android.os.Bundle;

import com.meldelix.core.util.Log;
import com.meldelix.wfframework.datamodel.WFGame;
import com.meldelix.wfframework.ui.dialog.WFNewAlertDialogFragment;

import java.util.Timer;

/*
 * BaseGameFragment is the common implementation for the fragments that display a game.
 */
public abstract class BaseGameFragment extends BaseFragment implements ChatSessionListener, GameEventListener {

  /**
   * Only used for the log warnings in the redirect checks.
   */
  private static final String TAG = BaseGameFragment.class.getSimpleName();

  /**
   * True until the first onResume has read the round state and drawn the views; never set back to
   * true here.
   */
  protected boolean needsInit = true;
  /**
   * Once true, handleGameUpdate skips the end-of-game handling, so the result dialog or the exit
   * happens at most once.
   */
  protected boolean gameEnded = false;
  /**
   * Set by SendMoveRunnable when a sent move still blocks the UI; cleared there once the result
   * has been shown.
   */
  protected boolean movePending = false;
  protected boolean flagD = false;
  protected boolean flagE = false;

  /**
   * Non-null only while a refresh is scheduled; onPause and schedulePoll cancel it and set it to
   * null so at most one timer is live.
   */
  protected Timer refreshTimer;

  /**
   * Read once in onCreate; stays 0 when there is no current game or it cannot be found by id.
   */
  private int unreadChatCount = 0;
  
  protected ChatSession chatSession;

  // Callbacks
  // Callback fired after a creation call completes.
  private final ResultCallback<WFGame> createGameCallback = new GameCreatedCallback(this);

  // Callback that loads the full game state once a game is received.
  private final ResultCallback<WFGame> gameSubscribeCallback = new GameSubscribeCallback(this);

  // Callback fired after the game state has been loaded.
  final ResultCallback<GameRound> gameStateCallback = new GameStateCallback(this);

  /**
   * The user check runs first and the game check only when no user redirect happened. The chat
   * session and game listener are set up only when neither check redirected, so chatSession can
   * stay null.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // check that there's a user and game selected unless the fragment says not to
    if (skipsUserCheck() || !redirectIfNoUser()) {
      if (skipsGameCheck() || !redirectIfNoGame()) {
        // Initialize the unread chat count value.
        if (ServiceLocator.getGameManager().hasCurrentGame()) {
          WFGame game = ServiceLocator.getGameManager().getGame(getGameId());
          if (game != null) {
            unreadChatCount = game.getNumberOfUnreadChatMessages();
          }
        }

        // Create a new chat session.
        chatSession = new ChatSession(this, false);

        // Register as a listener for the game
        ServiceLocator.getGameManager().addListener(this);
      }
    }
  }

  /**
   * The listener is removed before the superclass teardown, whether or not onCreate registered it.
   */
  @Override
  public void onDestroy() {
    // Remove listener for the game.
    ServiceLocator.getGameManager().removeListener(this);

    super.onDestroy();
  }

  /// Returns true if a redirect was made due to missing user, false otherwise.
  protected boolean redirectIfNoUser() {
    if (ServiceLocator.getUserManager().hasCurrentUser()) {
      return false;
    }

    Log.w(TAG, "No current user is set.  Taking user back to game list activity.");

    returnToGameList();

    return true;
  }
  
  /// Returns true if a redirect was made due to missing game, false otherwise.
  protected boolean redirectIfNoGame() {
    if (ServiceLocator.getGameManager().hasCurrentGame()) {
      return false;
    }

    Log.w(TAG, "No current game is set.  Taking user back to game list activity.");

    returnToGameList();

    return true;
  }

  /**
   * Polling restarts on every resume because onPause cancels the timer.
   */
  @Override
  public void onResume() {
    super.onResume();

    // schedule refresh polling if enabled
    schedulePoll();

    // track that a game was opened
    Analytics.getTracker().trackEvent("games_opened");

    // perform init on the first resume
    if (needsInit) {
      // With no current round, gameEnded keeps its previous value.
      final GameRound game = ServiceLocator.getGameManager().getSession();

      // save game ended flag
      if (game != null) {
        gameEnded = game.isGameOver();
      }

      updateViews();

      // Cleared after the views are drawn, so later resumes skip this block.
      needsInit = false;
    }

    // Runs on every resume so a move still being sent shows its progress dialog again.
    ThreadManager.runOnUiThread(new SendMoveRunnable(this));
  }

  @Override
  public void onPause() {
    super.onPause();

    // Stops refreshes while paused; the null lets the next schedulePoll start fresh.
    if (refreshTimer != null) {
      refreshTimer.cancel();
      refreshTimer = null;
    }
  }  

  //==============================================================================================
  // PROTECTED METHODS
  //==============================================================================================

  protected GameFragmentHost getGameFragmentHost() {
    // Throws ClassCastException if the host does not implement GameFragmentHost; a null host stays
    // null.
    return (GameFragmentHost)super.getHost();
  }

  /**
   * Static: the id comes from ServiceLocator's current game, not from this fragment.
   */
  protected static long getGameId() {
    return ServiceLocator.getGameManager().getCurrentGameId();
  }

  /**
   * Subclasses return true to stay open without a current game.
   */
  protected boolean skipsGameCheck() {
    return false;
  }

  /**
   * Subclasses return true to stay open without a current user.
   */
  protected boolean skipsUserCheck() {
    return false;
  }

  /**
   * Does nothing without a current round or when polling is disabled. Otherwise any old timer is
   * cancelled first, so only one is ever live.
   */
  protected void schedulePoll() {
    final GameRound game = ServiceLocator.getGameManager().getSession();
    if (game == null || game.isPollingDisabled()) {
      return;
    }

    if (refreshTimer != null) {
      refreshTimer.cancel();
      refreshTimer = null;
    }

    if (!game.usesPassiveRefresh()) {
      // start active polling
      refreshTimer = GamePoller.getInstance().startPolling(getActivity(), getGameId());
    } else {
      // set timer for passive refresh, with longer interval
      refreshTimer = new Timer();
      // Passive refresh waits twice the poll interval, e.g. 30 s gives 30 * 1000 * 2 = 60000 ms.
      // GameRefreshTask calls schedulePoll again, so it repeats.
      refreshTimer.schedule(new GameRefreshTask(this), GamePoller.getPollIntervalSeconds() * 1000L * 2L);
    }
  }

  /**
   * Updates the view components.
   */
  protected abstract void updateViews();

  /**
   * This is called when the game data is loaded.
   */
  protected abstract void onGameDataReady();

  /**
   * This is called when the game data has been refreshed.
   * Checks whether the game has ended and then updates the views.
   */
  protected void handleGameUpdate(boolean userActionBased) {
    // Check to see if the current round is complete.
    if (!gameEnded) {
      final GameRound game = ServiceLocator.getGameManager().getSession();
      if (game.isGameOver()) {
        // Game has completed.

        // Update local field as to whether game is over.
        gameEnded = true;

        // A user decline leaves the game instead of showing a result.
        if (game.getDisplayState() == WFGame.WFGameDisplayState.INVITE_DECLINED_USER) {
          // User has declined.  Exit the game.
          returnToGameList();
        } else {
          // The views are still updated after the dialog is requested.
          showGameResultDialog();
        }
      }
    }

    updateViews();
  }

  /**
   * Handles the end of the game: shows a dialog if the game is out of sync,
   * otherwise reports whether the user won or lost.
   */
  protected void showGameResultDialog() {
    final WFNewAlertDialogFragment theDialog;
    final GameRound game = ServiceLocator.getGameManager().getSession();
    if (game.getResult() == SubmitResult.OutOfSync) {
      Context theContext = getSafeContext();
      theDialog = WFNewAlertDialogFragment.createAlertDialog(
          theContext,
          DialogMessage.GameFragment_OutOfSync.ordinal(),
          null,
          getStringResource(StringResourceIds.game_over_out_of_sync));
      showDialog(theDialog);
    } else if (game.getResult() == SubmitResult.YouWon
            || game.getResult() == SubmitResult.TheyDeclined
            || game.getResult() == SubmitResult.TheyResigned) {
        
        Analytics.getSoundService().onGameOver(901);

    } else if (game.getResult() == SubmitResult.TheyWon
            || game.getResult() == SubmitResult.YouDeclined
            || game.getResult() == SubmitResult.YouResigned) {

        Analytics.getSoundService().onGameOver(902);
    }
  }

  /**
   * Convenience method to show an error dialog with the given title and message.
   */
  private void showErrorDialog(String title, String message) {
    final WFNewAlertDialogFragment theDialog;
    theDialog = WFNewAlertDialogFragment.createAlertDialog(
        getSafeContext(),
        DialogMessage.GameFragment_Error.ordinal(),
        title,
        message);
    showDialog(theDialog);
  }

  /**
   * Shortcut function used when the user should be taken back to the game list activity.
   */
  protected void returnToGameList() {
      if (getGameFragmentHost() != null) {
          getGameFragmentHost().onFragmentAttached(this);
      }
  }
}
