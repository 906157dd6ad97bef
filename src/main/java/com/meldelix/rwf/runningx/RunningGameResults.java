/*
 * Drives the end-of-round results panel. It counts distance, stars and star multipliers up into a
 * running score, flies coin icons into the gem total and counts that total up, and fills the level
 * XP bar. Each count-up is a Runnable that re-posts itself through
 * ThreadManager.runOnUiThreadDelayed every 30 ms until its target is reached or a stop flag is
 * set, so all counters live in shared fields. setInitialGemsAnimateValue and prepForAnimations
 * must run before the animations start, because they fix the targets and the start stage.
 * startPostFinishAnimations cuts the score count short and starts the gem and XP animations, and
 * setFinish stops every loop.
 */
package com.meldelix.rwf.runningx;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meldelix.gamelist.AppContext;
import com.meldelix.gamelist.ServiceLocator;
import com.meldelix.gamelist.RWFGameSession;
import com.meldelix.gamelist.RunningConfig;
import com.meldelix.gamelist.ServiceLocator;
import com.meldelix.gamelist.ThreadManager;
import com.meldelix.gamelist.ViewAnimUtils;
import com.meldelix.rwf.googleplay.R;
import com.meldelix.wfframework.datamodel.WFUser;

import java.text.NumberFormat;
import java.util.List;

public class RunningGameResults {
    /**
     * Frame count that the gem and XP count-ups are spread over; each step is the gap divided by
     * 8, with a floor of 1.
     */
    private static final int ANIMATE_GEM_RESULT_FRAMES = 8;
    /**
     * Delay between re-posts of each runnable, so 60 frames of score count-up take about 1.8 s.
     */
    private static final long ANIMATION_FRAME_DELAY_MILLIS = 30L;

    /**
     * Score animation stages in the order updateGameScoreRunnable moves through them; DispXValue
     * stages are skipped when fewer multiplier icons exist, and AnimFinish ends the loop.
     */
    public enum Stage { AnimDist, AnimStars, DispXValue1, DispXValue2, DispXValue3, AnimStarXValue, AnimFinish }

    // Views for the game results
    TextView m_distView;
    TextView m_scoreView;
    TextView m_starsView;
    private TextView m_xpToNextLevelView;

    ImageView m_starXVal1View;
    ImageView m_starXVal2View;
    ImageView m_starXVal3View;

    TextView m_coinAmountView;
    private TextView mCoinRewardView;
    private TextView mXPValueTextView;
    private TextView mCurrentRound;

    /**
     * Five coin icons and their fly animations, paired by index; setFinish nulls every slot.
     */
    private TranslateAnimation[] m_coinFlyAnim = new TranslateAnimation[5];
    private ImageView[] m_coinRewardIconView = new ImageView[5];

    // Word to complete gem award
    private int mWordCompleteGemAward = 0;
    int m_gemAward;

    // Achievement to complete gem award
    private int mAchievementCompleteGemAward = 0;

    // Level up gem award
    private int mLevelUpGemAward = 0;

    Stage m_stage;
    int m_targetStars;
    /**
     * Target for the current stage: the distance, then the star count, then stars times the boost
     * multiplier. m_animatedScore counts toward it, while m_totalScore keeps the running sum shown
     * as the score.
     */
    int m_targetScore;
    int m_totalScore;
    int m_targetGems;
    int m_animatedGems;
    int m_animatedScore;
    /**
     * Frames left before the next multiplier icon is checked; 20 frames at 30 ms is roughly 0.6 s
     * per icon.
     */
    int m_iconDisplayDelay;
    /**
     * Set by setFinish; every runnable checks it before re-posting.
     */
    boolean m_finished;
    /**
     * Once set, the score runnable skips its work and stops re-posting.
     */
    boolean m_finalScorePosted;

    /**
     * Per-frame gem step, computed in startPostFinishAnimations before the gem count-up starts.
     */
    int m_inc;
    private TextView  m_levelNumButton;
    ProgressBar mLevelProgress;
    private int m_targetDist;
    private int m_initialGemsValue;

    /**
     * XP bar state for animateXpRunnable: start value, end value and per-frame step, all measured
     * from the current level's threshold.
     */
    int m_animateBarCurrentXp;
    int m_animateBarMaxXp;
    int m_animateBarIncrementsXp;

