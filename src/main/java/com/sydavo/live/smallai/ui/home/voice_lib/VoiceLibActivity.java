/*
 * Lists the talk groups. onCreate copies the saved token onto the shared API instance, binds
 * groupList to VoiceLibGroupAdapter and calls fetchGroups, which queries on the io scheduler and
 * swaps the list contents on the main thread. The add button opens GroupActivity with request code
 * 1, and a RESULT_OK from it triggers a full reload. A RESULT_OK for request code 1001 renames one
 * group in place. groupList is the one list shared with the adapter, so it is changed in place and
 * never reassigned.
 */
package com.sydavo.live.smallai.ui.home.voice_lib;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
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

import java.util.ArrayList;
import java.util.List;

public class VoiceLibActivity extends AppCompatActivity {

    private Context context;

    private RecyclerView recyclerView;

    private VoiceLibGroupAdapter voiceLibGroupAdapter;

    private List<CGroup> groupList;

    private SharedPreferencesManager instance;

    /**
     * The list exists before onCreate, so the adapter gets this same instance, and later clear or
     * addAll calls show up through notifyDataSetChanged.
     */
    public VoiceLibActivity() {
        this.groupList = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_volice_lib);
        context = this;

        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().setStatusBarColor(0);

        // 配置Toolbar
        Toolbar toolbar = findViewById(R.id.toolbar_auto_back);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(R.drawable.baseline_arrow_back_ios_new_24);
            // 返回按钮监听
            toolbar.setNavigationOnClickListener(v -> onBackPressed());
        }

        instance = SharedPreferencesManager.getInstance(this);

        recyclerView = findViewById(R.id.recycler_volice_lib_view_group_list);
        voiceLibGroupAdapter = new VoiceLibGroupAdapter(context, groupList);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(voiceLibGroupAdapter);

        Button addItemButton = findViewById(R.id.button_volice_lib_add_group);

        // The token is set on the shared API instance before fetchGroups runs, and fetchGroups
        // uses that same instance.
        XiaoZhiApiDemo.getInstance(getApplicationContext()).setToken(instance.getToken());

        fetchGroups();

        addItemButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 创建Intent对象，指定要跳转的Activity
                Intent intent = new Intent(VoiceLibActivity.this, GroupActivity.class);
                intent.putExtra("is_voice", "1");
                // Request code 1 matches the reload branch in onActivityResult.
                startActivityForResult(intent, 1);
            }
        });
    }

    private void fetchGroups() {
        // fromCallable defers the query to subscription time, so it runs on the io thread chosen
        // below.
        Observable<List<CGroup>> observable = Observable.fromCallable(() -> {
            return XiaoZhiApiDemo.getInstance(getApplicationContext())
                    .queryGroups(GroupType.Talk.getType(), 100);
        });
        observable.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<List<CGroup>>() {
                    @Override
                    public void onNext(List<CGroup> data) {
                        // Clears and refills the existing list instead of assigning a new one,
                        // because the adapter holds this reference.
                        groupList.clear();
                        groupList.addAll(data);
                        voiceLibGroupAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the list keeps whatever it showed before.
                        Toast.makeText(context,"查询分组失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                        // 任务完成
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            fetchGroups();
        }
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            // 修改item
            String newGroupName = data.getStringExtra("newGroupName");
            // A missing extra gives -1, which matches no group. equals compares boxed ids by
            // value; == on Long objects is reliable only in the cached range -128 to 127, so ids
            // such as 1000 could fail to match.
            Long modifyGroupId = data.getLongExtra("groupId", -1);
            for (CGroup group : groupList) {
                if (group.getId().equals(modifyGroupId)) {
                    group.setGroupName(newGroupName);
                    voiceLibGroupAdapter.notifyDataSetChanged();
                    // Stops at the first group with that id, so only one entry is renamed and only
                    // one refresh is triggered.
                    break;
                }
            }
        }
    }

}
