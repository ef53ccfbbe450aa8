/*
 * Passes screen events from ScreenMonitor to LockWechatService: screen-on and user-present do
 * nothing, while screen-off relocks every watched entry and cancels any pending delay alarm.
 */
package com.veltanor.lockwechat.service;

import com.veltanor.lockwechat.core.ScreenMonitor;

class ServiceListener implements ScreenMonitor.MonitorListener {
    final LockWechatService service;
    ServiceListener(LockWechatService service){
        this.service = service;
    }

    @Override
    public void onScreenOn() {
        // empty
    }

    @Override
    public void onUserPresent() {
        // empty
    }

    @Override
    public void onScreenOff() {
        // Holding the list lock keeps the watchdog loop from seeing a partly relocked list.
        synchronized (service.watchedApps) {
            for (final LockWechatService.WatchedApp watchedApp : service.watchedApps) {
                watchedApp.state = LockWechatService.WatchedApp.STATE_LOCKED;
            }
            service.cancelDelayAlarm();
        }
    }
}
