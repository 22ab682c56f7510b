package com.ixlefen.maker.funny.face.animated.avatar.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

/**
 * Makes a NinePatchDrawable from a raw (uncompiled) .9.png, as a downloaded theme carries it: the
 * 1-px black border marks the stretch areas (top, left) and the content padding (bottom, right).
 */
public class NinePatchBitmapFactory {

    private static final int NO_COLOR = 0x00000001;

    public static Bitmap loadBitmap(File file) {
        return BitmapFactory.decodeFile(file.getPath());
    }

    public static NinePatchDrawable createNinePatchDrawable(Resources res, Bitmap bitmap) {
        int width = bitmap.getWidth() - 2;
        int height = bitmap.getHeight() - 2;
        int[] xDivs = divs(bitmap, true, 0);
        int[] yDivs = divs(bitmap, false, 0);
        int[] xPad = divs(bitmap, true, bitmap.getHeight() - 1);
        int[] yPad = divs(bitmap, false, bitmap.getWidth() - 1);
        Rect padding = new Rect(xPad.length > 0 ? xPad[0] : 0, yPad.length > 0 ? yPad[0] : 0,
                xPad.length > 0 ? width - xPad[1] : 0, yPad.length > 0 ? height - yPad[1] : 0);
        int colors = (xDivs.length + 1) * (yDivs.length + 1);

        // the serialized Res_png_9patch: header, then the x divs, y divs and region colours
        ByteBuffer chunk = ByteBuffer.allocate(32 + 4 * (xDivs.length + yDivs.length + colors)).order(ByteOrder.nativeOrder());
        chunk.put((byte) 1).put((byte) xDivs.length).put((byte) yDivs.length).put((byte) colors);
        chunk.putInt(0).putInt(0);
        chunk.putInt(padding.left).putInt(padding.right).putInt(padding.top).putInt(padding.bottom);
        chunk.putInt(0);
        for (int d : xDivs) chunk.putInt(d);
        for (int d : yDivs) chunk.putInt(d);
        for (int i = 0; i < colors; i++) chunk.putInt(NO_COLOR);

        Bitmap content = Bitmap.createBitmap(bitmap, 1, 1, width, height);
        return new NinePatchDrawable(res, content, chunk.array(), padding, null);
    }

    /** Start/end pairs (in content pixels) of the black runs on one border line. */
    private static int[] divs(Bitmap bitmap, boolean horizontal, int line) {
        int length = (horizontal ? bitmap.getWidth() : bitmap.getHeight()) - 2;
        ArrayList<Integer> divs = new ArrayList<>();
        boolean inRun = false;
        for (int i = 0; i <= length; i++) {
            boolean black = i < length && (horizontal ? bitmap.getPixel(i + 1, line) : bitmap.getPixel(line, i + 1)) == Color.BLACK;
            if (black != inRun) {
                divs.add(i);
                inRun = black;
            }
        }
        int[] result = new int[divs.size()];
        for (int i = 0; i < result.length; i++) result[i] = divs.get(i);
        return result;
    }
}
