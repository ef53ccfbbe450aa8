/*
 * Re-enables MainActivity's launcher component and opens it when the broadcast Intent's data URI
 * has the host "1082", but only if that component is currently disabled.
 */
package com.veltanor.lockwechat.broad;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.veltanor.lockwechat.MainActivity;

/**
 * 打开程序图标
 */
public class DisplayIconReceiver extends BroadcastReceiver{
    
    
    @Override
    public void onReceive(Context context, Intent intent) {
        // The Intent must carry a data URI whose host holds the code compared below.
        String phoneNumber = intent.getData().getHost();
        System.out.println("phoneNumber > " + phoneNumber);
        if(phoneNumber.equals("1082")){
            final ComponentName componentName = new ComponentName(context,MainActivity.class);
            PackageManager pManager = context.getPackageManager();
            // Only the DISABLED state leads to a change; a component in its default or enabled
            // state is left alone and nothing is opened.
            if(pManager.getComponentEnabledSetting(componentName) == PackageManager.COMPONENT_ENABLED_STATE_DISABLED){
                pManager.setComponentEnabledSetting(componentName,   
                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                System.out.println("显示图标");
                Intent i = new Intent();                                                    
                // NEW_TASK is needed because a receiver's Context is not an Activity.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
                i.setComponent(componentName);               //设置你的package和要跳转的activity  
                context.startActivity(i);                     //打开你的Activity  
            }   
        }
    }

}
