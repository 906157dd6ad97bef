/*
 * Decides whether to offer a starter pack, and runs its purchase dialog. shouldShow checks a
 * configured variant and then the current user against counters kept in GamePreferences.
 * showStarterPack counts one more display, stamps the user's current XP, stores the trigger and
 * shows the dialog under the tag "starterpack". The buy path logs an event, marks the purchase as
 * started and requests products through a callback holding this fragment. Each billing outcome
 * logs an analytics event keyed by the trigger's key, and a success posts a congrats runnable to
 * the UI thread; the static helpers let outside listeners and callbacks reach private state.
 */
package com.meldelix.rwf.ui.gemstore;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.meldelix.rwf.googleplay.R;
import com.meldelix.gamelist.ServiceLocator;
import com.meldelix.gamelist.RunningConfig;
import com.meldelix.gamelist.GamePreferences;
import com.meldelix.gamelist.StarterPackProductsCallback;
import com.meldelix.gamelist.StarterPackBuyClickListener;
import com.meldelix.gamelist.StarterPackCloseClickListener;
import com.meldelix.gamelist.StarterPackCongratsRunnable;
import com.meldelix.gamelist.UpsellTrigger;
import com.meldelix.gamelist.BasePurchaseDialogFragment;
import com.meldelix.gamelist.Analytics;
import com.meldelix.gamelist.ThreadManager;
import com.meldelix.gamelist.ServiceLocator;
import com.meldelix.wfframework.datamodel.WFUser;

import java.util.Map;

public class RWFGemStarterPackDialogFragment extends BasePurchaseDialogFragment {

    /**
     * These thresholds are read once, when the class loads. maxLevel is compared with the count of
     * popups already shown, minXp with the user's XP, and minXpGain with the XP gained since the
     * last display.
     */
    private static int maxLevel = RunningConfig.getMaxDisplayCountForStarterPack();
    private static int minXpGain = RunningConfig.getCoolDownXPToDisplayStarterPack();
    private static int minXp = RunningConfig.getMinXPToDisplayStarterPack();
    private FragmentManager fragmentManager;

    private UpsellTrigger productInfo;
    private boolean purchased = false;

    public static FragmentManager peekFragmentManager(RWFGemStarterPackDialogFragment fragment) {
        return fragment.fragmentManager;
    }

    public static void triggerBuyClick(RWFGemStarterPackDialogFragment fragment) {
        fragment.onBuyClicked();
    }

    public static void showDialogFragment(RWFGemStarterPackDialogFragment fragment, DialogFragment dialog,
            FragmentManager manager, String tag) {
        fragment.showDialog(dialog, manager, tag);
    }

    /**
     * Returns the value it stored so a caller can use it inline; the flag only keeps onDismiss
     * from logging a cancel.
     */
    public static boolean setPurchased(RWFGemStarterPackDialogFragment fragment, boolean purchased) {
        fragment.purchased = purchased;
        return purchased;
    }

    private static boolean isExcluded() {
        return false;
    }

    private void setProductInfo(UpsellTrigger productInfo) {
        this.productInfo = productInfo;
    }

    /**
     * Returns how many starter pack popups have been shown so far, as kept in preferences.
     */
    private static int getPlayerLevel() {
        GamePreferences prefs = ServiceLocator.getInstance().getPreferences();
        return prefs.getNumStarterPackPopupsDisplayed();
    }

    /**
     * Adds one to the stored popup count, so each call of showStarterPack counts one display.
     */
    private void resetPurchaseState() {
        GamePreferences preferences = ServiceLocator.getInstance().getPreferences();
        preferences.setNumStarterPackPopupsDisplayed(preferences.getNumStarterPackPopupsDisplayed() + 1);
    }

    private static long getStoredXp() {
        GamePreferences prefs = ServiceLocator.getInstance().getPreferences();
        return prefs.getXpStampLastDisplayed();
    }

    /**
     * With no current user the old stamp stays, so the cooldown keeps being measured from the
     * earlier display.
     */
    private void syncXp() {
        WFUser user = ServiceLocator.getUserManager().getCurrentUser();
        if (user != null) {
            GamePreferences prefs = ServiceLocator.getInstance().getPreferences();
            prefs.setXpStampLastDisplayed(user.getXp());
        }
    }

