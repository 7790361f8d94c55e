/*
 * Runs the app from IntroActivity under Robolectric with Korean resources. For each screen it
 * opens, it prints the screen's class name, its visible texts, any showing alert dialog that is
 * not a progress dialog, and any new toast. start() denies three runtime permissions and builds
 * the intro screen. If the permission button shows before any request, it clicks it and feeds
 * three grants back through onRequestPermissionsResult. It then follows started intents:
 * nextStarted() advances the main looper until one appears, and each intent with a component is
 * opened through device.open and shown. The first intent without a component is only printed and
 * ends the run. show and printToasts share mToastCount, so each rise in the toast count is printed
 * once.
 */
package com.elvinex.attendance.ucheckplusstud_police;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.elvinex.attendance.ucheckplusstud_police.Activity.IntroActivity;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start (README): launches IntroActivity the way Android does, with the agency server stand-in
 * running and the stored agency URL pointed at it, and prints what each screen that the app opens
 * shows. Not part of the test run: `mvn -B -ntp test -Dtest=AppStart`.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ko")
public class AppStart {
    @Rule
    public final AppDevice device = new AppDevice();
    /**
     * Count of toasts already printed; for example, shownToastCount 2 against a stored 1 prints
     * the latest text and stores 2.
     */
    private int mToastCount;

    @Test
    public void start() throws Exception {
        String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
        // a freshly installed app holds no permission until the member allows it
        shadowOf(device.app).denyPermissions(permissions);
        System.out.println("agency server stand-in: " + device.server.url());

        Activity screen = Robolectric.buildActivity(IntroActivity.class).setup().get();
        show(screen);
        // The permission flow is driven by hand only when the screen has not yet asked and shows
        // its button; the request code is read back from the screen's own request so the result
        // matches it.
        if (shadowOf(screen).getLastRequestedPermission() == null && screen.findViewById(R.id.runtime_permission_introduce_btn).isShown()) {
            System.out.println("-> the member taps the permission button and allows all");
            screen.findViewById(R.id.runtime_permission_introduce_btn).performClick();
            // Taken off the started-intent queue here so nextStarted() below does not return it as
            // the next screen.
            shadowOf(device.app).getNextStartedActivity(); // the system's permission dialog
            shadowOf(device.app).grantPermissions(permissions);
            // One grant per entry of permissions, in the same order as the array passed in.
            screen.onRequestPermissionsResult(shadowOf(screen).getLastRequestedPermission().requestCode, permissions,
                    new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        }
        // The loop stops when nextStarted() returns null or at an intent with no component, which
        // cannot be opened as a screen here.
        for (Intent next = nextStarted(); next != null; next = nextStarted()) {
            if (next.getComponent() == null) {
                System.out.println("-> opens " + next);
                break;
            }
            show(device.open(next));
        }
    }

    /** Runs the app for up to three seconds, until it opens another screen. */
    private Intent nextStarted() throws InterruptedException {
        // 300 rounds of 100 ms looper time give 30 s of simulated time, while the 300 real sleeps
        // of 10 ms add up to the three seconds of the comment above.
        for (int i = 0; i < 300; i++) {
            Intent next = shadowOf(device.app).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The main looper's clock is simulated, so this real sleep is what gives threads
            // outside it time to run and post back.
            Thread.sleep(10);
            printToasts();
        }
        return null;
    }

    private void show(Activity screen) throws InterruptedException {
        // 100 rounds give 10 s of simulated looper time and about 1 s of real sleep, so delayed
        // posts land before the texts are read.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        System.out.println("== screen: " + screen.getClass().getSimpleName());
        System.out.println("   texts: " + AppDevice.texts(screen.getWindow().getDecorView()).replace('\n', ' '));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // ProgressDialog is an AlertDialog subclass, so it is excluded to report only dialogs with
        // a title and message.
        if (dialog != null && dialog.isShowing() && !(dialog instanceof ProgressDialog)) {
            System.out.println("   dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage());
        }
        printToasts();
    }

    private void printToasts() {
        if (ShadowToast.shownToastCount() > mToastCount) {
            mToastCount = ShadowToast.shownToastCount();
            System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
        }
    }
}
