package com.ixlefen.maker.funny.face.animated.avatar.custom_keyboard;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.inputmethodservice.Keyboard;

import com.ixlefen.maker.funny.face.animated.avatar.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A keyboard from XML whose rows share the given total height in pixels (the keyboard height
 * SoftKeyboard computes for the screen).
 */
public class LatinKeyboard extends Keyboard {

    private final int mHeight;
    private Key mEnterKey;

    public LatinKeyboard(Context context, int xmlLayoutResId, int height) {
        super(context, xmlLayoutResId);
        mHeight = height;
        List<Integer> rows = new ArrayList<>();
        for (Key key : getKeys()) {
            if (!rows.contains(key.y)) rows.add(key.y);
        }
        int rowHeight = rows.isEmpty() ? 0 : height / rows.size();
        for (Key key : getKeys()) {
            key.y = rows.indexOf(key.y) * rowHeight;
            key.height = rowHeight;
        }
    }

    @Override
    protected Key createKeyFromXml(Resources res, Row parent, int x, int y, XmlResourceParser parser) {
        Key key = super.createKeyFromXml(res, parent, x, y, parser);
        if (key.codes[0] == 10) {
            mEnterKey = key;
        }
        return key;
    }

    @Override
    public int getHeight() {
        return mHeight;
    }

    /**
     * The enter key stays label-less whatever the editor's action: LatinKeyboardView draws the
     * theme's enter icon on it.
     */
    void setImeOptions(Resources res, int options) {
        if (mEnterKey == null) {
            return;
        }
        mEnterKey.label = null;
        mEnterKey.icon = res.getDrawable(R.drawable.kb_key_enter);
    }
}
