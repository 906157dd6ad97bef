package com.meldelix.gamelist;

import com.meldelix.rwf.datamodel.RWFMission;

import java.util.List;

/**
 * Sorts the running game's missions by their first task: a word mission spells a word
 * (SpellWordMission), an achievement counts a deed in the run (TypedMission).
 */
class MissionHelper {

	/** The first task of a mission, or null when it has none. */
	static MissionTask getFirstTask(Mission mission) {
		List<? extends MissionTask> tasks = mission != null ? mission.getTasks() : null;
		return tasks != null && !tasks.isEmpty() ? tasks.get(0) : null;
	}

	static boolean isWordMission(Mission mission) {
		return mission instanceof RWFMission && getFirstTask(mission) instanceof SpellWordMission;
	}

	static boolean isAchievement(Mission mission) {
		return mission instanceof RWFMission && getFirstTask(mission) instanceof TypedMission;
	}

	/** The word a word mission spells, or null for any other mission. */
	static SpellWordMission getSpellWord(Mission mission) {
		MissionTask task = getFirstTask(mission);
		return task instanceof SpellWordMission ? (SpellWordMission) task : null;
	}
}
