/*
 * Runs the voice-assignment step of a scene editor: one anchor voice plus one row per assistant
 * type, with all state kept in the activity-scoped SharedViewModel. Rows are Kv objects rebuilt
 * from the view model's assist-type set and voice map, both when the view is created and in
 * updateVoiceActorList. The add button opens VoiceActorDialogActivity. Its result either fills one
 * row (recycle_code >= 0) or sets the anchor voice, and then warns about repeated voices. Submit
 * checks that every voice is set, sends the room edit on an IO thread, and on success reopens
 * LiveRoomListActivity and closes the host.
 */
package com.sydavo.live.smallai.ui.live;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sydavo.live.smallai.R;
import com.sydavo.live.smallai.api.web.XiaoZhiApiDemo;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The host activity must be a SceneManagementActivity, because onCreateView casts getActivity() to
 * it and reads the host's own buttons and cards.
 */
public class VoiceActorFragment extends Fragment {
    private SharedViewModel sharedViewModel;
    private VoiceActorAdapter voiceActorAdapter;
    /**
     * This is the same list instance the adapter was built with, so updateVoiceActorList clears
     * and refills it in place instead of replacing it; onActivityResult treats recycle_code as an
     * index into it.
     */
    private List<VoiceActorAdapter.Kv> voiceActorList;
    private RecyclerView voiceActorRecyclerView;
    private  Button buttonAdd;

    private TextView currentVoiceActor;

