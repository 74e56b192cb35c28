/*
 * Lists the auto-reply groups from the server and lets the user add new ones. onCreate places the
 * saved token in the XiaoZhiApiDemo singleton before the first fetchGroups call, so the query runs
 * with that token set. fetchGroups loads up to 100 groups of the AgentRply type on an IO thread,
 * then replaces the contents of groupList, which the adapter shares by reference. An add result
 * from GroupActivity triggers a full reload, while an edit result renames the matching group in
 * place without a server call.
 */
package com.sydavo.live.smallai.ui.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sydavo.live.smallai.R;
import com.sydavo.live.smallai.api.web.XiaoZhiApiDemo;
import com.sydavo.live.smallai.api.web.enums.GroupType;
import com.sydavo.live.smallai.api.web.meta.CGroup;
import com.sydavo.live.smallai.ui.live.group.GroupActivity;
import com.sydavo.live.smallai.utils.SharedPreferencesManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class SmartReplyActivity extends AppCompatActivity {

    /**
     * The request codes tell onActivityResult which flow returned. Add uses 1 and edit uses 1001,
     * and the two must stay distinct because each has its own branch.
     */
    public static final int ADD_GROUP_REQUEST_CODE = 1;
    public static final int EDIT_GROUP_REQUEST_CODE = 1001;
    private RecyclerView recyclerView;

    Context context;
    private List<CGroup> groupList;
    private SmartReplyGroupAdapter smartReplyGroupAdapter;
    private SharedPreferencesManager instance;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Provides the stored token that is handed to the API singleton further down.
        instance = SharedPreferencesManager
                .getInstance(this);
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_secondary);
        context = this;
        // 设置状态栏为沉浸式
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // 设置状态栏颜色为透明
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        // 找到Toolbar并设置为ActionBar
        Toolbar toolbar = findViewById(R.id.toolbar_auto_back);
        toolbar.setTitle(""); // 可以清空这里的Title，仅使用我们自定义的Title TextView
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true); // 保持Title显示，但我们会使用自定义的TextView
            setSupportActionBar(toolbar);
            // 设置返回箭头图标
            toolbar.setNavigationIcon(R.drawable.baseline_arrow_back_ios_new_24);

            // 设置navigationOnClickListener来处理返回箭头的点击事件
            toolbar.setNavigationOnClickListener(v -> {

                // 调用默认的返回操作
                onBackPressed();
            });
        }
        recyclerView = findViewById(R.id.recycler_view_group_list);

        Button buttonAddGroup = findViewById(R.id.button_add_group);

        // Created empty and handed to the adapter. fetchGroups later refills this same list, so it
        // must never be reassigned, or the adapter would keep showing the old one.
        groupList = new ArrayList<>();


        smartReplyGroupAdapter = new SmartReplyGroupAdapter(context, groupList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(smartReplyGroupAdapter);
        // The token must be set before fetchGroups so the background query runs with it.
        XiaoZhiApiDemo.getInstance(getApplicationContext()).setToken(instance.getToken());
        fetchGroups();
        buttonAddGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 启动 GroupActivity 并等待结果
                Intent addGroupIntent = new Intent(SmartReplyActivity.this, GroupActivity.class);
                // A RESULT_OK return under ADD_GROUP_REQUEST_CODE makes onActivityResult reload
                // the groups from the server.
                startActivityForResult(addGroupIntent, ADD_GROUP_REQUEST_CODE);
            }
        });
    }

    private void fetchGroups() {


        // fromCallable runs queryGroups on Schedulers.io(), and observeOn delivers the result on
        // the main thread, where groupList and the adapter may be touched. If the callable throws
        // or returns null, RxJava routes that to onError, which shows a toast and leaves the list
        // as it was.
        Observable.fromCallable(() -> {
                    return XiaoZhiApiDemo.getInstance(getApplicationContext())
                            .queryGroups(GroupType.AgentRply.getType(), 100);
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<List<CGroup>>() {
                    @Override
                    public void onNext(List<CGroup> cGroups) {
                        // Clearing and then refilling replaces the contents in place, so the
                        // adapter's reference to the list stays valid.
                        groupList.clear();
                        groupList.addAll(cGroups);
                        smartReplyGroupAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(SmartReplyActivity.this, "查询分组失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 检查是通过哪个请求码返回的
        if (requestCode == ADD_GROUP_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            fetchGroups();
        }
        if (requestCode == EDIT_GROUP_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            String newGroupName = data.getStringExtra("newGroupName");
            // -1 is the fallback when the extra is absent. In that case the loop matches only a
            // group whose id is -1.
            Long groupId = data.getLongExtra("groupId", -1);
            // Only the first group with the returned id is renamed. If none match, the list is
            // left as it was and no refresh is triggered.
            for (CGroup cGroup : groupList) {
                if (cGroup.getId().equals(groupId)) {
                    cGroup.setGroupName(newGroupName);
                    smartReplyGroupAdapter.notifyDataSetChanged();
                    break;
                }
            }

        }
    }



}
