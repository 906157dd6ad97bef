package com.meldelix.gamelist;

public enum BillingError
{
    /**
     * Billing is not supported.
     */
    BILLING_NOT_SUPPORTED,
    /**
     * The billing service could not be reached.
     */
    BILLING_CANNOT_CONNECT
};