    /**
     * Holds the submit request so that onDestroyView can drop its callbacks before the view goes
     * away.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    // 选择配音的请求码
    public static final int REQUEST_CODE_ADD_HAUSHU = 1;





    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_live_manager_voice_actor, container, false);
        // Scoped to the activity, so values set by other steps of the same host (assist types,
        // voice map, scene id) are visible here.
        sharedViewModel = new ViewModelProvider(requireActivity()).get(SharedViewModel.class);

        currentVoiceActor =  view.findViewById(R.id.live_manager_current_voice_actor);





        voiceActorList = new ArrayList<>();
        Set<String> assistType =sharedViewModel.getAssistType();

        Map<String, VoiceActorAdapter.Kv> voiceActorMap =sharedViewModel.getVoiceMap();
        // Each assist type becomes a row; when the voice map holds an entry for that type, its key
        // and value are copied. For example, types {"1","2"} with a map entry only for "1" give
        // row "2" a null value, which later blocks submit.
        if (assistType != null && assistType.size()>0) {
            // 遍历配音列表
            for (String item : assistType) {
                VoiceActorAdapter.Kv kv =new VoiceActorAdapter.Kv(item);
                // 赋值
                VoiceActorAdapter.Kv value = voiceActorMap.get(item);
                if (value != null) {
                    kv.setKey(value.getKey());
                    kv.setValue(value.getValue());
                }
                // 添加到新列表中
                voiceActorList.add(kv);

            }
        }


        // 设置RecyclerView
        voiceActorRecyclerView = view.findViewById(R.id.live_manager_voice_actor_list);
        voiceActorRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        voiceActorAdapter = new VoiceActorAdapter(getContext(), voiceActorList, new VoiceActorAdapter.OnVoiceActorModifyListener() {
            @Override
            public void onModifyClick(int position) {
                // 处理修改按钮点击事件
                Toast.makeText(getContext(), "修改 " +voiceActorList.get(position), Toast.LENGTH_SHORT).show();
            }
        }, 0);
        voiceActorRecyclerView.setAdapter(voiceActorAdapter);

        buttonAdd = view.findViewById(R.id.live_manager_voice_actor_add);


        //页面元素声明，生命周期结合
        Button preButton;
        Button submitButton;

        View view1 = null;
        View view3 = null;

        // A host of any other type makes this cast throw; a null host skips all button wiring
        // below.
        SceneManagementActivity activity =   (SceneManagementActivity) getActivity();

        if (activity != null) {
            // 获取视图控件

            view1 = activity.findViewById(R.id.scene_button_manager_one);
            view3 = activity.findViewById(R.id.scene_button_manager_three);

            // 获取按钮

            preButton = activity.findViewById(R.id.scene_pre_button_voice);
            // 设置按钮的点击事件
            submitButton = activity.findViewById(R.id.scene_submit_button);
            final View finalView1 = view1;
            final View finalView3 = view3;
            // The previous-step action only hides the host's first and third cards; it does not
            // change any view-model state.
            preButton.setOnClickListener(v -> { // 在这里实现上一步按钮的逻辑
                if (activity != null) {
                    finalView1.setVisibility(View.GONE); // 隐藏这部分代码所在的卡片布局
                    finalView3.setVisibility(View.GONE);
                }
            });

            submitButton.setOnClickListener(
                    v -> {
                        // 在这里实现提交按钮的逻辑

                        // 获取主播id
                        Long zhubo =sharedViewModel.getVoiceActorId();
                        // Null and 0 both count as no anchor voice; 0 is also what
                        // onActivityResult stores when the dialog returns no "selectedItemId".
                        if (zhubo ==null || zhubo==0){
                            Toast.makeText(getContext(), "主播配音不能为空，请添加", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // Maps each row's type to its voice id, e.g. {"1"→12, "2"→15}. The first
                        // row with a null value aborts the submit with a toast naming that row;
                        // types come from a Set, so no key is written twice.
                        Map<String, Long> haushuparamsMap = new HashMap<>();
                        for (VoiceActorAdapter.Kv kv : voiceActorList) {
                            if (kv.getValue() == null) {
                                Toast.makeText(getContext(), "助播" + kv.getNum() + " 配音不能为空，请添加", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            haushuparamsMap.put(kv.getNum(), kv.getValue());
                        }
                        List<String> appliIds = sharedViewModel.getAutoResIdList();
                        List<String> haushuIdList = sharedViewModel.getHaushuIdList();

                        Long sceneId = sharedViewModel.getSceneId();
                        String liveRoomName = sharedViewModel.getLiveName();
                        // 提交资源ID
                        String haushuIds = String.join(",", haushuIdList);
                        String appIdsStr = null; // 默认值为null
                        if (appliIds != null && !appliIds.isEmpty()) {
                            appIdsStr = String.join(",", appliIds);
                        }
                        // The lambda below needs an effectively final copy of the conditionally
                        // assigned string.
                        String finalAppIdsStr = appIdsStr;

                        // fromCallable runs the blocking API call on the IO scheduler and delivers
                        // the result on the main thread; an exception thrown inside it is passed
                        // to onError.
                        disposables.add(Observable.fromCallable(
                                        () -> {
                                            try {
                                                // 执行网络请求操作
                                                XiaoZhiApiDemo apiDemo = XiaoZhiApiDemo.getInstance(getContext());
                                                return apiDemo.editorLiveRoom(sceneId, liveRoomName, haushuIds,zhubo, finalAppIdsStr, haushuparamsMap);
                                            } catch (Exception e) {
                                                throw e;
                                            }
                                        }
                                ).subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeWith(new DisposableObserver<Boolean>() {
                                    @Override
                                    public void onNext(Boolean result) {
                                        // Navigation happens for any Boolean emitted; the value
                                        // itself is not examined.
                                        Intent intent =new Intent(getActivity(), LiveRoomListActivity.class);
                                        // 在这里启动主视图
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                        getActivity().finish();

                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        Toast.makeText(getContext(), "提交失败，请稍后重试", Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onComplete() {
                                    }
                                }));
                    }
            );


        }

            // The label and button text reflect whether an anchor voice was already chosen earlier
            // in the flow.
            if (sharedViewModel.getVoiceActorTitle()!= null){
                currentVoiceActor.setText("主播："+sharedViewModel.getVoiceActorTitle());

                buttonAdd.setText("修改");

            } else {
                currentVoiceActor.setText("主播：未选择");
                buttonAdd.setText("选择");

            }


        // 设置添加按钮点击事件
        buttonAdd.setOnClickListener(v -> {
            // Starting from the fragment routes the result to this fragment's onActivityResult
            // with REQUEST_CODE_ADD_HAUSHU.
            Intent intent = new Intent(activity, VoiceActorDialogActivity.class);
            startActivityForResult(intent,REQUEST_CODE_ADD_HAUSHU );
        });

        return view;
    }


    @Override
    public void onDestroyView() {
        // clear() disposes a pending submit but leaves the container usable, so a recreated view
        // can add to it again.
        disposables.clear();
        super.onDestroyView();
    }

    /**
     * 更新助播配音列表
     */
    public void updateVoiceActorList() {
        // Does nothing before onCreateView has created the list; otherwise it rebuilds the rows
        // exactly as onCreateView does and refreshes the adapter.
        if (voiceActorList != null) {
            // 清空现有列表
            voiceActorList.clear();
            Set<String> assistType =sharedViewModel.getAssistType();

            Map<String, VoiceActorAdapter.Kv> voiceActorMap =sharedViewModel.getVoiceMap();
            if (assistType != null && assistType.size()>0) {
                // 遍历配音列表
                for (String item : assistType) {
                    VoiceActorAdapter.Kv kv =new VoiceActorAdapter.Kv(item);
                    // 赋值
                    VoiceActorAdapter.Kv value = voiceActorMap.get(item);
                    if (value != null) {
                        kv.setKey(value.getKey());
                        kv.setValue(value.getValue());
                    }
                    // 添加到新列表中
                    voiceActorList.add(kv);

                }
            }
            // 通知适配器刷新数据
            voiceActorAdapter.notifyDataSetChanged();
        }
    }




    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_ADD_HAUSHU) {
            Activity activity = getActivity(); // 获取当前片段所在的Activity
            if (resultCode == Activity.RESULT_OK && data != null) {
                String selectedItems = data.getStringExtra("selectedItems");
                // Falls back to 0, which the submit check treats as no voice.
                long selectedItemId = data.getLongExtra("selectedItemId",0);

                int recycleCode = data.getIntExtra("recycle_code", -1);



                // A non-negative recycle_code is a row index; the default -1 means the anchor was
                // chosen.
                if (recycleCode >=0){

                    // 重复值判断

                    voiceActorList.get(recycleCode).setKey(selectedItems);
                    voiceActorList.get(recycleCode).setValue(selectedItemId);
                    // The row object itself is written back into the voice map under its type, so
                    // a later rebuild keeps this choice.
                    sharedViewModel.getVoiceMap().put(voiceActorList.get(recycleCode).getNum(), voiceActorList.get(recycleCode));

                    voiceActorAdapter.notifyDataSetChanged();

                    if (voiceActorList !=null && voiceActorList.size()>0){

                        // The set is seeded with the anchor id, and the rows are scanned in order;
                        // only the first repeated id is reported. Anchor 5 with rows [7,5] gives
                        // the anchor message, while anchor 5 with rows [7,7] gives the assistant
                        // message.
                        Set<Long> uniqueNumbers = new HashSet<>();//记录已出现的声音ID
                        //主播的配音也参与比较
                        if (sharedViewModel.getVoiceActorId()!=null ){

                            uniqueNumbers.add(sharedViewModel.getVoiceActorId());

                        }
                        for (int i = 0; i < voiceActorList.size(); i++) {
                            VoiceActorAdapter.Kv kv = voiceActorList.get(i);

                            // 检查 kv 的 value 是否为 null 或者是否重复
                            if (kv.getValue() != null) {

                                if (uniqueNumbers.contains(kv.getValue())) {

                                    // Decides whether the repeat matches the anchor or only
                                    // another row.
                                    if (sharedViewModel.getVoiceActorId()!=null && sharedViewModel.getVoiceActorId().longValue()==kv.getValue().longValue()){
                                        Toast.makeText(getContext(), "提示：当前助播和主播声音相同，不易区分哦", Toast.LENGTH_LONG).show();
                                    }else {
                                        Toast.makeText(getContext(), "提示：当前存在相同助播声音，不易区分哦", Toast.LENGTH_LONG).show();

                                    }

                                    break;
                                }
                                uniqueNumbers.add(kv.getValue());

                            }
                        }
                    }

                }else{
                    // 点击了中间bt 修改或选择
                    // text修改
                    if (selectedItems != null){
                        // The label changes only when a name came back, but the id below is stored
                        // either way.
                        currentVoiceActor.setText("主播："+selectedItems);

                        buttonAdd.setText("修改");
                    }

                    sharedViewModel.setVoiceActorId(selectedItemId);


                    if (voiceActorList !=null && voiceActorList.size()>0){

                        Set<Long> uniqueNumbers = new HashSet<>();//记录已出现的声音ID

                        // Only a row equal to the new anchor id triggers the warning. Anchor 4
                        // with rows [4,9] warns, while rows [9,9] pass silently here.
                        uniqueNumbers.add(selectedItemId);
                        for (int i = 0; i < voiceActorList.size(); i++) {
                            VoiceActorAdapter.Kv kv = voiceActorList.get(i);

                            // 检查 kv 的 value 是否与主播声音相同
                            if (kv.getValue() != null) {

                                if (uniqueNumbers.contains(kv.getValue()) && selectedItemId==kv.getValue().longValue()) {
                                    Toast.makeText(getContext(), "提示：不建议主播和助播声音相同，不易区分哦", Toast.LENGTH_LONG).show();

                                    break;
                                }
                                uniqueNumbers.add(kv.getValue());

                            }
                        }
                    }



                }




            }

        }


    }


}
