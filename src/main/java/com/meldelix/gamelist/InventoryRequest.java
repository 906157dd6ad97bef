/*
 * Describes the GET request for a game's inventory: no body, a JSON reply, and a URL on the
 * game_inventory path that carries game_id taken from the owning InventoryTask2.
 */
package com.meldelix.gamelist;

import java.util.HashMap;
import java.util.Map;

class InventoryRequest extends TaskParameters {
    final InventoryTask2 task;

    InventoryRequest(InventoryTask2 task) {
        super(task);
        this.task = task;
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
        return "GET";
    }

    @Override
    public String getUrl() {
        Map<String, String> parameters = new HashMap<String, String>();
        // gameId is sent as its decimal text, so 1234 becomes a game_id value of 1234.
        parameters.put("game_id", Long.toString(task.gameId));

        String server = Analytics.getSessionService().getString("ServerUrl", "http://localhost");
        return task.buildUrl(server, "game_inventory", parameters);
    }
}
