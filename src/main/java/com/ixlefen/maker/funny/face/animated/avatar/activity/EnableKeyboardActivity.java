/*
 * Walks the user through two steps, enabling this app's keyboard in the system input settings and
 * then making its SoftKeyboard the default input method, and leaves the screen once both are done.
 * onCreate looks up the views, copies the bundled dictionary assets into the external cache on
 * first run, seeds a few preferences and calls checkKeyboardEnable to draw each step as pending
 * text or a done icon. The first step opens the input method settings, and onActivityResult runs
 * the check again. The second step opens the system picker and polls with the runnable on the
 * handler. Leaving always goes through onBackPressed, which opens EmojiPreviewActivity when an
 * image_path extra was passed.
 */
package com.ixlefen.maker.funny.face.animated.avatar.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlefen.maker.funny.face.animated.avatar.R;
import com.ixlefen.maker.funny.face.animated.avatar.custom_keyboard.SoftKeyboard;
import com.ixlefen.maker.funny.face.animated.avatar.my_creation.EmojiPreviewActivity;
import com.ixlefen.maker.funny.face.animated.avatar.my_creation.utils.CreationHelper;
import com.ixlefen.maker.funny.face.animated.avatar.utils.FirebaseEventUtils;
import com.ixlefen.maker.funny.face.animated.avatar.utils.SharedPrefs;
import com.ixlefen.maker.funny.face.animated.avatar.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class EnableKeyboardActivity extends Activity {

    /**
     * Also sent as the analytics event name in onCreate.
     */
    private String TAG = EnableKeyboardActivity.class.getSimpleName();

    /**
     * Set to this in onCreate; onBackPressed builds its intents and strings from it.
     */
    private Activity mContext;
    /**
     * Created in onCreate. The picker click listener and onDestroy use it, and neither can run
     * before onCreate.
     */
    private Handler handler = null;

    /**
     * Each numbered step has a pair: tvN is the pending label and ivN is the done icon, and only
     * one of the two is visible at a time.
     */
    private ImageView iv1, iv2, ivEnableKeyboard, ivSetInput;
    private RelativeLayout rel1, rel2, relEnableKb, relInputKb;
    private TextView tv1, tv2, tvSkip, tv1Title, tv2Title, tvDesc, tvPrivacy, tvTitle;

    /**
     * Polls every 100 ms after the input method picker opens, because the picker sends back no
     * result. It stops and leaves the screen once this app's SoftKeyboard is the default input
     * method. Otherwise it reschedules itself until the screen is destroyed.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (isInputMethodEnabled()) {
                handler.removeCallbacks(this);
                redirectToPreview();
            } else {
                handler.postDelayed(this, 100);
            }
        }
    };

    /**
     * Callers pass the image to preview afterwards; a null imagePath makes leaving a plain back
     * press.
     */
    public static Intent createIntent(Activity activity, String imagePath) {
        Intent intent = new Intent(activity, EnableKeyboardActivity.class);
        intent.putExtra("image_path", imagePath);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_enable_keyboard);

        mContext = this;


        initView();
        // Stores the screen size in Utils' static fields for use elsewhere.
        getDisplaySize();
        Log.i("Event_Tag", TAG);
        FirebaseEventUtils.AddEvent(mContext,TAG);
        handler = new Handler();
        // Both buttons start enabled; isInputMethodEnabled disables them once the keyboard is the
        // default.
        relEnableKb.setEnabled(true);
        relInputKb.setEnabled(true);

        // The folder's existence marks a finished copy. saveDictionaryToStorage removes the folder
        // when the copy fails, so a failed launch retries next time.
        File file = new File(getExternalCacheDir() + "/Dictionary");
        if (!file.exists()) {
            saveDictionaryToStorage();
        }

        // Saves English as the language when the stored value equals the empty string.
        if (SharedPrefs.getString(EnableKeyboardActivity.this, "kv_language").equals("")) {
            SharedPrefs.save(EnableKeyboardActivity.this, "kv_language", "English");
        }

        // Theme position 0, which is also the fallback when nothing is stored, forces a black font
        // color.
        int selected_theme_pos = SharedPrefs.getInt(EnableKeyboardActivity.this, "selected_theme_pos", 0);
        if (selected_theme_pos == 0) {
            SharedPrefs.save(EnableKeyboardActivity.this, "font_color1", Color.BLACK);
        }

        checkKeyboardEnable();

    }

    /**
     * Picks one of four states. For example, if the keyboard is enabled but not the default, step
     * one shows the icon, step two shows text, and the second button pulses. Both checks have side
     * effects: isKeyboardEnable stops the first button's animation when it returns true, and
     * isInputMethodEnabled marks both steps done and disables both buttons when it returns true.
     */
    private void checkKeyboardEnable() {

        //if keyboard is not enabled then enable keyboard(pass intent)
        if (!isKeyboardEnable()) {
            Animation anim = AnimationUtils.loadAnimation(EnableKeyboardActivity.this, R.anim.buttonanimation);
            relEnableKb.startAnimation(anim);

            relEnableKb.setEnabled(true);
            tv1.setVisibility(View.VISIBLE);
            iv1.setVisibility(View.GONE);

            if (!isInputMethodEnabled()) {
                tv2.setVisibility(View.VISIBLE);
                iv2.setVisibility(View.GONE);
            } else {
                iv2.setVisibility(View.VISIBLE);
                tv2.setVisibility(View.GONE);
            }

            //if keyboard is enabled then change input (pass intent, call handler)
        } else {

            tv1.setVisibility(View.GONE);
            iv1.setVisibility(View.VISIBLE);

            if (!isInputMethodEnabled()) {
                tv2.setVisibility(View.VISIBLE);
                iv2.setVisibility(View.GONE);

                Animation anim = AnimationUtils.loadAnimation(EnableKeyboardActivity.this, R.anim.buttonanimation);
                relInputKb.startAnimation(anim);

                relInputKb.setEnabled(true);

            } else {
                iv2.setVisibility(View.VISIBLE);
                tv2.setVisibility(View.GONE);

                // Both steps are already done, so the screen closes without waiting for input.
                redirectToPreview();

            }

        }
    }

    /**
     * Rechecks both conditions, so a poll that finds the default input method still closes the
     * screen only if the keyboard is also enabled.
     */
    private void redirectToPreview() {
        if (isKeyboardEnable() && isInputMethodEnabled())
            onBackPressed();
    }

    private void initView() {
        // createFromAsset throws if either font asset is missing, which would stop onCreate.
        Typeface tf = Typeface.createFromAsset(getAssets(), "app_fonts/BauhausStd-bold.otf");
        Typeface tfMedium = Typeface.createFromAsset(getAssets(), "app_fonts/BauhausStd-Medium.otf");

        tvSkip = findViewById(R.id.tv_skip);
        tvTitle = findViewById(R.id.tv_title);
        tvDesc = findViewById(R.id.tv_desc);
        // The enable-keyboard button uses the layout id rel_remove_ads.
        relEnableKb = findViewById(R.id.rel_remove_ads);
        tv1Title = findViewById(R.id.tv_continue);
        rel1 = findViewById(R.id.rel_1);
        tv1 = findViewById(R.id.tv_1);
        iv1 = findViewById(R.id.iv_1);
        relInputKb = findViewById(R.id.rel_input_kb);
        tv2Title = findViewById(R.id.tv_2_title);
        rel2 = findViewById(R.id.rel_2);
        tv2 = findViewById(R.id.tv_2);
        iv2 = findViewById(R.id.iv_2);
        ivEnableKeyboard = findViewById(R.id.iv_enable_keyboard);
        ivSetInput = findViewById(R.id.iv_set_input);
        tvPrivacy = findViewById(R.id.tv_privacy);

        tvTitle.setTypeface(tf);
        tv1Title.setTypeface(tf);
        tv2Title.setTypeface(tf);
        tv1.setTypeface(tf);
        tv2.setTypeface(tf);
        tvSkip.setTypeface(tfMedium);
        tvDesc.setTypeface(tfMedium);
        tvPrivacy.setTypeface(tfMedium);

        tvPrivacy.setText(Html.fromHtml("I agree to the <b><font color=#e65100>Terms & Conditions</font></b>" +
                " and <b><font color=#e65100>Privacy Policy</font></b>"));

        // Repeated taps post the runnable again. removeCallbacks in run and in onDestroy clears
        // every pending copy.
        relInputKb.setOnClickListener(view -> {

            if (!isInputMethodEnabled()) {
                InputMethodManager imeManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imeManager != null) {
                    imeManager.showInputMethodPicker();
                }
                handler.postDelayed(runnable, 100);
            }

        });

        relEnableKb.setOnClickListener(v -> {
            // The request code is not checked: any return to this screen reruns
            // checkKeyboardEnable.
            startActivityForResult(new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS), 123);
            try {
                relInputKb.clearAnimation();
            } catch (Exception e) {
            }
        });

        // Skipping leaves the same way as finishing, so an image_path extra still leads to the
        // preview.
        tvSkip.setOnClickListener(v -> {
            onBackPressed();
        });

    }

    private void getDisplaySize() {
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        Utils.screenWidth = size.x;
        Utils.screenHeight = size.y;

    }


    // copies the bundled dictionary assets into the external cache directory
    private void saveDictionaryToStorage() {
        // Copies each file listed under the Dictionary asset folder into the same folder name in
        // the external cache. If there are no assets, no folder is created, so the copy is tried
        // again on the next launch.
        String files[] = null;
        try {
            files = getAssets().list("Dictionary");
            for (int j = 0; j < files.length; j++) {

                // The folder is created inside the loop, so it exists only once at least one asset
                // is being copied.
                File file = new File(getExternalCacheDir() + "/Dictionary");
                if (!file.exists()) {
                    file.mkdirs();
                }

                File itemFile = new File(file, files[j]);

                // Try-with-resources closes both streams even when a read or write throws. The
                // buffer is sized from available() and filled with a single read.
                try (InputStream is = getAssets().open("Dictionary/" + files[j]);
                     OutputStream os = new FileOutputStream(itemFile)) {

                    byte[] data = new byte[is.available()];

                    is.read(data);
                    os.write(data);
                }
            }
        } catch (IOException e) {
            Log.e("ExternalStorage", "Error writing ", e);
            // A failed copy leaves no folder behind, so the next launch copies again.
            File dir = new File(getExternalCacheDir() + "/Dictionary");
            // Files are deleted first because File.delete only removes an empty directory.
            if (dir.listFiles() != null) for (File f : dir.listFiles()) f.delete();
            dir.delete();
        }


    }


    /**
     * Matches any enabled input method by package name alone. On a match it also stops the enable
     * button's pulse.
     */
    public boolean isKeyboardEnable() {
        String pkgName = this.getPackageName();

        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        List<InputMethodInfo> list = imm.getEnabledInputMethodList();

        for (InputMethodInfo im : list) {
            if (im.getPackageName().equals(pkgName)) {
                relEnableKb.clearAnimation();
                return true;
            }
        }

        return false;
    }

    public boolean isInputMethodEnabled() {

        // The secure setting holds the default input method as a flattened component string. It is
        // compared by package and class with this app's SoftKeyboard.
        ComponentName actualIme = ComponentName.unflattenFromString(Settings.Secure.getString(getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD));
        ComponentName expectedIme = new ComponentName(this, SoftKeyboard.class);

        // Every caller that gets true, including each 100 ms poll, also marks both steps done and
        // disables both buttons.
        if (expectedIme.equals(actualIme)) {
            iv1.setVisibility(View.VISIBLE);
            iv2.setVisibility(View.VISIBLE);
            tv1.setVisibility(View.GONE);
            tv2.setVisibility(View.GONE);
            relEnableKb.clearAnimation();
            relInputKb.clearAnimation();
            relEnableKb.setEnabled(false);
            relInputKb.setEnabled(false);
        }
        return expectedIme.equals(actualIme);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending polls so the runnable cannot touch views or leave after the screen is
        // destroyed.
        handler.removeCallbacks(runnable);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.e("TAG", "onActivityResult");
        // Runs whenever the settings screen returns, whatever the result code.
        checkKeyboardEnable();
    }

    /**
     * Without image_path this is a normal back press. With it, the screen lists the saved
     * creations, opens the preview at position 0 and finishes. Any exception is printed and
     * swallowed, which leaves the user on this screen.
     */
    @Override
    public void onBackPressed() {
        try {
            String image_path = getIntent().getStringExtra("image_path");
            if (image_path == null) {
                super.onBackPressed();
            } else {
                // For example, external storage root + "/" + app_name + "/MyCreationActivity".
                String path = Environment.getExternalStorageDirectory() + File.separator
                        + mContext.getString(R.string.app_name) + File.separator + "MyCreationActivity";

                // Copied into an ArrayList so the list can go into the intent as an extra.
                ArrayList<String> creation = new ArrayList<>(CreationHelper.loadFiles(path));
                Intent intent = new Intent(mContext, EmojiPreviewActivity.class);
                intent.putExtra("image_path", image_path);
                intent.putExtra("position", 0);
                intent.putExtra("images", creation);
                intent.putExtra("isFromFav", false);
                startActivity(intent);
                finish();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
