package utils;

import android.content.Context;

import com.example.app.appcenter.model.MoreAppMainModel;
import com.google.gson.Gson;

/**
 * Keeps the last more-apps answer (as JSON in the preferences) for offline use.
 */
public class ModelCache {
    private static final String PREFS = "more_apps_cache";
    private static final String KEY = "more_apps_model";

    public static void put(Context context, MoreAppMainModel model) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY, new Gson().toJson(model)).apply();
    }

    /** Null when nothing was cached. */
    public static MoreAppMainModel get(Context context) {
        String json = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, null);
        return json == null ? null : new Gson().fromJson(json, MoreAppMainModel.class);
    }
}
