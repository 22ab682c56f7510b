/*
 * Draws a themed soft keyboard by painting every key itself, taking key backgrounds, fonts,
 * colours and icons from the current theme that SPHelper returns. On each redraw onDraw reads the
 * theme and font preferences and builds two nine-patch backgrounds, one for ordinary keys and one
 * for special keys, plus a typeface. Online themes load these from a theme folder on storage;
 * bundled themes load them from assets and drawable resources. Labelled keys get a background, a
 * centred label and, on the top letter row, a small digit hint; unlabelled keys go to setIcons,
 * which loads the theme again and draws the shift, delete, emoji, enter or space icon. A long
 * press on the cancel key is reported to the listener as an options key.
 */
package com.ixlefen.maker.funny.face.animated.avatar.custom_keyboard;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.inputmethod.InputMethodSubtype;

import com.ixlefen.maker.funny.face.animated.avatar.R;
import com.ixlefen.maker.funny.face.animated.avatar.library_retrofit.model.KeyboardTheme;
import com.ixlefen.maker.funny.face.animated.avatar.utils.NinePatchBitmapFactory;
import com.ixlefen.maker.funny.face.animated.avatar.utils.SPHelper;
import com.ixlefen.maker.funny.face.animated.avatar.utils.SharedPrefs;
import com.ixlefen.maker.funny.face.animated.avatar.utils.StorageHelper;
import com.ixlefen.maker.funny.face.animated.avatar.utils.Utils;

import java.io.File;
import java.util.List;

public class LatinKeyboardView extends KeyboardView {

    /**
     * Custom code sent to the keyboard listener when the cancel key is long-pressed; it is far
     * below the framework's small negative key codes, so the two ranges stay apart.
     */
    static final int KEYCODE_OPTIONS = -100;
    static final int KEYCODE_LANGUAGE_SWITCH = -101;
    Context mContext;
    /**
     * Log tag for the theme-asset lookups in onDraw and setIcons.
     */
    private String TAG_THEME = "KB_THEME_DYNAMIC";
    /**
     * Built in both constructors; setIcons reads the saved "density" from it, while onDraw and
     * setIcons each build their own local SPHelper to read the theme.
     */
    private SPHelper spHelper;
    /**
     * Refilled from the current keyboard at the start of every onDraw key loop.
     */
    List<Keyboard.Key> keys;


