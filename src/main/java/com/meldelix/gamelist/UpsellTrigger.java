/*
 * Places an upsell can be shown from, each with a fixed string key.
 */
package com.meldelix.gamelist;

public enum UpsellTrigger {
    SessionStart("session_start"),
    BetweenRound("between_round"),
    GemUpsell("oog");
    
    public final String key;

    private UpsellTrigger(String str) {
        this.key = str;
    }
}
