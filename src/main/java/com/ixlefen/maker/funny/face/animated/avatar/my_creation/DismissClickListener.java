/*
 * Dialog button handler that only dismisses its dialog; it serves as the No button of
 * EmojiPreviewActivity's confirmation dialogs.
 */
package com.ixlefen.maker.funny.face.animated.avatar.my_creation;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {

    private final EmojiPreviewActivity mActivity;

    DismissClickListener(EmojiPreviewActivity activity) {
        this.mActivity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