    public RunningGameResults(RunningInGameActivity activity, int wordCompleteGemAward,
                              int achievementCompleteGemAward, int levelUpGemAward, int wichRound) {

        mWordCompleteGemAward = wordCompleteGemAward;
        mAchievementCompleteGemAward = achievementCompleteGemAward;
        mLevelUpGemAward = levelUpGemAward;

        mXPValueTextView = (TextView) activity.findViewById(R.id.game_result_xp_value);
        mCurrentRound = (TextView) activity.findViewById(R.id.game_result_current_round);
        // The round label is capped at 3, so round 4 or later still shows round 3.
        mCurrentRound.setText(String.format(AppContext.getInstance().getString(R.string.RoundNumber), Math.min(wichRound,3)));

        m_distView = (TextView) activity.findViewById(R.id.game_result_distance_value);
        m_distView.setText(String.valueOf(0));

        m_scoreView = (TextView) activity.findViewById(R.id.game_result_score_value);
        m_scoreView.setText(String.valueOf(0));

        m_starsView = (TextView) activity.findViewById(R.id.game_result_stars_value);
        m_starsView.setText(String.valueOf(0));

        m_xpToNextLevelView = (TextView) activity.findViewById(R.id.game_result_xp_next_level);

        m_starXVal1View = (ImageView) activity.findViewById(R.id.game_results_x_value_1);
        // Multiplier icons stay hidden until the score runnable reaches their stage.
        m_starXVal1View.setVisibility(View.INVISIBLE);
        m_starXVal2View = (ImageView) activity.findViewById(R.id.game_results_x_value_2);
        m_starXVal2View.setVisibility(View.INVISIBLE);
        m_starXVal3View = (ImageView) activity.findViewById(R.id.game_results_x_value_3);
        m_starXVal3View.setVisibility(View.INVISIBLE);

        m_coinAmountView = (TextView) activity.findViewById(R.id.game_results_coin_amount);
        mCoinRewardView = (TextView) activity.findViewById(R.id.game_result_reward_value);

        // Array order sets fly-in order, since icon i starts after i * 200 ms.
        m_coinRewardIconView[0] = (ImageView) activity.findViewById(R.id.game_result_coin_icon_3);
        m_coinRewardIconView[1] = (ImageView) activity.findViewById(R.id.game_result_coin_icon_4);
        m_coinRewardIconView[2] = (ImageView) activity.findViewById(R.id.game_result_coin_icon_5);
        m_coinRewardIconView[3] = (ImageView) activity.findViewById(R.id.game_result_coin_icon_6);
        m_coinRewardIconView[4] = (ImageView) activity.findViewById(R.id.game_result_coin_icon_7);

        m_levelNumButton = (TextView) activity.findViewById(R.id.game_result_level_number);
        mLevelProgress = (ProgressBar) activity.findViewById(R.id.game_result_level_progress);

        // set the default level, XP, and XP-bar progress
        setCurrentXPLevel(activity);
    }

    public void setWordCompleteGemAward(int gemAward) {
        mWordCompleteGemAward = gemAward;
    }

    public void setAchievementCompleteGemAward(int gemAward) {
        mAchievementCompleteGemAward = gemAward;
    }

    public void setLevelUpGemAward(int gemAward) {
        mLevelUpGemAward = gemAward;
    }

    public void prepForAnimations(int xpGained) {
        // Gem award is the round salary plus the level-up, achievement and word-complete awards,
        // so those setters only count if they are called before this.
        m_gemAward = getGemAwardForRound();

        m_gemAward += mLevelUpGemAward;

        m_gemAward += mAchievementCompleteGemAward;

        m_gemAward += mWordCompleteGemAward;

        mCoinRewardView.setText(String.valueOf(m_gemAward));
        mXPValueTextView.setText(AppContext.getInstance().getString(R.string.word_complete_dialog_reward_xp, xpGained));

        m_targetStars = RunningInGameJNI.getPlayerStars();
        m_targetDist = RunningInGameJNI.getPlayerDistance();
        // The score stage starts with the distance as its target, and both counters start from
        // zero.
        m_targetScore = m_targetDist;
        m_animatedScore = 0;
        m_totalScore = 0;

        // the gem count animation starts from the value set before the round
        m_animatedGems = m_initialGemsValue;

        m_coinAmountView.setText(NumberFormat.getInstance().format(m_animatedGems));
        // Gem target is the pre-round total plus the award, e.g. 1,000 + 50 = 1,050;
        // getTotalGemsAfterRound returns it.
        m_targetGems = m_animatedGems + m_gemAward;

        // Arms updateGameScoreRunnable to begin in the distance stage with both stop flags
        // cleared.
        m_stage = Stage.AnimDist;
        m_finished = false;
        m_finalScorePosted = false;
        m_iconDisplayDelay = 0;
    }

