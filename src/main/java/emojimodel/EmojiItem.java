package emojimodel;

/**
 * One bundled emoji: its drawable.
 */
public class EmojiItem {
    public int resId;

    public EmojiItem(int resId) {
        this.resId = resId;
    }
}
