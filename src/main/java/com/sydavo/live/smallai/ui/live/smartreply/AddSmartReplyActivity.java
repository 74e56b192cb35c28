/*
 * Lets the user pick text replies from one agent-reply group at a time and returns them to the
 * caller. fetchGroups fills the spinner, and each spinner selection calls fetchItemsForGroup. That
 * method replaces itemList with the group's replies, minus the ids passed in "autoResIdList", and
 * resets ItemAdapter's check flags. The confirm button returns the checked replies of the group
 * currently shown as "selectedItems" and "selectedItemIds", with RESULT_OK.
 */
package com.sydavo.live.smallai.ui.live.smartreply;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AddSmartReplyActivity extends AppCompatActivity {

    private SharedPreferencesManager instance;
    private Spinner spinnerGroups;
    private RecyclerView recyclerViewItems;
    private CustomGcGroupAdapter adapter;
    private List<CGroup> groupList = new ArrayList<>();
    /**
     * The same list object ItemAdapter renders; fetchItemsForGroup clears and refills it in place,
     * so it only ever holds the currently selected group's replies.
     */
    private List<CAgentReply> itemList = new ArrayList<>();
    private ItemAdapter itemAdapter;
    private Button buttonConfirm;
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * The in-flight reply request for the last selected group, kept so a newer selection can
     * cancel it.
     */
    private Disposable itemsDisposable;
    private ProgressBar progressBar;
    private List<String> selectedItems;

    private List<String> selectedItemIds;

    /**
     * Ids the caller already has; replies with these ids are left out of the list so they cannot
     * be picked again.
     */
    private Set<Long> hasSet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_haushu);

        // 设置仅支持竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        instance = SharedPreferencesManager.getInstance(this);
        XiaoZhiApiDemo.getInstance(this.getApplicationContext()).setToken(instance.getToken());

        buttonConfirm = findViewById(R.id.button_confirm);
        // The layout it shares with the other pickers keeps the group spinner and the reply list
        // hidden; this picker shows them in place of the expandable list.
        spinnerGroups = findViewById(R.id.spinner_auto_reply);
        recyclerViewItems = findViewById(R.id.recycler_view);
        spinnerGroups.setVisibility(View.VISIBLE);
        recyclerViewItems.setVisibility(View.VISIBLE);
        findViewById(R.id.expandableListView).setVisibility(View.GONE);
        selectedItems = new ArrayList<>();
        selectedItemIds = new ArrayList<>();

        ArrayList<String> autoResIdList = getIntent().getStringArrayListExtra("autoResIdList");

        hasSet = new HashSet<>();
        // A null or empty extra leaves hasSet empty, so nothing is filtered; a non-numeric entry
        // makes Long.valueOf throw.
        if (autoResIdList != null && autoResIdList.size() > 0) {
            autoResIdList.forEach(s -> {
                hasSet.add(Long.valueOf(s));
            });
        }

        adapter = new CustomGcGroupAdapter(this, groupList);
        spinnerGroups.setAdapter(adapter);

        recyclerViewItems.setLayoutManager(new LinearLayoutManager(this));
        itemAdapter = new ItemAdapter(itemList);
        recyclerViewItems.setAdapter(itemAdapter);

        spinnerGroups.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position indexes groupList, the list the spinner's adapter was built on.
                CGroup selectedGroup = groupList.get(position);
                fetchItemsForGroup(selectedGroup);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        progressBar = findViewById(R.id.progress_bar);
        buttonConfirm.setOnClickListener(v -> {

            selectedItems.clear();
            selectedItemIds.clear();
            // Checks made in another group are already gone, because switching groups rebuilt
            // itemList and its flags; only the group on screen contributes.
            for (int i = 0; i < itemList.size(); i++) {
                if (itemAdapter.isSelected(i)) {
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

        fetchGroups();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposes the group request and the current reply request, since both were added here.
        compositeDisposable.clear();
    }

    /**
     * Fills the spinner from one background query; a failure only shows a toast and leaves
     * groupList as it was.
     */
    private void fetchGroups() {
        compositeDisposable.add(
                Observable.fromCallable(() -> XiaoZhiApiDemo.getInstance(this.getApplicationContext()).queryGroups(GroupType.AgentRply.getType(), 100))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableObserver<List<CGroup>>() {
                            @Override
                            public void onNext(@NonNull List<CGroup> groups) {
                                groupList.clear();
                                groupList.addAll(groups);
                                adapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onError(@NonNull Throwable e) {
                                Toast.makeText(AddSmartReplyActivity.this, "查询分组失败，请稍后重试", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onComplete() {
                            }
                        })
        );
    }

    private void fetchItemsForGroup(CGroup group) {
        // CompositeDisposable.remove also disposes, so a slower reply from the previous group can
        // no longer overwrite the list for the new one.
        if (itemsDisposable != null) {
            compositeDisposable.remove(itemsDisposable);
        }
        compositeDisposable.add(itemsDisposable =
                Observable.fromCallable(() -> XiaoZhiApiDemo.getInstance(this.getApplicationContext()).queryRepliers(group.getId(), null, CContentType.TEXT.getId(), 100))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableObserver<List<CAgentReply>>() {
                            @Override
                            public void onNext(@NonNull List<CAgentReply> items) {
                                itemList.clear();
                                // 跳过已经添加过的回复
                                for (CAgentReply reply : items) {
                                    // Example: with hasSet {3} and replies 3 and 4 returned, only
                                    // reply 4 is shown.
                                    if (hasSet != null && hasSet.contains(reply.getId())) {
                                        continue;
                                    }
                                    itemList.add(reply);
                                }
                                // Must come after the refill and before the notify. The flags list
                                // has to match itemList's size before binding, or
                                // selected.get(position) would go out of range. This call also
                                // clears all earlier checks.
                                itemAdapter.updateSelectionList(itemList.size());
                                itemAdapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onError(@NonNull Throwable e) {
                                Toast.makeText(AddSmartReplyActivity.this, "查询智能回复失败，请稍后重试", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onComplete() {
                            }
                        })
        );
    }

    /**
     * Renders items as checkboxes labelled with each reply's keywords, keeping checked state in a
     * flag list indexed like items.
     */
    private static class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ViewHolder> {
        private List<CAgentReply> items;
        private List<Boolean> selected;

        public ItemAdapter(List<CAgentReply> items) {
            this.items = items;
            updateSelectionList(items.size());
        }

        /**
         * Replaces the flags with size false entries; callers pass the current item count after
         * items changes.
         */
        public void updateSelectionList(int size) {
            this.selected = new ArrayList<>(size);
            for (int i = 0; i < size; i++) {
                this.selected.add(false);
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_selectable, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Removed first so that setChecked below, on a recycled holder, does not write the new
            // value into the flag of the position the holder was bound to before.
            holder.checkBox.setOnCheckedChangeListener(null);
            holder.checkBox.setText(items.get(position).getKeyWords());
            holder.checkBox.setChecked(selected.get(position));
            // The lambda captures this bind's position, so a toggle updates exactly that row's
            // flag.
            holder.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> selected.set(position, isChecked));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Throws IndexOutOfBoundsException if position is past the last flag, so it relies on
         * updateSelectionList having matched the size of items.
         */
        public boolean isSelected(int position) {
            return selected.get(position);
        }

        static class ViewHolder extends RecyclerView.ViewHolder {
            CheckBox checkBox;

            ViewHolder(View itemView) {
                super(itemView);
                checkBox = itemView.findViewById(R.id.check_box);
            }
        }
    }
}
