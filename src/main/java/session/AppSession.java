package session;

import android.content.Context;

import com.ixlefen.maker.funny.face.animated.avatar.utils.SharedPrefs;

/**
 * Whether this is the app's first launch, kept in the app's settings store.
 */
public class AppSession {

    private static final String KEY_FIRST_LAUNCH = "is_first_launch";
    private final Context context;

    public AppSession(Context context) {
        this.context = context;
    }

    public boolean isFirstLaunch() {
        return SharedPrefs.getBoolean(context, KEY_FIRST_LAUNCH, true);
    }

    public void setFirstLaunch(boolean firstLaunch) {
        SharedPrefs.save(context, KEY_FIRST_LAUNCH, firstLaunch);
    }
}
