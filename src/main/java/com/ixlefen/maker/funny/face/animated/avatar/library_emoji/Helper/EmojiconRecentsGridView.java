/*
 * Grid page for recently used emojis: it puts on its GridView an EmojiAdapter whose data is the
 * list returned by EmojiconRecentsManager.getInstance, replacing any adapter already set there,
 * and relays taps to the listener given at construction. addRecentEmoji pushes into the manager
 * for the given context and refreshes the adapter.
 */
package com.ixlefen.maker.funny.face.animated.avatar.library_emoji.Helper;

import android.content.Context;
import android.widget.GridView;

import com.ixlefen.maker.funny.face.animated.avatar.R;
import com.ixlefen.maker.funny.face.animated.avatar.library_emoji.emoji.Emojicon;

public class EmojiconRecentsGridView extends EmojiconGridView implements EmojiconRecents {
    private boolean mUseSystemDefault = false;
    EmojiAdapter mAdapter;
    EmojiconGridView.OnEmojiconClickedListener listener;

    public EmojiconRecentsGridView(
            Context context, Emojicon[] emojicons,
            EmojiconRecents recents,
            OnEmojiconClickedListener listener) {
        super(context, emojicons, recents, listener);
        this.listener = listener;

        // The manager is itself the adapter's data list, so entries pushed into it appear after
        // the next notifyDataSetChanged.
        EmojiconRecentsManager recentsManager = EmojiconRecentsManager
                .getInstance(rootView.getContext());
        mAdapter = new EmojiAdapter(context, recentsManager);
        // Taps go through the field, not the constructor argument, so reassigning listener later
        // changes where they go.
        mAdapter.setEmojiClickListener(new OnEmojiconClickedListener() {
            @Override
            public void onEmojiconClicked(Emojicon emojicon) {
                EmojiconRecentsGridView.this.listener.onEmojiconClicked(emojicon);
            }
        });
        GridView gridView = rootView.findViewById(R.id.Emoji_GridView);
        gridView.setAdapter(mAdapter);
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void addRecentEmoji(Context context, Emojicon emojicon) {
        EmojiconRecentsManager recents = EmojiconRecentsManager
                .getInstance(context);
        recents.push(emojicon);
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }
}
