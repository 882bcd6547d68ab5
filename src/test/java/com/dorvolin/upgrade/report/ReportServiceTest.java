/*
 * Runs ReportService under Robolectric against StubServer's RobotApi through login, bind, unbind
 * and logout, checking what the stub recorded at each step. Each static ReportService call except
 * logout is followed by runService, which delivers the intent that call started. The requests
 * finish on other threads, so Await polls the stub until its state changes.
 */
package com.dorvolin.upgrade.report;

import com.altemex.karrobot.Await;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Build;

import com.altemex.stub.server.RobotApi;
import com.altemex.stub.server.StubServer;
import com.android.volley.NetworkDispatcher;
import com.dorvolin.upgrade.Utils;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class ReportServiceTest {

    private final Application context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // start does nothing after its first call, so the servers and RobotApi's in-memory tokens
        // and bindings carry over between tests in one JVM.
        StubServer.start();
    }

    private ServiceController<ReportService> service;

    /**
     * Builds and creates the service only once, so every command reaches the same instance, which
     * destroy at the end then stops.
     */
    private void runService() {
        Intent intent = shadowOf(context).getNextStartedService();
        if (service == null) {
            service = Robolectric.buildService(ReportService.class, intent).create();
        }
        service.withIntent(intent).startCommand(0, 1);
    }

    /**
     * Counts live Volley NetworkDispatcher threads; the final wait expects destroying the service
     * to bring this back to its starting count.
     */
    private static long dispatchers() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    @Test
    public void loginKeepsTheIssuedTokenForBindAndUnbind() throws Exception {
        long dispatchers = dispatchers();
        ReportService.setPosition(context, "31.23,121.47");
        ReportService.login(context, "13800000001", "secret", "test");
        runService();
        Await.until(() -> !ReportService.token(context).isEmpty());
        String token = ReportService.token(context);
        assertEquals(RobotApi.token("13800000001"), token);
        Map<String, String> login = RobotApi.login("13800000001");
        assertEquals(Utils.uuid(context), login.get("deviceid"));
        assertEquals(Build.BRAND, login.get("devicebrand"));
        assertEquals(Build.MODEL, login.get("devicemodel"));
        assertEquals(Build.VERSION.RELEASE, login.get("deviceversion"));
        assertEquals("31.23,121.47", login.get("position"));
        assertEquals("secret", login.get("password"));
        // The stub keeps the raw query of the last request, so null means the login's parameters
        // went in a form body.
        assertNull(RobotApi.query());

        ReportService.bind(context, "KR10000001", "test");
        runService();
        Await.until(() -> RobotApi.udids(token).contains("KR10000001"));
        ReportService.unbind(context, "KR10000001", "test");
        runService();
        Await.until(() -> RobotApi.udids(token).isEmpty());

        ReportService.logout(context);
        assertEquals("", ReportService.token(context));
        service.destroy();
        Await.until(() -> dispatchers() == dispatchers);
    }
}
