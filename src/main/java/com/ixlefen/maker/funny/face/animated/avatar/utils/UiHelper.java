package com.ixlefen.maker.funny.face.animated.avatar.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Sizes views from a design 1080 pixels wide, in proportion to the screen's width.
 */
public class UiHelper {

    public static void setHeightWidth(Context context, View view, int width, int height) {
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = screenWidth * width / 1080;
        params.height = screenWidth * height / 1080;
        view.setLayoutParams(params);
    }
}
