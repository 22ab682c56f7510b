/*
 * Binds a list or array of Emojicon items to grid cells inflated from the emojicon_item layout,
 * showing each item's emoji text in a TextView and passing taps to the listener given through
 * setEmojiClickListener. Cells are recycled with a ViewHolder kept as the view tag, so the icon
 * lookup runs once per inflated cell.
 */
package com.ixlefen.maker.funny.face.animated.avatar.library_emoji.Helper;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixlefen.maker.funny.face.animated.avatar.R;
import com.ixlefen.maker.funny.face.animated.avatar.library_emoji.emoji.Emojicon;

import java.util.List;

/**
 * GridView adapter to show emojis
 *
 */

class EmojiAdapter extends ArrayAdapter<Emojicon> {

     /**
      * Set through setEmojiClickListener; the click handler calls it directly, so it should be
      * assigned before cells can be tapped.
      */
     EmojiconGridView.OnEmojiconClickedListener emojiClickListener;

    public EmojiAdapter(Context context, List<Emojicon> data) {
        super(context, R.layout.emojicon_item, data);

    }

    public EmojiAdapter(Context context, Emojicon[] data) {
        super(context, R.layout.emojicon_item, data);

    }

    public void setEmojiClickListener(EmojiconGridView.OnEmojiconClickedListener listener) {
        this.emojiClickListener= listener;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // Only a newly inflated cell gets a new holder; a recycled convertView already carries one
        // in its tag, which is read back below in both cases.
        if (v == null) {
            v = View.inflate(getContext(), R.layout.emojicon_item, null);
            ViewHolder holder = new ViewHolder();
            holder.icon = v.findViewById(R.id.emojicon_icon);
            v.setTag(holder);
        }

        Emojicon emoji = getItem(position);
        ViewHolder holder = (ViewHolder) v.getTag();
        Log.i("EMOJIIII", "getView: "+emoji.getValue());
        Log.i("EMOJIIII", "getView: "+emoji.getIcon());
        Log.i("EMOJIIII", "getView: "+emoji.getEmoji());
        holder.icon.setText(emoji.getEmoji());
        // The handler is rebound on every bind, so a recycled cell reports the item at its current
        // position, not the one it first showed.
        holder.icon.setOnClickListener(view -> {
            emojiClickListener.onEmojiconClicked(getItem(position));
        });
        return v;
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    class ViewHolder {
        TextView icon;

    }
}
