/*
 * Answer to a request-delete confirmation: whether to accept and whether to do so forever.
 */
package com.meldelix.gamelist;

public interface ConfirmCallback
{
    public void onConfirmed(boolean accept, boolean forever);
}
