package com.appcenter.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.Window;
import android.widget.RatingBar;

import com.ixlefen.maker.funny.face.animated.avatar.R;
import com.ixlefen.maker.funny.face.animated.avatar.utils.SharedPrefs;

/**
 * The rate-us dialog: a row of stars and a rate button. A rating is remembered under
 * "ISAPP_RATED" and handed to the listener.
 */
public class RateDialog {

    public interface onRateListener {
        void onRate(int star);
    }

    public static void ratingDialog(Activity activity, onRateListener listener) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_rate);
        RatingBar ratingBar = dialog.findViewById(R.id.rating_bar);
        dialog.findViewById(R.id.btn_rate).setOnClickListener(v -> {
            int star = (int) ratingBar.getRating();
            if (star == 0) return;
            SharedPrefs.save(activity, "ISAPP_RATED", true);
            dialog.dismiss();
            listener.onRate(star);
        });
        dialog.show();
    }

    /** Opens the app's page in the store. */
    public static void rate_app(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + activity.getPackageName())));
    }
}
