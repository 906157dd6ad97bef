package com.meldelix.rwf.datamodel;

import android.graphics.drawable.Drawable;

import com.google.repack.json.annotations.SerializedName;
import com.meldelix.rwf.googleplay.R;
import com.meldelix.gamelist.ConfigManager;

/**
 * Constructors run when the enum is first used and load drawables through ConfigManager, so its
 * resources must be ready by then. The ordinal is what the native side receives, so reordering
 * constants changes the values it returns. mName is the config key for weights and caps, and it is
 * compared ignoring case.
 */
public enum RWFBoostManager$Boost {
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
     * These four have no resources: their drawables stay null and the description getters return
     * an empty string.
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
     * Leaves every field at its default.
     */
    RWFBoostManager$Boost() {}

    RWFBoostManager$Boost(String name, int printName, int description, int upgradeDescription, int drawable, int drawableHud) {
        mName = name;
        mPrintName = printName;
        mDescription = description;
        mUpgradeDescription = upgradeDescription;

        // A resource id of 0 leaves the drawable null, so users of mDrawable must accept null.
        mDrawable = drawable > 0 ? ConfigManager.instance().getResources().getDrawable(drawable) : null;
        mDrawableHud = drawableHud > 0 ? ConfigManager.instance().getResources().getDrawable(drawableHud) : null;
    }

}