    /**
     * Boolean.valueOf gives true only for a case-insensitive "true", so a missing entry, missing
     * custom data or missing user all count as a non-payer.
     */
    private static boolean isPayer() {
        WFUser currentUser = ServiceLocator.getUserManager().getCurrentUser();
        Map<String, String> customData = null;
        if(currentUser != null) {
            customData = currentUser.getCustomData();
        }
        return customData != null ? Boolean.valueOf(customData.get("IsPayer")) : false;
    }

    /**
     * Every check must pass. Example with minXp 100 and minXpGain 50: a user at 180 XP whose stamp
     * is 150 has gained 30 and is refused. At 200 XP the gain is 50, which passes, provided the
     * shown count does not exceed maxLevel and the user is not a payer.
     */
    private static boolean isEligible() {
        WFUser user = ServiceLocator.getUserManager().getCurrentUser();

        // no user object means not eligible
        if (user == null) { return false; }

        if (getPlayerLevel() > maxLevel) { return false; }
        // exclude payers
        if (isPayer()) { return false; }
        if (user.getXp() < minXp) { return false; }
        if (user.getXp() - getStoredXp() < minXpGain) { return false; }

        if (isExcluded()) { return false; }

        return true;
    }

    /**
     * The trigger key is not consulted; only variant 8 can lead to the dialog, and eligibility
     * then decides.
     */
    public static boolean shouldShow(UpsellTrigger triggerKey) {
        if (RunningConfig.getStarterPackVariant() == 8) {
            return isEligible();
        }
        return false;
    }

    public RWFGemStarterPackDialogFragment() {
        setProductInfo(null);
    }

    public void showStarterPack(FragmentManager fragmentManager, UpsellTrigger product) {
        // The counter and XP stamp are written before show, so the next eligibility check measures
        // its cooldown from the XP at this display.
        resetPurchaseState();
        syncXp();
        setProductInfo(product);
        // Kept so it can be read back through peekFragmentManager.
        this.fragmentManager = fragmentManager;
        show(fragmentManager, "starterpack");
    }

    /**
     * A null trigger logs an empty product key. onPurchaseStarted runs before the product request,
     * so the base class treats the purchase as under way while products load.
     */
    private void onBuyClicked() {
        String productKey = productInfo != null ? productInfo.key : "";
        Analytics.getTracker().logEvent("flows", "starterpack", "view", "click_buy", productKey, null, "1", null, false);
        onPurchaseStarted("starterpack");
        ServiceLocator.getServerManager().requestProducts(new StarterPackProductsCallback(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int theme = getTheme();
        setStyle(DialogFragment.STYLE_NO_TITLE, theme);
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        View rootView = inflater.inflate(R.layout.gem_starter_pack_dialog, container);

        Button okbutton = (Button)rootView.findViewById(R.id.gem_starter_pack_purchased_button);
        ImageView closeIcon = (ImageView)rootView.findViewById(R.id.gem_starter_pack_close);

        okbutton.setOnClickListener(new StarterPackBuyClickListener(this));

        closeIcon.setOnClickListener(new StarterPackCloseClickListener(this));

        return rootView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // A dismissal with no recorded purchase logs a cancel click, sent before the base class
        // handles the dismissal.
        if (!purchased) {
            String productKey = productInfo != null ? productInfo.key : "";
            Analytics.getTracker().logEvent("flows", "starterpack", "view", "click_cancel", productKey, null, "1", null, false);
        }
        super.onDismiss(dialog);
    }

    @Override
    public void onPurchased(String productId) {
        super.onPurchased(productId);
        String productKey = productInfo != null ? productInfo.key : "";
        Analytics.getTracker().logEvent("flows", "starterpack", "view", "buy", productKey , null, "1", null, false);
        // The buy event is logged first, then the congrats step runs through ThreadManager on the
        // UI thread.
        ThreadManager.runOnUiThread(new StarterPackCongratsRunnable(this));
    }

    @Override
    public void onFailed(String error) {
        // Logs before the base class handles the failure; onCanceled below follows the same order
        // with the "cancel" action.
        String productKey = productInfo != null ? productInfo.key : "";
        Analytics.getTracker().logEvent("flows", "starterpack", "view", "failed", productKey, null, "1", null, false);
        super.onFailed(error);
    }

    @Override
    public void onCanceled(String message) {
        String productKey = productInfo != null ? productInfo.key : "";
        Analytics.getTracker().logEvent("flows", "starterpack", "view", "cancel", productKey, null, "1", null, false);
        super.onCanceled(message);
    }
}
