/*
 * Lets the user create a new talk template in a group or edit an existing one, chosen by whether
 * the launching intent carries an "editType" extra. onCreate fills the fields from intent extras
 * and wires the confirm button. The button handler checks the title and content, then calls
 * editItem in edit mode, passing the non-empty AI variant fields, or addItem in add mode. Both
 * send the request through XiaoZhiApiDemo on the io scheduler and keep the subscription in the
 * shared CompositeDisposable that onDestroy clears. On success they set RESULT_OK and finish.
 */
package com.sydavo.live.smallai.ui.home.voice_lib;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.sydavo.live.smallai.R;
import com.sydavo.live.smallai.api.web.Result;
import com.sydavo.live.smallai.api.web.XiaoZhiApiDemo;
import com.sydavo.live.smallai.api.web.enums.CContentType;
import com.sydavo.live.smallai.api.web.meta.CTalkTemplate;
import com.sydavo.live.smallai.utils.PromotionValidator;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.List;

public class HuaShuEditActivity extends AppCompatActivity {
    private Button confirmButton;
    private EditText keywordEditText;
    private EditText responseContentEditText;
    private EditText aiHuashuContent1;
    private EditText aiHuashuContent2;
    private EditText aiHuashuContent3;
    private EditText aiHuashuContent4;
    private EditText aiHuashuContent5;
    private TextView ai_title;
    private TextView keyNameInput;
    /**
     * Set to "1" only when the intent has an editType extra. Null means add mode, and the click
     * handler branches on this field.
     */
    private String edit_type;

