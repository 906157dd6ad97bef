/*
 * An empty class with no state; an instance carries nothing but its type.
 */
package com.meldelix.rwf.events;

public class RWFTheirTurnDoneGameScoreEvent {
}