    protected void setCurrentXPLevel(RunningInGameActivity activity) {
        // Shows the level, the XP bar and the XP-to-next-level text from the user's stored XP;
        // nothing changes when there is no current user.
        WFUser user = ServiceLocator.getUserManager().getCurrentUser();
        if (user != null) {
            List<String> thresholds = RunningConfig.getLevelXPThresholds();
            int currentPlayerXP = (int)user.getXp();
            int howManyXPtoGetToNextLevel = 1;
            int currentLevel = (int)user.getLevel();
            int nextLevel = currentLevel + 1;
            int nextLevelXP = 1;
            int currentLevelXP = 0;

            // thresholds holds the cumulative XP for each level, indexed by level. E.g. at level
            // 3, with 500 at index 3, 900 at index 4 and 650 XP, the bar gets max 400 and progress
            // 150, and the text shows 250 XP to level 4.
            if (currentLevel < thresholds.size()) {
                currentLevelXP = Integer.valueOf(thresholds.get(currentLevel));
            }
            if (nextLevel < thresholds.size()) {
                nextLevelXP = Integer.valueOf(thresholds.get(nextLevel));
                howManyXPtoGetToNextLevel = nextLevelXP - currentPlayerXP;
            } else {
                // User is already at max level
                nextLevelXP = howManyXPtoGetToNextLevel = 0;
                // At the top level the text shows 0 XP needed and the current level as the next
                // one.
                nextLevel = currentLevel;
            }

            m_levelNumButton.setText(String.valueOf(currentLevel));
            // Bar range covers only the current level's span, so progress is the XP above the
            // current threshold.
            mLevelProgress.setMax(nextLevelXP - currentLevelXP);
            mLevelProgress.setProgress(currentPlayerXP - currentLevelXP);
            m_xpToNextLevelView.setText(activity.getString(R.string.EndofTurnToLevel, howManyXPtoGetToNextLevel, nextLevel));
        }
    }

    public void startPreFinishAnimations() {
        // Starts the score count-up; prepForAnimations must already have set its targets and
        // stage.
        ThreadManager.runOnUiThreadDelayed(updateGameScoreRunnable, ANIMATION_FRAME_DELAY_MILLIS);
    }

