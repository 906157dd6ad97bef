/*
 * Row kinds for GameCreateListAdapter; their ordinals serve as its item view type ids.
 */
package com.meldelix.gamelist;

enum GameCreateViewType {
    SectionHeader,
    SuggestedFriend,
    GameCreateOption,
}
