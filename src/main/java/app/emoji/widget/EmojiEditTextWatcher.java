/*
 * Runs EmojiCompat over each range of text typed into an EditText, so emoji sequences gain emoji
 * spans. While EmojiCompat is still loading, it instead registers a lazily created init callback.
 * That callback holds the EditText weakly and, once loading succeeds, reprocesses the whole
 * editable and restores the selection. setEnabledState unregisters the callback on each toggle and
 * reprocesses at once when processing is turned back on.
 */
package app.emoji.widget;

import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.emoji2.text.EmojiCompat;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

final class EmojiEditTextWatcher implements TextWatcher {

    private final EditText editText;
    private final boolean skipWhenUnloaded;
    private int maxEmojiCount = Integer.MAX_VALUE;
    private int replaceFlags = EmojiCompat.REPLACE_STRATEGY_DEFAULT;
    private boolean enabled;
    /**
     * Created on first need and then kept, so registrations while loading pass EmojiCompat the
     * same callback, which setEnabledState can later unregister.
     */
    private EmojiCompat.InitCallback spanWatcher;

    EmojiEditTextWatcher(EditText editText, boolean skipWhenUnloaded) {
        this.editText = editText;
        this.skipWhenUnloaded = skipWhenUnloaded;
        this.enabled = true;
    }

    private EmojiCompat.InitCallback getOrCreateSpanWatcher() {
        if (spanWatcher == null) {
            spanWatcher = new EditTextRefreshCallback(editText);
        }
        return spanWatcher;
    }

    /**
     * Processes the whole editable rather than one range, reading the selection first and putting
     * it back through EmojiSelection.update. It does nothing unless loading succeeded and the
     * EditText is non-null and attached; the EditText can be null because the callback takes it
     * from a weak reference.
     */
    static void refreshEmojiSpans(final EditText editText, final int emojiCompatState) {
        if (emojiCompatState == EmojiCompat.LOAD_STATE_SUCCEEDED
                && editText != null && editText.isAttachedToWindow()) {
            final Editable editable = editText.getEditableText();
            final int selectionStart = Selection.getSelectionStart(editable);
            final int selectionEnd = Selection.getSelectionEnd(editable);

            final EmojiCompat compat = EmojiCompat.get();
            compat.process(editable);

            EmojiSelection.update(editable, selectionStart, selectionEnd);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // do nothing
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int after) {
        if (editText.isInEditMode()) {
            return;
        }

        if (shouldSkipEmojis()) {
            return;
        }

        // Changes that remove more than they insert are ignored; for example, replacing three
        // characters with one gives before 3 and after 1.
        if (before > after) {
            return;
        }

        if (!(charSequence instanceof Spannable)) {
            return;
        }

        // Exclusive end of the inserted text: start 5 with 2 new characters covers 5 to 7.
        final int end = start + after;

        final int emojiCompatLoadState = EmojiCompat.get().getLoadState();
        switch (emojiCompatLoadState) {
            case EmojiCompat.LOAD_STATE_SUCCEEDED:
                final Spannable spannable = (Spannable) charSequence;
                EmojiCompat.get().process(
                        spannable,
                        start,
                        end,
                        maxEmojiCount,
                        replaceFlags
                );
                break;
            // Not loaded yet, so the callback will refresh the whole text once loading succeeds;
            // any other state, such as a failed load, does nothing.
            case EmojiCompat.LOAD_STATE_LOADING:
            case EmojiCompat.LOAD_STATE_DEFAULT:
                EmojiCompat.get().registerInitCallback(getOrCreateSpanWatcher());
                break;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // do nothing
    }

    public void setEnabledState(boolean enabled) {
        if (this.enabled != enabled) {
            if (spanWatcher != null) {
                EmojiCompat.get().unregisterInitCallback(spanWatcher);
            }

            this.enabled = enabled;
            if (this.enabled) {
                refreshEmojiSpans(
                        editText,
                        EmojiCompat.get().getLoadState()
                );
            }
        }
    }

    private boolean shouldSkipEmojis() {
        // Skips while disabled; when skipWhenUnloaded is false it also skips while EmojiCompat is
        // not configured, and when true that check is not made.
        return !enabled || (!skipWhenUnloaded && !EmojiCompat.isConfigured());
    }

    private static class EditTextRefreshCallback extends EmojiCompat.InitCallback {
        private final Reference reference;

        EditTextRefreshCallback(EditText editText) {
            this.reference = new WeakReference<>(editText);
        }

        @Override
        public void onInitialized() {
            super.onInitialized();
            refreshEmojiSpans(
                    (EditText) reference.get(),
                    EmojiCompat.LOAD_STATE_SUCCEEDED
            );
        }
    }
}
