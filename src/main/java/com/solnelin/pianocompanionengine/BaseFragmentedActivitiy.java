/*
 * Serves as the base activity. It picks a Holo theme on SDK 11 and up, or a no-title theme below
 * that. It copies the stay-awake setting onto the window's keep-screen-on flag at creation and on
 * every resume, and runs a license check on each resume.
 */
package com.solnelin.pianocompanionengine;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

public class BaseFragmentedActivitiy extends FragmentActivity {

    private void updateScreenOnFlag() {
        if (AppSettings.getInstance().isStayAwake())
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        else
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }

    protected void NoTitleBar() {
        if (DeviceInfo.isAtLeastSdk11()) {
            setTheme(android.R.style.Theme_Holo_NoActionBar);
        } else {
            setTheme(android.R.style.Theme_NoTitleBar);
            // On older SDKs the title bar is also removed through the window feature request, in
            // addition to the theme.
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (DeviceInfo.isAtLeastSdk11())
            setTheme(android.R.style.Theme_Holo);
        else
            NoTitleBar();
        updateScreenOnFlag();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LicenseManager.check(getApplicationContext(), ResourceIdsGroupTwo.licenseResource, null);
        // The flag is reapplied on resume, so a stay-awake change made while the activity was
        // hidden takes effect on return.
        updateScreenOnFlag();
    }
}
