/*
 * Shows the login screen, fills in a remembered account from the masterlight_config preferences,
 * signs in through UserAPI, and then starts the alarm and push services and opens MainActivity.
 * onCreate may send an already signed-in user straight on according to the incoming requestCode.
 * It then asks for runtime permissions, starts a version check and, only when every permission is
 * already held and auto-login is stored, logs in. Both the login reply and the version reply pass
 * through isCheckUpgrade, which either shows an upgrade dialog or calls action(). action()
 * continues only while a successful login has left loginIntent set, and the progress dialog,
 * status and loginIntent are shared between these callbacks.
 */
package com.pritador.android.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.pritador.android.api.OtherAPI;
import com.pritador.android.api.UserAPI;
import com.pritador.android.entity.LatestVersion;
import com.pritador.android.entity.UserInfo;
import com.pritador.android.http.MasterLightAsyncHttpResponseHandler;
import com.pritador.android.service.AlarmTaskService;
import com.pritador.android.service.AppUpgradeService;
import com.pritador.android.service.MasterLightPushService;
import com.pritador.android.util.Md5Util;
import com.pritador.android.util.mpnet;

public class LoginActivity extends BaseActivity {

    /**
     * Prefix for the settings URI built in startAppSettings, giving "package:" followed by the
     * app's package name.
     */
    private final static String PACKAGE_URL_SCHEME = "package:";
    /**
     * Request code passed to ActivityCompat.requestPermissions and checked in
     * onRequestPermissionsResult to tell this app's permission result apart from others.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;
    /**
     * Request code used only by startPermissionsActivity when it launches PermissionsActivity.
     */
    private static final int REQUEST_CODE = 0;
    //用于登录
    private SharedPreferences sf;                                //配置文件读写
    private Button btn_login;                                    //登录按钮
    private TextView btn_findpassword;                            //找回密码
    private TextView btn_userregister;                            //立即注册
    private EditText et_userName;                                //用户名
    private EditText et_passWord;                                //密码
    private ProgressDialog dialog;
    /**
     * Set only by a successful login (status 1). action() treats a non-null value as the signal to
     * move on to MainActivity, and startAlarmTaskServie clears it again.
     */
    private Intent loginIntent;
    /**
     * Read from the launching intent; -1 means no code was given. Used both to choose the early
     * redirect in onCreate and to pass on to MainActivity after login.
     */
    int requestCode = -1;
    String contentMsg = null;
    String titleMsg = null;
    boolean allPermissions = true;
    /**
     * Last status from the login reply. Kept as a field so onFinish, which runs after onSuccess,
     * can see whether the login succeeded; it stays -1 if no reply arrived.
     */
    Integer status = -1;
    /**
     * Static, so it keeps the result of the most recent finished version check across instances;
     * the check itself is asynchronous and writes it later.
     */
    static boolean lastNoUpgradePrompt = false;
    /**
     * Nine runtime permissions, checked together; auto-login in onCreate only happens when none of
     * them is missing.
     */
    static final String[] PERMISSIONS = {Manifest.permission.CALL_PHONE, Manifest.permission.CAMERA, Manifest.permission.SEND_SMS, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private PermissionsChecker mPermissionsChecker;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // When the system brought an existing task to the front rather than starting fresh, this
        // new instance closes at once and none of the setup below runs.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
        } else {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // A VmPolicy built without any detect or penalty options replaces the process VM
                // policy with one that checks nothing.
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
            }
            sf = getSharedPreferences("masterlight_config", Context.MODE_PRIVATE);
            btn_login = (Button) findViewById(R.id.btn_login);
            btn_findpassword = (TextView) findViewById(R.id.btn_finpasswrod);
            btn_userregister = (TextView) findViewById(R.id.btn_userregister);
            et_userName = (EditText) findViewById(R.id.et_userName);
            et_passWord = (EditText) findViewById(R.id.et_passWord);
            btn_login.setOnClickListener(this);
            btn_findpassword.setOnClickListener(this);
            btn_userregister.setOnClickListener(this);
            // Both stay null unless auto-login is on; TextUtils.isEmpty treats null as empty, so
            // the later auto-login check also covers that case.
            String userName = null, passWord = null;
            Intent intent = getIntent();
            requestCode = intent.getIntExtra("requestCode", -1);
            contentMsg = intent.getStringExtra("contentMsg");
            titleMsg = intent.getStringExtra("titleMsg");
            boolean isAutoLogin = sf.getBoolean("isAutoLogin", false);
            if (isAutoLogin) {
                // The stored passWord is the MD5 saved by a successful login, so this fills the
                // password box with the hash and not the typed text.
                userName = sf.getString("userName", "");
                passWord = sf.getString("passWord", "");
                if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(passWord)) {
                    et_userName.setText(userName);
                    et_passWord.setText(passWord);
                }
            }
            // Redirects only when the network is up and the application already holds a user with
            // a member id. Codes 1 and 3 forward the same code to MainActivity, 5 first shows the
            // title and message from the intent, and 6 opens SysNoticeActivity. Any other code,
            // including -1, falls through.
            if (isNetworkConnected(true) && getMyApplication().getUserInfo() != null && getMyApplication().getUserInfo().getMemberid() != null) {
                Intent mainIntent;
                switch (requestCode) {
                    case 1:
                        mainIntent = new Intent(LoginActivity.this, MainActivity.class);
                        mainIntent.putExtra("requestCode", 1);
                        startActivity(mainIntent);
                        // finish() does not return from onCreate, so the permission request and
                        // version check below still run even after a redirect.
                        finish();
                        break;
                    case 3:
                        mainIntent = new Intent(LoginActivity.this, MainActivity.class);
                        mainIntent.putExtra("requestCode", 3);
                        startActivity(mainIntent);
                        finish();
                        break;
                    case 5:
                        AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
                        builder.setIcon(R.drawable.icon_alert);
                        builder.setTitle(titleMsg);
                        builder.setMessage(contentMsg);
                        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                                intent.putExtra("requestCode", 5);
                                startActivity(intent);
                                finish();
                            }
                        });
                        builder.show();
                        break;
                    case 6:
                        Intent noticeIntent = new Intent(LoginActivity.this, SysNoticeActivity.class);
                        startActivity(noticeIntent);
                        finish();
                        break;
                }

            }
            mPermissionsChecker = new PermissionsChecker(this);
            // When any permission is missing, the system request is started and the version is
            // checked, but no auto-login is attempted in this branch.
            if (mPermissionsChecker.lacksPermissions(PERMISSIONS)) {
                requestPermissions(PERMISSIONS);
                isCheckVersion();
            } else {
                isCheckVersion();
                // Auto-login sends the stored password as it is; it is already the hash the server
                // accepted last time.
                if (isAutoLogin && !TextUtils.isEmpty(userName) && !TextUtils.isEmpty(passWord)) {
                    login(userName, passWord);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                // isNetworkConnected(true) guards the login; when it returns false nothing more
                // happens here.
                if (isNetworkConnected(true)) {
                    String userName = et_userName.getText().toString();
                    String passWord = et_passWord.getText().toString();
                    if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(passWord)) {
                        // 记住的登录填入的是保存的MD5，原样发送；输入的密码发送其MD5
                        login(userName, passWord.equals(sf.getString("passWord", "")) ? passWord : new Md5Util().GetMD5Code(passWord));
                    } else {
                        Toast.makeText(LoginActivity.this, "请输入账号或密码", Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case R.id.btn_userregister:
                Intent userregisterIntent = new Intent(LoginActivity.this, UserRegisterActivity.class);
                // 8888 is matched in onActivityResult, which then refills the form from
                // preferences.
                startActivityForResult(userregisterIntent, 8888);
                break;
            case R.id.btn_finpasswrod:
                Intent findPassIntent = new Intent(LoginActivity.this, FindPasswordActivity.class);
                startActivity(findPassIntent);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This requestCode parameter hides the field of the same name; the field is not changed
        // here.
        switch (requestCode) {
            case 8888:                                        //获取注册的用户名密码
                // Reads whatever is stored under userName and passWord, whatever resultCode the
                // register screen returned, and fills the form only when both are non-empty.
                String userName = sf.getString("userName", "");
                String passWord = sf.getString("passWord", "");
                if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(passWord)) {
                    et_userName.setText(userName);
                    et_passWord.setText(passWord);
                }
                break;
        }
    }

    /**
     * 登录
     *
     * @param userName
     * @param passWord 密码的MD5，登录成功后保存的也是它
     */
    private void login(final String userName, final String passWord) {
        UserAPI userAPI = new UserAPI();
        userAPI.login(LoginActivity.this, userName, passWord, new MasterLightAsyncHttpResponseHandler() {
            // Read from every reply before the status switch, so the upgrade check at the end runs
            // whatever the status was, including failed logins.
            LatestVersion version = null;

            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                status = response.getInteger("status");
                version = response.getObject("latestversion", LatestVersion.class);
                switch (status) {
                    case 0:
                        Toast.makeText(LoginActivity.this, "用户名或密码错误", Toast.LENGTH_LONG).show();
                        break;
                    case 1:
                        UserInfo userInfo = response.getObject("userinfo", UserInfo.class);
                        JSONObject userInfoJson = response.getJSONObject("userinfo");
                        // Copies values from the raw userinfo JSON into static fields on mpnet.
                        // trim() is called directly on each string value.
                        mpnet.UserIsManage = userInfoJson.getString("ismanage").trim();
                        mpnet.UserId = userInfo.getMemberid();
                        mpnet.max_next_day = userInfoJson.getString("max_next_day").trim();
                        mpnet.max_yuyue_day = userInfoJson.getString("max_yuyue_day").trim();
                        String subscribearr = response.getString("subscribearr");
                        SharedPreferences.Editor edit = sf.edit();
                        edit.putString("userId", userInfo.getMemberid());
                        edit.putString("userName", userName);
                        edit.putString("passWord", passWord);
                        edit.putString("subscribearr", subscribearr);
                        // Defaults to true when the key is absent, so the ringtone defaults
                        // (checked id 1 and the pizzicato raw resource) are written only on the
                        // first successful login.
                        boolean isFiristLogin = sf.getBoolean("isFiristLogin", true);
                        if (isFiristLogin) {
                            edit.putInt("ringing_checkedid", 1);
                            edit.putInt("pushringing", R.raw.pizzicato);
                        }
                        edit.putBoolean("isFiristLogin", false);
                        edit.putBoolean("isAutoLogin", true);
                        // commit() writes synchronously, so the saved credentials and the
                        // isAutoLogin flag are on disk before the app moves to MainActivity.
                        edit.commit();
                        getMyApplication().setUserInfo(userInfo);
                        loginIntent = new Intent(LoginActivity.this, MainActivity.class);
                        // Passes on the code this screen was opened with, so MainActivity gets the
                        // same request the early redirect would have sent.
                        if (requestCode != -1) {
                            loginIntent.putExtra("requestCode", requestCode);
                        }
                        break;
                    case 404:
                        // Shown when the server refuses this app version; the button only closes
                        // the dialog, and loginIntent stays null so no hand-off follows.
                        AlertDialog.Builder builder1 = new AlertDialog.Builder(LoginActivity.this);
                        builder1.setIcon(R.drawable.icon_alert);
                        builder1.setTitle("巧技升级");
                        builder1.setMessage("当前旧版本已经禁止登录,请下载最新版本软件");
                        builder1.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        builder1.show();
                        break;
                    default:
                        Toast.makeText(LoginActivity.this, "未知错误", Toast.LENGTH_LONG).show();
                        break;
                }
                // Either shows an upgrade dialog or calls action() straight away. When status was
                // 1, action() finds loginIntent set and starts the services and the delayed move
                // to MainActivity.
                isCheckUpgrade(version);

            }

            @Override
            public void onStart() {
                super.onStart();
                // ProgressDialog.show already displays the dialog; the reference is kept in the
                // field so onFinish, onDestroy and startAlarmTaskServie can close it.
                dialog = ProgressDialog.show(LoginActivity.this, null, "正在登录...");
                dialog.show();
            }

            @Override
            public void onFailure(Throwable e, String errorResponse) {
                super.onFailure(e, errorResponse);
                // After a failed login request the version check is started again, so its reply
                // can still show an upgrade prompt.
                isCheckVersion();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // On success the progress dialog is left open on purpose; startAlarmTaskServie
                // closes it when it opens MainActivity. Example: status 0 gives 0 != 1, so the
                // dialog closes here.
                if (status != 1) {
                    dialog.dismiss();
                }
            }

        });
    }

    @Override
    protected void onDestroy() {
        // Closes any progress dialog still showing before the window goes away, so it is not left
        // attached to a destroyed activity.
        if (dialog != null) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * 启动报警服务和推送服务，2秒后进入登录后的界面
     */
    private void startAlarmTaskServie() {
        // 登录和版本检查的回复都会走到这里，只有第一次继续
        final Intent mainIntent = loginIntent;
        // Nulling the field before anything else means a later action() from the other reply sees
        // null and does nothing, while the local copy still carries the intent.
        loginIntent = null;
        Intent alarmTaskService = new Intent(LoginActivity.this, AlarmTaskService.class);
        startService(alarmTaskService);
        Intent masterLightPushService = new Intent(LoginActivity.this, MasterLightPushService.class);
        startService(masterLightPushService);
        // The Handler is tied to the main looper, so after 2000 ms the start of MainActivity, the
        // dialog dismissal and finish() all run on the UI thread.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                startActivity(mainIntent);
                // This is the login progress dialog, still open because onFinish skips dismissing
                // it when status is 1.
                dialog.dismiss();
                finish();
            }

        }.sendMessageDelayed(Message.obtain(), 2000);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void startPermissionsActivity() {
        // Opens PermissionsActivity for a result using REQUEST_CODE (0) and the same PERMISSIONS
        // list.
        PermissionsActivity.startActivityForResult(this, REQUEST_CODE, PERMISSIONS);
    }


    /**
     * 检查版本，返回上一次检查的结果
     *
     * @return
     */
    private boolean isCheckVersion() {
        OtherAPI otherAPI = new OtherAPI();
        // Sends the fixed string "1.5" to OtherAPI.checkVersion; the reply carries its version
        // under the "version" key, while the login reply uses "latestversion".
        otherAPI.checkVersion(this, "1.5", new MasterLightAsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int status, JSONObject response) {
                super.onSuccess(status, response);
                LatestVersion version = response.getObject("version", LatestVersion.class);
                // Runs after isCheckVersion has already returned, so the value written here is
                // only seen by the next call.
                lastNoUpgradePrompt = isCheckUpgrade(version);
            }

            @Override
            public void onFailure(Throwable e, String errorResponse) {
                super.onFailure(e, errorResponse);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
        return lastNoUpgradePrompt;
    }


    /**
     * 有新版本时弹出升级提示，否则直接继续登录后的跳转
     */
    private boolean isCheckUpgrade(final LatestVersion version) {
        // True only when no dialog is shown; in that case action() has already run before the
        // return.
        boolean noUpgradePrompt = false;
        // A prompt needs a version, an upgrade flag other than "N" (any case), and no APK download
        // already in progress in the application. A null version or "N" goes straight to action().
        if (version != null && !"N".equalsIgnoreCase(version.getUpgrade()) && !myApplication.isApkdowning()) {
            // Overwrites the server's upgrade flag before the type checks below, so the branch
            // chosen depends on this value.
            version.setUpgrade("S");
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setIcon(R.drawable.icon_alert);

            // Optional upgrade: both "确定更新", which also starts AppUpgradeService with the download
            // URL, and "以后再说" call action(), so a logged-in user moves on either way.
            if ("S".equalsIgnoreCase(version.getUpgrade())) {
                builder.setTitle("巧技更新提示");
                builder.setMessage(version.getIntroduction());
                builder.setNegativeButton("确定更新",
                        new AlertDialog.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                Intent intentUpgrade = new Intent(getApplication(),
                                        AppUpgradeService.class);
                                intentUpgrade.putExtra("url", version.getUrl());
                                startService(intentUpgrade);
                                action();
                            }
                        });
                builder.setPositiveButton("以后再说",
                        new AlertDialog.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                action();
                            }
                        });
            } else if ("M".equalsIgnoreCase(version.getUpgrade())) {
                builder.setTitle("巧技更新提示");
                builder.setCancelable(false);//设置是否点击模态框以外的区域，取消弹框。false不取消
                builder.setMessage(version.getIntroduction());
                builder.setNegativeButton("确定更新",
                        new AlertDialog.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                Intent intentUpgrade = new Intent(getApplication(),
                                        AppUpgradeService.class);
                                intentUpgrade.putExtra("url", version.getUrl());
                                startService(intentUpgrade);
                                action();
                            }
                        });
            }
            builder.show();
        } else {
            action();
            noUpgradePrompt = true;
        }
        return noUpgradePrompt;
    }

    private void action() {
        // Both the login reply and the version reply end up here. Only a successful login sets
        // loginIntent, so a version reply alone never leaves this screen.
        if (loginIntent != null) {
            startAlarmTaskServie();
        }
    }
    //--------------请求权限-------------------
    private void requestPermissions(String...permissions) {
        // The result arrives in onRequestPermissionsResult with PERMISSION_REQUEST_CODE; any other
        // code is passed to the superclass there.
        ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // 请求被中断时结果为空，不提示
            for (int grantResult : grantResults) {
                // Stops at the first denied permission, so a single dialog is shown however many
                // permissions were refused.
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    // 如果用户没有授权，那么应该说明意图，引导用户去设置里面授权。
                    showMissingPermissionDialog();
                    break;
                }
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
    private void showMissingPermissionDialog() {
        // The dialog cannot be cancelled (setCancelable(false)), so the user must choose to quit
        // this screen or open the app settings.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.help);
        builder.setMessage(R.string.string_help_text);
        // 拒绝, 退出应用
        builder.setNegativeButton(R.string.quit, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Finishes only this activity.
                finish();
            }
        });
        builder.setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startAppSettings();
            }
        });
        builder.setCancelable(false);
        builder.show();
    }
    private void startAppSettings() {
        // Opens the system details page for this app. The data URI is the "package:" prefix
        // followed by getPackageName().
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse(PACKAGE_URL_SCHEME + getPackageName()));
        startActivity(intent);
    }

}
