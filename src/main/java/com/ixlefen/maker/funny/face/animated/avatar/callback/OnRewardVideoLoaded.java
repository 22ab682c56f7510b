/*
 * Single no-argument callback an implementer receives when notified; it carries no data.
 */
package com.ixlefen.maker.funny.face.animated.avatar.callback;

public interface OnRewardVideoLoaded {
    void isLoaded();
}
