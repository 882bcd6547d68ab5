/*
 * Robolectric tests for HomeActivity; setUp starts StubServer, logs the EMClient user out and
 * writes a token and account id into the "karrobot_shared" preferences before any activity is
 * built. open() and click() idle the main looper after acting, so posted work has run before the
 * assertions, and shown() returns the fragment in the tab container. The tests cover the first tab
 * and push client, storing bound devices, tab switching, double back, push status, chat refresh
 * and logout.
 */
package com.altemex.karrobot.ui;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.altemex.karrobot.Await;
import com.altemex.karrobot.R;
import com.altemex.karrobot.ui.chat.ConversationListFragment;
import com.altemex.karrobot.util.JsonParseUtil;
import com.altemex.lib.push.CommonPushManager;
import com.altemex.lib.push.bean.PushParam;
import com.altemex.stub.server.StubServer;
import com.hyphenate.EMError;
import com.hyphenate.chat.ChatServer;
import com.hyphenate.chat.EMClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private ActivityController<HomeActivity> controller;
    private HomeActivity activity;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // Starts each test with no chat user logged in.
        EMClient.getInstance().logout(true);
        // These are the keys getAccessToken and getAccountId read; with this token the device
        // request stores devices, while the token set in noDeviceOrNoAnswerStoresNothing stores
        // none.
        prefs().edit().putString("flushToken", "token-alice").putString("account_id", "42").commit();
    }

    private SharedPreferences prefs() {
        // Same file name as SharedPreferencesHelper, so the test reads exactly what the app
        // stores.
        return context.getSharedPreferences("karrobot_shared", Context.MODE_PRIVATE);
    }

    private void open() {
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Fragment shown() {
        return activity.getFragmentManager().findFragmentById(R.id.layout_fragment);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void openHomeShowsStoryTabAndStartsPushClient() {
        open();
        int header = context.getResources().getColor(R.color.color_header);
        assertEquals(header, ((ColorDrawable) activity.findViewById(R.id.ll_home_parent).getBackground()).getColor());
        assertTrue(shown() instanceof StoryHomeFragment);
        assertTrue(activity.findViewById(R.id.btn_story).isSelected());
        assertTrue(activity.findViewById(R.id.tv_story).isSelected());
        assertFalse(activity.findViewById(R.id.btn_user).isSelected());
        PushParam param = CommonPushManager.getInstance().getPushParam();
        assertEquals("token-alice", param.getToken());
        // The extras are "ka=" followed by the account_id written in setUp, here 42; the udid is
        // the device's ANDROID_ID.
        assertEquals("ka=42", param.getExtras());
        assertEquals(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID), param.getUdid());
    }

    @Test
    public void boundDevicesAreStoredFromTheServer() throws Exception {
        open();
        // The device answer comes on another thread, so the test polls until user_udid exists
        // before checking it and the udid and appkey.
        Await.until(new Callable<Boolean>() {
            public Boolean call() {
                return prefs().contains("user_udid");
            }
        });
        // The first device in the stored list becomes the current udid and appkey.
        assertEquals("KR10000001", prefs().getString("udid", null));
        assertEquals("appkey-kr-1", prefs().getString("device_appkey", null));
        assertEquals("[{\"udid\":\"KR10000001\",\"dAppkey\":\"appkey-kr-1\"},{\"udid\":\"KR10000002\",\"dAppkey\":\"appkey-kr-2\"}]",
                prefs().getString("user_udid", null));
    }

    @Test
    public void noDeviceOrNoAnswerStoresNothing() throws Exception {
        // With this token no device is stored; the json2Object check shows that unparsable JSON
        // gives null rather than an exception.
        prefs().edit().putString("flushToken", "token-bob").commit();
        open();
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prefs().contains("udid"));
        assertNull(JsonParseUtil.json2Object("not json", com.altemex.karrobot.model.MyDeviceBean.class));

        prefs().edit().putString("flushToken", "token-alice").commit();
        // Created and destroyed at once: an answer arriving after destroy must not store a device
        // either.
        Robolectric.buildActivity(HomeActivity.class).create().destroy();
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prefs().contains("udid"));
    }

    @Test
    public void tabsSwitchFragmentsAndIndicator() {
        open();
        click(R.id.btn_group);
        Fragment group = shown();
        assertTrue(group instanceof ConversationListFragment);
        assertTrue(activity.findViewById(R.id.tv_group).isSelected());
        assertFalse(activity.findViewById(R.id.tv_story).isSelected());
        // Tapping the current tab again keeps the same fragment instance.
        click(R.id.btn_group);
        assertSame(group, shown());
        click(R.id.btn_device);
        assertTrue(shown() instanceof MyDeviceFragment);
        click(R.id.btn_interact);
        assertTrue(shown() instanceof InteractFragment);
        click(R.id.btn_user);
        Fragment user = shown();
        assertTrue(user instanceof UserCenterFragment);
        // The user tab, unlike the others, is rebuilt on a second tap, giving a new instance.
        click(R.id.btn_user);
        assertNotSame(user, shown());
        // The make-voice button opens TTSChangeActivity instead of switching tabs.
        click(R.id.btn_make_voice);
        assertEquals("com.altemex.karrobot.ui.tts.TTSChangeActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        click(R.id.btn_story);
        assertTrue(shown() instanceof StoryHomeFragment);
        assertTrue(activity.findViewById(R.id.btn_story).isSelected());
        assertFalse(activity.findViewById(R.id.btn_user).isSelected());
        click(R.id.btn_story);
        // After all the switching, exactly one fragment sits in the tab container, so tabs replace
        // one another rather than stacking.
        int tabs = 0;
        for (Fragment fragment : activity.getFragmentManager().getFragments()) {
            tabs += fragment.getId() == R.id.layout_fragment ? 1 : 0;
        }
        assertEquals(1, tabs);
    }

    @Test
    public void backTwiceWithinASecondFinishes() {
        open();
        // The first back shows the exit toast and keeps the activity; a second back right after
        // finishes it.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pushMessageShowsDeviceStatus() {
        open();
        CommonPushManager.getInstance().push("online");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Device status: online", text(R.id.tv_device_status));
        // Calling updateDeviceStatus again keeps the pushed status rather than resetting it.
        activity.updateDeviceStatus();
        assertEquals("Device status: online", text(R.id.tv_device_status));
        // A push arriving while another tab is shown must not throw; nothing else is checked.
        click(R.id.btn_group);
        CommonPushManager.getInstance().push("offline");
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void chatMessagesAndInvitationsRefreshTheGroupTab() {
        open();
        click(R.id.btn_group);
        ChatServer.deliver("alice", "hello");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Unread: 1", text(R.id.tv_unread));
        ListView list = (ListView) activity.findViewById(R.id.list_conversation);
        assertEquals("alice: hello", list.getAdapter().getItem(0));

        // After stop, a new message leaves the unread count at 1; the group invitation then
        // refreshes the tab, which now counts 2 unread and lists 2 conversations.
        controller.pause().stop();
        ChatServer.deliver("bob", "hi");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Unread: 1", text(R.id.tv_unread));
        ChatServer.invite("group-1", "family", "bob", "join us");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Unread: 2", text(R.id.tv_unread));
        assertEquals(2, list.getAdapter().getCount());
    }

    /**
     * Counts the activities started by one login-elsewhere disconnect, draining the
     * started-activity queue for the checks that follow.
     */
    private int logoutIntents() {
        ChatServer.disconnect(EMError.USER_LOGIN_ANOTHER_DEVICE);
        int count = 0;
        while (shadowOf(activity).getNextStartedActivity() != null) {
            count++;
        }
        return count;
    }

    @Test
    public void logoutClearsTheUserAndOpensLogin() {
        open();
        int listening = logoutIntents();
        // A second HomeActivity, set up and destroyed, must leave no listener behind, so the
        // disconnect starts as many activities as before.
        Robolectric.buildActivity(HomeActivity.class).setup().destroy();
        assertEquals(listening, logoutIntents());
        ChatServer.deliver("alice", "hello");
        // A server-unreachable disconnect starts nothing; only a login on another device leads to
        // the logout intent.
        ChatServer.disconnect(EMError.SERVER_NOT_REACHABLE);
        assertNull(shadowOf(activity).getNextStartedActivity());
        ChatServer.disconnect(EMError.USER_LOGIN_ANOTHER_DEVICE);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertTrue(intent.getBooleanExtra("logout", false));

        // Handing the logout intent back to the activity clears the token, bound devices and user
        // info, drops the chat conversations, opens LoginActivity with show_user_name and
        // finishes.
        controller.newIntent(intent);
        assertEquals("", prefs().getString("flushToken", null));
        assertEquals("", prefs().getString("user_udid", null));
        assertEquals("{}", prefs().getString("user_info", null));
        assertTrue(EMClient.getInstance().chatManager().getAllConversations().isEmpty());
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("show_user_name", false));
        assertTrue(activity.isFinishing());
    }
}
