/*
 * Lets the user switch three live-assist features on and off and opens their edit screens. The
 * features are identified by the type codes 100 (the welcome row), 200 (timed play) and 600
 * (music), which are used as map keys and sent in server calls. onCreate wires the toolbar, the
 * switches and the row clicks, then starts two background loads that fill the shared fields result
 * and defaultData. The row click handlers later read those fields to fill intent extras. Each
 * switch change goes through switchConfigList, which sends status 1 for on and 2 for off and flips
 * the switch back on any failure. All RxJava work is tracked in one CompositeDisposable that
 * onDestroy clears.
 */
package com.sydavo.live.smallai.ui.assistance;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.sydavo.live.smallai.R;
import com.sydavo.live.smallai.api.web.XiaoZhiApiDemo;
import com.sydavo.live.smallai.api.web.meta.LiveAssistConfigListVo;
import com.sydavo.live.smallai.api.web.meta.LiveAssistConfigVo;
import com.sydavo.live.smallai.ui.music.MusicSelectionActivity;
import com.sydavo.live.smallai.utils.SharedPreferencesManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LiveStreamingAssistanceSettingsActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private SwitchCompat switchCompatXinren, switchCompatTimePlay, switchCompatMusicPlay;
    /**
     * Obtained in onCreate; the config callback uses it to store the welcome interval.
     */
    SharedPreferencesManager sharedPreferencesManager = null;

    /**
     * Latest server configuration, written by queryConfigList on the main thread. It is null until
     * the first response arrives, and until then the edit screens open without existing data.
     */
    LiveAssistConfigListVo result;

    /**
     * Template texts per type code from queryDefaultConfigList. It stays null while that load is
     * pending or if it fails, and the row handlers then leave out default_comments.
     */
    private Map<Integer, ArrayList<String>> defaultData = null;
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Set only while switchConfigList reverts a switch after a failure. The switch listeners then
     * skip the programmatic change instead of sending the opposite request to the server.
     */
    private boolean revertingSwitch = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_live_streaming_assistance_settings);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // 设置状态栏样式为透明
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().setStatusBarColor(Color.TRANSPARENT);

        toolbar = findViewById(R.id.toolbar_auto_huashu_add_detail);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        toolbar.setNavigationOnClickListener(v -> {
            // 处理返回按钮点击事件，例如关闭该页面
            onBackPressed();
        });

        sharedPreferencesManager = SharedPreferencesManager.getInstance(this);

        //新人开关与 欢迎时间间隔相绑定
        switchCompatXinren = findViewById(R.id.switch_compat_xinren);

        //定时播放 开关
        switchCompatTimePlay = findViewById(R.id.switch_compat);
        //播放音乐 开关
        switchCompatMusicPlay = findViewById(R.id.switch_compat_music);
        // Set click listeners for the settings rows
        findViewById(R.id.welcome_new_people_setting).setOnClickListener(view -> {
            // Builds the welcome editor intent from type 100. It adds huaShuId whenever that
            // config exists and content1..contentN from its content list; a list of three gives
            // content1, content2 and content3. It adds interval only when that list is non-empty,
            // plus the type 100 templates.
            Intent intent = new Intent(LiveStreamingAssistanceSettingsActivity.this, EditWelcomeActivity.class);
            // 执行操作
            if(result != null){
                Map<Integer, LiveAssistConfigVo> liveAssistTypeConfigListMap = result.getLiveAssistTypeConfigListMap();
                if(liveAssistTypeConfigListMap != null && !liveAssistTypeConfigListMap.isEmpty()){
                    LiveAssistConfigVo welcomeConfig = liveAssistTypeConfigListMap.get(new Integer("100"));
                    if(welcomeConfig != null){
                        List<String> contentList = welcomeConfig.getContentList();

                        intent.putExtra("huaShuId", welcomeConfig.getId());
                        if(contentList != null && contentList.size() > 0){
                            int length = contentList.size();
                            //给intent 附添已有的话术数据
                            for(int i = 0; i < length; i++){
                                if(welcomeConfig.getTimeInterval() != null){
                                    intent.putExtra("interval", welcomeConfig.getTimeInterval());
                                }
                                intent.putExtra("content"+(i+1), contentList.get(i));
                            }
                        }
                    }

                }
            }
            if(defaultData != null){
                //将模板数据传进去
                ArrayList<String> strings = defaultData.get(new Integer("100"));
                if(strings != null && strings.size() > 0){
                    intent.putStringArrayListExtra("default_comments", strings);
                }
            }

            startActivity(intent);
        });

        findViewById(R.id.open_time_play_setting).setOnClickListener(view -> {
            // Same pattern for type 200, but only the first content entry is passed, under the
            // single key content. Here interval is added whenever it is non-null, whatever the
            // content list holds.
            Intent intent = new Intent(LiveStreamingAssistanceSettingsActivity.this, EditTimePlayActivity.class);
            if(result != null){
                Map<Integer, LiveAssistConfigVo> liveAssistTypeConfigListMap = result.getLiveAssistTypeConfigListMap();
                if(liveAssistTypeConfigListMap != null && !liveAssistTypeConfigListMap.isEmpty()){
                    LiveAssistConfigVo timePlayConfig = liveAssistTypeConfigListMap.get(new Integer("200"));
                    if(timePlayConfig != null){
                        intent.putExtra("huaShu1Id", timePlayConfig.getId());
                        if(timePlayConfig.getContentList() != null && timePlayConfig.getContentList().size() > 0){
                            intent.putExtra("content", timePlayConfig.getContentList().get(0));
                        }
                        if(timePlayConfig.getTimeInterval() != null){
                            intent.putExtra("interval", timePlayConfig.getTimeInterval());
                        }
                    }
                }
            }

            if(defaultData != null){
                //将模板数据传进去
                ArrayList<String> strings = defaultData.get(new Integer("200"));
                if(strings != null && strings.size() > 0){
                    intent.putStringArrayListExtra("default_comments", strings);
                }
            }
            startActivity(intent);
        });

        // 新人设置 开关
        switchCompatXinren.setOnCheckedChangeListener((compoundButton, b) -> {
            // Ignores changes made by the revert in switchConfigList; every other change,
            // including a setChecked from queryConfigList, sends a request.
            if(revertingSwitch) return;
            if(b){
                switchConfigList(100, 1);

            }else{
                switchConfigList(100, 2);
            }
        });
        // 定时播放开关
        switchCompatTimePlay.setOnCheckedChangeListener((compoundButton, b) -> {
            if(revertingSwitch) return;
            if(b){
                switchConfigList(200, 1);

            }else{
                switchConfigList(200, 2);
            }
        });
        // 播放音乐开关
        switchCompatMusicPlay.setOnCheckedChangeListener((compoundButton, b) -> {
            if(revertingSwitch) return;
            if(b){
                switchConfigList(600, 1);

            }else{
                switchConfigList(600, 2);
            }
        });

        // 播放音乐跳转页面
        findViewById(R.id.open_music_play_setting).setOnClickListener(view -> {
            Intent intent = new Intent(LiveStreamingAssistanceSettingsActivity.this, MusicSelectionActivity.class);
            // 执行操作
            startActivity(intent);
        });

        // Both loads run in parallel on the io scheduler. onResume runs right after onCreate, so
        // on first launch the config list is fetched twice.
        queryConfigList();

        queryDefaultConfigList();
    }

    private void queryConfigList(){

        // fromCallable runs the blocking API call on an io thread and delivers its result on the
        // main thread, where views may be touched. A null return from the call reaches onError,
        // not onNext.
        disposables.add(Observable.fromCallable(() -> {
                    return XiaoZhiApiDemo.getInstance(getApplicationContext()).liveAssistConfigList();
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<LiveAssistConfigListVo>() {
                    @Override
                    public void onNext(LiveAssistConfigListVo configList) {
                        LiveStreamingAssistanceSettingsActivity.this.result = configList;
                        if(LiveStreamingAssistanceSettingsActivity.this.result != null){
                            Map<Integer, LiveAssistConfigVo> liveAssistTypeConfigListMap = result.getLiveAssistTypeConfigListMap();
                            if(liveAssistTypeConfigListMap != null && !liveAssistTypeConfigListMap.isEmpty()){
                                // 新人数据
                                LiveAssistConfigVo liveAssistConfigVo_100 = liveAssistTypeConfigListMap.get(new Integer("100"));
                                if(liveAssistConfigVo_100 != null){
                                    // Only a status of exactly 1 turns a switch on. A missing
                                    // entry or any other status leaves the switch as it is, so
                                    // this callback never turns a switch off. Because
                                    // revertingSwitch is not set here, turning a switch on fires
                                    // its listener, which sends status 1 for that type.
                                    if(liveAssistConfigVo_100.getStatus() != null && liveAssistConfigVo_100.getStatus().intValue() == 1){
                                        switchCompatXinren.setChecked(true);
                                        if(liveAssistConfigVo_100.getTimeInterval() != null && liveAssistConfigVo_100.getTimeInterval().intValue() > 0){
                                            // Server minutes become milliseconds: 5 gives 5 * 60 *
                                            // 1000 = 300000. The product is an int, so only values
                                            // up to 35791 minutes fit. The value is saved only
                                            // when the welcome feature is on and the interval is
                                            // positive.
                                            int milliseconds = liveAssistConfigVo_100.getTimeInterval() * 60 * 1000;
                                            //将欢迎时间间隔保存到 SharedPreferences
                                            sharedPreferencesManager.putInt(getString(R.string.welcome_user_time), milliseconds);
                                        }
                                    }
                                }
                                // 定时播放数据
                                LiveAssistConfigVo liveAssistConfigVo_200 = liveAssistTypeConfigListMap.get(new Integer("200"));
                                if(liveAssistConfigVo_200 != null){
                                    if(liveAssistConfigVo_200.getStatus() != null && liveAssistConfigVo_200.getStatus().intValue() == 1){
                                        switchCompatTimePlay.setChecked(true);
                                    }
                                }
                                // 播放音乐
                                LiveAssistConfigVo liveAssistConfigVo_600 = liveAssistTypeConfigListMap.get(new Integer("600"));
                                if(liveAssistConfigVo_600 != null){
                                    if(liveAssistConfigVo_600.getStatus() != null && liveAssistConfigVo_600.getStatus().intValue() == 1){
                                        switchCompatMusicPlay.setChecked(true);
                                    }
                                }
                            }

                        }
                    }

                    // A failed load only shows a toast; result keeps its previous value and the
                    // switches stay unchanged.
                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(LiveStreamingAssistanceSettingsActivity.this, "辅助直播 配置查询失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }

    private void queryDefaultConfigList(){

        disposables.add(Observable.fromCallable(() -> {
                    return XiaoZhiApiDemo.getInstance(getApplicationContext()).liveAssistDefaultData();
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Map<Integer, ArrayList<String>>>() {
                    @Override
                    public void onNext(Map<Integer, ArrayList<String>> templates) {
                        //查询到的模板数据
                        defaultData = templates;
                    }

                    // Errors are ignored, so defaultData keeps its previous value, which is null
                    // if no load has succeeded.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }

    /**
     * 触发按钮操作，开启辅助直播或关闭辅助直播
     * @param playType
     * @param status
     */
    private void switchConfigList(int playType, int status){


        disposables.add(Observable.fromCallable(() -> {
                    // Runs the start or stop call for one type; the observer below treats any
                    // reply other than the string 200 as failure.
                    return XiaoZhiApiDemo.getInstance(getApplicationContext()).liveAssistConfigStart(playType, status);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<String>() {
                    @Override
                    public void onNext(String resultCode) {
                        // Any answer other than 200 means the server kept its old state.
                        if (!"200".equals(resultCode)) {
                            // Sends a non-200 reply through the same revert path as a thrown
                            // error.
                            onError(new IllegalStateException(resultCode));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(LiveStreamingAssistanceSettingsActivity.this, "辅助直播 配置查询失败，请稍后重试", Toast.LENGTH_SHORT).show();
                        // Maps the type back to its switch: 100 and 200 have their own, and any
                        // other code falls to the music switch.
                        SwitchCompat failedSwitch = playType == 100 ? switchCompatXinren : (playType == 200 ? switchCompatTimePlay : switchCompatMusicPlay);
                        // The flag brackets setChecked on the main thread, so the listener sees it
                        // and returns early. Without it the revert would send the opposite status
                        // as a new request.
                        revertingSwitch = true;
                        // Restores the state before the tap: a failed status 1 unchecks the
                        // switch, and a failed status 2 checks it.
                        failedSwitch.setChecked(status != 1);
                        revertingSwitch = false;
                    }

                    @Override
                    public void onComplete() {
                    }
                }));

    }

    /**
     * 查询配置
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, e.g. back from an edit screen, and replaces result
        // with the newest response.
        queryConfigList();
    }

    @Override
    protected void onDestroy() {
        // Disposes every pending subscription so no callback touches views of the destroyed
        // activity.
        disposables.clear();
        super.onDestroy();
    }
}
