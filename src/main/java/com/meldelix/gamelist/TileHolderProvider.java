package com.meldelix.gamelist;

/**
 * Lets rows that contain a tile expose their TileHolder through one type.
 */
public interface TileHolderProvider
{
    public TileHolder getTileHolder();
}