    /**
     * Layout-inflation constructor; the context and SPHelper must be set here because onDraw and
     * setIcons use them on the first draw.
     */
    public LatinKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        spHelper = new SPHelper(mContext);
    }


    public LatinKeyboardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        spHelper = new SPHelper(mContext);
    }


    /**
     * A long press on the key whose first code is KEYCODE_CANCEL (the key setIcons draws with the
     * emoji icon) is consumed and sent to the listener as KEYCODE_OPTIONS with null codes. Other
     * keys show the framework popup only while the "kv_language1" preference equals "true";
     * otherwise returning false leaves the press unhandled.
     */
    @Override
    protected boolean onLongPress(Keyboard.Key popupKey) {
        if (popupKey.codes[0] == Keyboard.KEYCODE_CANCEL) {
            getOnKeyboardActionListener().onKey(KEYCODE_OPTIONS, null);
            return true;
        } else {
            Log.e("LatinKeyboardView", "KEY: " + popupKey.codes[0]);
            if (SharedPrefs.getString(mContext, "kv_language1").equals("true"))
                return super.onLongPress(popupKey);
            else
                return false;

        }
    }


    /**
     * Redraws every key so that onDraw runs again with the current theme; the cast throws
     * ClassCastException if the attached keyboard is not a LatinKeyboard.
     */
    void setSubtypeOnSpaceKey(final InputMethodSubtype subtype) {
        final LatinKeyboard keyboard = (LatinKeyboard) getKeyboard();
        invalidateAllKeys();
    }


    @Override
    public void destroyDrawingCache() {
        super.destroyDrawingCache();
    }

    /**
     * Does not call super.onDraw, so the framework's default key painting never runs and this
     * method alone draws each key's background, label, hint and icon.
     */
    @Override
    public void onDraw(Canvas canvas) {

        // Defaults to 1 here, while the font override checks below read the same key with a
        // default of -1.
        int font_position = SharedPrefs.getInt(mContext, "font_position", 1);

        SPHelper spHelper = new SPHelper(mContext);
        // The theme is read again on every draw, so a theme change shows at the next invalidate.
        KeyboardTheme.Themes kbTheme = spHelper.getKBTheme();


        int font_color;
        try {
            // A malformed hex string makes parseColor throw NumberFormatException, which is caught
            // so drawing falls back to white labels.
            font_color = Color.parseColor(kbTheme.getFont_color());
        } catch (NumberFormatException nfe) {
            Log.e("ERORORORORO", "onDraw: " + nfe.toString());
            font_color = Color.WHITE;
        }


        canvas.drawColor(Color.TRANSPARENT);
        final Paint paint = new Paint();
        paint.setTextAlign(Paint.Align.CENTER);
        // Labels use 14sdp only when theme id 1003 is combined with font_position 5; every other
        // case uses 19sdp.
        if (kbTheme.getId() == 1003 && font_position == 5)
            paint.setTextSize(getResources().getDimension(R.dimen._14sdp));
        else
            paint.setTextSize(getResources().getDimension(R.dimen._19sdp));
        // Kept so that keys that shrink the shared paint (ABC, abc, 123) can be followed by keys
        // restored to the normal size.
        final float labelSize = paint.getTextSize();

        paint.setColor(font_color);
        // Anti-aliasing and dithering of label text are turned on only while
        // Utils.kv_is_horizontal is set.
        if (Utils.kv_is_horizontal) {
            paint.setAntiAlias(true);
            paint.setDither(true);
        }

        Paint hintPaint = new Paint();
        hintPaint.setColor(font_color);
        // This will set default key / font based off current theme.
        Resources resources = mContext.getResources();
        // key_01, looked up by name, is the starting background for both ordinary and special
        // keys; each branch below may replace either one.
        int bgImageResId = resources.getIdentifier("key_01", "drawable", mContext.getPackageName());
        NinePatchDrawable nine_patch_drawable = (NinePatchDrawable) mContext.getResources().getDrawable(bgImageResId);
        NinePatchDrawable nine_patch_drawable_spl = (NinePatchDrawable) mContext.getResources().getDrawable(bgImageResId);
        // Online theme: each asset is the file in the theme's storage folder whose name is the
        // last path segment of the theme field, e.g. a font field "fonts/a.ttf" resolves to
        // "<theme folder>/a.ttf"; a missing file is only logged and the default is kept.
        if (kbTheme.isIs_online()) {

            String theme_zip_path = StorageHelper.getThemePath(mContext, kbTheme.getId() + "");
            Log.i(TAG_THEME, "ZipPath:" + theme_zip_path);


            File fontPath = new File(theme_zip_path, new File(kbTheme.getFont()).getName());
            if (fontPath.exists()) {
                Log.i(TAG_THEME, "fontPath:" + fontPath.getPath());
                Typeface typeface = Typeface.createFromFile(fontPath);
                // A positive saved font_position overrides the theme font with the asset at
                // "font_path"; in the online branch this happens only when the theme's font file
                // exists.
                if (SharedPrefs.getInt(mContext, "font_position", -1) > 0)
                    typeface = Typeface.createFromAsset(mContext.getAssets(), SharedPrefs.getString(mContext, "font_path", "font_style/01.ttf"));
                paint.setTypeface(typeface);
                hintPaint.setTypeface(typeface);
            } else {
                Log.i(TAG_THEME, "fontPath_NOT_EXIST:" + fontPath.getPath());
            }


            File nine_patch_path = new File(theme_zip_path, new File(kbTheme.getKey_9_patch()).getName());
            if (nine_patch_path.exists()) {
                Log.i(TAG_THEME, "bg9Patch:" + nine_patch_path.getPath());

                nine_patch_drawable = NinePatchBitmapFactory.createNinePatchDrawable(getContext().getResources(), NinePatchBitmapFactory.loadBitmap(nine_patch_path));


            } else {
                Log.i(TAG_THEME, "bg9Patch_NOT_EXIST:" + nine_patch_path.getPath());
            }


            // Same lookup for the special-key background, taken from the theme's KeySpl_9_patch
            // file.
            File nine_patchSpl_path = new File(theme_zip_path, new File(kbTheme.getKeySpl_9_patch()).getName());
            if (nine_patchSpl_path.exists()) {
                Log.i(TAG_THEME, "bg9Patch:" + nine_patchSpl_path.getPath());

                nine_patch_drawable_spl = NinePatchBitmapFactory.createNinePatchDrawable(getContext().getResources(), NinePatchBitmapFactory.loadBitmap(nine_patchSpl_path));
            } else {
                Log.i(TAG_THEME, "bg9Patch_NOT_EXIST:" + nine_patchSpl_path.getPath());
            }
        } else {
            // Bundled theme: the font is an asset path and the key background a drawable name,
            // both taken from the theme fields.
            Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), kbTheme.getFont());
            if (SharedPrefs.getInt(mContext, "font_position", -1) > 0)
                typeface = Typeface.createFromAsset(mContext.getAssets(), SharedPrefs.getString(mContext, "font_path", "font_style/01.ttf"));
            paint.setTypeface(typeface);
            hintPaint.setTypeface(typeface);
            String key_9_patch = kbTheme.getKey_9_patch();
            // getIdentifier returns 0 when no drawable has that name, and getDrawable(0) then
            // throws Resources.NotFoundException.
            int nine_patch = mContext.getResources().getIdentifier(key_9_patch, "drawable", mContext.getPackageName());
            nine_patch_drawable = (NinePatchDrawable) mContext.getResources().getDrawable(nine_patch);


            // The special-key background is chosen by theme id: 1001 gives key_02, 1002 key_03,
            // 1003 key_04, 1004 key_05, and any other id keeps key_01.
            String drawable_key = "key_01";
            switch (kbTheme.getId()) {
                case 1001:
                    drawable_key = "key_02";
                    break;
                case 1002:
                    drawable_key = "key_03";
                    break;
                case 1003:
                    drawable_key = "key_04";
                    break;
                case 1004:
                    drawable_key = "key_05";
                    break;
            }
            nine_patch = mContext.getResources().getIdentifier(drawable_key, "drawable", mContext.getPackageName());
            nine_patch_drawable_spl = (NinePatchDrawable) mContext.getResources().getDrawable(nine_patch);
        }

        // hintPaint draws the small digit hints in the corner of the top letter row.
        hintPaint.setAntiAlias(true);
        hintPaint.setDither(true);
        hintPaint.setTextSize(getResources().getDimension(R.dimen._8sdp));

        keys = getKeyboard().getKeys();
        Log.e("TAG", "keys size:===>" + keys.size());
        for (int i = 0; i < keys.size(); i++) {
            Keyboard.Key key = keys.get(i);

            // Set for each key in turn, so after the loop Utils.key holds the last key of the
            // keyboard.
            Utils.key = key;
            if (key.label != null) {
                // These mode and punctuation labels use the special background, inset 3px at the
                // top and 6px at the bottom: a key at y=100 with height 60 gets bounds from 103 to
                // 154.
                if (key.label.equals("ABC") || key.label.equals("abc") ||
                        key.label.equals("123") || key.label.equals(".") ||
                        key.label.equals("=<") || key.label.equals(",")) {
                    nine_patch_drawable_spl.setBounds(key.x, key.y + 3, key.x + key.width, key.y - 6 + key.height);   // LEFT TOP RIGHT BOTTOM
                    nine_patch_drawable_spl.draw(canvas);
                } else {
                    nine_patch_drawable.setBounds(key.x, key.y, key.x + key.width, key.y + key.height);   // LEFT TOP RIGHT BOTTOM
                    nine_patch_drawable.draw(canvas);
                }

                // Only a system density of exactly 3.0 moves the baseline 20px below the key
                // centre; every other density uses 8px. For y=100 and height 60 this gives 150
                // versus 138, using integer halving of the height.
                float screenDensity = android.content.res.Resources.getSystem().getDisplayMetrics().density;
                if (screenDensity == 3.0) {
                    Log.e("TAG", "keys size:-----if==x=>" + key.x + "====with===" + key.width + "====y====" + key.y + "===height===" + key.height);

                    // The paint is shared by all keys, so each key sets its size again: mode
                    // labels shrink to 14sdp and every other label returns to labelSize.
                    if (key.label.equals("ABC") || key.label.equals("abc") || key.label.equals("123")) {
                        paint.setTextSize(getResources().getDimension(R.dimen._14sdp));
                    } else {
                        paint.setTextSize(labelSize);
                    }
                    canvas.drawText(key.label.toString(), key.x + key.width / 2, (key.y + key.height / 2) + 20, paint);
                } else {
                    Log.e("TAG", "keys size:-----else==x=>" + key.x + "====with===" + key.width + "====y====" + key.y + "===height===" + key.height);

                    if (key.label.equals("ABC") || key.label.equals("abc") || key.label.equals("123")) {
                        paint.setTextSize(getResources().getDimension(R.dimen._14sdp));
                    } else {
                        paint.setTextSize(labelSize);
                    }
                    canvas.drawText(key.label.toString(), key.x + key.width / 2, (key.y + key.height / 2) + 8, paint);
                }


                // The top-row letters q to p, in either case, get hints 1 to 0. The x position is
                // key.x + width/1.5 + key_x_margin, and the y position is key.y + height/6
                // (integer division) + key_y_margin. For a key at (0,0) with width 90 and height
                // 60 that is 60 + margin and 10 + margin.
                if (key.label.equals("q") || key.label.equals("Q")) {
                    canvas.drawText("1", (float) (key.x + key.width / 1.5) + getResources().getDimension(R.dimen.key_x_margin), (key.y + key.height / 6) + getResources().getDimension(R.dimen.key_y_margin), hintPaint);
                } else
                if (key.label.equals("w") || key.label.equals("W")) {
                    canvas.drawText("2", (float) (key.x + key.width / 1.5) + getResources().getDimension(R.dimen.key_x_margin), (key.y + key.height / 6) + getResources().getDimension(R.dimen.key_y_margin), hintPaint);
                } else
                if (key.label.equals("e") || key.label.equals("E")) {
                    canvas.drawText("3", (float) (key.x + key.width / 1.5) + getResources().getDimension(R.dimen.key_x_margin), (key.y + key.height / 6) + getResources().getDimension(R.dimen.key_y_margin), hintPaint);
                } else
                if (key.label.equals("r") || key.label.equals("R")) {
                    canvas.drawText("4", (float) (key.x + key.width / 1.5) + getResources().getDimension(R.dimen.key_x_margin), (key.y + key.height / 6) + getResources().getDimension(R.dimen.key_y_margin), hintPaint);
                } else
                if (key.label.equals("t") || key.label.equals("T")) {
                    canvas.drawText("5", (float) (key.x + key.width / 1.5) + getResources().getDimension(R.dimen.key_x_margin), (key.y + key.height / 6) + getResources().getDimension(R.dimen.key_y_margin), hintPaint);
                } else
                if (key.label.equals("y") || key.label.equals("Y")) {
                    canvas.drawText("6", (float) (key.x + key.width / 1.5) + getResources().getDimension(R.dimen.key_x_margin), (key.y + key.height / 6) + getResources().getDimension(R.dimen.key_y_margin), hintPaint);
                } else
                if (key.label.equals("u") || key.label.equals("U")) {
                    canvas.drawText("7", (float) (key.x + key.width / 1.5 + getResources().getDimension(R.dimen.key_x_margin)), (key.y + key.height / 6) + getResources().getDimension(R.dimen.key_y_margin), hintPaint);
                } else
                if (key.label.equals("i") || key.label.equals("I")) {
                    canvas.drawText("8", (float) (key.x + key.width / 1.5) + getResources().getDimension(R.dimen.key_x_margin), (key.y + key.height / 6) + getResources().getDimension(R.dimen.key_y_margin), hintPaint);
                } else
                if (key.label.equals("o") || key.label.equals("O")) {
                    canvas.drawText("9", (float) (key.x + key.width / 1.5 + getResources().getDimension(R.dimen.key_x_margin)), (key.y + key.height / 6) + getResources().getDimension(R.dimen.key_y_margin), hintPaint);
                } else
                if (key.label.equals("p") || key.label.equals("P")) {
                    canvas.drawText("0", (float) (key.x + key.width / 1.5 + getResources().getDimension(R.dimen.key_x_margin)), (key.y + key.height / 6) + getResources().getDimension(R.dimen.key_y_margin), hintPaint);
                }
            }
            // Keys without a label are drawn as icons
            else {
                setIcons(key, font_color, canvas, nine_patch_drawable_spl);
            }
        }
    }

    /**
     * Used only for keys with no label. It paints the special background, then picks the icon from
     * the key's first code.
     */
    private void setIcons(Keyboard.Key key, int font_color, Canvas canvas, NinePatchDrawable nine_patch_drawable_spl) {
        int keyPadding;
        int keyPadding2;
        int keyPadding3;
        // Paddings scale as n*density/2, truncated to int. With a saved density of 3.0 this gives
        // keyPadding 37, keyPadding2 30, keyPadding3 45, paddingYSpace 4 and paddingHeightSpace 9.
        float density = spHelper.getFloat("density");
        keyPadding = (int) (25 * density / 2);
        keyPadding2 = (int) (20 * density / 2);
        keyPadding3 = (int) (30 * density / 2);

        int paddingYSpace = (int) (3 * density / 2);
        int paddingHeightSpace = (int) (6 * density / 2);
        // Same inset as labelled special keys in onDraw, but scaled by the saved density instead
        // of fixed pixels.
        nine_patch_drawable_spl.setBounds(key.x, key.y + paddingYSpace, key.x + key.width, key.y - paddingHeightSpace + key.height);   // LEFT TOP RIGHT BOTTOM
        nine_patch_drawable_spl.draw(canvas);


        int code = key.codes[0];
        Log.i("CODESSSS","setIcons: "+code);
        // Horizontal icon inset: keyPadding when kv_is_horizontal is set, otherwise 65*density/2
        // (97 at density 3.0). The top and bottom insets are keyPadding2 and keyPadding3.
        int padding = Utils.kv_is_horizontal ? keyPadding : (int) (65 * density / 2);
        // Bundled defaults, loaded on every call and replaced below by theme icons where those are
        // found.
        Drawable shift = mContext.getResources().getDrawable(R.drawable.btn_shift_on10);
        Drawable backkey = mContext.getResources().getDrawable(R.drawable.btn_back10);
        Drawable emojikey = mContext.getResources().getDrawable(R.drawable.ic_emoji);
        Drawable enterkey = mContext.getResources().getDrawable(R.drawable.kb_key_enter);
        Drawable spacekey = mContext.getResources().getDrawable(R.drawable.btn_space10);

        SPHelper spHelper = new SPHelper(mContext);
        KeyboardTheme.Themes kbTheme = spHelper.getKBTheme();

        // This will set default button icons based off current theme.

        if (kbTheme.isIs_online()) {

            String theme_zip_path = StorageHelper.getThemePath(mContext, kbTheme.getId() + "");
            Log.i(TAG_THEME, "ZipPath:" + theme_zip_path);


            File cap_path = new File(theme_zip_path, new File(kbTheme.getCaps_icon()).getName());
            if (cap_path.exists()) {
                Log.i(TAG_THEME, "cap9Patch:" + cap_path.getPath());

                shift = Drawable.createFromPath(cap_path.getPath());


            } else {
                Log.i(TAG_THEME, "bg9Patch_NOT_EXIST:" + cap_path.getPath());
            }


            File back_path = new File(theme_zip_path, new File(kbTheme.getBack_icon()).getName());
            if (back_path.exists()) {
                Log.i(TAG_THEME, "back9Patch:" + back_path.getPath());

                backkey = Drawable.createFromPath(back_path.getPath());


            } else {
                Log.i(TAG_THEME, "back9Patch_NOT_EXIST:" + back_path.getPath());
            }


            File emoj_path = new File(theme_zip_path, new File(kbTheme.getEmoj_icon()).getName());
            if (emoj_path.exists()) {
                Log.i(TAG_THEME, "emoji9Patch:" + emoj_path.getPath());

                emojikey = Drawable.createFromPath(emoj_path.getPath());
            } else {
                Log.i(TAG_THEME, "emoji9Patch_NOT_EXIST:" + emoj_path.getPath());
            }


            File enter_path = new File(theme_zip_path, new File(kbTheme.getEnter_icon()).getName());
            if (enter_path.exists()) {
                Log.i(TAG_THEME, "enter9Patch:" + enter_path.getPath());

                enterkey = Drawable.createFromPath(enter_path.getPath());


            } else {
                Log.i(TAG_THEME, "enter9Patch_NOT_EXIST:" + enter_path.getPath());
            }

            File space_path = new File(theme_zip_path, new File(kbTheme.getSpace_icon()).getName());
            if (space_path.exists()) {
                Log.i(TAG_THEME, "space9Patch:" + space_path.getPath());

                spacekey = Drawable.createFromPath(space_path.getPath());

            } else {
                Log.i(TAG_THEME, "enter9Patch_NOT_EXIST:" + space_path.getPath());
            }


        } else {

            // Bundled theme: four icons are looked up by drawable name; the space icon keeps its
            // default.
            int caps = mContext.getResources().getIdentifier(kbTheme.getCaps_icon(), "drawable", mContext.getPackageName());
            shift = mContext.getResources().getDrawable(caps);

            int backs = mContext.getResources().getIdentifier(kbTheme.getBack_icon(), "drawable", mContext.getPackageName());
            backkey = mContext.getResources().getDrawable(backs);

            int emoj = mContext.getResources().getIdentifier(kbTheme.getEmoj_icon(), "drawable", mContext.getPackageName());
            emojikey = mContext.getResources().getDrawable(emoj);

            int enter = mContext.getResources().getIdentifier(kbTheme.getEnter_icon(), "drawable", mContext.getPackageName());
            enterkey = mContext.getResources().getDrawable(enter);

            // SRC_ATOP recolours only the icon's opaque pixels with the label colour and keeps
            // transparent areas, so bundled icons match the label text.
            shift.setColorFilter(font_color, PorterDuff.Mode.SRC_ATOP);
            backkey.setColorFilter(font_color, PorterDuff.Mode.SRC_ATOP);
            emojikey.setColorFilter(font_color, PorterDuff.Mode.SRC_ATOP);
            enterkey.setColorFilter(font_color, PorterDuff.Mode.SRC_ATOP);
        }


        // 10 is the newline (enter) code.
        if (code == Keyboard.KEYCODE_SHIFT) {
            shift.setBounds(key.x + padding, key.y + keyPadding2, key.x + key.width - padding, key.y + key.height - keyPadding3);
            shift.draw(canvas);
        } else if (code == Keyboard.KEYCODE_DELETE) {
            backkey.setBounds(key.x + padding, key.y + keyPadding2, key.x + key.width - padding, key.y + key.height - keyPadding3);
            backkey.draw(canvas);
        } else if (code == Keyboard.KEYCODE_CANCEL) {
            emojikey.setBounds(key.x + padding, key.y + keyPadding2, key.x + key.width - padding, key.y + key.height - keyPadding3);
            emojikey.draw(canvas);
        } else if (code == 10) {
            enterkey.setBounds(key.x + padding, key.y + keyPadding2, key.x + key.width - padding, key.y + key.height - keyPadding3);
            enterkey.draw(canvas);
        }
        else if (code == 32) {
            // The space icon is stretched over the whole key rectangle with no padding.
            spacekey.setBounds(key.x, key.y, key.x + key.width, key.y + key.height);
            spacekey.draw(canvas);
        }
    }
}
