/*
 * Describes the mission update call: a PUT with no body to the mission path, with no response to
 * parse.
 */
package com.meldelix.gamelist;

import java.util.HashMap;
import java.util.Map;

class UpdateMissionRequestSpec extends TaskParameters {

	final UpdateMissionRequest owner;

	UpdateMissionRequestSpec(UpdateMissionRequest owner) {
		super(owner);
		this.owner = owner;
	}
	
	@Override
	public String getMethod() {
		return "PUT";
	}

	@Override
	public String getUrl() {
		// Query parameters are the game type, the fixed mission type words, and mission and status
		// only when non-null; the base URL is the session service's ServerUrl setting, with a
		// local fallback.
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("game_type", owner.getGameType());
		parameters.put("mission_type", "words");
		if (owner.mission != null) {
			parameters.put("mission", owner.mission);
		}
		if (owner.status != null) {
			parameters.put("status", owner.status);
		}
		String baseUrl = Analytics.getSessionService().getString("ServerUrl", "http://localhost");
		return owner.buildUrl(baseUrl, "mission", parameters);
	}

	@Override
	public ResponseFormat getBodyFormat() {
		return ResponseFormat.None;
	}

	@Override
	public String getBody() {
		return null;
	}

	@Override
	public ResponseFormat getResponseFormat() {
		return ResponseFormat.None;
	}
	
}
