/*
 * Names the ads database's tables as constants, with one array listing all three for code that
 * must visit every table.
 */
package com.meldelix.sdk.mobileads;

/**
 * The tables of the ads database (see DatabaseHelper).
 */
final class DbTables {

    static final String INCENTIVIZED_CREDIT = "incentivized_credit";
    static final String EVENTS = "events";
    static final String CLIENT_STORAGE_SERVICE = "client_storage_service";

    static final String[] ALL_TABLE_NAMES = {
            INCENTIVIZED_CREDIT,
            EVENTS,
            CLIENT_STORAGE_SERVICE
    };

    private DbTables() {
    }
}
