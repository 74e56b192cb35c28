/*
 * Lets the user pick text replies from agent-reply groups and returns the picked ones to the
 * caller. onCreate gives a TreeResExpandableListAdapter the activity's groupList, childMap and
 * checkedStateMap, then calls fetchGroupsOptimize. That method fills those collections and
 * itemList on a background thread and refreshes the list on the main thread. Ids passed in the
 * "autoResIdList" extra start out checked. The confirm button walks itemList, keeps the entries
 * marked true in checkedStateMap, and finishes with RESULT_OK, carrying them as "selectedItems"
 * and "selectedItemIds" string lists.
 */
package com.sydavo.live.smallai.ui.live.smartreply;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.sydavo.live.smallai.R;
import com.sydavo.live.smallai.api.web.XiaoZhiApiDemo;
import com.sydavo.live.smallai.api.web.enums.CContentType;
import com.sydavo.live.smallai.api.web.enums.GroupType;
import com.sydavo.live.smallai.api.web.meta.CAgentReply;
import com.sydavo.live.smallai.api.web.meta.CGroup;
import com.sydavo.live.smallai.ui.live.CustomGcGroupAdapter;
import com.sydavo.live.smallai.utils.SharedPreferencesManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddSReplyActivity extends AppCompatActivity {

    private SharedPreferencesManager instance;
    private ExpandableListView expandableListView;
    private BaseExpandableListAdapter expandableListAdapter;
    private CustomGcGroupAdapter adapter;
    private List<CGroup> groupList = new ArrayList<>();
    /**
     * Flat list of every loaded reply, group after group, in the order the groups came back. The
     * confirm handler scans this list rather than childMap, so only replies held here can be
     * returned.
     */
    private List<CAgentReply> itemList = new ArrayList<>();
    private Button buttonConfirm;
    /**
     * Holds every request this screen starts, so onDestroy can dispose them together.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    private ProgressBar progressBar;
    /**
     * Rebuilt from scratch on each confirm click; each entry has the form groupName>keyWords>id.
     */
    private List<String> selectedItems;

    /**
     * Parallel to selectedItems: the same replies' ids as decimal strings, in the same order.
     */
    private List<String> selectedItemIds;

    // 分组名称到子条目列表的映射
    private Map<String, List<CAgentReply>> childMap = new HashMap<>();

    /**
     * Maps a reply id to its checked flag and is shared with the list adapter. It is seeded with
     * true for each id from the intent and read by the confirm handler, where a missing key counts
     * as unchecked.
     */
    private Map<Long, Boolean> checkedStateMap = new HashMap<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_haushu);

        // Set status bar color to transparent
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().setStatusBarColor(Color.TRANSPARENT);

        // Initialize Toolbar and set it as the action bar
        Toolbar toolbar = findViewById(R.id.toolbar_auto_back_detail);
        toolbar.setTitle(""); // Ensure no default title is shown
        setSupportActionBar(toolbar);

        // Retrieve the TextView from the custom title layout
        TextView titleTextView = findViewById(R.id.toolbar__back_detail_title);
        titleTextView.setText("添加自动回复");

        // Customize the Toolbar
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);

            setSupportActionBar(toolbar);
            // 设置返回按钮图标
            toolbar.setNavigationIcon(R.drawable.baseline_arrow_back_ios_new_24);

            // 处理返回按钮点击事件
            toolbar.setNavigationOnClickListener(view -> onBackPressed());
        }

        // 设置仅支持竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        instance = SharedPreferencesManager.getInstance(this);
        // Hands the stored token to the shared API instance before any request below is issued, so
        // the group and reply queries run with it.
        XiaoZhiApiDemo.getInstance(this.getApplicationContext()).setToken(instance.getToken());

        progressBar = findViewById(R.id.progress_bar);
        buttonConfirm = findViewById(R.id.button_confirm);
        selectedItems = new ArrayList<>();
        selectedItemIds = new ArrayList<>();

        expandableListView = findViewById(R.id.expandableListView);
        // The adapter receives the activity's own collection objects; the fetch code refills those
        // same objects and then calls notifyDataSetChanged.
        expandableListAdapter = new TreeResExpandableListAdapter(this, groupList, childMap, checkedStateMap);
        expandableListView.setAdapter(expandableListAdapter);

        expandableListView.setOnGroupExpandListener(groupPosition -> {
        });

        // 设置子项点击事件
        expandableListView.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {
            return true; // 返回true表示事件已经被消耗
        });

        // Null when the caller sends no preselection; fetchGroupsOptimize checks for that before
        // seeding.
        ArrayList<String> autoResIdList = getIntent().getStringArrayListExtra("autoResIdList");

        // Example: a checked reply in group "A" with keywords "hi" and id 5 adds "A>hi>5" to
        // selectedItems and "5" to selectedItemIds. If loading has not finished or has failed,
        // itemList is empty and the result is two empty lists, still sent with RESULT_OK.
        buttonConfirm.setOnClickListener(v -> {

            selectedItems.clear();
            selectedItemIds.clear();
            for (int i = 0; i < itemList.size(); i++) {
                CAgentReply item = itemList.get(i);
                // Preselected ids that no loaded reply carries are never visited here, so they are
                // left out of the result.
                Boolean isChecked = checkedStateMap.get(item.getId());
                if (isChecked != null && isChecked) {
                    selectedItems.add(itemList.get(i).getGroupName()+">"+itemList.get(i).getKeyWords()+">"+itemList.get(i).getId());
                    selectedItemIds.add(String.valueOf(itemList.get(i).getId()));
                }
            }
            Intent resultIntent = new Intent();
            resultIntent.putStringArrayListExtra("selectedItems", new ArrayList<>(selectedItems));
            resultIntent.putStringArrayListExtra("selectedItemIds", new ArrayList<>(selectedItemIds));
            setResult(RESULT_OK, resultIntent);
            finish();
        });

        fetchGroupsOptimize(autoResIdList);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposes pending requests so their callbacks do not touch this activity's views after it
        // is destroyed.
        compositeDisposable.clear();
    }

    /**
     * Loads everything in one background pass: the group list first, then each group's replies one
     * request at a time, so the UI is refreshed once with the full set. Any request that throws
     * ends the whole pass in onError. Groups already processed stay in childMap, but groupList and
     * itemList are left unchanged.
     */
    private void fetchGroupsOptimize(ArrayList<String> autoResIdList) {
        progressBar.setVisibility(View.VISIBLE);
        // Seeded before the request starts, so the first render already shows those replies
        // checked. An entry that is not a decimal long makes Long.valueOf throw here, inside
        // onCreate.
        if (autoResIdList != null && autoResIdList.size() > 0) {
            autoResIdList.forEach(s -> {
                checkedStateMap.put(Long.valueOf(s), true);
            });
        }
        compositeDisposable.add(
                Observable.fromCallable(() -> {
                            // 在后台依次拉取分组及各分组的话术，只保留有话术的分组
                            List<CGroup> groups = XiaoZhiApiDemo.getInstance(this.getApplicationContext())
                                    .queryGroups(GroupType.AgentRply.getType(), 100);
                            List<CGroup> nonEmptyGroups = new ArrayList<>();
                            List<CAgentReply> allItems = new ArrayList<>();
                            for (CGroup group : groups) {
                                List<CAgentReply> repliers = XiaoZhiApiDemo.getInstance(getApplicationContext())
                                        .queryRepliers(group.getId(), null, CContentType.TEXT.getId(), 200);
                                // Groups with no replies are dropped entirely. For example, groups
                                // A with 2 replies and B with 0 yield groupList [A] and an
                                // itemList holding A's two replies.
                                if (repliers.size() > 0) {
                                    nonEmptyGroups.add(group);
                                    List<CAgentReply> items = new ArrayList<>();
                                    for (CAgentReply reply : repliers) {
                                        items.add(reply);
                                        allItems.add(reply); // 添加到主列表中
                                    }
                                    childMap.put(group.getGroupName(), items); // 添加分组及其子项到映射中
                                }
                            }
                            // itemList is replaced only after every group has loaded, so a failure
                            // partway through leaves its previous contents.
                            itemList.clear();
                            itemList.addAll(allItems);
                            return nonEmptyGroups;
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableObserver<List<CGroup>>() {
                                           @Override
                                           public void onNext(@NonNull List<CGroup> groups) {
                                               groupList.clear();
                                               for (CGroup group : groups) {
                                                   groupList.add(group);
                                               }
                                               // 展开所有分组
                                               for (int i = 0; i < expandableListAdapter.getGroupCount(); i++) {
                                                   expandableListView.expandGroup(i);
                                               }
                                               expandableListAdapter.notifyDataSetChanged();
                                           }

                                           @Override
                                           public void onError(@NonNull Throwable e) {
                                               // The bar is hidden on this exit too, since
                                               // onComplete is not called after an error.
                                               progressBar.setVisibility(View.GONE);
                                               Toast.makeText(AddSReplyActivity.this, "查询分组失败，请稍后重试", Toast.LENGTH_SHORT).show();
                                           }

                                           @Override
                                           public void onComplete() {
                                               progressBar.setVisibility(View.GONE);
                                           }
                                       }
                        )
        );
    }

    /**
     * Variant of fetchGroupsOptimize that shows groups as soon as they arrive, including empty
     * ones, and starts one reply request per group through fetchItemsForGroup. Replies then land
     * in childMap and itemList in whatever order the requests finish, and the progress bar is not
     * touched.
     */
    private void fetchGroups(ArrayList<String> autoResIdList) {

        if (autoResIdList != null && autoResIdList.size() > 0) {
            autoResIdList.forEach(s -> {
                checkedStateMap.put(Long.valueOf(s), true);
            });
        }
        compositeDisposable.add(
                Observable.fromCallable(() -> XiaoZhiApiDemo.getInstance(this.getApplicationContext()).queryGroups(GroupType.AgentRply.getType(), 100))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableObserver<List<CGroup>>() {
                            @Override
                            public void onNext(@NonNull List<CGroup> groups) {
                                groupList.clear();
                                for (CGroup group : groups) {
                                    groupList.add(group);
                                    // Each call adds its own disposable to compositeDisposable, so
                                    // onDestroy also cancels these per-group requests.
                                    fetchItemsForGroup(group);
                                }
                                expandableListAdapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onError(@NonNull Throwable e) {
                                Toast.makeText(AddSReplyActivity.this, "查询分组失败，请稍后重试", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onComplete() {
                            }
                        })
        );
    }

    /**
     * Stores one group's replies under the group's name in childMap and appends them to itemList.
     * itemList is never cleared on this path, so calling it twice for a group lists those replies
     * twice in the confirm scan.
     */
    private void fetchItemsForGroup(CGroup group) {
        compositeDisposable.add(
                Observable.fromCallable(() -> XiaoZhiApiDemo.getInstance(this.getApplicationContext()).queryRepliers(group.getId(), null, CContentType.TEXT.getId(), 200))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableObserver<List<CAgentReply>>() {
                            @Override
                            public void onNext(@NonNull List<CAgentReply> items) {
                                // 创建一个列表来存储当前分组的子元素
                                List<CAgentReply> childItems = new ArrayList<>();

                                for (CAgentReply item : items) {
                                    // 将当前子元素添加到子元素列表中
                                    childItems.add(item);

                                    // 同时将子元素添加到 itemList 中
                                    itemList.add(item);
                                }

                                // 将分组名称和子元素列表存储在 childMap 中
                                childMap.put(group.getGroupName(), childItems);

                                expandableListAdapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onError(@NonNull Throwable e) {
                                // A failure affects only this group; the other groups' requests
                                // carry on, and childMap keeps whatever it held for this name.
                                Toast.makeText(AddSReplyActivity.this, "查询话术失败，请稍后重试", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onComplete() {
                            }
                        })
        );
    }

}
