package com.meldelix.gamelist;

/**
 * What a tab shows beside its title: a drawable and the side it sits on.
 */
public class TabInfo
{
    public final int iconResId;
    public final TabSide side;

    public TabInfo(int iconResId, TabSide side)
    {
        this.iconResId = iconResId;
        this.side = side;
    }
}
