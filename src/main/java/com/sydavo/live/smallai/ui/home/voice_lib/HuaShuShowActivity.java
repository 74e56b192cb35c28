/*
 * Shows a talk template read-only, reusing the edit screen's layout. The title, content and up to
 * five AI variant fields come from intent extras. The toolbar back arrow and the confirm button
 * both close the screen without setting a result, and nothing is sent or saved.
 */
package com.sydavo.live.smallai.ui.home.voice_lib;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.sydavo.live.smallai.R;

public class HuaShuShowActivity extends AppCompatActivity {

    private EditText keywordEditText;
    private EditText responseContentEditText;
    private EditText aiHuashuContent1;
    private EditText aiHuashuContent2;
    private EditText aiHuashuContent3;
    private EditText aiHuashuContent4;
    private EditText aiHuashuContent5;
    private TextView ai_title;
    private TextView keyNameInput;
    private Button confirmButton;
    private String keyName;
    private String replyContent;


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
        keyNameInput = findViewById(R.id.toolbar__back_detail_edit_title);
        // The header always shows this fixed label, whatever extras were passed.
        keyNameInput.setText("VIP直播模式(不允许修改)");
        //从intent中获取replyContent和keyName和aiHuashuContent
        replyContent = intent.getStringExtra("replyContent");
        keyName = intent.getStringExtra("keyName");

        // Null extras show as empty fields. Nothing reads these EditTexts back, so any text typed
        // here is discarded.
        keywordEditText.setText(keyName);
        responseContentEditText.setText(replyContent);

        String Content1 = intent.getStringExtra("aiHuashuContent1");
        String Content2 = intent.getStringExtra("aiHuashuContent2");
        String Content3 = intent.getStringExtra("aiHuashuContent3");
        String Content4 = intent.getStringExtra("aiHuashuContent4");
        String Content5 = intent.getStringExtra("aiHuashuContent5");
        // Same visibility rule as the edit screen: each variant is shown only if its extra exists,
        // and ai_title appears only with the first.
        if (Content1 != null) {
            ai_title.setVisibility(View.VISIBLE);
            aiHuashuContent1.setVisibility(View.VISIBLE);
            aiHuashuContent1.setText(Content1);
        }

        if (Content2 != null) {
            aiHuashuContent2.setVisibility(View.VISIBLE);
            aiHuashuContent2.setText(Content2);
        }

        if (Content3 != null) {
            aiHuashuContent3.setVisibility(View.VISIBLE);
            aiHuashuContent3.setText(Content3);
        }

        if (Content4 != null) {
            aiHuashuContent4.setVisibility(View.VISIBLE);
            aiHuashuContent4.setText(Content4);
        }

        if (Content5 != null) {
            aiHuashuContent5.setVisibility(View.VISIBLE);
            aiHuashuContent5.setText(Content5);
        }


        confirmButton = findViewById(R.id.button_positive);

        // 返回按钮监听
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        // 确定按钮点击事件
        confirmButton.setOnClickListener(view -> {

            // Closes without calling setResult, so the caller receives RESULT_CANCELED.
            finish();
        });
    }

}
