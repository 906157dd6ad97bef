/*
 * Runs a three-slot boost roll for one move, from weighted random draws to per-slot upgrades,
 * costs, display text and star icons. The constructor builds per-boost weights and caps from
 * config, then calls reset. spin refills mSelectedBoosts and counts the spin. upgradeBoost raises
 * a slot's level in mUpgradedBoosts. The cost, text and drawable getters read these two structures
 * by the same slot index, 0 to NUMBER_BOOSTS - 1. Slot getters call List.get, so they throw
 * IndexOutOfBoundsException until spin has filled the list. playGame turns the chosen star boosts
 * into icons, and moveFinished clears everything.
 */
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
import com.meldelix.gamelist.ServiceLocator;
import com.meldelix.gamelist.RunningConfig;
import com.meldelix.rwf.runningx.RunningInGameJNI;
import com.meldelix.gamelist.GsonProvider;
import com.meldelix.gamelist.AppContext;
import com.meldelix.wfframework.datamodel.WFAppConfig.ConfigValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class RWFBoostManager {
    private static final String LOG_TAG = RWFBoostManager.class.getSimpleName();

    // Constants
    public static final int NUMBER_BOOSTS = 3;
    /**
     * Added to the base upgrade cost in getNextUpgradeCost once a slot has been upgraded at least
     * once.
     */
    private static final int UPGRADE_COST_DIFFERENTIAL = 50;
    /**
     * Added to the base upgrade cost in getEffectiveUpgradeCost for a slot that has been upgraded
     * twice.
     */
    private static final int SECOND_UPGRADE_COST_DIFFERENTIAL = 100;

    /**
     * Per-slot upgrade levels. upgradeBoost keeps each slot within 0 to 2.
     */
    public static final int UPGRADE_STATE_INITIAL = 0;
    public static final int UPGRADE_STATE_UPGRADED_ONCE = 1;
    public static final int UPGRADE_STATE_UPGRADED_TWICE = 2;


    /**
     * Counts spins since the last reset. getSpentAmount charges the first spin at the spin cost
     * and each later one at the respin cost.
     */
    @SerializedName("numberOfSpins")
    private int mNumberOfSpins = 0;

    /**
     * Sum of all loaded weights. It must be positive before randomBoost runs, because
     * Random.nextInt throws IllegalArgumentException for a bound of zero.
     */
    @SerializedName("totalProbabilityCount")
    private int mTotalProbabilityCount = 0;

    /**
     * After a spin this holds exactly NUMBER_BOOSTS entries, and any of them may be null when
     * selectBoost finds nothing under its cap. It is empty before the first spin and after reset.
     */
    @SerializedName("selectedBoosts")
    private final List<Boost> mSelectedBoosts = new ArrayList<Boost>(NUMBER_BOOSTS);
    /**
     * Boxed levels that are compared by unboxing. reset fills every element, and the constructor
     * calls it, so no element is left null.
     */
    @SerializedName("upgradedBoosts")
    private final Integer[] mUpgradedBoosts = new Integer[NUMBER_BOOSTS];

    /**
     * Weight and cap per boost. A boost with no config entry has no key here, so randomBoost never
     * returns it.
     */
    private transient Map<Boost, BoostProbability> mBoostsProbability;

    /**
     * Gets the first spin's result appended, and is emptied only by reset.
     */
    @SerializedName("firstSpinBoosts")
    private final List<Boost> mFirstSpinBoosts = new ArrayList<Boost>(NUMBER_BOOSTS);

    /**
     * Gets the second spin's result appended. Results from the third spin on are not kept in
     * either list.
     */
    @SerializedName("secondSpinBoosts")
    private final List<Boost> mSecondSpinBoosts = new ArrayList<Boost>(NUMBER_BOOSTS);

    /**
     * Filled by playGame and capped at NUMBER_BOOSTS by addStarXIcon.
     */
    @SerializedName("starIcons")
    private transient List<Drawable> mStarIcons = new ArrayList<Drawable>(NUMBER_BOOSTS);

    /**
     * Weights are loaded first, then reset puts every slot level at 0 so the Integer array holds
     * no nulls.
     */
    public RWFBoostManager() {
        initializeProbabilities();
        reset();
    }

    /**
     * The config is a JSON object keyed by each boost's mName, and each value holds the string
     * fields "m" (cap) and "p" (weight). For example, {"BiggerBag":{"p":"5","m":"1"}} adds weight
     * 5 and allows at most one BiggerBag per spin. A missing or non-numeric field makes
     * Integer.valueOf throw NumberFormatException.
     */
    private void initializeProbabilities() {
        mTotalProbabilityCount = 0;
        mBoostsProbability = new HashMap<Boost, BoostProbability>();

        // A raw HashMap class is the target type, so nested objects come back as LinkedTreeMap.
        // That is why the result is cast to that map type.
        Class<?> type = new HashMap<String, HashMap<String, String>>().getClass();
        String raw = RunningConfig.getBoostProbabilities();
        Map<String, LinkedTreeMap<String, String>> probabilities = (Map<String, LinkedTreeMap<String, String>>) GsonProvider.fromJson(raw, type);
        // With no parsed config the map stays empty and the total stays 0.
        if (probabilities != null) {
            for (Boost boost : Boost.values()) {
                LinkedTreeMap<String, String> jsonProbability = probabilities.get(boost.mName);
                if (jsonProbability != null) {
                    int max = Integer.valueOf(jsonProbability.get("m"));
                    int probability = Integer.valueOf(jsonProbability.get("p"));
                    mTotalProbabilityCount += probability;
                    mBoostsProbability.put(boost, new BoostProbability(this, probability, max));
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
     * Picks uniformly from every enum constant and ignores weights and caps. It can therefore
     * return boosts that spin would never select.
     */
    public Boost randomBoostWhileSpinning() {
        Random random = new Random();
        int num = random.nextInt(Boost.values().length);
        return Boost.values()[num];
    }

    /**
     * Walks the weights in HashMap order, subtracting each from r until r drops below zero. With
     * weights A=5, B=3, C=2 and r=6: 6-5=1, then 1-3=-2, so B is chosen. The iteration order does
     * not change each boost's chance, which is its weight divided by the total.
     */
    public Boost randomBoost() {
        Boost result = null;
        Random random = new Random();
        int r = random.nextInt(mTotalProbabilityCount);
        for (Boost boost : mBoostsProbability.keySet()) {
            r -= mBoostsProbability.get(boost).mProbability;
            if (r < 0) {
                result = boost;
                break;
            }
        }
        return result;
    }

    /**
     * Counts how often the boost already sits in the current slots, matching on mName without
     * regard to case and skipping null slots.
     */
    private int getBoostSelectCount(Boost boost) {
        int count = 0;
        for (Boost b : mSelectedBoosts) {
            if (b != null && b.mName.equalsIgnoreCase(boost.mName)) {
                count += 1;
            }
        }
        return count;
    }

    /**
     * Draws at most as many times as there are weighted boosts and keeps the first draw still
     * under its cap. If every draw is at its cap the slot gets null. A cap of 0 means the boost is
     * never accepted.
     */
    private Boost selectBoost() {
        Boost boost = null;
        for (int i = 0; i < mBoostsProbability.size(); i++) {
            boost = randomBoost();
            if (getBoostSelectCount(boost) < mBoostsProbability.get(boost).mMax) {
                return boost;
            }
        }
        return null;
    }

    /**
     * The list is cleared first so caps count only this spin's earlier slots. Slots are filled in
     * order, so slot 2's cap check sees slots 0 and 1.
     */
    public List<Boost> spin() {
        mSelectedBoosts.clear();
        for (int i = 0; i < NUMBER_BOOSTS; i++) {
            mSelectedBoosts.add(selectBoost());
        }
        if (mNumberOfSpins == 0) {
            mFirstSpinBoosts.addAll(mSelectedBoosts);
        } else if (mNumberOfSpins == 1) {
            mSecondSpinBoosts.addAll(mSelectedBoosts);
        }
        // The count is raised before the event is posted, so listeners that call getSpentAmount
        // include this spin.
        mNumberOfSpins += 1;
        EventBus.getInstance().post(new RWFPendingMoveSpendChange());
        return mSelectedBoosts;
    }

    /**
     * The slot must be 0 to 2. The level is raised before the coin check and lowered again if
     * coins read negative, and the spend-change event is posted either way. Returns false at level
     * 2 or when the change is rolled back.
     */
    public boolean upgradeBoost(int slot) {
        if (mUpgradedBoosts[slot] < UPGRADE_STATE_UPGRADED_TWICE) {
            mUpgradedBoosts[slot]++;
            if ((int) ServiceLocator.getPlayerProgress().getCoins() < 0) {
                EventBus.getInstance().post(new RWFPendingMoveSpendChange());
                mUpgradedBoosts[slot]--;
                return false;
            } else {
                // Star boosts move up one multiplier per upgrade, DoubleStars to TripleStars to
                // QuadrupleStars. Other boosts keep their identity and only their level changes.
                Boost boost = mSelectedBoosts.get(slot);
                if (boost == Boost.DoubleStarsBoost) {
                    mSelectedBoosts.set(slot, Boost.TripleStarsBoost);
                } else if (boost == Boost.TripleStarsBoost) {
                    mSelectedBoosts.set(slot, Boost.QuadrupleStarsBoost);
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
        // Uses >= so any level of 2 or more counts as the second upgrade.
        return mUpgradedBoosts[slot] >= UPGRADE_STATE_UPGRADED_TWICE;
    }

    /**
     * True as soon as any slot is above level 0.
     */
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

    /**
     * Looks up the slot's boost and level and passes them to the private overload.
     */
    public String getValueDisplay(int boostIndex) {
        return getValueDisplay(mSelectedBoosts.get(boostIndex), getUpgradeLevel(boostIndex));
    }

    /**
     * An empty slot gives "". Magnet shows x2, x3 or x4 by level, with every level above 1 giving
     * x4. The three star boosts give "". Every other boost shows the native star value looked up
     * by ordinal and level.
     */
    private String getValueDisplay(Boost boost, int upgradeLevel) {
        if (boost == null) {
            return "";
        } else if (boost == Boost.MagnetBoost) {
            if (upgradeLevel == UPGRADE_STATE_INITIAL) {
                return "x2";
            } else if (upgradeLevel == UPGRADE_STATE_UPGRADED_ONCE) {
                return "x3";
            } else {
                return "x4";
            }
        } else if (boost != Boost.DoubleStarsBoost && boost != Boost.TripleStarsBoost && boost != Boost.QuadrupleStarsBoost) {
            return String.valueOf(RunningInGameJNI.boostMgrGetBoostStarValueForUpgradeLevel(boost.ordinal(), upgradeLevel));
        } else {
            return "";
        }
    }

    /**
     * Builds the resource title plus a newline, then a bolded preview of the next level. At level
     * 2 the preview stays empty, so only the title is returned.
     */
    public SpannableStringBuilder getUpgradeButtonText(int boostIndex) {
        // TODO: Don't hard-code strings
        String upgradeText = AppContext.getInstance().getResources().getString(R.string.UpgradeBoost) + "\n";
        SpannableStringBuilder upgradeTextBuilder = new SpannableStringBuilder(upgradeText);
        Boost boost = mSelectedBoosts.get(boostIndex);
        String upgradeValue = "";
        if (boost == null) {
            return upgradeTextBuilder;
        }

        int upgradeLevel = getUpgradeLevel(boostIndex);
        if (upgradeLevel == UPGRADE_STATE_INITIAL) {
            if (boost == Boost.MagnetBoost) {
                upgradeValue = "x3";
            } else if (boost == Boost.DoubleStarsBoost) {
                upgradeValue = "3x";
            } else {
                upgradeValue = String.format(AppContext.getInstance().getResources().getString(R.string.BoostUpgradeStars), RunningInGameJNI.boostMgrGetBoostStarValueForUpgradeLevel(boost.ordinal(), UPGRADE_STATE_UPGRADED_ONCE));
            }
        } else if (upgradeLevel == UPGRADE_STATE_UPGRADED_ONCE) {
            if (boost == Boost.MagnetBoost) {
                upgradeValue = "x4";
            } else if (boost == Boost.TripleStarsBoost) {
                upgradeValue = "4x";
            } else {
                upgradeValue = String.format(AppContext.getInstance().getResources().getString(R.string.BoostUpgradeStars), RunningInGameJNI.boostMgrGetBoostStarValueForUpgradeLevel(boost.ordinal(), UPGRADE_STATE_UPGRADED_TWICE));
            }
        }

        upgradeTextBuilder.append(upgradeValue);
        StyleSpan bold = new StyleSpan(android.graphics.Typeface.BOLD);
        // Bold runs from the end of the title to the end of the preview. SPAN_EXCLUSIVE_INCLUSIVE
        // also bolds any text appended later at the end.
        upgradeTextBuilder.setSpan(bold, upgradeText.length(), upgradeText.length() + upgradeValue.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return upgradeTextBuilder;
    }

    /**
     * Chooses the base, first-upgrade or second-upgrade text by slot level, then fills in {key}
     * placeholders from config.
     */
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

    /**
     * False for the three star boosts, whose value getValueDisplay leaves empty.
     */
    public boolean supportsDescriptionValue(int slot) {
        return mSelectedBoosts.get(slot) != Boost.TripleStarsBoost && mSelectedBoosts.get(slot) != Boost.DoubleStarsBoost && mSelectedBoosts.get(slot) != Boost.QuadrupleStarsBoost;
    }

    /**
     * Copies the text between placeholders and replaces each {key} with its config value. For
     * example, "Gain {Bonus} now" becomes "Gain " + value + " now". A "{" with no later "}" stops
     * the scan, and everything from the last copied point is appended unchanged.
     */
    private String performConfigSubstitutions(String description) {
        int lastIndex = 0;
        String modified = new String();
        int startOfVariable = 0;
        while ((startOfVariable = description.indexOf("{", startOfVariable)) >= 0) {
            if (lastIndex < startOfVariable) {
                modified += description.substring(lastIndex, startOfVariable);
            }
            // indexOf returns -1 when no brace follows, and adding 1 gives 0. That fails the > 0
            // test and leads to the break.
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
     * Strips the braces. A key with an underscore names a config list before the first underscore
     * and reads one digit after it. For example, "{Speeds_2}" returns element 2 of list Speeds,
     * and "_12" would read index 1. A key without an underscore is looked up directly, and a null
     * value becomes the text "null".
     */
    private String getConfigValueForSubstition(String substitution) {
        String keyToReplace = substitution.substring(1, substitution.length() - 1);
        if (keyToReplace.contains("_")) {
            String listKey = keyToReplace.substring(0, keyToReplace.indexOf("_"));
            String listIndex = keyToReplace.substring(keyToReplace.indexOf("_") + 1, keyToReplace.indexOf("_") + 2);

            List<String> listStrings = RunningConfig.parseStringList((ConfigValue<String>) RunningConfig.CONFIG_VALUES.get(listKey));
            return String.valueOf(listStrings.get(Integer.valueOf(listIndex)));
        } else {
            Object configValue = RunningConfig.getValue(keyToReplace);
            return String.valueOf(configValue);
        }
    }


    /**
     * Null for an empty slot, and also for enum entries built with drawable id 0.
     */
    public Drawable getBoostDrawable(int slot) {
        Boost boost = mSelectedBoosts.get(slot);
        return boost == null ? null : boost.mDrawable;
    }

    public Drawable getBoostDrawableHud(int slot) {
        Boost boost = mSelectedBoosts.get(slot);
        return boost == null ? null : boost.mDrawableHud;
    }

    public String getBoostDescription(int slot) {
        Boost boost = mSelectedBoosts.get(slot);
        String desc = "";
        if (boost != null && boost.mUpgradeDescription != 0) {
            desc = AppContext.getInstance().getString(boost.mDescription);
        }
        return desc;
    }


    /**
     * Returns "" for an empty slot or a boost whose upgrade description id is 0.
     */
    public String getBoostFirstUpgradeDescription(int slot) {
        Boost boost = mSelectedBoosts.get(slot);
        String desc = "";
        if (boost != null && boost.mUpgradeDescription != 0) {
            desc = AppContext.getInstance().getString(boost.mUpgradeDescription);
        }
        return desc;
    }

    public String getBoostSecondUpgradeDescription(int slot) {
        Boost boost = mSelectedBoosts.get(slot);
        String desc = "";
        if (boost != null && boost.mUpgradeDescription != 0) {
            desc = AppContext.getInstance().getString(boost.mUpgradeDescription);

            // Derives the second-upgrade text from the first: every "2" becomes "3", then every
            // "3x" becomes "4x". For example, "2x" goes to "3x" and then to "4x", while "x2" ends
            // as "x3".
            desc = desc.replace("2", "3").replace("3x", "4x");
        }
        return desc;
    }

    /**
     * With spin cost 20, respin cost 10, upgrade cost 30, three spins and slots at levels 1, 2 and
     * 0, the total is 20 + 2*10 + 30 + (30+100) = 200.
     */
    public int getSpentAmount() {
        int spentAmount = 0;

        if (mNumberOfSpins > 0) {
            spentAmount += getSpinCost() + (mNumberOfSpins - 1) * getRespinCost();
        }

        for (int i = 0; i < mUpgradedBoosts.length; ++i) {
            if (isUpgraded(i)) {
                // Called only for upgraded slots, so the -1 that getEffectiveUpgradeCost returns
                // for level 0 is never added here.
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
     * Returns the total paid for the slot's current level. A slot at level 0 gets -1.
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
        // Gives the base cost before any upgrade and base plus 50 afterwards. It does not check
        // the cap, so a slot at level 2 still reports base plus 50.
        int nextUpgradeCost;
        if (isUpgraded(boostIndex)) {
            nextUpgradeCost = RunningConfig.getBoostUpgradeCost() + UPGRADE_COST_DIFFERENTIAL;
        } else {
            nextUpgradeCost = RunningConfig.getBoostUpgradeCost();
        }

        return nextUpgradeCost;
    }

    /**
     * The slot must hold a boost, because calling ordinal on an empty slot throws
     * NullPointerException.
     */
    public int getBoostStarValue(int slot) {
        return RunningInGameJNI.boostMgrGetBoostStarValueForUpgradeLevel(mSelectedBoosts.get(slot).ordinal(), UPGRADE_STATE_INITIAL);
    }

    /**
     * Same native lookup as getBoostStarValue, but at the slot's current upgrade level.
     */
    public int getUpgradedBoostStarValue(int slot) {
        int upgradeLevel = getUpgradeLevel(slot);
        Boost boost = mSelectedBoosts.get(slot);
        return RunningInGameJNI.boostMgrGetBoostStarValueForUpgradeLevel(boost.ordinal(), upgradeLevel);
    }

    public void clearStarIcons() {
        mStarIcons.clear();
    }

    /**
     * Returns null for any position past the icons playGame collected.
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
     * Clears the icons first so repeated calls rebuild the list from the current slots. Before any
     * spin usingBoosts is false and no icons are added.
     */
    public void playGame() {
        clearStarIcons();

        if (usingBoosts()) {
            for (int i = 0; i < NUMBER_BOOSTS; i++) {
                applySelectedBoost(i);
            }
        }
    }

    /**
     * Only star boosts add an icon, in slot order, so icon positions do not match slot indices.
     * For example, slots [Magnet, TripleStars, DoubleStars] put icons at positions 0 and 1.
     */
    private void applySelectedBoost(int slot) {
        Boost boost = mSelectedBoosts.get(slot);
        if (boost == null) {
            return;
        }
        int selectedBoost = boost.ordinal();
        if (selectedBoost == Boost.QuadrupleStarsBoost.ordinal()) {
            addStarXIcon(Boost.QuadrupleStarsBoost.mDrawable);
        } else if (selectedBoost == Boost.TripleStarsBoost.ordinal()) {
            addStarXIcon(Boost.TripleStarsBoost.mDrawable);
        } else if (selectedBoost == Boost.DoubleStarsBoost.ordinal()) {
            addStarXIcon(Boost.DoubleStarsBoost.mDrawable);
        }
    }

    public void moveFinished() {
        reset();
    }

    /**
     * Reports every star tier as DoubleStarsBoost no matter how far it was upgraded. Other boosts,
     * and null, pass through unchanged.
     */
    public Boost getBoost(int slot) {
        Boost boost = mSelectedBoosts.get(slot);
        return boost == Boost.QuadrupleStarsBoost || boost == Boost.TripleStarsBoost
                ? Boost.DoubleStarsBoost : boost;
    }


    /**
     * True after any spin, even when every slot is null, and false after reset.
     */
    public boolean usingBoosts() {
        return mSelectedBoosts.size() > 0;
    }

/**
 * Constructors run when the enum is first used and load drawables through AppContext, so its
 * resources must be ready by then. The ordinal is what the native side receives, so reordering
 * constants changes the values it returns. mName is the config key for weights and caps, and it is
 * compared ignoring case.
 */
public static enum Boost {
    MeterMasterBoost("MeterMaster", R.string.MeterMasterBoostName, R.string.MeterMasterBoostDescription, R.string.MeterMasterUpgradeDescription, R.drawable.boost_meter_madness, R.drawable.boost_meter_madness_hud),
    MeterMonsterBoost("MeterMonster", R.string.MeterMonsterBoostName, R.string.MeterMonsterBoostDescription, R.string.MeterMonsterUpgradeDescription, R.drawable.boost_meter_monster, R.drawable.boost_meter_monster_hud),
    QuadrupleStarsBoost("QuadrupleStars", R.string.QuadrupleStarsBoostName, R.string.QuadrupleStarsBoostDescription, R.string.QuadrupleStarsUpgradeDescription, R.drawable.boost_quadruple_stars, R.drawable.boost_quadruple_stars_hud),
    TripleStarsBoost("TripleStars", R.string.TripleStarsBoostName, R.string.TripleStarsBoostDescription, R.string.TripleStarsUpgradeDescription, R.drawable.boost_triple_stars, R.drawable.boost_triple_stars_hud),
    DoubleStarsBoost("DoubleStars", R.string.DoubleStarsBoostName, R.string.DoubleStarsBoostDescription, R.string.DoubleStarsUpgradeDescription, R.drawable.boost_double_stars, R.drawable.boost_double_stars_hud),
    BiggerBagBoost("BiggerBag", R.string.BiggerBagBoostName, R.string.BiggerBagBoostDescription, R.string.BiggerBagUpgradeDescription, R.drawable.boost_bigger_bag, R.drawable.boost_bigger_bag_hud),
    MagnetBoost("MagnetBoost", R.string.MagnetBoostBoostName, R.string.MagnetBoostBoostDescription, R.string.MagnetBoostUpgradeDescription, R.drawable.boost_magnet_boost, R.drawable.boost_magnet_boost_hud),
    BadFriendBoost("BadFriend", R.string.BadFriendBoostName, R.string.BadFriendBoostDescription, R.string.BadFriendUpgradeDescription, R.drawable.boost_bad_friend, R.drawable.boost_bad_friend_hud),
    MakinHayBoost("MakinHay", R.string.MakinHayBoostName, R.string.MakinHayBoostDescription, R.string.MakinHayUpgradeDescription, R.drawable.boost_hay_fever, R.drawable.boost_hay_fever_hud),
    BarrelBashBoost("BarrelBash", R.string.BarrelBashBoostName, R.string.BarrelBashBoostDescription, R.string.BarrelBashUpgradeDescription, R.drawable.boost_barrel_bash, R.drawable.boost_barrel_bash_hud),
    CrateCrasherBoost("CrateCrasher", R.string.CrateCrasherBoostName, R.string.CrateCrasherBoostDescription, R.string.CrateCrasherUpgradeDescription, R.drawable.boost_crate_crasher, R.drawable.boost_crate_crasher_hud),
    DestructoBoost("Destructo", R.string.DestructoBoostName, R.string.DestructoBoostDescription, R.string.DestructoUpgradeDescription, R.drawable.boost_destructo, R.drawable.boost_destructo_hud),
    BuckarooBoost("Buckaroo", R.string.BuckarooBoostName, R.string.BuckarooBoostDescription, R.string.BuckarooUpgradeDescription, R.drawable.boost_buckaroo, R.drawable.boost_buckaroo_hud),
    /**
     * These four entries have zero ids. Their drawables stay null and their description getters
     * return "".
     */
    ConeHeadBoost("ConeHead", 0, 0, 0, 0, 0),
    MelonFelonBoost("MelonFelon", 0, 0, 0, 0, 0),
    BarricadeBoost("Barricade", 0, 0, 0, 0, 0),
    VegiCartBoost("VegiCart", 0, 0, 0, 0, 0);

    @SerializedName("name")
    public String mName;
    @SerializedName("printName")
    public int mPrintName;
    @SerializedName("description")
    public int mDescription;
    @SerializedName("upgradeDescription")
    public int mUpgradeDescription;
    @SerializedName("drawable")
    public Drawable mDrawable;
    @SerializedName("drawableHud")
    public Drawable mDrawableHud;


    /**
     * Leaves the name, ids and drawables at their default values.
     */
    Boost() {}

    Boost(String name, int printName, int description, int upgradeDescription, int drawable, int drawableHud) {
        mName = name;
        mPrintName = printName;
        mDescription = description;
        mUpgradeDescription = upgradeDescription;

        // A resource id of 0 or less yields a null drawable instead of a resource lookup.
        mDrawable = drawable > 0 ? AppContext.getInstance().getResources().getDrawable(drawable) : null;
        mDrawableHud = drawableHud > 0 ? AppContext.getInstance().getResources().getDrawable(drawableHud) : null;
    }

}

/**
 * Holds one boost's draw weight (p) and per-spin cap (m), filled from the matching config fields
 * in initializeProbabilities.
 */
public static class BoostProbability {
    final RWFBoostManager boostManager; // todo: trac as transient

    @SerializedName("p")
    public int mProbability;

    @SerializedName("m")
    public int mMax;

    //TODO: Why is this c'tor have a manager and integers but the other doesn't? Seems there isn't infomration to initi mProbability/mMax.
    public BoostProbability(RWFBoostManager boostManager, int probability, int max) {
        this.boostManager = boostManager;
        this.mProbability = probability;
        this.mMax = max;
    }

    /**
     * Leaves weight and cap at 0. With a cap of 0, selectBoost would never accept this boost.
     */
    public BoostProbability(RWFBoostManager boostManager) {
        this.boostManager = boostManager;
    }
}
}
