/*
 * Subclass of MainMenuActivity that adds nothing, so it behaves exactly like its parent under its
 * own class name.
 */
package com.solnelin.pianocompanionengine.lite;

import com.solnelin.pianocompanionengine.MainMenuActivity;

public class MainMenuLiteActivity extends MainMenuActivity {

}
