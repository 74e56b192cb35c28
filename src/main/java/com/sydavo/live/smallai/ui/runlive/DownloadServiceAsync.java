/*
 * Polls on a repeating handler tick for the room id given in the start intent. Each poll reads
 * local download records, asks the server through XiaoZhiApiDemo for live rooms and their AI
 * talk-template versions, starts downloads for each room, and records progress in
 * LiveDownloadDataDao. A version counts as downloaded once its folder holds as many files as its
 * templates have voice URLs. At that point its templates are written to CTalkTemplateDao.
 * isRunning allows one poller per process, and isFetching skips ticks while a poll is still
 * working.
 */
package com.sydavo.live.smallai.ui.runlive;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.sydavo.live.smallai.api.web.XiaoZhiApiDemo;
import com.sydavo.live.smallai.api.web.meta.AiRtTalkTemplateVo;
import com.sydavo.live.smallai.api.web.meta.CLiveRoom;
import com.sydavo.live.smallai.api.web.meta.CTalkTemplate;
import com.sydavo.live.smallai.api.web.meta.CTalkTemplatePo;
import com.sydavo.live.smallai.db.CTalkTemplateDao;
import com.sydavo.live.smallai.db.LiveDownloadDataDao;
import com.sydavo.live.smallai.db.meta.LiveDownloadData;
import com.sydavo.live.smallai.utils.DateUtils;
import com.sydavo.live.smallai.utils.DownloadSoundsUtilCy;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class DownloadServiceAsync extends Service {
    public static final String TAG = "DownloadServiceAsync_AI";
    /**
     * Binding returns this service instance directly through LocalBinder, for clients in the same
     * process.
     */
    private final IBinder binder = new LocalBinder();
    private static final long INTERVAL = 10000; // 10秒间隔
    /**
     * The flag is static, so the guard spans service instances in the process. A second start
     * command while running only updates roomId and returns START_NOT_STICKY.
     */
    private static final AtomicBoolean isRunning = new AtomicBoolean(false);
    /**
     * The no-argument Handler uses the looper of the thread that constructs the service, so each
     * tick starts there and hands the heavy work to the io scheduler.
     */
    private final Handler handler = new Handler();
    private Runnable runnable;

    /**
     * Set at the start of a poll and cleared only in onError or onComplete, so overlapping ticks
     * are skipped rather than queued.
     */
    private final AtomicBoolean isFetching = new AtomicBoolean(false);

    private LiveDownloadDataDao liveDownloadDataDao;

    private CTalkTemplateDao cTalkTemplateDao;

    private boolean isAiRt = false;

    private long roomId;


    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public class LocalBinder extends Binder {
        public DownloadServiceAsync getService() {
            return DownloadServiceAsync.this;
        }
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        if (intent == null) {
            stopSelf();
            return START_NOT_STICKY;
        }

        // 如果服务被系统杀死后重新创建，可以在这里处理
        if (intent != null) {
            // 重新从 Intent 中获取所需的 Bundle 数据
            roomId = intent.getLongExtra("roomId", -1);
        }


        // compareAndSet ensures the DAO setup and the first post happen once, even when start
        // commands arrive back to back.
        if (isRunning.compareAndSet(false, true)) {
            Log.i(TAG, "Starting background execution");
            Context applicationContext = getApplicationContext();
            liveDownloadDataDao = new LiveDownloadDataDao(applicationContext);
            liveDownloadDataDao.open();

            cTalkTemplateDao = new CTalkTemplateDao(applicationContext);
            cTalkTemplateDao.open();

            runnable = new Runnable() {
                @Override
                public void run() {
                     fetchAiLiveData();
                    // 安排下一次执行
                    handler.postDelayed(this, INTERVAL);
                }
            };
            // The first poll runs immediately. Each run then reschedules itself INTERVAL after it
            // returns, and a run returns as soon as the fetch is handed to the io scheduler.
            handler.post(runnable);

            // START_STICKY asks the system to restart the service if its process is killed.
            return START_STICKY;
        } else {
            Log.i(TAG, "Service is already running");
            return START_NOT_STICKY;
        }
    }

    private void fetchAiLiveData() {
        if (!isFetching.compareAndSet(false, true)) {
            Log.d(TAG, "fetchAiLiveData previous poll still running");
            return;
        }
        // One timestamp per poll is shared by the download calls and the records inserted, so a
        // poll's new folders and records use the same base path.
        String nowTime = DateUtils.geNowTime();

        List<Integer> typeList = new ArrayList<>();
        typeList.add(2);

        Observable.fromCallable(() -> {

                    // Matching records are grouped by room into version lists and sent with the
                    // query. For example, records for room 7 with versions "a" and "b" become {7:
                    // ["a","b"]}.
                    List<LiveDownloadData> allCByDownloadStatus = liveDownloadDataDao.queryByDownloadStatusOrStatus(1, 0);
                    Map<Long, List<String>> map = getLongListMap(allCByDownloadStatus);

                    List<CLiveRoom> cLiveRooms = XiaoZhiApiDemo.getInstance(getApplicationContext()).queryLiveRoomsAiWithNum(null, roomId, 3, null, 1000,
                            typeList, map, 5 );

                    for (CLiveRoom cLiveRoom : cLiveRooms) {

                        //下载ai数据
                        List<AiRtTalkTemplateVo> aiRtTalkTemplateList = cLiveRoom.getAiRtTalkTemplateList();
                        Set<String> notStartContinueList = new HashSet<>();
                        if (aiRtTalkTemplateList != null && aiRtTalkTemplateList.size() > 0) {
                            Log.d(TAG, "fetchAiLiveData : " + aiRtTalkTemplateList.size());
                            for (int i = 0; i < aiRtTalkTemplateList.size(); i++) {
                                AiRtTalkTemplateVo aiRtTalkTemplateVo = aiRtTalkTemplateList.get(i);
                                //遍历所有话术模板 找出已下载完成的版本
                                String ukId = cLiveRoom.getId() + "_" + aiRtTalkTemplateVo.getVersion();

                                LiveDownloadData liveDownloadData = liveDownloadDataDao.queryByUkId(ukId);
                                // Versions whose record already has downloadStatus 1 are collected
                                // and passed to the downloader in notStartContinueList.
                                if (liveDownloadData != null && liveDownloadData.getDownloadStatus() == 1) {
                                    notStartContinueList.add(aiRtTalkTemplateVo.getVersion());
                                }


                            }

                            DownloadSoundsUtilCy.downLoadDataAiHuaShu(cLiveRoom, getApplicationContext()
                                    , nowTime, 5, notStartContinueList);// 下载话术数据
                        }

                    }
                    // Runs after the download calls for every room, still on the io thread. The
                    // folder file counts are taken at this moment.
                    updateAndInsertData(cLiveRooms, nowTime);
                    return cLiveRooms;
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<List<CLiveRoom>>() {
                    @Override
                    public void onNext(List<CLiveRoom> cLiveRooms) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        isFetching.set(false);
                        Log.e(TAG, "Data fetched error fetchAiLiveData ", e);
                    }

                    @Override
                    public void onComplete() {
                        isFetching.set(false);
                    }
                });

    }

    /**
     * Compares each version's expected voice count with the files in its folder. A record is
     * inserted the first time a version is seen; later only records still at downloadStatus 0 are
     * updated, and records at status 1 are left alone.
     */
    private void updateAndInsertData(List<CLiveRoom> cLiveRooms, String nowTime) {
        for (int i = 0; i < cLiveRooms.size(); i++) {
            CLiveRoom cLiveRoom = cLiveRooms.get(i);

            // New records use this poll's time for their base path. Existing ones rebuild the path
            // from their stored downloadTime, so they keep pointing at the folder they started in.
            String basePath = DownloadSoundsUtilCy.buildAiBasePath(cLiveRoom, getApplicationContext(), nowTime);

            List<AiRtTalkTemplateVo> aiRtTalkTemplateList = cLiveRoom.getAiRtTalkTemplateList();
            if (aiRtTalkTemplateList == null) {
                continue;
            }
            for (int j = 0; j < aiRtTalkTemplateList.size(); j++) {
                AiRtTalkTemplateVo aiRtTalkTemplateVo = aiRtTalkTemplateList.get(j);
                String ukId = cLiveRoom.getId() + "_" + aiRtTalkTemplateVo.getVersion();
                LiveDownloadData liveDownloadData = liveDownloadDataDao.queryByUkId(ukId);
                if (liveDownloadData == null) { //插入数据
                    liveDownloadData = new LiveDownloadData();
                    liveDownloadData.setLiveId(cLiveRoom.getLiveId());
                    liveDownloadData.setLiveRoomId(cLiveRoom.getId());
                    liveDownloadData.setVersion(aiRtTalkTemplateVo.getVersion());
                    liveDownloadData.setStatus(0);
                    liveDownloadData.setPlayTime(DateUtils.geAfterOneYearTime());
                    liveDownloadData.setPlayTimeRely("");
                    liveDownloadData.setRoomVersion(cLiveRoom.getVersion());
                    liveDownloadData.setDownloadTime(nowTime);
                    liveDownloadData.setReportTime("");
                    if (aiRtTalkTemplateVo.getTalkTemplateList() == null || aiRtTalkTemplateVo.getTalkTemplateList().size() == 0) {
                        // A version with no templates gets no record yet, so a later poll checks
                        // it again.
                        continue;
                    }
                    int voiceSize = getVoiceSize(aiRtTalkTemplateVo);//音频数量计算
                    liveDownloadData.setTalkTemplateSize(voiceSize);
                    String basePathVersion = DownloadSoundsUtilCy.buildAiBaseVersionPath(basePath, aiRtTalkTemplateVo);

                    File folder = new File(basePathVersion);
                    String[] list = folder.list();
                    // folder.list() returns null when the folder does not exist; that is counted
                    // as zero files.
                    liveDownloadData.setVoiceSize(list == null ? 0 : list.length);
                    // basePath and ukId are set before the completeness check because
                    // insetCTalkTemplatePo throws when either is null.
                    liveDownloadData.setBasePath(basePathVersion);
                    liveDownloadData.setUkId(ukId);
                    // 设置下载完成状态
                    if (liveDownloadData.getTalkTemplateSize() == liveDownloadData.getVoiceSize() && liveDownloadData.getVoiceSize() > 0) {

                        insetCTalkTemplatePo(liveDownloadData, aiRtTalkTemplateVo);
                        liveDownloadData.setDownloadTimeRely(DateUtils.geNowTimeYmdhms());
                        liveDownloadData.setDownloadStatus(1);
                    }else{
                        liveDownloadData.setDownloadTimeRely("");
                        liveDownloadData.setDownloadStatus(0);
                    }
                    liveDownloadData.setRoomName(cLiveRoom.getLiveRoomName());

                    liveDownloadDataDao.insert(liveDownloadData);
                } else {
                    // 更新数据
                    String rowBasePath = DownloadSoundsUtilCy.buildAiBasePath(cLiveRoom, getApplicationContext(), liveDownloadData.getDownloadTime());
                    // Only unfinished records are rechecked; completed ones keep their templates
                    // and status.
                    if (liveDownloadData.getDownloadStatus() == 0) {
                        if (aiRtTalkTemplateVo.getTalkTemplateList() == null || aiRtTalkTemplateVo.getTalkTemplateList().size() == 0) {
                            continue;
                        }
                        int voiceSize = getVoiceSize(aiRtTalkTemplateVo);//音频数量计算
                        liveDownloadData.setTalkTemplateSize(voiceSize);
                        // 获取指定路径下的所有文件和文件夹
                        File folder = new File(DownloadSoundsUtilCy.buildAiBaseVersionPath(rowBasePath, aiRtTalkTemplateVo));
                        String[] files = folder.list();
                        liveDownloadData.setVoiceSize(files == null ? 0 : files.length);// 获取文件夹下文件数量
                        // 设置下载完成状态
                        if (liveDownloadData.getTalkTemplateSize() == liveDownloadData.getVoiceSize() && liveDownloadData.getVoiceSize() > 0) {

                            insetCTalkTemplatePo(liveDownloadData, aiRtTalkTemplateVo);
                            liveDownloadData.setDownloadTimeRely(DateUtils.geNowTimeYmdhms());
                            liveDownloadData.setDownloadStatus(1);
                        }else{
                            liveDownloadData.setDownloadStatus(0);
                        }
                        liveDownloadDataDao.update(liveDownloadData);
                    }
                }
            }
        }

    }

    /**
     * Groups records by room id, keeping their order and any duplicate versions. Null input yields
     * an empty map.
     */
    private static Map<Long, List<String>> getLongListMap(List<LiveDownloadData> allCByDownloadStatus) {
        Map<Long, List<String>> map = new HashMap<>();
        if (allCByDownloadStatus != null) {
            for (LiveDownloadData liveDownloadData : allCByDownloadStatus) {
                long liveRoomId = liveDownloadData.getLiveRoomId();
                List<String> versions = map.get(liveRoomId);
                if (versions == null) {
                    versions = new ArrayList<>();
                    map.put(liveRoomId, versions);
                }
                versions.add(liveDownloadData.getVersion());
            }
        }
        return map;
    }

    /**
     * 插入话术数据
     *
     * @param liveDownloadData
     */
    private void insetCTalkTemplatePo(LiveDownloadData liveDownloadData, AiRtTalkTemplateVo aiRtTalkTemplateVo) {
        // Replaces each template row by id: an existing row is deleted and a fresh one is added.
        // index_data is the template's position and currentSize is that position plus one, so the
        // third of five templates gets 2, 3 and templateSize 5. A missing key or path aborts with
        // a RuntimeException, which ends the whole poll.
        if (liveDownloadData.getUkId() == null || liveDownloadData.getBasePath() == null) {
            Log.d(TAG, "insetCTalkTemplatePo is null : " + JSONObject.toJSONString(liveDownloadData));
            throw new RuntimeException("insetCTalkTemplatePo error " + JSONObject.toJSONString(liveDownloadData));
        }

        for (int i = 0; i < aiRtTalkTemplateVo.getTalkTemplateList().size(); i++) {
            CTalkTemplate cTalkTemplate = aiRtTalkTemplateVo.getTalkTemplateList().get(i);
            // 先查询本地数据库

            CTalkTemplatePo cTalkTemplatePoOld = cTalkTemplateDao.queryById(cTalkTemplate.getId());
            CTalkTemplatePo cTalkTemplatePoInsert = new CTalkTemplatePo();
            if (cTalkTemplatePoOld != null) {
                cTalkTemplatePoInsert.setPlayStatus(cTalkTemplatePoOld.getPlayStatus());
                cTalkTemplateDao.deleteById(cTalkTemplate.getId());
            } else {
                cTalkTemplatePoInsert.setPlayStatus(0);
            }

            cTalkTemplatePoInsert.setId(cTalkTemplate.getId());
            cTalkTemplatePoInsert.setTalkTitle(cTalkTemplate.getTalkTitle());
            cTalkTemplatePoInsert.setPlayStatus(0);
            cTalkTemplatePoInsert.setCurrentSize(i + 1);
            cTalkTemplatePoInsert.setIndex_data(i);
            cTalkTemplatePoInsert.setPlayTime(DateUtils.geAfterOneYearTime());
            cTalkTemplatePoInsert.setTalkContent(cTalkTemplate.getTalkContent());
            cTalkTemplatePoInsert.setVersion(aiRtTalkTemplateVo.getVersion());
            cTalkTemplatePoInsert.setTemplateSize(aiRtTalkTemplateVo.getTalkTemplateList().size());
            cTalkTemplatePoInsert.setUkId(liveDownloadData.getUkId());
            cTalkTemplatePoInsert.setAllVoicePathList(DownloadSoundsUtilCy.getAnddownloadSingleTalkTemplate(liveDownloadData.getBasePath(), cTalkTemplate));
            cTalkTemplatePoInsert.setRoomId(String.valueOf(liveDownloadData.getLiveRoomId()));

            cTalkTemplateDao.add(cTalkTemplatePoInsert);
        }
    }

    /**
     * Sums only the first URL list of each template. For example, lists of sizes [4,4] and [3]
     * give 4 + 3 = 7, and templates with no lists add nothing. Both callers check that
     * talkTemplateList is non-empty first.
     */
    private  static int getVoiceSize(AiRtTalkTemplateVo aiRtTalkTemplateVo) {
        int voiceSize = 0;
        for (CTalkTemplate talkTemplate : aiRtTalkTemplateVo.getTalkTemplateList()) {
            List<List<String>> allVoiceUrlList = talkTemplate.getAllVoiceUrlList();
            if (allVoiceUrlList != null && allVoiceUrlList.size() > 0) {
                voiceSize += allVoiceUrlList.get(0).size();
            }
        }
        return voiceSize;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "Service is being destroyed");
        // Clearing the static flag lets the next start command set up a new poller, and
        // removeCallbacks cancels the pending tick.
        isRunning.set(false);
        handler.removeCallbacks(runnable);
        // 关闭数据库
        if(liveDownloadDataDao != null) {
            liveDownloadDataDao.close();
        }
        if(cTalkTemplateDao != null) {
            cTalkTemplateDao.close();
        }
    }
}
