package com.meldelix.rwf.ui.game;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.meldelix.gamelist.AlertDialogBuilder;
import com.meldelix.gamelist.BaseFragment;
import com.meldelix.gamelist.DialogMessage;
import com.meldelix.gamelist.EventBus;
import com.meldelix.gamelist.AdManager;
import com.meldelix.gamelist.GameListInvalidateEvent;
import com.meldelix.gamelist.GameListListener;
import com.meldelix.gamelist.GameEventListener;
import com.meldelix.gamelist.ServiceLocator;
import com.meldelix.gamelist.GameScoreActionClickListener;
import com.meldelix.gamelist.GameScoreFragmentStepRunnable;
import com.meldelix.gamelist.GameScoreFragmentUpdateRunnable;
import com.meldelix.gamelist.AnimationHideListener;
import com.meldelix.gamelist.FriendsSnapshot;
import com.meldelix.gamelist.RWFGameSession;
import com.meldelix.gamelist.Analytics;
import com.meldelix.gamelist.ServiceErrorCode;
import com.meldelix.gamelist.ServiceLocator;
import com.meldelix.gamelist.ThreadManager;
import com.meldelix.rwf.game.RWFRound;
import com.meldelix.rwf.googleplay.R;
import com.meldelix.rwf.runningx.RunningInGameGLView;
import com.meldelix.rwf.runningx.RunningInGameJNI;
import com.meldelix.wfframework.datamodel.WFGame.WFGameDisplayState;
import com.meldelix.wfframework.datamodel.WFMove;
import com.meldelix.wfframework.datamodel.WFUser;
import com.meldelix.wfframework.ui.widget.Button;
import com.meldelix.wfframework.ui.widget.FacebookImageView;
import com.meldelix.wfframework.ui.widget.TextView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Shows the details for a current game. Also allows the user to
 * start a move in the active user's turn, show the resignation dialog,
 * or start a new game in the game's completion
 */
public class RWFGameScoreFragment extends BaseFragment implements GameEventListener {

    /**
     * Bound to the main looper so refreshRunnable always runs on the UI thread, whichever thread
     * posts it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Posted by playIntroAnimation while waiting for native frames; onPause removes it so no retry
     * is pending while paused.
     */
    private Runnable refreshRunnable = new GameScoreFragmentStepRunnable(this);
    private View fullBgView;
    private ViewGroup gameScoreRoot;

    private boolean sendingMove;

    private int currentRoundIndex;

    private boolean gameFinished;

    private boolean gameOver;

    private RWFGameSession gameState;

    private Button actionButton;
    private TextView stateText;

    // Avatar Views
    private FacebookImageView playerOneTile;
    private TextView playerOneTileLetter;
    private FacebookImageView playerTwoTile;
    private TextView playerTwoTileLetter;

    // Player Name Views
    private TextView playerOneName;
    private TextView playerTwoName;

    // Score and Check Views
    private final List<TextView> scoreViews = new ArrayList<TextView>();
    private final List<ImageView> checkViews = new ArrayList<ImageView>();

    // Player Total Views
    private TextView playerOneTotal;
    private TextView playerTwoTotal;

    /**
     * These static accessors give the helper listener and runnable classes read access to private
     * state; refreshGameState re-runs the full refresh.
     */
    public static int getCurrentRoundIndex(RWFGameScoreFragment fragment) {
        return fragment.currentRoundIndex;
    }

    public static View getFullBgView(RWFGameScoreFragment fragment) {
        return fragment.fullBgView;
    }

    public static RWFGameSession getGameState(RWFGameScoreFragment fragment) {
        return fragment.gameState;
    }

    public static Button getActionButton(RWFGameScoreFragment fragment) {
        return fragment.actionButton;
    }

    public static void refreshGameState(RWFGameScoreFragment fragment) {
        fragment.updateScoreViews();
    }

    public static boolean isGameFinished(RWFGameScoreFragment fragment) {
        return fragment.gameFinished;
    }

    public static boolean isGameOver(RWFGameScoreFragment fragment) {
        return fragment.gameOver;
    }

    /**
     * True when the local player has nothing to play here: the game is over, or it is the
     * opponent's turn.
     */
    public static boolean isMyTurnOver(RWFGameScoreFragment fragment) {
        return fragment.gameOver || (fragment.gameState != null && fragment.gameState.isTheirTurn());
    }

    public static boolean isSendingMove(RWFGameScoreFragment fragment) {
        return fragment.sendingMove;
    }

