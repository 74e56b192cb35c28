/*
 * Shows the talk templates of one group in a list and keeps that list in step with the add and
 * edit screens. onCreate reads the group name and id from the launching intent, wires the toolbar
 * and the add button, and hands itemList to VoiceLibItemAdapter before the first fetchTemplates
 * call. The activity and the adapter hold the same list object, so every change is made in place
 * and followed by a notify call. Results from HuaShuEditActivity come back through
 * onActivityResult: an add triggers a full refetch, while an edit patches the matching entry
 * directly.
 */
package com.sydavo.live.smallai.ui.home.voice_lib;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sydavo.live.smallai.R;
import com.sydavo.live.smallai.api.web.XiaoZhiApiDemo;
import com.sydavo.live.smallai.api.web.enums.CContentType;
import com.sydavo.live.smallai.api.web.meta.CTalkTemplate;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class VoiceLibDetailsActivity extends AppCompatActivity {

    private Context context;

    /**
     * Request code for creating a template; a successful result reloads the whole list from the
     * server.
     */
    private static final int ADD_HUASHU_REQUEST_CODE = 1;

    /**
     * Public so VoiceLibItemAdapter can start the edit screen with it; a successful result under
     * this code updates one entry in place instead of refetching.
     */
    public static final int EDIT_HUASHU_REQUEST_CODE = 1001;

    /**
     * The same list instance the adapter renders; it is cleared and refilled, never reassigned,
     * because reassigning would leave the adapter showing the old list.
     */
    private List<CTalkTemplate> itemList = new ArrayList<>();

    private Long groupId;

    private VoiceLibItemAdapter itemAdapter;

    private RecyclerView recyclerView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_details);
        recyclerView =  findViewById(R.id.recycler_view_smart_reply_item);
        // 初始化 context
        context = this;
        String groupName = getIntent().getStringExtra("groupName");
        // A missing "groupId" extra reads as 0, which fetchTemplates treats as nothing to load, so
        // the list stays empty.
        groupId = getIntent().getLongExtra("groupId",0);

        // 布局延伸到状态栏下方，并保持布局稳定
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        // 设置状态栏颜色为透明以适应布局
        getWindow().setStatusBarColor(Color.TRANSPARENT);

        Toolbar toolbar = findViewById(R.id.toolbar_auto_back_detail);
        toolbar.setTitle("");

        setSupportActionBar(toolbar);

        // 设置 Toolbar 的返回按钮
        if (getSupportActionBar() != null) {
            TextView toolbarTitle = findViewById(R.id.toolbar__back_detail_title);
            toolbarTitle.setText(groupName);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(R.drawable.baseline_arrow_back_ios_new_24);
            toolbar.setNavigationOnClickListener(v -> onBackPressed());
        }

        Button buttonAddItem = findViewById(R.id.button_add_smart_reply_item);
        buttonAddItem.setText("创建话术");
        buttonAddItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent editIntent = new Intent(VoiceLibDetailsActivity.this,  HuaShuEditActivity.class);
                editIntent.putExtra("groupName",groupName);
                editIntent.putExtra("groupId",groupId);
                // The result comes back to onActivityResult under ADD_HUASHU_REQUEST_CODE.
                startActivityForResult(editIntent, ADD_HUASHU_REQUEST_CODE);
            }
        });


        itemAdapter = new VoiceLibItemAdapter(this, itemList,groupName);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(itemAdapter);
        fetchTemplates(groupId);
    }

    /**
     * Loads the group's text templates on an IO thread and replaces itemList on the main thread;
     * ids of zero or below return at once without any request.
     */
    private void fetchTemplates(long groupId) {
        if (groupId <= 0) {
            return;
        }
        Observable.fromCallable(() -> XiaoZhiApiDemo.getInstance(getApplicationContext()).queryTalkTemplates(groupId, null,  CContentType.TEXT.getId(), 100))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<List<CTalkTemplate>>() {
                    @Override
                    public void onNext(List<CTalkTemplate> cTalkTemplates) {
                        itemList.clear();
                        // Each template is stamped with the requested group id because the item
                        // adapter's edit intent reads getGroupId from it.
                        cTalkTemplates.forEach(e -> e.setGroupId(groupId));
                        itemList.addAll(cTalkTemplates);
                        itemAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the toast is the only effect; itemList keeps whatever it held
                        // before.
                        Toast.makeText(VoiceLibDetailsActivity.this, "查询话术失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ADD_HUASHU_REQUEST_CODE && resultCode == RESULT_OK) {
            fetchTemplates(groupId);
        }
        if (requestCode == EDIT_HUASHU_REQUEST_CODE && resultCode == RESULT_OK) {
            // The edited title and content are copied into the matching item without a server
            // round trip. A missing keyId reads as -1. Only the first item whose id equals keyId
            // is updated before the loop stops; when none matches, the list and the screen stay as
            // they are.
            String keyName = data.getStringExtra("keyWordsName");
            String content = data.getStringExtra("replyContent");
            Long keyId = data.getLongExtra("keyId",-1);
            for (CTalkTemplate item: itemList) {
                if(item.getId().equals(keyId)) {
                    item.setTalkTitle(keyName);
                    item.setTalkContent(content);
                    itemAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }
}
