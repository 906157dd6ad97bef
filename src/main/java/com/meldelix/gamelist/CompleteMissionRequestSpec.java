/*
 * Describes the mission-complete call for CompleteMissionRequest2: a POST with no body to the
 * mission/complete path, expecting a JSON reply.
 */
package com.meldelix.gamelist;

import java.util.HashMap;
import java.util.Map;

class CompleteMissionRequestSpec extends TaskParameters {

	final CompleteMissionRequest2 owner;

	CompleteMissionRequestSpec(CompleteMissionRequest2 owner) {
		super(owner);
		this.owner = owner;
	}
	
	@Override
	public String getUrl() {
		// Query parameters are the game type, the fixed mission type words, the mission only when
		// non-null, and buy as the text true or false; the base URL is the session service's
		// ServerUrl setting, with a local fallback.
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("game_type", owner.getGameType());
		parameters.put("mission_type", "words");
		if (owner.mission != null) {
			parameters.put("mission", owner.mission);
		}
		parameters.put("buy", owner.buy ? "true" : "false");
		String baseUrl = Analytics.getSessionService().getString("ServerUrl", "http://localhost");
		return owner.buildUrl(baseUrl, "mission/complete", parameters);
	}

	@Override
	public ResponseFormat getResponseFormat() {
		return ResponseFormat.JSON;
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
	public String getMethod() {
		return "POST";
	}

}
