/*
 * Checks that PrivacyPolicyActivity loads the bundled policy page into its WebView and that the
 * page's mailto link is caught by the WebView client. The test reads the same asset itself to find
 * the first mailto href. It passes that URL to shouldOverrideUrlLoading and expects a chooser
 * wrapping an e-mail intent. That intent must carry the link's address and a fixed subject.
 */
package com.ixlefen.maker.funny.face.animated.avatar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.ixlefen.maker.funny.face.animated.avatar.activity.PrivacyPolicyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The policy from assets in the WebView; its mailto link opens an e-mail chooser. */
@RunWith(RobolectricTestRunner.class)
public class HomePrivacyPolicyTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void policyLoadsAndMailtoOpensChooser() throws Exception {
        Intent intent = PrivacyPolicyActivity.companion.newIntent(app);
        PrivacyPolicyActivity activity = Robolectric.buildActivity(PrivacyPolicyActivity.class, intent).setup().get();
        WebView web = activity.findViewById(R.id.pp_web_view);
        // Robolectric's WebView draws nothing, so the shadow's last loaded URL is the only sign
        // that the asset was requested.
        assertEquals("file:///android_asset/PrivacyPolicy.html", shadowOf(web).getLastLoadedUrl());

        String html;
        try (InputStream in = app.getAssets().open("PrivacyPolicy.html")) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // Group 1 is the whole mailto URL handed to the client. Group 2 is everything after the
        // scheme, which must equal the single EXTRA_EMAIL entry.
        Matcher link = Pattern.compile("href=\"(mailto:([^\"]+))\"").matcher(html);
        assertTrue(link.find());

        // A true return means the client handled the URL itself instead of letting the WebView
        // navigate to it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1)));
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{link.group(2)}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // The subject is built from the app_name string, so it follows a renamed app, plus a fixed
        // suffix.
        assertEquals("Feedback of " + app.getString(R.string.app_name) + " 3.0", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
