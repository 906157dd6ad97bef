/*
 * Shows an out-of-currency prompt that offers a few gem packs and a route to the full store. The
 * currency name and coin count must be set before the view is built. Each resume requests
 * products, and setProductsOf sorts them and binds a variant-dependent pick to the option views
 * already in the layout. Each option gets a buy click listener, and "see more" opens the store
 * activity, posts a sticky source event carrying this location and dismisses. The dismissing flag
 * keeps that self-started dismissal from being logged as a cancel.
 */
package com.meldelix.rwf.ui.gemstore;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.repack.json.JsonObject;
import com.google.repack.json.JsonParser;
import com.meldelix.gamelist.BillingError;
import com.meldelix.gamelist.StoreOffer;
import com.meldelix.gamelist.ProductInfo;
import com.meldelix.gamelist.EventBus;
import com.meldelix.rwf.events.RWFGemStoreSourceEvent;
import com.meldelix.rwf.googleplay.R;
import com.meldelix.gamelist.RunningConfig;
import com.meldelix.gamelist.GemStoreAdapter;
import com.meldelix.gamelist.GemUpsellProductsCallback;
import com.meldelix.gamelist.GemUpsellBuyClickListener;
import com.meldelix.gamelist.GemUpsellMoreClickListener;
import com.meldelix.gamelist.ProductAmountComparator;
import com.meldelix.gamelist.BasePurchaseDialogFragment;
import com.meldelix.gamelist.Analytics;
import com.meldelix.gamelist.MiscUtils;
import com.meldelix.gamelist.AppContext;
import com.meldelix.gamelist.ServiceLocator;
import com.meldelix.gamelist.ActivityRegistry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RWFGemUpsellDialogFragment extends BasePurchaseDialogFragment {

    private String currencyName = "";
    private String location;
    /**
     * Shown in the subtitle; from variant 2 on, packs whose first product gives no more than this
     * are passed over.
     */
    private long currentCoins = 0;
    private List<StoreOffer> products = new ArrayList<>();
    private LinearLayout optionsList;
    /**
     * Application context used for the drawable and string lookups in bindOption.
     */
    private Context context = AppContext.getInstance().getApplicationContext();

    /**
     * True while the dialog closes itself through openStore. onDismiss then skips the cancel
     * event, and every billing outcome sets it back to false.
     */
    private boolean dismissing = false;

    public static String getLocation(RWFGemUpsellDialogFragment fragment) {
        return fragment.location;
    }

    public static void triggerOpenStore(RWFGemUpsellDialogFragment fragment) {
        fragment.openStore();
    }

    public static void setProductsOf(RWFGemUpsellDialogFragment fragment, List products) {
        fragment.setProducts(products);
    }

    /**
     * Returns the value it stored so a caller can use it inline.
     */
    public static boolean setDismissing(RWFGemUpsellDialogFragment fragment, boolean dismissing) {
        fragment.dismissing = dismissing;
        return dismissing;
    }

    private void resetPurchaseState() {
        // The products callback hands the list back through setProductsOf, which repopulates
        // the options.
        ServiceLocator.getServerManager().requestProducts(new GemUpsellProductsCallback(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        resetPurchaseState();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int theme = getTheme();
        setStyle(DialogFragment.STYLE_NO_TITLE, theme);
    }

    public void setCurrencyName(String currencyName) {
        this.currencyName  = currencyName;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setCurrentCoins(long currentCoins) {
        this.currentCoins = currentCoins;
    }

    private void setProducts(List<StoreOffer> products) {
        // If the view is not built yet, populateOptions does nothing, and onCreateView binds the
        // stored list later.
        this.products = products;
        populateOptions();
    }


    private void populateOptions() {
        if (optionsList != null
                && products != null
                && !products.isEmpty()) {

            //per variant, customize options
            int variant = RunningConfig.getOogOptimizeVariant();

            List<StoreOffer> optionsListStoreProducts = new ArrayList<>();
            int max = optionsList.getChildCount();

            ProductAmountComparator comparator = new ProductAmountComparator(this, null);
            // Sorts the list it was given in place.
            Collections.sort( this.products, comparator );

            int productsCounter = this.products.size() -1;
            int optionsCounter = 0;
            int bestProductsCount = 0;

            // Picks up to as many products as there are option views. Example with max 3, variant
            // 2, summaries 100, 500, 1500, 3000, 6000 in sorted order and 1000 coins: 100 and 500
            // are skipped, giving 1500, 3000, 6000. With 5000 coins only 6000 qualifies. Once the
            // index passes the end, products are taken backwards from the end, before the picks,
            // giving 1500, 3000, 6000. Below variant 2 the first three are taken as they stand:
            // 100, 500, 1500.
            while (optionsCounter < max && productsCounter - optionsCounter >= 0) {

                //past the last product, fill from the end of the list
                if (productsCounter < bestProductsCount) {
                    optionsListStoreProducts.add(0, this.products.get(productsCounter-optionsCounter));
                    optionsCounter++;
                }
                else {
                    //add the product below variant 2, or when it gives more than the current coins
                    if(variant < 2  || this.currentCoins < this.products.get(bestProductsCount).getProduct(0).getSummary()) {
                        optionsListStoreProducts.add(this.products.get(bestProductsCount));
                        optionsCounter++;
                    }
                }

                bestProductsCount++;
            }


            //from variant 5 on, sort in reverse order
            if (variant > 4) {
                // From variant 5 on, the picked options are shown in the comparator's reverse
                // order.
                Collections.sort(optionsListStoreProducts, Collections.reverseOrder(comparator));
            }

            //bind the picked products to the option views
            for (int i = 0; i < optionsList.getChildCount(); i++) {
                // Each child must be a LinearLayout; children past the number picked keep their
                // layout content.
                LinearLayout child = (LinearLayout) optionsList.getChildAt(i);
                if (child != null) {
                   if(optionsListStoreProducts.size() > i) {
                        bindOption(child, optionsListStoreProducts.get(i));
                    }
                }
            }
        }
    }

    private void bindOption(LinearLayout option, StoreOffer product) {
        if (product != null) {
            ImageView icon = (ImageView) option.findViewById(R.id.gem_upsell_product_icon);
            TextView saleBadgeTextView = (TextView) option.findViewById(R.id.gem_upsell_product_icon_badge);

            TextView descTextView = (TextView) option.findViewById(R.id.gem_upsell_description);
            TextView quantityTextView = (TextView) option.findViewById(R.id.gem_upsell_quantity);
            TextView priceTextView = (TextView) option.findViewById(R.id.gem_upsell_price);

            // Only the first product of the offer is read, for the quantity text.
            ProductInfo productInfo = (ProductInfo) product.getProducts().get(0);

            if (getActivity() != null) {
                String productName = product.getImageFileName();
                // The drawable is looked up by the image file name without its extension, e.g.
                // "pack_small.png" gives "pack_small".
                int imgUrlId = context.getResources().getIdentifier(productName.substring(0, productName.lastIndexOf(".")), "drawable", context.getPackageName());
                icon.setImageResource(imgUrlId);

                // The offer description is parsed as JSON; a "burstStyle" other than "none", in
                // any case, shows a badge with the "percentOff" value.
                JsonObject jsonData = new JsonParser().parse(product.getDescription()).getAsJsonObject();
                String burstStyle = jsonData.get("burstStyle").getAsString();

                if (!"none".equalsIgnoreCase(burstStyle)) {
                    saleBadgeTextView.setText(context.getString(R.string.store_product_sale_more, jsonData.get("percentOff").getAsString()));
                    saleBadgeTextView.setVisibility(View.VISIBLE);
                } else {
                    saleBadgeTextView.setVisibility(View.INVISIBLE);
                }

                // Dots and hyphens become underscores to form a string resource name, e.g. id
                // "gems.pack-1" looks up "gems_pack_1_name", with the raw description also passed
                // along.
                String productId = product.getId().replaceAll("[.-]","_");
                descTextView.setText(MiscUtils.getStringResource(getActivity().getApplicationContext(),productId+"_name", product.getDescription()));
                quantityTextView.setText(String.format(context.getString(R.string.GemCount), GemStoreAdapter.countFormat.format(productInfo.getSummary())));
                priceTextView.setText("$"+GemStoreAdapter.priceFormat.format(product.getPrice()));
            }

            // The click listener is set whether or not the texts were bound above.
            option.setOnClickListener(new GemUpsellBuyClickListener(this,product, product));
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Only dismissals not started by openStore log a cancel, and the flag is then cleared for
        // the next showing.
        if (!dismissing) {
            Analytics.getTracker().logEvent("flows", "out_of_resource_page", "coins", "click_cancel", "", location, "1", "", false);
        }
        dismissing = false;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.gem_upsell_dialog_fragment, container);

        TextView subTitleTextView = (TextView) rootView.findViewById(R.id.gem_upsell_subtitle);
        Button seeMoreButton = (Button) rootView.findViewById(R.id.gem_upsell_see_more_button);

        if (getActivity() != null) {
            // currencyName is read only here, and currentCoins here and in populateOptions.
            subTitleTextView.setText(String.format(getActivity().getString(R.string.StoreGemsNeedMoreMessage), GemStoreAdapter.countFormat.format(this.currentCoins), currencyName));

            optionsList = (LinearLayout) rootView.findViewById(R.id.gem_upsell_options_list);
            // Binds any products that arrived before the view existed.
            populateOptions();

            seeMoreButton.setOnClickListener(new GemUpsellMoreClickListener(this));
        }

        return rootView;
    }

    @Override
    public void onBillingError(BillingError error) {
        super.onBillingError(error);
        // Each billing outcome clears the flag, so a later dismissal by the user is logged again.
        dismissing = false;
    }

    @Override
    public void onFailed(String errorMessage) {
        // Logged before the base class handles the failure, with the error message as the label;
        // the buy and cancel events below carry the id or message the same way.
        Analytics.getTracker().logEvent("flows", "out_of_resource_page", "coins", "failed", errorMessage, location, "1", "", false);
        super.onFailed(errorMessage);
        dismissing = false;
    }

    @Override
    public void onPurchased(String internalId) {
        Analytics.getTracker().logEvent("flows", "out_of_resource_page", "coins", "buy", internalId, location, "1", "", false);
        super.onPurchased(internalId);
        dismissing = false;
    }

    @Override
    public void onCanceled(String message) {
        Analytics.getTracker().logEvent("flows", "out_of_resource_page", "coins", "cancel", message, location, "1", "", false);
        super.onCanceled(message);
        dismissing = false;
    }

    private void openStore() {
        // While a dismissal is under way this does nothing, so repeated taps open the store once.
        // The store's list fragment takes the sticky event when it registers, giving it the
        // location "oor_prompt_" followed by this location. The flag is set even without an
        // activity, and dismissAllowingStateLoss lets the dialog close after the activity's state
        // was saved.
        if (!dismissing) {
            final Activity activity = getActivity();
            if (activity != null) {
                Intent intent = new Intent(activity, ActivityRegistry.getInstance().getStoreActivity());
                activity.startActivity(intent);
                EventBus.getDefault().postSticky(new RWFGemStoreSourceEvent("oor_prompt_" + location));
            }
            dismissing = true;
            dismissAllowingStateLoss();
        }
    }
}
