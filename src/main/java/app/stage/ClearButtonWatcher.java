/*
 * Text watcher that reacts only once an edit has been applied to the field, by passing the clear
 * button, the field and the settings panel to the panel's static updatePreview.
 */
package app.stage;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ImageView;

public final class ClearButtonWatcher implements TextWatcher {

    public final ImageView clearButton;
    public final EditText editText;
    public final BadgeSettingsPanel updater;

    public ClearButtonWatcher(ImageView clearButton, EditText editText, BadgeSettingsPanel updater) {
        this.clearButton = clearButton;
        this.editText = editText;
        this.updater = updater;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // This is the only callback with a body, so the call runs once per edit, after the
        // Editable already holds the new text.
        BadgeSettingsPanel.updatePreview(clearButton, editText, updater);
    }
}
