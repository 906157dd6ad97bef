package com.meldelix.gamelist;

/**
 * Base of the static-only helpers that share the app's constants (PirateReporter), and the type of
 * the activities' optional getDelegate() hook (none by default).
 */
public class SharedConstants {

    protected SharedConstants() {
    }
}
