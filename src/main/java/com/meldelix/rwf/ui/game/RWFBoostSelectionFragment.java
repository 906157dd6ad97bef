/*
 * Drives the pre-run boost slot machine: three reels (ViewFlippers) pick three boosts from
 * RWFBoostManager, each boost can then be upgraded, and the player either spins again or starts
 * the running game. onCreateView binds the per-slot views into parallel arrays indexed 0 to 2 and
 * ends with refreshView, which redraws the whole screen from the manager's state, so reopening the
 * screen after a spin shows the same boosts. A spin runs through startSpin, which posts one
 * BoostSlotAnimator per reel; animateSlotSpin advances a reel by one face, revealBoost fades in a
 * boost panel and showRunButtons restores the controls. The gamelist listeners reach these private
 * steps through the static accessors, and launchRunningGame finishes the host activity with result
 * 50001.
 */
package com.meldelix.rwf.ui.game;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.meldelix.gamelist.BaseFragment;
import com.meldelix.gamelist.BoostRespinClickListener;
import com.meldelix.gamelist.BoostSlotAnimator;
import com.meldelix.gamelist.BoostSpinClickListener;
import com.meldelix.gamelist.BoostUpgradeClickListener;
import com.meldelix.gamelist.ServiceLocator;
import com.meldelix.gamelist.RWFAudioManager;
import com.meldelix.gamelist.RunningConfig;
import com.meldelix.gamelist.Analytics;
import com.meldelix.gamelist.ServiceLocator;
import com.meldelix.gamelist.SlotViewHolder;
import com.meldelix.rwf.datamodel.RWFBoostManager;
import com.meldelix.rwf.googleplay.R;
import com.meldelix.rwf.runningx.RunningInGameActivity;
import com.meldelix.rwf.runningx.RunningInGameJNI;
import com.meldelix.wfframework.datamodel.WFUser;
import com.meldelix.wfframework.ui.widget.TransformedTextView;

import java.util.List;

public class RWFBoostSelectionFragment extends BaseFragment {

    /**
     * All three upgrade buttons share this one instance; each button carries its boost index as a
     * tag, set in onCreateView.
     */
    private final View.OnClickListener upgradeClickListener = new BoostUpgradeClickListener(this);

    /**
     * Static accessors for the click listeners and the slot animator in gamelist, which drive this
     * screen from outside.
     */
    public static RWFBoostManager getBoostManager(RWFBoostSelectionFragment fragment) {
        return fragment.boostManager;
    }

    public static TextView getSpinCost(RWFBoostSelectionFragment fragment) {
        return fragment.spinCost;
    }

    public static TextView getSpinAgainCost(RWFBoostSelectionFragment fragment) {
        return fragment.spinAgainCost;
    }

    public static Button getSkipSpinAgainButton(RWFBoostSelectionFragment fragment) {
        return fragment.skipSpinAgainButton;
    }

    public static ViewFlipper[] getSlotFlippers(RWFBoostSelectionFragment fragment) {
        return fragment.slotFlippers;
    }

    public static void performSpin(RWFBoostSelectionFragment fragment) {
        fragment.startSpin();
    }

    public static void startGameActivity(RWFBoostSelectionFragment fragment) {
        fragment.launchRunningGame();
    }

    public static void trackUpgradeSpending(RWFBoostSelectionFragment fragment) {
        fragment.trackUpgradeSpend();
    }

    public static void refreshBoostSlot(RWFBoostSelectionFragment fragment, int boostIndex) {
        fragment.updateBoostDescription(boostIndex);
    }

    public static void updateUpgradeState(RWFBoostSelectionFragment fragment, int boostIndex) {
        fragment.updateUpgradeState(boostIndex);
    }

    public static void showPostSpinButtons(RWFBoostSelectionFragment fragment) {
        fragment.showRunButtons();
    }

    public static void animateSlotSpin(RWFBoostSelectionFragment fragment, ViewFlipper slotFlipper, BoostSlotAnimator animator) {
        fragment.animateSlotSpin(slotFlipper, animator);
    }

    private RWFBoostManager boostManager;

    private TextView title;
    private View dividerOne;
    private View dividerTwo;
    private Button spinRunButton;
    private Button skipSpinAgainButton;
    private View spinIntro;
    private TextView spinAgainCost;
    private TextView spinCost;

