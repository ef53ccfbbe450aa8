/*
 * start registers the monitor with the given context and stop removes it, so it hears screen
 * broadcasts only between those calls; screen on and off reach only receivers registered in code.
 * Each broadcast turns into one listener call.
 */
package com.veltanor.lockwechat.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 屏幕状态监听: hands screen on, screen off and user present to its listener.
 */
public class ScreenMonitor extends BroadcastReceiver {
    private final Context context;
    /**
     * Set by start and required by onReceive. stop must follow a start, since unregistering a
     * receiver that was never registered throws IllegalArgumentException.
     */
    private MonitorListener listener;

    public interface MonitorListener {
        void onScreenOn();

        void onUserPresent();

        void onScreenOff();
    }

    public ScreenMonitor(Context context) {
        this.context = context;
    }

    public void start(MonitorListener listener) {
        this.listener = listener;
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        context.registerReceiver(this, filter);
    }

    public void stop() {
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // User present comes after the keyguard is unlocked, so one wake can bring screen on
        // followed by user present.
        String action = intent.getAction();
        if (Intent.ACTION_SCREEN_ON.equals(action)) {
            listener.onScreenOn();
        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            listener.onScreenOff();
        } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
            listener.onUserPresent();
        }
    }
}
