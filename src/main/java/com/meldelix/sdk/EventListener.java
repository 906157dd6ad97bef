/*
 * Callback interface that receives an event type and an untyped payload object.
 */
package com.meldelix.sdk;

public interface EventListener {
	void onEventReceived(Events.EventType eventType, Object eventData);
}
