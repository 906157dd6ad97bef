/*
 * Converts server JSON into mission objects. parseMissions and parseMissionsMap take an array or
 * an id-keyed object and run each entry through parseMission. parseMission reads the fields, picks
 * a localized description and attaches completion rewards. parseProduct parses the missions object
 * of a product reply the same way and wraps the list, together with the reply's coin count, in a
 * mission result.
 */
package com.meldelix.gamelist;

import com.google.repack.json.JsonArray;
import com.google.repack.json.JsonElement;
import com.google.repack.json.JsonObject;
import com.meldelix.rwf.datamodel.RWFMission;
import com.meldelix.wfframework.datamodel.WFMissionResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class MissionParser extends WFJsonConverter {
	
	@Override
	public List<RWFMission> parseMissions(JsonArray jsonMissions) {
		List<RWFMission> missions = new ArrayList<RWFMission>();
		// A null array gives an empty list; null entries are skipped.
		if (jsonMissions != null) {
			for (int i = 0; i < jsonMissions.size(); i++) {
				JsonObject jsonMission = jsonMissions.get(i).getAsJsonObject();
				if (jsonMission != null)
				{
					RWFMission mission = parseMission(jsonMission);
					missions.add(mission);
				}
			}
		}
		return missions;
	}

	@Override
	public List<RWFMission> parseMissionsMap(JsonObject jsonMissionsMap) {
		List<RWFMission> missions = new ArrayList<RWFMission>();
		// Each value of the map (keyed by mission id) becomes a mission; null gives an empty list.
		if (jsonMissionsMap != null) {
			for (Map.Entry<String, JsonElement> entry : jsonMissionsMap.entrySet()) {
				RWFMission mission = parseMission(entry.getValue().getAsJsonObject());
				missions.add(mission);
			}
		}
		return missions;
	}

	@Override
	public RWFMission parseMission(JsonObject jsonMission) {
		int id = GsonProvider.getInt(jsonMission, "id");
		String title = GsonProvider.getString(jsonMission, "name");
		// The server's name field becomes the mission title, and its title field becomes the
		// description.
		String description = GsonProvider.getString(jsonMission, "title");

		// description may be a plain string or an object keyed by language code. For an object the
		// key from getLocaleCode is used; a missing key, a null value or an absent field leaves
		// descriptionFlashcodes null.
		String descriptionFlashcodes = null;
		if (jsonMission.has("description")) {
			JsonElement descriptionJson = jsonMission.get("description");
			if (descriptionJson != null && !descriptionJson.isJsonNull()) {
				if (descriptionJson.isJsonPrimitive()) {
					descriptionFlashcodes = descriptionJson.getAsString();
				}
				else if (descriptionJson.isJsonObject()) {
					JsonObject descriptionJsonObject = descriptionJson.getAsJsonObject();
					if (descriptionJsonObject != null) {
                        JsonElement object = descriptionJsonObject.get(getLocaleCode());
                        if (object != null) {
							descriptionFlashcodes = object.getAsString();
						}
					}
				}
			}
		}
		
		int rewardCoins = GsonProvider.getInt(jsonMission, "reward");
		int price = GsonProvider.getInt(jsonMission, "price");
		String product = GsonProvider.getString(jsonMission, "coin_product");
		String icon = null;
		String iconBackground = null;
		// icon and icon_background are read only when present; otherwise they stay null.
		if (jsonMission.has("icon")) {
			icon = GsonProvider.optString(jsonMission, "icon");
		}
		if (jsonMission.has("icon_background")) {
			iconBackground = GsonProvider.optString(jsonMission, "icon_background");
		}
		// difficulty stays 0 when the field is absent.
		int difficulty = 0;
		if (jsonMission.has("difficulty")) {
			difficulty = GsonProvider.getInt(jsonMission, "difficulty");
		}
		// tasks holds the mission's tasks and status their progress so far, one entry per task in
		// the same order.
		JsonArray taskArray = GsonProvider.getJsonArray(jsonMission, "tasks");
		JsonArray statusArray = GsonProvider.getJsonArray(jsonMission, "status");
		
        // The full mission JSON text goes in as the last argument, alongside the parsed task and
        // status arrays.
        RWFMission mission = new RWFMission(
        		id,
        		title,
        		description,
        		descriptionFlashcodes,
        		rewardCoins,
        		price,
        		product,
                icon,
                iconBackground,
        		difficulty,
        		taskArray,
        		statusArray,
        		jsonMission.toString()
        		);

        // grant_on_completion supplies the rewards: coins becomes the gems reward and xp the
        // experience reward, each 0 when missing; without that object no rewards are set here.
        JsonObject rewardObject = GsonProvider.getJsonObject(jsonMission, "grant_on_completion");
        if(rewardObject != null){
            mission.setRewardGems(GsonProvider.optLong(rewardObject, "coins", 0));
            mission.setRewardExperience(GsonProvider.optLong(rewardObject, "xp", 0));
        }
        return mission;
	}

	public WFMissionResult parseProduct(JsonObject jsonProduct) {
		WFMissionResult productResult = null;
		// Without a missions object the result is null.
		JsonObject missions = GsonProvider.getJsonObject(jsonProduct, "missions");
		if (missions != null) {
			Set<Map.Entry<String, JsonElement>> entrySet = missions.entrySet();
			List results = new ArrayList();
			for (Map.Entry<String, JsonElement> entry : entrySet) {
				if (entry != null) {
					RWFMission mission = parseMission(entry.getValue().getAsJsonObject());
					results.add(mission);
				}
			}
			// A product result carries no mission level and no level-up reward.
			MissionLevel level = null;
			LevelUpReward levelUp = null;
			// -1 marks a missing coin field, as distinct from a balance of 0.
			long coins = GsonProvider.optLong(jsonProduct, "coin", -1L);
			productResult = new WFMissionResult(level, levelUp, results, null, coins);
		}		
		return productResult;
	}
	/**
	 * Chooses the language code for localized mission descriptions from the default locale,
	 * picking the regional variety for Chinese and falling back to English.
	 * @return The language code used as key in the description object.
	 */
	private static String getLocaleCode() {
        final String defaultLanguage = "en";

        // Only the language part of the default locale matters, except for Chinese, where the
        // country picks cn or tw and any other country falls back to en. Spanish matches any
        // language code that contains es, not only an equal one. German, French, Italian, Japanese
        // and Korean map to their codes, and everything else maps to en.
        String language = Locale.getDefault().getLanguage();
        if (Locale.CHINESE.getLanguage().equals(language)) {
            String country = Locale.getDefault().getCountry();
            if (Locale.SIMPLIFIED_CHINESE.getCountry().equals(country)) {
                    return "cn";
            } else if (Locale.TRADITIONAL_CHINESE.getCountry().equals(country)) {
                    return "tw";
            } else {
                    return defaultLanguage;
            }
        }
        else if (Locale.GERMAN.getLanguage().equals(language)) {
            return "de";
        }
        else if (language.contains("es")) {
            return "es";
        }
        else if (Locale.FRENCH.getLanguage().equals(language)) {
            return "fr";
        }
        else if (Locale.ITALIAN.getLanguage().equals(language)) {
            return "it";
        }
        else if (Locale.JAPANESE.getLanguage().equals(language)) {
            return "ja";
        }
        else if (Locale.KOREAN.getLanguage().equals(language)) {
            return "ko";
        }
        else {
            return defaultLanguage;
        }
    }	
}
