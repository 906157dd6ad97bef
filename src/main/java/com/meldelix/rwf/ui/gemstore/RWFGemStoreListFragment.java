/*
 * Lists gem store offers and runs their purchases. The view builds the adapter and, when a flash
 * sale is configured, a sale banner; each resume requests products through a callback that
 * receives this fragment. A tapped row starts a purchase only when none is pending. Billing
 * errors, cancels and failures clear the pending offer and close the progress dialog. A success
 * adds the offer's amount to the local coin balance and then requests user data. Every analytics
 * event carries the store location, which comes from a sticky source event, such as the one the
 * gem upsell prompt posts.
 */
package com.meldelix.rwf.ui.gemstore;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.meldelix.gamelist.StoreOffer;
import com.meldelix.gamelist.BillingError;
import com.meldelix.gamelist.BaseBillingFragment;
import com.meldelix.gamelist.BaseDialogFragment;
import com.meldelix.gamelist.EventBus;
import com.meldelix.rwf.events.RWFGemStoreSourceEvent;
import com.meldelix.rwf.googleplay.R;
import com.meldelix.gamelist.RunningConfig;
import com.meldelix.gamelist.GemStoreAdapter;
import com.meldelix.gamelist.GemStoreProductsCallback;
import com.meldelix.gamelist.GemStoreUserDataCallback;
import com.meldelix.gamelist.Analytics;
import com.meldelix.gamelist.ServiceLocator;
import com.meldelix.gamelist.DialogMessage;
import com.meldelix.wfframework.datamodel.WFUser;
import com.meldelix.wfframework.ui.dialog.WFNewAlertDialogFragment;
import com.meldelix.wfframework.ui.widget.TextView;

