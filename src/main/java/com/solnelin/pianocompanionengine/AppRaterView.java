/*
 * Shows a two-step prompt that asks the user to rate the app or send feedback. Both buttons start
 * in a neutral state, and the first tap swaps the texts to a rate or feedback prompt. After that,
 * the rate button accepts and the feedback button declines. Each outcome records the answer with
 * AppRater, tracks an analytics screen, hides sections 1 and 2 of group 11 through
 * SectionOrderManager, and notifies the listener. The static helpers open the store page, the
 * feedback dialog or a feedback e-mail from any Context.
 */
package com.solnelin.pianocompanionengine;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.home.FeedbackSender;

public class AppRaterView extends LinearLayout implements View.OnClickListener {
    public AppRaterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
    }

    private LayoutInflater inflater;
    private Button feedbackButton;
    private Button rateButton;
    private TextView messageView;
    private RateActionListener completionListener;
    /**
     * At most one of these two flags is ever set, and nothing here clears them. So once a prompt
     * is showing, every later tap on either button ends the flow through one of the four finishing
     * methods.
     */
    private boolean rateSelected = false;
    private boolean feedbackSelected = false;

    /**
     * This is the only place the button and message fields are assigned, so it must run before any
     * click or prompt method.
     */
    public void initViews() {
        View view = inflater.inflate(LayoutIds.appRaterView, this, true);
        rateButton = view.findViewById(ResourceIds2.rateButton);
        rateButton.setOnClickListener(this);
        feedbackButton = view.findViewById(ResourceIds2.feedbackButton);
        feedbackButton.setOnClickListener(this);
        messageView = view.findViewById(ResourceIds2.rateMessage);
    }

    @Override
    public void onClick(View v) {
        Resources rs = getContext().getResources();
        // Clicks are routed by view id; any other id is ignored.
        if (v.getId() == ResourceIds2.rateButton)
            onRateClicked(rs);
        else if (v.getId() == ResourceIds2.feedbackButton)
            onFeedbackClicked(rs);
    }

    /**
     * The first tap shows the feedback prompt. Inside either prompt this button is the decline
     * button, matching the promptDecline text both prompts give it.
     */
    private void onFeedbackClicked(Resources rs) {
        if (rateSelected || feedbackSelected) {
            if (rateSelected)
                cancelRate();
            else if (feedbackSelected)
                cancelFeedback();
        } else {
            showFeedbackPrompt(rs);
            feedbackSelected = true;
        }
    }

    /**
     * The first tap shows the rate prompt. Inside a prompt this button accepts, so feedback then
     * rate calls sendFeedback, and rate then rate calls submitRate.
     */
    private void onRateClicked(Resources rs) {
        if (rateSelected || feedbackSelected) {
            if (rateSelected)
                submitRate();
            else if (feedbackSelected)
                sendFeedback();
        } else {
            showRatePrompt(rs);
            rateSelected = true;
        }
    }

    /**
     * This is the common last step of all four outcomes. The listener is optional and is called
     * once per outcome.
     */
    private void finishRating() {
        SectionOrderManager.getInstance().setSectionVisible(11, 1, false);
        SectionOrderManager.getInstance().setSectionVisible(11, 2, false);
        if (completionListener != null)
            completionListener.onRateActionCompleted();

    }

    private void sendFeedback() {
        AppRater.getInstance(getContext(), AppContainer.getInstance().getPreferenceStore()).postponeRating(true);
        Analytics.getInstance().trackScreen(this, "AppRater Feedback");
        // The feedback screen is opened before the sections are hidden and the listener is told.
        openFeedback(getContext());
        finishRating();
    }

    private void cancelFeedback() {
        AppRater.getInstance(getContext(), AppContainer.getInstance().getPreferenceStore()).postponeRating(false);
        Analytics.getInstance().trackScreen(this, "AppRater Feedback Cancel");
        finishRating();
    }

    private void submitRate() {
        AppRater.getInstance(getContext(), AppContainer.getInstance().getPreferenceStore()).recordRatingResponse(true);
        Analytics.getInstance().trackScreen(this, "AppRater Rate");
        rateApp(getContext());
        finishRating();
    }

    private void cancelRate() {
        AppRater.getInstance(getContext(), AppContainer.getInstance().getPreferenceStore()).recordRatingResponse(false);
        Analytics.getInstance().trackScreen(this, "AppRater Rate Cancel");
        finishRating();
    }

    private void showRatePrompt(Resources rs) {
        messageView.setText(rs.getString(ResourceIdTable.ratePromptMessage));
        rateButton.setText(rs.getString(ResourceIdTable.ratePromptAccept));
        feedbackButton.setText(rs.getString(ResourceIdTable.promptDecline));
    }

    private void showFeedbackPrompt(Resources rs) {
        messageView.setText(rs.getString(ResourceIdTable.feedbackPromptMessage));
        rateButton.setText(rs.getString(ResourceIdTable.feedbackPromptAccept));
        feedbackButton.setText(rs.getString(ResourceIdTable.promptDecline));
    }

    public static void openFeedback(Context context) {
        Context c = context;
        // This unwraps ContextWrapper layers until an Activity or a non-wrapper is reached. A
        // theme wrapper around an Activity therefore resolves to that Activity and gets the
        // dialog. Otherwise the e-mail path receives the original context.
        while (c instanceof ContextWrapper && !(c instanceof Activity)) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        if (c instanceof Activity)
            FeedbackSender.showFeedbackDialog((Activity) c);
        else
            sendFeedbackEmail(context);
    }

    public static void showFeedbackDialog(Context context) {
        openFeedback(context);
    }

    /**
     * Opens the store page. The referrer is percent-encoded so it travels as one value holding
     * utm_source ("-lite" under limited access), utm_medium and utm_campaign.
     */
    public static void rateApp(Context context) {
        // Example trace: with isUnlocked() true and package p, the id becomes
        // "p&referrer=utm_source%3Dpianocompanion-lite%26utm_medium%3Dlink%26utm_campaign%3Dpianocompanion-android".
        String utm = context.getApplicationContext().getPackageName() + "&referrer=utm_source%3Dpianocompanion"
                + (AppSettings.getInstance().isUnlocked() ? "-lite" : "") + "%26utm_medium%3Dlink%26utm_campaign%3Dpianocompanion-android";
        try {
            // The market: scheme is tried first. When no app handles it, ActivityNotFoundException
            // triggers the https store URL with the same id.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + utm)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + utm)));
        }
    }

    public static void sendFeedbackEmail(Context context) {
        Intent i = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "support@mail.example", null));
        // "PRO " is inserted only when isUnlocked() is false.
        String subject = "Feedback: Piano Companion " + (AppSettings.getInstance().isUnlocked() ? "" : "PRO ") + AppInfo2.getVersionName(context);
        // The body opens with two blank lines, so the user types above the device, OS, language
        // and system details.
        String emailBody = "\r\n\r\nDevice: " + DeviceInfo.getDeviceName()
                + "\r\nOS: " + DeviceInfo.getSdkLevel()
                + "\r\nLanguage: " + AppSettings.getInstance().getLocale().getLanguage()
                + "\r\n\r\n" + FeedbackSender.buildSystemInfo(context);
        i.putExtra(Intent.EXTRA_SUBJECT, subject);
        i.putExtra(Intent.EXTRA_TEXT, emailBody);
        // Outside an Activity the chooser needs a task of its own to start in.
        context.startActivity(Intent.createChooser(i, "Choose an Email client:").addFlags(context instanceof Activity ? 0 : Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * Stores a single listener; a later call replaces the earlier one.
     */
    public void setOnRateActionCompletedListener(RateActionListener listener) {
        this.completionListener = listener;
    }

    public interface RateActionListener {
        void onRateActionCompleted();
    }

}
