/*
 * Callback through which a chosen emoji is recorded as recently used, given a Context.
 */
package com.ixlefen.maker.funny.face.animated.avatar.library_emoji.Helper;

import android.content.Context;

import com.ixlefen.maker.funny.face.animated.avatar.library_emoji.emoji.Emojicon;

public interface EmojiconRecents {
	void addRecentEmoji(Context context, Emojicon emojicon);
}
