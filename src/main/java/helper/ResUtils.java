/*
 * Thin wrappers that read a string or a drawable resource by id from the given context. The
 * drawable goes through ContextCompat, so older API levels are handled too.
 */
package helper;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

public class ResUtils {
    public static String getString(Context context, int id) {
        return context.getString(id);
    }

    public static Drawable getDrawable(Context context, int id) {
        return ContextCompat.getDrawable(context, id);
    }
}
