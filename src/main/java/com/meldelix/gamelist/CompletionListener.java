package com.meldelix.gamelist;

/**
 * Result of an operation that returns nothing: one of the two methods is called once.
 */
public interface CompletionListener {

    void onSuccess();

    void onFailure();
}
