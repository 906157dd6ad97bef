package com.meldelix.rwf.datamodel;

import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;

import com.google.repack.json.annotations.SerializedName;
import com.google.repack.json.internal.LinkedTreeMap;
import com.meldelix.gamelist.EventBus;
import com.meldelix.rwf.events.RWFPendingMoveSpendChange;
import com.meldelix.rwf.googleplay.R;
import com.meldelix.gamelist.GameManager;
import com.meldelix.gamelist.RunningConfig;
import com.meldelix.rwf.runningx.RunningInGameJNI;
import com.meldelix.gamelist.GsonProvider;
import com.meldelix.gamelist.ConfigManager;
import com.meldelix.wfframework.datamodel.WFAppConfig$ConfigValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Holds the boost slots for one pending move: up to NUMBER_BOOSTS picks per spin, an upgrade level
 * from 0 to 2 for each slot, and the spin count that drives the cost. reset() returns all of it to
 * the empty state.
 */
public class RWFBoostManager {
    private static final String LOG_TAG = RWFBoostManager.class.getSimpleName();

    // Constants
    public static final int NUMBER_BOOSTS = 3;
    private static final int UPGRADE_COST_DIFFERENTIAL = 50;
    private static final int SECOND_UPGRADE_COST_DIFFERENTIAL = 100;

    public static final int UPGRADE_STATE_INITIAL = 0;
    public static final int UPGRADE_STATE_UPGRADED_ONCE = 1;
    public static final int UPGRADE_STATE_UPGRADED_TWICE = 2;


    @SerializedName("numberOfSpins")
    private int mNumberOfSpins = 0;

    @SerializedName("totalProbabilityCount")
    private int mTotalProbabilityCount = 0;

    @SerializedName("selectedBoosts")
    private final List<RWFBoostManager$Boost> mSelectedBoosts = new ArrayList<RWFBoostManager$Boost>(NUMBER_BOOSTS);
    /**
     * Levels are boxed Integers, so reset() must fill every slot before any comparison unboxes
     * one. The constructor makes sure of this.
     */
    @SerializedName("upgradedBoosts")
    private final Integer[] mUpgradedBoosts = new Integer[NUMBER_BOOSTS];

    /**
     * Transient, so it is not saved with the state. The constructor rebuilds it from config.
     */
    private transient Map<RWFBoostManager$Boost, RWFBoostManager$BoostProbability> mBoostsProbability;

    /**
     * Only the first and second spins are recorded here. Later spins leave these lists unchanged.
     */
    @SerializedName("firstSpinBoosts")
    private final List<RWFBoostManager$Boost> mFirstSpinBoosts = new ArrayList<RWFBoostManager$Boost>(NUMBER_BOOSTS);

    @SerializedName("secondSpinBoosts")
    private final List<RWFBoostManager$Boost> mSecondSpinBoosts = new ArrayList<RWFBoostManager$Boost>(NUMBER_BOOSTS);

    /**
     * Transient like the probability map. playGame() rebuilds it.
     */
    @SerializedName("starIcons")
    private transient List<Drawable> mStarIcons = new ArrayList<Drawable>(NUMBER_BOOSTS);

    public RWFBoostManager() {
        initializeProbabilities();
        reset();
    }

