package com.meldelix.rwf.runningx;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meldelix.core.util.SocialUtil.SNID;
import com.meldelix.gamelist.RWFAudioManager;
import com.meldelix.rwf.app.RWFApplication;
import com.meldelix.rwf.datamodel.RWFGameState;
import com.meldelix.rwf.datamodel.RWFMission;
import com.meldelix.rwf.game.RWFMove;
import com.meldelix.rwf.googleplay.R;
import com.meldelix.gamelist.ServiceLocator;
import com.meldelix.gamelist.RunningConfig;
import com.meldelix.gamelist.RunningGameManager;
import com.meldelix.gamelist.RWFGameSession;
import com.meldelix.gamelist.TypedMission;
import com.meldelix.gamelist.SpellWordMission;
import com.meldelix.gamelist.Achievement;
import com.meldelix.gamelist.Analytics;
import com.meldelix.rwf.ui.achievements.RWFAchievementCompleteDialogFragment;
import com.meldelix.rwf.ui.game.RWFLevelUpDialogFragment;
import com.meldelix.rwf.ui.game.RWFWordCompleteDialogFragment;
import com.meldelix.rwf.ui.gemstore.RWFGemUpsellDialogFragment;
import com.meldelix.gamelist.ThreadManager;
import com.meldelix.gamelist.ServiceLocator;
import com.meldelix.gamelist.ActivityRegistry;
import com.meldelix.sdk.installtracker.InstallTracker;
import com.meldelix.sdk.mobileads.MeldelixAdsManager;
import com.meldelix.wfframework.datamodel.WFLeaderboardEntry;
import com.meldelix.wfframework.datamodel.WFMove;
import com.meldelix.wfframework.datamodel.WFUser;
import com.meldelix.wfframework.datamodel.WFUserPreferences;
import com.meldelix.wfframework.ui.widget.TransformedTextView;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Many package-private boolean flags below record which overlay or dialog is up. onBackPressed,
 * onPause, onResume and canPlayMusic read them to decide what to hide, save or resume, so a new
 * overlay needs its flag set and cleared in the same places.
 */
public class RunningInGameActivity extends FragmentActivity {

    RunningInGameGLView mView;
    Button mPauseButton;
    private Button mResumeButton;
    private FrameLayout mFrame;
    LinearLayout mPauseMenu;
    View mPinchMe,mTryAgainView;
    View mGameResultsView;
    /**
     * Both start at -1 so that the first showHUDGameValues call writes the text for any
     * non-negative reading. curDist is also written by exposeHudDistMsg, so the two methods share
     * the last-shown distance.
     */
    int curStars = -1;
    int curDist = -1;
    //-------------------------------
    private final Handler mHUDHandler = new Handler(Looper.getMainLooper());
    /**
     * Carries only fadeRunnable, which keeps checking whether the splash image can fade out.
     * onPause cancels it and onResume starts it again through checkStartFadeOut.
     */
    private final Handler mFadeHandler = new Handler(Looper.getMainLooper());

    //-------------------------------
    private Animation mAnimationMenuFadeIn;
    private Animation mAnimationMenuFadeOut;
    ImageView mLoadScreen;
    Animation mAnimationLoadScreenFadeIn;
    private Animation mAnimationLoadScreenFadeOut;
    Animation mAnimationSpellWordFadeOut;
    private Animation mAnimationHudToasterSlideIn;
    private Animation mAnimationHudToasterSlideOut;
    Animation mAnimationHudWarble;
    TextView mHudMessageView;
    ViewGroup mHudToasterDistanceLayout;

    private TextView mScoreView, mStarView, mLevelNumberView;
    TextView mFtueProgressMsgView, mCoinTV, mXpView, mToastStarView, mToasterDistView;
    TransformedTextView mPinchMeLeaderText;

    Button mPinchmeOneCost,mPinchmeTwoCost,mPinchmeThreeCost,mPinchMeFinishBtn,mPinchMeRun;
    private Button mFinishButton;
    Button mFtueSkipBtn;
    ImageView mPinchmeOne,mPinchmeTwo;

    View mFtueMessageDialog;
    Button mFtueMessagePositiveButton;
    Button mFtueMessageNegativeButton;
    TextView mFtueMessageTitle;
    TextView mFtueMessageBody;

    static final private long ANIMATE_HUD_TOASTER_SHOW_HIDE_DURATION_MILLIS = 250; // 0.25 seconds

    /**
     * Key for every RWFAudioManager call in this class. isPlaying, playMusic, resumeMusic and
     * pauseMusic must all use the same key, or the canPlayMusic and pauseMusic checks would test a
     * different track from the one they control.
     */
    private static final String MUSIC_KEY = "MusicTribalOrchestral";

    /**
     * Saved as the game state in place of the engine's own state while showPinchMe is set. A
     * resumed session is then told that the paid-continue choice was still pending.
     */
    private final int EXPOSE_PINCHME_DIALOG = 9;

    /**
     * Set by setupGameResultsView. From then on showHUDGameValues stops posting itself again,
     * which ends the HUD refresh loop.
     */
    private boolean mInGameResults = false;
    /**
     * Makes the results Finish press and the Back press act only once. setupGameResultsView clears
     * it each time it shows the results.
     */
    private boolean mFinishBtnPressed = false;

    /**
     * While true, showPauseMenuAndPauseGame does nothing and saveGameStateOnPause skips saving.
     * onResume resets it to false.
     */
    boolean mActivityIsDone = false;

    private View mHudContainer;

    private NumberFormat mNumberFormatter;
    private WFUserPreferences mUserPrefs;


    /**
     * Tutorial death messages. exposeFtueDeathMsg reads entry N-1 for native death index N, so
     * adding or removing an entry shifts every message after it.
     */
    String[] mFtueDeathMsgStrings;
    /**
     * Tutorial progress messages, indexed directly by RunningInGameJNI.getFtueIntroIndex(). Their
     * order must match the engine's indexes, and an index past the end throws
     * ArrayIndexOutOfBoundsException.
     */
    String[] mFtueM;


    /**
     * Each of these three flags stops a second expose call from building its overlay again.
     * onPause reads them to hide whichever overlay is up before the activity goes to the
     * background.
     */
    boolean mPinchMeActive      = false;
    boolean mSpellWordActive    = false;
    boolean mTryAgainActive     = false;



    /**
     * Set when the gem upsell opens from the continue panel. The next onResume then leaves the
     * splash screen hidden, and clears the flag straight after.
     */
    boolean mInPinchMePurchaseDialog            = false;
    /**
     * These three flags record which use of the shared tutorial dialog (mFtueMessageDialog) is
     * showing: death message, skip confirmation or tutorial finished. onBackPressed tests them in
     * that order to pick the matching dismissal.
     */
    boolean mFtueDeathExposed                   = false;
    boolean mYouSureExposed                     = false;
    boolean mFtueCompleteExposed                = false;

    /**
     * True once sendCurrentMove has submitted the move. The try-again Continue listener then skips
     * resuming the engine. exposeTryAgain and that listener set it back to false.
     */
    private boolean mMoveSubmitted                      = false;

    /**
     * These award fields are still 0 when onCreate passes them to RunningGameResults. The
     * completion handlers later send the real values through its setters.
     * mXpAwardAchievementComplete is added into getXpRewardForRun.
     */
    private int mGemAwardWordComplete = 0;
    private int mGemAwardAchievementComplete = 0;
    private int mXpAwardAchievementComplete = 0;
    private int mGemAwardLevelUp = 0;

    RunningGameResults mGameResults;

    private RWFWordCompleteDialogFragment mWordCompleteDialog;
    private RWFAchievementCompleteDialogFragment mAchievementCompleteDialog;
    private RWFLevelUpDialogFragment mLevelUpDialog;
    private TextView mDistView;
    private TextView mPauseMenuAchievementDescription;
    private ImageView mPauseMenuAchievementImageView;
    private TextView mPauseMenuAchievementProgress;
    LinearLayout mWordTileLayout;

    /**
     * HUD boost icons 0 to 2. onCreate fills them from the boost manager's HUD drawables, and
     * warbleBoostIcon1/2/3 animate them.
     */
    final View[] mBoostViews = new View[3];

    /**
     * Checked and set inside a synchronized block in sendCurrentMove, so each activity instance
     * submits at most one move, even if Back and a button both ask for it.
     */
    private boolean mHasSentMove = false;
    /**
     * Limits the mission toast to one per resume cycle. onPause sets it back to false only if the
     * toast was still waiting to be shown.
     */
    private boolean mHasShownMissionToast = false;
    Toast missionToast = null;
    /**
     * The toast runnable still waiting on mHUDHandler, or null. The runnable clears this field
     * itself when it runs, so onPause only cancels a toast that has not yet appeared.
     */
    private Runnable mMissionToastRunnable = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Outside the tutorial a session is required. The tutorial is the only mode allowed to run
        // without one.
        if (ServiceLocator.getInstance().getCurrentSession() == null && !RunningInGameJNI.getFtue()) {
            exitDueToInvalidGameState();
            return;
        }

        // Checked before showing any dialog fragment; onDestroy clears it.
        mActive = true;

        // Menus fade in and out over 250 ms. The splash fades in over 1 s. Its fade-out lasts 500
        // ms after a 1 s start offset, so after the first frames it stays fully visible for one
        // more second.
        mAnimationMenuFadeIn = AnimationUtils.loadAnimation(this,android.R.anim.fade_in);
        mAnimationMenuFadeIn.setDuration(250L);

        mAnimationMenuFadeOut = AnimationUtils.loadAnimation(this,android.R.anim.fade_out);
        mAnimationMenuFadeOut.setDuration(250L);

        mAnimationLoadScreenFadeIn = AnimationUtils.loadAnimation(this,android.R.anim.fade_in);
        mAnimationLoadScreenFadeIn.setDuration(1000L);

        mAnimationLoadScreenFadeOut = AnimationUtils.loadAnimation(this,android.R.anim.fade_out);
        mAnimationLoadScreenFadeOut.setDuration(500L);
        mAnimationLoadScreenFadeOut.setStartOffset(1000L);

        mAnimationSpellWordFadeOut = AnimationUtils.loadAnimation(this,android.R.anim.fade_out);
        mAnimationSpellWordFadeOut.setDuration(1000L);

        mAnimationHudToasterSlideIn = AnimationUtils.loadAnimation(this, R.anim.hud_toaster_slide_in);
        mAnimationHudToasterSlideIn.setDuration(ANIMATE_HUD_TOASTER_SHOW_HIDE_DURATION_MILLIS);

        mAnimationHudToasterSlideOut = AnimationUtils.loadAnimation(this, R.anim.hud_toaster_slide_out);
        mAnimationHudToasterSlideOut.setDuration(ANIMATE_HUD_TOASTER_SHOW_HIDE_DURATION_MILLIS);

        mAnimationHudWarble = AnimationUtils.loadAnimation(this, R.anim.hud_warble_anim);

