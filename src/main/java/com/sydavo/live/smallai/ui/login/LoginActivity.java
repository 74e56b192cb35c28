/*
 * Runs the login screen. On creation it resets live-run state in DownloadService and in
 * preferences, passes device details to XiaoZhiApiDemo, asks it to stop any live session saved in
 * SharedPreferencesManager, opens two DAOs, and starts background fetches whose config values are
 * copied into preferences. The login button, and an automatic login that runs unless the launching
 * Intent carries action "logout", both call XiaoZhiApiDemo on an io thread and store the live
 * method, account and AI flag from the returned User. They then save the credentials and token on
 * the main thread and replace this screen with MainActivity. Each network call is an RxJava
 * Observable built with fromCallable, with results handled on the main thread.
 */
package com.sydavo.live.smallai.ui.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.sydavo.live.smallai.MainActivity;
import com.sydavo.live.smallai.R;
import com.sydavo.live.smallai.api.web.XiaoZhiApiDemo;
import com.sydavo.live.smallai.api.web.meta.AppConfigInfoVo;
import com.sydavo.live.smallai.api.web.meta.LiveAssistConfigListVo;
import com.sydavo.live.smallai.api.web.meta.LiveAssistConfigVo;
import com.sydavo.live.smallai.api.web.meta.User;
import com.sydavo.live.smallai.db.CTalkTemplateDao;
import com.sydavo.live.smallai.db.LiveDownloadDataDao;
import com.sydavo.live.smallai.ui.runlive.DownloadService;
import com.sydavo.live.smallai.ui.userinfo.PasswordResetActivityNew;
import com.sydavo.live.smallai.utils.DeviceInfoUtil;
import com.sydavo.live.smallai.utils.NetworkUtils;
import com.sydavo.live.smallai.utils.SharedPreferencesManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;

public class LoginActivity extends AppCompatActivity {
    /**
     * Minimum gap in milliseconds between two accepted login clicks, checked by isClickAllowed.
     */
    private static final long CLICK_DELAY = 1000; // 1s
    private static final int PERMISSION_REQUEST_CODE = 1001;
    /**
     * Time of the last accepted click; starting at 0 lets the first click through.
     */
    private long lastClickTime = 0;
    /**
     * Preferences wrapper set in onCreate and used by every callback below, including lambdas that
     * run on io threads.
     */
    SharedPreferencesManager instance = null;

    /**
     * Opened in onCreate and closed in onDestroy.
     */
    private LiveDownloadDataDao liveDownloadDataDao;

    private CTalkTemplateDao  cTalkTemplateDao;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears DownloadService's static run flag and counter, so reaching this screen resets any
        // earlier AI run state.
        DownloadService.aiStart.set(false);
        DownloadService.runCount.set(0);
        // Lays content out behind the status bar; the transparent color set next lets the layout
        // show through it.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        // 确保内容在状态栏之前显示
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        setContentView(R.layout.activity_login);


        final EditText usernameEditText = findViewById(R.id.username);
        final EditText passwordEditText = findViewById(R.id.password);
        TextView resetPasswordTextView = findViewById(R.id.reset_password);

        NetworkUtils.isWifiConnected(LoginActivity.this);
        String deviceModel = DeviceInfoUtil.getDeviceModel();

        // Brand and model are combined below as brand(model), e.g. brand Foo and model Bar give
        // Foo(Bar), and are sent with the OS info to XiaoZhiApiDemo before any request is made.
        String brand = DeviceInfoUtil.getBrand();
        String fullOSInfo = DeviceInfoUtil.getFullOSInfo();
        DeviceInfoUtil.getPsuedoUniqueID();
        DeviceInfoUtil.getDeviceId(LoginActivity.this);
        //系统
        XiaoZhiApiDemo.getInstance(getApplicationContext()).setBrand(brand + "(" + deviceModel + ")");
        XiaoZhiApiDemo.getInstance(getApplicationContext()).setIos("android");
        XiaoZhiApiDemo.getInstance(getApplicationContext()).setSysversion(fullOSInfo);
        // 强制竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        instance = SharedPreferencesManager.getInstance(LoginActivity.this);
        //初始化,ai是否打开
        instance.putInt(getString(R.string.isAiRtOpen), 0);


