/*
 * Turns SVG documents from the app's assets or a raw resource into PictureDrawable objects via the
 * AndroidSVG library, and rasterizes a Picture into a Bitmap. The loaders report failure by
 * returning null.
 */
package com.ixlefen.maker.funny.face.animated.avatar.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;
import android.util.Log;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;
import com.ixlefen.maker.funny.face.animated.avatar.R;

import java.io.FileNotFoundException;
import java.io.IOException;

public class SVGHelper {
    public static PictureDrawable getAssetsDrawable(Context context, String resName) {
        try {
            // resName is a path inside the assets folder. FileNotFoundException is caught before
            // IOException because it is a subclass, and every caught failure ends in a null
            // return.
            SVG svg = SVG.getFromAsset(context.getAssets(), resName);
            return new PictureDrawable(svg.renderToPicture());
        } catch (SVGParseException e) {
            e.printStackTrace();
            Log.i("Load_SVG", "getAssetsDrawable SVGParseException: " + e.toString());
            return null;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Log.i("Load_SVG", "getAssetsDrawable FileNotFoundException: " + e.toString());
            return null;
        } catch (IOException e) {
            Log.i("Load_SVG", "getAssetsDrawable IOException: " + e.toString());
            e.printStackTrace();
        }

        return null;
    }

    public static Drawable getRawDrawable(Context context) {
        SVG svg;
        try {
            // Always loads the single raw resource m1; only a parse failure is caught.
            svg = SVG.getFromResource(context, R.raw.m1);
            return new PictureDrawable(svg.renderToPicture());
        } catch (SVGParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Bitmap pictureDrawable2Bitmap(Picture picture) {
        PictureDrawable pictureDrawable = new PictureDrawable(picture);
        // The size comes from the picture's own width and height, so createBitmap throws if either
        // is zero, for example with an empty Picture. ARGB_8888 keeps transparency.
        Bitmap bitmap = Bitmap.createBitmap(pictureDrawable.getIntrinsicWidth(),
                pictureDrawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawPicture(pictureDrawable.getPicture());
        return bitmap;
    }
}