    /**
     * Filled from the "groupId" extra, or -1 when the extra is missing. Only the add path sends
     * it.
     */
    private Long groupId;
    /**
     * Read only in edit mode, and -1 when the extra is missing. editItem sends it and echoes it
     * back in the result intent.
     */
    private Long keyId;
    private String keyName;
    private String replyContent;
    /**
     * Holds the subscriptions from both editItem and addItem, so onDestroy can dispose any request
     * still pending in one call.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_huashu2);

        // 初始化 Toolbar
        Toolbar toolbar = findViewById(R.id.toolbar_auto_huashu_add_detail);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        // Lets the layout extend under the status bar. Colour 0 makes that bar fully transparent.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().setStatusBarColor(0);

        // 初始化控件
        keywordEditText = findViewById(R.id.volice_lib_content_display);
        responseContentEditText = findViewById(R.id.volice_lib_content);
        ai_title = findViewById(R.id.ai_title);
        aiHuashuContent1 = findViewById(R.id.ai_huashu_content1);
        aiHuashuContent2 = findViewById(R.id.ai_huashu_content2);
        aiHuashuContent3 = findViewById(R.id.ai_huashu_content3);
        aiHuashuContent4 = findViewById(R.id.ai_huashu_content4);
        aiHuashuContent5 = findViewById(R.id.ai_huashu_content5);

        Intent intent = getIntent();
        // 获取传递的数据
        String editType = intent.getStringExtra("editType");
        keyNameInput = findViewById(R.id.toolbar__back_detail_edit_title);
        // getLongExtra returns a primitive long, which is boxed into the Long field. A missing
        // extra gives -1.
        groupId = intent.getLongExtra("groupId", -1);
        String groupName = intent.getStringExtra("groupName");
        keyNameInput.setText(groupName);

        // Only whether editType is present matters. Its value is never read beyond this null
        // check.
        if (editType != null) {
            keyId = intent.getLongExtra("keyId", -1);
            keyName = intent.getStringExtra("keyName");
            replyContent = intent.getStringExtra("replyContent");
            edit_type = "1";

            // 初始化文本内容
            keywordEditText.setText(keyName);
            responseContentEditText.setText(replyContent);

            // 接收和初始化 A、B、C、D、E 的内容
            String content1 = intent.getStringExtra("aiHuashuContent1");
            String content2 = intent.getStringExtra("aiHuashuContent2");
            String content3 = intent.getStringExtra("aiHuashuContent3");
            String content4 = intent.getStringExtra("aiHuashuContent4");
            String content5 = intent.getStringExtra("aiHuashuContent5");

            // A variant field is shown only when its extra exists, and the layout's default
            // visibility is kept otherwise. Only the first variant also reveals ai_title, so the
            // heading appears only if content1 was passed.
            if (content1 != null) {
                ai_title.setVisibility(View.VISIBLE);
                aiHuashuContent1.setVisibility(View.VISIBLE);
                aiHuashuContent1.setText(content1);
            }

            if (content2 != null) {
                aiHuashuContent2.setVisibility(View.VISIBLE);
                aiHuashuContent2.setText(content2);
            }

            if (content3 != null) {
                aiHuashuContent3.setVisibility(View.VISIBLE);
                aiHuashuContent3.setText(content3);
            }

            if (content4 != null) {
                aiHuashuContent4.setVisibility(View.VISIBLE);
                aiHuashuContent4.setText(content4);
            }

            if (content5 != null) {
                aiHuashuContent5.setVisibility(View.VISIBLE);
                aiHuashuContent5.setText(content5);
            }
        }

        // 初始化按钮控件
        confirmButton = findViewById(R.id.button_positive);

        // 返回按钮监听
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        // 确定按钮点击事件
        confirmButton.setOnClickListener(view -> {
            String keyword = keywordEditText.getText().toString().trim();
            String responseContent = responseContentEditText.getText().toString().trim();

            // When both fields are empty, only the title message shows, because the title check
            // comes first.
            if (keyword.isEmpty() || responseContent.isEmpty()){
                if(keyword.isEmpty()){
                    Toast.makeText(this, "【话术库】标题不能为空！", Toast.LENGTH_SHORT).show();
                }else if(responseContent.isEmpty()){
                    Toast.makeText(this, "【话术库】内容不能为空！", Toast.LENGTH_SHORT).show();
                }
                return;
            }
            // Disabled before either branch so repeated taps cannot send a second request while
            // one is pending. The failure paths in editItem, its observer and the add checks below
            // turn it back on.
            confirmButton.setEnabled(false);

            // The edit path sends the raw trimmed content, and editItem does its own full-width
            // replacement and promotion check.
            if(edit_type != null) {
                String Content1 = aiHuashuContent1.getText().toString();
                String Content2 = aiHuashuContent2.getText().toString();
                String Content3 = aiHuashuContent3.getText().toString();
                String Content4 = aiHuashuContent4.getText().toString();
                String Content5 = aiHuashuContent5.getText().toString();

                // Collects the variant fields in order 1 to 5 and skips the empty ones. For
                // example, if only fields 1 and 3 hold text, the list is [content1, content3],
                // with no gaps. These texts are not trimmed, so a field holding only spaces still
                // counts.
                List<String> _aiHuaShuContent;
                _aiHuaShuContent = new ArrayList<>();
                if (Content1 != null && !Content1.isEmpty()){
                    _aiHuaShuContent.add(Content1);
                }
                if (Content2 != null && !Content2.isEmpty()){
                    _aiHuaShuContent.add(Content2);
                }
                if (Content3 != null && !Content3.isEmpty()){
                    _aiHuaShuContent.add(Content3);
                }
                if (Content4 != null && !Content4.isEmpty()){
                    _aiHuaShuContent.add(Content4);
                }
                if (Content5 != null && !Content5.isEmpty()){
                    _aiHuaShuContent.add(Content5);
                }
                editItem(keyId, _aiHuaShuContent, keyword, responseContent);
            }else{
                // Turns the full-width ｛ ｝ ＃ into ASCII { } #, so "｛x｝" becomes "{x}" before the
                // promotion check reads it.
                responseContent = responseContent.replaceAll("｛","{").replaceAll("｝","}").replaceAll("＃","#");

                if (keyword.isEmpty() || responseContent.isEmpty()) {
                    Toast.makeText(this, "话术名称和内容不能为空", Toast.LENGTH_SHORT).show();
                    confirmButton.setEnabled(true);
                    return;
                }
                // If the content fails the promotion rules, the validator's own error message is
                // shown. The button is re-enabled so the user can correct the text and tap again.
                if(!PromotionValidator.validatePromotionString(responseContent)){
                    Toast.makeText(this, PromotionValidator.getPromotionError(responseContent), Toast.LENGTH_SHORT).show();
                    confirmButton.setEnabled(true);
                    return;
                }
                // The assist type is computed from the normalized content, the same way editItem
                // does it.
                addItem(groupId, keyword, responseContent, PromotionValidator.haveAss(responseContent));
            }
        });
    }

    /**
     * The last two parameters are the trimmed title and content strings. Validation runs on the
     * calling thread; the request runs on the io scheduler and its result arrives on the main
     * thread.
     */
    private void editItem(long keyId, List<String> aiHuaShuContent ,String keyword, String responseContent) {
        // The same full-width to ASCII replacement as the add path. The click handler does not
        // normalize edit-mode content before calling here.
        String content = responseContent.replaceAll("｛","{").replaceAll("｝","}").replaceAll("＃","#");
        //判断promotion
        if(!PromotionValidator.validatePromotionString(content)){
            confirmButton.setEnabled(true);
            Toast.makeText(this, PromotionValidator.getPromotionError(content), Toast.LENGTH_SHORT).show();
            return;
        }
        //判断assistType
        int assistType = PromotionValidator.haveAss(content);

        // fromCallable delays the blocking API call until subscription, so with subscribeOn(io) it
        // runs off the main thread. The lambda captures keyId, keyword, content, the variant list
        // and assistType.
        io.reactivex.Observable<com.sydavo.live.smallai.api.web.Result<String>> observable = Observable.fromCallable(() -> {
            return XiaoZhiApiDemo.getInstance(getApplicationContext())
                    .editorTemplateWithExtend(keyId, keyword, content, CContentType.TEXT.getId(), aiHuaShuContent, assistType);
        });
        disposables.add(observable.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Result<String>>() {
                    @Override
                    public void onNext(com.sydavo.live.smallai.api.web.Result<String> result) {
                        // The result intent carries responseContent as trimmed but not normalized,
                        // plus keyword and keyId, so the caller can update its row without
                        // reloading.
                        if (result.isSuccess()) {
                            Intent intent = new Intent();
                            intent.putExtra("replyContent", responseContent);
                            intent.putExtra("keyWordsName", keyword);
                            intent.putExtra("keyId", keyId);
                            // setResult must come before finish for the caller to receive
                            // RESULT_OK and these extras.
                            setResult(RESULT_OK, intent);

                            finish();
                        } else {
                            confirmButton.setEnabled(true);
                            Toast.makeText(HuaShuEditActivity.this, "编辑话术失败：" + result.getErrorMessage(),Toast.LENGTH_LONG).show();
                        }
                    }

                    // Exceptions thrown by the API call inside fromCallable arrive here on the
                    // main thread, so the button and Toast can be touched directly.
                    @Override
                    public void onError(Throwable e) {
                        confirmButton.setEnabled(true);
                        // 进入错误
                        Toast.makeText(HuaShuEditActivity.this, "编辑失败，请稍后重试",Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onComplete() {
                        confirmButton.setEnabled(true);
                    }
                }));
    }

    @Override
    protected void onDestroy() {
        // Disposes any pending request, so no observer callback touches views or calls finish
        // after the activity is destroyed.
        disposables.clear();
        super.onDestroy();
    }

    /**
     * Add-mode request: sends the title, the normalized content, the text content type, the group
     * and the assist type. On success it returns RESULT_OK with no extras.
     */
    private void addItem(long groupId, String title, String content, int assistType) {

        CTalkTemplate data = new CTalkTemplate();
        data.setTalkTitle(title);
        data.setTalkContent(content);
        data.setContentType(CContentType.TEXT.getId());
        data.setGroupId(groupId);
        data.setAssistType(assistType);
        // Runs the blocking addTalkTemplate call on the io scheduler, the same way editItem does.
        io.reactivex.Observable<com.sydavo.live.smallai.api.web.Result<String>> observable = Observable.fromCallable(() -> {
            return XiaoZhiApiDemo.getInstance(getApplicationContext())
                    .addTalkTemplate(title, content, CContentType.TEXT.getId(), groupId, assistType);
        });
        disposables.add(observable.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Result<String>>() {
                    @Override
                    public void onNext(com.sydavo.live.smallai.api.web.Result<String> result) {
                        // On failure the server's error message is appended to the toast, and the
                        // button is re-enabled for a retry.
                        if (result.isSuccess()) {
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            confirmButton.setEnabled(true);
                            Toast.makeText(HuaShuEditActivity.this, "添加失败:" + result.getErrorMessage(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        confirmButton.setEnabled(true);
                        // 进入错误
                        Toast.makeText(HuaShuEditActivity.this, "添加失败，请稍后重试",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                        confirmButton.setEnabled(true);
                    }
                }));
    }
}
