/*
 * Mission event that carries a word's score, read by WordScoreRule.
 */
package com.meldelix.gamelist;

class WordScoreContext extends MissionEvent
{
    public int score;

    protected WordScoreContext()
    {
        super(null);
    }
}
