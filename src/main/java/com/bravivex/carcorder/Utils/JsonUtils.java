/*
 * Single Gson helper for the emoji list.
 */
package com.bravivex.carcorder.Utils;

import com.bravivex.carcorder.bean.EmojiEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class JsonUtils {
    /**
     * Reads the emoji asset text: a JSON array of {"name": .., "unicode": code point as a decimal
     * int}, kept in file order.
     */
    public static List<EmojiEntity> parseEmojis(String json) {
        // The anonymous TypeToken keeps the List's element type, which erasure would lose, so Gson
        // builds EmojiEntity objects rather than maps.
        return new Gson().fromJson(json, new TypeToken<List<EmojiEntity>>() {
        }.getType());
    }
}
