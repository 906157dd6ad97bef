/*
 * Mission event that carries a built word, read by WordRegexRule.
 */
package com.meldelix.gamelist;

class WordRegexContext extends MissionEvent
{
    public String word;

    protected WordRegexContext()
    {
        super(null);
    }
}
