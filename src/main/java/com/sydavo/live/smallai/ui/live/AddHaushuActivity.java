/*
 * Lets the user pick talk templates from every talk group and hands the choice back to the calling
 * activity as a result. On create it sets the API token, seeds check flags from the "haushuIdList"
 * extra and starts fetchGroupsOptimize. That method loads groups and their text templates on an IO
 * thread, fills childMap and itemList, then refills groupList on the main thread. The expandable
 * list is built from groupList, childMap and checkedStateMap. The confirm button walks itemList,
 * keeps the templates whose id is flagged true, and returns them as two parallel string lists.
 * Pending loads are disposed in onDestroy.
 */
package com.sydavo.live.smallai.ui.live;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.sydavo.live.smallai.R;
import com.sydavo.live.smallai.api.web.XiaoZhiApiDemo;
import com.sydavo.live.smallai.api.web.enums.CContentType;
import com.sydavo.live.smallai.api.web.enums.GroupType;
import com.sydavo.live.smallai.api.web.meta.CGroup;
import com.sydavo.live.smallai.api.web.meta.CTalkTemplate;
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

public class AddHaushuActivity extends AppCompatActivity {

    private ExpandableListView expandableListView;
    private BaseExpandableListAdapter expandableListAdapter;
    private CustomGcGroupAdapter adapter;
    /**
     * Groups shown as list headers; after fetchGroupsOptimize only groups with at least one
     * template end up here.
     */
    private List<CGroup> groupList = new ArrayList<>();
    /**
     * Flat list of every loaded template in group order; the confirm handler scans only this list,
     * so a template that is checked but not in it is not returned.
     */
    private List<CTalkTemplate> itemList = new ArrayList<>();
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    private SharedPreferencesManager instance;
    private Spinner spinnerGroups;
    private ProgressBar progressBar;
    private Button buttonConfirm;
    public static final String defaultDes = "选择分组下拉列表";
    private List<String> selectedItems;
    private List<String> selectedItemIds;

    /**
     * Templates per group keyed by group name, so two groups with the same name share one entry
     * and the later group's list replaces the earlier one.
     */
    private Map<String, List<CTalkTemplate>> childMap = new HashMap<>();
    /**
     * Check flag per template id; a missing entry and false both count as unchecked on confirm.
     */
    private Map<Long, Boolean> checkedStateMap = new HashMap<>();

