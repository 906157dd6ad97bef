package com.meldelix.wfframework.datamodel;

/**
 * Why a sync asks the server for changes: an empty local database, a timer, an app load or an
 * open game.
 */
public enum WFRemoteServicePollType
{
  EmptyDB,
  Timer,
  Load,
  Game
}
