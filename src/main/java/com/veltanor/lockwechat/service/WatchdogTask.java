/*
 * Polls the foreground task about every 150 ms while the service runs and moves the watched
 * entries between states. When a watched package is on top and locked, it marks the entry LAUNCHED
 * and starts the unlock or collapse screen; entries not on top are relocked, except the
 * wechatPackage entry with delay on, which goes from VERIFIED to DELAYED and arms the alarm. A
 * pass is skipped while the service's own package is on top, so the unlock screen never triggers a
 * prompt.
 */
package com.veltanor.lockwechat.service;

import java.util.Iterator;

class WatchdogTask implements Runnable{
    final LockWechatService service;
    WatchdogTask(LockWechatService service){
        this.service = service;
    }

    @Override
    public void run() {
        String packageName;
        String className;
        while (service.running) {
            // getRunningTasks(1) returns only the top task; its top activity gives the foreground
            // package and class.
            packageName = service.activityManager.getRunningTasks(1).get(0).topActivity
                    .getPackageName();
            className = service.activityManager.getRunningTasks(1).get(0).topActivity
                    .getClassName();
            if (!service.ownPackage.equals(packageName)) {
                boolean launch = false;
                boolean cancelDelay = false;
                LockWechatService.WatchedApp launchedWatchedApp = null;
                // The list lock keeps Binder and screen-off changes out while states are read and
                // rewritten.
                synchronized (service.watchedApps) {
                    for (Iterator<LockWechatService.WatchedApp> watchedAppsIterator = service.watchedApps.iterator();
                         watchedAppsIterator.hasNext();) {
                        final LockWechatService.WatchedApp watchedApp = watchedAppsIterator.next();
                        final String watchedAppPackageName = watchedApp.packageName;
                        final int state = watchedApp.state;
                        if (watchedAppPackageName.equals(packageName)) {
                            // On device-admin confirmation screens the loop stops with launch
                            // false, so no prompt covers them and later entries are not updated
                            // this pass.
                            if (className.equals("com.android.settings.DeviceAdminAdd")
                                    || className.equals("com.android.settings.MiuiDeviceAdminAdd")) {
                                break;
                            }
                            launchedWatchedApp = watchedApp;
                            // LAUNCHED prompts again because the user reached the app without
                            // passing the unlock screen.
                            if (state == LockWechatService.WatchedApp.STATE_LOCKED) {
                                launch = true;
                            } else if (state == LockWechatService.WatchedApp.STATE_VERIFIED) {
                                launch = false;
                            } else if (state == LockWechatService.WatchedApp.STATE_DELAYED) {
                                // back within the delay: stay unlocked and drop the pending alarm
                                launch = false;
                                cancelDelay = true;
                                watchedApp.state = LockWechatService.WatchedApp.STATE_VERIFIED;
                            } else if (state == LockWechatService.WatchedApp.STATE_LAUNCHED) {
                                launch = true;
                            } else {
                                launch = true;
                            }
                        } else {
                            // Example: with delay on, leaving a VERIFIED entry sets DELAYED and
                            // arms the alarm once; later passes leave DELAYED alone, and returning
                            // before it fires makes it VERIFIED and cancels the alarm.
                            if (watchedAppPackageName.equals("com.tencent.mm") && service.delayEnabled) {
                                // 未找到微信应用
                                if (state == LockWechatService.WatchedApp.STATE_VERIFIED) {
                                    // 未找到验证过
                                    watchedApp.state = LockWechatService.WatchedApp.STATE_DELAYED;
                                    service.createDelayAlarm("com.tencent.mm");
                                }
                            } else {
                                // Any other watched app not on top, or this one with delay off, is
                                // relocked at once.
                                watchedApp.state = LockWechatService.WatchedApp.STATE_LOCKED;
                            }
                        }
                    }
                }
                if (cancelDelay) {
                    service.cancelDelayAlarm();
                } else if (launch) {
                    if (launchedWatchedApp != null) {
                        launchedWatchedApp.state = LockWechatService.WatchedApp.STATE_LAUNCHED;
                    }
                    // launchExtras and both Intents are reused, so each launch overwrites the
                    // previous package and class extras.
                    service.launchExtras.putString("PackageName", packageName);
                    service.launchExtras.putString("ClassName", className);
                    try {
                        if (packageName.equals("com.tencent.mm") && (service.startMode == 1)) {
                            service.collapseIntent.putExtras(service.launchExtras);
                            service.startActivity(service.collapseIntent);
                        } else {
                            service.unlockIntent.putExtras(service.launchExtras);
                            service.startActivity(service.unlockIntent);
                        }
                        // The extra pause gives the launched screen time to come on top before the
                        // next poll.
                        Thread.sleep(300);
                    } catch (Exception e) {
                        e.getStackTrace();
                    }
                }
            }
            try {
                Thread.sleep(150);
            } catch (Exception e) {
                e.getStackTrace();
            }
        }
    }
}
