/*
 * Declares an empty Activity subclass that adds no behaviour of its own.
 */
package com.veltanor.lockwechat.activity;

import android.app.Activity;

public class PlaceholderActivity extends Activity {
}
