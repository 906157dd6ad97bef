package com.meldelix.gamelist;

/**
 * Declares no members and adds no behaviour.
 */
class MissionHelper {
}
