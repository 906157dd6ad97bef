/*
 * Counts mission progress for built words that contain one configured letter, ignoring case, at
 * least a minimum number of times; parseFromJson must run before applyEvent so the letter and
 * minimum are set, and each matching word adds one to the count.
 */
package com.meldelix.gamelist;

import com.google.repack.json.JsonObject;

/**
 * Counts words built that hold the letter "letter" at least "min" times (case is ignored).
 */
public class LetterCountRule extends MissionTask
{
    private String letter;
    private int minCount;

    /**
     * Returns null for any type name other than "BuildWordLetterCount".
     */
    public static LetterCountRule create(String typeName)
    {
        LetterCountRule rule = null;
        if ("BuildWordLetterCount".equals(typeName))
        {
            rule = new LetterCountRule();
        }
        return rule;
    }

    private LetterCountRule()
    {
    }

    @Override
    public void parseFromJson(JsonObject configObject)
    {
        super.parseFromJson(configObject);
        letter = GsonProvider.getString(configObject, "letter");
        // A minimum below 1 becomes 1, so any word holding the letter once qualifies.
        minCount = Math.max(1, GsonProvider.getInt(configObject, "min"));
    }

    @Override
    public boolean applyEvent(MissionEvent missionEvent)
    {
        boolean result = false;
        if (!isComplete() && acceptsEvent(missionEvent) && letter != null && letter.length() > 0)
        {
            // The cast assumes that every event acceptsEvent lets through is a WordRegexContext.
            String word = ((WordRegexContext) missionEvent).word;
            if (word != null)
            {
                // Only the first character of the letter setting counts: "Qu" matches q alone.
                char wanted = Character.toLowerCase(letter.charAt(0));
                int found = 0;
                for (int i = 0; i < word.length(); i++)
                {
                    if (Character.toLowerCase(word.charAt(i)) == wanted)
                    {
                        found++;
                    }
                }
                // With min 2, the word "Banana" has three a's and counts once.
                result = found >= minCount;
                if (result)
                {
                    addCount(1);
                }
            }
        }
        return result;
    }
}
