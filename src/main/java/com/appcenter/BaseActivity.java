/*
 * Gives subclasses a fixed setup order tied to setContentView, an Activity reference and two
 * convenience helpers.
 */
package com.appcenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.appcenter.utils.AppHelper;

/**
 * Base of the app's screens: mContext comes from getContext() in onCreate, and setContentView(int)
 * runs initViews, initUI, initData and initActions in that order.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    protected Activity mContext;

    protected abstract Activity getContext();

    public abstract void initViews();

    public abstract void initUI();

    public abstract void initData();

    public abstract void initActions();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContext is null until this runs, so a subclass must call super.onCreate before anything
        // uses it.
        mContext = getContext();
    }

    /**
     * The hooks run inside this call, so everything they rely on must be ready before it. Calling
     * it twice runs all four hooks twice.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initViews();
        initUI();
        initData();
        initActions();
    }

    /**
     * Uses mContext, so it works only after onCreate.
     */
    public void startActivity(Class<?> cls) {
        startActivity(new Intent(mContext, cls));
    }

    public boolean isOnline() {
        return AppHelper.isOnline(mContext);
    }
}