    /**
     * Parallel per-slot arrays indexed by boost slot 0 to 2; checkImages holds two check marks per
     * slot, at 2*i for the first upgrade and at 2*i+1 for the second.
     */
    private final View[] containers = new View[3];
    private final ViewFlipper[] slotFlippers = new ViewFlipper[3];
    private final TextView[] descriptionViews = new TextView[3];
    private final Button[] upgradeButtons = new Button[3];
    private final TextView[] upgradeCostViews = new TextView[3];
    private final TransformedTextView[] fullyUpgradedViews = new TransformedTextView[3];
    private final ImageView[] checkImages = new ImageView[3 * 2];

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent,
            Bundle savedInstance) {

        // Stays null when there is no current session or game state, so the fragment then has no
        // view and none of the fields below are bound; every other method needs them, so those
        // methods must only run after a successful inflate.
        View boostFragmentView = null;
        if (ServiceLocator.getInstance().getCurrentSession() != null && ServiceLocator.getInstance().getCurrentSession().getGameState()!= null) {
            boostFragmentView = inflater.inflate(R.layout.boost_select_fragment, parent, false);
            boostManager = ServiceLocator.getInstance().getCurrentSession().getGameState().getBoostManager();
            title = (TextView) boostFragmentView.findViewById(R.id.boost_title);
            dividerOne = boostFragmentView.findViewById(R.id.boost_divider_one);
            dividerTwo = boostFragmentView.findViewById(R.id.boost_divider_two);
            spinIntro = boostFragmentView.findViewById(R.id.boost_spin_intro);
            spinAgainCost = (TextView) boostFragmentView.findViewById(R.id.boost_spin_again_cost);
            spinCost = (TextView) boostFragmentView.findViewById(R.id.boost_spin_cost);
            spinCost.setText(String.valueOf(boostManager.getSpinCost()));
            containers[0] = boostFragmentView.findViewById(R.id.boost_one_container);
            containers[1] = boostFragmentView.findViewById(R.id.boost_two_container);
            containers[2] = boostFragmentView.findViewById(R.id.boost_three_container);
            slotFlippers[0] = (ViewFlipper) boostFragmentView.findViewById(R.id.boost_slot_one);
            slotFlippers[1] = (ViewFlipper) boostFragmentView.findViewById(R.id.boost_slot_two);
            slotFlippers[2] = (ViewFlipper) boostFragmentView.findViewById(R.id.boost_slot_three);
            for (int i = 0; i < containers.length; i++) {
                View boostContainer = containers[i];
                descriptionViews[i] = (TextView) boostContainer.findViewById(R.id.boost_description);
                upgradeButtons[i] = (Button) boostContainer.findViewById(R.id.boost_upgrade_button);
                // The button and the cost label both start with the next upgrade cost;
                // updateBoostDescription later replaces the button text with getUpgradeButtonText.
                upgradeButtons[i].setText(String.valueOf(boostManager.getNextUpgradeCost(i)));
                upgradeButtons[i].setTag(i);
                upgradeButtons[i].setOnClickListener(upgradeClickListener);
                upgradeCostViews[i] = (TextView) boostContainer.findViewById(R.id.boost_upgrade_cost);
                upgradeCostViews[i].setText(String.valueOf(boostManager.getNextUpgradeCost(i)));
                fullyUpgradedViews[i] = (TransformedTextView) boostContainer.findViewById(R.id.boost_fully_upgraded);
                checkImages[2 * i] = (ImageView) boostContainer.findViewById(R.id.boost_container_check_1);
                checkImages[2 * i + 1] = (ImageView) boostContainer.findViewById(R.id.boost_container_check_2);
                LinearLayout container = (LinearLayout) boostContainer.findViewById(R.id.boost_container);
                // Raises the inner LinearLayout above its siblings in the drawing order of its
                // parent.
                container.bringToFront();
            }
            spinRunButton = (Button) boostFragmentView.findViewById(R.id.boost_spin_run_button);
            spinRunButton.setOnClickListener(new BoostSpinClickListener(this));
            skipSpinAgainButton = (Button) boostFragmentView.findViewById(R.id.boost_skip_spin_again_button);
            skipSpinAgainButton.setOnClickListener(new BoostRespinClickListener(this));
            // Runs last because it touches every view bound above.
            refreshView();
        }
        return boostFragmentView;
    }

    /**
     * Picks one of three looks for a boost panel. isFirstUpgraded is tested first, so when it
     * holds the panel shows one check and keeps the button with the next cost; only otherwise does
     * isSecondUpgraded show both checks, hide the button and cost, and show the fully upgraded
     * label; with neither, both checks are hidden. INVISIBLE rather than GONE keeps the panel
     * layout from shifting.
     */
    private void updateUpgradeState(int index) {
        if (boostManager.isFirstUpgraded(index)) {
            checkImages[2 * index].setVisibility(View.VISIBLE);
            checkImages[2 * index + 1].setVisibility(View.INVISIBLE);
            upgradeButtons[index].setVisibility(View.VISIBLE);
            upgradeCostViews[index].setVisibility(View.VISIBLE);
            upgradeCostViews[index].setText(String.valueOf(boostManager.getNextUpgradeCost(index)));
            fullyUpgradedViews[index].setVisibility(View.INVISIBLE);
        } else if (boostManager.isSecondUpgraded(index)) {
            checkImages[2 * index].setVisibility(View.VISIBLE);
            checkImages[2 * index + 1].setVisibility(View.VISIBLE);
            upgradeButtons[index].setVisibility(View.INVISIBLE);
            upgradeCostViews[index].setVisibility(View.INVISIBLE);
            fullyUpgradedViews[index].setVisibility(View.VISIBLE);
        } else {
            checkImages[2 * index].setVisibility(View.INVISIBLE);
            checkImages[2 * index + 1].setVisibility(View.INVISIBLE);
            upgradeButtons[index].setVisibility(View.VISIBLE);
            upgradeCostViews[index].setVisibility(View.VISIBLE);
            fullyUpgradedViews[index].setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Hides every control and panel, lets the manager pick the boosts, and saves the game state at
     * once, before any animation runs, so the result is stored even if the screen goes away
     * mid-spin. The returned list needs one entry per flipper, since boosts.get(slotIndex) runs
     * for each of the three reels.
     */
    private void startSpin() {
        this.spinIntro.setVisibility(View.GONE);
        this.skipSpinAgainButton.setVisibility(View.GONE);
        this.spinAgainCost.setVisibility(View.GONE);
        this.spinRunButton.setVisibility(View.GONE);
        this.title.setVisibility(View.INVISIBLE);
        this.dividerOne.setVisibility(View.INVISIBLE);
        this.dividerTwo.setVisibility(View.INVISIBLE);
        for (View container : containers) {
            container.setVisibility(View.INVISIBLE);
        }
        List<RWFBoostManager.Boost> boosts = boostManager.spin();
        ServiceLocator.getInstance().getCurrentSession().saveGameState();
        // Panels are filled while they are still invisible, so they already hold the new text when
        // revealBoost fades them in.
        updateBoostDescriptions(boosts);
        RWFAudioManager.getInstance().playSound("MenuSlotMachineSpin");
        int slotIndex = 0;
        for (ViewFlipper slotView : slotFlippers) {
            TextView valueView = (TextView) slotView.getCurrentView().findViewById(R.id.boost_value);
            // Hides the value overlay that updateBoostDescriptions has just set on the current
            // face, so no value shows while the reel turns.
            valueView.setVisibility(View.INVISIBLE);
            // Each later reel gets three more steps: 15, 18 and 21 for slots 0, 1 and 2.
            final int spinSteps = 15 + 3 * slotIndex;
            final int delayMs = 50;
            int slotToTriggerAnimationPlatform = 5;
            final BoostSlotAnimator slotToTriggerAnimator = new BoostSlotAnimator(this, slotView, spinSteps, delayMs,
                    slotToTriggerAnimationPlatform, slotIndex, boosts.get(slotIndex));
            // Each reel starts 100 ms after the spin; new Handler() binds to the calling thread's
            // Looper, so the animator runs on the same thread as this call.
            new Handler().postDelayed(slotToTriggerAnimator, 100);
            slotIndex++;
        }
    }

    /**
     * Does nothing once the fragment is detached and getActivity() returns null. Otherwise it
     * starts the run with the first-time flag cleared, sets result 50001 and finishes the host
     * activity; RWFGameScoreActivity finishes itself when its request 10001 comes back with that
     * result.
     */
    private void launchRunningGame() {
        Activity activity = getActivity();
        if (activity != null) {
            Intent startGameIntent = new Intent(activity, RunningInGameActivity.class);
            startGameIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startGameIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            RunningInGameJNI.setFtue(false);
            startActivity(startGameIntent);
            activity.setResult(50001);
            activity.finish();
        }
    }

    /**
     * Restores the controls that startSpin hid, now labelled Spin Again and Run; the spin intro,
     * the dividers and the panels are left to refreshView and revealBoost.
     */
    private void showRunButtons() {
        skipSpinAgainButton.setVisibility(View.VISIBLE);
        spinAgainCost.setVisibility(View.VISIBLE);
        spinRunButton.setVisibility(View.VISIBLE);
        title.setVisibility(View.VISIBLE);
        skipSpinAgainButton.setText(getStringResource(R.string.BoostSpinAgain));
        spinRunButton.setText(getStringResource(R.string.BoostRun));
    }

    /**
     * Advances one reel by one face. Each call lengthens the slide by spinSteps, so the reel slows
     * down as it goes: if delayMs starts at 50 and spinSteps is 15, successive slides last 65, 80
     * and 95 ms, and so on.
     */
    private void animateSlotSpin(ViewFlipper slotFlipper, BoostSlotAnimator animator) {
        animator.ticksRemaining--;
        animator.delayMs += animator.spinSteps;
        // newIn is installed as the out animation and oldOut as the in animation, so the incoming
        // face slides from -1 to 0 parent heights while the outgoing face slides from 0 to 1, and
        // the reel turns downward.
        Animation newIn = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 1);
        Animation oldOut = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, -1, Animation.RELATIVE_TO_PARENT, 0);
        newIn.setDuration(animator.delayMs);
        oldOut.setDuration(animator.delayMs);
        slotFlipper.clearAnimation();
        slotFlipper.setInAnimation(oldOut);
        slotFlipper.setOutAnimation(newIn);
        // Steps backwards through the children and wraps from 0 to index 2, so the reel cycles
        // faces 2, 1, 0.
        if (slotFlipper.getDisplayedChild() == 0) {
            slotFlipper.setDisplayedChild(2);
        } else {
            slotFlipper.showPrevious();
        }
        View slotView = slotFlipper.getCurrentView();
        // On the last tick the face shows the boost the manager picked, or a blank image if that
        // boost is null; earlier ticks show a random boost image.
        if (animator.ticksRemaining == 0) {
            // The holder is created on first use and cached in the view tag, so later ticks reuse
            // it.
            if (slotView.getTag() == null) {
                slotView.setTag(new SlotViewHolder(this, slotView));
            }
            SlotViewHolder viewHolder = (SlotViewHolder) slotView.getTag();
            viewHolder.imageView.setImageDrawable(animator.boost == null ? null : animator.boost.mDrawable);
        } else {
            randomizeSlotImage(slotView);
        }
    }

    /**
     * Keeps drawing random boosts until one has a drawable, so a spinning face is never blank;
     * boosts whose mDrawable is null are skipped.
     */
    private void randomizeSlotImage(View slotView) {
        if (slotView.getTag() == null) {
            slotView.setTag(new SlotViewHolder(this, slotView));
        }
        SlotViewHolder viewHolder = (SlotViewHolder) slotView.getTag();
        boolean nonNullDrawable = false;
        while (!nonNullDrawable) {
            Drawable newDrawable = boostManager.randomBoost().mDrawable;
            if (newDrawable != null) {
                viewHolder.imageView.setImageDrawable(newDrawable);
                nonNullDrawable = true;
            }
        }
    }

    /**
     * Only the size of the list matters here: indexes 0 to size-1 are refreshed from the manager's
     * own state, so the list must not hold more than the three slots.
     */
    private void updateBoostDescriptions(List<RWFBoostManager.Boost> boosts) {
        int boostIndex = 0;
        for (RWFBoostManager.Boost boost : boosts) {
            updateBoostDescription(boostIndex);
            boostIndex++;
        }
    }

    /**
     * Fills a boost panel from the manager: its description, the upgrade button text, and the
     * value overlay on the reel's current face. The overlay shows only when the boost supports a
     * value; otherwise it is hidden and keeps its space.
     */
    private void updateBoostDescription(int boostIndex) {
        descriptionViews[boostIndex].setText(boostManager.getFormattedDescription(boostIndex));
        upgradeButtons[boostIndex].setText(boostManager.getUpgradeButtonText(boostIndex));
        TextView valueView = (TextView) slotFlippers[boostIndex].getCurrentView().findViewById(R.id.boost_value);
        if (boostManager.supportsDescriptionValue(boostIndex)) {
            valueView.setText(boostManager.getValueDisplay(boostIndex));
            valueView.setVisibility(View.VISIBLE);
        } else {
            valueView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Fades a boost panel in over 500 ms. The first divider appears with boost 0 and the second
     * with boost 1; boost 2 has no divider. One AlphaAnimation instance drives both the panel and
     * its divider.
     */
    public void revealBoost(int boostIndex) {
        containers[boostIndex].setVisibility(View.VISIBLE);
        AlphaAnimation alphaIn = new AlphaAnimation(0, 1);
        alphaIn.setDuration(500);
        containers[boostIndex].startAnimation(alphaIn);
        if (boostIndex == 0) {
            dividerOne.setVisibility(View.VISIBLE);
            dividerOne.startAnimation(alphaIn);
        } else if (boostIndex == 1) {
            dividerTwo.setVisibility(View.VISIBLE);
            dividerTwo.startAnimation(alphaIn);
        }
    }

    public void refreshView() {
        // Send the configuration values every time the boost selection screen is opened to make sure they are up-to-date.
        RunningConfig.pushConfigsToNative();

        // Tells running to update itself with the most recent configuration values so it'll be up-to-date.
        RunningInGameJNI.boostMgrUpdateWithConfigData();
        // After a spin, the chosen boosts, their upgrade states and their descriptions are shown;
        // before the first spin, the panels and dividers are hidden and every reel shows a
        // question mark.
        spinIntro.setVisibility(boostManager.hasSpun() ? View.GONE : View.VISIBLE);
        if (boostManager.hasSpun()) {
            spinCost.setVisibility(View.GONE);
            // Spinning again is offered only while no boost has been upgraded; INVISIBLE keeps the
            // button's space in the layout.
            skipSpinAgainButton.setVisibility(boostManager.hasUpgradedBoosts() ? View.INVISIBLE : View.VISIBLE);
            spinAgainCost.setVisibility(boostManager.hasUpgradedBoosts() ? View.INVISIBLE : View.VISIBLE);
            title.setVisibility(View.VISIBLE);
            int boostIndex = 0;
            for (ViewFlipper flipper : slotFlippers) {
                // getChildAt(getDisplayedChild()) is the face currently shown, the one
                // animateSlotSpin left in place when the spin ended.
                View view = flipper.getChildAt(flipper.getDisplayedChild());
                if (view.getTag() == null) {
                    view.setTag(new SlotViewHolder(this, view));
                }
                SlotViewHolder holder = (SlotViewHolder) view.getTag();
                holder.imageView.setImageDrawable(boostManager.getBoostDrawable(boostIndex));
                boostIndex++;
            }
            for (int i = 0; i < upgradeButtons.length; i++) {
                updateUpgradeState(i);
                updateBoostDescription(i);
            }
            skipSpinAgainButton.setText(getStringResource(R.string.BoostSpinAgain));
            spinRunButton.setText(getStringResource(R.string.BoostRun));
        } else {
            spinAgainCost.setVisibility(View.GONE);
            title.setVisibility(View.INVISIBLE);
            for (View container : containers) {
                container.setVisibility(View.INVISIBLE);
            }
            for (ViewFlipper slotView : slotFlippers) {
                View view = slotView.getCurrentView();
                if (view.getTag() == null) {
                    view.setTag(new SlotViewHolder(this, view));
                }
                SlotViewHolder holder = (SlotViewHolder) view.getTag();
                holder.imageView.setImageResource(R.drawable.boost_question_mark);
            }
            dividerOne.setVisibility(View.INVISIBLE);
            dividerTwo.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Reports one expenditure for each upgraded boost, with the coin balance after that spend.
     * Example: with 100 coins and upgrades costing 20 on boost 0 and 30 on boost 2, the balance is
     * rebuilt to 150, then the events report -20 at 130 and -30 at 100. With no user the starting
     * balance is 0.
     */
    private void trackUpgradeSpend() {
        WFUser user = ServiceLocator.getUserManager().getCurrentUser();
        long runningBalance = user != null ? user.getCoin() : 0;
        // Add back what the upgrades cost, then report each spend against the running balance
        for (int i = 0; i < containers.length; i++) {
            if (boostManager.isUpgraded(i)) {
                runningBalance = runningBalance + boostManager.getEffectiveUpgradeCost(i);
            }
        }
        for (int i = 0; i < containers.length; i++) {
            if (boostManager.isUpgraded(i)) {
                runningBalance = runningBalance - boostManager.getEffectiveUpgradeCost(i);
                String expendHierarchyLvl1 = "true_spend";
                String expendHierarchyLvl2 = "boost";
                // Level three separates a second upgrade from a first one.
                String expendHierarchyLvl3 = boostManager.isSecondUpgraded(i) ? "upgrade2" : "upgrade";
                String expendHierarchyLvl4 = String.valueOf(boostManager.getBoost(i));
                Analytics.getTracker().trackEvent("coins", null, Integer.toString(-1 * boostManager.getEffectiveUpgradeCost(i)),
                        Long.toString(runningBalance), "expenditure", expendHierarchyLvl1, expendHierarchyLvl2, expendHierarchyLvl3,
                        expendHierarchyLvl4, null, null, null, false);
            }
        }
    }
}
