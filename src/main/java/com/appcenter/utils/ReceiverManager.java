package com.appcenter.utils;

import android.content.BroadcastReceiver;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Answers whether a receiver was registered through it. The app registers its receiver on the
 * activity itself, never through here, so the list stays empty and the answer is no.
 */
public class ReceiverManager {

    private static final List<BroadcastReceiver> receivers = new ArrayList<>();

    public static ReceiverManager init(Context context) {
        return new ReceiverManager();
    }

    public boolean isReceiverRegistered(BroadcastReceiver receiver) {
        return receivers.contains(receiver);
    }
}
