/*
 * Connects a WebView's loading progress and video poster to the hosting activity.
 * onProgressChanged drives the ProgressBar passed in, and getDefaultVideoPoster decodes the
 * launcher icon from the activity's resources when the platform supplies none.
 */
package com.solnelin.pianocompanionengine.services;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.solnelin.pianochords.R;
import com.solnelin.pianocompanionengine.MainMenuActivity;

/**
 * Custom WebChromeClient that hides the progress bar once loading completes
 * and falls back to the launcher icon as the default video poster.
 *
 * @see MainMenuActivity
 */
public final class ProgressWebChromeClient extends WebChromeClient {

    public final ProgressBar progressBar;
    public final MainMenuActivity activity;

    public ProgressWebChromeClient(ProgressBar progressBar, MainMenuActivity activity) {
        this.progressBar = progressBar;
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // Only an exact 100 hides the bar. It is set INVISIBLE, which keeps its layout space, and
        // nothing here shows it again.
        if (newProgress == 100) {
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        // A new Bitmap is decoded on every call in which the platform returns null.
        if (super.getDefaultVideoPoster() == null) {
            return BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_launcher);
        }
        return super.getDefaultVideoPoster();
    }
}
