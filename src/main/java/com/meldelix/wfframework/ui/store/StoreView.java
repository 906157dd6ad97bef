/*
 * A ListView that owns its adapter and is its own item click listener. setProducts replaces the
 * owned keys and the adapter's list together, and rows read both, so ownership decides whether a
 * coin item shows a check mark or its coin price. A click is sorted by product type: packs and
 * offers go straight to the listener, while an unowned StoreItem is first checked against the
 * current user's coins. Clicks are ignored until a listener is set, and a click on an owned item
 * does nothing.
 */
package com.meldelix.wfframework.ui.store;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.meldelix.gamelist.Layout;
import com.meldelix.gamelist.PackProduct;
import com.meldelix.gamelist.ProductSorter;
import com.meldelix.gamelist.ServiceLocator;
import com.meldelix.gamelist.StoreItem;
import com.meldelix.gamelist.StoreOffer;
import com.meldelix.gamelist.StoreViewListener;
import com.meldelix.rwf.ResourceIds;
import com.meldelix.wfframework.datamodel.WFUser;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * One tab of the store: coin packs (bought with money), coin products (unlocked with coins) or
 * offers. A tap is handed to the listener: a pack for a confirmation, an offer to buy, a product to
 * unlock when the user has the coins. A product the user owns shows as owned and does nothing.
 */
public class StoreView extends ListView implements AdapterView.OnItemClickListener {

    private StoreViewListener storeViewListener;
    /**
     * Initialized after the ListView constructor returns but before init runs, so it is never null
     * when init attaches it.
     */
    private final ProductAdapter adapter = new ProductAdapter(this);
    /**
     * Never null: it starts empty, and setProducts replaces a null argument with the empty set, so
     * isOwned can call contains without a check.
     */
    private Set<String> inventoryKeys = Collections.emptySet();

    public StoreView(Context context) {
        super(context);
        init();
    }

    public StoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StoreView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setAdapter(adapter);
        setOnItemClickListener(this);
    }

    public void setStoreViewListener(StoreViewListener storeViewListener) {
        this.storeViewListener = storeViewListener;
    }

    /**
     * @param inventoryKeys the identifiers of the items the user owns
     */
    public void setProducts(List<? extends ProductSorter> products, Set<String> inventoryKeys) {
        // The set is kept by reference, not copied, so later changes to the caller's set change
        // which rows count as owned.
        this.inventoryKeys = inventoryKeys != null ? inventoryKeys : Collections.<String>emptySet();
        // The keys are stored first because this call triggers the redraw, and the rows drawn then
        // must see the new ownership.
        adapter.setProducts(products);
    }

    boolean isOwned(ProductSorter product) {
        // Only a StoreItem can be owned; a pack or offer whose identifier is in the set still
        // counts as not owned.
        return product instanceof StoreItem && inventoryKeys.contains(product.getIdentifier());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (storeViewListener == null) {
            return;
        }
        final ProductSorter product = adapter.getItem(position);
        if (product instanceof PackProduct) {
            storeViewListener.showPurchaseConfirm((PackProduct)product);
        } else if (product instanceof StoreOffer) {
            storeViewListener.onCoinProductPackageClicked((StoreOffer)product);
        } else if (product instanceof StoreItem && !isOwned(product)) {
            final StoreItem item = (StoreItem)product;
            final WFUser user = ServiceLocator.getUserManager().getCurrentUser();
            // A user who is not loaded counts as having too few coins. Equal coins pass: with a
            // cost of 100, a user with 100 coins is offered the unlock, and one with 99 gets
            // onCoinsInsufficient.
            if (user == null || user.getCoin() < item.getCost()) {
                storeViewListener.onCoinsInsufficient();
            } else {
                storeViewListener.onCoinProductClicked(item);
            }
        }
    }

    static class ProductAdapter extends BaseAdapter {
        /**
         * The outer view, kept so rows can ask isOwned while they are drawn.
         */
        final StoreView view;
        /**
         * A private copy of the caller's list, so changes the caller makes to its list do not
         * reach the adapter until setProducts is called again.
         */
        private final List<ProductSorter> products = new ArrayList<ProductSorter>();

        ProductAdapter(StoreView view) {
            this.view = view;
        }

        void setProducts(List<? extends ProductSorter> list) {
            products.clear();
            // A null list leaves the adapter empty.
            if (list != null) {
                products.addAll(list);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return products.size();
        }

        @Override
        public ProductSorter getItem(int position) {
            return products.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            if (row == null) {
                // A row is inflated only when no recycled row is given. A recycled row keeps its
                // old state, which is why every field below is set on every call, including the
                // markers that are always hidden.
                row = LayoutInflater.from(parent.getContext()).inflate(Layout.store_view_list_item, parent, false);
            }
            final ProductSorter product = getItem(position);
            final String name = product.getName();
            final String description = product.getDescription();
            ((TextView)row.findViewById(ResourceIds.store_view_list_item_description)).setText(
                    description != null && description.length() > 0 ? name + "\n" + description : name);

            final TextView price = (TextView)row.findViewById(ResourceIds.store_view_list_item_price);
            final View coin = row.findViewById(ResourceIds.store_view_list_item_price_coin);
            if (product instanceof StoreItem) {
                // An owned item shows a check mark and hides the coin icon. Any other item shows
                // its cost in the default locale's number format, for example 1500 as "1,500" in
                // an English locale.
                price.setText(view.isOwned(product) ? "\u2713" : NumberFormat.getInstance().format(((StoreItem)product).getCost()));
                coin.setVisibility(view.isOwned(product) ? View.GONE : View.VISIBLE);
            } else {
                // Any row that is not a StoreItem shows a money price in the default locale's
                // currency format and no coin icon.
                final double amount = product instanceof PackProduct ? ((PackProduct)product).getPrice() : ((StoreOffer)product).getPrice();
                price.setText(NumberFormat.getCurrencyInstance().format(amount));
                coin.setVisibility(View.GONE);
            }
            row.findViewById(ResourceIds.store_view_list_item_new).setVisibility(View.GONE);
            // The hot and sale badges appear only on offers, when featured and when promoted; the
            // new and old price markers are always hidden.
            row.findViewById(ResourceIds.store_view_list_item_hot).setVisibility(
                    product instanceof StoreOffer && ((StoreOffer)product).isFeatured() ? View.VISIBLE : View.GONE);
            row.findViewById(ResourceIds.store_view_list_item_sale).setVisibility(
                    product instanceof StoreOffer && ((StoreOffer)product).isPromoted() ? View.VISIBLE : View.GONE);
            row.findViewById(ResourceIds.store_view_list_item_price_old).setVisibility(View.GONE);
            return row;
        }
    }
}
