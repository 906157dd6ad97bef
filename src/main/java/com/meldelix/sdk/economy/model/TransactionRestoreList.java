/*
 * Holds the real-money purchases a store reports as restorable; the setter replaces the whole list
 * and accepts null.
 */
package com.meldelix.sdk.economy.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The purchases a store reports as restorable.
 */
public class TransactionRestoreList {

    private List<RealMoneyPurchase> mRestoreList = new ArrayList<RealMoneyPurchase>();

    public void setRestoreList(List<RealMoneyPurchase> restoreList) {
        mRestoreList = restoreList;
    }
}
