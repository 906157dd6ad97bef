/* Stand-in for the Play In-App Billing v3 sample helper: the purchases a query found (none here). */
package com.meldelix.sdk.economy.stores.google;

import java.util.ArrayList;
import java.util.List;

public class Inventory {

    Inventory() {
    }

    /** No store holds purchases here, so the inventory is always empty. */
    public List<Purchase> getAllPurchases() {
        return new ArrayList<Purchase>();
    }
}
