/*
 * The list object is itself the store of recent emojis. The constructor fills it from one
 * delimited preference string, push moves an emoji to the front and trims the list to 40, and
 * saveRecents writes it back in the same format. push changes only memory, so saveRecents must
 * follow for a change to be kept. getInstance shares one instance per application context, and the
 * page number is read and written straight through the preferences.
 */
package com.ixlefen.maker.funny.face.animated.avatar.library_emoji.Helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ixlefen.maker.funny.face.animated.avatar.library_emoji.emoji.Emojicon;

import java.util.ArrayList;

/**
 * The recently used emojis, newest first, and the emoji page last shown; both kept in the
 * "emojicon" preferences. One list per application, so the recents grid and the pages share it.
 */
public class EmojiconRecentsManager extends ArrayList<Emojicon> {

    private static final String PREFERENCE_NAME = "emojicon";
    private static final String PREF_RECENTS = "recent_emojis";
    private static final String PREF_PAGE = "recent_page";
    /**
     * Joins the emoji texts into one string and splits them again on load, so it must not occur
     * inside an emoji's text.
     */
    private static final String DELIMITER = "~";
    private static final int MAX = 40;

    private static EmojiconRecentsManager sInstance;
    private final Context mContext;

    private EmojiconRecentsManager(Context context) {
        mContext = context;
        String saved = getPreferences().getString(PREF_RECENTS, "");
        for (String emoji : TextUtils.split(saved, DELIMITER)) {
            // Empty pieces are skipped, so none becomes an emoji.
            if (!emoji.isEmpty()) {
                add(Emojicon.fromChars(emoji));
            }
        }
    }

    public static EmojiconRecentsManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        // A different application context rebuilds the list from preferences. Otherwise the same
        // list, unsaved pushes included, is returned.
        if (sInstance == null || sInstance.mContext != app) {
            sInstance = new EmojiconRecentsManager(app);
        }
        return sInstance;
    }

    public void push(Emojicon emojicon) {
        // remove uses Emojicon.equals, which compares texts, so a repeated emoji moves to the
        // front instead of appearing twice.
        remove(emojicon);
        add(0, emojicon);
        // Trims from the oldest end: the 41st distinct push drops the entry at index 40.
        while (size() > MAX) {
            remove(size() - 1);
        }
    }

    public void saveRecents() {
        StringBuilder str = new StringBuilder();
        for (int i = 0; i < size(); i++) {
            if (i > 0) str.append(DELIMITER);
            // A list of A, B, C is stored as "A~B~C", the format the constructor splits.
            str.append(get(i).getEmoji());
        }
        // apply writes in the background; the in-memory list is already up to date.
        getPreferences().edit().putString(PREF_RECENTS, str.toString()).apply();
    }

    public int getRecentPage() {
        return getPreferences().getInt(PREF_PAGE, 0);
    }

    public void setRecentPage(int page) {
        getPreferences().edit().putInt(PREF_PAGE, page).apply();
    }

    private SharedPreferences getPreferences() {
        return mContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }
}
