package com.meldelix.gamelist;

import com.google.repack.json.JsonObject;

/**
 * Counts words built with a length between "min" and "max" letters (both inclusive; a max of 0
 * sets no upper bound).
 */
public class WordLengthRule extends MissionTask
{
    private int minLength;
    private int maxLength;

    /**
     * Returns null for any type name other than "BuildWordLength".
     */
    public static WordLengthRule create(String typeName)
    {
        WordLengthRule rule = null;
        if ("BuildWordLength".equals(typeName))
        {
            rule = new WordLengthRule();
        }
        return rule;
    }

    private WordLengthRule()
    {
    }

    @Override
    public void parseFromJson(JsonObject configObject)
    {
        super.parseFromJson(configObject);
        minLength = GsonProvider.getInt(configObject, "min");
        maxLength = GsonProvider.getInt(configObject, "max");
    }

    @Override
    public boolean applyEvent(MissionEvent missionEvent)
    {
        boolean result = false;
        if (!isComplete() && acceptsEvent(missionEvent))
        {
            String word = ((WordRegexContext) missionEvent).word;
            if (word != null)
            {
                int length = word.length();
                result = length >= minLength && (maxLength <= 0 || length <= maxLength);
                if (result)
                {
                    addCount(1);
                }
            }
        }
        return result;
    }
}
