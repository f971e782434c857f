/*
 * Checks the update check that starting MainActivity triggers. When the served version record is
 * newer than the installed package, the update dialog appears and its confirm button opens the
 * download link. With a higher installed versionCode, no dialog besides the loading one appears.
 */
package com.raltatec.wxnt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;

import newsapi.NewsServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class UpdateManagerTest extends ServerTest {

    @Test
    public void newerVersionOffersDownload() throws Exception {
        open(3);
        // ProgressDialog extends AlertDialog, so the loading dialog is excluded explicitly to wait
        // for the update prompt.
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("软件更新", shadowOf(dialog).getTitle());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The download goes out as ACTION_VIEW on the record's url.
        Intent download = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://news-api.example/download/wxnt.apk", download.getDataString());
    }

    @Test
    public void installedVersionShowsNoDialog() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        // Set before launch so the check compares against 2, which the served version does not
        // exceed.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
        open(3);
        // A missing dialog can only be shown by waiting, so the test waits for the version request
        // and gives its reply half a second. It then runs the looper and expects the loading
        // dialog still to be the latest.
        await(() -> NewsServer.requests.contains("/Home/Caiji/version"));
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
    }
}
