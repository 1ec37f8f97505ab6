/*
 * Exposes string ids from the app's R class as static int fields, copied from R when the class is
 * first initialized.
 */
package com.solnelin.pianocompanionengine;

import com.solnelin.pianochords.R;

/**
 * Resource ids looked up by name; each field holds the id of the resource it names.
 */
public abstract class StringRes {
    /**
     * The field name differs from the resource name here: midiDeviceConnectedMessage reads
     * midi_device_connected.
     */
    public static int midiDeviceConnectedMessage = R.string.midi_device_connected;
    public static int exitOfferAccept = R.string.exitOfferAccept;
    public static int exitOfferDescription = R.string.exitOfferDescription;
    public static int exitOfferTitle = R.string.exitOfferTitle;
    /**
     * These two fields keep the snake_case names of their resources, unlike the camelCase fields
     * around them.
     */
    public static int practice_reminders_channel_name = R.string.practice_reminders_channel_name;
    public static int practice_reminders_channel_description = R.string.practice_reminders_channel_description;
    public static int featureUnavailable = R.string.featureUnavailable;
    public static int feedbackDescriptionLabel = R.string.feedbackDescriptionLabel;
    public static int feedbackEmailLabel = R.string.feedbackEmailLabel;
    public static int sendFeedback = R.string.sendFeedback;
    public static int feedbackSent = R.string.feedbackSent;
}
