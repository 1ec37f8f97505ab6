// Stand-in for the Facebook SDK's login button (com.facebook.login.widget.LoginButton): a plain
// Button, as Facebook sign-in is not rebuilt; app/tasks/TooltipPopup anchors its popup to it.
package com.facebook.login.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.Button

class LoginButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : Button(context, attrs)
