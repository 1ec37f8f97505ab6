/*
 * Wraps another transformation method: it applies that method first, then runs EmojiCompat over
 * the result once loading has succeeded. Focus changes are only forwarded to the wrapped method,
 * and a null wrapped method leaves the text as given.
 */
package app.emoji.widget;

import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.view.View;

import androidx.emoji2.text.EmojiCompat;

class EmojiTransformationMethod implements TransformationMethod {
    private final TransformationMethod wrapped;

    EmojiTransformationMethod(TransformationMethod wrapped) {
        this.wrapped = wrapped;
    }

    public TransformationMethod getWrapped() {
        return wrapped;
    }

    @Override
    public CharSequence getTransformation(CharSequence source, View view) {
        final boolean isInEdit = view.isInEditMode();
        // In the layout editor the source is returned untouched, and the wrapped method is skipped
        // too.
        if (isInEdit) {
            return source;
        }

        CharSequence transformed;
        if (wrapped != null) {
            transformed = wrapped.getTransformation(source, view);
        } else {
            transformed = source;
        }

        // If the wrapped method returns null, or loading has not succeeded, the text is returned
        // without emoji processing.
        boolean shouldProcess = (transformed != null)
                && (EmojiCompat.get().getLoadState() == EmojiCompat.LOAD_STATE_SUCCEEDED);
        if (shouldProcess) {
            transformed = EmojiCompat.get().process(
                    transformed
            );
        }

        return transformed;
    }

    @Override
    public void onFocusChanged(View view, CharSequence sourceText, boolean focused,
            int direction, Rect previouslyFocusedRect) {
        if (wrapped != null) {
            wrapped.onFocusChanged(view, sourceText, focused, direction, previouslyFocusedRect);
        }
    }
}
