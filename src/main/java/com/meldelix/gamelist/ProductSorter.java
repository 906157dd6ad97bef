/*
 * Holds the final fields every store product shares and builds a debug string from them plus
 * whatever the subclass adds through getDetails. The static byPrice comparator orders StoreOffer
 * instances by getPrice, ascending.
 */
package com.meldelix.gamelist;

import java.util.Comparator;

/**
 * Common base of the store's products (coin packs, store items, offers): identity, category,
 * texts, sort order and display flags. Also holds the orders of store offers.
 */
public abstract class ProductSorter {

    /** By price, cheapest first. */
    public static final Comparator<StoreOffer> byPrice = new Comparator<StoreOffer>() {
        @Override
        public int compare(StoreOffer lhs, StoreOffer rhs) {
            // Double.compare gives a total order, with NaN after every other price and -0.0 before
            // 0.0. For prices 4.99 and 0.99 it returns a positive value, so 0.99 sorts first.
            return Double.compare(lhs.getPrice(), rhs.getPrice());
        }
    };

    private final String identifier;
    private final String category;
    private final String name;
    private final String description;
    private final int sortOrder;
    private final boolean hidden;
    private final boolean visible;
    private final boolean featured;

    /**
     * Nothing is checked here, so a null id or category is stored as is and shows as null in
     * toString.
     */
    protected ProductSorter(String identifier, String category, String name, String description,
                            int sortOrder, boolean hidden, boolean visible, boolean featured) {
        this.identifier = identifier;
        this.category = category;
        this.name = name;
        this.description = description;
        this.sortOrder = sortOrder;
        this.hidden = hidden;
        this.visible = visible;
        this.featured = featured;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getCategory() {
        return category;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isFeatured() {
        return featured;
    }

    /** Subclass-specific fields for {@link #toString()}. */
    protected abstract String getDetails();

    @Override
    public String toString() {
        // Name, description and the flags are left out. For example, a subclass CoinPack with id
        // c1, category coins, sort order 2 and details price:0.99 prints <CoinPack: id:c1,
        // category:coins, sortOrder:2, price:0.99>.
        return "<" + getClass().getSimpleName() + ": id:" + identifier + ", category:" + category
                + ", sortOrder:" + sortOrder + ", " + getDetails() + ">";
    }
}