    /**
     * Reads weights from config JSON keyed by each boost's mName. Each entry holds "p" (weight)
     * and "m" (per-spin cap) as integer strings. A boost with no config entry gets no map entry
     * and is never drawn. A missing or non-numeric "m" or "p" makes Integer.valueOf throw.
     */
    private void initializeProbabilities() {
        mTotalProbabilityCount = 0;
        mBoostsProbability = new HashMap<RWFBoostManager$Boost, RWFBoostManager$BoostProbability>();

        // Erasure makes this plain HashMap.class. The cast below assumes the inner maps come back
        // as LinkedTreeMap.
        Class<?> type = new HashMap<String, HashMap<String, String>>().getClass();
        String raw = RunningConfig.getBoostProbabilities();
        Map<String, LinkedTreeMap<String, String>> probabilities = (Map<String, LinkedTreeMap<String, String>>) GsonProvider.fromJson(raw, type);
        if (probabilities != null) {
            for (RWFBoostManager$Boost boost : RWFBoostManager$Boost.values()) {
                LinkedTreeMap<String, String> jsonProbability = probabilities.get(boost.mName);
                if (jsonProbability != null) {
                    int max = Integer.valueOf(jsonProbability.get("m"));
                    int probability = Integer.valueOf(jsonProbability.get("p"));
                    mTotalProbabilityCount += probability;
                    mBoostsProbability.put(boost, new RWFBoostManager$BoostProbability(this, probability, max));
                }
            }
        }
    }

    public boolean hasSpun() {
        return mNumberOfSpins > 0;
    }

    public int getNumSpins() {
        return mNumberOfSpins;
    }

    /**
     * Runs from the constructor and after each move. Clears spins, picks, recorded spins and star
     * icons, and sets every upgrade level to 0.
     */
    public void reset() {
        mNumberOfSpins = 0;
        mSelectedBoosts.clear();
        mFirstSpinBoosts.clear();
        mSecondSpinBoosts.clear();
        clearStarIcons();

        for (int i = 0; i < mUpgradedBoosts.length; i++) {
            mUpgradedBoosts[i] = UPGRADE_STATE_INITIAL;
        }
    }

    /**
     * Uniform over every constant, ignoring the configured weights and caps.
     */
    public RWFBoostManager$Boost randomBoostWhileSpinning() {
        Random random = new Random();
        int num = random.nextInt(RWFBoostManager$Boost.values().length);
        return RWFBoostManager$Boost.values()[num];
    }

    /**
     * Weighted draw: pick r in [0, total), then subtract each weight until r goes negative. With
     * weights 5, 3, 2 and r = 6, the first leaves 1 and the second leaves -2, so the second boost
     * wins. HashMap order varies, but each boost still wins with chance weight/total. Needs a
     * positive total, since Random.nextInt throws on 0, as when no boost has a configured weight.
     */
    public RWFBoostManager$Boost randomBoost() {
        RWFBoostManager$Boost result = null;
        Random random = new Random();
        int r = random.nextInt(mTotalProbabilityCount);
        for (RWFBoostManager$Boost boost : mBoostsProbability.keySet()) {
            r -= mBoostsProbability.get(boost).mProbability;
            if (r < 0) {
                result = boost;
                break;
            }
        }
        return result;
    }

    private int getBoostSelectCount(RWFBoostManager$Boost boost) {
        int count = 0;
        for (RWFBoostManager$Boost b : mSelectedBoosts) {
            if (b.mName.equalsIgnoreCase(boost.mName)) {
                count += 1;
            }
        }
        return count;
    }

    /**
     * Makes at most one draw per configured boost and keeps the first boost whose count in the
     * current pick is under its cap. Returns null when every draw lands on a capped boost, so a
     * slot can hold null.
     */
    private RWFBoostManager$Boost selectBoost() {
        RWFBoostManager$Boost boost = null;
        for (int i = 0; i < mBoostsProbability.size(); i++) {
            boost = randomBoost();
            if (getBoostSelectCount(boost) < mBoostsProbability.get(boost).mMax) {
                return boost;
            }
        }
        return null;
    }

    /**
     * Replaces the current picks, so caps apply within one spin only. The counter is raised before
     * the event is posted, so a listener reading getSpentAmount() sees this spin counted. Returns
     * the live list, not a copy.
     */
    public List<RWFBoostManager$Boost> spin() {
        mSelectedBoosts.clear();
        for (int i = 0; i < NUMBER_BOOSTS; i++) {
            mSelectedBoosts.add(selectBoost());
        }
        if (mNumberOfSpins == 0) {
            mFirstSpinBoosts.addAll(mSelectedBoosts);
        } else if (mNumberOfSpins == 1) {
            mSecondSpinBoosts.addAll(mSelectedBoosts);
        }
        mNumberOfSpins += 1;
        EventBus.getInstance().post(new RWFPendingMoveSpendChange());
        return mSelectedBoosts;
    }

