package com.ixlefen.maker.funny.face.animated.avatar.library_emoji.Helper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;

import com.ixlefen.maker.funny.face.animated.avatar.R;
import com.ixlefen.maker.funny.face.animated.avatar.library_emoji.emoji.Emojicon;

/**
 * One page of the emoji pager: a grid of one category. A tap records the emoji in recents, then
 * hands it to the listener. A null array leaves the grid empty (the recents page sets its own).
 */
public class EmojiconGridView {

    public View rootView;

    public EmojiconGridView(Context context, Emojicon[] emojicons, EmojiconRecents recents, OnEmojiconClickedListener listener) {
        rootView = LayoutInflater.from(context).inflate(R.layout.emojicon_grid, null);
        if (emojicons != null) {
            EmojiAdapter adapter = new EmojiAdapter(context, emojicons);
            adapter.setEmojiClickListener(emojicon -> {
                if (recents != null) {
                    recents.addRecentEmoji(context, emojicon);
                }
                listener.onEmojiconClicked(emojicon);
            });
            ((GridView) rootView.findViewById(R.id.Emoji_GridView)).setAdapter(adapter);
        }
    }

    public interface OnEmojiconClickedListener {
        void onEmojiconClicked(Emojicon emojicon);
    }
}
