/*
 * Purchasable offer that bundles one or more ProductInfo entries. Its ProductSorter identifier is
 * the first product's identifier, while getId returns the offer's own id. The store item id is
 * productId. Offers sort by sort order and then by id.
 */
package com.meldelix.gamelist;

import java.util.Date;
import java.util.List;

public class StoreOffer extends ProductSorter implements Purchasable, Comparable
{
    /**
     * Separate from the identifier passed to the super constructor, which comes from the first
     * product.
     */
    private final String identifier;
    private final int coinCost;
    private String title;
    private String sku;
    private String imageUrl;
    private int rank;
    private Date publishDate;
    /**
     * The super constructor is given false for hidden and featured. The offer keeps its own flags
     * in this field and the two below, and isFeatured reads this one.
     */
    private boolean featured;
    private boolean promoted;
    private boolean hidden;
    private final Date startDate;
    private final Date endDate;
    private String productId;
    private double price;
    private final List< ProductInfo > products;

    public StoreOffer(String id, String name, String description, int sortOrder, int coinCost, int rank, boolean visible,
            Date publishDate, boolean featured, boolean hidden, boolean promoted, String title, String category, String sku, 
            String imageUrl, Date startDate, Date endDate, String productId, double price, List< ProductInfo > products)
    {
        // products must be non-empty: a null or empty list throws here, before any field is set.
        super( products.get( 0 ).getProductIdentifier(), category, name, description, sortOrder, false, visible, false );

        this.identifier = id;
        this.coinCost = coinCost;
        this.rank = rank;
        this.publishDate = publishDate;
        this.featured = featured;
        this.hidden = hidden;
        this.promoted = promoted;
        this.title = title;
        this.sku = sku;
        this.imageUrl = imageUrl;
        this.startDate = startDate;
        this.endDate = endDate;
        this.productId = productId;
        this.price = price;
        this.products = products;
    }

    public String getId()
    {
        return identifier;
    }

    public int getCoinCost()
    {
        return coinCost;
    }

    public boolean isFeatured()
    {
        return featured;
    }

    public boolean isPromoted()
    {
        return promoted;
    }

    public String getSku()
    {
        return sku;
    }

    public String getImageUrl()
    {
        return imageUrl;
    }

    /** The offer's image file name ("description_image", e.g. gems_small.png): WFJsonConverter passes it as title. */
    public String getImageFileName()
    {
        return title;
    }

    /** WFJsonConverter passes "on_sale" as the visible flag. */
    public boolean isOnSale()
    {
        return isVisible();
    }

    public String getProductId()
    {
        return productId;
    }
    
    @Override
    public double getPrice()
    {
        return price;
    }

    public List< ProductInfo > getProducts()
    {
        return products;
    }

    public ProductInfo getProduct(int index)
    {
        ProductInfo toReturn = null;

        // Returns null for an index outside the list instead of throwing.
        if(products != null && !products.isEmpty() && 0 <= index && index < products.size())
        {
            toReturn = products.get(index);
        }

        return toReturn;
    }

    @Override
    public String getItemId()
    {
        // The store is asked for productId, not the sku or the id. BillingManager stores this
        // value as the Amazon sku.
        return getProductId();
    }

    @Override
    public String toString() {
        // Lists each ProductInfo through its own toString.
        return "<" + getClass().getSimpleName() + ": id:" + this.getId() + ", name:" + this.getName() +
                        ", description:" + this.getDescription()  +
                        ", coinCost:" + this.getCoinCost() +
                        ", products:[" + this.getProducts().toString() +
                        "]>";
    }

    @Override
    protected String getDetails() {
        return null;
    }

    @Override
    public int compareTo( Object another )
    {
        // An argument that is not a StoreOffer throws ClassCastException.
        return compareOffers((StoreOffer) another);
    }

    public int compareOffers( StoreOffer other )
    {
        int result;
        // A null argument compares as smaller, so it sorts before every offer.
        if ( other == null )
        {
            result = 1;
        }
        else
        {
            // For example, sort orders 2 and 5 give -3. Equal orders fall back to comparing the id
            // strings, so "a10" precedes "a9".
            result = this.getSortOrder() - other.getSortOrder();
            if ( result == 0 )
            {
                result = this.getId().compareTo( other.getId() );
            }
        }
        return result;
    }
}
