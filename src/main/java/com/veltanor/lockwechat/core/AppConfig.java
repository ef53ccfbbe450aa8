/*
 * One shared instance supplies the preference key names and fixed values; it stores no settings
 * itself, since these live in PrefUtil's file. init only sets LogUtil's debug switch, from whether
 * the app is built debuggable.
 */
package com.veltanor.lockwechat.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.veltanor.utils.LogUtil;

/**
 * The preference keys and the fixed settings that the screens, the service and the receivers share.
 */
public class AppConfig {
    private static final AppConfig instance = new AppConfig();

    /**
     * Values stored under keyLockType; where only lockTypeGraphic is tested, any other number
     * reads as digital.
     */
    public final int lockTypeDigital = 1;
    public final int lockTypeGraphic = 2;
    /**
     * Used when no lock type has been saved yet.
     */
    public final int defaultLockType = lockTypeDigital;
    /** 延时锁定时间(毫秒), indexed by getDelayIndexKey */
    public final int[] delayTimes = {30 * 1000, 60 * 1000, 5 * 60 * 1000, 10 * 60 * 1000};

    public static AppConfig getInstance() {
        return instance;
    }

    public void init(Context context) {
        // Debug logging follows the debuggable flag: on in a debug build, off in a release build.
        LogUtil.setDebug((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
    }

    public String keyPasswordSet() {
        return "password_set";
    }

    public String keyLockType() {
        return "lock_type";
    }

    public String keyDigitalPwd() {
        return "digital_pwd";
    }

    public String keyGraphicPwd() {
        return "graphic_pwd";
    }

    public String keyCollapseState() {
        return "collapse_state";
    }

    public String keyCollapsePwd() {
        return "collapse_pwd";
    }

    public String getLockKey() {
        return "lock";
    }

    public String getAutoStartKey() {
        return "auto_start";
    }

    public String getLockSettingsKey() {
        return "lock_settings";
    }

    public String getDelayEnabledKey() {
        return "delay_enabled";
    }

    public String getDelayIndexKey() {
        return "delay_index";
    }

    /**
     * CollapseFragment stores 1 here for collapse mode and 0 otherwise.
     */
    public String getStartModeKey() {
        return "start_mode";
    }
}
