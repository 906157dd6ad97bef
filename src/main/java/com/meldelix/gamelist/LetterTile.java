package com.meldelix.gamelist;

import java.util.Locale;

/**
 * The letter tiles that stand for a player without a picture: the first letter of the name and
 * the tile's point value, rarer letters scoring more. W is the game's own tile and QuestionMark
 * stands for an unknown opponent.
 */
public enum LetterTile {
    A('A', 1), B('B', 4), C('C', 4), D('D', 2), E('E', 1), F('F', 4), G('G', 3), H('H', 3),
    I('I', 1), J('J', 10), K('K', 5), L('L', 2), M('M', 4), N('N', 2), O('O', 1), P('P', 4),
    Q('Q', 10), R('R', 1), S('S', 1), T('T', 1), U('U', 2), V('V', 5), W('W', 4), X('X', 8),
    Y('Y', 3), Z('Z', 10), QuestionMark('?', 0);

    private final char character;

    private final int value;

    LetterTile(char character, int value) {
        this.character = character;
        this.value = value;
    }

    public String getCharacter() {
        return String.valueOf(character);
    }

    /** The point value as shown on the tile; the question mark shows none. */
    public String getCharacterValue() {
        return value > 0 ? String.valueOf(value) : "";
    }

    /**
     * The tile of a name's first letter, or null when the name is empty or does not start with a
     * letter from A to Z.
     */
    public static LetterTile getLetterTile(String name) {
        if (name == null || name.length() == 0) {
            return null;
        }
        char first = name.substring(0, 1).toUpperCase(Locale.US).charAt(0);
        if (first < 'A' || first > 'Z') {
            return null;
        }
        return values()[first - 'A'];
    }
}
