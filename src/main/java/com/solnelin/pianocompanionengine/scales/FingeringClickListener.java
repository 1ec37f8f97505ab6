/*
 * Click handler for five unrelated taps chosen by action, with target, data and holder cast
 * differently for each. Action 0 makes a fingering the user's favourite and hands its ids back to
 * the calling screen. Action 1 and the default case create or rename a library from a name dialog,
 * on the chord library screen or the user library screen. Action 2 starts a manual library sync,
 * and action 3 hides the sign-in banner and stores when that happened.
 */
package com.solnelin.pianocompanionengine.scales;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnelin.pianochords.R;
import com.solnelin.pianocompanionengine.BaseActivity;
import com.solnelin.pianocompanionengine.IconFactory;
import com.solnelin.pianocompanionengine.dto.ScaleFingeringDto;
import com.solnelin.pianocompanionengine.services.LibrarySync;
import com.solnelin.pianocompanionengine.userlibrary.ChordLibraryActivity;
import com.solnelin.pianocompanionengine.userlibrary.Library;
import com.solnelin.pianocompanionengine.userlibrary.UserLibraryActivity;

import app.core.UserLibraryStore;

public final class FingeringClickListener implements View.OnClickListener {
    public final int action;
    public final Object target;

    public final Object data;

    public final Object holder;

    public FingeringClickListener(Object target, Object data, Object holder, int action) {
        this.action = action;
        this.target = target;
        this.data = data;
        this.holder = holder;
    }

    public void onClick(final View v) {
        switch (action) {
            case 0: {
                // Here target is the FingeringAdapter, data the tapped FingeringListItem and
                // holder the row's ScaleEditViews.
                FingeringAdapter adapter = (FingeringAdapter) this.target;
                Context context = adapter.context;

                ScaleFingeringDto dto = ((FingeringListItem) this.data).fingering;

                // Only a fingering that is not yet the favourite is changed; tapping the current
                // favourite goes straight to returning it.
                if (!dto.isUserFavourite()) {
                    dto.setUserFavourite(!dto.isUserFavourite());
                    ImageView icon = ((ScaleEditViews) this.holder).icon;
                    icon.setImageDrawable(dto.isUserFavourite() ? IconFactory.starIcon(BaseActivity.Companion.dpToPx(context, 24f)) : IconFactory.starOutlineIcon(BaseActivity.Companion.dpToPx(context, 24f)));
                    if (dto.isUserFavourite()) {
                        // Only one fingering can be the favourite
                        for (int i = 0; i < adapter.savedItems.size(); ++i) {
                            // The tapped view's tag must be the row's position as an Integer,
                            // since a missing tag fails on unboxing; rows are counted by
                            // savedItems but read through getItem.
                            if (i != (Integer) v.getTag()) {
                                ((FingeringListItem) adapter.getItem(i)).fingering.setUserFavourite(false);
                            }
                        }

                        // Redraws every row so the cleared stars show.
                        adapter.notifyDataSetChanged();
                    }
                }

                Intent intent = new Intent();

                // Result code 200 carries the fingering's server id, scale id and semitone back to
                // the screen that started this one, which then closes.
                intent.putExtra("fingeringId", dto.getServerID());
                intent.putExtra("scaleId", dto.getScaleId());
                intent.putExtra("semitone", dto.getSemitone());
                ((Activity) adapter.getContext()).setResult(200, intent);
                ((Activity) adapter.getContext()).finish();

                return;
            }
            case 1: {
                // Here data is the name dialog and holder the Library to rename, or null to create
                // a new one.
                ChordLibraryActivity activity = (ChordLibraryActivity) this.target;
                final Dialog dialog = (Dialog) this.data;
                final TextView text = (TextView) dialog.findViewById(R.id.name);
                String textValue = text.getText().toString();

                // A blank or whitespace-only name does nothing and leaves the dialog open;
                // otherwise the trimmed name is used.
                if (textValue.trim().length() != 0) {
                    final Library library = (Library) this.holder;
                    if (library == null) {
                        UserLibraryStore.getLibraries(activity.getApplicationContext()).addLibrary(new Library(textValue.trim()));
                    } else {
                        library.setName(textValue.trim());
                    }

                    // New and renamed libraries both go through the same save call before the list
                    // is refreshed.
                    UserLibraryStore.saveLibraries(activity.getApplicationContext());
                    activity.refreshList();
                    dialog.dismiss();
                }
                return;
            }
            case 2: {
                UserLibraryActivity activity = (UserLibraryActivity) this.target;
                // When warnLiteVersion(4) returns true, the tap is neither tracked nor synced.
                if (activity.warnLiteVersion(4)) {
                    return;
                }

                // data is the tap id string, recorded with "chip" as the source.
                UserLibraryActivity.Companion.trackEvent(
                        "library_sync_manual_tap",
                        (String) this.data,
                        "chip"
                );

                com.solnelin.pianocompanionengine.services.LibrarySync sync =
                        (com.solnelin.pianocompanionengine.services.LibrarySync) this.holder;
                // With a null sync the tap is still tracked, but no sync starts.
                if (sync != null) {
                    sync.syncNow();
                }
                return;
            }
            case 3: {
                Context dismissContext = (UserLibraryActivity) this.target;
                // Stores the current time in milliseconds under signin_banner_dismissed_at in the
                // private library_sync preferences; apply writes it asynchronously.
                dismissContext.getSharedPreferences("library_sync", Context.MODE_PRIVATE).edit()
                        .putLong("signin_banner_dismissed_at",
                                System.currentTimeMillis()).apply();
                ((View) this.data).setVisibility(View.GONE);
                // Here holder is the tracked id, and no source is passed.
                UserLibraryActivity.Companion.trackEvent(
                        "library_signin_banner_dismissed",
                        (String) this.holder,
                        null
                );
                return;
            }
            default: {
                // Same as action 1, but on UserLibraryActivity and reloading through
                // loadLibraries.
                UserLibraryActivity activity = (UserLibraryActivity) this.target;

                final Dialog dialog = (Dialog) this.data;
                final TextView text = (TextView) dialog.findViewById(R.id.name);
                String textValue = text.getText().toString();

                if (textValue.trim().length() != 0) {
                    final Library library = (Library) this.holder;
                    if (library == null) {
                        UserLibraryStore.getLibraries(activity.getApplicationContext()).addLibrary(new Library(textValue.trim()));
                    } else {
                        library.setName(textValue.trim());
                    }

                    UserLibraryStore.saveLibraries(activity.getApplicationContext());
                    activity.loadLibraries();
                    dialog.dismiss();
                }
            }
        }
    }
}
