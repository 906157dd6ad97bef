/*
 * Store item bought with coins, holding quantity, cost, dates, type, tier and a single-use flag.
 * After the ProductSorter fields are set, the constructor parses the description as
 * semicolon-separated key:value entries. These entries can replace the display name and set the
 * bonus, bonus percentage and non-sale price. Equality and hash code depend only on the
 * identifier.
 */
package com.meldelix.gamelist;

import java.util.Date;

/**
 * Contains product information of an item with a cost in coins and containing a quantity.
 */
public class StoreItem extends ProductSorter
{

    private String name = "";
    private final int quantity;
    private final int cost;
    private final Date startDate;
    private final Date endDate;
    private final Date createdAt;
    private final Date updatedAt;
    private final String type;
    private final boolean singleUse;
    private final int tier;
    /**
     * This field and the two below are set only from the description and stay 0 when their key is
     * absent.
     */
    private int bonus;
    private int bonusPct;
    private double nonSalePrice;

    public StoreItem(String identifier, String name, String description, String category, int sortOrder, int quantity,
                     int cost, Date startDate, Date endDate, Date createdAt, Date updatedAt, String type, boolean singleUse,
                     boolean hidden, boolean visible, boolean featured, int tier)
    {
        super(identifier, category, name, description, sortOrder, hidden, visible, featured);

        this.quantity = quantity;
        this.cost = cost;
        this.startDate = startDate;
        this.endDate = endDate;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
        this.type = type;
        this.singleUse = singleUse;
        this.tier = tier;

        // Assigned before parseDetails so that a Name entry in the description overrides it.
        this.name = name;
        
        // parseDetails reads getDescription, so it must run after the super call has stored the
        // description.
        parseDetails();
    }

    /** The display name: the "Name:" entry of the description when there is one. */
    @Override
    public String getName()
    {
        return name;
    }

    public int getCost()
    {
        return cost;
    }

    public int getTier() {
        return tier;
    }

    public boolean isSingleUse()
    {
        return singleUse;
    }

    @Override
    public boolean equals(Object object)
    {
        boolean equals = false;

        if (this == object)
        {
            equals = true;
        }
        else if ((object != null) && (object.getClass() == getClass()))
        {
            StoreItem otherItem = (StoreItem) object;

            equals = otherItem.getIdentifier().equals(this.getIdentifier());
        }

        return equals;
    }

    @Override
    public int hashCode()
    {
        // Consistent with equals, since both use only the identifier. A null identifier throws
        // NullPointerException in both.
        return getIdentifier().hashCode();
    }

    @Override
    protected String getDetails()
    {
        // For example: "name:Gold, qty:100, cost:50, type:coins, singleUse:false".
        return "name:" + this.getName() + ", qty:" + this.quantity + ", cost:" + this.cost +
                                ", type:" + this.type + ", singleUse:" + this.singleUse;
    }
    
    private void parseDetails(){
        String noSalePrice = "NonSalePrice";
        String lookForName = "Name";
        String bonusValue = "Bonus";
        String bonusPercentage = "BonusPct";
        String description = getDescription();
        // A null or empty description leaves the constructor's name and the zero defaults.
        if ( description != null && description.length() != 0 )
        {
            String[] itemDetails = description.split( ";" );
            // Entries are scanned from last to first, so when a key repeats, its first occurrence
            // is applied last and wins: "Name:A;Name:B" ends with name A.
            for ( int i = itemDetails.length - 1; i >= 0; i-- )
            {
                if ( itemDetails[i].length() == 0 )
                {
                    continue;
                }
                // Only the text between the first and second colon is the value, so "Name:a:b"
                // gives "a". Keys are case-sensitive and not trimmed, so " Bonus" matches nothing.
                String[] detailsItemValues = itemDetails[i].split( ":" );
                if ( detailsItemValues.length < 2 )
                {
                    continue;
                }
                String value = detailsItemValues[1];
                if ( value.length() == 0 )
                {
                    continue;
                }
                if ( lookForName.equals( detailsItemValues[0] ) && ( detailsItemValues.length > 1 ) && ( detailsItemValues[1].length() > 0 ) )
                {
                    this.name = detailsItemValues[1];
                }
                else if ( bonusValue.equals( detailsItemValues[0] ) )
                {
                    // A non-integer Bonus or BonusPct value, such as "Bonus:10%", throws
                    // NumberFormatException out of the constructor.
                    this.bonus = Integer.parseInt( detailsItemValues[1] );
                }
                else if ( bonusPercentage.equals( detailsItemValues[0] ) )
                {
                    this.bonusPct = Integer.parseInt( detailsItemValues[1] );
                }
                else if ( noSalePrice.equals( detailsItemValues[0] ) )
                {
                    // For example, "NonSalePrice:4.99" sets 4.99, and a non-numeric value throws
                    // NumberFormatException.
                    this.nonSalePrice = Double.parseDouble( detailsItemValues[1] );
                }
            }
        }
    }
}
