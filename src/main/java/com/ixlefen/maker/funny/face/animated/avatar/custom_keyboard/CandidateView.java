package com.ixlefen.maker.funny.face.animated.avatar.custom_keyboard;

import android.content.Context;
import android.view.View;

/**
 * The input method's candidates window. SoftKeyboard keeps it hidden and shows its suggestions in
 * the hint strip of the input view instead, so this view only holds the service and clears.
 */
public class CandidateView extends View {

    private SoftKeyboard mService;

    public CandidateView(Context context) {
        super(context);
    }

    public void setService(SoftKeyboard service) {
        mService = service;
    }

    public void clear() {
        invalidate();
    }
}
