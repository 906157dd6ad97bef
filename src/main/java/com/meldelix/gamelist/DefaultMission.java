/*
 * Declares no members of its own; all behaviour comes from AppSyncManager.
 */
package com.meldelix.gamelist;

public class DefaultMission extends AppSyncManager {
}
