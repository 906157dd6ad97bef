package com.meldelix.gamelist;

import java.util.Comparator;

/**
 * Orders of store offers.
 */
public final class ProductSorter {

    /** By price, cheapest first. */
    public static final Comparator<StoreOffer> byPrice = new Comparator<StoreOffer>() {
        @Override
        public int compare(StoreOffer lhs, StoreOffer rhs) {
            return Double.compare(lhs.getPrice(), rhs.getPrice());
        }
    };

    private ProductSorter() {
    }
}
