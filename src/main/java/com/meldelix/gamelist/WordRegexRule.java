/*
 * Mission task that adds one to its count for each built word matching a configured regular
 * expression, ignoring case. The pattern comes from "regex" in the config JSON.
 */
package com.meldelix.gamelist;

import com.google.repack.json.JsonObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WordRegexRule extends MissionTask
{
    private String regex;

    /**
     * Returns null for any type name other than "BuildWordRegex".
     */
    public static WordRegexRule create(String typeName)
    {
        WordRegexRule rule = null;
        if ("BuildWordRegex".equals(typeName) == true)
        {
            rule = new WordRegexRule();
        }
        return (rule);
    }

    // private

    private WordRegexRule()
    {
    }

    public void parseFromJson(JsonObject configObject)
    {
        super.parseFromJson(configObject);
        // When "regex" is missing, the rule never matches.
        regex = GsonProvider.getString(configObject, "regex");
    }

    public boolean applyEvent(MissionEvent missionEvent)
    {
        boolean result = false;

        if (isComplete() == false)
        {
            boolean accepts = acceptsEvent(missionEvent);
            if (accepts == true)
            {
                if (regex != null)
                {
                    // Accepted events must be WordRegexContext instances.
                    WordRegexContext context = (WordRegexContext)missionEvent;
                    String word = context.word;
                    // The pattern is compiled again for every event and ignores case.
                    Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
                    Matcher matcher = pattern.matcher(word);
                    // find matches anywhere in the word unless the pattern is anchored. For
                    // example, "^q" matches "Quiz" but not "aqua".
                    result = matcher.find();
                    if (result == true)
                    {
                        addCount(1);
                    }
                }
            }
        }

        return (result);
    }
}
