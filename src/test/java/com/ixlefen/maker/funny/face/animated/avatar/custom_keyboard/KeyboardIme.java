package com.ixlefen.maker.funny.face.animated.avatar.custom_keyboard;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.net.Uri;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;

import androidx.core.view.inputmethod.EditorInfoCompat;
import androidx.core.view.inputmethod.InputConnectionCompat;

import com.ixlefen.maker.funny.face.animated.avatar.utils.KbUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The keyboard started as the system starts an input method for a text field of another app: the
 * service created, the field's EditorInfo and InputConnection handed to it, its input view shown.
 * The field accepts image content (the URIs committed are kept in {@code committed}).
 */
final class KeyboardIme {

    final EditText editor;
    final SoftKeyboard ime;
    final List<Uri> committed = new ArrayList<>();
    final List<String> committedTypes = new ArrayList<>();

    KeyboardIme() {
        // the launcher stores the default theme before anyone can enable the keyboard
        KbUtils.getOfflineKeyboards(RuntimeEnvironment.getApplication());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        editor = new EditText(host);
        editor.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        host.setContentView(editor);
        editor.requestFocus();
        EditorInfo info = new EditorInfo();
        InputConnection ic = editor.onCreateInputConnection(info);
        EditorInfoCompat.setContentMimeTypes(info, new String[]{"image/gif", "image/png"});
        ic = InputConnectionCompat.createWrapper(ic, info, (content, flags, opts) -> {
            committed.add(content.getContentUri());
            committedTypes.add(content.getDescription().getMimeType(0));
            return true;
        });
        // the system delivers the key events an input method sends to the focused view
        ic = new InputConnectionWrapper(ic, true) {
            @Override
            public boolean sendKeyEvent(KeyEvent event) {
                return editor.dispatchKeyEvent(event);
            }
        };
        ime = Robolectric.buildService(SoftKeyboard.class).create().get();
        ((InputMethod) ime.onCreateInputMethodInterface()).startInput(ic, info);
        ime.onStartInputView(info, false);
        run(5);
        View root = ime.rootView;
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 1080, root.getMeasuredHeight());
    }

    LatinKeyboardView keyboardView() {
        return ime.rootView.findViewById(com.ixlefen.maker.funny.face.animated.avatar.R.id.keyboard);
    }

    /** Draws the keys as the view does on screen (theme, font, key images, icons). */
    android.graphics.Bitmap draw() {
        LatinKeyboardView view = keyboardView();
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(1080,
                Math.max(1, view.getKeyboard().getHeight()), android.graphics.Bitmap.Config.ARGB_8888);
        view.onDraw(new android.graphics.Canvas(bitmap));
        return bitmap;
    }

    /** Presses and releases the key of the shown keyboard with that label (or that code when label-less). */
    void tap(String label, int code) {
        for (Keyboard.Key key : keyboardView().getKeyboard().getKeys()) {
            if (label != null ? label.contentEquals(key.label == null ? "" : key.label) : key.label == null && key.codes[0] == code) {
                ime.onPress(key.codes[0]);
                ime.onKey(key.codes[0], key.codes);
                ime.onRelease(key.codes[0]);
                run(1);
                return;
            }
        }
        throw new AssertionError("no key " + label + "/" + code);
    }

    void type(String letters) {
        for (char c : letters.toCharArray()) tap(String.valueOf(c), 0);
    }

    String text() {
        return editor.getText().toString();
    }

    static void run(int tenths) {
        for (int i = 0; i < tenths; i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }
}
