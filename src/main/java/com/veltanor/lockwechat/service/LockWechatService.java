/*
 * Runs as a sticky background service holding a list of watched packages, each with a lock state,
 * and shows an unlock screen when a locked one comes to the foreground. onCreate fills the list
 * and starts ScreenMonitor and the WatchdogTask polling thread; onStartCommand reloads preferences
 * and builds the two launch Intents. WatchdogTask, ServiceListener, ObserverHub callbacks and
 * LockBinder calls all change the same entries and the one pending delay alarm, with the list
 * object as the lock for structural changes.
 */
package com.veltanor.lockwechat.service;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;

import com.veltanor.lockwechat.CollapseActivity;
import com.veltanor.lockwechat.UnLockPwdActivity;
import com.veltanor.lockwechat.core.AppConfig;
import com.veltanor.lockwechat.core.LockManager;
import com.veltanor.lockwechat.core.ScreenMonitor;
import com.veltanor.lockwechat.observer.ObserverHub;
import com.veltanor.lockwechat.broad.AlarmeDelayReceiver;
import com.veltanor.utils.LogUtil;
import com.veltanor.utils.PrefUtil;
import com.veltanor.utils.observer.ChangeObserver;
import com.veltanor.utils.observer.ChangeRegistry;

import java.util.ArrayList;
import java.util.List;

public class LockWechatService extends Service implements ChangeObserver {
    private final String tag = LockWechatService.class.getSimpleName();
    private final IBinder binder = new LockBinder();
    boolean running = true;
    String ownPackage;
    // service context
    private Context appContext;
    private AppConfig config;
    private PrefUtil prefs;
    private ChangeRegistry changeRegistry;
    private ScreenMonitor screenMonitor;
    ActivityManager activityManager;
    Bundle launchExtras;
    List<WatchedApp> watchedApps;
    private final String wechatPackage = "com.tencent.mm";
    private final int modeNone = 0;
    private final int modeSimple = 1;
    private final int modeFull = 2;
    private final int modeAlternate = 3;
    /**
     * Read by WatchdogTask: value 1 sends the wechatPackage entry to CollapseActivity instead of
     * the unlock screen.
     */
    int startMode;

    /**
     * Extra key shared by createDelayAlarm and onObserverChange; the package to relock travels in
     * the alarm Intent under it.
     */
    private final String extraPackageKey = "alram_package";
    private boolean lockSettings;
    boolean delayEnabled;
    private int delayMillis;
    /**
     * Non-null only while a delay alarm is pending; both cancel paths reset it and alarmManager to
     * null together.
     */
    private PendingIntent delayAlarmIntent;
    private AlarmManager alarmManager;
    Intent unlockIntent;
    Intent collapseIntent;

    @Override
    public void onCreate() {
        // The list and preferences must exist before the watchdog thread starts reading them.
        this.initialize();
        this.initServices();
        this.startWatchThread();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return this.binder;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // empty
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on every start request, so preference changes take effect when the service is
        // started again; the settings package is added or removed to match.
        lockSettings = prefs.getBoolean(config.getLockSettingsKey(), false);
        if (lockSettings) {
            addWatchedApp("com.android.settings");
        } else {
            removeWatchedApp("com.android.settings");
        }
        delayEnabled = prefs.getBoolean(config.getDelayEnabledKey(), true);
        final int delay = prefs.getInt(config.getDelayIndexKey(), 0);
        // An index past the end of delayTimes leaves delayMillis unchanged, 0 if it was never set.
        if (delay < config.delayTimes.length) {
            delayMillis = config.delayTimes[delay];
        }
        startMode = prefs.getInt(config.getStartModeKey(), 0);
        // WatchdogTask launches these two Intents; they stay null until the first onStartCommand.
        unlockIntent = new Intent();
        unlockIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        unlockIntent.setClassName(getPackageName(), UnLockPwdActivity.class.getName());
        collapseIntent = new Intent();
        collapseIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        collapseIntent.setClassName(getPackageName(), CollapseActivity.class.getName());
        // START_STICKY asks the system to recreate the service after it is killed and call
        // onStartCommand again, here with a null Intent that this method never reads.
        return Service.START_STICKY;
    }

