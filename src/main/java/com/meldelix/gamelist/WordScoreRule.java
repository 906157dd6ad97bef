/*
 * Mission task that adds one to its count for each accepted word whose score lies within a
 * configured range, taken from "min" and "max" in the config JSON.
 */
package com.meldelix.gamelist;

import com.google.repack.json.JsonObject;

public class WordScoreRule extends MissionTask
{
    private int minScore;
    private int maxScore;

    public static WordScoreRule create(String typeName)
    {
        WordScoreRule rule = null;
        if ("BuildWordScore".equals(typeName) == true)
        {
            rule = new WordScoreRule();
        }
        return (rule);
    }

    // private

    private WordScoreRule()
    {
    }

    public void parseFromJson(JsonObject configObject)
    {
        super.parseFromJson(configObject);
        // Both bounds are inclusive. With min 20 and max 30, a score of 30 counts and 31 does not.
        // If min is greater than max, no score counts.
        minScore = GsonProvider.getInt(configObject, "min");
        maxScore = GsonProvider.getInt(configObject, "max");
    }

    public boolean applyEvent(MissionEvent missionEvent)
    {
        boolean result = false;

        if (isComplete() == false)
        {
            boolean accepts = acceptsEvent(missionEvent);
            if (accepts == true)
            {
                // Accepted events must be WordScoreContext instances.
                WordScoreContext context = (WordScoreContext)missionEvent;
                result = minScore <= context.score && context.score <= maxScore;
                if (result == true)
                {
                    // Each word in range adds exactly one, whatever its score.
                    addCount(1);
                }
            }
        }

        return (result);
    }
}
