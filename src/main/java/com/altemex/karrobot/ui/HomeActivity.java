/*
 * Hosts the main screen: a five-tab bottom bar where each tab click builds a new fragment, swaps
 * it into the fragment container and slides a selection indicator under the chosen tab. On
 * creation it picks the background from the status-bar call, wires the tabs and opens the story
 * tab, then starts the push client and a chat connection listener. It also fetches the user's
 * bound devices when no udid is stored. Chat messages refresh the conversation list only while tab
 * 1 is showing, and an incoming intent carrying the "logout" extra clears the stored session and
 * opens the login screen.
 */
package com.altemex.karrobot.ui;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvolin.upgrade.http.Robot;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.altemex.karrobot.R;
import com.altemex.karrobot.model.MyDeviceBean;
import com.altemex.karrobot.model.UserInfo;
import com.altemex.karrobot.ui.chat.ConversationListFragment;
import com.altemex.karrobot.util.EasemobHelper;
import com.altemex.karrobot.util.JsonParseUtil;
import com.altemex.karrobot.util.StatusBarUtil;
import com.altemex.karrobot.util.UserInfoUtils;
import com.altemex.lib.push.CommonPushManager;
import com.altemex.lib.push.bean.PushParam;
import com.altemex.unikar.karlibrary.model.DeviceUniqueInfo;
import com.altemex.unikar.karlibrary.okhttp.HttpUtils;
import com.altemex.unikar.karlibrary.okhttp.OkHttpUtils;
import com.altemex.unikar.karlibrary.util.SharedPreferencesHelper;
import com.altemex.unikar.karlibrary.util.SharedPreferencesUtils;
import com.altemex.unikar.karlibrary.util.Utils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class HomeActivity extends BaseActivity {

    /**
     * X offset, in pixels, where the indicator currently rests; each tab change animates from here
     * to the new offset.
     */
    private float current_pos = 0f;
    /**
     * btns and tvs are parallel lists indexed by tab position 0 to 4, so onTabChange can select
     * the matching button and label with one index.
     */
    private List<View> btns = new ArrayList<>(5);
    private List<View> tvs = new ArrayList<>(5);
    /**
     * Tab shown now (0 story, 1 group, 2 device, 3 interact, 4 user); refreshUIWithMessage reads
     * it to decide whether to refresh the conversation list.
     */
    private int currentTabIndex = 0;

    private Fragment current_fragment;
    private FrameLayout layout_fragment;
    private TextView tv_select;

    EasemobHelper.InviteCallBack mInviteCallBack = new EasemobHelper.InviteCallBack() {
        @Override
        public void refresh() {
            refreshUIWithMessage();
        }
    };

    /**
     * Time of the last back press that showed the exit toast; 0 means no press has been recorded
     * yet.
     */
    private long exitTime = 0; //退出时间

    private ConversationListFragment conversationListFragment;
    private StoryHomeFragment storyHomeFragment;
    private EasemobHelper.MyConnectionListener connectionListener;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key never reaches super.onKeyDown, so exit() replaces the default handling of
        // that key down.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    // A second back press within one second closes the activity.
    public void exit() {
        // Example: a press at 5000 ms with exitTime 0 gives a gap of 5000, so the toast shows and
        // exitTime becomes 5000; a press at 5600 gives 600, so the activity finishes. A gap of
        // exactly 1000 also finishes.
        if ((System.currentTimeMillis() - exitTime) > 1000) {
            Toast.makeText(getApplicationContext(), "再按一次退出应用", Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        int result = StatusBarUtil.StatusBarLightMode(this);
        LinearLayout ll_parent = ((LinearLayout) findViewById(R.id.ll_home_parent));

        // A return value of 0 from StatusBarLightMode gives the parent a black background; any
        // other value gives it the header colour.
        if (result == 0) {
            ll_parent.setBackgroundColor(getResources().getColor(R.color.color_black));
        } else {
            ll_parent.setBackgroundColor(getResources().getColor(R.color.color_header));
        }

        initLayout();

        Log.d("homeActivity", "initPushClient");
        initPushClient();
        Robot.upgrade(this);

        // The listener is an inner instance tied to the EasemobHelper singleton; it is kept in a
        // field so onDestroy removes the same instance it added here.
        connectionListener = EasemobHelper.getInstance().new MyConnectionListener(this);
        EMClient.getInstance().addConnectionListener(connectionListener);

        String udid_str = SharedPreferencesHelper.getUdId(this);
        // Bound devices are fetched only when no udid is stored yet, as null or an empty string.
        if (udid_str == null || udid_str.equals("")) {
            getMyBindDevice();
        }
        String model = Build.MODEL;
        Log.e("手机型号", model);
    }

    /**
     * Tag shared by the request, the response check in onResponse and the cancel in onDestroy.
     */
    private final String MYDEVICE = "my_device";

    private void getMyBindDevice() {
        HttpUtils.getMyBindDevice(this, MYDEVICE, okCallBack);
    }

    private OkHttpUtils.OkCallBack okCallBack = new OkHttpUtils.OkCallBack() {
        @Override
        public void onBefore(Request request, Object tag) {
        }

        @Override
        public void onAfter(Object tag) {
        }

        // Failures are ignored, so the stored udid stays empty and the next onCreate requests
        // again.
        @Override
        public void onError(Call call, Response response, Exception e, Object tag) {
        }

        @Override
        public void onResponse(Object response, Object tag) {
            // Only responses tagged MYDEVICE are handled.
            if (MYDEVICE.equals(tag.toString())) {
                MyDeviceBean myDeviceBean = JsonParseUtil.json2Object(response.toString(), MyDeviceBean.class);
                // A null parse result or an empty device set saves nothing. Otherwise the first
                // entry becomes the current udid and app key, and every entry is stored as a JSON
                // list of DeviceUniqueInfo.
                if (myDeviceBean != null && myDeviceBean.getSet() != null && myDeviceBean.getSet().size() > 0) {
                    SharedPreferencesHelper.setUdId(HomeActivity.this, myDeviceBean.getSet().get(0).getUdid());
                    SharedPreferencesHelper.setDeviceAppkey(HomeActivity.this, myDeviceBean.getSet().get(0).getdAppkey());
                    List<DeviceUniqueInfo> deviceUniqueInfos = new ArrayList<>();
                    for (MyDeviceBean.Udid udid : myDeviceBean.getSet()) {
                        DeviceUniqueInfo deviceUniqueInfo = new DeviceUniqueInfo();
                        deviceUniqueInfo.setdAppkey(udid.getdAppkey());
                        deviceUniqueInfo.setUdid(udid.getUdid());
                        deviceUniqueInfos.add(deviceUniqueInfo);
                    }
                    SharedPreferencesUtils.setUserUdid(HomeActivity.this, JsonParseUtil.object2Json(deviceUniqueInfos));
                }
            }
        }
    };

    private void initLayout() {
        layout_fragment = (FrameLayout) findViewById(R.id.layout_fragment);
        // Raises the bottom bar above its sibling views so added fragments do not cover it.
        findViewById(R.id.ll_bottom_select).bringToFront();

        View btn_story = findViewById(R.id.btn_story);
        btn_story.setOnClickListener(this);
        View btn_group = findViewById(R.id.btn_group);
        btn_group.setOnClickListener(this);
        View btn_device = findViewById(R.id.btn_device);
        btn_device.setOnClickListener(this);
        View btn_interact = findViewById(R.id.btn_interact);
        btn_interact.setOnClickListener(this);
        View btn_user = findViewById(R.id.btn_user);
        btn_user.setOnClickListener(this);
        View tv_story = findViewById(R.id.tv_story);
        View tv_group = findViewById(R.id.tv_group);
        View tv_device = findViewById(R.id.tv_device);
        View tv_interact = findViewById(R.id.tv_interact);
        View tv_user = findViewById(R.id.tv_user);
        btns.add(btn_story);
        btns.add(btn_group);
        btns.add(btn_device);
        btns.add(btn_interact);
        btns.add(btn_user);
        tvs.add(tv_story);
        tvs.add(tv_group);
        tvs.add(tv_device);
        tvs.add(tv_interact);
        tvs.add(tv_user);

        tv_select = (TextView) findViewById(R.id.tv_select);
        storyHomeFragment = new StoryHomeFragment();
        // The indicator width may not be measured yet here, but position 0 gives an offset of 0
        // either way.
        updateFragment(storyHomeFragment);
        onTabChange(0);

        // Invites reported by EasemobHelper go through mInviteCallBack to refreshUIWithMessage.
        EasemobHelper.getInstance().setmInviteCallBack(mInviteCallBack);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The story and user tabs rebuild their fragment even when they are already selected.
            // The other tabs act only when they are not the current tab.
            case R.id.btn_story:
                currentTabIndex = 0;
                storyHomeFragment = new StoryHomeFragment();
                updateFragment(storyHomeFragment);
                onTabChange(0);
                break;
            case R.id.btn_group:
                if (currentTabIndex != 1) {
                    currentTabIndex = 1;
                    // Kept in a field so refreshUIWithMessage can reach the live conversation
                    // list.
                    conversationListFragment = new ConversationListFragment();
                    updateFragment(conversationListFragment);
                    onTabChange(1);
                }
                break;
            case R.id.btn_device:
                if (currentTabIndex != 2) {
                    currentTabIndex = 2;
                    onTabChange(2);
                    MyDeviceFragment myDeviceFragment = new MyDeviceFragment();
                    updateFragment(myDeviceFragment);
                }
                break;
            case R.id.btn_interact:
                if (currentTabIndex != 3) {
                    currentTabIndex = 3;
                    onTabChange(3);
                    InteractFragment interactFragment = new InteractFragment();
                    updateFragment(interactFragment);
                }
                break;
            case R.id.btn_user:
                currentTabIndex = 4;
                onTabChange(4);
                UserCenterFragment userCenterFragment = new UserCenterFragment();
                updateFragment(userCenterFragment);
                break;
        }
    }

    @Override
    protected void receivedMsg(String message) {
        // storyHomeFragment holds the latest story instance even while another tab is shown, so
        // updates reach it after switching away.
        if (storyHomeFragment != null) {
            storyHomeFragment.updateDeviceStatus(message);
        }
    }

    public void updateDeviceStatus() {
        if (storyHomeFragment != null) {
            // Passes null instead of a message, leaving the story fragment to refresh the status
            // without new data.
            storyHomeFragment.updateDeviceStatus(null);
        }
    }

    @Override
    protected void setPushListener() {
        super.setPushListener();
    }

    private void onTabChange(int position) {
        // Example: with an indicator 72 px wide, moving to tab 3 animates from current_pos to 216.
        // fillAfter keeps it drawn at 216 after the animation, and current_pos is set to 216 for
        // the next move.
        Animation animation = new TranslateAnimation(current_pos, tv_select.getWidth() * position, 0, 0);
        current_pos = tv_select.getWidth() * position;
        animation.setFillAfter(true);
        animation.setDuration(300L);
        tv_select.startAnimation(animation);
        // Clears every tab first, so exactly one button and label stay selected.
        for (int i = 0, size = btns.size(); i < size; i++) {
            btns.get(i).setSelected(false);
            tvs.get(i).setSelected(false);
        }
        btns.get(position).setSelected(true);
        tvs.get(position).setSelected(true);
    }

    /**
     * Passing the fragment already shown does nothing. Otherwise the new fragment is added on
     * first use or shown again, and the previous one is removed.
     */
    private void updateFragment(Fragment fragment) {
        // Each tab click passes a new instance, so this check is normally true, and the new
        // fragment is added while the old one is removed.
        if (fragment != current_fragment) {
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (!fragment.isAdded()) {
                transaction.add(R.id.layout_fragment, fragment);
            } else {
                transaction.show(fragment);
            }
            if (current_fragment != null) {
                transaction.remove(current_fragment);
            }
            leftToRight();
            transaction.commit();
            // Recorded after commit so the next call removes this fragment.
            current_fragment = fragment;
        }
    }

    @Override
    public void onBackPressed() {
        leftToRight();
        super.onBackPressed();
    }

    /**
     * Normal and command messages both trigger a refresh; read and delivery acks and message
     * changes are ignored.
     */
    private EMMessageListener messageListener = new EMMessageListener() {
        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            refreshUIWithMessage();
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> messages) {
            refreshUIWithMessage();
        }

        @Override
        public void onMessageReadAckReceived(List<EMMessage> messages) {
        }

        @Override
        public void onMessageDeliveryAckReceived(List<EMMessage> message) {
        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Added on each onResume and removed on each onStop, so messages refresh the UI only
        // between those calls.
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
    }

    public void refreshUIWithMessage() {
        // The work is posted to the UI thread, so the method can be called from listener callbacks
        // on any thread.
        runOnUiThread(new Runnable() {
            public void run() {
                // Refreshes only while the group tab is current and its fragment exists; messages
                // that arrive on other tabs are not replayed later.
                if (currentTabIndex == 1) {
                    if (conversationListFragment != null) {
                        conversationListFragment.setUnread();
                        conversationListFragment.refresh();
                    }
                }
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Logout happens only when the activity receives a new intent whose "logout" extra is
        // true.
        boolean isLogout = intent.getBooleanExtra("logout", false);
        if (isLogout) {
            logout();
        }
    }

    private void logout() {
        SharedPreferences preferences = getSharedPreferences("karrobot_shared", MODE_PRIVATE);
        // Clears the stored flush token and resets its timestamp to 0 in the "karrobot_shared"
        // preferences.
        preferences.edit().putString("flushToken", "").commit();
        preferences.edit().putLong("flushToken_timestamp", 0).commit();

        // Replaces the user info with an empty UserInfo and the stored device list with an empty
        // string.
        UserInfoUtils.setUserInfo(this, new UserInfo());
        SharedPreferencesUtils.setUserUdid(this, "");

        EMClient.getInstance().logout(true);
        Intent logout_intent = new Intent(this, LoginActivity.class);
        // Asks LoginActivity to show the user name; finish() then closes this screen so it is not
        // left behind the login screen.
        logout_intent.putExtra("show_user_name", true);
        startActivity(logout_intent);
        finish();
        rightToLeft();
    }

    @Override
    protected void onStop() {
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any bound-device request still pending under the MYDEVICE tag.
        OkHttpUtils.getInstance().cancelTag(MYDEVICE);
        EMClient.getInstance().removeConnectionListener(connectionListener);
    }

    /**
     * Builds the push parameters from the app key and secret, the stored access token, the phone
     * id as udid, and the account id in the extras as "ka=<id>", then hands them to
     * CommonPushManager.
     */
    private void initPushClient() {
        PushParam param = new PushParam();
        param.setAppKey("YOUR_PUSH_APP_KEY");
        param.setAppSecret("YOUR_PUSH_APP_SECRET");
        String accessToken = SharedPreferencesHelper.getAccessToken(this);
        param.setToken(accessToken);
        param.setUdid(Utils.getPhoneID(this));
        param.setExtras("ka=" + SharedPreferencesHelper.getAccountId(this));
        CommonPushManager.getInstance().initPushClient(this, param);
    }

}