    /**
     * Raises the slot one level, up to 2, and returns false at the cap. The level goes up before
     * the coin check and comes down again when the balance is negative, so a failed upgrade leaves
     * the slot as it was. Star boosts also change type at each level: Double becomes Triple, and
     * Triple becomes Quadruple. slot must be 0 to 2.
     */
    public boolean upgradeBoost(int slot) {
        if (mUpgradedBoosts[slot] < UPGRADE_STATE_UPGRADED_TWICE) {
            mUpgradedBoosts[slot]++;
            if ((int) GameManager.getPlayerData().getCoins() < 0) {
                EventBus.getInstance().post(new RWFPendingMoveSpendChange());
                mUpgradedBoosts[slot]--;
                return false;
            } else {
                RWFBoostManager$Boost boost = mSelectedBoosts.get(slot);
                if (boost == RWFBoostManager$Boost.DoubleStarsBoost) {
                    mSelectedBoosts.set(slot, RWFBoostManager$Boost.TripleStarsBoost);
                } else if (boost == RWFBoostManager$Boost.TripleStarsBoost) {
                    mSelectedBoosts.set(slot, RWFBoostManager$Boost.QuadrupleStarsBoost);
                }
                EventBus.getInstance().post(new RWFPendingMoveSpendChange());
                return true;
            }
        }
        return false;
    }

    public boolean isUpgraded(int slot) {
        return mUpgradedBoosts[slot] > 0;
    }

    public int getUpgradeLevel(int slot) {
        return mUpgradedBoosts[slot];
    }

    public boolean isFirstUpgraded(int slot) {
        return mUpgradedBoosts[slot] == UPGRADE_STATE_UPGRADED_ONCE;
    }

    public boolean isSecondUpgraded(int slot) {
        return mUpgradedBoosts[slot] >= UPGRADE_STATE_UPGRADED_TWICE;
    }

    public boolean hasUpgradedBoosts() {
        for (Integer boostLevel : mUpgradedBoosts) {
            if (boostLevel > UPGRADE_STATE_INITIAL) {
                return true;
            }
        }

        return false;
    }

    public int getNumUpgradedBoosts() {
        int count = 0;
        for (Integer boostLevel : mUpgradedBoosts) {
            if (boostLevel > UPGRADE_STATE_INITIAL) {
                ++count;
            }
        }

        return count;
    }

    public String getValueDisplay(int boostIndex) {
        return getValueDisplay(mSelectedBoosts.get(boostIndex), getUpgradeLevel(boostIndex));
    }

    /**
     * Magnet shows a fixed multiplier per level (x2, x3, x4). The star boosts show nothing. Every
     * other boost asks the native side for its star value by ordinal and level.
     */
    private String getValueDisplay(RWFBoostManager$Boost boost, int upgradeLevel) {
        if (boost == RWFBoostManager$Boost.MagnetBoost) {
            if (upgradeLevel == UPGRADE_STATE_INITIAL) {
                return "x2";
            } else if (upgradeLevel == UPGRADE_STATE_UPGRADED_ONCE) {
                return "x3";
            } else {
                return "x4";
            }
        } else if (boost != RWFBoostManager$Boost.DoubleStarsBoost && boost != RWFBoostManager$Boost.TripleStarsBoost && boost != RWFBoostManager$Boost.QuadrupleStarsBoost) {
            return String.valueOf(RunningInGameJNI.boostMgrGetBoostStarValueForUpgradeLevel(boost.ordinal(), upgradeLevel));
        } else {
            return "";
        }
    }

