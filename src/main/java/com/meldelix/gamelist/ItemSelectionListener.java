/*
 * Callback for a contact row being chosen, which receives that row's item.
 */
package com.meldelix.gamelist;

public interface ItemSelectionListener
{
    void onItemSelected ( ContactListItem aItem );
}
