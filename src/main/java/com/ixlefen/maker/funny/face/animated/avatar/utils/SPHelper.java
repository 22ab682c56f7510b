/*
 * Wraps one private preferences file so screens can store primitives, a JPEG bitmap and
 * Gson-serialized models under shared string keys. Each public save or get forwards to the private
 * inner SharedPreferences class, which opens the file named JNP_pref on every call and writes
 * synchronously with commit. Models such as ModelAllGifs, KeyboardTheme and the selected
 * KeyboardTheme.Themes become JSON strings on save and are parsed back on read. Their field layout
 * must therefore stay Gson-compatible between saving and loading.
 */
package com.ixlefen.maker.funny.face.animated.avatar.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.ixlefen.maker.funny.face.animated.avatar.library_retrofit.model.KeyboardTheme;
import com.ixlefen.maker.funny.face.animated.avatar.library_retrofit.model.ModelAllGifs;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;

public class SPHelper {
    /**
     * Key names are instance fields, so callers reach them through an SPHelper object, as KbUtils
     * does with sp.isFirstTime. Changing a value here orphans data already stored under the old
     * name.
     */
    public final String version = "version";
    public final String response = "response";
    public final String selectedKB = "selected_kb";
    public final String kbTheme = "kbtheme";
    public final String isFirstTime = "isFirstTime";
    public final String appLaunchCount = "applaunchcount";
    public final String density = "density";
    private final long DEFAULT_LONG = 0;
    private final int DEFAULT_INTEGER = 0;
    /**
     * getFloat returns this default when the key is absent: 2.0, not zero, unlike the long and int
     * defaults.
     */
    private final float DEFAULT_FLOAT = 2.0f;
    private final boolean DEFAULT_TRUE = true;
    private final boolean DEFAULT_FALSE = false;
    private final String DEFAULT_STRING = null;
    private SharedPreferences sp;


    public SPHelper(Context context) {
        sp = new SharedPreferences(context);
    }

    public void save(String key, boolean value) {
        sp.save(key, value);
    }

    /**
     * Returns true when the key has never been saved, because it reads with DEFAULT_TRUE.
     */
    public boolean getBoolean(String key) {
        return sp.read(key, DEFAULT_TRUE);
    }

    public boolean get(String key, boolean defValue) {
        return sp.read(key, defValue);
    }

    public void save(String key, String value) {
        sp.save(key, value);
    }

    /**
     * Returns null for an absent key.
     */
    public String getString(String key) {
        return sp.read(key, DEFAULT_STRING);
    }

    public String get(String key, String defValue) {
        return sp.read(key, defValue);
    }

    public void save(String key, int value) {
        sp.save(key, value);
    }

    public int getInt(String key) {
        return sp.read(key, DEFAULT_INTEGER);
    }

    public int get(String key, int defValue) {
        return sp.read(key, defValue);
    }

    public void save(String key, long value) {
        sp.save(key, value);
    }

    public long getLong(String key) {
        return sp.read(key, DEFAULT_LONG);
    }

    public long get(String key, long defValue) {
        return sp.read(key, defValue);
    }

    public void save(String key, float value) {
        sp.save(key, value);
    }

    public float getFloat(String key) {
        return sp.read(key, DEFAULT_FLOAT);
    }

    public float get(String key, float defValue) {
        return sp.read(key, defValue);
    }

