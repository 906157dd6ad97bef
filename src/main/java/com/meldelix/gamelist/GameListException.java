/*
 * Checked exception for game-list failures, optionally wrapping a cause.
 */
package com.meldelix.gamelist;

public class GameListException extends Exception
{

    public GameListException()
    {
    }

    public GameListException(Exception e)
    {
        super(e);
    }

}
