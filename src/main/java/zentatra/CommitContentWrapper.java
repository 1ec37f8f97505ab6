package zentatra;

import app.tasks.ListenerAdapter;

import android.os.Build;
import android.os.Bundle;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;

import com.google.android.play.core.integrity.c_2;

// InputConnection wrapper that hands committed content to a listener first
public final class CommitContentWrapper extends InputConnectionWrapper {
    
    public final ListenerAdapter mCallback;
    
    /**
     * The listener must not be null; every committed content passes through it first.
     */
    public CommitContentWrapper(InputConnection target, ListenerAdapter listener) {
        super(target, false);
        mCallback = listener;
    }
    
    @Override
    public boolean commitContent(InputContentInfo cic, int flags, Bundle opts) {
        // When the listener returns true, the content is consumed and the wrapped connection never
        // receives it.
        if (mCallback.onCommitContent(imageContent(cic), flags, opts)) {
            return true;  // consumed
        }
        return super.commitContent(cic, flags, opts);
    }
    
    /**
     * Wraps the given content info for the listener.
     *
     * @param inputContentInfo the platform content info.
     * @return {@code null} if the info is {@code null} or the platform is older than API 25,
     * otherwise the wrapped info.
     */
    private static c_2 imageContent(
        InputContentInfo inputContentInfo) {
        // N_MR1 is API 25. Below it, or for null info, the listener receives null and must handle
        // that.
        if (inputContentInfo == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            return null;
        }
        return new c_2(
            new InputContentInfoWrapper(inputContentInfo), 21);
    }
}
