/*
 * Polls a backend every five seconds for one live room and turns the results into playlists that
 * it sends to MusicService as UPDATE_SONGLIST start commands. Each start command reads the room id
 * and record_priority, begins loading the room, and replaces the polling runnable. Each tick
 * retries the room load while it is missing, maps OCR keyword hits to local reply audio, and
 * fetches assist actions whose voice files are downloaded. Network work runs on RxJava's IO
 * scheduler and results are handled on the main thread, so the caches and cLiveRoom are read on
 * the IO thread and written on the main thread. Three Guava caches suppress repeats of the same
 * hit, reply or newcomer text within their expiry windows.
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

public class UpdateService extends Service {


    public static final String TAG = "UpdateService_AI";
    private static final long INTERVAL = 5 * 1000; // 5秒间隔

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the service, the
     * main thread, so the polling runnable and its postDelayed chain run there.
     */
    private final Handler handler = new Handler();
    private Runnable runnable;
    private long roomId; // 房间id

    /**
     * Null until the first room query succeeds, and both update paths return early while it is
     * null. A later start command's query replaces it on success.
     */
    private CLiveRoom cLiveRoom;

    /**
     * When 1, recorded audio for a reply is used in place of the generated audio whenever a
     * recorded list exists and is non-empty.
     */
    private int record_priority = 0;

    private final IBinder binder = new LocalBinder();
    /**
     * Keyed by result id and held for five minutes. OCR hit ids are marked when a hit is handled,
     * and time-announcement ids are marked once queued. A present id is skipped when logging,
     * downloading and building templates.
     */
    private Cache<Long, String> cache = CacheBuilder.newBuilder()
            .maximumSize(100)
            .expireAfterWrite(5, TimeUnit.MINUTES)
            .build();

    /**
     * Newcomer content text seen in the last 20 minutes; the same text is queued at most once in
     * that window, whatever its id.
     */
    private Cache<String, String> xinRencache = CacheBuilder.newBuilder()
            .maximumSize(100)
            .expireAfterWrite(20, TimeUnit.MINUTES)
            .build();

    /**
     * Reply ids already handled within the last minute, so two hits that map to the same reply
     * play it once per minute.
     */
    private Cache<Long, String> datacache = CacheBuilder.newBuilder()
            .maximumSize(100)
            .expireAfterWrite(1, TimeUnit.MINUTES)
            .build();

    /**
     * Set to 1 by queryConfigList when config type 100 or 200 has status 1; no shown code sets
     * them back to 0.
     */
    private int startNewPeoplePlay;
    private int startTimePlay;

    public class LocalBinder extends Binder {
        public UpdateService getService() {
            return UpdateService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A null intent comes from a restart of the sticky service and carries no room id, so the
        // service stops itself instead of polling.
        if (intent == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        roomId = intent.getLongExtra("roomId", 0);
        record_priority = intent.getIntExtra("record_priority", 0);
        // 开始定时任务
        fetchLiveData(roomId);
        // The previous runnable is removed before a new one is made, so repeated start commands
        // keep a single polling chain instead of stacking them.
        handler.removeCallbacks(runnable);
        runnable = new Runnable() {
            @Override
            public void run() {
                // The room load is retried on each tick until it succeeds. Because the fetch is
                // asynchronous, the updates on that same tick still see null and return early.
                if (null == cLiveRoom) {
                    fetchLiveData(roomId);
                }
                // 调用更新歌单的方法
                updateSongList();
                // Both updates are launched without waiting for each other or for earlier ticks,
                // so a request slower than INTERVAL overlaps the next tick's request.
                updateSongNeedDownload();
                // 每隔5秒钟再执行一次

                handler.postDelayed(this, INTERVAL);
            }
        };

        // The first run happens as soon as the main thread is free; each later run is posted
        // INTERVAL after the previous run finishes.
        handler.post(runnable);

        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Removing the runnable ends the polling loop, but requests already in flight still
        // complete and may still start MusicService.
        super.onDestroy();
        // 停止定时任务
        handler.removeCallbacks(runnable);
    }

    /**
     * A room id of zero, which getLongExtra returns when the extra is missing, skips the query.
     * Errors are ignored and leave cLiveRoom as it was, so the runnable keeps retrying while it is
     * null.
     */
    private void fetchLiveData(Long liveRoomId) {
        // 在这里使用RxJava2执行网络请求
        if (null == liveRoomId || liveRoomId <= 0) {
            return;
        }
        List<Integer> types = new ArrayList<>();
        types.add(1);
        types.add(3);
        Observable.fromCallable(() -> XiaoZhiApiDemo.getInstance(getApplicationContext()).queryOneLiveRoom(liveRoomId, types))
                .subscribeOn(Schedulers.io()) // 在IO线程中执行
                .observeOn(AndroidSchedulers.mainThread()) // 在主线程中处理结果
                .subscribe(new DisposableObserver<CLiveRoom>() {
                    @Override
                    public void onNext(CLiveRoom liveRoom) {
                        // 请求成功，处理返回的数据
                        cLiveRoom = liveRoom;
                    }

                    @Override
                    public void onError(Throwable e) {
                        // 请求失败，处理错误信息
                    }

                    @Override
                    public void onComplete() {
                        // 请求完成
                    }
                });
    }

    private void updateSongList() {

        // On the IO thread, every hit not yet in cache is logged to the backend. The cache is
        // filled later on the main thread, so a hit is logged again on each tick until its onNext
        // marks it, including every tick while the room is not loaded.
        Observable.fromCallable(() -> {
                    List<LiveRoomKeywordsOcrResultVo> liveRoomKeywordsOcrResultVos = XiaoZhiApiDemo.getInstance(getApplicationContext()).queryOcrKeyWordsResult(roomId);
                    for (LiveRoomKeywordsOcrResultVo result : liveRoomKeywordsOcrResultVos) {
                        if (null != cache.getIfPresent(result.getId())) {
                            continue;
                        }
                        XiaoZhiApiDemo.getInstance(getApplicationContext()).logdata("客户端收到了:" + result.getKeyWords());
                    }
                    return liveRoomKeywordsOcrResultVos;
                })
                .subscribeOn(Schedulers.io()) // 在IO线程中执行
                .observeOn(AndroidSchedulers.mainThread()) // 在主线程中处理结果
                .subscribe(new DisposableObserver<List<LiveRoomKeywordsOcrResultVo>>() {
                    @Override
                    public void onNext(List<LiveRoomKeywordsOcrResultVo> VoList) {
                        // 请求成功，处理返回的数据

                        if (null == cLiveRoom) {
                            // Without the room, hits are dropped unmarked and are handled again on
                            // a later tick if the backend still returns them.
                            return;
                        }
                        File externalFilesDir = getExternalFilesDir(null);
                        String path = externalFilesDir.getAbsolutePath();
                        // Both maps go from reply id to local audio paths under the app's external
                        // files directory; the second comes from the record path builder and is
                        // consulted only when record_priority is 1.
                        Map<Long, List<String>> longListMap = FilePathBuildUtils.buildAutoBackId(path, cLiveRoom);
                        Map<Long, List<String>> record = FilePathBuildRecordUtils.buildAutoBackIdOne(path, cLiveRoom);
                        List<CAgentReply> allAgain = cLiveRoom.getReplyTemplateList();
                        // A room with no reply templates sends nothing, and its hits stay
                        // unmarked.
                        if (null == allAgain || allAgain.isEmpty()) {
                            return;
                        }
                        List<CTalkTemplate> newSongList = new ArrayList<>();
                        for (LiveRoomKeywordsOcrResultVo liveRoomKeywordsOcrResultVo : VoList) {
                            //封堵已经获取到的内容,重复
                            if (null != cache.getIfPresent(liveRoomKeywordsOcrResultVo.getId())) {
                                continue;
                            }
                            // The hit is marked before the reply check, so a hit whose reply
                            // played within the last minute is still consumed and is not retried
                            // later.
                            cache.put(liveRoomKeywordsOcrResultVo.getId(), "1");
                            //封堵已经返回的内容,重复
                            if (null != datacache.getIfPresent(liveRoomKeywordsOcrResultVo.getAgentReplyId())) {
                                continue;
                            }

                            // The reply is marked even when no audio is found for it. Example: if
                            // hits 7 and 8 both map to reply 42 in one poll, hit 7 queues reply
                            // 42's audio, and hit 8 is marked in cache and then skipped here.
                            datacache.put(liveRoomKeywordsOcrResultVo.getAgentReplyId(), "1");
                            List<String> longListMapVal = longListMap.get(liveRoomKeywordsOcrResultVo.getAgentReplyId());

                            // A non-empty recorded list replaces the generated one; otherwise the
                            // generated list stands, and it may still be empty.
                            if (record_priority == 1) {
                                List<String> longListRecordMapVal = record.get(liveRoomKeywordsOcrResultVo.getAgentReplyId());
                                if (null != longListRecordMapVal && longListRecordMapVal.size() > 0) {
                                    longListMapVal = longListRecordMapVal;
                                }
                            }
                            if (null == longListMapVal || longListMapVal.isEmpty()) {
                                continue;
                            }


                            // One template per hit holds a single group with all of the reply's
                            // paths. Its id is the hit id and its title carries the keywords.
                            CTalkTemplate template = new CTalkTemplate();

                            List<List<String>> allVoicePathList = new ArrayList<>();

                            allVoicePathList.add(longListMapVal);
                            template.setAllVoicePathList(allVoicePathList);
                            template.setId(liveRoomKeywordsOcrResultVo.getId());
                            template.setTalkTitle("自动回复:" + liveRoomKeywordsOcrResultVo.getKeyWords());

                            newSongList.add(template);
                        }

                        if (newSongList.isEmpty()) {
                            return;
                        }

                        // 可以使用Intent传递数据给MusicService
                        Intent intentup = new Intent(UpdateService.this, MusicService.class);
                        intentup.setAction("UPDATE_SONGLIST");
                        // The ArrayList is Serializable, but every element must also be
                        // serializable for the extra to be written.
                        intentup.putExtra("SONG_LIST", (Serializable) newSongList);
                        // 启动MusicService
                        startService(intentup);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // 请求失败，处理错误信息
                    }

                    @Override
                    public void onComplete() {
                        // 请求完成
                    }
                });
    }


    /**
     * Reads assist configs 100 and 200 and turns on the matching flag when its status is 1; a
     * missing config or any other status leaves the flag unchanged.
     */
    private void queryConfigList() {

        Observable.fromCallable(() -> XiaoZhiApiDemo.getInstance(getApplicationContext()).liveAssistConfigList())
                .subscribeOn(Schedulers.io()) // 在IO线程中执行
                .observeOn(AndroidSchedulers.mainThread()) // 在主线程中处理结果
                .subscribe(new DisposableObserver<LiveAssistConfigListVo>() {
                    @Override
                    public void onNext(LiveAssistConfigListVo configList) {
                        // 请求成功，处理返回的数据
                        if (null == configList) {
                            return;
                        }
                        Map<Integer, LiveAssistConfigVo> liveAssistTypeConfigListMap = configList.getLiveAssistTypeConfigListMap();
                        if (null == liveAssistTypeConfigListMap || liveAssistTypeConfigListMap.isEmpty()) {
                            return;
                        }
                        LiveAssistConfigVo newp = liveAssistTypeConfigListMap.get(100);
                        if (null != newp) {
                            if (null != newp.getStatus() && newp.getStatus().intValue() == 1) {
                                startNewPeoplePlay = 1;
                            }
                        }
                        LiveAssistConfigVo timep = liveAssistTypeConfigListMap.get(200);
                        if (null != timep) {
                            if (null != timep.getStatus() && timep.getStatus().intValue() == 1) {
                                startTimePlay = 1;
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // 请求失败，处理错误信息
                    }

                    @Override
                    public void onComplete() {
                        // 请求完成
                    }
                });
    }

    private void updateSongNeedDownload() {

        // On the IO thread, once the room is loaded, fetches assist actions and downloads voice
        // files for those whose id is not in cache. Only queued time announcements are ever marked
        // in cache, so other results pass through the download step on every tick.
        Observable.fromCallable(() -> {
                    if (null == cLiveRoom) {
                        return new ArrayList<LiveAssistResultVo>();
                    }
                    List<LiveAssistResultVo> liveRoomAssistResultVoList = XiaoZhiApiDemo.getInstance(getApplicationContext()).queryUserAction(cLiveRoom.getId(), cLiveRoom.getLiveId());
                    for (LiveAssistResultVo result : liveRoomAssistResultVoList) {
                        if (null != cache.getIfPresent(result.getId())) {
                            continue;
                        }
                        // Sets voiceStorePath on the same object the list returns, which is how
                        // onNext finds the file on the main thread.
                        downLoadTempData(result);
                    }
                    return liveRoomAssistResultVoList;
                })
                .subscribeOn(Schedulers.io()) // 在IO线程中执行
                .observeOn(AndroidSchedulers.mainThread()) // 在主线程中处理结果
                .subscribe(new DisposableObserver<List<LiveAssistResultVo>>() {
                    @Override
                    public void onNext(List<LiveAssistResultVo> VoList) {

                        if (null == cLiveRoom) {
                            return;
                        }
                        if (VoList.size() == 0) {
                            return;
                        }
                        List<CTalkTemplate> newSongList = new ArrayList<>();
                        for (LiveAssistResultVo val : VoList) {
                            String voiceStorePath = val.getVoiceStorePath();
                            // Only results whose file exists on disk become templates, so a failed
                            // download, which leaves the path null, drops the result for this
                            // tick.
                            if (null == voiceStorePath || !new File(voiceStorePath).exists()) {
                                continue;
                            }

                            CTalkTemplate template = new CTalkTemplate();

                            List<List<String>> allVoicePathList = new ArrayList<>();

                            allVoicePathList.add(Lists.newArrayList(voiceStorePath));
                            template.setAllVoicePathList(allVoicePathList);
                            template.setId(val.getId());
                            if (val.getType() == 100) {
                                logData("新人播放获取数据成功:" + JSONObject.toJSONString(val));
                                //截取文字，去重复取
                                template.setTalkTitle("新人播报:" + val.getContent());
                                // Deduplication uses the content text, not the id: the same
                                // newcomer text within 20 minutes is logged as filtered and not
                                // queued.
                                String ifPresentXinRen = xinRencache.getIfPresent(val.getContent());
                                if (null != ifPresentXinRen) {
                                    logData("新人播放被过滤了:" + val.getContent());
                                } else {
                                    logData("新人播放开始放入:" + val.getContent());
                                    xinRencache.put(val.getContent(), "1");
                                    newSongList.add(template);
                                }
                            } else if (val.getType() == 200) {
                                //时间播报
                                template.setTalkTitle("时间播报:" + val.getFlag());
                                // The flag must equal the current minute or the minute 20 seconds
                                // ahead, formatted to the minute. Example: at 14:59:45 the two
                                // strings end in 1459 and 1500, so a 15:00 announcement is queued
                                // up to 20 seconds early; at 14:59:10 both end in 1459.
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
                                String nowa = sdf.format(new Date());

                                // 获取当前时间
                                Calendar calendar = Calendar.getInstance();
                                // 加上20秒
                                calendar.add(Calendar.SECOND, 20);
                                // 获取加上20秒后的时间
                                Date dateAfterAdding20Seconds = calendar.getTime();


                                String SencondsFormated = sdf.format(dateAfterAdding20Seconds);
                                if (val.getFlag().equals(nowa) || val.getFlag().equals(SencondsFormated)) {
                                    logData("时间播放开始放入:" + val.getContent());
                                    // Only a matched announcement is marked, so an unmatched one
                                    // is checked again on each tick until its minute arrives.
                                    cache.put(val.getId(), "1");
                                    newSongList.add(template);
                                }
                            }
                        }

                        if (newSongList.isEmpty()) {
                            return;
                        }
                        // 可以使用Intent传递数据给MusicService
                        Intent intentup = new Intent(UpdateService.this, MusicService.class);
                        intentup.setAction("UPDATE_SONGLIST");
                        intentup.putExtra("SONG_LIST", (Serializable) newSongList);
                        // 启动MusicService
                        startService(intentup);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // 请求失败，处理错误信息
                        Log.d("error download {} ", String.valueOf(cLiveRoom.getLiveId()), e);
                    }

                    @Override
                    public void onComplete() {
                        // 请求完成
                    }
                });
    }


    /**
     * Runs synchronously on the caller's thread. It saves one action's voice to
     * running_live_room_tmpdata/<createTime as yyyy-MM-dd>/<liveRoomId>/tmp_<type>/<id>.mp3 under
     * the external files directory. The stored path is cleared first, then set when the file
     * already exists or when the download returns without throwing. An existing file is reused as
     * it is.
     */
    private void downLoadTempData(LiveAssistResultVo val) {
        String date = null;

        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        date = dateFormat.format(val.getCreateTime());
        val.setVoiceStorePath(null);
        File externalFilesDir = getExternalFilesDir(null);
        File path = null;
        if (externalFilesDir != null) {
            path = new File(externalFilesDir.getAbsolutePath() + "/" + "running_live_room_tmpdata" + "/" + date + "/" + val.getLiveRoomId());
            if (!path.exists()) {
                if (!path.mkdirs()) {
                    Log.e("DownloadService", "failed to create file storage directory.");
                }
            }
        }
        path = new File(path + "/" + "tmp_" + val.getType() + "/");
        if (!path.exists()) {
            if (!path.mkdirs()) {
                Log.e("DownloadService", "failed to create file storage directory.");
            }
        }
        String voiceUrl = val.getVoiceUrl();
        // A missing or empty URL returns with voiceStorePath still null, so onNext skips this
        // result.
        if (null == voiceUrl || voiceUrl.isEmpty()) {
            return;
        }
        String saveFileName = path.getPath() + "/" + val.getId() + ".mp3";
        File file = new File(saveFileName);
        if (file.exists()) {
            val.setVoiceStorePath(saveFileName);
            return;
        }
        try {
            XiaoZhiApiDemo.getInstance(getApplicationContext()).download(voiceUrl, saveFileName);
            val.setVoiceStorePath(saveFileName);
        } catch (Exception e) {
            Log.d("error download {} ", voiceUrl, e);
        }
    }

    /**
     * Uses the same layout, except that the room folder is named by the action id, and runs the
     * download on an IO thread. An existing file returns true without setting voiceStorePath, and
     * a failed download also returns true, so the emitted value does not tell whether a file is
     * now present.
     */
    private void downLoadTempDataAsync(LiveAssistResultVo val) {
        String date = null;

        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        date = dateFormat.format(val.getCreateTime());


        File externalFilesDir = getExternalFilesDir(null);
        File path = null;
        if (externalFilesDir != null) {
            path = new File(externalFilesDir.getAbsolutePath() + "/" + "running_live_room_tmpdata" + "/" + date + "/" + val.getId());
            if (!path.exists()) {
                if (!path.mkdirs()) {
                    Log.e("DownloadService", "failed to create file storage directory.");
                }
            }
        }
        path = new File(path + "/" + "tmp_" + val.getType() + "/");
        if (!path.exists()) {
            if (!path.mkdirs()) {
                Log.e("DownloadService", "failed to create file storage directory.");
            }
        }

        File finalPath = path;
        Observable.fromCallable(() -> {
                    String voiceUrl = val.getVoiceUrl();
                    if (null == voiceUrl || voiceUrl.isEmpty()) {
                        return false;
                    }
                    String saveFileName = finalPath.getPath() + "/" + val.getId() + ".mp3";
                    File file = new File(saveFileName);
                    if (file.exists()) {
                        return true;
                    }

                    try {

                        XiaoZhiApiDemo.getInstance(getApplicationContext()).download(voiceUrl, saveFileName);


                        val.setVoiceStorePath(saveFileName);
                    } catch (Exception e) {
                        Log.d("error download {} ", voiceUrl, e);
                    }
                    return true;

                })
                .subscribeOn(Schedulers.io()) // 在IO线程中执行
                .observeOn(AndroidSchedulers.mainThread()) // 在主线程中处理结果
                .subscribe(new DisposableObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean result) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // 请求失败，处理错误信息
                    }

                    @Override
                    public void onComplete() {
                        // 请求完成
                    }
                });
    }

    /**
     * Sends one log line to the backend on an IO thread; the result and any error are dropped, so
     * the caller never waits on or sees a logging failure.
     */
    private void logData(String log) {

        Observable.fromCallable(() -> XiaoZhiApiDemo.getInstance(getApplicationContext()).logdata(log))
                .subscribeOn(Schedulers.io()) // 在IO线程中执行
                .observeOn(AndroidSchedulers.mainThread()) // 在主线程中处理结果
                .subscribe(new DisposableObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean result) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // 请求失败，处理错误信息
                    }

                    @Override
                    public void onComplete() {
                        // 请求完成
                    }
                });
    }


}
