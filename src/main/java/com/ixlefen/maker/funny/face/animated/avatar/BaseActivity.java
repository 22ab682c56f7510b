/*
 * Gives app screens a common base: onCreate fills hostActivity and mContext from the subclass's
 * getHostActivity, and the overridden setContentView then runs the subclass hooks in a fixed order
 * (initViews, initData, setupWebView, setupBackButton, initActions). Subclasses must call
 * super.onCreate before setContentView, because the hooks and helpers such as openActivity and
 * isNetworkConnected use hostActivity. showProgress and hideProgress act on progressBar, which a
 * subclass has to assign first.
 */
package com.ixlefen.maker.funny.face.animated.avatar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentActivity;

public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {
    public FragmentActivity hostActivity;
    public Activity mContext;
    public ProgressBar progressBar;

    public abstract void initData();

    public abstract void initViews();

    public abstract FragmentActivity getHostActivity();

    /**
     * Returns true only when an active network exists, is Wi-Fi or mobile, and is connected; no
     * active network, or any other network type, gives false.
     */
    public boolean isNetworkConnected() {
        boolean isConnected = false;
        NetworkInfo activeNetInfo = ((ConnectivityManager) this.hostActivity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (activeNetInfo != null) {
            if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                isConnected = activeNetInfo.isConnected();
            } else if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                isConnected = activeNetInfo.isConnected();
            }
        }
        return isConnected;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.hostActivity = getHostActivity();
        this.mContext = this.hostActivity;
    }


    public void showProgress() {
        this.progressBar.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        this.progressBar.setVisibility(View.GONE);
    }

    public void onPause() {
        super.onPause();
    }

    /**
     * Builds an explicit intent from hostActivity, so it can only be used after onCreate has run.
     */
    public void openActivity(Class<?> cls) {
        startActivity(new Intent(this.hostActivity, cls));
    }

    public void onBitmapLoaded(Bitmap bm) {
    }

    // Runs the subclass setup hooks once the layout is in place.
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initViews();
        initData();
        setupWebView();
        setupBackButton();
        initActions();
    }

    public abstract void setupBackButton();

    // Screens without a web view (the splash) keep these no-op hooks.
    public void setupWebView() {
    }

    public void initActions() {
    }
}