    private Runnable updateGameScoreRunnable = new Runnable() {
        public void run() {
            // Session is fetched each frame. While it or its game state is null, the star stages
            // don't advance and the loop keeps re-posting.
            RWFGameSession session = ServiceLocator.getInstance().getCurrentSession();

            if (!m_finalScorePosted) {
                // One step shared by every stage: the target divided by 60, with a floor of 1.
                // E.g. a distance of 1,200 gives 20 per frame over 60 frames. In the icon stages
                // the counter already equals its target, so nothing is added.
                if(m_animatedScore < m_targetScore) {
                    int inc  = m_targetScore / 60;  // spread over 60 frames
                    if(inc == 0) inc = 1;

                    m_animatedScore += inc;
                    m_totalScore += inc;

                    // Overshoot is removed from both counters so the score total stays exact. E.g.
                    // with target 125 and step 2, the counter reaches 126, then both counters drop
                    // back by 1.
                    if(m_animatedScore > m_targetScore) {
                        m_totalScore -= m_animatedScore - m_targetScore;
                        m_animatedScore = m_targetScore;
                    }
                }

                if(m_stage == Stage.AnimDist) {
                    m_distView.setText(NumberFormat.getInstance().format(m_animatedScore));
                    m_scoreView.setText(NumberFormat.getInstance().format(m_totalScore));

                    // With no stars, the star and multiplier stages are skipped. Otherwise the
                    // counter restarts at 0 with the star count as its target, while m_totalScore
                    // keeps adding.
                    if(m_animatedScore >= m_targetScore) {
                        if(m_targetStars > 0) {
                            m_animatedScore = 0;
                            m_targetScore = m_targetStars;
                            m_stage = Stage.AnimStars;
                        }
                        else {
                            m_stage = Stage.AnimFinish;
                        }
                    }
                }
                else if(m_stage == Stage.AnimStars) {
                    m_starsView.setText(NumberFormat.getInstance().format(m_animatedScore));
                    m_scoreView.setText(NumberFormat.getInstance().format(m_totalScore));

                    if(m_animatedScore >= m_targetScore && (session != null) && (session.getGameState() != null)) {
                        // Icon 0 decides whether any multiplier is shown; a null icon ends the
                        // animation at the plain star count.
                        Drawable icon = session.getGameState().getBoostManager().getStarXIcon(0);

                        if(icon == null) {
                            m_stage = Stage.AnimFinish;
                        } else {
                            m_stage = Stage.DispXValue1;
                            m_starXVal1View.setVisibility(View.VISIBLE);
                            m_starXVal1View.setImageDrawable(icon);
                            m_iconDisplayDelay = 20;
                        }
                    }
                }
                else if(m_stage == Stage.DispXValue1) {
                    --m_iconDisplayDelay;
                    if(m_iconDisplayDelay <= 0 && (session != null) && (session.getGameState() != null)) {
                        Drawable icon = session.getGameState().getBoostManager().getStarXIcon(1);

                        // Without a next icon, the target rises to stars times multiplier and the
                        // counter carries on from the star count. E.g. 10 stars at x3 counts from
                        // 10 to 30 and adds 20 more to the score.
                        if(icon == null) {
                            m_stage = Stage.AnimStarXValue;
                            m_targetScore = m_targetStars * RunningInGameJNI.boostMgrGetStarMultiplier();
                        }
                        else {
                            m_stage = Stage.DispXValue2;
                            m_starXVal2View.setVisibility(View.VISIBLE);
                            m_starXVal2View.setImageDrawable(icon);
                            m_iconDisplayDelay = 20;
                        }
                    }
                }
                else if(m_stage == Stage.DispXValue2) {
                    --m_iconDisplayDelay;
                    if(m_iconDisplayDelay <= 0 && (session != null) && (session.getGameState() != null)) {
                        Drawable icon = session.getGameState().getBoostManager().getStarXIcon(2);

                        if(icon == null) {
                            m_stage = Stage.AnimStarXValue;
                            m_targetScore = m_targetStars * RunningInGameJNI.boostMgrGetStarMultiplier();
                        }
                        else {
                            m_stage = Stage.DispXValue3;
                            m_starXVal3View.setVisibility(View.VISIBLE);
                            m_starXVal3View.setImageDrawable(icon);
                            m_iconDisplayDelay = 20;
                        }
                    }
                }
                else if(m_stage == Stage.DispXValue3) {
                    --m_iconDisplayDelay;
                    // The third stage looks up no further icon, so it waits only on the delay.
                    if(m_iconDisplayDelay <= 0) {
                        m_stage = Stage.AnimStarXValue;
                        m_targetScore = m_targetStars * RunningInGameJNI.boostMgrGetStarMultiplier();
                    }
                }
                else if(m_stage == Stage.AnimStarXValue) {
                    m_starsView.setText(NumberFormat.getInstance().format(m_animatedScore));
                    m_scoreView.setText(NumberFormat.getInstance().format(m_totalScore));
                    // Same text views as AnimStars, now counting toward the multiplied star total.
                    if(m_animatedScore >= m_targetScore) {
                        m_stage = Stage.AnimFinish;
                    }
                }
            }

            // The loop ends at AnimFinish or once either stop flag is set.
            if( (m_stage != Stage.AnimFinish) && !m_finished && !m_finalScorePosted) {
                ThreadManager.runOnUiThreadDelayed(this, ANIMATION_FRAME_DELAY_MILLIS);
            }
        }
    };

    protected int getPlayerCoinCount() {
        return (int)ServiceLocator.getPlayerProgress().getCoins();
    }