        // The AI flag was just reset to 0; the login paths raise it to 1 only when the User says
        // so. The saved credentials read here are stored under these same literal keys by the
        // manual login path.
        String UserAccount = instance.loadData("UserAccount", "");
        String UserPassword = instance.loadData("UserPassword", "");
        // The saved token decides whether auto-login first tries to reuse it or logs in again.
        String userToken = instance.getToken();
        final Button loginButton = findViewById(R.id.login_button);


        //退出直播
        Long currentLiveId = instance.getCurrentLiveId();
        // Stops the session whose id was saved earlier; a null id or one of 0 or less is ignored.
        // The id is passed as an argument, so removing the room id right after does not affect the
        // request already started.
        stopLive(currentLiveId);
        instance.removeRoomId();
        instance.removeData("ai_des");

        // Both DAOs stay open until onDestroy closes them.
        liveDownloadDataDao = new LiveDownloadDataDao(this);
        liveDownloadDataDao.open();

        cTalkTemplateDao  = new CTalkTemplateDao(this);
        cTalkTemplateDao .open();

        // Runs in the background and writes preferences whenever it returns, independent of login.
        fetchBgConfigInfo();

        resetPasswordTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 创建一个Intent来启动PasswordResetActivity
                Intent resetPasswordIntent = new Intent(LoginActivity.this, PasswordResetActivityNew.class);
                startActivity(resetPasswordIntent);
            }
        });


        loginButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("CheckResult")
            @Override
            public void onClick(View view) {
                // The network check comes before the debounce, so an offline click does not use up
                // the one-second window.
                if (!NetworkUtils.isNetworkConnected(LoginActivity.this)) {
                    Snackbar.make(findViewById(android.R.id.content), "哎呀，您的网络似乎没有连接。请检查并开启网络以继续。", Snackbar.LENGTH_LONG).show();
                    return;
                }
                if (isClickAllowed()) {
                    Log.d("LoginActivity", "onClick: 登录中 ");
                    //进行登录
                    final String username = usernameEditText.getText().toString();
                    // Field text is read on the main thread before the work moves to io, and the
                    // lambda captures these values.
                    final String password = passwordEditText.getText().toString();
                    try {
                        Observable
                                .fromCallable(() -> {
                                    // Runs on an io thread: logs in, installs the token, then
                                    // queries the User. Any exception thrown here reaches onError,
                                    // not the catch below.
                                    String token = XiaoZhiApiDemo.getInstance(getApplicationContext())
                                            .login(username, password);
                                    //设置token
                                    XiaoZhiApiDemo.getInstance(getApplicationContext()).setToken(token);
                                    //查询用户直播方式
                                    User user = XiaoZhiApiDemo.getInstance(getApplicationContext())
                                            .queryUserInfo();
                                    if (user != null) {
                                        // A live method of 2 is stored as 2; null or any other
                                        // value stores 1, e.g. 3 stores 1.
                                        if (user.getLiveMethod() != null && user.getLiveMethod() ==2){
                                            instance.putInt(getString(R.string.livemethod), 2);
                                        }else {
                                            instance.putInt(getString(R.string.livemethod), 1);
                                        }
                                        instance.saveData(getString(R.string.back_user_account), user.getAccount());

                                        // Can only raise isAiRtOpen to 1. It was reset to 0 in
                                        // onCreate, so a user without the flag keeps 0.
                                        if (user.getUserAssistConfigVo() != null && user.getUserAssistConfigVo().isAiRtOpen()) {
                                            instance.putInt(getString(R.string.isAiRtOpen), 1);
                                        }
                                    }
                                    // The token is returned even when User is null, so login still
                                    // goes ahead in that case.
                                    return token;
                                })
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new DisposableObserver<String>() {
                                    @Override
                                    public void onNext(String string) {
                                        // Back on the main thread: sets the token again, saves
                                        // account, password and token, then opens MainActivity and
                                        // finishes so Back does not return here.
                                        XiaoZhiApiDemo.getInstance(getApplicationContext()).setToken(string);
                                        Intent intent = new Intent(LoginActivity.this, MainActivity.class);

                                        instance.saveData("UserAccount", username);
                                        instance.saveData("UserPassword", password);
                                        instance.saveData(getString(R.string.usertoken), string);

                                        startActivity(intent);
                                        finish();
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        e.printStackTrace();
                                        Log.e("error", e.toString());
                                        // Every failure in the callable, whether from login or
                                        // from queryUserInfo, shows this same toast.
                                        Toast.makeText(LoginActivity.this, "账号或用户名不对，请重新尝试", Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onComplete() {
                                    }
                                });

                    } catch (Exception e) {
                        // Only exceptions thrown while building or subscribing the chain reach
                        // here; errors from the callable go to onError.
                        e.printStackTrace();
                        Toast.makeText(LoginActivity.this, "账号或用户名不对，请重新尝试", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // A click within one second of the last accepted one is dropped.
                    Log.d("LoginActivity", "onClick: 防抖处理中 ");
                }
            }
        });
        //执行更新链接的操作
        updateUrl();
        // 如果存在已保存的账号和密码，则自动填充到相应的EditText中
        if (!UserAccount.equals("")) {
            // Saved values prefill the fields before they are read for auto-login below.
            usernameEditText.setText(UserAccount);
        }

        if (!UserPassword.equals("")) {
            passwordEditText.setText(UserPassword);
        }

        // Read once here and captured by the auto-login lambda, so later edits to the fields do
        // not change that request.
        String username = usernameEditText.getText().toString();
        String password = passwordEditText.getText().toString();

        final String action = getIntent().getStringExtra("action");
        // A logout launch leaves the screen for manual login; every other launch tries to log in
        // automatically.
        if (action != null && "logout".equals(action)) {

        } else {
            //如果登录页面不是登出跳转的，则自动进行登录
            if (!NetworkUtils.isNetworkConnected(LoginActivity.this)) {
                // This return ends onCreate, so the two config queries at its end are also skipped
                // while offline.
                return;
            }
            Observable
                    .fromCallable(() -> {
                        // A token that is null or 5 characters or shorter counts as absent: log in
                        // with the saved credentials and skip the user query.
                        if (userToken == null || userToken.length() <= 5) {
                            String token = XiaoZhiApiDemo.getInstance(getApplicationContext()).login(username, password);
                            XiaoZhiApiDemo.getInstance(getApplicationContext()).setToken(token);
                            return token;
                        }
                        try {
                            // A saved token is tried first. If queryUserInfo returns null or
                            // throws, control falls through to a fresh login with the saved
                            // credentials below.
                            XiaoZhiApiDemo.getInstance(getApplicationContext()).setToken(userToken);
                            User user = XiaoZhiApiDemo.getInstance(getApplicationContext()).queryUserInfo();
                            if (user != null) {

                                if (user.getLiveMethod() != null && user.getLiveMethod() ==2){
                                    instance.putInt(getString(R.string.livemethod), 2);
                                }else {
                                    instance.putInt(getString(R.string.livemethod), 1);
                                }
                                instance.saveData(getString(R.string.back_user_account), user.getAccount());

                                if (user.getUserAssistConfigVo() != null && user.getUserAssistConfigVo().isAiRtOpen()) {
                                    instance.putInt(getString(R.string.isAiRtOpen), 1);
                                }

                                return userToken;
                            }
                        } catch (Exception e) {
                        }
                        // Fallback login. An exception here goes to onError.
                        String token = XiaoZhiApiDemo.getInstance(getApplicationContext()).login(username, password);
                        XiaoZhiApiDemo.getInstance(getApplicationContext()).setToken(token);
                        return token;
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DisposableObserver<String>() {
                        @Override
                        public void onNext(String string) {
                            // This path saves under resource-string keys, while the manual login
                            // path saves account and password under literal keys.
                            Intent intent = new Intent(LoginActivity.this, MainActivity.class);

                            instance.saveData(getString(R.string.useraccount), username);
                            instance.saveData(getString(R.string.userpassword), password);
                            instance.saveData(getString(R.string.usertoken), string);

                            startActivity(intent);
                            finish();
                        }

                        // A failed auto-login is dropped without a message; the user stays on this
                        // screen.
                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        }


        // Both queries run in the background and write preferences when they return.
        queryConfigList();
        queryMusicLiveAssistConfigVo();

    }


    private void stopLive(Long roomId) {
        // Only a positive id triggers the request.
        if (roomId != null && roomId > 0) {
            Observable.fromCallable(() -> XiaoZhiApiDemo.getInstance(getApplicationContext()).stopLive(roomId))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DisposableObserver<Boolean>() {

                        @Override
                        public void onNext(Boolean stopped) {
                            // Clears the room id again once the server answers, whatever Boolean
                            // it returns.
                            instance.removeRoomId();
                        }

                        @Override
                        public void onComplete() {
                        }

                        @Override
                        public void onError(Throwable e) {
                        }
                    });

        }


    }


    /**
     * Asks XiaoZhiApiDemo to update its URL in the background; the result and any error are
     * ignored.
     */
    private void updateUrl() {
        Observable.fromCallable(() -> XiaoZhiApiDemo
                            .getInstance(getApplicationContext())
                            .updateUrl())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<String>() {
                    @Override
                    public void onNext(String string) {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    private void queryConfigList() {
        Observable.fromCallable(() -> XiaoZhiApiDemo.getInstance(getApplicationContext()).liveAssistConfigList()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<LiveAssistConfigListVo>() {


                    @Override
                    public void onNext(LiveAssistConfigListVo liveAssistConfigListVo) {
                        if (liveAssistConfigListVo != null) {
                            //获取默认配置信息
                            Map<Integer, LiveAssistConfigVo> liveAssistTypeConfigListMap = liveAssistConfigListVo.getLiveAssistTypeConfigListMap();
                            if (liveAssistTypeConfigListMap != null && !liveAssistTypeConfigListMap.isEmpty()) {
                                // The entry under key 100 is the one used as the default
                                // configuration.
                                LiveAssistConfigVo liveAssistConfigVo = liveAssistTypeConfigListMap.get(100);
                                // Needs status 1 and a positive interval. The interval is
                                // multiplied by 60000, so 5 is stored as 300000 under
                                // welcome_user_time; otherwise the earlier stored value stays.
                                if (liveAssistConfigVo != null && liveAssistConfigVo.getStatus() != null
                                        && liveAssistConfigVo.getStatus() == 1
                                        && liveAssistConfigVo.getTimeInterval() != null
                                        && liveAssistConfigVo.getTimeInterval() > 0) {
                                    if (liveAssistConfigVo.getTimeInterval() != null && liveAssistConfigVo.getTimeInterval() > 0) {
                                        int welcomeUserTime = liveAssistConfigVo.getTimeInterval() * 60 * 1000;
                                        instance.putInt(getString(R.string.welcome_user_time), welcomeUserTime);
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }


                    @Override
                    public void onComplete() {
                    }
                });

    }


    private void queryMusicLiveAssistConfigVo() {
        Observable.fromCallable(() -> XiaoZhiApiDemo.getInstance(getApplicationContext()).queryBgMusicListForConfig()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<LiveAssistConfigVo>() {


                    @Override
                    public void onNext(LiveAssistConfigVo liveAssistConfigVo) {
                        // A null result leaves any earlier music_user_time in place.
                        if (liveAssistConfigVo == null) {
                            return;
                        }
                        // The interval is multiplied by 1000, e.g. 30 is stored as 30000.
                        instance.putInt(getString(R.string.music_user_time), liveAssistConfigVo.getMusicInterval() * 1000);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }


                    @Override
                    public void onComplete() {
                    }
                });

    }


    private void fetchBgConfigInfo() {
        Observable.fromCallable(() -> XiaoZhiApiDemo.getInstance(getApplicationContext()).queryConfigInfo()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<List<AppConfigInfoVo>>() {

                    @Override
                    public void onNext(List<AppConfigInfoVo> appConfigInfoVos) {
                        // Each entry's key is compared separately against five resource-string
                        // keys; a key that matches none is skipped.
                        if (appConfigInfoVos != null && appConfigInfoVos.size() > 0) {
                            for (AppConfigInfoVo appConfigInfoVo : appConfigInfoVos) {
                                if (appConfigInfoVo.getKey().equals(getString(R.string.ocr_heart_beat))) {
                                    try {
                                        // The value is parsed as a long and stored only if
                                        // positive, so 0, a negative number or unparsable text
                                        // leaves any earlier value in place.
                                        long value = Long.parseLong(appConfigInfoVo.getValue());
                                        if (value > 0) {
                                            instance.putLong(getString(R.string.ocr_heart_beat), value);
                                        }
                                    } catch (NumberFormatException ex) {
                                        // Handle the exception if necessary
                                    }
                                }

                                if (appConfigInfoVo.getKey().equals(getString(R.string.ocr__text_heart_beat))) {
                                    try {
                                        long value = Long.parseLong(appConfigInfoVo.getValue());
                                        if (value > 0) {
                                            instance.putLong(getString(R.string.ocr__text_heart_beat), value);
                                        }
                                    } catch (NumberFormatException ex) {
                                        // Handle the exception if necessary
                                    }
                                }


                                if (appConfigInfoVo.getKey().equals(getString(R.string.user_go_exployer_music))) {
                                    String value = appConfigInfoVo.getValue();
                                    // A null value is skipped, so the earlier stored value stays.
                                    if (appConfigInfoVo.getValue() != null) {
                                        instance.saveData(getString(R.string.user_go_exployer_music), value);
                                    }
                                }

                                if (appConfigInfoVo.getKey().equals(getString(R.string.app_ocr_report_url))) {
                                    try {
                                        String value = appConfigInfoVo.getValue();
                                        // The URL text is stored as given, with no parsing.
                                        instance.saveData(getString(R.string.app_ocr_report_url), value);
                                    } catch (NumberFormatException ex) {
                                        // Handle the exception if necessary
                                    }
                                }

                                if (appConfigInfoVo.getKey().equals(getString(R.string.ocr_image_report))) {
                                    try {
                                        long value = Long.parseLong(appConfigInfoVo.getValue());
                                        if (value > 0) {
                                            instance.putLong(getString(R.string.ocr_image_report), value);
                                        }
                                    } catch (NumberFormatException ex) {
                                        // Handle the exception if necessary
                                    }
                                }


                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }


                    @Override
                    public void onComplete() {
                    }
                });
    }


    // 防抖方法，检查是否允许执行点击事件
    private boolean isClickAllowed() {
        long currentTime = System.currentTimeMillis();
        // Example: an accepted click at 10000 ms sets lastClickTime; one at 10800 is refused, and
        // one at 11001 is accepted. Refused clicks do not move lastClickTime.
        if (currentTime - lastClickTime > CLICK_DELAY) {
            lastClickTime = currentTime;
            return true;
        }
        return false;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the DAOs opened in onCreate; the null checks skip any that were never created.
        if (liveDownloadDataDao != null) {
            liveDownloadDataDao.close();
        }

        if (cTalkTemplateDao != null) {
            cTalkTemplateDao.close();
        }
    }
}
