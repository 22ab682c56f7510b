/*
 * Feeds a fixed list of emoji grid pages to a ViewPager, using each grid's rootView as the page
 * object, and lets callers find the recents page among them.
 */
package com.ixlefen.maker.funny.face.animated.avatar.library_emoji.Helper;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * This Class used to set the emojis to pager adapter on ViewPager.
 *
 */

public class EmojisPagerAdapter extends PagerAdapter {

	private List<EmojiconGridView> views;


	public EmojisPagerAdapter(List<EmojiconGridView> views) {
		super();
		this.views = views;
	}

	/**
	 * Returns the first grid that is a recents grid, or null when the list holds none.
	 */
	public EmojiconRecentsGridView getRecentFragment() {
		for (EmojiconGridView emojiconGridView : views) {
			if(emojiconGridView instanceof EmojiconRecentsGridView)
				return (EmojiconRecentsGridView)emojiconGridView;
		}
		return null;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View v = views.get(position).rootView;
		// The returned view is the key that isViewFromObject compares by identity and destroyItem
		// removes.
		container.addView(v, 0);
		return v;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return object == view;
	}
}
