/*
 * Shows a scene's talk templates in a list the user can reorder by dragging, and lets the user
 * move on to the next setup step only when the list is not empty. onCreateView starts a background
 * query for the scene's live room and appends the room's templates to haushuList, which is also
 * handed to the adapter. Templates picked in AddHaushuActivity come back through onActivityResult
 * and are appended as well. The next button, wired in onViewCreated, writes "id:randomMark"
 * strings and the promotion strings found in the template contents into SharedViewModel, then
 * switches the host activity's buttons to the reply step. onDestroyView cancels the query and
 * detaches the adapter.
 */
package com.sydavo.live.smallai.ui.live;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sydavo.live.smallai.R;
import com.sydavo.live.smallai.api.web.XiaoZhiApiDemo;
import com.sydavo.live.smallai.api.web.meta.CLiveRoom;
import com.sydavo.live.smallai.api.web.meta.CTalkTemplate;
import com.sydavo.live.smallai.utils.PromotionValidator;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

public class DialogueFragment extends Fragment {

    private RecyclerView recyclerViewHaushu;
    private HuaShuViewAdapter adapter;
    private Button buttonAddHaushu;
    /**
     * Templates in display order. The add button sends their ids to AddHaushuActivity, and the
     * next button serializes them into SharedViewModel.
     */
    private List<CTalkTemplate> haushuList;
    private SharedViewModel sharedViewModel;
    /**
     * Matched in onActivityResult to recognise the result coming back from AddHaushuActivity.
     */
    private static final int REQUEST_CODE_ADD_HAUSHU = 1;

