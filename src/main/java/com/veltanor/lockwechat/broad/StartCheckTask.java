/*
 * Background task that starts LockWechatService only when the stored lock flag (default true) and
 * auto-start flag (default false) are both true.
 */
package com.veltanor.lockwechat.broad;

import android.content.Intent;

import com.veltanor.lockwechat.core.AppConfig;
import com.veltanor.lockwechat.service.LockWechatService;
import com.veltanor.utils.PrefUtil;

class StartCheckTask implements Runnable{
    final StartAutomaticallyReceiver receiver;
    StartCheckTask(StartAutomaticallyReceiver receiver){
        this.receiver = receiver;
    }

    @Override
    public void run() {
        final boolean isLock = PrefUtil.getInstance(receiver.context).getBoolean(AppConfig.getInstance().getLockKey(), true);
        final boolean isAutoStart = PrefUtil.getInstance(receiver.context).getBoolean(AppConfig.getInstance().getAutoStartKey(), false);
        // With no preferences stored, isAutoStart is false and nothing is started.
        if (isLock && isAutoStart) {
            Intent lockIntent = new Intent(receiver.context, LockWechatService.class);
            receiver.context.startService(lockIntent);
        }
    }
}
