/*
 * Lets a row say whether it can be selected and clicked.
 */
package com.meldelix.gamelist;

public interface ItemFlags {
    public abstract boolean isSelectable();
    public abstract boolean isClickable();
}