    public void initialize() {
        appContext = this;
        activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        config = AppConfig.getInstance();
        prefs = PrefUtil.getInstance(this);
        running = true;
        launchExtras = new Bundle();
        ownPackage = appContext.getPackageName();
        changeRegistry = ObserverHub.getInstance();
        // Registration lets this service receive the Intents AlarmeDelayReceiver forwards to
        // ObserverHub.
        changeRegistry.register(this);
        watchedApps = new ArrayList<WatchedApp>();
        addWatchedApp(wechatPackage);
        if (Build.VERSION.SDK_INT <= 17) {
            // On API 17 and below the service runs in the foreground with a bare Notification,
            // raising its priority against being killed.
            startForeground(0x111, new Notification());
        }
    }

    private void initServices() {
        LockManager.update(getApplicationContext());
        startScreenMonitor();
    }

    private void startScreenMonitor() {
        screenMonitor = new ScreenMonitor(appContext);
        screenMonitor.start(new ServiceListener(this));
    }

    private void startWatchThread() {
        Thread t = new Thread(new WatchdogTask(this));
        t.start();
    }

    // 创建延时锁定闹钟 触发广播
    final void createDelayAlarm(String packageName) {
        LogUtil.debug(tag, "createAlarm");
        final Intent intent = new Intent(appContext, AlarmeDelayReceiver.class);
        intent.putExtra(extraPackageKey, packageName);
        // With request code 1 and flags 0 a matching earlier PendingIntent is reused, so set below
        // replaces any pending alarm instead of adding one. Example: delayMillis 30000 set at
        // elapsed time 100000 fires at 130000; ELAPSED_REALTIME does not wake a sleeping device.
        delayAlarmIntent = PendingIntent.getBroadcast(appContext, 1, intent, 0);
        alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + delayMillis,
                delayAlarmIntent);
    }

    /**
     * A package already listed is ignored, so repeated calls never add duplicates; new entries
     * start locked.
     */
    public void addWatchedApp(String packageName) {
        synchronized (watchedApps) {
            boolean found = false;
            for (WatchedApp watchedApp : watchedApps) {
                if (packageName.equals(watchedApp.packageName)) {
                    found = true;
                }
            }
            if (!found) {
                WatchedApp watchedApp = new WatchedApp();
                watchedApp.packageName = packageName;
                watchedApp.state = WatchedApp.STATE_LOCKED;
                watchedApps.add(watchedApp);
            }
        }
    }

    public void removeWatchedApp(String packageName) {
        synchronized (watchedApps) {
            for (WatchedApp watchedApp : watchedApps) {
                if (packageName.equals(watchedApp.packageName)) {
                    watchedApps.remove(watchedApp);
                    break;
                }
            }
        }
    }

    /**
     * Marks the first entry for the package verified; an unknown package is ignored.
     */
    public void markAppUnlocked(String packageName) {
        for (WatchedApp watchedApp : watchedApps) {
            if (packageName.equals(watchedApp.packageName)) {
                watchedApp.state = WatchedApp.STATE_VERIFIED;
                break;
            }
        }
    }

    /**
     * Called through ObserverHub with the Intent from AlarmeDelayReceiver: the package in its
     * extra is relocked, and the alarm fields are then cleared even when the value is not an
     * Intent.
     */
    @Override
    public void onObserverChange(final Object value) {
        LogUtil.info(tag, "onObserChange");
        if (value != null && value instanceof Intent) {
            Intent intent = (Intent) value;
            String packageName = intent.getStringExtra(extraPackageKey);
            for (WatchedApp watchedApp : watchedApps) {
                if (packageName.equals(watchedApp.packageName)) {
                    watchedApp.state = WatchedApp.STATE_LOCKED;
                    break;
                }
            }
        }
        cancelDelayAlarm();
    }

    /**
     * Does nothing when no alarm is pending, so screen-off, the watchdog and onDestroy can all
     * call it.
     */
    final void cancelDelayAlarm() {
        if (alarmManager != null && delayAlarmIntent != null) {
            LogUtil.debug(tag, "cancleDelayAlarm");
            alarmManager.cancel(delayAlarmIntent);
            alarmManager = null;
            delayAlarmIntent = null;
        }
    }

    /**
     * Turns the delay feature off, cancels any pending alarm and relocks the wechatPackage entry
     * at once, so leaving that app no longer arms an alarm.
     */
    private void destroyDelayAlarm() {
        LogUtil.debug(tag, "DestroyDelayAlarm");
        if (alarmManager != null && delayAlarmIntent != null) {
            alarmManager.cancel(delayAlarmIntent);
            alarmManager = null;
            delayAlarmIntent = null;
        }
        delayEnabled = false;
        for (WatchedApp watchedApp : watchedApps) {
            if (watchedApp.packageName.equals(wechatPackage)) {
                watchedApp.state = WatchedApp.STATE_LOCKED;
                break;
            }
        }
    }

    /**
     * Only enables the feature and stores the delay; no alarm is armed until WatchdogTask sees a
     * verified entry leave the foreground.
     */
    private void openDelayAlarm(int delayTime) {
        LogUtil.debug(tag, "openDelayAlarm = " + delayTime);
        delayEnabled = true;
        this.delayMillis = delayTime;
    }

    private void changeDelayAlarm(int changeDelayTime) {
        LogUtil.debug(tag, "changeLockDelayAlarm = " + changeDelayTime);
        this.delayMillis = changeDelayTime;
        // Reschedules only while an alarm is pending, counting the new delay from now rather than
        // from when the app was left.
        if (alarmManager != null && delayAlarmIntent != null) {
            createDelayAlarm(wechatPackage);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (Build.VERSION.SDK_INT <= 17) {
            stopForeground(true);
        }
        // Ends the WatchdogTask loop after its current pass; the thread is not interrupted.
        running = false;
        if (changeRegistry != null) {
            changeRegistry.unregister(this);
        }
        if (screenMonitor != null) {
            screenMonitor.stop();
        }
        cancelDelayAlarm();
    }

    /**
     * One watched package and its state: LOCKED needs the unlock screen, LAUNCHED means the screen
     * was shown but not passed, VERIFIED means unlocked, DELAYED means left while verified and
     * waiting for the alarm.
     */
    class WatchedApp {
        public static final int STATE_LOCKED = 0x100;
        public static final int STATE_VERIFIED = 0x200;
        public static final int STATE_LAUNCHED = 0x300;
        public static final int STATE_DELAYED = 0x400;
        public String packageName;
        public int state;

        private WatchedApp() {
        }
    }

    /**
     * Returned from onBind; each call forwards to the service method of the same name, which is
     * how clients reach the private delay methods.
     */
    private class LockBinder extends ILockService.Stub {
        @Override
        public void addWatchedApp(String packageName) throws RemoteException {
            LockWechatService.this.addWatchedApp(packageName);
        }

        @Override
        public void removeWatchedApp(String packageName) throws RemoteException {
            LockWechatService.this.removeWatchedApp(packageName);
        }

        @Override
        public void markAppUnlocked(String packageName) throws RemoteException {
            LockWechatService.this.markAppUnlocked(packageName);
        }

        @Override
        public void destroyDelayAlarm() throws RemoteException {
            LockWechatService.this.destroyDelayAlarm();
        }

        @Override
        public void openDelayAlarm(int openLockDelayTime) throws RemoteException {
            LockWechatService.this.openDelayAlarm(openLockDelayTime);
        }

        @Override
        public void changeDelayAlarm(int changeDelayTime) throws RemoteException {
            LockWechatService.this.changeDelayAlarm(changeDelayTime);
        }
    }
}
