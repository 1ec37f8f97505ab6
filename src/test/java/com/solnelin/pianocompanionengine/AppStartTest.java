package com.solnelin.pianocompanionengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import app.tasks2.NavTab;
import backend.BackendServer;
import com.solnelin.pianocompanionengine.lite.BaseApplicationLite;
import com.solnelin.pianocompanionengine.lite.MainMenuLiteActivity;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start, as Android runs it: the launcher intent of the manifest opens SplashScreen in the
 * lite app's Application (BaseApplicationLite); its start-up code loads the data, asks the store for the owned
 * purchases (the billing stand-in answers unpaid, so chords, scales and keyboard stay locked) and hands a
 * returning user on to the lite main menu, whose home screen shows the tabs. The test prints the texts of the screen it reached and saves a picture of it (target/home.png):
 * `mvn -q test -Dtest=AppStartTest` is the README's start command. The app's backend is the local stand-in
 * (stubs/server), started here and pointed at by the backend_base_url setting.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void launcherReachesTheHomeScreenWithItsTabs() throws Exception {
        HttpServer backend = BackendServer.start(Files.createTempDirectory("backend"), 0);
        System.setProperty("backend_base_url", "http://localhost:" + backend.getAddress().getPort());
        Application app = RuntimeEnvironment.getApplication();
        assertTrue("the manifest's Application is the lite app's", app instanceof BaseApplicationLite);
        // A returning user has finished onboarding.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("onboarding_terminal", true).commit();

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("the manifest has a launcher", launch);
        Activity splash = Robolectric.buildActivity(SplashScreen.class, launch).setup().get();

        Intent next = null;
        for (int i = 0; i < 200 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(app).getNextStartedActivity();
            if (next == null) Thread.sleep(50);
        }
        assertNotNull("SplashScreen hands on to the next screen", next);
        ResolveInfo target = app.getPackageManager().resolveActivity(next, 0);
        assertNotNull("the next screen is in the manifest", target);
        assertEquals(MainMenuLiteActivity.class.getName(), target.activityInfo.name);
        // The hand-over comes from the purchase check's answer: the store has no purchase for this user.
        AppSettings settings = AppSettings.getInstance();
        assertTrue(settings.limitedAccess);
        assertFalse("unpaid: chords, scales and keyboard stay locked",
                settings.isFeatureEnabled(1) || settings.isFeatureEnabled(2) || settings.isFeatureEnabled(3));

        MainMenuActivity home = Robolectric.buildActivity(MainMenuLiteActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View root = home.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        for (NavTab tab : NavTab.values()) {
            assertTrue("tab " + tab + " is shown", texts.contains(home.getString(tab.getLabel())));
        }
        System.out.println("Screen reached: " + home.getClass().getSimpleName());
        for (String t : texts) System.out.println("  " + t);

        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 2000);
        Bitmap bitmap = Bitmap.createBitmap(1080, 2000, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/home.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Picture: " + out.getAbsolutePath());
        backend.stop(0);
    }

    @Test @Config(qualifiers = "fil-rPH")
    public void firstStartOnAFilipinoDeviceChoosesEnglish() {
        Application app = RuntimeEnvironment.getApplication();
        AppLaunchKt.startFromLauncher();
        // The app has no Filipino; the first start must not take Finnish ("fi") for it.
        assertEquals("en", PreferenceManager.getDefaultSharedPreferences(app).getString("language", ""));
    }

    private static void collectTexts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) out.add((view.isClickable() ? "[button] " : "") + text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collectTexts(group.getChildAt(i), out);
        }
    }
}