    @Override
    public GameListListener getHost() {
        return (GameListListener)super.getHost();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // No view is inflated without a current session.
        if (ServiceLocator.getInstance().getCurrentSession() == null) {
            return null;
        }

        View view = inflater.inflate(R.layout.game_score_fragment, container, false);

        gameScoreRoot = (ViewGroup) view.findViewById(R.id.game_score_root);

        Activity a = getActivity();
        // Inserted at index 0 so the GL surface is drawn first, beneath every view declared in the
        // layout.
        if (glView != null) {
            glView.release();
        }
        glView = new RunningInGameGLView(a.getApplication(), true);
        gameScoreRoot.addView(glView, 0);

        // Native setup runs only while the runtime is uninitialized. The asset manager and data
        // path are set before onetimeFuelInit, which takes the screen size in pixels.
        if (RunningInGameJNI.isRTInitialized() == false) {
            RunningInGameJNI.setAssetManager(a.getAssets());

            // Point Running-X at the app's data directory.
            RunningInGameJNI.setAppDataPath(a.getFilesDir().getAbsolutePath());

            DisplayMetrics metrics = new DisplayMetrics();
            a.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int w, h;
            w = metrics.widthPixels;
            h = metrics.heightPixels;

            RunningInGameJNI.onetimeFuelInit(w,h);
        }

        // Checked again after the fuel init so the singleton is created only if that step did not
        // already initialize the runtime.
        if (RunningInGameJNI.isRTInitialized() == false) {
            RunningInGameJNI.RunningRTInitSingleton();
        }

        TextView roundOneLabel   = (TextView)view.findViewById(R.id.game_score_round_one_label);
        TextView roundTwoLabel   = (TextView)view.findViewById(R.id.game_score_round_two_label);
        TextView roundThreeLabel = (TextView)view.findViewById(R.id.game_score_round_three_label);

        // RoundNumber is a format string taking the 1-based round number as an integer.
        roundOneLabel.setText(String.format(getStringResource(R.string.RoundNumber), 1));
        roundTwoLabel.setText(String.format(getStringResource(R.string.RoundNumber), 2));
        roundThreeLabel.setText(String.format(getStringResource(R.string.RoundNumber), 3));

        // Non-English text on screens smaller than large gets a smaller label font. This matches
        // the 16/18 score sizes used in updateScoreViews.
        if (!Locale.getDefault().getLanguage().equalsIgnoreCase("en") &&
                ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) != Configuration.SCREENLAYOUT_SIZE_XLARGE) &&
                ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) != Configuration.SCREENLAYOUT_SIZE_LARGE)){
            roundOneLabel.setTextSize(16);
            roundTwoLabel.setTextSize(16);
            roundThreeLabel.setTextSize(16);
        }

        // Find text views
        playerOneName   = (TextView)view.findViewById(R.id.game_score_player_one_name);
        playerTwoName   = (TextView)view.findViewById(R.id.game_score_player_two_name);

        // Each round adds two views, player one then player two, so a cell sits at roundIndex*2 +
        // playerIndex. For example, round two, player two is index 3. checkViews below uses the
        // same layout.
        scoreViews.clear();
        checkViews.clear();
        scoreViews.add( (TextView)view.findViewById(R.id.game_score_round_one_player_one_score) );
        scoreViews.add( (TextView)view.findViewById(R.id.game_score_round_one_player_two_score) );

        scoreViews.add( (TextView)view.findViewById(R.id.game_score_round_two_player_one_score) );
        scoreViews.add( (TextView)view.findViewById(R.id.game_score_round_two_player_two_score) );

        scoreViews.add( (TextView)view.findViewById(R.id.game_score_round_three_player_one_score) );
        scoreViews.add( (TextView)view.findViewById(R.id.game_score_round_three_player_two_score) );

        checkViews.add( (ImageView)view.findViewById(R.id.game_score_round_one_player_one_check) );
        checkViews.add( (ImageView)view.findViewById(R.id.game_score_round_one_player_two_check) );

        checkViews.add( (ImageView)view.findViewById(R.id.game_score_round_two_player_one_check) );
        checkViews.add( (ImageView)view.findViewById(R.id.game_score_round_two_player_two_check) );

        checkViews.add( (ImageView)view.findViewById(R.id.game_score_round_three_player_one_check) );
        checkViews.add( (ImageView)view.findViewById(R.id.game_score_round_three_player_two_check) );

        playerOneTotal = (TextView)view.findViewById(R.id.game_score_total_player_one);
        playerTwoTotal = (TextView)view.findViewById(R.id.game_score_total_player_two);

        actionButton = (Button)view.findViewById(R.id.game_score_action_button);

        stateText = (TextView)view.findViewById(R.id.game_score_state_text);

        playerOneTile       = (FacebookImageView)view.findViewById(R.id.game_score_tile_player_one);
        playerOneTileLetter = (TextView)view.findViewById(R.id.game_score_tile_letter_player_one);

        playerTwoTile       = (FacebookImageView)view.findViewById(R.id.game_score_tile_player_two);
        playerTwoTileLetter = (TextView)view.findViewById(R.id.game_score_tile_letter_player_two);

        return view;
    }


    /**
     * Grab the latest game data from ServiceLocator and fill in all of the
     * score data, labels, etc.
     */
    private synchronized void updateScoreViews() {

        // The session is re-read on every refresh. When it is null, the method returns and every
        // view keeps its previous content.
        gameState = ServiceLocator.getInstance().getCurrentSession();

        if (gameState == null) {
            return;
        }

        // The result is cached in the field so the button, the state text and the accessors all
        // agree during this pass.
        sendingMove = hasPendingMove();

        // If a move is pending, make sure the game is loaded and mark it as seen
        if (sendingMove) {
            if (ServiceLocator.getGameManager().isGameCached(gameState.getGameId()) == false) {
                ServiceLocator.getGameManager().getGame(gameState.getGameId());
            }
            gameState.markAsSeen();
        }

        gameOver = gameState.isGameOver();
        gameFinished = gameState.isGameFinished();
        currentRoundIndex = gameState.getCurrentRoundIndex();

        // The host's tab row is hidden once the game is either over or finished.
        getHost().onTabSelected( (gameFinished || gameOver )? View.GONE:View.VISIBLE );

        // Set the names of the players in the top and side row of the score table.
        playerOneName.setText( gameState.getPlayerOne().getShortDisplayName() );
        playerTwoName.setText( gameState.getPlayerTwo().getShortDisplayName() );

        // Put up a nice text block to show additional information
        // based on the state of the game

        if (sendingMove) {
            stateText.setVisibility(View.VISIBLE);
            stateText.setText(getResources().getString(R.string.SendingMove));
        }
        else if ( TextUtils.isEmpty(gameState.getResultText()) ) {
            stateText.setVisibility(View.INVISIBLE);
        }
        else {
            stateText.setVisibility(View.VISIBLE);
            stateText.setText(gameState.getResultText());
        }

        // Set the tile images for the two users

        WFUser userOne = gameState.getPlayerOne();
        WFUser userTwo = gameState.getPlayerTwo();

        AdManager networkManager = Analytics.getNetwork();

        // If valid facebook id - fetch and set image
        if (userOne.getFacebookId() > 0 && networkManager != null && networkManager.isSessionValid()) {
            // The letter-tile background and letter are cleared so they do not show around or over
            // the loaded photo.
            playerOneTile.setBackgroundDrawable(null);
            playerOneTile.setupForFacebookId(userOne.getFacebookId());
            playerOneTileLetter.setText("");
        }
        else { // Else - show the letter tile
            playerOneTile.setImageDrawable(null);
            playerOneTile.setBackgroundResource(R.drawable.lettertile);
            // Uppercases only the first character of the display name, using the default locale.
            playerOneTileLetter.setText(userOne.getDisplayName().isEmpty() ? "" : userOne.getDisplayName().substring(0,1).toUpperCase());
        }

        // If valid facebook id - fetch and set image
        if (userTwo.getFacebookId() > 0 && networkManager != null && networkManager.isSessionValid()) {
            playerTwoTile.setBackgroundDrawable(null);
            playerTwoTile.setupForFacebookId(userTwo.getFacebookId());
            playerTwoTileLetter.setText("");
        }
        else { // Else - show the letter tile
            playerTwoTile.setImageDrawable(null);
            playerTwoTile.setBackgroundResource(R.drawable.lettertile);
            playerTwoTileLetter.setText(userTwo.getDisplayName().isEmpty() ? "" : userTwo.getDisplayName().substring(0,1).toUpperCase());
        }

        // Determine the text for the button and make sure it is turned on

        if (gameFinished) {
            // Finished takes precedence, so a finished game always offers a rematch, even if it is
            // also over or a move is pending.
            actionButton.setText(getSafeContext().getString(R.string.GameScoreActionButtonRematch));
        }
        else if (gameOver || sendingMove) {
            actionButton.setText(getStringResource(R.string.GameScoreActionButtonDone));
        }
        else {
            actionButton.setText(R.string.GameScoreActionButtonPlay);
        }
        actionButton.setEnabled(true);
        // A new listener replaces the old one on every refresh.
        actionButton.setOnClickListener(new GameScoreActionClickListener(this));

        int totalScoreForUserOne = 0;
        int totalScoreForUserTwo = 0;

        // Put text next to each player for the results. This could be a win, lose, tie,
        // or it might be an incomplete round that still needs to be played.

        int scoreUserOne;
        int scoreUserTwo;

        for (int roundIndex = 0; roundIndex < 3; ++roundIndex) {

            RWFRound round = gameState.getRound(roundIndex);

            // A missing round counts as 0 for both players and shows as "-".
            scoreUserOne = (round == null) ? 0 : round.getScore(0);
            scoreUserTwo = (round == null) ? 0 : round.getScore(1);

            // Only player one's score in the current round can be hidden; player two's is always
            // shown.
            boolean scoreIsHidden = roundIndex == gameState.getCurrentRoundIndex() && !gameState.isScoreRevealed();

            // Hide the current round's score until it is revealed
            if (scoreIsHidden) {
                scoreViews.get(roundIndex*2).setText( getString(R.string.GameScoreHidden) );
            }
            else {
                scoreViews.get(roundIndex*2).setText( (scoreUserOne  == 0)? "-" : NumberFormat.getInstance().format(scoreUserOne) );
            }

            scoreViews.get(roundIndex*2 + 1).setText( (scoreUserTwo  == 0)? "-" : NumberFormat.getInstance().format(scoreUserTwo) );

            // Add to the total
            if (!scoreIsHidden) {
                totalScoreForUserOne += scoreUserOne;
            }

            totalScoreForUserTwo += scoreUserTwo;

            // A draw shows both checks. Otherwise exactly one check shows, chosen by
            // didPlayerOneWin.
            if ( round != null && round.isComplete() ) {
                checkViews.get(roundIndex*2).setVisibility( (round.isDraw() || round.didPlayerOneWin())  ? View.VISIBLE : View.INVISIBLE );
                checkViews.get(roundIndex*2 + 1).setVisibility( (round.isDraw() || !round.didPlayerOneWin()) ? View.VISIBLE : View.INVISIBLE );
            }
            else {
                checkViews.get(roundIndex*2).setVisibility(View.INVISIBLE);
                checkViews.get(roundIndex*2 + 1).setVisibility(View.INVISIBLE);
            }

            // If this is the CURRENT round, then determine whose turn it is.  If it
            // is the user, then set the text for his round to "Your Turn".
            if ( gameState.getCurrentRound() == round ) {
                // "-" is kept when the display state is neither the user's move nor the
                // opponent's.
                String textToSet = "-";

                if ( gameState.getDisplayState() == WFGameDisplayState.MOVE_USER) {
                    textToSet = getString(R.string.GameScoreYourTurn);
                }
                else if (gameState.getDisplayState() == WFGameDisplayState.MOVE_OPPONENT) {
                    textToSet = getString(R.string.GameScoreTheirTurn);
                }

                scoreViews.get(roundIndex*2 + round.getNextPlayerIndex()).setText(textToSet);
            }

            // Font size depends on the numeric score, not the text shown. A cell holding "-", the
            // hidden marker or turn text for a zero score gets the smaller size.
            if( (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) != Configuration.SCREENLAYOUT_SIZE_XLARGE &&
                (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) != Configuration.SCREENLAYOUT_SIZE_LARGE) {

                if(Locale.getDefault().getLanguage().equalsIgnoreCase("en")){
                    scoreViews.get(roundIndex*2).setTextSize( (scoreUserOne  == 0)? 22:24 );
                    scoreViews.get(roundIndex*2 + 1).setTextSize( (scoreUserTwo  == 0)? 22:24);
                }
                else
                {
                    scoreViews.get(roundIndex*2).setTextSize( (scoreUserOne  == 0)? 16:18 );
                    scoreViews.get(roundIndex*2 + 1).setTextSize( (scoreUserTwo  == 0)? 16:18);
                }

            }

        }

        // Show the total scores

        playerOneTotal.setText( NumberFormat.getInstance().format(totalScoreForUserOne) );
        playerTwoTotal.setText( NumberFormat.getInstance().format(totalScoreForUserTwo) );

        boolean isScoreRevealed = gameState.isScoreRevealed();

        // Should we be hiding scores?
        boolean hideScores =
                gameState.getCurrentRoundIndex() >= 2 &&
                        isScoreRevealed == false &&
                        gameState.getMoveCount() > 5;

        if (hideScores) {
            // Index 5 exists here because the move count was checked to be above 5. Hiding
            // continues only if that move's Y1 + Y2 is positive.
            WFMove move = gameState.getMove(5);

            int wordScore = 0;
            wordScore += move.getY1();
            wordScore += move.getY2();

            hideScores = wordScore > 0;
        }

        int winner = computeWinner(totalScoreForUserOne, totalScoreForUserTwo);
        // The native layer receives the winner code, plus a flag set when the game is finished or
        // scores are hidden.
        RunningInGameJNI.changeGameScoreAnims(winner, gameFinished || hideScores);

        // A game that is over counts as seen once its final scores are on the screen.
        if (gameOver) {
            gameState.markAsSeen();
        }
    }

    /***
     *
     * @return 0 if no winner, 1 if player one is winner, 2 if player two is winner
     */
    protected int computeWinner(int playerOneScore, int playerTwoScore) {
        // For a finished game, a resignation decides the winner regardless of score.
        if (gameFinished) {
            WFMove lastMove = gameState.getLastMove();
            if (lastMove.isResignMove()) {
                // The player who did not make the resign move wins.
                return (gameState.getPlayerOne().getUserId() == lastMove.getUserId())? 2 : 1;
            }

            // Determine the winners, if any
            if (playerOneScore > playerTwoScore) {
                return 1;
            }
            if (playerOneScore == playerTwoScore) {
                return 0;
            }
            else {
                return 2;
            }
        } else {
            RWFRound currentRound = gameState.getCurrentRound();
            // Determine if the score is hidden.
            boolean scoreHidden = (currentRound.getRoundId() >= 2 &&
                    !gameState.isScoreRevealed() &&
                    gameState.getMoveCount() > 5);

            if (scoreHidden) {
                // Unlike the displayed totals, these sums include the hidden current-round score.
                int currentRoundPlayerOneScore = 0;
                int currentRoundPlayerTwoScore = 0;

                // Grab the scores
                for (int roundIndex = 0; roundIndex < 3; ++roundIndex) {
                    RWFRound round = gameState.getRound(roundIndex);

                    int roundPlayerOneScore = (round == null) ? 0 : round.getScore(0);
                    int roundPlayerTwoScore = (round == null) ? 0 : round.getScore(1);
                    currentRoundPlayerOneScore += roundPlayerOneScore;
                    currentRoundPlayerTwoScore += roundPlayerTwoScore;
                }

                // A tie reports player two.
                return (currentRoundPlayerOneScore > currentRoundPlayerTwoScore) ? 1 : 2;
            } else {
                int currentRoundId = currentRound.getRoundId();
                // Check if there is a winner to be shown for the previous round
                if (currentRoundId > 0 && !currentRound.isStarted() ) {
                    RWFRound prevRound = gameState.getRound(currentRoundId - 1);
                    return (prevRound.didPlayerOneWin()) ? 1 : 2;
                }
            }
        }
        // No winner is shown in any other state.
        return 0;
    }


    /**
     * Combine resigning the current game with showing the ad.
     */
    protected void resignGame() {
        Analytics.getSoundService().showAd(900);

        // Only a positive active game id is resigned: the resign move is recorded and sent.
        if (ServiceLocator.getGameManager().getActiveGameId() > 0) {
            ServiceLocator.getGameManager().submitResignAction(ServiceLocator.getGameManager().getActiveGameId());
        }

        getHost().onGameSelected(this);
    }

    protected boolean hasPendingMove() {
        // Returns false when no session has been loaded yet. Otherwise a pending move is either a
        // local unsent move or a game the manager marks as pending.
        return (gameState != null && (gameState.hasPendingLocalMove() || ServiceLocator.getGameManager().isSendingMove(gameState.getGameId())));
    }

    @Override
    public void onPositiveClick(int requestCode, String tag) {
        // The request code is the ordinal passed to AlertDialogBuilder in showResignDialog. Any
        // other code goes to the base class.
        if (requestCode == DialogMessage.GameFragment_Resign.ordinal()) {
            resignGame();
        } else {
            super.onPositiveClick(requestCode, tag);
        }
    }

    /**
     * Show a dialog to resign. Confirming it calls startGame.
     */
    public void showResignDialog() {
        // The request code set here is the one onPositiveClick matches to call startGame.
        AlertDialogBuilder builder = new AlertDialogBuilder(getSafeContext(), DialogMessage.GameFragment_Resign.ordinal());
        builder.setTitle(R.string.GameScoreResignGame);
        builder.setMessage(R.string.game_resign_message);
        builder.setNegativeButton(R.string.general_no);
        builder.setPositiveButton(R.string.general_yes);

        showDialog(builder.build());
    }

    @Override
    public void onSyncStarted() {
    }

    @Override
    public void onFetchError(ServiceErrorCode errorCode, String message) {
    }

    @Override
    public void onMoveFailed(WFMove move, ServiceErrorCode errorCode, String message) {
    }

    @Override
    public void onMoveSubmitted(final WFMove move) {
    }

    @Override
    public void onMoveRecorded(WFMove move) {
    }

    @Override
    public void onMoveUpdated(WFMove move) {
        // Make sure we update the main UI to reflect the current state
        if (gameState != null && move.getGameId() == gameState.getGameId())
            ThreadManager.runOnUiThread(new GameScoreFragmentUpdateRunnable(this));

    }

    @Override
    public void onGameListUpdated() {
    }

    @Override
    public void onGamesFetched(FriendsSnapshot friendsSnapshot) {
    }

    @Override
    public void onMoveSent(WFMove move) {
    }

    /**
     * Listener and event subscriptions added here are removed in onPause, so they exist only while
     * the fragment is resumed.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Add ourselves to the moves listener
        ServiceLocator.getInstance().addListener(this);
        EventBus.getDefault().subscribe(this, GameListInvalidateEvent.class);

        // Reset the frame count to zero so to get the animation to play again.
        RunningInGameJNI.clearFrameCount();

        // The GL view is resumed after the frame count is reset, so the intro waits for fresh
        // frames.
        if (glView == null) {
            return;
        }
        glView.onResume();

        // Re-enable the action button
        actionButton.setEnabled(true);

        // The full background is made visible again each time, so the fade-out in
        // playIntroAnimation replays on every resume.
        fullBgView = gameScoreRoot.findViewById(R.id.game_score_full_bg_id);
        fullBgView.setVisibility(View.VISIBLE);

        playIntroAnimation();

        // Fetch the game if a move is still pending
        sendingMove = hasPendingMove();
        // gameState is dereferenced only when hasPendingMove is true, which requires it to be
        // non-null.
        if (sendingMove && ServiceLocator.getGameManager().isGameCached(gameState.getGameId()) == false) {
            ServiceLocator.getGameManager().getGame(gameState.getGameId());
        }
    }

    /**
     * Undoes every registration made in onResume, in the reverse order.
     */
    @Override
    public void onPause() {
        super.onPause();

        // Remove the refresh at this point
        handler.removeCallbacks(refreshRunnable);

        // Unsubscribe from events while paused
        EventBus.getDefault().unsubscribe(this, GameListInvalidateEvent.class);

        // Remove ourselves from the listener, we'll re-add ourselves on resume.
        ServiceLocator.getInstance().removeListener(this);

        if (glView != null) {
            glView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        // The GL view is released before it is detached. The field is nulled so a second call does
        // nothing.
        if(glView != null) {
            glView.release();

            if(gameScoreRoot != null)
                gameScoreRoot.removeView(glView);

            glView = null;
        }

        super.onDestroy();
    }
    // #####################
    // ## EVENTS HANDLING ##
    // #####################

    /**
     * Refreshes the score views for events that ask for it; otherwise
     * hands the game back to the host.
     */
    public void onEventMainThread(GameListInvalidateEvent e) {
        // A null event, or one not asking for a refresh, hands control back to the host through
        // onGameSelected.
        if (e != null && e.shouldRefresh()) {
            // We just need to update this fragment.
            updateScoreViews();
        } else {
            if (getHost() != null) {
                getHost().onGameSelected(this);
            }
        }
    }

    /**
     * Once the native side has drawn more than two frames, the background fades out over 500 ms.
     * Until then, refreshRunnable is posted after 100 ms.
     */
    public void playIntroAnimation() {
        if (RunningInGameJNI.getFrameCount() > 2) {
            Animation anim = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out);
            anim.setDuration(500);
            anim.setAnimationListener(new AnimationHideListener(this));
            fullBgView.startAnimation(anim);
        } else  {
            // Try again after 100ms.

            handler.postDelayed(refreshRunnable, 100);
        }
    }

    /**
     * Created in onCreateView and null after onDestroy.
     */
    RunningInGameGLView glView;

}
