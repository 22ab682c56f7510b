package com.ixlefen.maker.funny.face.animated.avatar.library_emoji.emoji;

/**
 * One emoji: its text (a code point as a String), the char it was made from (0 for code points
 * above 0xFFFF) and an icon resource id (0: the grids draw the text, not an icon).
 */
public class Emojicon {

    private int icon;
    private char value;
    private String emoji;

    private Emojicon() {
    }

    public static Emojicon fromCodePoint(int codePoint) {
        Emojicon emoji = new Emojicon();
        emoji.emoji = new String(Character.toChars(codePoint));
        return emoji;
    }

    public static Emojicon fromChar(char ch) {
        Emojicon emoji = new Emojicon();
        emoji.value = ch;
        emoji.emoji = Character.toString(ch);
        return emoji;
    }

    /** The emoji of a stored text (EmojiconRecentsManager keeps recents as their texts). */
    public static Emojicon fromChars(String chars) {
        Emojicon emoji = new Emojicon();
        emoji.emoji = chars;
        return emoji;
    }

    public int getIcon() {
        return icon;
    }

    public char getValue() {
        return value;
    }

    public String getEmoji() {
        return emoji;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Emojicon && emoji.equals(((Emojicon) o).emoji);
    }

    @Override
    public int hashCode() {
        return emoji.hashCode();
    }
}
