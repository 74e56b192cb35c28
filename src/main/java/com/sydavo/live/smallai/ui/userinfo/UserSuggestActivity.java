/*
 * Collects user feedback. Three category buttons set backType and highlight the chosen one, the
 * submit button sends backType and the typed text to the backend on an IO thread, and cancel
 * closes the screen. A successful submission shows a thank-you toast and finishes the activity,
 * while a failure shows a toast and leaves the text in place for another try. Every request is
 * added to a CompositeDisposable that is disposed when the activity is destroyed.
 */
package com.sydavo.live.smallai.ui.userinfo;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.sydavo.live.smallai.R;
import com.sydavo.live.smallai.api.web.XiaoZhiApiDemo;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class UserSuggestActivity extends AppCompatActivity {

    /**
     * Feedback category sent along with the text: 1 product, 2 experience, 3 complaint; it stays
     * 100 if no category button is tapped before submitting.
     */
    int backType = 100;
    private Button suggestProductButton;
    private Button suggestExpButton;
    private Button suggestComplaintButton;
    private Button buttonNegative;
    private Button buttonPositive;
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_suggest);

        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().setStatusBarColor(Color.TRANSPARENT);

        Toolbar toolbar = findViewById(R.id.toolbar_auto_back_detail);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            // 设置 Toolbar 是可点击的
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true); // 显示标题
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(R.drawable.baseline_arrow_back_ios_new_24);
            toolbar.setNavigationOnClickListener(v -> onBackPressed());
        }

        suggestProductButton = findViewById(R.id.suggest_product);
        suggestExpButton = findViewById(R.id.suggest_exp);
        suggestComplaintButton = findViewById(R.id.suggest_complaint);
        buttonNegative = findViewById(R.id.button_negative);
        buttonPositive = findViewById(R.id.button_positive);

        // One listener serves all three category buttons; it clears every button's highlight
        // first, so only the tapped one is left bold and red.
        View.OnClickListener buttonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 重置所有按钮样式
                resetButtonStyles();

                // 获取点击的按钮
                Button clickedButton = (Button) v;
                if(v.getId() == R.id.suggest_exp){
                    backType = 2;
                }else if(v.getId() == R.id.suggest_complaint){
                    backType = 3;
                }else if(v.getId() == R.id.suggest_product){
                    backType = 1;
                }
                // 设置点击按钮的文本为粗体并改变颜色
                clickedButton.setTypeface(null, Typeface.BOLD);
                clickedButton.setTextColor(getResources().getColor(R.color.red1));
            }
        };

        // 为每个按钮设置点击事件监听器
        suggestProductButton.setOnClickListener(buttonClickListener);
        suggestExpButton.setOnClickListener(buttonClickListener);
        suggestComplaintButton.setOnClickListener(buttonClickListener);

        buttonNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        buttonPositive.setOnClickListener(v -> {
            // The text is read at tap time, so whatever is in the box when submit is pressed is
            // what gets sent.
            EditText suggestContext = findViewById(R.id.suggest_content);
            addProblem(suggestContext.getText().toString());
        });
    }

    /**
     * Restores normal weight and black text on all three category buttons.
     */
    private void resetButtonStyles() {
        // 将所有按钮的文本样式重置为默认
        suggestProductButton.setTypeface(null, Typeface.NORMAL);
        suggestExpButton.setTypeface(null, Typeface.NORMAL);
        suggestComplaintButton.setTypeface(null, Typeface.NORMAL);

        // 将所有按钮的文本颜色重置为默认
        suggestProductButton.setTextColor(getResources().getColor(R.color.black));
        suggestExpButton.setTextColor(getResources().getColor(R.color.black));
        suggestComplaintButton.setTextColor(getResources().getColor(R.color.black));
    }

    private void addProblem(String context){
        // Empty text stops submission with a toast; text made only of spaces is not empty and is
        // sent.
        if(context==null || context.isEmpty()){
            Toast.makeText(this, "反馈详情不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        disposables.add(Observable.fromCallable(() -> {
                    XiaoZhiApiDemo api = XiaoZhiApiDemo.getInstance(getApplicationContext());
                    // backType is read when the callable runs, so it reflects the category
                    // selected at the time of submitting.
                    return api.addBack(backType, context);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Boolean>() {  // 使用 DisposableObserver
                    // The returned flag is not examined: any emitted value, true or false, counts
                    // as success and closes the screen.
                    @Override
                    public void onNext(Boolean flag) {
                        Toast.makeText(UserSuggestActivity.this, "感谢您的反馈，小智会尽快处理", Toast.LENGTH_SHORT).show();
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(UserSuggestActivity.this, "反馈失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }

    @Override
    protected void onDestroy() {
        // Disposing before super.onDestroy cancels a pending submission, so its callbacks do not
        // show a toast or finish an activity that is already being destroyed.
        disposables.dispose();
        super.onDestroy();
    }
}
