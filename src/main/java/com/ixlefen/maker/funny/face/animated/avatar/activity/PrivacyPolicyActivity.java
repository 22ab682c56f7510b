/*
 * Shows a bundled HTML privacy policy in a full-screen web view with a back button and a progress
 * bar. Through BaseActivity, setContentView calls setupWebView and setupBackButton, which reach
 * their views via findCachedView, a lookup that stores each found view by id. The web view client
 * hides the progress bar when a page finishes and turns mailto links into a feedback email chooser
 * instead of loading them.
 */
package com.ixlefen.maker.funny.face.animated.avatar.activity;

import android.content.Context;
import android.content.Intent;
import android.net.MailTo;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.app.ShareCompat;
import androidx.fragment.app.FragmentActivity;

import com.ixlefen.maker.funny.face.animated.avatar.BaseActivity;
import com.ixlefen.maker.funny.face.animated.avatar.R;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.LinkedHashMap;
import java.util.Map;

public final class PrivacyPolicyActivity extends BaseActivity {
    /**
     * Found views keyed by id; ids whose lookup returns null are not stored, so they are looked up
     * again on the next call.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();
    public static final Companion companion = new Companion();

    public View findCachedView(int id) {
        Map<Integer, View> map = this.viewCache;
        View cached = map.get(id);
        if (cached != null) {
            return cached;
        }
        View view = findViewById(id);
        if (view == null) {
            return null;
        }
        map.put(id, view);
        return view;
    }

    public static final class Companion {
        public Companion() {
        }

        /**
         * Builds an explicit intent for callers that want to open this screen.
         */
        public final Intent newIntent(Context context) {
            return new Intent(context, PrivacyPolicyActivity.class);
        }
    }

    /**
     * Returns this, so BaseActivity's hostActivity and mContext point at this activity.
     */
    public FragmentActivity getHostActivity() {
        return this;
    }


    public void initViews() {
    }

    public void initData() {
    }

    public void setupBackButton() {
        findCachedView(R.id.iv_back).setOnClickListener(view -> onBackButtonClick(this, view));
    }

    /**
     * Bridge used by the back button's lambda; it defers to onBackPressed, so the on-screen button
     * and system back behave alike.
     */
    public static final void onBackButtonClick(PrivacyPolicyActivity privacyPolicyActivity, View view) {
        privacyPolicyActivity.onBackPressed();
    }

    public void setupWebView() {
        ((WebView) findCachedView(R.id.pp_web_view)).loadUrl("file:///android_asset/PrivacyPolicy.html");
        ((WebView) findCachedView(R.id.pp_web_view)).requestFocus();
        // The spinner shows while the page loads; onPageFinished below hides it.
        findCachedView(R.id.pp_progress_bar).setVisibility(View.VISIBLE);
        ((WebView) findCachedView(R.id.pp_web_view)).setWebViewClient(new WebViewClient() {

            public void onPageFinished(WebView view, String url) {
                try {
                    // Wrapped in try so a missing progress bar view cannot throw out of the web
                    // view callback.
                    findCachedView(R.id.pp_progress_bar).setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // For mailto links the address parsed by MailTo is trimmed and handed to the email
                // chooser, and the policy page is reloaded; returning true keeps the web view from
                // handling the link itself.
                if (url.startsWith("mailto:")) {
                    MailTo mailTo = MailTo.parse(url);
                    PrivacyPolicyActivity.emailFeedbackTo(PrivacyPolicyActivity.this, mailTo.getTo().toString().trim());
                    view.reload();
                    return true;
                }
                // Any other link is loaded in this same web view instead of an outside browser,
                // and true marks it handled.
                view.loadUrl(url);
                return true;
            }
        });
    }


    public static final void emailFeedbackTo(PrivacyPolicyActivity privacyPolicyActivity, String email) {
        privacyPolicyActivity.sendFeedbackEmail(email);
    }

    /**
     * Opens a chooser for a plain email to the given address with a subject from
     * buildFeedbackSubject; an IllegalArgumentException from the builder is swallowed, so nothing
     * opens in that case.
     */
    public final void sendFeedbackEmail(String email) {
        try {
            ShareCompat.IntentBuilder intentBuilder = ShareCompat.IntentBuilder.from(this);
            intentBuilder.addEmailTo(email);
            intentBuilder.setSubject(buildFeedbackSubject(this.hostActivity, true));
            intentBuilder.setText("...");
            intentBuilder.startChooser();
        } catch (IllegalArgumentException e) {
        }
    }

    /**
     * Example: with app_name Foo and includeVersionCode true the subject is "Feedback of Foo 3.0";
     * with false the suffix is left off.
     */
    public final String buildFeedbackSubject(Context context, boolean includeVersionCode) {
        String subject = "Feedback of " + context.getResources().getString(R.string.app_name);
        if (includeVersionCode) {
            subject = subject + " 3.0";
        }
        return subject;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView comes after super.onCreate so that hostActivity is set before the hooks
        // run.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_privacy_policy);
    }
    public void onClick(View v) {
    }

    /**
     * Wraps the base context with ViewPump before it is attached, so view inflation in this
     * activity goes through ViewPump.
     */
    public void attachBaseContext(Context base) {
        super.attachBaseContext(ViewPumpContextWrapper.Companion.wrap(base));
    }
}
