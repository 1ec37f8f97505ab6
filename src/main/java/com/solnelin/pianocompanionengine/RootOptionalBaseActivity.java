/*
 * A BaseActivity subclass that only adds public fields for a mode (starting at 0), a content view,
 * a popup controller and an action button.
 */
package com.solnelin.pianocompanionengine;

import android.view.View;
import android.widget.Button;

public class RootOptionalBaseActivity extends BaseActivity {

    public int mode = 0;
    public View contentView;
    public RootPopupController contentFragment;
    public Button actionButton;
}
