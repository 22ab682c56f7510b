package com.appcenter.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the receivers registered through it, so a caller can ask whether one is registered.
 */
public class ReceiverManager {

    private static final List<BroadcastReceiver> receivers = new ArrayList<>();
    private final Context context;

    private ReceiverManager(Context context) {
        this.context = context;
    }

    public static ReceiverManager init(Context context) {
        return new ReceiverManager(context);
    }

    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        receivers.add(receiver);
        return context.registerReceiver(receiver, filter);
    }

    public boolean isReceiverRegistered(BroadcastReceiver receiver) {
        return receivers.contains(receiver);
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        if (receivers.remove(receiver)) context.unregisterReceiver(receiver);
    }
}
