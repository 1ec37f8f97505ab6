/*
 * Declares dialogs that ask the user to confirm or choose, with each outcome given as a Runnable.
 */
package com.solnelin.pianocompanionengine.services;

import android.content.Context;

public interface ConfirmationDialogs {

    /**
     * onYes and onNoBtnHandler are the actions for the two answers to text.
     */
    void showConfirm(Context context,
                     String text,
                     Runnable onYes,
                     Runnable onNoBtnHandler);

    /**
     * Icon and message are int ids, and the title is plain text; each Runnable matches one of
     * three buttons.
     */
    void showChoice(Context context,
                    int icon,
                    int message,
                    String title,
                    Runnable button1Click,
                    Runnable button2Click,
                    Runnable button3Click);

    /**
     * Three int ids plus explicitText, with yes, no and cancel handlers.
     */
    void showMultiChoice(Context context
            , int icon
            , int first
            , int second
            , int third
            , String explicitText
            , Runnable yesHandler
            , Runnable noHandler
            , Runnable cancelHandler);

}
