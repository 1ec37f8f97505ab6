/*
 * Asks for confirmation before signing out when the logout preference is clicked.
 */
package com.solnelin.pianocompanionengine;

import android.preference.Preference;

import com.solnelin.pianochords.R;

public final class SignOutPreferenceListener implements Preference.OnPreferenceClickListener {

    public SignOutPreferenceListener(SettingsActivity.SettingsFragment settingsFragment) {
        this.fragment = settingsFragment;
    }

    public final SettingsActivity.SettingsFragment fragment;

    /**
     * Show confirm dialog upon user press the item.
     * @param preference preference instance (logout)
     * @return true, if event was handled
     */
    @Override
    public boolean onPreferenceClick(final Preference preference) {
        // The builder gets the confirmation title and message resources, a sign-out entry wired to
        // LogoutClickListener for this fragment, and a cancel entry with no listener, then o is
        // called; the cast needs the fragment attached to a SettingsActivity.
        androidx.appcompat.app.k_2 builder =
                new androidx.appcompat.app.k_2(
                        (SettingsActivity) fragment.getActivity());
        builder.n(R.string.sign_out_confirm_title);
        builder.i(R.string.sign_out_confirm_message);
        builder.l(R.string.sign_out, new LogoutClickListener(fragment));
        builder.j(R.string.cancel, null);
        builder.o();
        return true;
    }
}