    /**
     * The second line shows what the next level would give, and stays empty at level 2. Only that
     * appended value is bold. EXCLUSIVE_INCLUSIVE also bolds any text appended after it.
     */
    public SpannableStringBuilder getUpgradeButtonText(int boostIndex) {
        // TODO: Don't hard-code strings
        String upgradeText = ConfigManager.instance().getResources().getString(R.string.UpgradeBoost) + "\n";
        SpannableStringBuilder upgradeTextBuilder = new SpannableStringBuilder(upgradeText);
        RWFBoostManager$Boost boost = mSelectedBoosts.get(boostIndex);
        String upgradeValue = "";

        int upgradeLevel = getUpgradeLevel(boostIndex);
        if (upgradeLevel == UPGRADE_STATE_INITIAL) {
            if (boost == RWFBoostManager$Boost.MagnetBoost) {
                upgradeValue = "x3";
            } else if (boost == RWFBoostManager$Boost.DoubleStarsBoost) {
                upgradeValue = "3x";
            } else {
                upgradeValue = String.format(ConfigManager.instance().getResources().getString(R.string.BoostUpgradeStars), RunningInGameJNI.boostMgrGetBoostStarValueForUpgradeLevel(boost.ordinal(), UPGRADE_STATE_UPGRADED_ONCE));
            }
        } else if (upgradeLevel == UPGRADE_STATE_UPGRADED_ONCE) {
            if (boost == RWFBoostManager$Boost.MagnetBoost) {
                upgradeValue = "x4";
            } else if (boost == RWFBoostManager$Boost.TripleStarsBoost) {
                upgradeValue = "4x";
            } else {
                upgradeValue = String.format(ConfigManager.instance().getResources().getString(R.string.BoostUpgradeStars), RunningInGameJNI.boostMgrGetBoostStarValueForUpgradeLevel(boost.ordinal(), UPGRADE_STATE_UPGRADED_TWICE));
            }
        }

        upgradeTextBuilder.append(upgradeValue);
        StyleSpan bold = new StyleSpan(android.graphics.Typeface.BOLD);
        upgradeTextBuilder.setSpan(bold, upgradeText.length(), upgradeText.length() + upgradeValue.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return upgradeTextBuilder;
    }

    public String getFormattedDescription(int slot) {
        int upgradeState = getUpgradeLevel(slot);
        if (upgradeState == UPGRADE_STATE_INITIAL) {
            return performConfigSubstitutions(getBoostDescription(slot));
        } else if (upgradeState == UPGRADE_STATE_UPGRADED_ONCE) {
            return performConfigSubstitutions(getBoostFirstUpgradeDescription(slot));
        } else {
            return performConfigSubstitutions(getBoostSecondUpgradeDescription(slot));
        }
    }

    public boolean supportsDescriptionValue(int slot) {
        return mSelectedBoosts.get(slot) != RWFBoostManager$Boost.TripleStarsBoost && mSelectedBoosts.get(slot) != RWFBoostManager$Boost.DoubleStarsBoost && mSelectedBoosts.get(slot) != RWFBoostManager$Boost.QuadrupleStarsBoost;
    }

    /**
     * Replaces each "{key}" with its config value and copies the text between keys as is. "Gain
     * {A} stars" becomes "Gain " + the value of A + " stars". A "{" with no later "}" stops the
     * scan, and the rest is copied unchanged, brace included.
     */
    private String performConfigSubstitutions(String description) {
        int lastIndex = 0;
        String modified = new String();
        int startOfVariable = 0;
        while ((startOfVariable = description.indexOf("{", startOfVariable)) >= 0) {
            if (lastIndex < startOfVariable) {
                modified += description.substring(lastIndex, startOfVariable);
            }
            int indexOfClosingCurlyBrace = description.indexOf("}", startOfVariable) + 1;
            if (indexOfClosingCurlyBrace > 0) {
                modified += getConfigValueForSubstition(description.substring(startOfVariable, indexOfClosingCurlyBrace));
                lastIndex = indexOfClosingCurlyBrace;
                startOfVariable = lastIndex;
            } else {
                break;
            }
        }

        if (lastIndex < description.length()) {
            modified += description.substring(lastIndex);
        }

        return modified;
    }

    /**
     * A key containing "_" names a list entry: "{Foo_2}" reads item 2 of the list config "Foo".
     * Only the one character after the first "_" is the index, so indexes run 0 to 9. Other keys
     * go through RunningConfig.getValue, and a null value becomes "null".
     */
    private String getConfigValueForSubstition(String substitution) {
        String keyToReplace = substitution.substring(1, substitution.length() - 1);
        if (keyToReplace.contains("_")) {
            String listKey = keyToReplace.substring(0, keyToReplace.indexOf("_"));
            String listIndex = keyToReplace.substring(keyToReplace.indexOf("_") + 1, keyToReplace.indexOf("_") + 2);

            List<String> listStrings = RunningConfig.parseStringList((WFAppConfig$ConfigValue<String>) RunningConfig.CONFIG_VALUES.get(listKey));
            return String.valueOf(listStrings.get(Integer.valueOf(listIndex)));
        } else {
            Object configValue = RunningConfig.getValue(keyToReplace);
            return String.valueOf(configValue);
        }
    }


    public Drawable getBoostDrawable(int slot) {
        RWFBoostManager$Boost boost = mSelectedBoosts.get(slot);
        return boost == null ? null : boost.mDrawable;
    }

    public Drawable getBoostDrawableHud(int slot) {
        RWFBoostManager$Boost boost = mSelectedBoosts.get(slot);
        return boost == null ? null : boost.mDrawableHud;
    }

    public String getBoostDescription(int slot) {
        RWFBoostManager$Boost boost = mSelectedBoosts.get(slot);
        String desc = "";
        if (boost != null && boost.mUpgradeDescription != 0) {
            desc = ConfigManager.instance().getString(boost.mDescription);
        }
        return desc;
    }


    public String getBoostFirstUpgradeDescription(int slot) {
        RWFBoostManager$Boost boost = mSelectedBoosts.get(slot);
        String desc = "";
        if (boost != null && boost.mUpgradeDescription != 0) {
            desc = ConfigManager.instance().getString(boost.mUpgradeDescription);
        }
        return desc;
    }

    public String getBoostSecondUpgradeDescription(int slot) {
        RWFBoostManager$Boost boost = mSelectedBoosts.get(slot);
        String desc = "";
        if (boost != null && boost.mUpgradeDescription != 0) {
            desc = ConfigManager.instance().getString(boost.mUpgradeDescription);

            // Every "2" becomes "3", then every "3x" becomes "4x", including ones just made, so
            // both "2x" and "3x" end as "4x".
            desc = desc.replace("2", "3").replace("3x", "4x");
        }
        return desc;
    }

    /**
     * The first spin costs the spin price and each later one the respin price, plus each upgraded
     * slot's cost. Three spins at 10 and 5 make 10 + 2 * 5 = 20.
     */
    public int getSpentAmount() {
        int spentAmount = 0;

        if (mNumberOfSpins > 0) {
            spentAmount += getSpinCost() + (mNumberOfSpins - 1) * getRespinCost();
        }

        for (int i = 0; i < mUpgradedBoosts.length; ++i) {
            if (isUpgraded(i)) {
                spentAmount += getEffectiveUpgradeCost(i);
            }
        }

        return spentAmount;
    }

    public int getSpinCost() {
        return RunningConfig.getInitialSpinCost();
    }

    public int getRespinCost() {
        return RunningConfig.getRespinCost();
    }

    /**
     * The level-2 figure is the slot's whole cost, not an addition to the level-1 figure. With a
     * base of 200, level 1 counts 200 and level 2 counts 300. Returns -1 for a slot that is not
     * upgraded, which getSpentAmount never asks for.
     */
    public int getEffectiveUpgradeCost(int boostIndex) {
        int upgradeCost = -1;
        if (isSecondUpgraded(boostIndex)) {
            upgradeCost = RunningConfig.getBoostUpgradeCost() + SECOND_UPGRADE_COST_DIFFERENTIAL;
        } else if (isFirstUpgraded(boostIndex)) {
            upgradeCost = RunningConfig.getBoostUpgradeCost();
        }

        return upgradeCost;
    }

    /**
     * Returns the cost of next upgrade for boost at specified index.
     */
    public int getNextUpgradeCost(int boostIndex) {
        int nextUpgradeCost;
        // Base price for the first upgrade, base + 50 for any after it.
        if (isUpgraded(boostIndex)) {
            nextUpgradeCost = RunningConfig.getBoostUpgradeCost() + UPGRADE_COST_DIFFERENTIAL;
        } else {
            nextUpgradeCost = RunningConfig.getBoostUpgradeCost();
        }

        return nextUpgradeCost;
    }

    public int getBoostStarValue(int slot) {
        return RunningInGameJNI.boostMgrGetBoostStarValueForUpgradeLevel(mSelectedBoosts.get(slot).ordinal(), UPGRADE_STATE_INITIAL);
    }

    public int getUpgradedBoostStarValue(int slot) {
        int upgradeLevel = getUpgradeLevel(slot);
        RWFBoostManager$Boost boost = mSelectedBoosts.get(slot);
        return RunningInGameJNI.boostMgrGetBoostStarValueForUpgradeLevel(boost.ordinal(), upgradeLevel);
    }

    public void clearStarIcons() {
        mStarIcons.clear();
    }

    /**
     * Positions follow the order in which star boosts appear in the slots, not slot indexes. Past
     * the end this returns null.
     */
    public Drawable getStarXIcon(int position) {
        if (position < mStarIcons.size()) {
            return mStarIcons.get(position);
        } else {
            return null;
        }
    }

    private void addStarXIcon(Drawable icon) {
        if (mStarIcons.size() < NUMBER_BOOSTS) {
            mStarIcons.add(icon);
        }
    }

    /**
     * Rebuilds the star icons from the current picks. Non-star boosts add none.
     */
    public void playGame() {
        clearStarIcons();

        if (usingBoosts()) {
            for (int i = 0; i < NUMBER_BOOSTS; i++) {
                applySelectedBoost(i);
            }
        }
    }

    private void applySelectedBoost(int slot) {
        int selectedBoost = mSelectedBoosts.get(slot).ordinal();
        if (selectedBoost == RWFBoostManager$Boost.QuadrupleStarsBoost.ordinal()) {
            addStarXIcon(RWFBoostManager$Boost.QuadrupleStarsBoost.mDrawable);
        } else if (selectedBoost == RWFBoostManager$Boost.TripleStarsBoost.ordinal()) {
            addStarXIcon(RWFBoostManager$Boost.TripleStarsBoost.mDrawable);
        } else if (selectedBoost == RWFBoostManager$Boost.DoubleStarsBoost.ordinal()) {
            addStarXIcon(RWFBoostManager$Boost.DoubleStarsBoost.mDrawable);
        }
    }

    public void moveFinished() {
        reset();
    }

    /**
     * Triple and Quadruple report as Double, so callers see the base star boost whatever its
     * level.
     */
    public RWFBoostManager$Boost getBoost(int slot) {
        RWFBoostManager$Boost boost = mSelectedBoosts.get(slot);
        return boost == RWFBoostManager$Boost.QuadrupleStarsBoost || boost == RWFBoostManager$Boost.TripleStarsBoost
                ? RWFBoostManager$Boost.DoubleStarsBoost : boost;
    }


    /**
     * True from the first spin until reset.
     */
    public boolean usingBoosts() {
        return mSelectedBoosts.size() > 0;
    }
}
