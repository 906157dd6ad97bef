/*
 * Immutable record of one product within a store offer. Each SerializedName annotation gives the
 * snake_case JSON key for its field, such as product_identifier.
 */
package com.meldelix.gamelist;

import com.google.repack.json.annotations.SerializedName;

import java.util.Date;

/**
 * A simple helper class that contains an offers product information.
 */
public class ProductInfo
{
    @SerializedName("product_name")
    private final String productName;

    @SerializedName("product_identifier")
    private final String productIdentifier;

    /**
     * The summary is an int, not text.
     */
    @SerializedName("summary")
    private final int summary;

    @SerializedName("updated_at")
    private final Date updatedAt;

    @SerializedName("product_type")
    private final String productType;

    /**
     * The parameters take the identifier first and then the name, the reverse of the field order
     * above.
     */
    public ProductInfo(String productIdentifier, String productName, int summary, Date updatedAt, String productType)
    {
        this.productIdentifier = productIdentifier;
        this.productName = productName;
        this.summary = summary;
        this.updatedAt = updatedAt;
        this.productType = productType;
    }

    public String getProductIdentifier()
    {
        // StoreOffer passes the first product's identifier to ProductSorter as the offer's
        // identifier.
        return this.productIdentifier;
    }

    public String getProductName()
    {
        return this.productName;
    }

    public int getSummary()
    {
        return summary;
    }

    public String getProductType()
    {
        return this.productType;
    }
}
