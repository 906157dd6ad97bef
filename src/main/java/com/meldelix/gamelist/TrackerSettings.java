package com.meldelix.gamelist;

/**
 * Configuration options for the analytics tracker
 */
public class TrackerSettings extends TrackerConfig {

	
	/**
	 * Integer id of this game, sent as "game_id".
	 */
	public int gameId;
	
	/**
	 * Integer id of this app, sent as "client_id".
	 */
	public int clientId;
	
	/**
	 * Base URL the tracked events are sent to.
	 */
	public String endpoint;
	
	/**
	 * Fields default to 0 and null. SessionManager.init copies them once.
	 */
	public TrackerSettings() {
		
	}
}
