/*
 * Creates or edits one text keyword auto-reply inside a reply group. onCreate reads the group from
 * the launching intent and, when an editType extra is present, also the existing reply; it then
 * wires the confirm button. A tap validates the two fields and routes to editItem or addItem. Both
 * run a XiaoZhiApiDemo call on an io thread and handle its Result on the main thread: success sets
 * RESULT_OK and finishes, and any failure re-enables the button and shows a toast. Their
 * subscriptions share one CompositeDisposable that onDestroy clears.
 */
package com.sydavo.live.smallai.ui.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.sydavo.live.smallai.R;
import com.sydavo.live.smallai.api.web.Result;
import com.sydavo.live.smallai.api.web.XiaoZhiApiDemo;
import com.sydavo.live.smallai.api.web.enums.CContentType;
import com.sydavo.live.smallai.api.web.meta.CAgentReply;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class SmartReplyEditActivity extends AppCompatActivity {
    private Button confirmButton;
    private EditText keywordEditText,responseContentEditText;
    /**
     * keyId is assigned only in edit mode, and editItem is reached only in edit mode, so unboxing
     * it to long there never meets null. groupId is always set, and defaults to -1 when the extra
     * is missing.
     */
    private Long keyId,groupId;
    private String keyName,replyContent,edit_type;
    private TextView keyNameInput;
    private final CompositeDisposable disposables = new CompositeDisposable();
    @SuppressLint("ResourceType")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_smart_reply);
        Toolbar toolbar = findViewById(R.id.toolbar_auto_back_add_detail);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        // 布局延伸到状态栏下方
        Window window = getWindow();
        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        // 设置状态栏颜色为透明
        window.setStatusBarColor(Color.TRANSPARENT);

        keywordEditText = findViewById(R.id.smart_response_key);
        responseContentEditText = findViewById(R.id.smart_response_content);

        Intent intent = getIntent();
        edit_type = intent.getStringExtra("editType");
        keyNameInput = findViewById(R.id.toolbar__back_detail_edit_title);

        // If the caller omits groupId this is -1, and that value is sent unchanged to the server
        // in both add and edit requests.
        groupId = intent.getLongExtra("groupId",-1);
        String groupName = intent.getStringExtra("groupName");

        // The toolbar title view shows the group name, not the keyword being edited.
        keyNameInput.setText(groupName);
        if (edit_type!=null){
            keyId = intent.getLongExtra("keyId",-1);
            keyName = intent.getStringExtra("keyName");
            replyContent = intent.getStringExtra("replyContent");
            // Only non-null matters to the click handler, so any editType value the caller sent is
            // normalised to "1".
            edit_type = "1";
            keywordEditText.setText(keyName);
            responseContentEditText.setText(replyContent);
        }

        confirmButton = findViewById(R.id.button_positive);

        toolbar.setNavigationOnClickListener(v -> {
            onBackPressed();
        });

        confirmButton.setOnClickListener(v -> {
            // Both fields are trimmed before validation and submission. Input of only spaces
            // counts as empty, and surrounding whitespace is never sent.
            String keyword = keywordEditText.getText().toString().trim();
            String responseContent = responseContentEditText.getText().toString().trim();

            // 检查关键字和响应内容是否为空
            if (keyword.isEmpty() || responseContent.isEmpty()) {
                // When both fields are empty only the keyword message appears, because the keyword
                // is checked first.
                if (keyword.isEmpty()) {
                    Toast.makeText(SmartReplyEditActivity.this, "【自动回复】关键字不能为空！", Toast.LENGTH_SHORT).show();
                } else if (responseContent.isEmpty()) {
                    Toast.makeText(SmartReplyEditActivity.this, "【自动回复】内容不能为空！", Toast.LENGTH_SHORT).show();
                }
            } else {
                // Disabled before the request so repeated taps cannot send duplicate adds or
                // edits. Every failure path and onComplete turn it back on.
                confirmButton.setEnabled(false);
                if(edit_type != null){

                    editItem(keyId,groupId,keyword,responseContent);

                }else{
                    addItem(groupId,keyword,responseContent);
                }
            }
        });
    }
    @Override
    protected void onDestroy() {
        // Disposes any request still pending, so its callbacks cannot touch views or call finish
        // on a destroyed activity.
        disposables.clear();
        super.onDestroy();
    }

    private void editItem(long keyId, long groupId, String keyName, String responseContent) {
        disposables.add(Observable.fromCallable(() -> {
                    // subscribeOn moves this blocking call to an io thread. Its Result reaches
                    // onNext on the main thread, and an exception thrown here reaches onError
                    // instead.
                    return XiaoZhiApiDemo.getInstance(getApplicationContext()).editorReply(keyId,keyName,responseContent,CContentType.TEXT.getId(),groupId);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Result<String>>() {
                    @Override
                    public void onNext(@NonNull Result<String> result) {
                        if (result.isSuccess()){
                            // 编辑成功，通知调用方并带回数据
                            Intent resultIntent = new Intent();
                            // The caller that started this screen for a result reads the edited
                            // reply back from these three extras. addItem returns no data, only
                            // RESULT_OK.
                            resultIntent.putExtra("replyContent", responseContent);
                            resultIntent.putExtra("keyWordsName", keyName);
                            resultIntent.putExtra("keyId", keyId);
                            setResult(RESULT_OK, resultIntent);
                            finish(); // 关闭编辑页面
                        }else {
                            confirmButton.setEnabled(true);
                            Toast.makeText(SmartReplyEditActivity.this, "编辑智能回复失败："+result.getErrorMessage(),Toast.LENGTH_LONG).show();
                        }
                    }
                    @Override
                    public void onError(@NonNull Throwable e) {
                        confirmButton.setEnabled(true);
                        Toast.makeText(SmartReplyEditActivity.this,"编辑失败，请稍后重试",Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onComplete() {
                        // fromCallable emits a single item and then completes, so this runs after
                        // onNext on every path that does not end in an error.
                        confirmButton.setEnabled(true);
                    }
                }));
    }
    private void addItem(long groupId, String keyword, String responseContent) {
        CAgentReply agentReply = new CAgentReply();
        agentReply.setKeyWords(keyword);
        agentReply.setReplyContent(responseContent);
        agentReply.setContentType(CContentType.TEXT.getId());
        agentReply.setGroupId(groupId);
        // Same threading and button handling as editItem, but it calls addReply with the group id
        // and no reply id.
        disposables.add(Observable.fromCallable(() -> XiaoZhiApiDemo.getInstance(getApplicationContext())
                        .addReply(keyword,responseContent,CContentType.TEXT.getId(),groupId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Result<String>>() {
                    @Override
                    public void onNext(@NonNull Result<String> result) {
                        if (result.isSuccess()){
                            setResult(RESULT_OK);
                            finish();
                        }else{
                            confirmButton.setEnabled(true);
                            Toast.makeText(SmartReplyEditActivity.this,"添加失败:"+result.getErrorMessage(),Toast.LENGTH_LONG).show();
                        }
                    }
                    @Override
                    public void onError(@NonNull Throwable e) {
                        confirmButton.setEnabled(true);
                            Toast.makeText(SmartReplyEditActivity.this,"添加失败，请稍后重试",Toast.LENGTH_LONG).show();
                    }
                    @Override
                    public void onComplete() {
                        confirmButton.setEnabled(true);
                    }
                }));
    }

}
