/*
 * Polls the backend every five seconds for one live room and turns new keyword hits and type 100
 * or type 200 events into playlists for MusicExoService. onStartCommand stores the room id and
 * restarts a Handler loop; each tick reloads the room if it is still unset, then runs
 * updateSongList and updateSongNeedDownload. Each poller does its network and file work on an
 * RxJava io thread and builds its song list back on the main thread, sending it with an
 * UPDATE_SONGLIST intent. The three Guava caches carry state between ticks so the same hit, reply,
 * content or time slot is not played again within their expiry windows.
 */
package com.sydavo.live.smallai.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.common.collect.Lists;
import com.sydavo.live.smallai.api.web.XiaoZhiApiDemo;
import com.sydavo.live.smallai.api.web.meta.CAgentReply;
import com.sydavo.live.smallai.api.web.meta.CLiveRoom;
import com.sydavo.live.smallai.api.web.meta.CTalkTemplate;
import com.sydavo.live.smallai.api.web.meta.LiveAssistConfigListVo;
import com.sydavo.live.smallai.api.web.meta.LiveAssistConfigVo;
import com.sydavo.live.smallai.api.web.meta.LiveAssistResultVo;
import com.sydavo.live.smallai.ui.bean.LiveRoomKeywordsOcrResultVo;
import com.sydavo.live.smallai.utils.FilePathBuildRecordUtils;
import com.sydavo.live.smallai.utils.FilePathBuildUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class ExoUpdateService extends Service {


    public static final String TAG = "UpdateService_AI";

    /**
     * Built with the no-argument constructor on the thread that creates the service, so the
     * polling runnable runs on that thread's looper.
     */
    private final Handler handler = new Handler();
    /**
     * Delay in milliseconds before each tick posts itself again.
     */
    private static final long INTERVAL = 5 * 1000;
    private long roomId;
    private CLiveRoom cLiveRoom;
    /**
     * Set from the start intent. A value of 1 makes updateSongList prefer recorded voice files
     * over sample ones when a recorded list is present.
     */
    private int record_priority = 0;

    private Runnable runnable;

    // Binder given to clients
    private final IBinder binder = new LocalBinder();

    /**
     * Set to 1 by queryConfigList when the type 100 config has status 1; that method never sets it
     * back to 0.
     */
    private int startNewPeoplePlay = 0;
    private int startTimePlay =0;

    /**
     * Remembers keyword hit ids and type 200 event ids already handled, for five minutes and at
     * most 100 entries. Both pollers read and write it.
     */
    private Cache<Long, String> cache = CacheBuilder.newBuilder()
            .maximumSize(100)
            .expireAfterWrite(5, TimeUnit.MINUTES)
            .build();

    /**
     * Remembers type 100 event contents for twenty minutes, so the same text is announced once in
     * that window even under a new event id.
     */
    private Cache<String, String> xinRencache = CacheBuilder.newBuilder()
            .maximumSize(100)
            .expireAfterWrite(20, TimeUnit.MINUTES)
            .build();

    /**
     * Remembers agent reply ids for one minute, so a reply is queued at most once per minute
     * however many hits point at it.
     */
    private Cache<Long, String> datacache = CacheBuilder.newBuilder()
            .maximumSize(100)
            .expireAfterWrite(1, TimeUnit.MINUTES)
            .build();

    /**
     * Gives clients bound in the same process direct access to this service instance.
     */
    public class LocalBinder extends Binder {
        public ExoUpdateService getService() {
            // Return this instance of ExoUpdateService so clients can call public methods
            return ExoUpdateService.this;
        }
    }


    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Because START_STICKY is returned below, the system may restart the service with a null
        // intent. With no room id to poll, the service stops instead.
        if (intent == null) {
            stopSelf();
            return START_NOT_STICKY;
        }

        // A missing roomId reads as 0, which fetchLiveData ignores. The loop then ticks with
        // cLiveRoom null and builds no lists.
        roomId = intent.getLongExtra("roomId", 0);
        record_priority = intent.getIntExtra("record_priority", 0);


        // Starts the room load at once, so it may finish before the first tick.
        fetchLiveData(roomId);

        // A new start command replaces the loop instead of adding a second one, so repeated starts
        // keep a single five-second cycle.
        if (this.runnable != null) {
            handler.removeCallbacks(this.runnable);
        }
        this.runnable = new Runnable() {
            @Override
            public void run() {
                // 你想要执行的定时任务代码
                if (cLiveRoom == null) {
                    fetchLiveData(roomId);
                }
                updateSongList();
                updateSongNeedDownload();
                // Posting again at the end keeps the loop running until onDestroy removes the
                // callback.
                handler.postDelayed(this, INTERVAL);
            }
        };
        handler.post(this.runnable);
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Removing the callback ends the polling loop. Requests already running on the io thread
        // are not disposed and still reach their observers.
        super.onDestroy();

        // 停止定时任务
        handler.removeCallbacks(runnable);
    }

    /**
     * Loads the room at start. Errors are logged and leave cLiveRoom null, the pollers skip their
     * work while it is null, and each poll asks for the room again until it is loaded.
     */
    private void fetchLiveData(Long roomId) {
        if (roomId == null || roomId <= 0) {
            return;
        }

        List<Integer> types = new ArrayList<>();
        types.add(1);
        types.add(3);
        Observable.fromCallable(() -> {
                    return XiaoZhiApiDemo.getInstance(getApplicationContext())
                            .queryOneLiveRoom(roomId, types);
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<CLiveRoom>() {
                    @Override
                    public void onNext(CLiveRoom liveRoom) {
                        // Assigned on the main thread. Once set it is never cleared, so later
                        // ticks skip reloading.
                        cLiveRoom = liveRoom;

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "queryOneLiveRoom failed", e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * Plays automatic replies for OCR keyword hits. The io step fetches hits for roomId and logs
     * each hit not yet in cache to the backend. The main-thread step marks hits as handled, maps
     * each hit's agent reply id to voice files, and sends the new items to MusicExoService. When
     * there is nothing to play it sends a resumeMusic flag instead.
     */
    private void updateSongList() {

        Observable.fromCallable(() -> {
                    List<LiveRoomKeywordsOcrResultVo> hits = XiaoZhiApiDemo.getInstance(getApplicationContext()).queryOcrKeyWordsResult(roomId);
                    for (LiveRoomKeywordsOcrResultVo hit : hits) {
                        String value = cache.getIfPresent(hit.getId());
                        if (value != null) {
                            continue;
                        }
                        String posMsg = "客户端收到了:" + hit.getKeyWords();
                        XiaoZhiApiDemo.getInstance(getApplicationContext()).logdata(posMsg);
                    }

                    return hits;
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<List<LiveRoomKeywordsOcrResultVo>>() {
                    @Override
                    public void onNext(List<LiveRoomKeywordsOcrResultVo> hits) {
                        // Without the room, neither the templates nor the voice file maps can be
                        // built. The hits are dropped uncached and are fetched again on the next
                        // tick.
                        if (cLiveRoom == null) {
                            return;
                        }

                        File externalFilesDir = getExternalFilesDir(null);
                        // Both maps are keyed by agent reply id and list voice file paths under
                        // the app's external files directory.
                        Map<Long, List<String>> sampleVoicePathListMap = FilePathBuildUtils.buildAutoBackId(externalFilesDir.getAbsolutePath(), cLiveRoom);

                        Map<Long, List<String>> recordVoicePathListMap = FilePathBuildRecordUtils.buildAutoBackIdOne(externalFilesDir.getAbsolutePath(), cLiveRoom);

                        List<CAgentReply> agentReplyList = cLiveRoom.getReplyTemplateList();
                        // With no reply templates configured, music is told to resume and no hit
                        // is cached.
                        if (agentReplyList == null || agentReplyList.isEmpty()) {
                            Intent descIntent = new Intent(ExoUpdateService.this, MusicExoService.class);
                            descIntent.setAction("UPDATE_SONGLIST");
                            descIntent.putExtra("resumeMusic", 1);
                            startService(descIntent);
                            return;
                        }

                        List<CTalkTemplate> songList = new ArrayList<>();
                        for (LiveRoomKeywordsOcrResultVo hit : hits) {
                            String value = cache.getIfPresent(hit.getId());
                            if (value != null) {
                                continue;
                            }
                            // The hit is marked as handled before the reply checks below. A hit
                            // skipped for a repeated reply or for missing files is therefore not
                            // retried for five minutes.
                            cache.put(hit.getId(), "1");

                            // For example, if hits 11 and 12 both point at reply 5 within a
                            // minute, hit 11 queues reply 5. Hit 12 is cached and skipped.
                            String valueTmp = datacache.getIfPresent(hit.getAgentReplyId());
                            if (valueTmp != null) {
                                continue;
                            }
                            datacache.put(hit.getAgentReplyId(), "1");

                            List<String> voicePathList = sampleVoicePathListMap.get(hit.getAgentReplyId());

                            // With record_priority 1, a non-empty recorded list replaces the
                            // sample list. An empty or absent recorded list keeps the sample list.
                            if (record_priority == 1) {
                                List<String> voicePathList2 = recordVoicePathListMap.get(hit.getAgentReplyId());

                                if (voicePathList2 != null && voicePathList2.size() > 0) {
                                    voicePathList = voicePathList2;
                                }
                            }

                            if (voicePathList == null || voicePathList.isEmpty()) {
                                continue;
                            }
                            // Each item carries a single voice list and takes the hit id as its
                            // id.
                            CTalkTemplate songItem = new CTalkTemplate();
                            List<List<String>> voicePathLists = new ArrayList<>();
                            voicePathLists.add(voicePathList);
                            songItem.setAllVoicePathList(voicePathLists);

                            songItem.setId(hit.getId());
                            songItem.setTalkTitle("自动回复:" + hit.getKeyWords());
                            songList.add(songItem);
                        }

                        // Every tick that reaches this point sends an intent: either the new
                        // items, or resumeMusic 1 when all hits were filtered out.
                        if (!songList.isEmpty()) {
                            Intent descIntent = new Intent(ExoUpdateService.this, MusicExoService.class);
                            descIntent.setAction("UPDATE_SONGLIST");
                            descIntent.putExtra("SONG_LIST", (Serializable) songList);
                            startService(descIntent);
                        } else {
                            Intent descIntent = new Intent(ExoUpdateService.this, MusicExoService.class);
                            descIntent.setAction("UPDATE_SONGLIST");
                            descIntent.putExtra("resumeMusic", 1);
                            startService(descIntent);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }


    /**
     * Reads assistant configs keyed by type and turns on startNewPeoplePlay or startTimePlay when
     * type 100 or type 200 has status 1. A null result, an empty map, an absent entry or any other
     * status leaves both flags unchanged.
     */
    private void queryConfigList() {
        Observable.fromCallable(() -> {
                    return XiaoZhiApiDemo.getInstance(getApplicationContext()).liveAssistConfigList();
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<LiveAssistConfigListVo>() {
                    @Override
                    public void onNext(LiveAssistConfigListVo result) {
                        if (result == null) {
                            return;
                        }

                        Map<Integer, LiveAssistConfigVo> liveAssistTypeConfigListMap = result.getLiveAssistTypeConfigListMap();
                        if (liveAssistTypeConfigListMap == null || liveAssistTypeConfigListMap.isEmpty()) {
                            return;
                        }

                        LiveAssistConfigVo config100 = liveAssistTypeConfigListMap.get(100);
                        if (config100 != null && config100!=null && config100.getStatus()!=null && config100.getStatus()==1) {
                            startNewPeoplePlay = 1;
                        }

                        LiveAssistConfigVo config200 = liveAssistTypeConfigListMap.get(200);
                        if (config200 != null && config200!=null && config200.getStatus()!=null && config200.getStatus()==1) {
                            startTimePlay = 1;
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Plays type 100 and type 200 events for the current live. The io step asks for the room's
     * user actions and downloads audio for each action not in cache. The main-thread step keeps
     * the events whose file exists, applies per-type repeat rules, and sends the survivors to
     * MusicExoService. Unlike updateSongList, it sends nothing when the list ends up empty.
     */
    private void updateSongNeedDownload() {
        Observable.fromCallable(() -> {
                    // This is read on the io thread. With no room yet, nothing is queried and
                    // onNext returns early.
                    if (cLiveRoom == null) {
                        return new ArrayList<LiveAssistResultVo>();
                    }

                    List<LiveAssistResultVo> result = XiaoZhiApiDemo.getInstance(getApplicationContext()).queryUserAction(cLiveRoom.getId(), cLiveRoom.getLiveId());

                    for (LiveAssistResultVo request : result) {
                        // Ids already in cache skip the download, so their voiceStorePath stays as
                        // the query returned it. The file check in onNext then decides whether
                        // they go on.
                        String value = cache.getIfPresent(request.getId());
                        if (value != null) {
                            continue;
                        }

                        downLoadTempData(request);
                    }

                    return result;
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<List<LiveAssistResultVo>>() {
                    @Override
                    public void onNext(List<LiveAssistResultVo> results) {
                        if (cLiveRoom == null) {
                            return;
                        }

                        if (results.size() == 0) {
                            return;
                        }

                        List<CTalkTemplate> songList = new ArrayList<>();
                        for (LiveAssistResultVo request : results) {
                            String voiceStorePath = request.getVoiceStorePath();


                            // A missing path or absent file drops the event for this tick only. It
                            // is not cached, so the next tick tries the download again.
                            if(voiceStorePath == null || !new File(voiceStorePath).exists()){
                                continue;
                            }

                            CTalkTemplate songItem = new CTalkTemplate();
                            List<List<String>> data = new ArrayList<>();

                            data.add(Lists.newArrayList(voiceStorePath));
                            songItem.setAllVoicePathList(data);
                            songItem.setId(request.getId());

                            // Type 100 is filtered by its content text in xinRencache. This check
                            // runs only after the file is known to exist, so content whose
                            // download failed is not blocked for twenty minutes.
                            if (request.getType() == 100) {
                                logData("新人播放获取数据成功:"+JSONObject.toJSONString(request));
                                songItem.setTalkTitle("新人播报:" + request.getContent());
                                String cachedData = xinRencache.getIfPresent(request.getContent());
                                if(cachedData != null){
                                    logData("新人播放被过滤了:"+request.getContent());
                                    continue;
                                }
                                logData("新人播放开始放入:"+request.getContent());
                                xinRencache.put(request.getContent(), "1");

                            } else if (request.getType() == 200) {
                                songItem.setTalkTitle("时间播报:" + request.getFlag());

                                // Type 200 carries a minute flag in yyyyMMddHHmm form and plays
                                // only if the flag matches the current minute or the minute twenty
                                // seconds ahead. For example, at 12:29:45 the two flags are 12:29
                                // and 12:30, so a 12:30 slot is accepted up to twenty seconds
                                // early. At 12:29:30 both flags are 12:29.
                                final String pattern = "yyyyMMddHHmm";
                                final DateFormat df = new SimpleDateFormat(pattern);

                                String curFlag = df.format(new Date());
                                Calendar instance = Calendar.getInstance();
                                // 增加20秒
                                instance.add(Calendar.SECOND, 20);
                                String futureTimeFlag = df.format(instance.getTime());

                                if(!(request.getFlag().equals(curFlag) || request.getFlag().equals(futureTimeFlag))){
                                    continue;
                                }
                                // The event id is cached for five minutes, longer than the window
                                // in which its flag can match, so each time slot is queued once.
                                if (cache.getIfPresent(request.getId()) != null) {
                                    continue;
                                }
                                cache.put(request.getId(), "1");

                                logData("时间播放开始放入:"+request.getContent());
                            }else {
                                // Any type other than 100 or 200 is ignored.
                                continue;
                            }
                            songList.add(songItem);
                        }
                        if (!songList.isEmpty()) {
                            Intent descIntent = new Intent(ExoUpdateService.this, MusicExoService.class);
                            descIntent.setAction("UPDATE_SONGLIST");
                            descIntent.putExtra("SONG_LIST", (Serializable) songList);
                            startService(descIntent);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d("error download {} ", String.valueOf(cLiveRoom.getLiveId()), e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Runs on the io thread and sets voiceStorePath only when the audio file is present
     * afterwards. The file lives at running_live_room_tmpdata/<creation date as yyyy-MM-dd>/<live
     * room id>/tmp_<type>/<id>.mp3 under the external files directory. For example, live room 42,
     * type 200 and id 7 give a path ending in 42/tmp_200/7.mp3.
     */
    private void downLoadTempData(LiveAssistResultVo request) {
        String dateFmt = new SimpleDateFormat("yyyy-MM-dd").format(request.getCreateTime());
        String thisRoomTempPath = null;
        // Cleared first so that a missing URL or a failed download leaves no path, and onNext
        // drops the event.
        request.setVoiceStorePath(null);
        File externalFilesDir = getExternalFilesDir(null);
        if (externalFilesDir != null) {
            thisRoomTempPath = externalFilesDir.getAbsolutePath() + "/running_live_room_tmpdata/" + dateFmt + "/" + request.getLiveRoomId();
            File storageDir = new File(thisRoomTempPath);

            if (!storageDir.exists()) {
                if (!storageDir.mkdirs()) {
                    Log.e("DownloadService", "failed to create file storage directory.");
                }
            }
        }

        // 检查目录是否存在，如果不存在则创建
        String tempReqPath = thisRoomTempPath + "/tmp_" + request.getType() + "/";
        File tempReqPathF = new File(tempReqPath);
        if (!tempReqPathF.exists()) {
            if (!tempReqPathF.mkdirs()) {
                Log.e("DownloadService", "failed to create file storage directory.");
            }
        }

        // download
        String voiceUrl = request.getVoiceUrl();
        if (voiceUrl == null || voiceUrl.isEmpty()) {
            return;
        }
        String threadAudioStorePath = tempReqPath + request.getId() + ".mp3";

        File file = new File(threadAudioStorePath);
        // A file left by an earlier tick is reused without downloading it again.
        if (file.exists()) {
            request.setVoiceStorePath(threadAudioStorePath);
            return;
        }

        try {

            XiaoZhiApiDemo.getInstance(getApplicationContext()).download(voiceUrl, threadAudioStorePath);

            // This line is reached only when download returns normally. A failure is only logged
            // and leaves the path null.
            request.setVoiceStorePath(threadAudioStorePath);
        } catch (Exception e) {
            Log.d("error download {} ", voiceUrl, e);
        }




    }

    /**
     * Uses the same layout as downLoadTempData, except that the folder under the date is named by
     * the request id instead of the live room id. Folders are made on the calling thread and the
     * download runs on the io thread. The observer ignores the outcome, so a caller cannot wait
     * for voiceStorePath to be set.
     */
    private void downLoadTempDataAsync(LiveAssistResultVo request) {
        String dateFmt = new SimpleDateFormat("yyyy-MM-dd").format(request.getCreateTime());
        String thisRoomTempPath = null;
        File externalFilesDir = getExternalFilesDir(null);
        if (externalFilesDir != null) {
            thisRoomTempPath = externalFilesDir.getAbsolutePath() + "/running_live_room_tmpdata/" + dateFmt + "/" + request.getId();
            File storageDir = new File(thisRoomTempPath);

            if (!storageDir.exists()) {
                if (!storageDir.mkdirs()) {
                    Log.e("DownloadService", "failed to create file storage directory.");
                }
            }
        }

        // 检查目录是否存在，如果不存在则创建
        String tempReqPath = thisRoomTempPath + "/tmp_" + request.getType() + "/";
        File tempReqPathF = new File(tempReqPath);
        if (!tempReqPathF.exists()) {
            if (!tempReqPathF.mkdirs()) {
                Log.e("DownloadService", "failed to create file storage directory.");
            }
        }


        Observable.fromCallable(() -> {
                    String voiceUrl = request.getVoiceUrl();
                    if (voiceUrl == null || voiceUrl.isEmpty()) {
                        return false;
                    }
                    String threadAudioStorePath = tempReqPath + request.getId() + ".mp3";
                    File file = new File(threadAudioStorePath);
                    if (file.exists()) {
                        return true;
                    }
                    try {
                        XiaoZhiApiDemo.getInstance(getApplicationContext()).download(voiceUrl, threadAudioStorePath);
                        request.setVoiceStorePath(threadAudioStorePath);
                    } catch (Exception e) {
                        Log.d("error download {} ", voiceUrl, e);
                    }

                    return true;
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean result) {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Sends a message to the backend log on the io thread. The result and any error are discarded,
     * so logging neither blocks nor breaks the caller.
     */
    private void logData(String posMsg) {

        Observable.fromCallable(() -> {
                    return XiaoZhiApiDemo.getInstance(getApplicationContext()).logdata(posMsg);
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean result) {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

}
