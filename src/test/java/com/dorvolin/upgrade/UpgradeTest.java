/*
 * Robolectric tests for the upgrade code, run against StubServer after RobotApi's app version
 * settings are set to null. Robot.upgrade is driven end to end. A newer version brings up a dialog
 * whose positive button downloads the APK and starts an install intent. An empty download address
 * shows a toast, and version 1.0 leads only to a log line. Separate tests pin down Utils.compare,
 * Robot.url and Response.of.
 */
package com.dorvolin.upgrade;

import com.altemex.karrobot.Await;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.altemex.stub.server.RobotApi;
import com.altemex.stub.server.StubServer;
import com.dorvolin.upgrade.http.Robot;
import com.dorvolin.upgrade.report.Response;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        RobotApi.setAppver(null, null);
        activity = Robolectric.setupActivity(Activity.class);
    }

    @Test
    public void newerVersionIsOfferedDownloadedAndInstalled() throws Exception {
        Robot.upgrade(activity);
        Await.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("修复若干问题，提升稳定性", shadowOf(dialog).getMessage().toString());
        // The dialog cannot be cancelled and its negative button is not visible, so the test
        // expects no way to decline.
        assertFalse(shadowOf(dialog).isCancelable());
        assertNotEquals(View.VISIBLE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // peek leaves the intent queued, so getNextStartedActivity can take it on the next line.
        Await.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags());
        Uri uri = intent.getData();
        // The APK is handed over through the FileProvider content URI, and the bytes read back
        // through the content resolver must match the file the server serves.
        assertEquals("content://com.altemex.karrobot.FileProvider", uri.getScheme() + "://" + uri.getAuthority());
        byte[] served = Files.readAllBytes(new File(StubServer.DATA, "karrobot-1.1.apk").toPath());
        byte[] saved = StubServer.readAll(activity.getContentResolver().openInputStream(uri));
        assertTrue(Arrays.equals(served, saved));
    }

    @Test
    public void emptyDownloadUrlIsToasted() throws Exception {
        RobotApi.setAppver("1.1", "");
        Robot.upgrade(activity);
        Await.until(() -> "APK下载地址错误".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void installedVersionIsNotOffered() throws Exception {
        RobotApi.setAppver("1.0", null);
        Robot.upgrade(activity);
        // The log line under the upgrade tag marks the check as finished; after it, neither a
        // dialog nor a toast may have appeared.
        Await.until(() -> !ShadowLog.getLogsForTag("upgrade").isEmpty());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void compareReadsDottedNumbers() {
        // The installed versionName is set to 1.9. compare is expected to be true for 1.10 and
        // 1.9.1, and false for 1.9.0 and the empty string. So parts are compared as numbers: 10
        // beats 9, though "1.10" sorts before "1.9" as text.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .versionName = "1.9";
        assertTrue(Utils.compare(activity, "1.10"));
        assertTrue(Utils.compare(activity, "1.9.1"));
        assertFalse(Utils.compare(activity, "1.9.0"));
        assertFalse(Utils.compare(activity, ""));
    }

    @Test
    public void urlEncodesEachParameterAndJoinsThemWithAmpersands() {
        // ContentValues keeps no insertion order, so the parameters are compared as a set. The tel
        // value shows form encoding: space becomes +, & becomes %26 and = becomes %3D.
        ContentValues params = new ContentValues();
        params.put("service", "App.User.Login");
        params.put("tel", "a b&c=d");
        params.put("n", 7);
        String url = Robot.url(params);
        assertTrue(url.startsWith(Robot.HOST + "?"));
        assertEquals(new HashSet<>(Arrays.asList("service=App.User.Login", "tel=a+b%26c%3Dd", "n=7")),
                new HashSet<>(Arrays.asList(url.substring(Robot.HOST.length() + 1).split("&"))));
    }

    @Test
    public void responseSucceedsOnlyWithRet200() {
        // Success needs ret equal to 200; a missing ret, or a body that is not JSON, yields false
        // rather than an exception.
        Response ok = Response.of("{\"ret\":200,\"data\":{\"token\":\"t1\"},\"msg\":\"\"}");
        assertTrue(ok.successful());
        assertEquals("t1", ok.token());
        assertFalse(Response.of("{\"ret\":401,\"data\":{}}").successful());
        assertFalse(Response.of("{\"data\":{}}").successful());
        assertFalse(Response.of("<html>").successful());
    }
}