public class RWFGemStoreListFragment extends BaseBillingFragment
        implements AdapterView.OnItemClickListener {

    private static final String TAG = RWFGemStoreListFragment.class.getSimpleName();

    private ListView listView;
    /**
     * Set when a purchase starts; while it is non-null, further row taps are ignored. onPurchased
     * reads it to know how many coins to add.
     */
    private StoreOffer pendingProduct;
    private GemStoreAdapter adapter;
    private String location;

    public static ListView getListView(RWFGemStoreListFragment fragment) {
        return fragment.listView;
    }

    public static GemStoreAdapter getAdapter(RWFGemStoreListFragment fragment) {
        return fragment.adapter;
    }

    /**
     * The only public route to resetPurchaseState, for callbacks outside this class.
     */
    public static void triggerResetPurchaseState(RWFGemStoreListFragment fragment) {
        fragment.resetPurchaseState();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setLocation("");
        // Registered here and unregistered in onDestroy, so source events are received for the
        // fragment's whole lifetime. The opener posts its source event sticky right after starting
        // the store, before this runs, so that event is delivered here too, and then taken, so a
        // store opened later without a source starts with an empty location.
        EventBus.getDefault().registerSticky(this);
        EventBus.getDefault().removeStickyEvent(RWFGemStoreSourceEvent.class);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.gem_store_list_fragment,container,false);

        Integer salePercent = RunningConfig.getFlashSalePercent();
        // Zero leaves the banner as the layout defines it; any other percent, e.g. 20, shows the
        // banner with that number in its text.
        if(salePercent != 0) {
            rootView.findViewById(R.id.gem_store_sale_banner).setVisibility(View.VISIBLE);
            TextView saleBannerTextView = (TextView) rootView.findViewById(R.id.gem_store_sale_banner_text);
            saleBannerTextView.setText(getString(R.string.gem_store_sale_text,salePercent));
        }

        listView = (ListView) rootView.findViewById(R.id.gem_store_list_view);
        listView.setOnItemClickListener(this);

        // The adapter is built from the context alone; notifyDataSetChanged draws whatever it
        // holds at this point.
        adapter = new GemStoreAdapter(getSafeContext());
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Products are requested on every resume, so coming back to the screen asks for them
        // again.
        ServiceLocator.getServerManager().requestProducts(new GemStoreProductsCallback(this));
    }


    private void resetPurchaseState() {
        pendingProduct = null;
        // Dismisses the progress dialog by the same ordinal it was shown with in
        // onPurchaseStarted.
        dismissDialog(DialogMessage.StoreFragment_PurchasingCoins.dialogOrdinal());
    }

    private void startPurchase(StoreOffer product) {
        // Only one purchase at a time: a tap while an offer is pending is dropped without sound or
        // logging.
        if (pendingProduct == null) {
            if(ServiceLocator.getUserManager().getSettings().isSoundsEnabled()) {
                Analytics.getSoundService().playSound(900);
            }
            pendingProduct = product;
            Analytics.getTracker().logEvent("flows", "store", "click", product.getProductId(), "", getLocation(), "1", "", false);
            getBillingHelper().purchase(product);
        }
    }

    @Override
    public void onBillingReady() {
        super.onBillingReady();
    }

    @Override
    public void onBillingError(BillingError error) {
        super.onBillingError(error);
        resetPurchaseState();
    }

    @Override
    public void onPurchaseStarted(String productId) {
        super.onPurchaseStarted(productId);
        // The wait dialog cannot be cancelled by the user; resetPurchaseState closes it by its
        // ordinal.
        BaseDialogFragment pleaseWaitDialog = WFNewAlertDialogFragment.createProgressDialog(getSafeContext(), DialogMessage.StoreFragment_PurchasingCoins.dialogOrdinal(),
                getString(R.string.store_coinpack_purchasing));
        pleaseWaitDialog.setCancelable(false);
        showDialog(pleaseWaitDialog);
    }

    @Override
    public void onCanceled(String message) {
        super.onCanceled(message);
        Analytics.getTracker().logEvent("flows", "store", "cancel", "", "", getLocation(), "1", "", false);
        resetPurchaseState();
    }

    @Override
    public void onFailed(String errorMessage) {
        super.onFailed(errorMessage);
        Analytics.getTracker().logEvent("flows", "store", "failed", "", "", getLocation(), "1", "", false);
        // The pending state is cleared first, then a separate error alert with its own ordinal is
        // shown, so closing the progress dialog leaves the alert up.
        resetPurchaseState();

        String errorTitle = getString(R.string.error_message_store_coinpack_purchase_failed_title);
        String errorMsg = getString(R.string.error_message_store_coinpack_purchase_failed_message);

        BaseDialogFragment errorAlert = WFNewAlertDialogFragment.createAlertDialog(getSafeContext(), DialogMessage.StoreFragment_CoinPackPurchaseError.dialogOrdinal(), errorTitle, errorMsg);
        showDialog(errorAlert);
    }

    @Override
    public void onPurchased(String internalId) {
        super.onPurchased(internalId);

        Analytics.getTracker().logEvent("flows", "store", "buy", "", "", getLocation(), "1", "", false);

        // The offer's first product supplies the coin amount. Example: a balance of 500 and a
        // first product summing 1200 sets the local balance to 1700; with no current user the base
        // is 0, giving 1200.
        if (pendingProduct != null
                && pendingProduct.getProduct(0) != null) {

            WFUser user = ServiceLocator.getUserManager().getCurrentUser();
            long coinBalance = user != null ? user.getCoin() : 0;

            coinBalance += pendingProduct.getProduct( 0 ).getSummary();

            ServiceLocator.getUserManager().setCurrentCoins(coinBalance);

            // An offer whose image url is "noads", in any case, is taken off the list once bought.
            if( "noads".equalsIgnoreCase( pendingProduct.getImageUrl()) ) {
                adapter.removeProduct( pendingProduct );
                adapter.notifyDataSetChanged();
            }
        }

        // User data is requested even when no pending offer was found.
        ServiceLocator.getDataManager().requestUserData(new GemStoreUserDataCallback(this));
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * Called on the main thread, including for the sticky event delivered at registration.
     */
    public void onEventMainThread(RWFGemStoreSourceEvent event) {
        setLocation(event.getLocation());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter is null until onCreateView runs.
        if (adapter != null) {
            startPurchase(adapter.getCell(position).product);
        }
    }

}
