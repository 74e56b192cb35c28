/*
 * Shows a list of live rooms fetched from the web API, marks rooms with a vipType above 0 with
 * their local download progress read from the download database, and lets the user wipe that local
 * cache. onCreateView opens both DAOs and passes the saved token to the API singleton. It then
 * wires the list and the clear-cache button, starts the first room and config fetches, and starts
 * DownloadService. onResume fetches the rooms again. Every background job runs on the IO
 * scheduler, delivers its result on the main thread and is held in one CompositeDisposable, which
 * onDestroyView clears before closing the DAOs.
 */
package com.sydavo.live.smallai.ui.runlive;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sydavo.live.smallai.R;
import com.sydavo.live.smallai.api.web.XiaoZhiApiDemo;
import com.sydavo.live.smallai.api.web.meta.AppConfigInfoVo;
import com.sydavo.live.smallai.api.web.meta.CLiveRoom;
import com.sydavo.live.smallai.db.CTalkTemplateDao;
import com.sydavo.live.smallai.db.LiveDownloadDataDao;
import com.sydavo.live.smallai.db.meta.LiveDownloadData;
import com.sydavo.live.smallai.utils.SharedPreferencesManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class RunningLiveFragment extends Fragment {
    private RecyclerView recyclerView;
    private LiveDataAdapter adapter;
    private ProgressBar progressBar;
    /**
     * The same list instance is passed to LiveDataAdapter. Because the field is final,
     * fetchLiveData empties and refills it in place and then calls notifyDataSetChanged instead of
     * swapping in a new list.
     */
    private final List<CLiveRoom> liveDataList = new ArrayList<>();
    /**
     * Holds the clear-cache, room-list and config subscriptions so that onDestroyView can dispose
     * all of them in one call.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    private SharedPreferencesManager instance;
    /**
     * Opened in onCreateView and closed in onDestroyView. Both the clear-cache callable on the IO
     * thread and the room-list observer on the main thread use it in between.
     */
    private LiveDownloadDataDao liveDownloadDataDao;
    private CTalkTemplateDao cTalkTemplateDao;
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
// 这里的 this 是 Fragment，它所属的 Activity 是 getActivity()
        Window window = this.getActivity().getWindow();

// 1. 告诉系统，我们要自己管理 System Window 的内容，状态栏会浮动到内容上面
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        );

// 2. 设置状态栏为透明
        window.setStatusBarColor(Color.TRANSPARENT);

