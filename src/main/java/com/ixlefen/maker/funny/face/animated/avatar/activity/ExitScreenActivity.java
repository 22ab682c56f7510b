/*
 * Shows an exit layout, then about one second later closes this activity and every activity below
 * it with the same task affinity through finishAffinity; pressing back does the same at once.
 */
package com.ixlefen.maker.funny.face.animated.avatar.activity;

import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlefen.maker.funny.face.animated.avatar.R;
import com.example.app.ads.helper.NativeAdvancedModelHelper;

public final class ExitScreenActivity extends AppCompatActivity {
    public static final void finishAllTasks(ExitScreenActivity exitScreenActivity) {
        exitScreenActivity.finishAffinity();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit_screen);
        scheduleExit();
    }

    public final void scheduleExit() {
        // Handler() binds to the looper of the calling thread, here the main thread from onCreate.
        new Handler().postDelayed(() -> finishAllTasks(this), 1000);
    }

    public void onDestroy() {
        // The shared native ad helper is destroyed before super.onDestroy when this screen goes
        // away.
        NativeAdvancedModelHelper.Companion.destroy();
        super.onDestroy();
    }

    public void onBackPressed() {
        finishAffinity();
    }
}
