/*
 * Lets the user enter a live room name, either renaming an existing room or creating a new one. A
 * group_id extra above zero selects rename through updateLiveRoomName, and anything else selects
 * addLiveRoom. Each request runs on an io thread and reports on the main thread. The subscriptions
 * are kept in a CompositeDisposable that is cleared in onDestroy, so results don't reach a
 * destroyed activity. On success it sets RESULT_OK, adding the new name and id for a rename, and
 * finishes; the confirm button stays disabled while a request is in flight.
 */
package com.sydavo.live.smallai.ui.live;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.sydavo.live.smallai.R;
import com.sydavo.live.smallai.api.web.Result;
import com.sydavo.live.smallai.api.web.XiaoZhiApiDemo;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class LiveHomeEditActivity extends AppCompatActivity {

    private EditText editTextGroupName;
    private Button buttonConfirm;
    private String existingGroupName;
    /**
     * -1 means no room is being edited, so confirming creates a new room.
     */
    private long groupId = -1;
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_home_edit);

        // Lets the layout draw under the now transparent status bar.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().setStatusBarColor(Color.TRANSPARENT);

        Toolbar toolbar = findViewById(R.id.toolbar_auto_back);
        toolbar.setTitle(""); // 设置标题
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true); // 显示返回按钮
            getSupportActionBar().setDisplayShowTitleEnabled(true); //显示标题
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(R.drawable.baseline_arrow_back_ios_new_24);
            toolbar.setNavigationOnClickListener(v -> onBackPressed()); //添加返回按钮监听器
        }

        editTextGroupName = findViewById(R.id.addOrUpdateGroup);
        buttonConfirm = findViewById(R.id.group_update_button);

        // 获取传递的已存在的分组名称
        Intent intent = getIntent();
        if (intent != null) {
            existingGroupName = intent.getStringExtra("group_name");
            groupId = intent.getLongExtra("group_id",-1);
            // The existing name is shown, and the title changes to edit mode, only when a
            // non-empty name was passed.
            if (!TextUtils.isEmpty(existingGroupName)) {
                // 有传递的分组名称时，将其设置为默认编辑内容
                editTextGroupName.setText(existingGroupName);
                TextView toolbarTitleGroup = findViewById(R.id.toolbar_title_group);
                toolbarTitleGroup.setText("编辑直播间");
            }
        }

        // 设置确认按钮点击事件
        buttonConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String groupName = editTextGroupName.getText().toString().trim();
                if (!groupName.isEmpty()) {
                    // Disabled before the request starts so that repeated taps can't send it
                    // twice; each failure path enables it again.
                    buttonConfirm.setEnabled(false);
                    // A missing group_id extra gives the default -1, which fails this test and
                    // leads to adding a room.
                    if (groupId > 0) {
                        updateLiveName(groupName);
                    } else {
                        addLiveName(groupName);
                    }
                } else {
                    Toast.makeText(LiveHomeEditActivity.this, "直播间名称不能为空", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Disposes every pending request, so none of their observers run after the activity is
        // gone.
        disposables.clear();
        super.onDestroy();
    }

    private void updateLiveName(String newGroupName) {
        // The application context is passed to the API singleton, so it doesn't keep hold of this
        // activity.
        disposables.add(Observable.fromCallable(() -> XiaoZhiApiDemo.getInstance(getApplicationContext()).updateLiveRoomName(groupId, newGroupName))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Result<String>>() {
                    @Override
                    public void onNext(@NonNull Result<String> result) {
                        // A failed rename keeps the screen open with the typed name, so the user
                        // can retry.
                        if (result.isSuccess()) {
                            Intent intent = new Intent();
                            intent.putExtra("live_home_name", newGroupName);
                            intent.putExtra("live_id", groupId);
                            setResult(RESULT_OK, intent);
                            finish();
                        }else{
                            Toast.makeText(LiveHomeEditActivity.this, "编辑直播间名称失败: "+result.getErrorMessage(), Toast.LENGTH_LONG).show();
                            //恢复按钮可点击
                            buttonConfirm.setEnabled(true);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        Toast.makeText(LiveHomeEditActivity.this, "编辑直播间失败,请稍后重试！", Toast.LENGTH_SHORT).show();
                        //恢复按钮可点击
                        buttonConfirm.setEnabled(true);
                    }

                    @Override
                    public void onComplete() {
                        //恢复按钮可点击
                        buttonConfirm.setEnabled(true);
                    }
                }));

    }

    private void addLiveName(String groupName) {
        if (groupName != null && !groupName.isEmpty()) {
            // Uses the same thread pattern as the rename; the new room's name is not sent back in
            // the result.
            disposables.add(Observable.fromCallable(() -> XiaoZhiApiDemo.getInstance(getApplicationContext()).addLiveRoom(groupName))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableObserver<Boolean>() {
                        @Override
                        public void onNext(@NonNull Boolean aBoolean) {
                            //返回回调给列表页面
                            Toast.makeText(LiveHomeEditActivity.this, "新增直播间成功", Toast.LENGTH_LONG).show();
                            // Unlike a rename, the result carries no extras, so the list screen
                            // has to reload to see the new room.
                            setResult(RESULT_OK);
                            finish();
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                            Toast.makeText(LiveHomeEditActivity.this, "新增直播间失败，请稍后重试", Toast.LENGTH_SHORT).show();
                            //恢复按钮可点击
                            buttonConfirm.setEnabled(true);
                        }

                        @Override
                        public void onComplete() {
                            //恢复按钮可点击
                            buttonConfirm.setEnabled(true);
                        }
                    }));
        } else{
            // A name that is empty here is rejected with the same message as the click handler,
            // and the button is enabled again.
            Toast.makeText(LiveHomeEditActivity.this, "直播间名称不能为空", Toast.LENGTH_SHORT).show();
            //恢复按钮可点击
            buttonConfirm.setEnabled(true);
        }
    }
}
