package com.meldelix.gamelist;

/**
 * Which side a section header's tab sits on; Center draws it across the whole row.
 */
public enum Alignment {
    LeftTab,
    RightTab,
    Center
}
