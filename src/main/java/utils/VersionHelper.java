package utils;

import android.content.Context;

import com.ixlefen.maker.funny.face.animated.avatar.R;

/**
 * Where and how the start screen asks the maker's server whether this version must be updated.
 */
public class VersionHelper {

    /** The check runs as ForceUpdateTask on ApkVersion (the other branch asks the same path through ForceUpdateApi). */
    public static boolean isUpdateCheckEnabled() {
        return true;
    }

    /** The maker's server, from the string resource server_base_url (ends in "/"). */
    public static String getApiBaseUrl(Context context) {
        return context.getString(R.string.server_base_url);
    }
}
