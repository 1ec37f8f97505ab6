/*
 * View that can zoom and, once inflated from XML, inflates the info layout into itself. Its
 * context must be an Activity for the cast to succeed.
 */
package com.solnelin.pianocompanionengine;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import com.solnelin.pianochords.R;

public class ChordInfoView extends ZoomView {

    public ChordInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Reading INSTANCE makes sure AppContainer's class is initialized when the view is built.
        AppContainer ignored = AppContainer.INSTANCE;
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        ((Activity) getContext()).getLayoutInflater().inflate(R.layout.info, this);
    }

}
