/*
 * Activity dialog that creates or renames a group. An "editType" extra switches it to edit mode
 * and loads the group's name, id and type. Without that extra, a new group is added, with its type
 * chosen by the "is_voice" extra. The button trims the name, disables itself and calls the API on
 * an IO thread. On success it returns RESULT_OK (plus the new name and id when editing) and
 * finishes; on a failure it re-enables the button and shows a toast.
 */
package com.sydavo.live.smallai.ui.live.group;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.sydavo.live.smallai.R;
import com.sydavo.live.smallai.api.web.Result;
import com.sydavo.live.smallai.api.web.XiaoZhiApiDemo;
import com.sydavo.live.smallai.api.web.enums.GroupType;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * 分组弹窗（新增，编辑）
 */
public class GroupActivity extends AppCompatActivity {

    /**
     * A TextView typed field, read as the editable name input.
     */
    private TextView groupNameInput;
    private Button addButton;
    /**
     * Non-null only in edit mode, and it alone decides whether the button renames or adds.
     */
    private String edit_type;
    /**
     * Assigned only in edit mode (−1 if the extra is missing); it stays null when adding.
     */
    private Long groupId;

    private Integer groupType;
    private String is_voice;
    private final CompositeDisposable disposables = new CompositeDisposable();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_group);


        // Lets the layout extend under the status bar, which is then made transparent.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        getWindow().setStatusBarColor(Color.TRANSPARENT);


        groupNameInput = findViewById(R.id.addOrUpdateGroup);


        Intent intent = getIntent();
        String editType = intent.getStringExtra("editType");
        is_voice = intent.getStringExtra("is_voice");// 为"1"时新增 Talk 类型分组，否则新增 AgentRply 类型分组

        // Any non-null "editType" value enables edit mode; its content is not checked.
        if (editType != null) {
            TextView title = findViewById(R.id.toolbar_title_group);
            String groupName = intent.getStringExtra("groupName");
             groupId = intent.getLongExtra("groupId", -1);
             groupType = intent.getIntExtra("groupType", -1);

            title.setText("编辑分组");
            edit_type = "1";
            groupNameInput.setText(groupName);

        }

        // 获取 Toolbar 元素
        Toolbar toolbar = findViewById(R.id.toolbar_auto_back);
        // 将 Toolbar 设置为 Activity 的 ActionBar
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        // 设置返回按钮
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            setSupportActionBar(toolbar); // 设置左上角按钮
            toolbar.setNavigationIcon(R.drawable.baseline_arrow_back_ios_new_24); // 设置返回图标
            // Back navigation finishes without calling setResult, so the caller receives
            // RESULT_CANCELED.
            toolbar.setNavigationOnClickListener(view -> onBackPressed());
        }


        addButton =findViewById(R.id.group_update_button);
        addButton.setOnClickListener(
                view -> {
                    // 获取输入框中的分组名称
                    String groupName = groupNameInput.getText().toString().trim();
                    // Because the name is trimmed first, a name of only spaces is rejected here.
                    if (!groupName.isEmpty()) {

                        // 禁用按钮
                        addButton.setEnabled(false);
                        // 判断是新增分组还是编辑分组
                        if (edit_type != null) {
                            // 更新分组名称的逻辑
                            updateGroupName(groupName);

                        } else {
                            // 添加新分组的逻辑
                            addGroup(groupName);
                        }
                    } else {
                        // 弹出提示信息
                        Toast.makeText(this, "分组名称不能为空", Toast.LENGTH_SHORT).show();
                    }


                }

        );
    }

    @Override
    protected void onDestroy() {
        // Clearing disposes any in-flight request so that its callbacks do not touch a finished
        // activity.
        disposables.clear();
        super.onDestroy();
    }

    private void updateGroupName(String newGroupName) {

        // The network call runs on the IO scheduler, and its Result is handled on the main thread;
        // a thrown exception goes to onError.
        disposables.add(Observable.fromCallable(
                        () -> {

                            XiaoZhiApiDemo instance = XiaoZhiApiDemo.getInstance(getApplicationContext());
                            return instance.editorGroup(groupType, groupId, newGroupName);
                        }
                ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Result<String>>() {
                    @Override
                    public void onNext( Result<String> result) {
                        // A server-side failure arrives as an unsuccessful Result rather than as
                        // an error, so it is handled here with the server's message.
                        if (result.isSuccess()) {
                            // 编辑成功，返回新的分组名称
                            Intent intent = new Intent();
                            // The caller gets back the new name and the same id it passed in.
                            intent.putExtra("newGroupName", newGroupName);
                            intent.putExtra("groupId", groupId);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {

                            addButton.setEnabled(true);
                            Toast.makeText(GroupActivity.this, "编辑分组失败 : " + result.getErrorMessage(), Toast.LENGTH_LONG).show();
                        }
                    }


                    @Override
                    public void onError(Throwable e) {
                        // 处理错误，弹出错误提示
                        addButton.setEnabled(true);

                        Toast.makeText(GroupActivity.this, "编辑分组失败,请稍后重试！", Toast.LENGTH_SHORT).show();
                    }

                    // For fromCallable this runs right after onNext, so after a success the button
                    // is re-enabled while the activity is already finishing.
                    @Override
                    public void onComplete() {
                        // 重新启用按钮
                        addButton.setEnabled(true);
                    }
                }));
    }






    private void addGroup(String groupName) {
        // The emptiness check is repeated, so a direct call with an empty name also shows the
        // toast instead of calling the API.
        if (!groupName.isEmpty()) {

            disposables.add(Observable.fromCallable(
                            () -> {

                                // An "is_voice" value of exactly "1" adds a Talk group; null or
                                // any other value adds an AgentRply group.
                                if (is_voice !=null && is_voice.equals("1")){

                                    XiaoZhiApiDemo instance = XiaoZhiApiDemo.getInstance(getApplicationContext());
                                    return instance.addGroup(GroupType.Talk.getType(), groupName);
                                }else {

                                    XiaoZhiApiDemo instance = XiaoZhiApiDemo.getInstance(getApplicationContext());
                                    return instance.addGroup(GroupType.AgentRply.getType(), groupName);
                                }


                            }
                    ).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableObserver<Result<String>>() {
                        @Override
                        public void onNext( Result<String> result) {
                            if (result.isSuccess()) {
                                // 新增成功，返回结果

                                Toast.makeText(GroupActivity.this, "新增分组成功", Toast.LENGTH_LONG).show();
                                // Unlike editing, a successful add returns RESULT_OK with no data
                                // extras.
                                setResult(RESULT_OK);
                                finish();
                            } else {

                                addButton.setEnabled(true);
                                Toast.makeText(GroupActivity.this, "新增分组失败:" + result.getErrorMessage(), Toast.LENGTH_LONG).show();
                            }
                        }


                        @Override
                        public void onError(Throwable e) {
                            // 处理错误，弹出错误提示
                            addButton.setEnabled(true);

                            Toast.makeText(GroupActivity.this, "新增分组失败，请稍后重试", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onComplete() {
                            // 重新启用按钮
                            addButton.setEnabled(true);
                        }
                    }));



        } else {
            // 弹出提示信息
            Toast.makeText(this, "分组名称不能为空", Toast.LENGTH_SHORT).show();
        }
    }
}
