/*
 * Task type names that each task's create factory compares with the type string from the mission
 * JSON, using an exact, case-sensitive match.
 */
package com.meldelix.gamelist;

class MissionConstants
{
	/** All missions tasks to accept constants. */
	final static String CONFIGURE_TASK_TYPE = "Configure";
	final static String GAME_COMPLETE_TASK_TYPE = "GameComplete";
	final static String CONSECUTIVE_DAYS_TASK_TYPE = "ConsecutiveDays";
	final static String WIN_TASK_TYPE = "Win";
	final static String CONSUME_TASK_TYPE = "Consume";	
	final static String INVENTORY_TASK_TYPE = "Inventory";
	final static String GAMES_CPMPLETE_DAYS_OF_WEEK_TASK_TYPE = "GamesCompleteDaysOfWeek";
}