        // Read once and used for the music and sound checks. canPlayMusic returns false when it is
        // null.
        mUserPrefs = ServiceLocator.getUserManager().getUserPreferences();

        // Order must match the engine's tutorial intro indexes (see mFtueM).
        mFtueM = new String[] {
                getString(R.string.Tutorial3DTurn),
                getString(R.string.Tutorial3DJump),
                getString(R.string.Tutorial3DSlide),
                getString(R.string.Tutorial3DLaneChange),
                getString(R.string.Tutorial3DNoArrow),
                getString(R.string.Tutorial3DSwipeRight),
                getString(R.string.Tutorial3DSwipeLeft),
                getString(R.string.Tutorial3DJumpOnly),
                getString(R.string.Tutorial3DSlideOnly),
                getString(R.string.Tutorial3DExcellent),
                getString(R.string.Tutorial3DGood),
                getString(R.string.Tutorial3DBullRide),
                getString(R.string.TutorialDeathButton),
                getString(R.string.Tutorial3DHaveFun),
                getString(R.string.Tutorial3DObjects)
        };

        // Entry 0 is empty and is shown for native death index 1. The last entry is a debug text
        // for the highest accepted index.
        mFtueDeathMsgStrings = new String[] {
                "",
                getString(R.string.TutorialDeathStart),
                getString(R.string.TutorialDeathCar),
                getString(R.string.TutorialDeathVegi),
                getString(R.string.TutorialDeathCanal),

                getString(R.string.TutorialDeathJumpGeneric),
                getString(R.string.TutorialDeathSlideBarricade),
                getString(R.string.TutorialDeathSlideTunnelGate),
                getString(R.string.TutorialDeathSlideTunnelGateD),
                getString(R.string.TutorialDeathSlideGeneric),

                getString(R.string.TutorialDeathSwipeScaffold),
                getString(R.string.TutorialDeathSwipeGeneric),
                getString(R.string.TutorialDeathTurn01),
                getString(R.string.TutorialDeathTurn02),
                getString(R.string.TutorialDeathTurn03),
                getString(R.string.TutorialDeathTurnGeneric),

                getString(R.string.TutorialDeathDestructStumble),
                getString(R.string.TutorialDeathDestructJump),

                getString(R.string.TutorialDeathAnyIntersection01),
                getString(R.string.TutorialDeathAnyIntersection02),
                getString(R.string.TutorialDeathAnyIntersection03),
                getString(R.string.TutorialDeathAnyCanal),
                getString(R.string.TutorialDeathAnyJump),
                getString(R.string.TutorialDeathAnyVegi),
                getString(R.string.TutorialDeathAnyBarricade),
                getString(R.string.TutorialDeathAnyTunnelGate),
                getString(R.string.TutorialDeathAnyBull),

                getString(R.string.TutorialDeathStart),
                "DEBUG - bad index!"
        };

        // Faster polling while the run is active. onPause and sendCurrentMove turn it back to the
        // normal interval.
        ServiceLocator.setHighFrequencyPolling(true);

        // One-time engine setup for the process. The asset manager and files path are passed in
        // before onetimeFuelInit, so they are already set when it runs. The screen size is sent in
        // pixels from the default display.
        if (RunningInGameJNI.isRTInitialized() == false) {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);

