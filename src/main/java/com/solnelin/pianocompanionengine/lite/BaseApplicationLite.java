/*
 * Marks limited access and turns off chords, scales and keyboard in the shared settings before the
 * base application's onCreate runs, so startup already sees the restricted flags.
 */
package com.solnelin.pianocompanionengine.lite;

import com.solnelin.pianocompanionengine.AppSettings;
import com.solnelin.pianocompanionengine.BaseApplication;

public class BaseApplicationLite extends BaseApplication {

	@Override
	public final void onCreate() {
		AppSettings.instance.limitedAccess = true;
		AppSettings.instance.chordsEnabled = false;
		AppSettings.instance.scalesEnabled = false;
		AppSettings.instance.keyboardEnabled = false;
		
		super.onCreate();
	}
}