    /**
     * Salary comes from RunningConfig.getCoinSalary(), indexed by round number. It is 0 when there
     * is no user or when the run fell short of the distance threshold; users below level 5 are
     * held to the beginner threshold and others to the advanced one.
     */
    protected int getGemAwardForRound() {
        int round = RunningInGameJNI.getWhichRound();
        int distance = RunningInGameJNI.getPlayerDistance();
        WFUser user = ServiceLocator.getUserManager().getCurrentUser();
        int gemAward = 0;
        if (user != null) {
            gemAward = RunningConfig.getCoinSalary().get(round);
            int levelTier = ((int) user.getLevel() < 5) ? RunningConfig.getRewardDistanceThresholdBeginner() : RunningConfig.getRewardDistanceThresholdAdvanced();
            if (distance < levelTier) gemAward = 0;
        }
        return gemAward;
    }

    protected void startGemsCountAnimation() {
        ThreadManager.runOnUiThreadDelayed(animateGemCountRunnable, ANIMATION_FRAME_DELAY_MILLIS);
    }

    private Runnable animateGemCountRunnable = new Runnable() {
        public void run() {
            // With no award nothing is counted or shown. Otherwise the total climbs by m_inc and
            // is clamped at m_targetGems.
            if(m_gemAward > 0) {
                if(m_animatedGems < m_targetGems) {
                    m_animatedGems += m_inc;
                    if(m_animatedGems > m_targetGems) {
                        m_animatedGems = m_targetGems;
                    }
                }
                m_coinAmountView.setText(NumberFormat.getInstance().format(m_animatedGems));
            }

            // E.g. 50 gems on top of 1,000 with m_inc 6 takes nine frames, the last one clamped to
            // 1,050.
            if((m_gemAward > 0) && (m_animatedGems < m_targetGems)) {
                if(!m_finished) {
                    ThreadManager.runOnUiThreadDelayed(this, ANIMATION_FRAME_DELAY_MILLIS);
                }
            }
        }
    };

    // animate the XP bar
    protected void startXpAnimation(int xpGained) {
        // Treats user.getXp() as the total before xpGained, so the bar moves from the stored XP to
        // the stored XP plus the gain.
        WFUser user = ServiceLocator.getUserManager().getCurrentUser();
        if (user != null) {
            List<String> thresholds = RunningConfig.getLevelXPThresholds();
            int currentLevel = (int) user.getLevel();
            int nextLevel = (currentLevel + 1);
            int currentLevelXpThreshold = 0;
            // get the XP total to reach current level from the configurtion
            if (currentLevel < thresholds.size()) {
                currentLevelXpThreshold = Integer.valueOf(thresholds.get(currentLevel));
            }

            // get the XP total to reach next level from the configuration
            int nextLevelXpThreshold = Integer.MAX_VALUE;
            // At the top level the end stays at Integer.MAX_VALUE, so the bar is in effect
            // uncapped.
            if (nextLevel < thresholds.size()) {
                nextLevelXpThreshold = Integer.valueOf(thresholds.get(nextLevel));
            }

            // define the range of the progress bar
            int barMin = 0;
            // The end value is capped at barMax, so a level-up fills the bar to full rather than
            // wrapping into the next level.
            int barMax = nextLevelXpThreshold - currentLevelXpThreshold;

            // initialize the current progress bar value
            m_animateBarCurrentXp = Math.max(barMin, (int)(user.getXp()) - currentLevelXpThreshold);

            // define the new progress bar value based on the XP gained
            m_animateBarMaxXp = Math.min(barMax, (int)(user.getXp()) + xpGained - currentLevelXpThreshold);

            // determine how much we need to increment each loop to have a full effect animation
            m_animateBarIncrementsXp = xpGained / ANIMATE_GEM_RESULT_FRAMES;
            // E.g. a gain of 100 XP gives a step of 12, so moving from 150 to 250 takes nine
            // frames, the last one clamped. Gains under 8 use a step of 1.
            if (m_animateBarIncrementsXp <= 0) m_animateBarIncrementsXp = 1;

            // set the progress values
            mLevelProgress.setMax(barMax);
            mLevelProgress.setProgress(m_animateBarCurrentXp);

            ThreadManager.runOnUiThreadDelayed(animateXpRunnable, ANIMATION_FRAME_DELAY_MILLIS);
        }
    }