    @SuppressLint("MissingInflatedId")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_haushu);
        // Layout-fullscreen plus a transparent status bar let the content draw behind the status
        // bar.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        Toolbar customBar = findViewById(R.id.toolbar_auto_back_detail);
        customBar.setTitle("");
        setSupportActionBar(customBar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            setSupportActionBar(customBar);
            customBar.setNavigationIcon(R.drawable.baseline_arrow_back_ios_new_24);
            // The back arrow behaves like the system back key, so the activity closes without
            // setting RESULT_OK.
            customBar.setNavigationOnClickListener(v -> onBackPressed());
        }
        //设置为竖屏显示
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        instance = SharedPreferencesManager.getInstance(this);
        // The saved token is pushed to the API singleton here, before fetchGroupsOptimize issues
        // any query.
        XiaoZhiApiDemo.getInstance(getApplicationContext()).setToken(instance.getToken());
        progressBar = findViewById(R.id.progress_bar);
        buttonConfirm = findViewById(R.id.button_confirm);
        selectedItems = new ArrayList<>();
        selectedItemIds = new ArrayList<>();
        expandableListView = findViewById(R.id.expandableListView);
        // The adapter receives the same list and map objects that the loaders and the confirm
        // handler work on.
        expandableListAdapter = new TreeExpandableListAdapter(this, groupList, childMap, checkedStateMap);
        expandableListView.setAdapter(expandableListAdapter);
        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // 当组展开时的回调
            }
        });
        // Returning true marks child clicks as handled, so the list does no default action for
        // them.
        expandableListView.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {
            // 子项点击的回调
            return true;
        });
        Intent intent = getIntent();
        // Ids of templates that should start checked; may be null when the caller sends no such
        // extra.
        ArrayList<String> haushuIdList = intent.getStringArrayListExtra("haushuIdList");
        // Both selection lists are rebuilt from scratch on every press, so earlier presses leave
        // nothing behind.
        buttonConfirm.setOnClickListener(v -> {
            selectedItems.clear();
            selectedItemIds.clear();
            for (int i = 0; i < itemList.size(); i++) {
                CTalkTemplate template = itemList.get(i);
                Boolean checkFlag = checkedStateMap.get(template.getId());
                if (null != checkFlag && checkFlag){
                    // Each entry joins five fields with '>' in the order group name, title, id,
                    // create time, content; for example group Greet, title Hi, id 42 gives
                    // "Greet>Hi>42>" followed by the time, another '>' and the content.
                    // selectedItemIds gets the same id at the same index.
                    selectedItems.add(template.getGroupName() + ">" + template.getTalkTitle() + ">" + template.getId() + ">" + template.getCreateTime() + ">" + template.getTalkContent()); // 添加选中项的内容
                    selectedItemIds.add(String.valueOf(template.getId()));
                }
            }
            Intent result = new Intent();
            // Fresh copies go into the Intent because the two fields are cleared and refilled on
            // the next press.
            result.putStringArrayListExtra("selectedItems", new ArrayList<>(selectedItems)); // 将选中项的内容添加到Intent中
            result.putStringArrayListExtra("selectedItemIds", new ArrayList<>(selectedItemIds)); // 将选中项的ID添加到Intent中
            setResult(RESULT_OK, result);
            finish(); // 关闭当前页面并返回结果
        });
        fetchGroupsOptimize(haushuIdList);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // clear() disposes every pending subscription, so no callback touches the views of a
        // destroyed activity; the container itself stays usable.
        compositeDisposable.clear();
    }

    /**
     * Loads all talk groups and their text templates in one background call and shows them only
     * once every query has finished.
     */
    private void fetchGroupsOptimize(ArrayList<String> haushuIdList){
        progressBar.setVisibility(View.VISIBLE);
        if(haushuIdList!=null && haushuIdList.size()>0){
            haushuIdList.forEach(id -> {
                // Each id must be a decimal long; otherwise Long.valueOf throws
                // NumberFormatException here on the main thread, before any loading starts.
                checkedStateMap.put(Long.valueOf(id), true);
            });
        }
        compositeDisposable.add(Observable.fromCallable(() -> {
            // Runs on the IO thread; an exception from this query or any template query goes to
            // onError and leaves groupList and itemList as they were.
            List<CGroup> groups = XiaoZhiApiDemo.getInstance(getApplicationContext()).queryGroups(GroupType.Talk.getType(), 100);
            List<CGroup> resultGroups = new ArrayList<>();
            List<CTalkTemplate> tmpItemList = new ArrayList<>();
            for (CGroup group : groups) {
                // Fetch items for this group
                List<CTalkTemplate> roomTalks = XiaoZhiApiDemo.getInstance(getApplicationContext()).queryTalkTemplates(group.getId(), null, CContentType.TEXT.getId(), 200);
                // Groups with no text templates are dropped, so they get no header and no childMap
                // entry.
                if(roomTalks.size() > 0) {
                    resultGroups.add(group);
                    List<CTalkTemplate> items = new ArrayList<>();
                    for (CTalkTemplate tmpItem : roomTalks) {
                        items.add(tmpItem);
                        tmpItemList.add(tmpItem);
                    }
                    childMap.put(group.getGroupName(), items);
                }
            }
            // itemList is replaced only after every group has been queried, in one clear-and-add
            // step.
            itemList.clear();
            itemList.addAll(tmpItemList);
            return resultGroups;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<List<CGroup>>() {
                    @Override
                    public void onNext(List<CGroup> groups) {
                        // Refilling in place keeps the list object the adapter was given.
                        groupList.clear();
                        for (CGroup group : groups) {
                            groupList.add(group);
                        }
                        // Automatically expand all groups
                        for (int i = 0; i < expandableListAdapter.getGroupCount(); i++) {
                            expandableListView.expandGroup(i);
                        }
                        expandableListAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Hides the progress bar on failure; onComplete does not run after
                        // onError.
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(AddHaushuActivity.this, "查询分组失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                        // fromCallable emits once and then completes, so this runs right after
                        // onNext and hides the progress bar.
                        progressBar.setVisibility(View.GONE);
                    }
                }));
    }

    /**
     * Loads only the group list. It seeds check flags the same way but fills neither childMap nor
     * itemList and leaves the progress bar alone.
     */
    private void fetchGroups(ArrayList<String> haushuIdList) {
        if(haushuIdList!=null && haushuIdList.size()>0){
            haushuIdList.forEach(id -> {
                checkedStateMap.put(Long.valueOf(id), true);
            });
        }
        compositeDisposable.add(Observable.fromCallable(() ->
                XiaoZhiApiDemo.getInstance(getApplicationContext()).
                        queryGroups(GroupType.Talk.getType(), 100)
        ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<List<CGroup>>() {
                    @Override
                    public void onNext(List<CGroup> groups) {
                        groupList.clear();
                        for (CGroup group : groups) {
                            groupList.add(group);
                            XiaoZhiApiDemo.getInstance(getApplicationContext()).queryTalkTemplates(group.getId(), null, CContentType.TEXT.getId(),200);
                        }
                        // Automatically expand all groups
                        for (int i = 0; i < expandableListAdapter.getGroupCount(); i++) {
                            expandableListView.expandGroup(i);
                        }
                        expandableListAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(AddHaushuActivity.this, "查询分组失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                }));
    }

    /**
     * Loads one group's text templates and stores them under the group's name. Each call appends
     * the templates to itemList again while the childMap entry is replaced, so repeating it for a
     * group repeats that group's items in itemList.
     */
    private void fetchItemsForGroup(final CGroup group) {
        compositeDisposable.add(Observable.fromCallable(() ->
                XiaoZhiApiDemo.getInstance(getApplicationContext()).queryTalkTemplates(group.getId(), null, CContentType.TEXT.getId(),200)
        ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<List<CTalkTemplate>>() {
                    @Override
                    public void onNext(List<CTalkTemplate> templates) {
                        List<CTalkTemplate> items = new ArrayList<>();
                        for (CTalkTemplate tmpItem : templates) {
                            items.add(tmpItem);
                            itemList.add(tmpItem);
                        }
                        childMap.put(group.getGroupName(), items);  // 将子项添加到Map中
                        expandableListAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(AddHaushuActivity.this, "查询话术失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }

}
