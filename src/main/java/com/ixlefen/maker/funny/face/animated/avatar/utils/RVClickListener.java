/*
 * Callback for a list item tap by position, plus a loaded notification.
 */
package com.ixlefen.maker.funny.face.animated.avatar.utils;

public interface RVClickListener {
    public abstract void onItemClick(int pos);

    public abstract void isLoaded();
}
