/*
 * Purchasable product sold as a pack of packSize items at a fixed price. Its store item id is its
 * own identifier, and COMPARATOR orders packs by sort order.
 */
package com.meldelix.gamelist;

import java.util.Comparator;

public class PackProduct extends ProductSorter implements Purchasable{
    /**
     * One shared stateless instance, whose ordering treats a null product as equal to anything.
     */
    public static final Comparator<PackProduct> COMPARATOR = new PackProductComparator();
    private final int packSize;
    private final double price;

    public PackProduct( String identifier, String category, String name, String description,
            int sortOrder, int packSize, double price, boolean hidden,
            boolean visible, boolean featured ) {
        super( identifier, category, name, description, sortOrder, hidden, visible, featured );
        this.packSize = packSize;
        this.price = price;
    }
    /**
     * @return the packSize
     */
    public int getPackSize()
    {
        return packSize;
    }
    
    @Override
    public double getPrice()
    {
        return price;
    }
    
    @Override
    public String getItemId()
    {
        // The id sent to the store is the product identifier itself, unlike StoreOffer, which uses
        // its productId.
        return getIdentifier();
    }
    @Override
    protected String getDetails()
    {
        // For example, a pack size of 5 gives "packSize=5".
        return "packSize=" + packSize;
    }
}
