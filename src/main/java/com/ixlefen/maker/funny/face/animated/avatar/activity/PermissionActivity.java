/*
 * Plays a looping full-screen Lottie animation from assets and closes on any tap on the root
 * layout or on back. onCreate inflates the layout first, then binds the views, starts the
 * animation and attaches the click listener, in that order, because each step uses views found by
 * the one before it.
 */
package com.ixlefen.maker.funny.face.animated.avatar.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.ixlefen.maker.funny.face.animated.avatar.R;

public class PermissionActivity extends Activity {

    public LottieAnimationView lottieView;
    public RelativeLayout mainLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        bindViews();
        setupAnimation();
        setupClickListener();
    }

    public final void bindViews() {
        lottieView = findViewById(R.id.av_flash);
        mainLayout = findViewById(R.id.relative_main);
    }

    public final void setupAnimation() {
        // Any failure to load or play the animation is only logged, so the screen still opens and
        // still closes on tap.
        try {
            lottieView.setAnimation("lottie/enable_kb.json");
            // Images referenced by the JSON animation are looked up in this assets folder.
            lottieView.setImageAssetsFolder("lottie/enable_kb");
            lottieView.loop(true);
            lottieView.enableMergePathsForKitKatAndAbove(true);
            lottieView.playAnimation();
        } catch (Exception e) {
            Log.e("TAG", "onCreate: " + e.toString());
        }
    }

    public final void setupClickListener() {
        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
