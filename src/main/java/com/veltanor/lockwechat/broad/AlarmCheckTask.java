/*
 * Runs off the main thread when AlarmeReceiver fires and starts LockWechatService only when two
 * stored flags are both set; it reads the Context from the receiver's field, so the receiver must
 * store it before starting this task.
 */
package com.veltanor.lockwechat.broad;

import android.content.Intent;

import com.veltanor.lockwechat.core.AppConfig;
import com.veltanor.lockwechat.service.LockWechatService;
import com.veltanor.utils.PrefUtil;

 class AlarmCheckTask implements Runnable{
    final AlarmeReceiver receiver;
    AlarmCheckTask(AlarmeReceiver receiver){
        this.receiver = receiver;
    }

    @Override
    public void run() {
        AppConfig lockAppConfig = AppConfig.getInstance();
        // The lock flag defaults to true and auto-start to false, so with nothing stored the
        // service is not started.
        final boolean isLock = PrefUtil.getInstance(receiver.context).getBoolean(lockAppConfig.getLockKey(), true);
        final boolean isAutoStart = PrefUtil.getInstance(receiver.context).getBoolean(AppConfig.getInstance().getAutoStartKey(),
                false);
        if (isLock && isAutoStart) {
            final Intent lockIntent = new Intent(receiver.context, LockWechatService.class);
            receiver.context.startService(lockIntent);
        }
    }
}
