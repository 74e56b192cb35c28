/*
 * Shows the text auto-replies of one group and lets the user add replies or apply edits. The group
 * name and id arrive as intent extras. The name titles the toolbar and goes to the adapter and to
 * SmartReplyEditActivity, and the id selects what fetchReplies loads. fetchReplies queries up to
 * 100 text replies for the group on an IO thread, stamps each one with the group id and replaces
 * the contents of itemList, which the adapter shares. An add result reloads from the server, while
 * an edit result patches the keywords and content of the matching reply locally.
 */
package com.sydavo.live.smallai.ui.home;

import android.content.Context;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sydavo.live.smallai.R;
import com.sydavo.live.smallai.api.web.XiaoZhiApiDemo;
import com.sydavo.live.smallai.api.web.enums.CContentType;
import com.sydavo.live.smallai.api.web.meta.CAgentReply;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class SmartReplyDetailsActivity extends AppCompatActivity {
    /**
     * Add uses 1 and edit uses 1001, so onActivityResult can tell the two result paths apart.
     */
    private static final int ADD_REPLY_REQUEST_CODE = 1;
    public static final int EDIT_REPLY_REQUEST_CODE = 1001;
    private RecyclerView recyclerView;
    /**
     * Shared with itemAdapter by reference. It is only cleared and refilled, never reassigned.
     */
    private List<CAgentReply> itemList = new ArrayList<>();
    private Context context;
    private SmartReplyItemAdapter itemAdapter;

    /**
     * This -1 is overwritten in onCreate by the extra, which defaults to 0. Either value stops
     * fetchReplies from querying.
     */
    long groupId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_details);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        String groupName = getIntent().getStringExtra("groupName");
        // The add button listener reads this field when clicked, so the value read here is what it
        // forwards.
        groupId = getIntent().getLongExtra("groupId", 0);
        // 设置状态栏为沉浸式
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // 设置状态栏颜色为透明
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        // 找到Toolbar并设置为ActionBar
        Toolbar toolbar = findViewById(R.id.toolbar_auto_back_detail);
        toolbar.setTitle(""); // 可以清空这里的Title，仅使用我们自定义的Title TextView
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            // The custom title TextView gets the group name only when the support action bar
            // exists.
            TextView titleTextView = findViewById(R.id.toolbar__back_detail_title);
            titleTextView.setText(groupName);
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

        recyclerView = findViewById(R.id.recycler_view_smart_reply_item);
        context = this;
        itemAdapter = new SmartReplyItemAdapter(this, itemList, groupName);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(itemAdapter);
        Button addItem = findViewById(R.id.button_add_smart_reply_item);
        addItem.setText("创建自动回复");
        addItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 启动 SmartReplyEditActivity 并等待结果
                Intent addReplyIntent = new Intent(SmartReplyDetailsActivity.this, SmartReplyEditActivity.class);
                addReplyIntent.putExtra("groupName", groupName);
                // Both group extras are forwarded to SmartReplyEditActivity, including an id of 0
                // if the extra was missing here.
                addReplyIntent.putExtra("groupId", groupId);
                startActivityForResult(addReplyIntent, ADD_REPLY_REQUEST_CODE);
            }
        });

        // Initial load, which is skipped for ids <= 0, leaving the list empty.
        fetchReplies(groupId);

    }

    private void fetchReplies(long groupId) {
        // For example, a missing groupId extra yields 0, so no request is made and the list stays
        // empty.
        if (groupId <= 0) {
            return;
        }
        Observable.fromCallable(() -> {
                    // The null argument is passed as-is, the TEXT content type id limits the query
                    // to text replies, and at most 100 rows are requested.
                    return XiaoZhiApiDemo.getInstance(getApplicationContext())
                            .queryRepliers(groupId, null, CContentType.TEXT.getId(), 100);
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<List<CAgentReply>>() {
                    @Override
                    public void onNext(List<CAgentReply> replies) {
                        itemList.clear();
                        // Each reply is stamped with the queried group id before display, so every
                        // item in itemList carries the group it was loaded for.
                        replies.forEach(reply -> {
                            reply.setGroupId(groupId);

                        });
                        // The list is refilled in place after clearing, which keeps the adapter's
                        // reference valid. Errors leave the previous contents and show a toast.
                        itemList.addAll(replies);
                        itemAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(SmartReplyDetailsActivity.this, "查询智能回复失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == ADD_REPLY_REQUEST_CODE && resultCode == RESULT_OK) {
            fetchReplies(groupId);
        }
        if (requestCode == EDIT_REPLY_REQUEST_CODE && resultCode == RESULT_OK) {
            String newkeyWordsName = data.getStringExtra("keyWordsName");
            String newReplyContent = data.getStringExtra("replyContent");
            // -1 is the fallback when the extra is absent, so the loop then matches only a reply
            // whose id is -1.
            Long keyId = data.getLongExtra("keyId", -1);
            // Only the first reply with that id is updated. The adapter is refreshed only when a
            // match is found.
            for (CAgentReply replyItem : itemList) {
                if (replyItem.getId().equals(keyId)) {
                    replyItem.setKeyWords(newkeyWordsName);
                    replyItem.setReplyContent(newReplyContent);
                    itemAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }
}