    /**
     * Holds at most one room: each query result clears the list and then adds the new room. It is
     * passed to the adapter.
     */
    private List<CLiveRoom> cLiveRoomList = new ArrayList<>();
    /**
     * Always 0. It is only passed to the adapter constructor.
     */
    private final int currentPosition = 0;
    private Set<Long> filterSet = new HashSet<>();
    /**
     * Kept so that onDestroyView can cancel a query that is still running.
     */
    private Disposable roomDisposable;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View dialogueView = inflater.inflate(R.layout.fragment_dialogue, container, false);
        // Looked up in the host activity's layout, not in the inflated fragment view, so
        // getActivity() must be non-null here.
        buttonAddHaushu = getActivity().findViewById(R.id.live_manager_haushu_add);
        recyclerViewHaushu = dialogueView.findViewById(R.id.live_manager_haushu_recycler_view);
        sharedViewModel = new ViewModelProvider(requireActivity()).get(SharedViewModel.class);
        int status = sharedViewModel.getStatus();
        // With status 1 the add button is hidden and the list moves up 15dp into the space it
        // used. The same status is passed to the adapter.
        if (status == 1) {
            buttonAddHaushu.setVisibility(View.GONE); // 隐藏按钮
            // 将 recyclerViewHaushu 往上移动15dp
            adjustRecyclerViewMarginTop(15); // 调整 margin
        }
        haushuList= new ArrayList<>();
        adapter = new HuaShuViewAdapter(getContext(), cLiveRoomList, haushuList, status, new com.sydavo.live.smallai.db.CTalkTemplateDao(getContext()), currentPosition);
        recyclerViewHaushu.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerViewHaushu.setAdapter(adapter);
        buttonAddHaushu.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), AddHaushuActivity.class);
            // Ids go out as strings. For example, templates with ids 7 and 9 become the extra
            // ["7", "9"].
            List<String> idList = haushuList.stream().map(CTalkTemplate::getId)
                    .map(String::valueOf).collect(Collectors.toList());
            intent.putStringArrayListExtra("haushuIdList",new ArrayList<>(idList));
            startActivityForResult(intent, REQUEST_CODE_ADD_HAUSHU);
        });
        // A null or non-positive scene id skips the query, so the list starts empty until
        // templates are added.
        Long sceneId = sharedViewModel.getSceneId();
        fetchLiveData(sceneId);
        // 设置拖动排序
        ItemTouchHelper.Callback callback = new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
            }

            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
                // Positions are read from the holders at move time. A long drag therefore arrives
                // as a chain of adjacent moves, for example 0→1, then 1→2.
                int fromPosition = viewHolder.getAdapterPosition();
                int toPosition = target.getAdapterPosition();
                adapter.swapItems(fromPosition, toPosition);
                return true;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
                // 不需要处理滑动
            }

            @Override
            public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                // Rebinds every row once after the drop, in addition to the per-step move
                // notifications.
                adapter.notifyDataSetChanged(); // 通知适配器数据更新
            }

            @Override
            public boolean isLongPressDragEnabled() {
                return true; // 启用长按拖动
            }

            @Override
            public boolean isItemViewSwipeEnabled() {
                return false; // 禁用滑动删除
            }
        };

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerViewHaushu);

        return dialogueView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The cast requires the host to be SceneManagementActivity; any other host throws
        // ClassCastException.
        SceneManagementActivity activity = (SceneManagementActivity) getActivity();
        if (activity != null){
            // 从父布局获取接下来的按钮
            View buttonAddHaushu = activity.findViewById(R.id.live_manager_haushu_add);
            View buttonAddResponse = activity.findViewById(R.id.live_manager_reply_add);
            buttonAddHaushu.setVisibility(View.VISIBLE); // 显示按钮
            buttonAddResponse.setVisibility(View.GONE); // 隐藏按钮

            // 控制侧栏的步骤按钮
            View  scene_button_manager_one = activity.findViewById(R.id.scene_button_manager_one);
            View  scene_button_manager_three = activity.findViewById(R.id.scene_button_manager_three);
            scene_button_manager_one.setVisibility(View.VISIBLE);
            scene_button_manager_three.setVisibility(View.GONE);

            // 直接获取特定的下一步按钮
            View nextButton = activity.findViewById(R.id.scene_next_button);
            nextButton.setOnClickListener(v -> {
                // The next step is blocked while no template has been loaded or added.
                if (haushuList == null || haushuList.isEmpty()) {
                    Toast.makeText(getContext(), "话术不能为空，请添加", Toast.LENGTH_SHORT).show();
                } else {
                    // 切换按钮可见性
                    buttonAddHaushu.setVisibility(View.GONE);
                    buttonAddResponse.setVisibility(View.VISIBLE);
                    scene_button_manager_one.setVisibility(View.GONE);
                    scene_button_manager_three.setVisibility(View.GONE);
                    
                    if (sharedViewModel.getStatus() == 1) {
                        View scene_next_button_reply = activity.findViewById(R.id.scene_next_button_reply);
                        scene_next_button_reply.setVisibility(View.GONE);
                    }
                    // 话术需要同步到数据保存中
                    List<String> haushuIdList = convertListToString(haushuList);
                    // 保存到共享视图模型中
                    sharedViewModel.setHaushuIdList(haushuIdList);

                    // A TreeSet, so promotion strings repeated across templates are stored once
                    // and come out sorted.
                    sharedViewModel.setAssistType(convertListToSet(haushuList));

                    //设置位置是第一个语音设置
                    sharedViewModel.setPosition(1);

                    // The voice list is refreshed only if the activity has already created its
                    // voice fragment.
                    if (activity.voiceActorFragment != null) {
                        // 刷新配音列表
                        activity.voiceActorFragment.updateVoiceActorList();
                    }
                    if (activity == null) {
                        Log.e("DialogueFragment", "Activity is null");
                    }

                }

            });
        }
    }

    /**
     * Sorts templates oldest first by createTime. Collections.sort is stable, so templates with
     * equal times keep their relative order.
     */
    public static Comparator<CTalkTemplate> comparable=new Comparator<CTalkTemplate>() {
        @Override
        public int compare(CTalkTemplate o1, CTalkTemplate o2) {

            return Long.compare(o1.getCreateTime(), o2.getCreateTime());
        }
    };

    /**
     * Joins the promotion strings that PromotionValidator extracts from each template's content.
     * An empty list gives an empty set, and a null list throws NullPointerException.
     */
    public static Set<String> convertListToSet(List<CTalkTemplate> list) {
        Set<String> promotionList = new TreeSet<>();
        for (int i = 0; i < list.size(); i++) {
            CTalkTemplate cTalkTemplate = list.get(i);
            promotionList.addAll(PromotionValidator.getPromotionString(cTalkTemplate.getTalkContent()));
        }
        return promotionList;
    }

    /**
     * Turns each template into "id:canRandomMark" in list order. For example, id 7 with mark 1
     * becomes "7:1", and an empty list gives an empty list.
     */
    public static List<String> convertListToString(List<CTalkTemplate> list) {
        List<String> talkTempIdList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            CTalkTemplate cTalkTemplate = list.get(i);
            StringBuffer buffer = new StringBuffer();
            buffer.append(cTalkTemplate.getId()).append(":").append(cTalkTemplate.getCanRandomMark());
            talkTempIdList.add(buffer.toString());
        }
        return talkTempIdList;
    }

    /**
     * Converts dp to px by multiplying by the screen density and truncating. For example, 15dp at
     * density 2.75 gives 41.25, stored as 41px. The cast requires the RecyclerView to sit in a
     * parent that uses margin layout params.
     */
    private void adjustRecyclerViewMarginTop(int dp) {
        // 将 dp 转换为 px
        final float density = getResources().getDisplayMetrics().density;
        final int marginTopInPx = (int) (dp * density);

        // 设置 RecyclerView 的 marginTop
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) recyclerViewHaushu.getLayoutParams();
        layoutParams.topMargin = marginTopInPx; // 设置顶部 margin
        recyclerViewHaushu.setLayoutParams(layoutParams);
    }

    /**
     * Queries the live room for the scene with scanning types 1 and 2 on the io scheduler, and
     * delivers the result on the main thread.
     */
    private void fetchLiveData(Long sceneId) {
        if(sceneId != null && sceneId > 0L) {
            List<Integer> scanningTypes = new ArrayList<>();
            scanningTypes.add(1);
            scanningTypes.add(2);
            roomDisposable = Observable.fromCallable(() -> {
                        return XiaoZhiApiDemo.getInstance(getContext()).queryOneLiveRoom(sceneId, scanningTypes);
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableObserver<CLiveRoom>() {
                        @Override
                        public void onNext(CLiveRoom cLiveRoom) {
                            // Clearing first keeps exactly one room in the list, the latest
                            // result.
                            cLiveRoomList.clear();                            
                            cLiveRoomList.add(cLiveRoom);
                            List<CTalkTemplate> ctkList = cLiveRoom.getTalkTemplateList();
                            if (ctkList != null && !ctkList.isEmpty()) {
                                // Templates are appended rather than replacing existing entries,
                                // so anything already in haushuList stays.
                                for (CTalkTemplate cTalkTemplate : ctkList) {
                                    haushuList.add(cTalkTemplate);
                                }
                                adapter.notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // On failure only a toast is shown, and the list keeps its current
                            // contents.
                            Toast.makeText(DialogueFragment.this.getActivity(), "查询直播信息失败，请稍后重试", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
            // Runs synchronously right after subscribing, before the query returns. The fetched
            // rows are refreshed later by onNext.
            recyclerViewHaushu.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        // Disposing before the view is torn down stops onNext from touching the adapter and the
        // list afterwards.
        if (roomDisposable != null) {
            roomDisposable.dispose();
            roomDisposable = null;
        }
        // Detaching the adapter releases its player.
        recyclerViewHaushu.setAdapter(null);
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_ADD_HAUSHU:
                Activity activity  = getActivity();
                // Only an OK result that carries a non-null "selectedItems" list changes anything.
                // getActivity() must be non-null here.
                if (resultCode == activity.RESULT_OK)  {
                    if (data != null) {
                        ArrayList<String> selectedItems = data.getStringArrayListExtra("selectedItems");
                        if (selectedItems != null) {
                            List<CTalkTemplate> ctkList = new ArrayList<>();
                            for (String item : selectedItems) {
                                CTalkTemplate template = new CTalkTemplate();
                                // Each item must be ">"-separated as
                                // group>title>id>createTime>content, e.g. "G>T>7>100>Hi". Fewer
                                // than five parts throws ArrayIndexOutOfBoundsException, a
                                // non-numeric id or time throws NumberFormatException, and
                                // any further ">" stays part of the content.
                                String[] split = item.split(">", 5);
                                template.setGroupName(split[0]);
                                template.setTalkTitle(split[1]);
                                template.setId(Long.parseLong(split[2]));
                                template.setCreateTime(Long.parseLong(split[3]));
                                template.setTalkContent(split[4]);
                                ctkList.add(template);
                            }
                            // Only the new batch is sorted by createTime, and it is appended after
                            // the existing entries. For example, existing [A(300)] plus new B(200)
                            // and C(100) gives [A, C, B]. Ids that are already present are not
                            // filtered, so they are added again.
                            Collections.sort(ctkList, comparable);

                            haushuList.addAll(ctkList);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
                break;
            default:
        }
    }

}