// 3. 设置状态栏的字体颜色为深色 (如果你的状态栏背景是浅色系)
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        );
        // Both DAOs are opened before the button listener is set and before the first fetch, so
        // any use below finds them open.
        liveDownloadDataDao = new LiveDownloadDataDao(this.getActivity());
        liveDownloadDataDao.open();
        cTalkTemplateDao = new CTalkTemplateDao(this.getActivity());
        cTalkTemplateDao.open();
        instance = SharedPreferencesManager.getInstance(this.getActivity());
        // The API singleton receives the stored token here, before fetchLiveData and
        // fetchConfigInfo send their first requests.
        XiaoZhiApiDemo.getInstance(getContext()).setToken(instance.getToken());
        View view = inflater.inflate(R.layout.fragment_running_live, container, false);

        recyclerView = view.findViewById(R.id.running_live_title);
        progressBar = view.findViewById(R.id.progress_bar);

        Button clearCacheButton = view.findViewById(R.id.clear_cache_button);
        // For each stored room id, this deletes the room's download records, the talk templates
        // linked to each record, and the room's folder under external files. It then reports how
        // many records were deleted.
        clearCacheButton.setOnClickListener(v -> {
            // --- 1. 显示等待动画 ---
            ProgressDialog progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage("正在清理缓存...");
            progressDialog.setCancelable(false);
            progressDialog.show();

            // --- 2. 将所有耗时操作异步执行 ---
            Disposable disposable = Observable.fromCallable(() -> {
                        // 这部分代码在后台（IO线程）执行

                        List<Long> roomIdsToDelete = liveDownloadDataDao.queryAllDistinctRoomIds();
                        int totalDeletedCount = 0;

                        if (roomIdsToDelete == null || roomIdsToDelete.isEmpty()) {
                            return 0; // 返回删除的记录数
                        }

                        for (Long roomId : roomIdsToDelete) {
                            // Null or non-positive ids are skipped, so no records and no folder
                            // are removed for them.
                            if (roomId == null || roomId <= 0) continue;

                            List<LiveDownloadData> recordsToDelete = liveDownloadDataDao.queryByRoomId(roomId);
                            if (recordsToDelete != null && !recordsToDelete.isEmpty()) {
                                for (LiveDownloadData record : recordsToDelete) {
                                    // The templates are removed first, keyed by the record's
                                    // version and live room id. The record itself is then removed
                                    // by its ukId. For example, three records whose deletes each
                                    // return 1 add 3 to the total.
                                    cTalkTemplateDao.deleteByVersionAndStatus(record.getVersion(), record.getLiveRoomId());
                                    totalDeletedCount += liveDownloadDataDao.delete(record.getUkId());
                                }
                            }


                            // A folder that fails to delete is only logged. The loop goes on to
                            // the next room, and the record count is still emitted.
                            try {
                                // getContext() is called on the IO thread and can be null once the
                                // fragment is detached. In that case the folder is left in place.
                                if (getContext() != null) {
                                    File rootDir = getContext().getExternalFilesDir(null);
                                    if (rootDir != null) {
                                        // The folder layout is <external
                                        // files>/running_live_room/<roomId>/. For example, room 42
                                        // maps to .../running_live_room/42/.
                                        String folderPath = rootDir.getAbsolutePath() + "/running_live_room/" + roomId + "/";
                                        File folderToDelete = new File(folderPath);
                                        if (folderToDelete.exists() && folderToDelete.isDirectory()) {
                                            deleteDirectory(folderToDelete);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                Log.e("CacheClearError", "Failed to delete directory for room ID: " + roomId, e);
                            }
                        }
                        return totalDeletedCount; // 返回删除的记录数
                    })
                    .subscribeOn(Schedulers.io()) // --- 3. 在子线程执行 ---
                    .observeOn(AndroidSchedulers.mainThread()) // --- 4. 在主线程接收结果 ---
                    .doOnDispose(() -> {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    })
                    .subscribeWith(new DisposableObserver<Integer>() {
                        @Override
                        public void onNext(Integer deletedCount) {
                            // 这部分代码在主线程执行
                            Log.d("CacheClear", "清理了 " + deletedCount + " 条数据库记录。");
                        }

                        @Override
                        public void onError(Throwable e) {
                            // --- 5. 错误处理 ---
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            // The Toast needs an attached context, so it is skipped once the
                            // fragment is no longer added.
                            if(isAdded()){
                                Toast.makeText(getContext(), "清理失败: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                            Log.e("CacheClearError", "An error occurred while clearing cache", e);
                        }

                        @Override
                        public void onComplete() {
                            // --- 6. 关闭等待动画 ---
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            // The list is refreshed only while the fragment is added, because
                            // fetchLiveData touches progressBar and the adapter.
                            if(isAdded()){
                                Toast.makeText(getContext(), "清理成功", Toast.LENGTH_SHORT).show();
                                // 清理成功后，刷新列表以更新UI
                                fetchLiveData();
                            }
                        }
                    });

            compositeDisposable.add(disposable);
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // onItemClick is handed to the adapter as the row click callback, and the preferences
        // manager goes with it.
        adapter = new LiveDataAdapter(getActivity(), liveDataList, this::onItemClick, instance);
        recyclerView.setAdapter(adapter);

        // This fetch fills the list the first time the view is created. onResume repeats it each
        // time the fragment resumes.
        fetchLiveData();
        fetchConfigInfo();
        // startService on a service that is already running delivers another start command to that
        // service rather than creating a second instance.
        Intent intent = new Intent(getActivity(), DownloadService.class);
        getActivity().startService(intent);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        fetchLiveData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // clear() disposes every pending subscription but leaves the composite usable. This
        // matters because onCreateView can run again for the same fragment and add new
        // subscriptions to it.
        compositeDisposable.clear();

        if (liveDownloadDataDao != null) {
            liveDownloadDataDao.close();
        }
        if (cTalkTemplateDao != null) {
            cTalkTemplateDao.close();
        }
    }

    /**
     * Queries the API with the fixed arguments shown and an empty id list. The rooms are sorted by
     * vipType, highest first. For rooms with a vipType above 0, downloadStatus and totalNum are
     * filled from local records before the list is shown.
     */
    private void fetchLiveData() {
        // The bar is shown at the start of every fetch and hidden in onError or onComplete.
        progressBar.setVisibility(View.VISIBLE);
        List<Integer> requestParams = new ArrayList<>();
        Disposable disposable = Observable.fromCallable(() ->
                        XiaoZhiApiDemo.getInstance(getContext()).queryLiveRooms(null, 3, null, 1000, requestParams)
                ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<List<CLiveRoom>>() {
                    @Override
                    public void onNext(List<CLiveRoom> newLiveRooms) {
                        // 确保Fragment还关联着Activity
                        if (!isAdded()) return;

                        // The old rooms are dropped only after new rooms arrive, so a failed fetch
                        // leaves the previous list on screen.
                        liveDataList.clear();

                        // 1. 先使用API提供的 vipType 对所有房间进行降序排序 (最高vip的在最前面)
                        newLiveRooms.sort(Comparator.comparingInt(CLiveRoom::getVipType).reversed());

                        // 2. 遍历列表，对 vipType > 0 且当前版本未下载完成的项，取已下载最多的记录作为 downloadStatus
                        for (CLiveRoom room : newLiveRooms) {
                            // Rooms with vipType 0 or less are added unchanged, without any
                            // database lookup.
                            if (room.getVipType() > 0) {
                                // A non-empty result for this room id and version leaves the
                                // room's fields exactly as the API returned them.
                                List<LiveDownloadData> downloadedData = liveDownloadDataDao.queryByRoomIdAndStatus(room.getId(), room.getVersion());
                                if(downloadedData!=null && !downloadedData.isEmpty()){
                                    //该 VIP 已经下载好了
                                }else{
                                    // 当前版本尚未下载完成
                                    List<LiveDownloadData> liveDownloadData = liveDownloadDataDao.queryByRoomIdAndNotDownLoadStatus(room.getId(), room.getVersion());
                                    // With no partial records either, downloadStatus is set to 0.
                                    if (liveDownloadData == null || liveDownloadData.isEmpty()) {
                                        // 还没下载
                                        room.setDownloadStatus(0);// 未下载
                                    } else {
                                        // 已经下载了部分数据
                                        // 取已下载语音最多的记录
                                        liveDownloadData.sort(Comparator.comparingInt(LiveDownloadData::getVoiceSize).reversed());
                                        // 提取当前的下载状态
                                        LiveDownloadData downloadData = liveDownloadData.get(0);

                                        room.setDownloadStatus(downloadData.getVoiceSize());
                                        room.setTotalNum(downloadData.getTalkTemplateSize());
                                    }
                                }
                            }
                            liveDataList.add(room);
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // onError is not followed by onComplete, so the bar is hidden here too.
                        if (isAdded()) {
                            progressBar.setVisibility(View.GONE);
                            Toast.makeText(getActivity(), "查询直播列表失败，请稍后重试", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (isAdded()) {
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                });
        compositeDisposable.add(disposable);
    }

    /**
     * Fetches the app config entries and saves the value of the entry whose key equals the
     * user_go_exployer_music string into SharedPreferences under that same key. Other keys are
     * ignored, and a null value leaves any stored value unchanged.
     */
    private void fetchConfigInfo() {
        Disposable disposable = Observable.fromCallable(() ->
                        XiaoZhiApiDemo.getInstance(getContext()).queryConfigInfo()
                ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<List<AppConfigInfoVo>>() {
                    @Override
                    public void onNext(List<AppConfigInfoVo> appConfigInfoVos) {
                        if (!isAdded()) return;
                        if (appConfigInfoVos != null && !appConfigInfoVos.isEmpty()) {
                            for (AppConfigInfoVo appConfigInfoVo : appConfigInfoVos) {
                                if (appConfigInfoVo.getKey().equals(getString(R.string.user_go_exployer_music))) {
                                    if (appConfigInfoVo.getValue() != null) {
                                        instance.saveData(getString(R.string.user_go_exployer_music), appConfigInfoVo.getValue());
                                    }
                                }
                            }

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A config failure is only logged. No message is shown and no stored value
                        // changes.
                        Log.e("RunningLiveFragment", "Failed to fetch config info", e);
                    }

                    @Override
                    public void onComplete() {
                        // 任务完成
                    }
                });

        compositeDisposable.add(disposable);
    }

    private void onItemClick(CLiveRoom cLiveRoom) {

    }

    /**
     * Deletes depth-first: children go before their parent, because File.delete fails on a
     * non-empty directory. The first failure stops the walk and returns false, leaving the entries
     * not yet reached. A plain file goes straight to delete. When listFiles returns null, the
     * directory is treated as having no children.
     */
    private boolean deleteDirectory(File dir) {
        if (dir.isDirectory()) {
            File[] children = dir.listFiles();
            if (children != null) {
                for (File child : children) {
                    boolean success = deleteDirectory(child);
                    if (!success) {
                        return false;
                    }
                }
            }
        }
        return dir.delete();
    }

}