    /**
     * Encodes the bitmap as JPEG at quality 100 and then as Base64, storing it as an ordinary
     * string. JPEG has no alpha channel, so transparent pixels do not survive a round trip through
     * get(String).
     */
    public void save(String key, Bitmap val) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        val.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        String encoded = Base64.encodeToString(byteArray, Base64.DEFAULT);
        sp.save(key, encoded);
    }

    /**
     * Reverses save(String, Bitmap). An absent key reads as the empty string and yields null.
     * Non-empty text is Base64-decoded and handed to BitmapFactory, which returns null if the
     * bytes are not an image.
     */
    public Bitmap get(String key) {
        String previouslyEncodedImage = sp.read(key, "");
        Bitmap bitmap = null;
        if (!previouslyEncodedImage.equalsIgnoreCase("")) {
            byte[] b = Base64.decode(previouslyEncodedImage, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
        }
        return bitmap;
    }

    public void saveResponse(ModelAllGifs res) {
        Gson gson = new Gson();
        String json = gson.toJson(res);
        sp.save(response, json);
    }

    /**
     * When nothing has been saved, the JSON is null and Gson returns null, so callers must check
     * the result; getKBResponse and getKBTheme behave the same way.
     */
    public ModelAllGifs getResponse() {
        Gson gson = new Gson();
        String json = sp.read(response, null);
        return gson.fromJson(json, ModelAllGifs.class);
    }

    public KeyboardTheme getKBResponse() {
        Gson gson = new Gson();
        String json = sp.read(kbTheme, null);
        return gson.fromJson(json, KeyboardTheme.class);
    }

    public void saveKBResponse(KeyboardTheme res) {
        Gson gson = new Gson();
        String json = gson.toJson(res);
        // Goes through the outer save(String, String) rather than the delegate directly; the
        // stored result is the same.
        save(kbTheme, json);
    }

    /**
     * Stored under selectedKB, the same key KbUtils writes on first run, so getKBTheme returns the
     * Classic theme until another is saved.
     */
    public void saveKBTheme(KeyboardTheme.Themes kb) {
        Gson gson = new Gson();
        String json = gson.toJson(kb);
        sp.save(selectedKB, json);
    }

    public KeyboardTheme.Themes getKBTheme() {
        Gson gson = new Gson();
        String json = sp.read(selectedKB, null);
        return gson.fromJson(json, KeyboardTheme.Themes.class);
    }


    /**
     * Shares its name with the Android type, which is why its methods spell out
     * android.content.SharedPreferences in full. Every method calls getSharedPreferences again
     * instead of caching the object. commit writes to storage before returning, so each save costs
     * disk I/O on the calling thread.
     */
    private class SharedPreferences {

        private Context mContext;
        private String MyPREFERENCES = "JNP_pref";

        private SharedPreferences(Context context) {
            mContext = context;
        }

        private void save(String key, int value) {
            android.content.SharedPreferences settings = mContext.getSharedPreferences(
                    MyPREFERENCES, Context.MODE_PRIVATE);
            android.content.SharedPreferences.Editor editor = settings.edit();
            editor.putInt(key, value);
            editor.commit();
        }

        private void save(String key, long value) {
            android.content.SharedPreferences settings = mContext.getSharedPreferences(
                    MyPREFERENCES, Context.MODE_PRIVATE);
            android.content.SharedPreferences.Editor editor = settings.edit();
            editor.putLong(key, value);
            editor.commit();
        }

        private void save(String key, float value) {
            android.content.SharedPreferences settings = mContext.getSharedPreferences(
                    MyPREFERENCES, Context.MODE_PRIVATE);
            android.content.SharedPreferences.Editor editor = settings.edit();
            editor.putFloat(key, value);
            editor.commit();
        }

        private void save(String key, String value) {
            android.content.SharedPreferences settings = mContext.getSharedPreferences(
                    MyPREFERENCES, Context.MODE_PRIVATE);
            android.content.SharedPreferences.Editor editor = settings.edit();
            editor.putString(key, value);
            editor.commit();
        }

        private void save(String key, boolean value) {
            android.content.SharedPreferences settings = mContext.getSharedPreferences(
                    MyPREFERENCES, Context.MODE_PRIVATE);
            android.content.SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean(key, value);
            editor.commit();
        }

        /**
         * Reading a key with a getter of a different type than the one it was saved with makes the
         * Android store throw ClassCastException, so each key must keep a single type.
         */
        private String read(String key, String defValue) {
            android.content.SharedPreferences settings = mContext.getSharedPreferences(
                    MyPREFERENCES, Context.MODE_PRIVATE);
            return settings.getString(key, defValue);
        }

        private int read(String key, int defValue) {
            android.content.SharedPreferences settings = mContext.getSharedPreferences(
                    MyPREFERENCES, Context.MODE_PRIVATE);
            return settings.getInt(key, defValue);
        }

        private long read(String key, long defValue) {
            android.content.SharedPreferences settings = mContext.getSharedPreferences(
                    MyPREFERENCES, Context.MODE_PRIVATE);
            return settings.getLong(key, defValue);
        }

        private float read(String key, float defValue) {
            android.content.SharedPreferences settings = mContext.getSharedPreferences(
                    MyPREFERENCES, Context.MODE_PRIVATE);
            return settings.getFloat(key, defValue);
        }

        private boolean read(String key, boolean defValue) {
            android.content.SharedPreferences settings = mContext.getSharedPreferences(
                    MyPREFERENCES, Context.MODE_PRIVATE);
            return settings.getBoolean(key, defValue);
        }
    }
}