            int h = metrics.heightPixels;
            int w = metrics.widthPixels;
            RunningInGameJNI.setAssetManager(getAssets());
            RunningInGameJNI.setAppDataPath(getFilesDir().getAbsolutePath());
            RunningInGameJNI.onetimeFuelInit(w, h);
        }

        mNumberFormatter = NumberFormat.getInstance();
        // Must come before the findViewById calls below, since they look up views in this layout.
        setContentView(R.layout.overlay);

        mWordTileLayout = (LinearLayout) findViewById(R.id.word_mission_tile_layout);
        mFtueSkipBtn = (Button) findViewById(R.id.ftue_skip_button);
        mFtueMessageDialog = findViewById(R.id.ftue_message_layout);
        mFtueMessageBody = (TextView) findViewById(R.id.ftue_message_body);
        mFtueMessagePositiveButton = (Button) findViewById(R.id.ftue_message_positive_button);
        mFtueMessageTitle = (TextView) findViewById(R.id.ftue_message_title);
        mFtueMessageNegativeButton = (Button) findViewById(R.id.ftue_message_decline_button);

        mTryAgainView = findViewById(R.id.try_again_layout);

        Button tryAgainContinueBtn = (Button) findViewById(R.id.try_again_continue_button);
        // Continue on try-again resumes the run without completing the turn, unless a move was
        // already submitted. In either case it sets mMoveSubmitted back to false.
        tryAgainContinueBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Analytics.getTracker().trackEvent("game_actions", "precontinue", "clicked", null, null, null, null, Long.toString(ServiceLocator.getInstance().getCurrentTime()), false);
                if (mMoveSubmitted == false) {
                    // Don't complete the turn
                    RunningInGameJNI.setTryAgainCompleteTurn(false);
                    hideTryAgain();
                    resumeGameEngine();
                }
                mMoveSubmitted = false;
            }
        });

        // Finish on try-again marks the turn complete and submits the move.
        // hidePauseMenuAndResumeGame only does something if the pause menu happens to be visible.
        Button tryAgainFinishedBtn = (Button) findViewById(R.id.try_again_finished_button);
        tryAgainFinishedBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Complete the turn
                RunningInGameJNI.setTryAgainCompleteTurn(true);
                hideTryAgain();
                hidePauseMenuAndResumeGame();

                sendCurrentMove();
            }
        });

        // Stays 0 in the tutorial, where there may be no session.
        int roundCount = 0;
        if (ServiceLocator.getInstance().getCurrentSession() != null) {
            roundCount = ServiceLocator.getInstance().getCurrentSession().getRoundCount();
        }

        mGameResultsView = findViewById(R.id.game_results_layout);
        mGameResults = new RunningGameResults(this, mGemAwardWordComplete, mGemAwardAchievementComplete, mGemAwardLevelUp, roundCount);
        mLevelNumberView = (TextView) findViewById(R.id.game_result_level_number);
        mFinishButton = (Button) findViewById(R.id.game_result_finish_button);
        mScoreView = (TextView) findViewById(R.id.game_result_score_value);
        mPinchMeRun = (Button) findViewById(R.id.pinch_me_continue_button);
        mPinchMeFinishBtn = (Button) findViewById(R.id.pinch_me_finish_button);

        mPinchmeOne = (ImageView) findViewById(R.id.pinch_me_one);
        mPinchmeTwo = (ImageView) findViewById(R.id.pinch_me_two);

        mPinchmeOneCost = (Button) findViewById(R.id.pinch_me_one_cost);
        mPinchmeTwoCost = (Button) findViewById(R.id.pinch_me_two_cost);
        mPinchmeThreeCost = (Button) findViewById(R.id.pinch_me_three_cost);

        mCoinTV = (TextView) findViewById(R.id.pinch_me_coin_amount);

        mPinchMeLeaderText = (TransformedTextView) findViewById(R.id.pinch_me_leader_text);

        mDistView = (TextView) findViewById(R.id.hud_distance_value);
        mStarView = (TextView) findViewById(R.id.hud_star_value);
        mFtueProgressMsgView = (TextView) findViewById(R.id.ftue_text_view);
        mHudMessageView = (TextView) findViewById(R.id.hud_toaster_message);
        mHudToasterDistanceLayout = (ViewGroup) findViewById(R.id.hud_toaster_distance_layout);
        mXpView = (TextView) findViewById(R.id.hud_toaster_distance_xp);
        mToastStarView = (TextView) findViewById(R.id.hud_toaster_distance_star_value);
        mToasterDistView = (TextView) findViewById(R.id.hud_toaster_distance_value);

        mLoadScreen = (ImageView) findViewById(R.id.game_splash_screen);

        mHudContainer = findViewById(R.id.hud_toaster_view);

        // The GL view is created here but attached at mFrame.addView below.
        mView = new RunningInGameGLView(getApplication(), false);

        mFrame = (FrameLayout) findViewById(R.id.base_layout);
        mPauseMenu = (LinearLayout) findViewById(R.id.pause_menu_layout);
        mPauseMenuAchievementImageView = (ImageView) mPauseMenu.findViewById(R.id.pause_achievement_image);
        mPauseMenuAchievementDescription = (TextView) mPauseMenu.findViewById(R.id.pause_achievement_description);
        mPauseMenuAchievementProgress = (TextView) mPauseMenu.findViewById(R.id.pause_achievement_progress);
        mPinchMe = findViewById(R.id.pinch_me_layout);

        // Checked again after onetimeFuelInit. The native singleton is created only if the engine
        // still reports that it is not initialized.
        if (RunningInGameJNI.isRTInitialized() == false) {
            RunningInGameJNI.RunningRTInitSingleton();
        }

        // Index 0 puts the GL surface first in the FrameLayout, so every overlay child is drawn on
        // top of it.
        mFrame.addView(mView, 0);

        // Native call made after the view is attached. Its counterpart, releaseActivityReference,
        // runs in onDestroy.
        registerGameUiCallbacks();

        mPauseButton = (Button) findViewById(R.id.pause_button);
        mResumeButton = (Button) findViewById(R.id.pause_resume_button);

        mPauseButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showPauseMenuAndPauseGame();
            }
        });

        mResumeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                hidePauseMenuAndResumeGame();
            }
        });

        mBoostViews[0] = findViewById(R.id.boost_1_image);
        mBoostViews[1] = findViewById(R.id.boost_2_image);
        mBoostViews[2] = findViewById(R.id.boost_3_image);

        // getCurrentSession() is non-null here because onCreate exits without it outside FTUE. FTUE
        // hides the stats bar entirely.
        if (!RunningInGameJNI.getFtue() && ServiceLocator.getInstance().getCurrentSession().getGameState().getBoostManager().usingBoosts()) {
            // Fills all three slots with getBoostDrawableHud(i) for i = 0, 1, 2 and makes them
            // visible.
            for (int i = 0; i < mBoostViews.length; i++) {
                Drawable icon = ServiceLocator.getInstance().getCurrentSession().getGameState().getBoostManager().getBoostDrawableHud(i);
                ImageView view = (ImageView) mBoostViews[i];
                view.setImageDrawable(icon);
                view.setVisibility(View.VISIBLE);
            }
        } else if (RunningInGameJNI.getFtue()) {
            ((RelativeLayout) findViewById(R.id.hud_game_stats)).setVisibility(View.GONE);
        }

        // Clear any leaderboard data from prior run
        RunningInGameLeaderboard.singleton().reset();

        // Both steps push session data into the engine before play starts: setupSpellWord sends
        // the bonus word and setupRound sends the round number.
        setupSpellWord();
        setupRound();

        // Passes the two-letter language code of the default locale, for example "en".
        RunningInGameJNI.setCurrentLanguage(Locale.getDefault().getLanguage());

        mMoveSubmitted = false;

        mInPinchMePurchaseDialog = false;
        // The tutorial dialog and progress text start hidden; the engine brings them up later
        // through the expose* calls.
        mFtueMessageDialog.setVisibility(View.GONE);
        mFtueProgressMsgView.setVisibility(View.GONE);
    }

    /**
     * Finish activity and navigate to the game list screen. Use when a resource needed by this
     * activity is determined to be not available.
     */
    protected void exitDueToInvalidGameState() {
        // CLEAR_TOP removes any activities above an existing game-list instance in the back stack,
        // and NEW_TASK lets startActivity run after finish() has been called.
        finish();
        Intent i = new Intent(RunningInGameActivity.this,
                ActivityRegistry.getInstance().getGameListActivity());
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }

    @Override
    protected void onStart() {
        // Ads are paused while the game is in the foreground, and onStop resumes them. The
        // wasStarted checks skip both calls when the ads manager never started.
        if (MeldelixAdsManager.wasStarted())
            MeldelixAdsManager.pause();

        super.onStart();
    }

    @Override
    protected void onStop() {
        if (MeldelixAdsManager.wasStarted())
            MeldelixAdsManager.resume();

        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (missionToast != null) {
            missionToast.cancel();
            missionToast = null;
        }

        // Stops the HUD refresh loop; onResume starts it again through showHUDGameValues.
        mHUDHandler.removeCallbacks(hudRunnable);

        // A mission toast still waiting is dropped here and scheduled again on the next resume.
        if (mMissionToastRunnable != null) {
            mHUDHandler.removeCallbacks(mMissionToastRunnable);
            mMissionToastRunnable = null;
            mHasShownMissionToast = false;
        }

        // This stops the load screen fade polling; onResume starts it again.
        mFadeHandler.removeCallbacks(fadeRunnable);

        // Restore polling interval
        ServiceLocator.setHighFrequencyPolling(false);

        // The GL view is paused before the overlays are hidden and the state is saved.
        mView.onPause();

        // hidePinchMe leaves showPinchMe set. saveGameStateOnPause, which runs after it, therefore
        // still records the pending continue as EXPOSE_PINCHME_DIALOG.
        if (mPinchMeActive)
            hidePinchMe();

        if (mSpellWordActive)
            hideSpellWord();

        if (mTryAgainActive)
            hideTryAgain();

        // Only real rounds are saved. The tutorial just hides its dialogs and the pause menu, and
        // starts fresh on resume.
        if (!RunningInGameJNI.getFtue())
            saveGameStateOnPause();
        else {
            mFtueMessageDialog.setVisibility(View.GONE);
            mFtueProgressMsgView.setVisibility(View.GONE);
            mPauseMenu.setVisibility(View.GONE);
        }

        pauseMusic();

        // pause ad service
        Analytics.getSoundService().pause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Also exits when the engine reports it is not initialized. The saved-state restore below
        // needs the engine in place.
        if ((ServiceLocator.getInstance().getCurrentSession() == null && !RunningInGameJNI.getFtue())
                || RunningInGameJNI.isRTInitialized() == false) {
            exitDueToInvalidGameState();
            return;
        }

        mActivityIsDone = false;

        ServiceLocator.setHighFrequencyPolling(true);

        // Restarts the frame count that checkStartFadeOut waits on, so the splash stays until the
        // resumed GL view has drawn at least three frames.
        RunningInGameJNI.clearFrameCount();

        // canPlayMusic blocks this while the pause menu or any other overlay is visible, so a
        // resume into a paused state stays silent.
        playMusicIfEnabled();

        // A real round restores saved progress, which may reopen the pause menu or the results.
        // The tutorial simply unpauses the engine and re-enables touch and the pause button.
        if (!RunningInGameJNI.getFtue())
            restoreGameStateOnResume();
        else {
            RunningInGameJNI.setPaused(false);
            mView.setTouchEnabled(true);
            mPauseButton.setEnabled(true);
        }

        mView.onResume();

        // When returning from an upsell, achievement, level-up or word-complete dialog, the GL
        // view was never fully left, so the splash is not shown again.
        if (!mInPinchMePurchaseDialog && !mInAchievementCompleteDialog && !mInLevelUpDialog && !mInWordCompleteDialog) {
            mLoadScreen.setVisibility(View.VISIBLE);
            checkStartFadeOut();
        }
        mInPinchMePurchaseDialog = false;

        // Refreshes the distance and star text now and restarts the 100 ms refresh loop.
        showHUDGameValues();

        // The mission toast is shown once per resume cycle, never in the tutorial, and not while
        // the pause menu is up, because that menu already shows the same mission card.
        if (mHasShownMissionToast == false && RunningInGameJNI.getFtue() == false) {
            if (mPauseMenu.getVisibility() != View.VISIBLE) {
                // We are showing a toast message for the achievement
                RWFMission mission = ServiceLocator.getMissionManager().getActiveMission();

                if (mission != null) {

                    LayoutInflater mInflater = getLayoutInflater();
                    final View toastView = mInflater.inflate(R.layout.achievement_toast, null);
                    mHasShownMissionToast = true;
                    ImageView mMissionToastImageView = (ImageView) toastView.findViewById(R.id.achievement_toast_image);
                    TextView mMissionToastDescription = (TextView) toastView.findViewById(R.id.achievement_toast_description);
                    TextView mMissionToastProgress = (TextView) toastView.findViewById(R.id.achievement_toast_progress);

                    mMissionToastDescription.setText(mission.getDescription());
                    mMissionToastImageView.setImageResource(mission.getIconId());

                    int currentProgress = RunningInGameJNI.getActiveMissionCurrentCount();
                    int totalProgress = mission.getCountTotal();
                    // Progress text such as "3/10": the engine's live count over the mission
                    // total.
                    mMissionToastProgress.setText(String.format("%d/%d", currentProgress, totalProgress));


                    mMissionToastRunnable = new Runnable() {
                        @Override
                        public void run() {
                            // Clears the pending reference first, so that a later onPause does not
                            // treat this toast as still waiting.
                            mMissionToastRunnable = null;
                            missionToast = new Toast(getApplicationContext());
                            missionToast.setDuration(Toast.LENGTH_LONG);
                            missionToast.setView(toastView);
                            missionToast.show();
                        }
                    };
                    // Shown 3 s after resume, which gives the splash fade time to finish.
                    mHUDHandler.postDelayed(mMissionToastRunnable, 3000);
                }
            }


        }

    }

    @Override
    public void onDestroy()
    {
        // The null checks cover onCreate exiting early through exitDueToInvalidGameState, before
        // mView or mFrame were assigned.
        if (mView != null) {
            mView.release();

            if (mFrame != null)
                mFrame.removeView(mView);
        }

        // Clears the native pause flag so the engine is not left paused once this activity is
        // gone.
        RunningInGameJNI.setPaused(false);

        // Native counterpart of registerGameUiCallbacks.
        releaseActivityReference();

        mActive = false;

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {

        // Back is handled in priority order: results Finish, skip confirmation, tutorial death,
        // tutorial finished, try-again, paid continue, and otherwise it toggles the pause menu.
        // Only the first matching case runs.
        if (mGameResultsView != null && mGameResultsView.getVisibility() == View.VISIBLE) {
            processResultsFinishPressed();
        } else if (mYouSureExposed) {
            hideYouSure();

            // Only restart the game engine if it wasn't paused before we displayed the
            // You Sure Dialog
            if (mPauseMenu.getVisibility() != View.VISIBLE) {
                resumeGameEngine();
            }

            mYouSureExposed = false;
        } else if (mFtueDeathExposed) {
            // Same steps as the death dialog's positive button.
            hideFtueDeathMsg();
            mView.setTouchEnabled(true);
            RunningInGameJNI.setFtueDeathTryAgain();
            mFtueDeathExposed = false;
        } else if (mFtueCompleteExposed) {
            // Back acknowledges the tutorial finish with true and resumes the engine itself; the
            // dialog button passes false instead.
            hideFtueComplete();
            RunningInGameJNI.setFtueCompleteAck(true);
            resumeGameEngine();
            mFtueCompleteExposed = false;
        } else if (mTryAgainActive) {
            // Back on try-again submits the move directly, through sendCurrentMove's run-once
            // guard.
            hideTryAgain();
            sendCurrentMove();
        } else if (mPinchMeActive) {
            // Back on the continue panel declines the continue and submits the move. showPinchMe
            // stays set, unlike the Finish button.
            hidePinchMe();
            sendCurrentMove();
        } else {
            // showPauseMenuAndPauseGame returns false when the menu is already up or something
            // else blocks it; in that case Back tries to close the menu.
            if(!showPauseMenuAndPauseGame()) {
                hidePauseMenuAndResumeGame();
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Losing focus, for example to a system dialog, pauses a real round.
        // showPauseMenuAndPauseGame's guards turn repeated calls into no-ops.
        if (!hasFocus && !RunningInGameJNI.getFtue())
            showPauseMenuAndPauseGame();
    }

    protected void checkStartFadeOut() {

        final long FADE_DELAY = 100;

        // More than two frames, that is three or more, since RunningInGameJNI.clearFrameCount()
        // ran in onResume. Until then the check repeats every FADE_DELAY ms through mFadeHandler.
        if (RunningInGameJNI.getFrameCount() > 2) {
            mLoadScreen.setVisibility(View.VISIBLE);

            // The listener is set again on each call and hides the splash once the fade-out (1 s
            // offset plus 500 ms) ends.
            mAnimationLoadScreenFadeOut.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {}
                public void onAnimationRepeat(Animation animation) {}
                public void onAnimationEnd(Animation animation) {
                    mLoadScreen.setVisibility(View.GONE);
                }
            });

            mLoadScreen.startAnimation(mAnimationLoadScreenFadeOut);
        } else {
            // Check again until the GL view has drawn a few frames
            mFadeHandler.postDelayed(fadeRunnable, FADE_DELAY);
        }
    }

    private final Runnable fadeRunnable = new Runnable() {
        public void run() {
            checkStartFadeOut();
        }
    };

    final void processResultsFinishPressed() {

        // Need state for double click
        if (mFinishBtnPressed == false) {

            mFinishBtnPressed = true;

            Analytics.getTracker().trackEvent("game_actions", "continue", "used", null, null, null, Integer.toString(RunningInGameJNI.getNumMulligansUsed()), Long.toString(ServiceLocator.getInstance().getCurrentTime()), false);

            // The session's round index is 0-based, so index 0 is reported as "round_1". The three
            // events log the coin award, the turn XP and the distance XP separately.
            Analytics.getTracker().trackEvent("round_stats", "round_rollup", "earned", "round_" + Integer.toString(ServiceLocator.getInstance().getCurrentSession().getCurrentRoundIndex() + 1), "coins", "end_round", Integer.toString(mGameResults.getGemAwardForRound()), Long.toString(ServiceLocator.getInstance().getCurrentTime()), false);

            Analytics.getTracker().trackEvent("round_stats", "round_rollup", "earned", "round_" + Integer.toString(ServiceLocator.getInstance().getCurrentSession().getCurrentRoundIndex() + 1), "xp", "end_round", Integer.toString(getXpRewardForTurn()), Long.toString(ServiceLocator.getInstance().getCurrentTime()), false);

            Analytics.getTracker().trackEvent("round_stats", "round_rollup", "earned", "round_" + Integer.toString(ServiceLocator.getInstance().getCurrentSession().getCurrentRoundIndex() + 1), "xp", "distance", Integer.toString(getXpRewardForDistance()), Long.toString(ServiceLocator.getInstance().getCurrentTime()), false);

            // The post-finish animation gets the full run XP: salary plus milestones plus
            // achievement XP, or only the achievement XP below the distance threshold.
            mGameResults.startPostFinishAnimations(getXpRewardForRun(), this);
            RunningInGameJNI.setGameResultsComplete();

            // The run's end (GameEndRunnable, which finishes) and native cleanup wait 1 s after
            // the post-finish animations start.
            ThreadManager.runOnUiThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    // GameEndRunnable runs first, then the one-time native cleanup, matching
                    // returnToUiGameComplete.
                    new GameEndRunnable(RunningInGameActivity.this).run();
                    RunningInGameJNI.onetimeFuelCleanup();
                }
            }, 1000l);
        }
    }

    boolean mActive = true;
    /**
     * Set while the paid-continue panel waits for a choice. The Run button only acts while it is
     * set; Finish and a completed purchase clear it, and saveGameStateOnPause reads it.
     */
    boolean showPinchMe = false;
    // Returns true when the pause menu was shown and the game was paused.
    final synchronized boolean showPauseMenuAndPauseGame() {

        // The menu opens only if it is hidden, the pause button is enabled (overlays disable it),
        // the results are hidden, no completion dialog or tutorial dialog is visible, and the
        // activity is neither finishing nor done.
        if (
                mPauseMenu != null
                        && mPauseMenu.getVisibility() != View.VISIBLE
                        && mPauseButton != null
                        && mPauseButton.isEnabled()
                        && mGameResultsView != null
                        && mGameResultsView.getVisibility() != View.VISIBLE
                        && (mLevelUpDialog == null || !mLevelUpDialog.isVisible())
                        && (mWordCompleteDialog == null || !mWordCompleteDialog.isVisible())
                        && (mAchievementCompleteDialog == null || !mAchievementCompleteDialog.isVisible())
                        && mFtueMessageDialog != null
                        && mFtueMessageDialog.getVisibility() != View.VISIBLE
                        && !isFinishing()
                        && !mActivityIsDone) {

            // The tutorial has no missions, so the achievement card in the pause menu is hidden.
            if (RunningInGameJNI.getFtue()) {
                RelativeLayout mAchievements = (RelativeLayout) mPauseMenu.findViewById(R.id.pause_menu_achievements_layout);
                mAchievements.setVisibility(View.GONE);
            } else {
                RWFMission mission = ServiceLocator.getMissionManager().getActiveMission();

                // With no active mission the card is hidden. Otherwise it shows the mission's
                // text, icon and live progress, for example "4/10".
                if (mission == null) {
                    RelativeLayout mAchievements = (RelativeLayout) mPauseMenu.findViewById(R.id.pause_menu_achievements_layout);
                    mAchievements.setVisibility(View.GONE);
                } else {
                    mPauseMenuAchievementDescription.setText(mission.getDescription());
                    mPauseMenuAchievementImageView.setImageResource(mission.getIconId());

                    final int currentProgress = RunningInGameJNI.getActiveMissionCurrentCount();
                    final int totalProgress = mission.getCountTotal();
                    mPauseMenuAchievementProgress.setText(String.format("%d/%d", currentProgress, totalProgress));
                }
            }

            // Disabling the pause button also makes the isEnabled guard above fail, so a second
            // call returns false until the menu is hidden again.
            mPauseButton.setEnabled(false);
            animateViewFadeIn(mPauseMenu);
            pauseGameEngine();
            pauseMusic();

            // Outside sound is paused only when the player has sounds on, and
            // hidePauseMenuAndResumeGame resumes it under the same check.
            if (mUserPrefs.isSoundsEnabled()) {
                Analytics.getSoundService().pause();
            }

            return true;
        }


        return false;
    }

    final synchronized void hidePauseMenuAndResumeGame() {

        if (mPauseMenu != null && mPauseMenu.getVisibility() == View.VISIBLE)
        {
            // Re-enabling the pause button lets showPauseMenuAndPauseGame act again.
            mPauseButton.setEnabled(true);
            animateViewFadeOut(mPauseMenu);
            resumeGameEngine();
            resumeMusicIfEnabled();

            if (mUserPrefs.isSoundsEnabled()) {
                Analytics.getSoundService().resume();
            }
        }
    }

    public void saveGameStateOnPause() {
        // Ask RT if based on GameState, if we know we need to save state out

        boolean saveFlag = RunningInGameJNI.saveGameOnResign();
        // Walks session, game state and in-game state, and stops at the first null. The save below
        // then needs all of them plus the engine's saveGameOnResign flag.
        RWFGameSession gameSession = ServiceLocator.getInstance().getCurrentSession();
        RWFGameState gameState = (gameSession != null) ? gameSession.getGameState() : null;
        RunningInGameState ingameState = (gameState != null) ? gameState.getRunningInGameState() : null;

        if (saveFlag && !mActivityIsDone && ingameState != null) {

            int runListBlockIndex = RunningInGameJNI.getRunListBlockIndex();

            // runListBlockIndex will be -1 if app is exited from startup screen, so there is nothing to save
            if (runListBlockIndex >= 0) {

                ingameState.setRunListBlockIndex(runListBlockIndex);

                // Up to three run lists are stored. With numLists = 2 only lists 1 and 2 are read
                // from the engine, and restoreGameStateOnResume puts a single space in place of
                // list 3.
                int numLists = RunningInGameJNI.getNumRunLists();
                ingameState.setNumRunLists(numLists);
                if (numLists > 0)
                    ingameState.setRunList1(RunningInGameJNI.getCurrentRunList1());
                if (numLists > 1)
                    ingameState.setRunList2(RunningInGameJNI.getCurrentRunList2());
                if (numLists > 2)
                    ingameState.setRunList3(RunningInGameJNI.getCurrentRunList3());

                // Records whether the results screen was up, so restoreGameStateOnResume reopens
                // it rather than the pause menu.
                boolean onFinish = (mGameResultsView != null && mGameResultsView.getVisibility() == View.VISIBLE);
                if (showPinchMe) {
                    ingameState.setInGameStateData(EXPOSE_PINCHME_DIALOG, onFinish, RunningInGameJNI.getCycleIndex());
                } else {
                    ingameState.setInGameStateData(RunningInGameJNI.getCurrentRTGameState(), onFinish, RunningInGameJNI.getCycleIndex());
                }

                ingameState.setPlayerSavedData(
                        RunningInGameJNI.getDistanceFromStart(),
                        RunningInGameJNI.getPlayerDistance(),
                        RunningInGameJNI.getPlayerStars(),
                        RunningInGameJNI.getNumMulligansUsed(),
                        RunningInGameJNI.getPlayerHitFlags(),
                        RunningInGameJNI.getLastMilestoneDistance());
                // The instanceof test is also a null check. Without a spell-word mission, a single
                // space is stored as the word.
                SpellWordMission sm = ServiceLocator.getMissionManager().getSpellWord();
                String currentWord = (sm instanceof  SpellWordMission) ? sm.getWord() : " ";
                ingameState.setBonusWordData(currentWord, RunningInGameJNI.getSpellWordStatus(), RunningInGameJNI.getSpellWordLetterIdx());

                // Save achievement mission status
                if (RunningConfig.isAchievementsAlwaysEnabled()) {
                    RWFMission mission = ServiceLocator.getMissionManager().getActiveMission();
                    if (mission != null) {
                        // Only the mission's first task is saved, and only when its type id is 0
                        // or more. The complete flag is true once the count reaches the target,
                        // for example 10 of 10.
                        TypedMission m = (TypedMission) mission.getTasks().get(0);
                        if (m != null && m.getTypeId() > -1) {
                            int currentCount = RunningInGameJNI.getActiveMissionCurrentCount();
                            int targetCount = m.getTotal();
                            ingameState.setActiveMissionData(m.getTypeId(), currentCount, targetCount, (currentCount < targetCount) ? false : true);
                        }
                    }
                }

                // Marks the saved block before the session writes it out with saveGameState.
                ingameState.setInGameSavedActive();
                gameSession.saveGameState();
            }
        }
    }

    public void restoreGameStateOnResume() {

        // Achievement state is restored first, because it reads the same saved block and clears
        // the per-round stats in the engine.
        restoreAchievementStateOnResume();

        RunningInGameState ingameState = ServiceLocator.getInstance().getCurrentSession().getGameState().getRunningInGameState();

        // The engine gets the saved state, player numbers, run lists and bonus word before the
        // screen is rebuilt. A single space fills any run list that was not saved.
        if (ingameState.haveValidGameSaved()) {
            RunningInGameJNI.setSavedDataValid(true);

            RunningInGameJNI.setSavedDataGameStateInfo(
                    ingameState.getSavedGameState(),
                    ingameState.getSavedOnFinish(),
                    ingameState.getRunsCycleIndex());

            RunningInGameJNI.setSavedDataPlayerInfo(
                    ingameState.getDistanceFromStart(),
                    ingameState.getPlayerDistance(),
                    ingameState.getPlayerStars(),
                    ingameState.getNumMulligansUsed(),
                    ingameState.getPlayerHitFlags(),
                    ingameState.getLastMilestoneDistance());

            String runList1 = (ingameState.getNumRunLists() > 0) ? ingameState.getRunList1() : " ";
            String runList2 = (ingameState.getNumRunLists() > 1) ? ingameState.getRunList2() : " ";
            String runList3 = (ingameState.getNumRunLists() > 2) ? ingameState.getRunList3() : " ";

            RunningInGameJNI.setSavedDataRunListInfo(ingameState.getNumRunLists(), ingameState.getRunListBlockIndex(),
                    runList1, runList2, runList3);
            RunningInGameJNI.setSavedDataSpellWordInfo(ingameState.getBonusWord(), ingameState.getBonusWordStatus(),
                    ingameState.getBonusWordLetterIdx());

            // Restore the state of the screen
            if (ingameState.getSavedOnFinish()) {
                // A run saved on the results screen goes back to the results; one saved mid-run
                // reopens the pause menu, so play does not start immediately.
                setupGameResultsView();
            } else if (RunningInGameJNI.isGameStateInGame(ingameState.getSavedGameState())) {
                showPauseMenuAndPauseGame();
            }
        }
    }

    /**
     * Tells the engine which mission to track and at what count. A saved count is used only when
     * it matches the current mission and is ahead of it; otherwise the mission's own count is
     * used. The feature flag is set only when a mission was passed.
     */
    final void restoreAchievementStateOnResume() {
        RunningInGameJNI.clearAchievementOneRoundStats();
        RWFGameState gameState = ServiceLocator.getInstance().getCurrentSession().getGameState();

        boolean activeMissionFlag = false;

        RunningInGameState ingameState = (gameState != null) ? gameState.getRunningInGameState() : null;
        if (ingameState != null && ingameState.haveValidGameSaved()) {
            if (RunningConfig.isAchievementsAlwaysEnabled()) {
                RWFMission mission = ServiceLocator.getMissionManager().getActiveMission();
                if (mission != null) {
                    TypedMission typedMission = (TypedMission) mission.getTasks().get(0);
                    if (typedMission != null) {
                        RunningInGameJNI.setMissionCompletionHudMessage(RWFApplication.getInstance().getString(R.string.achievement_complete_dialog_title));

                        // Saved mission data matches the active mission: restore its progress
                        if (typedMission.getTypeId() == ingameState.getMissionType() &&
                                typedMission.getTotal() == ingameState.getMissionTargetCount() &&
                                ingameState.getMissionCurrentCount() > typedMission.getCount()) {
                            RunningInGameJNI.setActiveMission(mission.getDescription(), ingameState.getMissionType(),
                                    ingameState.getMissionCurrentCount(), ingameState.getMissionTargetCount(),
                                    ingameState.getMissionComplete());
                        } else {
                            // Multi-round missions carry their stored count into this round;
                            // single-round missions start at 0.
                            int multiRound = (typedMission.isMultiRound() == true) ? mission.getCount() : 0;
                            RunningInGameJNI.setActiveMission(mission.getDescription(),
                                    typedMission.getTypeId(), multiRound,
                                    mission.getCountTotal(), false);
                        }
                        activeMissionFlag = true;
                    }
                }
            }
        } else if (RunningConfig.isAchievementsAlwaysEnabled()) {
            RWFMission mission = ServiceLocator.getMissionManager().getActiveMission();
            if (mission != null) {
                TypedMission typedMission = (TypedMission) mission.getTasks().get(0);
                // Without a saved game, a mission is passed only when its first task has a type id
                // of 0 or more; the saved branch above does not check the type id.
                if (typedMission != null && typedMission.getTypeId() > -1) {
                    RunningInGameJNI.setMissionCompletionHudMessage(RWFApplication.getInstance().getString(R.string.achievement_complete_dialog_title));
                    int multiRound = (typedMission.isMultiRound() == true) ? mission.getCount() : 0;
                    RunningInGameJNI.setActiveMission(mission.getDescription(), typedMission.getTypeId(), multiRound, mission.getCountTotal(), false);
                    activeMissionFlag = true;
                }
            }
        }
        RunningInGameJNI.setAchievementsFeatureActive(activeMissionFlag);
    }

    /**
     * Callable from any thread: finish and native cleanup both run on the UI thread, in that
     * order.
     */
    public void returnToUiGameComplete() {

        this.runOnUiThread(new Runnable() {
            public void run() {
                finish();
                RunningInGameJNI.onetimeFuelCleanup();
            }
        });
    }

    public void returnToUiFtueComplete() {
        this.runOnUiThread(new Runnable() {
            public void run() {
                finish();
                RunningInGameJNI.onetimeFuelCleanup();
            }
        });
    }

    protected void setupSpellWord() {
        SpellWordMission spell = ServiceLocator.getMissionManager().getSpellWord();

        // The instanceof test also covers a null mission, in which case the engine gets no word.
        // The word's length is sent as the third argument.
        if (spell instanceof SpellWordMission) {
            String spellStr = spell.getWord();
            RunningInGameJNI.setSpellWord(spellStr, spell.getWordStatus(), spellStr.length());
        }
    }

    protected void setupRound() {
        // The session turn count is halved with a shift: 4 or 5 gives 2. The tutorial always uses
        // 0.
        int turnCount = (RunningInGameJNI.getFtue()) ? 0 : ServiceLocator.getInstance().getCurrentSession().getTurnCount() >> 1;

        RunningInGameJNI.setWhichRound(turnCount);
    }

    public void exposePinchMe() {

        runOnUiThread(new Runnable() {
            public void run() {

                // The panel is built only once per exposure. The engine is paused with setPaused
                // directly, so touch input is not disabled here as pauseGameEngine would do.
                if (mPinchMeActive == false) {
                    mPauseButton.setEnabled(false);
                    RunningInGameJNI.setPaused(true);
                    pauseMusic();

                    animateViewFadeIn(mPinchMe);
                    int numMulligansUsed = RunningInGameJNI.getNumMulligansUsed();
                    mPinchMeActive = true;
                    showPinchMe = true;
                    // Cost and balance are read when the panel opens, and the Run listener keeps
                    // these captured values.
                    final int mulliganCost = RunningGameManager.getMulliganCost(numMulligansUsed);
                    final long coinAmount = ServiceLocator.getInstance().getCoins();
                    mPinchMeRun.setOnClickListener(new View.OnClickListener() {
                        final long currentCoinAmount = coinAmount;
                        final int costOfCurrentMulligan = mulliganCost;

                        @Override
                        public void onClick(View view) {
                            // Acts only while the choice is still open, so a tap after Finish does
                            // nothing.
                            if (showPinchMe)
                            {
                              // Too few coins opens the gem upsell with the shortfall, for example
                              // cost 50 with 30 coins asks for 20. The fragment is skipped if the
                              // activity is no longer active.
                              if (this.currentCoinAmount < this.costOfCurrentMulligan)
                              {
                                if (mActive)
                                {
                                  RWFGemUpsellDialogFragment upsellDialog = new RWFGemUpsellDialogFragment();
                                  upsellDialog.setLocation("continue");
                                  mInPinchMePurchaseDialog = true;
                                  upsellDialog.setCurrentCoins(this.costOfCurrentMulligan - this.currentCoinAmount);
                                  upsellDialog.setCurrencyName(getResources().getString(R.string.GameCreateAddressBookAlertOKButton));
                                  upsellDialog.show(getSupportFragmentManager(), "exposePinchMe_tag");
                                }
                                Analytics.getTracker().logFlowEvent("flows", "out_of_resource_page", "coins", "view", "extra_life", "continue", "1", "", false);
                              }
                              else
                              {
                                // Paying logs the spend as a negative amount along with the
                                // remaining balance. It then closes the panel, resumes the engine,
                                // applies the continue and saves, so a later pause restores the
                                // continued run.
                                Analytics.getTracker().logEconomyEvent("coins", null, Integer.toString(-this.costOfCurrentMulligan), Long.toString(this.currentCoinAmount - this.costOfCurrentMulligan), "expenditure", "true_spend", "continue", null, "continue_" + Integer.toString(1 + RunningInGameJNI.getNumMulligansUsed()), null, null, null, false);
                                hidePinchMe();
                                resumeGameEngine();
                                RunningInGameJNI.handleMulligan();
                                showPinchMe = false;
                                saveGameStateOnPause();
                              }
                              // Runs after either branch, so the engine's pause flag is cleared
                              // even when the upsell opens.
                              RunningInGameJNI.setPaused(false);
                            }
                        }
                    });
                    // Finish: declines the continue, then calls sendCurrentMove.
                    mPinchMeFinishBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showPinchMe = false;
                            hidePinchMe();
                            sendCurrentMove();
                        }
                    });
                    // With one continue used, the first life icon is switched off and the second
                    // price shown. With two or more, the second icon is switched off and the third
                    // price shows the current cost. With none used, the layout keeps its defaults.
                    if (numMulligansUsed == 1)
                    {
                      mPinchmeOne.setImageResource(R.drawable.extra_life_off);
                      mPinchmeOneCost.setVisibility(View.GONE);
                      mPinchmeTwoCost.setVisibility(View.VISIBLE);
                      mPinchmeThreeCost.setVisibility(View.GONE);
                    }
                    else if (numMulligansUsed >= 2)
                    {
                      mPinchmeTwo.setImageResource(R.drawable.extra_life_off);
                      mPinchmeOneCost.setVisibility(View.GONE);
                      mPinchmeTwoCost.setVisibility(View.GONE);
                      mPinchmeThreeCost.setVisibility(View.VISIBLE);
                      mPinchmeThreeCost.setText(String.valueOf(mulliganCost));
                    }
                    mCoinTV.setText(NumberFormat.getInstance().format(coinAmount));
                    // Shows how far the player must run to pass the next friend, for example a
                    // friend at 1500 and the player at 1200 gives 300. The 0-based social rank is
                    // shown 1-based.
                    WFLeaderboardEntry nextFriendEntry = RunningInGameLeaderboard.singleton().getDistToPassNextFriendsDistance();
                    WFUser friend = (nextFriendEntry != null) ? ServiceLocator.getUserManager().getUser(nextFriendEntry.getGWFId()) : null;
                    if (friend != null)
                    {
                      int distanceToPass = nextFriendEntry.getScore() - RunningInGameJNI.getPlayerDistance();
                      mPinchMeLeaderText.setVisibility(View.VISIBLE);
                      mPinchMeLeaderText.setText(getString(R.string.PinchMePassFriendPinch, new Object[] { Integer.valueOf(distanceToPass), Integer.valueOf(1 + nextFriendEntry.getSocialRank()), friend.getName() }));
                    }
                    else
                    {
                      mPinchMeLeaderText.setVisibility(View.GONE);
                    }

                    RunningInGameJNI.setPinchMeDialogActive();
                }
            }
        });
    }

    public void exposeTryAgain() {
        runOnUiThread(new Runnable() {
            public void run() {

                // Builds the panel only once per exposure and marks the move as not yet submitted,
                // so Continue can resume play.
                if (mTryAgainActive == false) {
                    mPauseButton.setEnabled(false);

                    mMoveSubmitted = false;

                    pauseMusic();

                    animateViewFadeIn(mTryAgainView);
                    mTryAgainActive = true;

                    RunningInGameJNI.setTryAgainDialogActive();
                }
            }
        });
    }

    public void exposeFtueProgressMsg() {

        runOnUiThread(new Runnable() {
            public void run() {
                // The intro index is used directly into mFtueM with no bounds check.
                int turnIndex = RunningInGameJNI.getFtueIntroIndex();
                mFtueProgressMsgView.setText(mFtueM[turnIndex]);
                mFtueProgressMsgView.setVisibility(View.VISIBLE);
            }
        });
    }

    public void exposeFtueSkip() {

        runOnUiThread(new Runnable() {
            public void run() {
                mFtueSkipBtn.setVisibility(View.VISIBLE);
                mFtueSkipBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 0 is View.VISIBLE, so skip is offered only when neither the pause menu
                        // nor the tutorial dialog is showing.
                        if ((mPauseMenu.getVisibility() != 0) && (mFtueMessageDialog.getVisibility() != 0))
                        {
                          pauseGameEngine();
                          exposeYouSure();
                        }
                    }
                });
            }
        });
    }

    public void exposeFtueDeathMsg() {

        runOnUiThread(new Runnable() {
            public void run() {

                // Disables the pause button and pauses the engine and music before the dialog
                // fades in. Only the positive button is shown.
                mPauseButton.setEnabled(false);
                pauseGameEngine();
                pauseMusic();
                animateViewFadeIn(mFtueMessageDialog);
                mFtueDeathExposed = true;
                mFtueMessageNegativeButton.setVisibility(View.GONE);
                mFtueMessageTitle.setText(getString(R.string.TutorialDeathTitle));
                mFtueMessagePositiveButton.setText(getString(R.string.TutorialDeathButton));
                mFtueMessagePositiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // As back does: the native side's try-again lifts the engine's pause.
                        hideFtueDeathMsg();
                        mView.setTouchEnabled(true);
                        RunningInGameJNI.setFtueDeathTryAgain();
                        mFtueDeathExposed = false;
                    }
                });

                final int turnIndex = RunningInGameJNI.getFtueInGameIndex();

                // The native death index is 1-based. Index N shows entry N-1, so 1 shows the empty
                // first entry. Indexes from 1 through mFtueDeathMsgStrings.length are accepted; 0
                // or anything higher leaves the body unchanged.
                if (turnIndex > 0 && turnIndex <= mFtueDeathMsgStrings.length) {
                    mFtueMessageBody.setText(mFtueDeathMsgStrings[turnIndex - 1]);
                }
            }
        });
    }

    /**
     * Reuses the tutorial dialog for the skip confirmation: the positive button keeps playing and
     * the negative button confirms the skip.
     */
    public void exposeYouSure() {

        runOnUiThread(new Runnable() {
            public void run() {

                mYouSureExposed = true;


                // The pause menu itself may not be opened since the player may have
                // swiped to exit the game.
                mPauseButton.setEnabled(false);
                animateViewFadeIn(mFtueMessageDialog);
                pauseMusic();

                mFtueMessageBody.setText(getString(R.string.TutorialSkipMessage));
                mFtueMessageTitle.setText(getString(R.string.TutorialSkipTitle));
                mFtueMessagePositiveButton.setText(getString(R.string.TutorialSkipNoMessage));
                mFtueMessageNegativeButton.setText(getString(R.string.TutorialSkipYesMessage));
                mFtueMessageNegativeButton.setVisibility(View.VISIBLE);

                mFtueMessagePositiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener removes itself first, so a second tap during the fade-out
                        // cannot resume the engine twice.
                        mFtueMessagePositiveButton.setOnClickListener(null);
                        hideYouSure();

                        // The engine and music resume only if the pause menu is not underneath.
                        if (mPauseMenu.getVisibility() != View.VISIBLE) {
                            resumeGameEngine();
                            resumeMusicIfEnabled();
                        }
                        mYouSureExposed = false;
                    }
                });

                mFtueMessageNegativeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideYouSure();
                        // Skipping only takes effect in the tutorial, where it tells the engine to
                        // skip and hides the skip button for good.
                        if (RunningInGameJNI.getFtue()) {
                            RunningInGameJNI.setFtueSkip();
                            mFtueMessageNegativeButton.setOnClickListener(null);
                            mFtueSkipBtn.setVisibility(View.GONE);
                        }

                        mYouSureExposed = false;
                    }
                });

                // The same native dialog notice as the death message, since both use
                // mFtueMessageDialog.
                RunningInGameJNI.setFtueDeathDialogActive();
            }
        });
    }

    public void exposeFtueComplete() {

        WFUser user = ServiceLocator.getUserManager().getCurrentUser();

        if (user != null) {
            // Uses the social-network id when it is nonzero, else the user id, with the matching
            // SNID, for the install tracker's tutorial-complete event. This part runs on the
            // calling thread before the UI work is posted.
            String uid = Long.toString(user.getFacebookId() != 0 ? user.getFacebookId() : user.getUserId());
            SNID snid = user.getFacebookId() != 0 ? SNID.Facebook : SNID.GamesWithFriends;

            // Track that the FTUE is complete.
            InstallTracker mInstallTracker = InstallTracker.getInstance(this);
            mInstallTracker.ftueComplete(Integer.toString(RWFApplication.getInstance().getAppId()), snid.toString(), uid);
        }

        runOnUiThread(new Runnable() {
            public void run() {

                mFtueCompleteExposed = true;

                mPauseButton.setEnabled(false);
                pauseGameEngine();
                animateViewFadeIn(mFtueMessageDialog);

                mFtueMessageBody.setText(getString(R.string.TutorialFinishMessage));
                mFtueMessageTitle.setText(getString(R.string.TutorialFinishTitle));
                mFtueMessagePositiveButton.setText(getString(R.string.TutorialFinishButton));
                mFtueMessageNegativeButton.setVisibility(View.GONE);

                mFtueSkipBtn.setVisibility(View.GONE);

                mFtueMessagePositiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The listener removes itself so a second tap cannot resume the engine
                        // again. The button acknowledges with false, where Back uses true.
                        mFtueMessagePositiveButton.setOnClickListener(null);

                        RunningInGameJNI.setFtueCompleteAck(false);
                        hideFtueComplete();
                        resumeGameEngine();

                        mFtueCompleteExposed = false;
                    }
                });

                RunningInGameJNI.setFtueCompleteDialogActive();
            }
        });
    }

    public void hideHudMessage() {

        runOnUiThread(new Runnable() {
            public void run() {
                animateHudHide();
            }
        });
    }

    /**
     * Each of the three warble methods starts the shared warble animation on one boost icon (0, 1
     * or 2), but only when that icon's flag is clear.
     */
    public void warbleBoostIcon1() {
        runOnUiThread(new Runnable() {
            public void run() {
                if (!isBoostIcon1Warbling)
                  warbleBoostIcon(mBoostViews[0], mAnimationHudWarble, new Runnable() {
                    @Override
                    public void run() {
                      isBoostIcon1Warbling = false;
                    }
                  });
            }
        });
    }

    public void warbleBoostIcon2() {
        runOnUiThread(new Runnable() {
            public void run() {
                if (!isBoostIcon2Warbling)
                  warbleBoostIcon(mBoostViews[1], mAnimationHudWarble, new Runnable() {
                    @Override
                    public void run() {
                      isBoostIcon2Warbling = false;
                    }
                  });
            }
        });
    }

    public void warbleBoostIcon3() {
        runOnUiThread(new Runnable() {
            public void run() {
                if (!isBoostIcon3Warbling)
                  warbleBoostIcon(mBoostViews[2], mAnimationHudWarble, new Runnable() {
                    @Override
                    public void run() {
                      isBoostIcon3Warbling = false;
                    }
                  });
            }
        });
    }

    boolean isBoostIcon1Warbling = false;
    boolean isBoostIcon2Warbling = false;
    boolean isBoostIcon3Warbling = false;
    /**
     * Starts warbleAnimation on the given view.
     */
    final void warbleBoostIcon(View view, Animation warbleAnimation, final Runnable runnable) {
        view.startAnimation(warbleAnimation);
    }

    /**
     * Text mode of the HUD toaster: the distance row is hidden and the engine's current message is
     * shown.
     */
    public void exposeHudMessage() {

        runOnUiThread(new Runnable() {
            public void run() {
                animateHudExpose();
                mHudToasterDistanceLayout.setVisibility(View.GONE);
                String hudMessage = RunningInGameJNI.getHudMessage();
                mHudMessageView.setVisibility(View.VISIBLE);
                mHudMessageView.setText(hudMessage);
            }
        });
    }

    // Reusable buffers for setting HUD numbers without allocating strings
    final char[] c = new char[100], c2 = new char[100];
    /**
     * Shared with showHUDGameValues. Both use it only on the UI thread, so the two never
     * interleave; c holds distance digits and c2 star digits.
     */
    final StringBuilder sb = new StringBuilder(100);

    public void exposeHudDistMsg() {

        runOnUiThread(new Runnable() {
            public void run() {
                int distCount = RunningInGameJNI.getDistCount();
                int currentDistance = RunningInGameJNI.getPlayerDistance();

                // Updates only when both the engine's distance count and the player's distance
                // differ from the last shown curDist, and then stores the player's distance, not
                // distCount.
                if (distCount != curDist && currentDistance != curDist) {
                    int stars = RunningInGameJNI.getStarCount();
                    sb.setLength(0);
                    sb.append(distCount);
                    int len = sb.length(); sb.getChars(0, len, c, 0);
                    mToasterDistView.setText(c, 0, len);
                    sb.setLength(0);
                    // The toaster shows five times the star count, for example 12 stars as 60.
                    sb.append(stars * 5);
                    len = sb.length(); sb.getChars(0, len, c2, 0);
                    mToastStarView.setText(c2, 0, len);
                    curDist = currentDistance;
                    int xp = RunningInGameJNI.getXpRewardTotal();
                    mXpView.setText("" + xp);
                    mHudMessageView.setVisibility(View.GONE);
                    mHudToasterDistanceLayout.setVisibility(View.VISIBLE);
                    animateHudExpose();
                }
            }

        });
    }

    public void exposeHudPassedFriendMsg() {
        runOnUiThread(new Runnable() {
            public void run() {
                // Shows nothing unless the passed entry and its user both resolve.
                WFLeaderboardEntry passedEntry = RunningInGameLeaderboard.singleton().getPassedEntry();
                if (passedEntry != null)
                {
                  WFUser user = ServiceLocator.getUserManager().getUser(passedEntry.getGWFId());
                  if (user != null)
                  {
                    animateHudExpose();
                    mHudToasterDistanceLayout.setVisibility(View.GONE);
                    String name = user.getName();
                    int spaceIndex = name.indexOf(' ');
                    String shortName;
                    // First name if it is short, otherwise at most 8 characters with an ellipsis
                    if ((spaceIndex != -1) && (spaceIndex <= 8))
                    {
                      shortName = name.substring(0, spaceIndex);
                    }
                    else
                    {
                      shortName = name.substring(0, Math.min(name.length(), 8));
                      if (name.length() > 8)
                        shortName = shortName + "...";
                    }
                    // The 0-based social rank is shown 1-based.
                    String message = getString(R.string.PassedFriendMsg, new Object[] { Integer.valueOf(1 + passedEntry.getSocialRank()), shortName });
                    mHudMessageView.setVisibility(View.VISIBLE);
                    mHudMessageView.setText(message);
                  }
                }
            }
        });
    }


    public void exposeMissionComplete() {
        Log.i("Mission", "Activate mission completion dialog box");
    }

    public void exposeMissionIntro() {
        Log.i("Mission", "Display mission intro message");
    }

    /**
     * Touch and the native pause flag always change together here, and resumeGameEngine reverses
     * both.
     */
    public void pauseGameEngine()
    {
        mView.setTouchEnabled(false);
        RunningInGameJNI.setPaused(true);
    }

    public void resumeGameEngine()
    {
        mView.setTouchEnabled(true);
        RunningInGameJNI.setPaused(false);
    }


    public void animateHudExpose() {
        // isShown also checks parent visibility. Slide-in starts only from a hidden state, and
        // hiding uses INVISIBLE, so the toaster keeps its layout space.
        if (mHudContainer.isShown() == false) {
            mHudContainer.startAnimation(mAnimationHudToasterSlideIn);
            mHudContainer.setVisibility(View.VISIBLE);
        }
    }


    public void animateHudHide() {

        if (mHudContainer.isShown() == true) {
            mHudContainer.startAnimation(mAnimationHudToasterSlideOut);
            mHudContainer.setVisibility(View.INVISIBLE);
        }
    }

    public void hideFtueSkip() {

        runOnUiThread(new Runnable() {
            public void run() {
                mFtueSkipBtn.setVisibility(View.GONE);
            }
        });
    }

    public void animateViewFadeIn(View theView) {
        // A null view or one already showing is left alone, so repeated calls do not restart the
        // fade. Fade-out sets GONE, unlike the HUD's INVISIBLE.
        if (theView != null && theView.isShown() == false) {
            theView.startAnimation(mAnimationMenuFadeIn);
            theView.setVisibility(View.VISIBLE);
        }
    }

    public void animateViewFadeOut(View theView) {
        if (theView != null && theView.isShown() == true) {
            theView.startAnimation(mAnimationMenuFadeOut);
            theView.setVisibility(View.GONE);
        }
    }

    /**
     * Only makes the results visible; setupGameResultsView does the full setup of animations and
     * the Finish button.
     */
    public void exposeGameResults() {
        runOnUiThread(new Runnable() {
            public void run() {
                mGameResultsView.setVisibility(View.VISIBLE);
            }

        });
    }

    public void exposeSpellWord() {

        runOnUiThread(new Runnable() {
            public void run() {

                // Adds one tile per letter the engine says is needed, taking letter i from the
                // mission word. That count must not exceed the word's length.
                if (mSpellWordActive == false) {
                    int num = RunningInGameJNI.getLettersNeeded();
                    final SpellWordMission mission = ServiceLocator.getMissionManager().getSpellWord();

                    for (int i = 0; i < num; i++) {
                        LayoutInflater inflater = RunningInGameActivity.this.getLayoutInflater();
                        // Inflated with attachToRoot false so the tile gets the row's layout
                        // params, then added with addView.
                        RWFWordTile wordTile = (RWFWordTile) inflater.inflate(R.layout.ingame_bonus_word_tile, mWordTileLayout, false);
                        char currentLetter = mission.getWord().charAt(i);
                        wordTile.bind(new WFUser(), currentLetter);
                        mWordTileLayout.addView(wordTile);
                    }
                    mSpellWordActive = true;
                }
            }
        });
    }

    /**
     * Re-enabling the pause button and resuming music leave the engine's pause state to the
     * caller.
     */
    public void hidePinchMe() {
        mPinchMeLeaderText.setVisibility(View.GONE);
        animateViewFadeOut(mPinchMe);
        mPinchMeActive = false;
        mPauseButton.setEnabled(true);
        resumeMusicIfEnabled();
    }

    public void hideTryAgain() {
        mPauseButton.setEnabled(true);

        animateViewFadeOut(mTryAgainView);
        mTryAgainActive = false;

        resumeMusicIfEnabled();
    }

    public void hideSpellWord() {
        runOnUiThread(new Runnable() {
            public void run() {
                // After a continue, leftover tiles from before it sit at the start of the row.
                // Example: 7 tiles with 5 letters in total gives mulliganIndex 1, so tiles 1 and 0
                // are removed, leaving 5.
                int numWordTiles = RunningInGameJNI.getLettersTotal();

                //If there's a mulligan, remove the tiles before it
                if (numWordTiles < mWordTileLayout.getChildCount() && mActive) {
                    int mulliganIndex = mWordTileLayout.getChildCount() - numWordTiles - 1;

                    for (; mulliganIndex >= 0; mulliganIndex--) mWordTileLayout.removeViewAt(mulliganIndex);
                    mSpellWordActive = true;
                }

                // Each remaining tile pops out with the shared fade-out, then the engine updates
                // its word label with the current status.
                for (int i = 0; i < RunningInGameJNI.getLettersTotal(); i++) {
                    ((RWFWordTile) mWordTileLayout.getChildAt(i)).triggerPopAnimation(mAnimationSpellWordFadeOut, mWordTileLayout, i);
                }

                mSpellWordActive = false;
                RunningInGameJNI.setSpellWordLabel(RunningInGameJNI.getSpellWordStatus());
            }
        });
    }

    public void hideFtueProgressMsg() {

        runOnUiThread(new Runnable() {
            public void run() {
                mFtueProgressMsgView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Touch and the engine's pause are not restored here; the death dialog's button and Back
     * restore touch.
     */
    public void hideFtueDeathMsg() {

        mPauseButton.setEnabled(true);
        animateViewFadeOut(mFtueMessageDialog);
        resumeMusicIfEnabled();
    }

    public void hideFtueComplete() {
        animateViewFadeOut(mFtueMessageDialog);
    }

    public void hideYouSure() {
        runOnUiThread(new Runnable() {
            public void run() {
                mPauseButton.setEnabled(true);
                animateViewFadeOut(mFtueMessageDialog);
            }
        });
    }

    /**
     * Total run XP. Example: milestone 500 and reward 10 with a distance of 1234 gives 2 × 10 =
     * 20, plus the salary for the round. The milestone distance must be nonzero for the division.
     */
    public int getXpRewardForRun() {
        WFUser user = ServiceLocator.getUserManager().getCurrentUser();

        int distMax = RunningConfig.getMilestoneDistance();
        int totalDistance = RunningInGameJNI.getPlayerDistance();
        int xpForDistMilestones = totalDistance / distMax;
        xpForDistMilestones *= RunningConfig.getMilestoneXPReward();

        int round = RunningInGameJNI.getWhichRound();
        // The salary list is indexed by the engine's round number, so it needs an entry for every
        // round played.
        int xpForTurn = RunningConfig.getXPSalary().get(round);
        int totalRewardXp = xpForDistMilestones + xpForTurn;

        int threshold = RunningConfig.getRewardDistanceThresholdAdvanced();

        // Let RunningConfig set a different threshold for beginner requirement if we are under level 5
        if (user != null && user.getLevel() < 5) {
            threshold = RunningConfig.getRewardDistanceThresholdBeginner();
        }

        if (totalDistance < threshold) {
            totalRewardXp = 0;    // Need distance travelled to get xp
        }

        // Achievement XP is added even when the distance threshold zeroes the rest.
        return totalRewardXp + mXpAwardAchievementComplete;
    }

    /**
     * Only the round salary, zeroed below the same distance threshold. Together with
     * getXpRewardForDistance it makes up getXpRewardForRun without the achievement XP.
     */
    public int getXpRewardForTurn() {
        WFUser user = ServiceLocator.getUserManager().getCurrentUser();

        int totalDistance = RunningInGameJNI.getPlayerDistance();
        int round = RunningInGameJNI.getWhichRound();
        int totalRewardXp = RunningConfig.getXPSalary().get(round);

        int threshold = RunningConfig.getRewardDistanceThresholdAdvanced();

        // Let RunningConfig set a different threshold for beginner requirement if we are under level 5
        if (user != null && user.getLevel() < 5) {
            threshold = RunningConfig.getRewardDistanceThresholdBeginner();
        }


        if (totalDistance < threshold) {
            totalRewardXp = 0;    // Need distance travelled to get xp
        }

        return totalRewardXp;
    }

    /**
     * Only the milestone XP, using the same rule as getXpRewardForRun: for example 1234 with a
     * milestone of 500 and a reward of 10 gives 20, or 0 below the threshold.
     */
    public int getXpRewardForDistance() {
        WFUser user = ServiceLocator.getUserManager().getCurrentUser();

        int distMax = RunningConfig.getMilestoneDistance();
        int totalDistance = RunningInGameJNI.getPlayerDistance();
        int xpForDistMilestones = totalDistance / distMax;
        xpForDistMilestones *= RunningConfig.getMilestoneXPReward();

        int threshold = RunningConfig.getRewardDistanceThresholdAdvanced();

        // Let RunningConfig set a different threshold for beginner requirement if we are under level 5
        if (user != null && user.getLevel() < 5) {
            threshold = RunningConfig.getRewardDistanceThresholdBeginner();
        }

        if (totalDistance < threshold) {
            xpForDistMilestones = 0;    // Need distance travelled to get xp
        }

        return xpForDistMilestones;
    }

    final void sendCurrentMove() {

        final boolean sentMoveTrue;

        // Test-and-set under the activity lock; the submission itself runs outside the lock.
        synchronized (this) {
            sentMoveTrue = mHasSentMove;

            if (sentMoveTrue == false) {
                mHasSentMove = true;
            }
        }

        if (sentMoveTrue == false) {

            WFUser user = ServiceLocator.getUserManager().getCurrentUser();

            if (user != null) {
                // Send move method call started here
                final long sessionId = ServiceLocator.getInstance().getCurrentGameId();
                // Despite the variable's name, this is the user id.
                final long facebookId = user.getUserId();
                final int moveUserId = 0;

                int turnNumber = 0;

                // The next move number is the current move's index plus one, or 0 when there is no
                // current move.
                WFMove turn = ServiceLocator.getInstance().getCurrentSession().getCurrentMove();

                if (turn != null) {
                    turnNumber = turn.getMoveIndex();
                    turnNumber++;
                }

                final int score = RunningInGameJNI.getPlayerDistance();
                // Stars are scaled by the boost multiplier, for example 40 stars at ×2 send 80.
                final int gems = RunningInGameJNI.getPlayerStars() * RunningInGameJNI.boostMgrGetStarMultiplier();
                final int newRackScore = 0,state = 1;
                final String moveStr = RWFMove.generateMoveText(0);
                final int moveType = -1;

                if (mGameResults != null) {
                    // Captures the balance before the move is submitted, as the starting point of
                    // the results count-up.
                    int initialGems = (int) ServiceLocator.getPlayerProgress().getCoins();
                    mGameResults.setInitialGemsAnimateValue(initialGems);
                }

                // Restore normal polling interval
                ServiceLocator.setHighFrequencyPolling(false);

                // The move's y1 holds the distance and y2 the stars, as RWFMove reads them back.
                ServiceLocator.getGameManager().createAndSubmitMove(
                        sessionId, facebookId, turnNumber, moveUserId,
                        state, newRackScore, score, gems, moveStr, moveType, null);

                RWFGameSession gameSession = ServiceLocator.getInstance().getCurrentSession();
                if(gameSession != null &&
                   gameSession.getGameState() != null) {
                    // Clears the saved in-game block, so a later resume does not restore the run
                    // that was just submitted.
                    gameSession.getGameState().getRunningInGameState().clear();
                }

                // The submitted flag is set before the dialog chain starts.
                mMoveSubmitted = true;

                handleWordComplete();
            }
        }
    }

    protected void handleWordComplete() {

        boolean handledWordCompleted = false;
        // The word mission moves on before it is checked for completion. A completed word shows
        // its dialog, and the chain continues to handleAchievementComplete only from that dialog's
        // dismiss listener.
        ServiceLocator.getMissionManager().advanceWord();


        SpellWordMission spell = ServiceLocator.getMissionManager().getSpellWord();

        if (spell instanceof SpellWordMission && spell.isComplete()) {

            handledWordCompleted = true;

            RWFWordCompleteDialogFragment.OnDismissListener listener = new RWFWordCompleteDialogFragment.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mInWordCompleteDialog = false;
                    handleAchievementComplete();
                }
            };

            // The word's gem reward is stored here and sent to the results view.
            mGemAwardWordComplete = ServiceLocator.getMissionManager().getLastCompletedWord().getRewardGems();
            mGameResults.setWordCompleteGemAward(mGemAwardWordComplete);

            if (mActive) {
                mWordCompleteDialog = new RWFWordCompleteDialogFragment();
                mWordCompleteDialog.setDismissListener(listener);
                mWordCompleteDialog.show(getSupportFragmentManager(), null);
                mInWordCompleteDialog = true;
            }
        }

        if (!handledWordCompleted) {
            handleAchievementComplete();
        }
    }

    protected void handleAchievementComplete() {

        boolean handledAchievementComplete = false;

        if (RunningConfig.isAchievementsAlwaysEnabled()) {

            RWFMission activeMission = ServiceLocator
                    .getMissionManager().getActiveMission();

            if (activeMission != null) {

                // The active mission is marked first and then checked. If it is complete, its gems
                // and XP are recorded and its dialog's dismiss moves on to handleLevelUp.
                ServiceLocator.getMissionManager().markMissionComplete();

                if (activeMission.isComplete()) {
                    handledAchievementComplete = true;

                    RWFAchievementCompleteDialogFragment.OnDismissListener listener = new RWFAchievementCompleteDialogFragment.OnDismissListener() {
                        public void onDismiss() {
                            mInAchievementCompleteDialog = false;
                            handleLevelUp();
                        }
                    };

                    mGemAwardAchievementComplete = activeMission.getRewardGems();
                    mXpAwardAchievementComplete = activeMission.getRewardExperience();

                    mGameResults
                            .setAchievementCompleteGemAward(mGemAwardAchievementComplete);


                    if (mActive) {
                        Achievement achievement = new Achievement(activeMission.getId(),
                                activeMission.getIconId(), activeMission.getIconBackgroundId(),
                                activeMission.getDescription(), activeMission.getRewardGems(), activeMission.getRewardExperience(),
                                0, "", "");

                        mAchievementCompleteDialog = RWFAchievementCompleteDialogFragment
                                .newInstance(achievement);
                        mAchievementCompleteDialog.setOnDismissListener(listener);
                        mAchievementCompleteDialog.show(getSupportFragmentManager(), null);
                        mInAchievementCompleteDialog = true;
                    }
                }
            }
        }

        if (!handledAchievementComplete) {
            handleLevelUp();
        }
    }

    protected int getLevelUpGemReward() {
        WFUser user = ServiceLocator.getUserManager().getCurrentUser();
        int rewardLevel = 0;
        // With no user the level is 0. Every level cast from the user's level lands here.
        if (user != null) {
            rewardLevel = (int) user.getLevel();
        }
        return (rewardLevel >= 0) ? getLevelUpGemReward(rewardLevel) : 0;
    }

    // List of maps holding the rewards for each level
    protected int getLevelUpGemReward(final int level) {
        int reward = 0;
        List levelUpRewards = RunningConfig.getLevelUpRewards();
        if (levelUpRewards != null) {
            // The reward list is indexed by level and needs an entry for it. Only a Double "coins"
            // value is read, truncated by intValue; any other type gives 0.
            Map levelUpDetails = (Map) levelUpRewards.get(level);
            if (levelUpDetails != null) {
                Object rewardObj = levelUpDetails.get("coins");
                reward = (rewardObj instanceof Double) ? ((Double) rewardObj).intValue() : 0;
            }
        }
        return reward;
    }

    protected void handleLevelUp() {

        WFUser user = ServiceLocator.getUserManager().getCurrentUser();

        if (user != null) {
            List<String> levelList = RunningConfig.getLevelXPThresholds();
            // Level thresholds are strings indexed by level. At the top level, nextLevelId reaches
            // the list size and the results open directly.
            int nextLevelId = (int) user.getLevel() + 1;
            if (nextLevelId < levelList.size()) {
                int currentXp = (int) user.getXp();
                final int levelUpThresholdXp = Integer.valueOf(levelList.get(nextLevelId)).intValue();
                final int rewardXp = getXpRewardForRun();
                final int totalXp = currentXp + rewardXp;

                // Example: level 4 with a threshold of 1000 for level 5, 900 XP held and 150
                // earned gives 1050, so the level-up dialog opens and its dismiss shows the
                // results.
                if (totalXp >= levelUpThresholdXp) {

                    mGemAwardLevelUp = getLevelUpGemReward(nextLevelId);

                    // Set the level up gem award into the post gameplay results.
                    mGameResults.setLevelUpGemAward(mGemAwardLevelUp);

                    Bundle bundle = new Bundle();
                    bundle.putInt("rewardXp", rewardXp);

                    mLevelUpDialog = new RWFLevelUpDialogFragment();
                    mLevelUpDialog.setArguments(bundle);
                    mLevelUpDialog.setDismissListener(new RWFLevelUpDialogFragment.OnDismissListener() {
                        public void onDismiss() {
                            setupGameResultsView();
                            mInLevelUpDialog = false;
                        }
                    });
                    mLevelUpDialog.show(getSupportFragmentManager());
                    mInLevelUpDialog = true;
                } else {
                    setupGameResultsView();
                }
            } else {
                // User has achieved the highest level
                setupGameResultsView();
            }
        } else {
            setupGameResultsView();
        }
    }

    protected void setupGameResultsView() {

        WFUser user = ServiceLocator.getUserManager().getCurrentUser();

        if (user != null) {
            // Without a current user nothing is shown. Otherwise touch stops, the HUD loop ends
            // through mInGameResults, and Finish is re-armed.
            mGameResultsView.setVisibility(View.VISIBLE);

            mView.setTouchEnabled(false);
            RunningInGameJNI.setFinishScreenActive();
            mInGameResults = true;
            mFinishBtnPressed = false;

            mGameResults.prepForAnimations(getXpRewardForRun());
            mGameResults.startPreFinishAnimations();

            mLevelNumberView.setText(Long.toString(user.getLevel()));

            mFinishButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    processResultsFinishPressed();
                }
            });
        }
    }


    final void showHUDGameValues() {
        // Writes the digits through the reusable buffers only when a value has changed. A negative
        // star count is ignored, and the loop repeats every 100 ms until the results show or the
        // activity finishes.
        int distCount = RunningInGameJNI.getPlayerDistance();

        if (distCount != curDist) {
            curDist = distCount;
            sb.setLength(0); sb.append(distCount);
            int len = sb.length(); sb.getChars(0, len, c, 0);
            mDistView.setText(c, 0, len);
        }

        int stars = RunningInGameJNI.getPlayerStars();

        if (stars >= 0 && stars != curStars) {
            curStars = stars;
            sb.setLength(0); sb.append(stars);
            int len = sb.length(); sb.getChars(0, len, c2, 0);
            mStarView.setText(c2, 0, len);
        }

        if (!mInGameResults && !isFinishing())
            mHUDHandler.postDelayed(hudRunnable, 100);
    }

    private final Runnable hudRunnable = new Runnable() {
        public void run() {
            showHUDGameValues();                         // now called from onResume() as well
        }
    };

    public void transmitTurnAnalytics () {

        runOnUiThread(new Runnable() {
            public void run() {
                // The map must contain "hitTypes", because isEmpty is called on it; the other keys
                // may be missing and are passed on as null.
                Map<String, String> analyticsInfo = RunningInGameJNI.postTurnData();

                // turn_stats|success|turn_details
                Analytics.getTracker().trackEvent(
                        "turn_stats", "success", analyticsInfo.get("jumpCount"), null, null,
                        analyticsInfo.get("dangerHits"), null,
                        Long.toString(ServiceLocator.getInstance().getCurrentTime()), false);

                // turn_stats|fail|turn_details
                Analytics.getTracker().trackEvent(
                        "turn_stats", "fail", analyticsInfo.get("jumpCount"), null, null,
                        analyticsInfo.get("impacts"), null,
                        Long.toString(ServiceLocator.getInstance().getCurrentTime()), false);

                // Hits
                if (!analyticsInfo.get("hitTypes").isEmpty()) {

                    // game_actions|hit|type^level|matchID^distance^score^multiplier
                    Analytics.getTracker().trackEvent(
                            "game_actions", "hit", analyticsInfo.get("hitTypes"),
                            null, null, analyticsInfo.get("curDistance"),
                            analyticsInfo.get("curScore"), Long.toString(ServiceLocator.getInstance().getCurrentTime()),
                            false);
                }
            }
        });

    }


    protected void playMusicIfEnabled() {
        // Starts the track; resumeMusicIfEnabled continues it from its paused position. Both are
        // subject to canPlayMusic.
        if (canPlayMusic())
            RWFAudioManager.getInstance().playMusic(MUSIC_KEY);
    }

    protected void resumeMusicIfEnabled() {
        if (canPlayMusic())
            RWFAudioManager.getInstance().resumeMusic(MUSIC_KEY);
    }

    protected boolean canPlayMusic() {
        // False while any overlay is visible or the track is already playing. The overlay views
        // must exist, so this is only valid after onCreate has found them.
        return mUserPrefs != null
                && mUserPrefs.isMusicEnabled()
                && mPinchMe.getVisibility() != View.VISIBLE
                && mPauseMenu.getVisibility() != View.VISIBLE
                && mTryAgainView.getVisibility() != View.VISIBLE
                && mFtueMessageDialog.getVisibility() != View.VISIBLE
                && !RWFAudioManager.getInstance().isPlaying(MUSIC_KEY);
    }

    protected void pauseMusic() {
        // Only pauses when the track is playing, which makes repeated calls from overlapping
        // overlays harmless.
        if (RWFAudioManager.getInstance().isPlaying(MUSIC_KEY))
            RWFAudioManager.getInstance().pauseMusic(MUSIC_KEY);
    }


    protected void updateGameResultsForGame() {
    }


    /**
     * Called in onCreate once the GL view is attached; releaseActivityReference undoes it in
     * onDestroy.
     */
    public native void registerGameUiCallbacks();

    public native void releaseActivityReference();

    /**
     * Each flag is set when its dialog fragment is shown and cleared in its dismiss listener.
     * While any is set, onResume does not show the splash again.
     */
    boolean mInAchievementCompleteDialog = false;
    boolean mInLevelUpDialog = false;
    boolean mInWordCompleteDialog = false;

}