    private Runnable animateXpRunnable = new Runnable() {
        public void run() {
            // increment the progress bar current value by the value computed in startXpAnimation
            m_animateBarCurrentXp += m_animateBarIncrementsXp;

            // if we go over the max boundary, set it to the max boundary
            if(m_animateBarCurrentXp > m_animateBarMaxXp) {
                m_animateBarCurrentXp = m_animateBarMaxXp;
            }

            mLevelProgress.setProgress(m_animateBarCurrentXp);

            // Stops at the end value, or once setFinish has run.
            if(m_animateBarCurrentXp < m_animateBarMaxXp ) {
                if(!m_finished) {
                    ThreadManager.runOnUiThreadDelayed(this, ANIMATION_FRAME_DELAY_MILLIS);
                }
            }
        }
    };

    public void startPostFinishAnimations(int xpGained, RunningInGameActivity activity) {
        // Ignored after setFinish, because by then the icon views have been nulled.
        if(!m_finished) {
            setFinalScoreOnFinishButton();
            // Makes the score runnable stop at its next frame, so the final values just written
            // are not overwritten.
            m_finalScorePosted = true;

            if( (m_gemAward > 0) && (m_coinRewardIconView != null) ) {
                //The fly to score destination
                int x = m_coinAmountView.getLeft();
                // Destination is the coin total's top-left corner, moved down by 7 dp.
                int y = m_coinAmountView.getTop() + ViewAnimUtils.dpToPx(AppContext.getInstance(),7);

                //Fly to destination
                for (int counter = 0; counter < 5; counter++) {
                    int origX = m_coinRewardIconView[counter].getLeft();
                    int origY = m_coinRewardIconView[counter].getTop();

                    // Absolute pixel offsets from each icon's own position to the destination.
                    // fillAfter keeps each icon there after its 1 s move, and each icon starts 200
                    // ms after the one before it.
                    m_coinFlyAnim[counter] = new TranslateAnimation(0, 0, 0, x - origX, 0, 0, 0, y - origY);
                    m_coinFlyAnim[counter].setDuration(1000);
                    m_coinFlyAnim[counter].setFillAfter(true);
                    m_coinFlyAnim[counter].setStartOffset(counter * 200);
                    m_coinRewardIconView[counter].startAnimation(m_coinFlyAnim[counter]);
                }

                // Gem step splits the remaining gap over 8 frames, with a floor of 1.
                m_inc = (int)((m_targetGems - m_animatedGems) / (float)ANIMATE_GEM_RESULT_FRAMES);
                if(m_inc <= 0) m_inc = 1;

                startGemsCountAnimation();
            }

            // The XP bar animates even when there is no gem award.
            startXpAnimation(xpGained);
        }
    }
    protected void setFinalScoreOnFinishButton() {

        // Final values are read straight from RunningInGameJNI rather than from the animated
        // counters, so they are exact even when the count-up was cut short.
        int distanceScore = RunningInGameJNI.getPlayerDistance();

        int starScore = RunningInGameJNI.getPlayerStars() * RunningInGameJNI.boostMgrGetStarMultiplier();
        int finalScore = RunningInGameJNI.getPlayerScore();
        m_starsView.setText(NumberFormat.getInstance().format(starScore));
        m_scoreView.setText(NumberFormat.getInstance().format(finalScore));

        m_distView.setText(NumberFormat.getInstance().format(distanceScore));
    }

    public void setFinish() {
        // Stops every runnable from re-posting and makes later startPostFinishAnimations calls do
        // nothing.
        m_finished = true;

        // release the coin animations and icon views
        for(int i = 0; i < 5; i++) {
            m_coinFlyAnim[i] = null;
            m_coinRewardIconView[i] = null;
        }
    }

    /**
     * Only takes effect if called before prepForAnimations, which copies this value into the gem
     * counter.
     */
    public void setInitialGemsAnimateValue(int value){
        m_initialGemsValue = value;
    }

    public int getTotalGemsAfterRound()
    {
        // Meaningful only after prepForAnimations has computed the target.
        return m_targetGems;
    }

}
