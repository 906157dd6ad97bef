package com.meldelix.gamelist;

import com.google.repack.json.JsonObject;

/**
 * This class defines the structure for missions of type SpellWord.
 * When isComplete becomes true the count can be incremented.
 */
public class SpellWordMission extends MissionTask {
    private String word;
    private int wordStatus;

    private SpellWordMission() {
    }

    @Override
    public JsonObject toJson() {
        // word_status is saved beside the base fields so found letters survive a reload. The word
        // itself comes from parseJson.
        JsonObject obj = super.toJson();
        obj.addProperty("word_status", wordStatus);
        return obj;
    }

    @Override
    public void loadState(JsonObject obj) {
        super.loadState(obj);
        wordStatus = GsonProvider.getInt(obj, "word_status");
    }

    @Override
    public void parseFromJson(JsonObject object) {
        super.parseFromJson(object);

        // A word mission needs at least one completion, so a total of 0 becomes 1.
        if (getTotal() == 0) {
            totalCount = 1;
        }

        word = GsonProvider.getString(object, "word");
        // Parsing resets progress, so no letters are found.
        wordStatus = 0;
    }

    /**
     * Count starts with the first letter
     * @param i Number of the letter
     */
    public boolean isLetterFound(int i) {
        // Bit i of wordStatus marks letter i as found. Example: status 5, binary 101, means
        // letters 0 and 2 are found. Valid indexes are 0 to 30, because bit 31 gives a negative
        // value.
        return (wordStatus & (1 << i)) > 0;
    }

    public String getWord() {
        return word;
    }

    public int getWordStatus() {
        return wordStatus;
    }

    public void setWordStatus(int wordStatus) {
        this.wordStatus = wordStatus;
    }

    /**
     * Increments the count if all letters have been found
     */
    public void advanceIfComplete() {
        // Each call while all letters are found adds one more, so call it once per completed word.
        if (isComplete()) {
            currentCount++;
        }
    }

    /**
     * @return Missions is complete when all word letters are found
     */
    @Override
    public boolean isComplete() {
        boolean result = false;

        int length = word.length();
        for (int i=0; i<length; ++i) {
            if (!isLetterFound(i)) {
                return result;
            }
        }
        result = true;

        return result;
    }

    /**
     * Factory function to create object based on type name
     * @param typeName Name of mission type
     */
    public static SpellWordMission forName(String typeName) {
        if ("SpellWord".equals(typeName)) {
            return new SpellWordMission();
        }
        return null;
    }

    /**
     * Events never move this mission. Progress comes only from setWordStatus and
     * advanceIfComplete.
     */
    @Override
    public boolean applyEvent(MissionEvent event) {
        return false;
    }
}
