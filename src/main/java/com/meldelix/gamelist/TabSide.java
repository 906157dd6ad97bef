package com.meldelix.gamelist;

/**
 * The side of the title a tab's icon sits on.
 */
public enum TabSide
{
    LEFT
}
