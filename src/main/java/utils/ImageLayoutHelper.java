package utils;

import android.content.Context;
import android.graphics.Outline;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;

/**
 * Sizes views from a 1080 px wide design: a design size is scaled by screen width / 1080.
 */
public class ImageLayoutHelper {

    private static float scale(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels / 1080f;
    }

    public static void setSize(Context context, View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = (int) (width * scale(context));
        params.height = (int) (height * scale(context));
        view.setLayoutParams(params);
    }

    /** Rounds the view's corners by the design radius. */
    public static void setRadius(Context context, View view, int radius) {
        final float r = radius * scale(context);
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), r);
            }
        });
        view.setClipToOutline(true);
    }
}
