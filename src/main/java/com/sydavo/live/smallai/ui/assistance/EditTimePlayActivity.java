/*
 * Lets the user write or edit one timed announcement phrase and a repeat interval in minutes, then
 * sends them to the server as a new entry or an update. The phrase must contain the current-time
 * placeholder. onCreate fills the phrase from the intent's "content" extra; if that is missing or
 * empty it uses a random entry of "default_comments", and failing that the built-in phrase. The
 * insert button puts the placeholder at the cursor of the last focused field. Confirm runs
 * handleConfirmClick, which validates and then calls addOrUpdateItem1; that sends the request on
 * the io scheduler and, back on the main thread, shows a toast and finishes on success. The
 * request's disposable is kept in a CompositeDisposable that onDestroy clears.
 */
package com.sydavo.live.smallai.ui.assistance;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.common.collect.Lists;
import com.sydavo.live.smallai.R;
import com.sydavo.live.smallai.api.web.XiaoZhiApiDemo;
import com.sydavo.live.smallai.api.web.meta.LiveAssistConfigVo;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Random;

public class EditTimePlayActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private Button buttonConfirm;
    /**
     * Last text field that gained focus; it stays null until one does, so the insert button does
     * nothing before the user taps a field. Only voliceLibContent1 registers the focus listener
     * that sets it.
     */
    private EditText focusedEditText;
    private EditText voliceLibContent1;
    private Button btnUserInsert;
    private EditText timeDetailSettingNum;
    private ArrayList<String>default_time_des_array=null;
    /**
     * Read from the "huaShu1Id" extra with 0 as the default; a value above 0 makes
     * addOrUpdateItem1 send an update for that id, otherwise it sends an add.
     */
    private long huaShu1Id;
    /**
     * Read from the "interval" extra, 0 when absent; only a positive value is copied into the
     * interval field.
     */
    private int interval;
    private final CompositeDisposable disposables = new CompositeDisposable();
    //{当前时间}
    private String time_zwf = "｛当前时间｝";
    /**
     * Built by concatenating time_zwf, so this fallback always passes the placeholder check in
     * handleConfirmClick.
     */
    private String default_time_des_data = "时间过得真快，现在已经是"+ time_zwf +"，感谢还在直播间的小伙伴们！";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_timeplay);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().setStatusBarColor(Color.TRANSPARENT);

        toolbar = findViewById(R.id.toolbar_auto_huashu_add_detail);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        buttonConfirm = findViewById(R.id.button_confirm);
        btnUserInsert = findViewById(R.id.btn_user_insert);
        voliceLibContent1 = findViewById(R.id.volice_lib_content);

        btnUserInsert.setOnClickListener(v -> {
            if (focusedEditText != null) {
                int cursorPosition = focusedEditText.getSelectionStart();
                // Inserts at the selection start, so selected text is kept rather than replaced.
                focusedEditText.getText().insert(cursorPosition, time_zwf);
            }
        });


        View.OnFocusChangeListener focusChangeListener = (v, hasFocus) -> {
            if (hasFocus) {
                focusedEditText = (EditText) v;
            }
        };
        voliceLibContent1.setOnFocusChangeListener(focusChangeListener);

        buttonConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditTimePlayActivity.this.handleConfirmClick();
            }
        });


        timeDetailSettingNum = findViewById(R.id.time_detail_setting_num);

        String contentString = getIntent().getStringExtra("content");
        huaShu1Id = getIntent().getLongExtra("huaShu1Id", 0);

        default_time_des_array = getIntent().getStringArrayListExtra("default_comments");
        interval = getIntent().getIntExtra("interval",0);

        if (contentString != null && !contentString.isEmpty()) {
            voliceLibContent1.setText(contentString);
        }else {
            //没有，默认话术，随机定时话术
            if (default_time_des_array != null && !default_time_des_array.isEmpty()) {
                int size = default_time_des_array.size();
                Random random = new Random();
                // nextInt(size) returns 0 to size-1; for example, a list of 3 gives index 0, 1 or
                // 2, so get(num) stays in bounds.
                int num = random.nextInt(size); //0~ 里面实际的位置
                voliceLibContent1.setText(default_time_des_array.get(num));
            }else {
                voliceLibContent1.setText(default_time_des_data);
            }
        }

        if (interval>0){
            timeDetailSettingNum.setText(String.valueOf(interval));
        }

        // The hint is cleared while the field has focus and set to "10" when it is left empty,
        // matching the value handleConfirmClick writes into an empty field.
        timeDetailSettingNum.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                // 获得焦点时 hint 设置为空
                timeDetailSettingNum.setHint("");

            } else {
                if(timeDetailSettingNum.getText().toString().trim().isEmpty()){
                    timeDetailSettingNum.setHint(  "10");
                }
            }
        });

    }

    /**
     * Checks run in a fixed order: placeholder first, then interval. An empty interval field
     * is filled with 10 and saved.
     */
    private void handleConfirmClick() {

        String intervalStr = timeDetailSettingNum.getText().toString().trim();

        String P2_str = voliceLibContent1.getText().toString();
        // An emptied field is refilled the same way as in onCreate, so the placeholder check below
        // tests the refilled text instead of rejecting an empty field.
        if (P2_str==null || P2_str.isEmpty()){
            //没有，默认话术，随机定时话术

            if (default_time_des_array != null && !default_time_des_array.isEmpty()) {
                int size = default_time_des_array.size();
                Random random = new Random();
                int num = random.nextInt(size); //0~ 里面实际的位置
                voliceLibContent1.setText(default_time_des_array.get(num));
            }else {
                voliceLibContent1.setText(default_time_des_data);
            }
        }

        // Read again because the refill above may have changed the field's text.
        P2_str = voliceLibContent1.getText().toString();
        if (!P2_str.contains(time_zwf)){
            Toast.makeText(this,"话术未包含{当前时间}，请选择相应位置 点击下方【触发时间】进行占位",Toast.LENGTH_LONG).show();
            return;
        }

        if (intervalStr.isEmpty()) {
            // 输入为空时的提示
            timeDetailSettingNum.setText("10");
            // addOrUpdateItem1 reads the field itself, so "10" must be written before the call for
            // it to parse a number.
            addOrUpdateItem1();
            return;
        }

        try {
            int time_period = Integer.parseInt(intervalStr);
            // Values below 5 are rejected and 5 itself passes; for example, "4" or "-2" only shows
            // a toast, while "5" saves.
            if (time_period<5){
                Toast.makeText(EditTimePlayActivity.this, "请输入大于 5 分钟的有效间隔哦！", Toast.LENGTH_SHORT).show();
                return;
            }else{
                //5分钟以上
                addOrUpdateItem1();
                return;
            }

        } catch (NumberFormatException e) {
            // 输入不是数字的提示
            Toast.makeText(this, "请输入有效的数字", Toast.LENGTH_SHORT).show();
        }
    }

    private void addOrUpdateItem1(){
        // Both values are copied on the main thread, so the background callable works on fixed
        // strings rather than reading the views.
        String intervalStr = timeDetailSettingNum.getText().toString().trim();

        String p2StrOne = voliceLibContent1.getText().toString();

        disposables.add(Observable.fromCallable(() -> {
                    LiveAssistConfigVo liveAssistConfigVo = new LiveAssistConfigVo();
                    liveAssistConfigVo.setType(200);
                    liveAssistConfigVo.setContentList(Lists.newArrayList(p2StrOne));//话术内容列表
                    // The parse gets text that handleConfirmClick already accepted: a number of at
                    // least 5, or "10" when the field was empty.
                    liveAssistConfigVo.setTimeInterval(Integer.parseInt (intervalStr));
                    if (huaShu1Id >0){
                        //有id传进来就是编辑
                        liveAssistConfigVo.setId(huaShu1Id);
                        return XiaoZhiApiDemo.getInstance(getApplicationContext()).liveAssistConfigUpdate(liveAssistConfigVo);
                    }else {
                        return XiaoZhiApiDemo.getInstance(getApplicationContext()).liveAssistConfigAdd(liveAssistConfigVo);
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<String>() {
                    @Override
                    public void onNext(String s) {
                        Toast.makeText(EditTimePlayActivity.this, "播放时间间隔已设置为：" + intervalStr + " 分钟", Toast.LENGTH_SHORT).show();
                        // The activity closes only on success; onError shows a toast and leaves it
                        // open so the user can retry.
                        finish();

                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(EditTimePlayActivity.this, "时间播放设置失败，请稍后重试", Toast.LENGTH_SHORT).show();

                    }
                    @Override
                    public void onComplete() {

                    }
                }));

    }

    @Override
    protected void onDestroy() {
        // Clearing disposes a request still in flight, so its callbacks cannot toast or call
        // finish after the activity is destroyed.
        disposables.clear();
        super.onDestroy();
    }

}
