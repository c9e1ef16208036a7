/*
 * Launches WelcomeActivity through the manifest's launcher intent and checks its four buttons.
 * With storage permissions granted, each button starts its own screen. Without them, a click
 * requests the permissions with code 112, and a denial shows a dialog whose settings button opens
 * the app's details page in system settings.
 */
package com.melneria.pics.collage.art;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;



import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
    /**
     * The order here matters: the results array passed with it to onRequestPermissionsResult lines
     * up with it by index.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private final Application app = RuntimeEnvironment.getApplication();

    /** Starts the app as the launcher does, through the manifest's MAIN/LAUNCHER entry. */
    @SuppressWarnings("unchecked")
    private WelcomeActivity launch() throws Exception {
        // getLaunchIntentForPackage gives null when no manifest activity has MAIN/LAUNCHER, which
        // assertNotNull turns into a clear failure.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull(launcher);
        // The cast is unchecked; if the launcher activity is not a WelcomeActivity, a
        // ClassCastException arises when the built activity is returned.
        Class<WelcomeActivity> start = (Class<WelcomeActivity>) Class.forName(launcher.getComponent().getClassName());
        return Robolectric.buildActivity(start, launcher).setup().get();
    }

    @Test
    public void eachButtonOpensItsScreenOncePermitted() throws Exception {
        // Granted before launch, so each click goes straight to its screen instead of asking.
        shadowOf(app).grantPermissions(STORAGE);
        WelcomeActivity welcome = launch();
        int[] buttons = {R.id.btn_create, R.id.btn_view, R.id.btn_create_gif, R.id.btn_view_gif};
        Class<?>[] screens = {MasterActivity.class, ViewSavedPageActivity.class, CreateGifActivity.class, BrowseGifActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            welcome.findViewById(buttons[i]).performClick();
            // Takes the oldest started intent not yet read, so each click is checked against the
            // intent it started.
            Intent started = shadowOf(welcome).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void denialAfterTheRequestShowsTheSettingsDialog() throws Exception {
        // No permissions granted here, so the click must request them.
        WelcomeActivity welcome = launch();
        welcome.findViewById(R.id.btn_create).performClick();
        assertEquals(112, shadowOf(welcome).getLastRequestedPermission().requestCode);

        // Stands in for the system's answer to the request, with both permissions denied.
        welcome.onRequestPermissionsResult(112, STORAGE,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Drops any intents started so far, so the next one read is the settings intent.
        shadowOf(welcome).clearNextStartedActivities();
        dialog.findViewById(R.id.btn_permission_dialog_setting).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(welcome).getNextStartedActivity().getAction());
    }
}
