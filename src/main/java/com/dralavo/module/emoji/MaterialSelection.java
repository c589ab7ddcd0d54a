package com.dralavo.module.emoji;

import com.ixvera.ailove.R;

import java.util.ArrayList;
import java.util.List;

import emojimodel.EmojiItem;

/**
 * The emoji bundled with the app, in the order the emoji grid shows them.
 */
public class MaterialSelection {
    private static final int[] EMOJI_RES = {
            R.drawable.emoji_01, R.drawable.emoji_02, R.drawable.emoji_03,
            R.drawable.emoji_04, R.drawable.emoji_05, R.drawable.emoji_06
    };

    public List<EmojiItem> getEmojiItems() {
        List<EmojiItem> items = new ArrayList<>();
        for (int resId : EMOJI_RES) {
            items.add(new EmojiItem(resId));
        }
        return items;
    }
}
