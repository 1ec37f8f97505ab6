// Stand-in for play-services-base's SignInButton (the Google sign-in button): a plain button.
package com.google.android.gms.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public final class SignInButton extends Button {
    public SignInButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSize(0);
    }

    /** 0 standard ("Sign in"), 1 wide ("Sign in with Google"), 2 icon only ("G"). */
    public void setSize(int size) {
        setText(size == 2 ? "G" : size == 1 ? "Sign in with Google" : "Sign in");
    }
}
