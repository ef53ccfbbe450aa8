/*
 * Reads each checkbox and the delay spinner from preferences when the view is made, and writes
 * them back on every change. The fragment binds to LockWechatService without creating it, so
 * lockService stays null while the service is not running, and changes made then are only saved.
 * The binding lasts from onCreateView to onDestroyView.
 */
package com.veltanor.lockwechat;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.veltanor.lockwechat.core.AppConfig;
import com.veltanor.lockwechat.service.ILockService;
import com.veltanor.lockwechat.service.LockWechatService;
import com.veltanor.utils.LogUtil;
import com.veltanor.utils.PrefUtil;

/**
 * 首页: the settings. Each is written under its AppConfig key; lock on starts the service, the
 * others reach the running service through its binder.
 */
public class HomeFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener, ServiceConnection {
	private final String tag = HomeFragment.class.getSimpleName();
	private AppConfig settings;
	private PrefUtil prefs;
	/**
	 * Set and cleared by the ServiceConnection callbacks; every use checks it for null first.
	 */
	private ILockService lockService;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		settings = AppConfig.getInstance();
		prefs = PrefUtil.getInstance(getActivity());
		View view = inflater.inflate(R.layout.fragment_home, container, false);
		// The last argument is the value shown before the key was ever saved: lock and delay start
		// on, the others off.
		bindCheck(view, R.id.lock_check, settings.getLockKey(), true);
		bindCheck(view, R.id.auto_start_check, settings.getAutoStartKey(), false);
		bindCheck(view, R.id.lock_settings_check, settings.getLockSettingsKey(), false);
		bindCheck(view, R.id.delay_check, settings.getDelayEnabledKey(), true);
		Spinner delaySpinner = (Spinner) view.findViewById(R.id.delay_spinner);
		// The spinner position is also the index into delayTimes; 0, the first delay, is used when
		// nothing was saved.
		delaySpinner.setSelection(prefs.getInt(settings.getDelayIndexKey(), 0));
		delaySpinner.setOnItemSelectedListener(this);
		// Flag 0 means no BIND_AUTO_CREATE, so onServiceConnected comes only once the service is
		// running, for example after lock is switched on.
		getActivity().bindService(new Intent(getActivity(), LockWechatService.class), this, 0);
		return view;
	}

	private void bindCheck(View view, int id, String key, boolean defValue) {
		CheckBox check = (CheckBox) view.findViewById(id);
		check.setChecked(prefs.getBoolean(key, defValue));
		check.setOnClickListener(this);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with the bind in onCreateView, so each created view binds once and unbinds once.
		getActivity().unbindService(this);
	}

	@Override
	public void onClick(View v) {
		// Only checkboxes are registered with this listener, so the cast holds; isChecked already
		// holds the new state.
		boolean checked = ((CheckBox) v).isChecked();
		Intent service = new Intent(getActivity(), LockWechatService.class);
		try {
			switch (v.getId()) {
			case R.id.lock_check:
				prefs.putBoolean(settings.getLockKey(), checked);
				if (checked) {
					// Lock is the one setting that starts or stops the service itself rather than
					// going through the binder.
					getActivity().startService(service);
				} else {
					getActivity().stopService(service);
				}
				break;
			case R.id.auto_start_check:
				prefs.putBoolean(settings.getAutoStartKey(), checked);
				break;
			case R.id.lock_settings_check:
				prefs.putBoolean(settings.getLockSettingsKey(), checked);
				if (lockService != null && checked) {
					// The settings app is added to or removed from the watched packages at once
					// while the service is bound; otherwise only the preference changes.
					lockService.addWatchedApp("com.android.settings");
				} else if (lockService != null) {
					lockService.removeWatchedApp("com.android.settings");
				}
				break;
			case R.id.delay_check:
				prefs.putBoolean(settings.getDelayEnabledKey(), checked);
				if (lockService != null && checked) {
					// The delay in milliseconds comes from the saved spinner index, e.g. index 2
					// gives 5 * 60 * 1000 = 300000.
					lockService.openDelayAlarm(settings.delayTimes[prefs.getInt(settings.getDelayIndexKey(), 0)]);
				} else if (lockService != null) {
					lockService.destroyDelayAlarm();
				}
				break;
			}
		} catch (RemoteException e) {
			LogUtil.error(tag, e.toString());
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// The spinner reports its first selection after setSelection. Returning when the position
		// equals the saved index keeps that report from being saved again or from resetting the
		// alarm.
		if (position == prefs.getInt(settings.getDelayIndexKey(), 0)) {
			return;
		}
		prefs.putInt(settings.getDelayIndexKey(), position);
		try {
			if (lockService != null) {
				// Sends the new delay in milliseconds, e.g. position 1 gives 60000.
				lockService.changeDelayAlarm(settings.delayTimes[position]);
			}
		} catch (RemoteException e) {
			LogUtil.error(tag, e.toString());
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		// empty
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		lockService = ILockService.Stub.asInterface(binder);
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		lockService = null;
	}
}
