package com.meldelix.gamelist;

/**
 * Abstract class for tracker configuration options
 */
public abstract class TrackerConfig {

}
