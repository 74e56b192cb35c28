/*
 * Edits up to three welcome phrases and an interval in minutes, then saves them through the API as
 * a new entry or an update. Each non-empty phrase must contain the user-name placeholder. onCreate
 * fills the fields from the "content1" to "content3" extras and hides the second and third
 * containers when their extra is absent. When content1 is missing, it prefills the first phrase
 * from "default_comments". The add button reveals the next hidden container with the matching
 * default, and the delete buttons hide and clear it again. Confirm runs saveWelcomeMessage, which
 * validates and calls addOrUpdateItem. That method stores the interval in milliseconds in shared
 * preferences, sends the request on the io scheduler and finishes on success. onDestroy disposes
 * the pending request.
 */
package com.sydavo.live.smallai.ui.assistance;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.sydavo.live.smallai.R;
import com.sydavo.live.smallai.api.web.XiaoZhiApiDemo;
import com.sydavo.live.smallai.api.web.meta.LiveAssistConfigVo;
import com.sydavo.live.smallai.utils.SharedPreferencesManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class EditWelcomeActivity extends AppCompatActivity {

    private Toolbar toolbar;
    /**
     * Set by the shared focus listener on all three phrase fields; it stays null until one is
     * focused, and the insert button does nothing in that case.
     */
    private EditText focusedEditText;
    private Button buttonAddWelcome;
    private Button buttonConfirm;
    private Button buttonDelete1, buttonDelete2;
    private EditText voliceLibContent1, voliceLibContent2, voliceLibContent3;
    private Button btnUserInsert;
    private List<String> phrases = new ArrayList<>();
    /**
     * Holds the same text as welcome_zwf, so the second contains test in each placeholder check
     * matches exactly the cases the first one does.
     */
    private String welcome_v2 = "｛用户名｝";
    private String welcome_zwf = "｛用户名｝";


    /**
     * Contains welcome_zwf, so substituting this phrase for an empty first field always passes the
     * placeholder check.
     */
    private String default_welcome_des_one = "欢迎新朋友" + welcome_zwf + "来到我的直播间！您可以给主播点点爱心点点关注，下次您有需要还能找得到我";
    //默认话术的list
    private ArrayList<String>default_welcome_des_array=null;

    /**
     * Read from the "interval" extra, 0 when absent; only a positive value is written into the
     * interval field.
     */
    private int intervalTime;
    /**
     * Read from the "huaShuId" extra with -1 as the default; only a value above 0 makes
     * addOrUpdateItem send an update.
     */
    private long huaShu1Id;

    private String content1;
    private String content2;
    private String content3;


    private TextView tipText, availableParamsText;

    /**
     * Default interval in minutes: it is sent when the interval field is empty, shown as the hint
     * when the field is left blank, and stored as 300000 ms.
     */
    private int time_period = 5;
    SharedPreferencesManager sharedPreferencesManager=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_welcome);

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


        sharedPreferencesManager = SharedPreferencesManager.getInstance(this);
        voliceLibContent1 = findViewById(R.id.volice_lib_content);
        voliceLibContent2 = findViewById(R.id.volice_lib_content2);
        voliceLibContent3 = findViewById(R.id.volice_lib_content3);
        btnUserInsert = findViewById(R.id.btn_user_insert);
        buttonConfirm = findViewById(R.id.button_confirm);

        buttonAddWelcome = findViewById(R.id.button_add_welcome);
        buttonDelete1 = findViewById(R.id.button_delete);

        buttonDelete2 = findViewById(R.id.button_delete2);
        LinearLayout huashu2Container = findViewById(R.id.huashu2_container);
        LinearLayout huashu3Container = findViewById(R.id.huashu3_container);


        intervalTime = getIntent().getIntExtra("interval", 0);
        huaShu1Id = getIntent().getLongExtra("huaShuId", -1);

        content1 = getIntent().getStringExtra("content1");
        content2 = getIntent().getStringExtra("content2");
        content3 = getIntent().getStringExtra("content3");

        default_welcome_des_array = getIntent().getStringArrayListExtra("default_comments");

        View.OnFocusChangeListener focusChangeListener = (v, hasFocus) -> {
            if (hasFocus) {
                focusedEditText = (EditText) v;
            }
        };

        voliceLibContent1.setOnFocusChangeListener(focusChangeListener);
        voliceLibContent2.setOnFocusChangeListener(focusChangeListener);
        voliceLibContent3.setOnFocusChangeListener(focusChangeListener);


        if (content1 != null) {
            voliceLibContent1.setText(content1);
        }

        // Any non-null content2, even an empty string, makes the second container visible; only a
        // missing extra hides it.
        if (content2 != null) {
            voliceLibContent2.setText(content2);
            huashu2Container.setVisibility(View.VISIBLE);
        }else{
            huashu2Container.setVisibility(View.GONE);
        }

        if (content3 != null) {
            voliceLibContent3.setText(content3);
            huashu3Container.setVisibility(View.VISIBLE);
        }else{
            huashu3Container.setVisibility(View.GONE);
        }

        // 如果第一条内容为空且存在默认欢迎消息，则预填第一条
        if (default_welcome_des_array != null && default_welcome_des_array.size() > 0) {
            if (content1 == null) {
                voliceLibContent1.setText(default_welcome_des_array.get(0));
            }
        }


        // The first delete button acts on the second phrase and the second on the third; the first
        // phrase has no remove action.
        buttonDelete1.setOnClickListener(v -> removePhrase(huashu2Container, voliceLibContent2));
        buttonDelete2.setOnClickListener(v -> removePhrase(huashu3Container, voliceLibContent3));

        buttonAddWelcome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Containers open in order, second before third; once both are visible the click
                // does nothing. Defaults at index 1 and 2 are used only if the list is long
                // enough; otherwise the field keeps its current text.
                if (huashu2Container.getVisibility() == View.GONE) {
                    if (default_welcome_des_array != null && default_welcome_des_array.size() > 1) {
                        voliceLibContent2.setText(default_welcome_des_array.get(1));
                    }
                    huashu2Container.setVisibility(View.VISIBLE);
                } else if (huashu3Container.getVisibility() == View.GONE) {
                    if (default_welcome_des_array != null && default_welcome_des_array.size() > 2) {
                        voliceLibContent3.setText(default_welcome_des_array.get(2));
                    }
                    huashu3Container.setVisibility(View.VISIBLE);
                }
            }
        });

        // 添加参数插入事件
        btnUserInsert.setOnClickListener(v -> {
            if (focusedEditText != null) {
                int cursorPosition = focusedEditText.getSelectionStart();
                focusedEditText.getText().insert(cursorPosition, welcome_zwf);
            }
        });

        buttonConfirm.setOnClickListener(v -> saveWelcomeMessage());



        timeDetailSettingNum = findViewById(R.id.time_detail_setting_num);

        if (intervalTime>0){
            //=0时，不是编辑状态
            timeDetailSettingNum.setText(String.valueOf(intervalTime));
        }

        // Captured once as "5" from time_period for the blur hint below.
        String placeholder = ""+time_period;

        timeDetailSettingNum.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                // 获得焦点时 hint 设置为空
                timeDetailSettingNum.setHint("");

            } else {
                String inputText = timeDetailSettingNum.getText().toString().trim();
                if (inputText.isEmpty()) {
                    timeDetailSettingNum.setHint(placeholder);
                }
            }
        });
    }



    private EditText timeDetailSettingNum;
    private DisposableObserver<String> saveObserver;
    /**
     * Validates only the interval field: an empty field shows the default with a toast and
     * finishes, a non-number or a value of 0 or less shows a toast and returns, and a positive
     * number only shows a toast.
     */
    private void handleConfirmClick() {
        String intervalStr = timeDetailSettingNum.getText().toString().trim();

        if (intervalStr.isEmpty()) {
            // 输入为空时的提示
            Toast.makeText(this, "播放时间间隔已设置为：" + time_period + " 分钟", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        try {
            int time_period = Integer.parseInt(intervalStr);
            if (time_period<=0){
                Toast.makeText(EditWelcomeActivity.this, "请输入大于 0 分钟的有效间隔哦！", Toast.LENGTH_SHORT).show();
                return;
            }
            // 显示提示信息
            Toast.makeText(this, "播放时间间隔已设置为：" + time_period + " 分钟", Toast.LENGTH_SHORT).show();
        } catch (NumberFormatException e) {
            // 输入不是数字的提示
            Toast.makeText(this, "请输入有效的数字", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Clearing the text matters because saveWelcomeMessage skips empty phrases and addOrUpdateItem
     * leaves them out of the list, so a hidden phrase is neither checked nor sent.
     */
    private void removePhrase(LinearLayout container, EditText editText) {
        container.setVisibility(View.GONE);
        editText.setText("");
    }

    private void saveWelcomeMessage() {
        String p2StrOne = voliceLibContent1.getText().toString();
        // The substitution applies only to this check; the field stays empty, and addOrUpdateItem
        // makes the same substitution when it builds the list.
        if (p2StrOne==null || p2StrOne.isEmpty()){
            p2StrOne = default_welcome_des_one;
        }
        // Spaces are removed before matching, so a placeholder typed with a space inside it, such
        // as "｛用户 名｝", still counts.
        if (!p2StrOne.replace(" ","").contains(welcome_zwf) && !p2StrOne.replace(" ","").contains(welcome_v2)){
            Toast.makeText(this,"欢迎话术未包含触发用户，请选择相应位置 点击下方【触发用户】进行占位",Toast.LENGTH_LONG).show();
            return;
        }

        // The second and third phrases are checked only when non-empty, so hidden or cleared
        // fields never block the save.
        String p2StrTwo = voliceLibContent2.getText().toString();
        if (p2StrTwo!=null && !p2StrTwo.isEmpty()){
            if (!p2StrTwo.replace(" ","").contains(welcome_zwf) && !p2StrTwo.replace(" ","").contains(welcome_v2)){
                Toast.makeText(this,"欢迎话术2未包含触发用户，请选择相应位置 点击下方【触发用户】进行占位",Toast.LENGTH_LONG).show();
                return;
            }
        }

        String p2StrThree = voliceLibContent3.getText().toString();
        if (p2StrThree!=null && !p2StrThree.isEmpty()){
            if (!p2StrThree.replace(" ","").contains(welcome_zwf) && !p2StrThree.replace(" ","").contains(welcome_v2)){
                Toast.makeText(this,"欢迎话术3未包含触发用户，请选择相应位置 点击下方【触发用户】进行占位",Toast.LENGTH_LONG).show();
                return;
            }
        }


        // An empty interval is allowed here and becomes time_period (5) in addOrUpdateItem; a
        // non-empty one must parse.
        String intervalStr = timeDetailSettingNum.getText().toString().trim();
        if(!intervalStr.isEmpty()){
            int interval;
            try {
                interval = Integer.parseInt(intervalStr);
            } catch (NumberFormatException e) {
                Toast.makeText(this, "请输入有效的数字", Toast.LENGTH_SHORT).show();
                return;
            }
            // The range is 1 to 100 minutes; values outside it stop the save here.
            if(interval<1 || interval>100){
                Toast.makeText(this, "请改为 " + "1~100" + " 之间的有效时间间隔", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // 处理保存逻辑
        addOrUpdateItem();
    }

    private void addOrUpdateItem(){

        String intervalStr = timeDetailSettingNum.getText().toString().trim();

        String p2StrOne = voliceLibContent1.getText().toString();
        String p2StrTwo = voliceLibContent2.getText().toString();
        String p2StrThree = voliceLibContent3.getText().toString();

        // Only the latest subscription is kept in saveObserver, and onDestroy disposes it.
        saveObserver = Observable.fromCallable(() -> {
                    LiveAssistConfigVo liveAssistConfigVo = new LiveAssistConfigVo();
                    List<String> stringArrayList = new ArrayList<>();
                    // Empty phrases are dropped and the first slot is always filled, so the list
                    // holds 1 to 3 entries. For example, phrases 1 and 3 filled with 2 empty give
                    // [p1, p3].
                    if (p2StrOne !=null && !p2StrOne.isEmpty()){
                        stringArrayList.add(p2StrOne);
                    }else{
                        stringArrayList.add(default_welcome_des_one);
                    }
                    if (p2StrTwo !=null && !p2StrTwo.isEmpty()){
                        stringArrayList.add(p2StrTwo);
                    }
                    if (p2StrThree!=null && !p2StrThree.isEmpty()){
                        stringArrayList.add(p2StrThree);
                    }

                    liveAssistConfigVo.setContentList(stringArrayList);//话术内容列表
                    liveAssistConfigVo.setType(100);
                    if (intervalStr.isEmpty()){
                        //使用默认时间间隔
                        int timeLong = time_period * 60000;
                        sharedPreferencesManager.putInt(getString(R.string.welcome_user_time),timeLong);
                        liveAssistConfigVo.setTimeInterval(time_period);
                    }else{
                        // saveWelcomeMessage allowed only 1 to 100 here, so the parse succeeds and
                        // timeLong is at most 6000000 ms.
                        int interval = Integer.parseInt(intervalStr);
                        int timeLong = interval * 60000;
                        sharedPreferencesManager.putInt(getString(R.string.welcome_user_time),timeLong);
                        liveAssistConfigVo.setTimeInterval(interval);
                    }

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
                        // The activity closes without a toast on success; onError only shows a
                        // toast, so the user can retry from the same screen.
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(EditWelcomeActivity.this, "新增欢迎设置失败，请稍后重试", Toast.LENGTH_SHORT).show();

                    }
                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    protected void onDestroy() {
        // The field is null when no save has started, so the check avoids disposing nothing.
        if (saveObserver != null) {
            saveObserver.dispose();
        }
        super.onDestroy();
    }
}
