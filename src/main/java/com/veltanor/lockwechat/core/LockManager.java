/*
 * Keeps the lock service running. Setting a password starts the service and arms a repeating
 * wakeup alarm that fires once a minute, timed from boot, even while the device sleeps.
 */
package com.veltanor.lockwechat.core;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.veltanor.lockwechat.broad.AlarmeReceiver;
import com.veltanor.lockwechat.service.LockWechatService;

public class LockManager {
    /** 保活闹钟间隔 */
    private static final long CHECK_INTERVAL = 60 * 1000;

    /**
     * Sets the repeating alarm whose broadcast reaches AlarmeReceiver, which starts the service
     * again when it was killed. The same PendingIntent replaces the alarm set before.
     */
    public static void update(Context context) {
        Intent intent = new Intent(context, AlarmeReceiver.class);
        PendingIntent operation = PendingIntent.getBroadcast(context, 0, intent, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // First fires one interval from now: at elapsedRealtime 1000000 ms it fires at 1060000,
        // then every 60000 ms. ELAPSED_REALTIME ignores wall-clock changes, and WAKEUP wakes the
        // device.
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + CHECK_INTERVAL, CHECK_INTERVAL, operation);
    }

    /** 密码设置成功: the chat app is guarded from now on */
    public static void onPasswordSet(Context context) {
        // Starts the service now; the alarm only covers restarts after this.
        context.startService(new Intent(context, LockWechatService.class));
        update(context);
    }
}
