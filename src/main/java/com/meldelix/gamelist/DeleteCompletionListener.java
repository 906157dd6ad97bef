package com.meldelix.gamelist;

/**
 * Called once the local entries for a delete are removed, or at once for an empty list.
 */
public interface DeleteCompletionListener
{
    public void onDeleted();
}
