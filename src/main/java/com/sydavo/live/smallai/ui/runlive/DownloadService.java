/*
 * Keeps a live-streaming app's audio files and AI talk-template records in step with the server as
 * an Android background service. Each start sets up background downloads of background music,
 * live-room recordings and template sounds on RxJava's io scheduler, then deletes old temporary
 * folders. When the AI preference is on, the service also opens two local DAOs and runs a
 * repeating AI cycle on the main-thread handler. That cycle fetches AI room versions, writes their
 * download state, reports play data and removes expired records and folders. Static atomic flags,
 * shared by every instance, keep the loop and each cycle from starting twice, and onDestroy clears
 * them; onDownloadComplete and onDownloadError drive a foreground progress notification.
 */
package com.sydavo.live.smallai.ui.runlive;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.alibaba.fastjson.JSONObject;
import com.sydavo.live.smallai.R;
import com.sydavo.live.smallai.api.web.XiaoZhiApiDemo;
import com.sydavo.live.smallai.api.web.meta.AiRtTalkTemplateVo;
import com.sydavo.live.smallai.api.web.meta.CAgentReply;
import com.sydavo.live.smallai.api.web.meta.CLiveRoom;
import com.sydavo.live.smallai.api.web.meta.CTalkTemplate;
import com.sydavo.live.smallai.api.web.meta.CTalkTemplatePo;
import com.sydavo.live.smallai.api.web.meta.CVoiceTemplate;
import com.sydavo.live.smallai.api.web.meta.OcrAllQuestionLogVo;
import com.sydavo.live.smallai.db.CTalkTemplateDao;
import com.sydavo.live.smallai.db.LiveDownloadDataDao;
import com.sydavo.live.smallai.db.meta.LiveDownloadData;
import com.sydavo.live.smallai.utils.DateUtils;
import com.sydavo.live.smallai.utils.DeviceInfoUtil;
import com.sydavo.live.smallai.utils.DownloadSoundsUtilCy;
import com.sydavo.live.smallai.utils.SharedPreferencesManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadService extends Service {

    public static final String TAG = "DownloadService_AI";
    private static final long INTERVAL = 120000; // Interval between each execution in milliseconds (2 minutes)
    private static final int MAX_RUN_TIMES = 30; // Maximum run times
    /**
     * Static, so every instance in the process shares it; it is set while onStartCommand runs its
     * one-shot fetch sequence and cleared in that method's finally block, so a start that arrives
     * meanwhile returns START_NOT_STICKY without fetching.
     */
    private static final AtomicBoolean isRunning = new AtomicBoolean(false);
    /**
     * Guards downloadAiData so only one AI cycle body runs at a time, whether the repeating
     * runnable or a direct call in onStartCommand starts it; it is cleared in a finally block so
     * an exception inside a cycle does not leave it set.
     */
    private static final AtomicBoolean aiRunnable = new AtomicBoolean(false);
    /**
     * Set once the repeating AI runnable has been posted. It stays true after the loop's last run,
     * so later starts do not post a new loop; only onDestroy clears it.
     */
    public static final AtomicBoolean aiStart = new AtomicBoolean(false);
    /**
     * Counts finished AI cycles in the current loop; the runnable reposts itself while the count
     * is below MAX_RUN_TIMES and sets it back to zero after the last run.
     */
    public static final AtomicInteger runCount = new AtomicInteger(0);
    /**
     * The no-argument Handler binds to the looper of the thread that builds the service, which for
     * a Service is the main thread, so the AI runnable and the synchronous steps of downloadAiData
     * run on the main looper.
     */
    private final Handler handler = new Handler();
    /**
     * Holds the loop runnable so onDestroy can remove its pending repost; it stays null if this
     * instance never started the loop.
     */
    private Runnable runnable;
    /**
     * Shared instance from DownloadManager.getInstance; it is passed to DownloadSoundsUtilCy for
     * room downloads and shut down in onDestroy.
     */
    private DownloadManager downloadManager;

    private SharedPreferencesManager instance;

    /**
     * Created and opened in onCreate only when the AI preference is on; the AI methods dereference
     * it, and downloadAiData, which reaches them, is called only on paths guarded by isAiRt.
     */
    private LiveDownloadDataDao liveDownloadDataDao;
    /**
     * Read once from shared preferences in onCreate, so a change to the preference takes effect
     * only when the service is created again.
     */
    private boolean isAiRt = false;
    private CTalkTemplateDao cTalkTemplateDao;

    private static final String CHANNEL_ID = "DownloadChannel";
    private static final int NOTIFICATION_ID = 1;
    /**
     * Number of AI files expected in the current notification batch, set only by
     * initializeNotification; zero means no batch is active and updateNotification does nothing.
     */
    private int totalFiles = 0;
    /**
     * Both finished and failed downloads increment it, so progress can reach totalFiles even when
     * some files fail.
     */
    private final AtomicInteger completedFiles = new AtomicInteger(0);
    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = SharedPreferencesManager.getInstance(this);
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        createNotificationChannel();
        downloadManager = DownloadManager.getInstance(this);
        // AI features turn on only when the stored int is exactly 1; any other value leaves isAiRt
        // false and both DAOs null.
        if(instance.getInt(getString(R.string.isAiRtOpen)) == 1) {
            isAiRt = true;
            Context context = getApplicationContext();
            if (liveDownloadDataDao == null) {
                liveDownloadDataDao = new LiveDownloadDataDao(context);
                liveDownloadDataDao.open();
            }
            if (cTalkTemplateDao == null) {
                cTalkTemplateDao = new CTalkTemplateDao(context);
                cTalkTemplateDao.open();
            }
        }
    }

    /**
     * Runs for every startService call. The AI loop is posted at most once while aiStart stays
     * true; after that, the one-shot fetches run, each only as far as subscribing its background
     * work.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        boolean loopStarted = false;
        if(isAiRt) {
            // compareAndSet lets only the first start after creation, or after onDestroy, post the
            // loop; later starts fall through with loopStarted false.
            if (aiStart.compareAndSet(false, true)) {
                loopStarted = true;
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        downloadAiData();
                        // The count rises after the cycle, so with MAX_RUN_TIMES of 30 the
                        // runnable runs 30 times: the first right after posting and the rest about
                        // INTERVAL apart, about 58 minutes in all.
                        int currentCount = runCount.incrementAndGet();
                        Log.d(TAG, "runCount: " + currentCount);
                        // After the 30th run nothing is reposted and aiStart stays true, so the
                        // loop does not start again until the service is destroyed; later starts
                        // run one cycle directly instead.
                        if (currentCount < MAX_RUN_TIMES) {
                            handler.postDelayed(this, INTERVAL);
                        } else {
                            Log.d(TAG, "Download task completed.");
                            runCount.set(0); // Reset run count
                        }
                    }
                };
                // post queues the first run on the main looper instead of calling it here, so it
                // runs after onStartCommand returns.
                handler.post(runnable);
            }
        }
        if (isRunning.compareAndSet(false, true)) {
            Log.i(TAG, "start exec: " + isAiRt);
            try {
                // Skipped on the start that posted the loop, because the runnable's first run
                // already does a cycle; on later starts, including after the loop has ended, one
                // cycle runs here.
                if (isAiRt && !loopStarted)
                    downloadAiData();
                // Each fetch method only builds an RxJava chain and subscribes it on the io
                // scheduler, so these calls return quickly and their network work overlaps;
                // clearTempData does its file work directly on this thread.
                fetchMusic();
                fetchLiveData();
                fetchSounds();
                clearTempData();
            } finally {
                // The fetches are asynchronous, so the flag clears as soon as their chains are
                // subscribed, not when the downloads finish.
                isRunning.compareAndSet(true, false);
            }
        } else {
            Log.i(TAG, "Service is already running");
            return Service.START_NOT_STICKY;
        }
        // START_STICKY asks the system to recreate the service if it is killed; the
        // already-running branch returns START_NOT_STICKY instead.
        return Service.START_STICKY;
    }

    /**
     * One AI cycle. fetchAiLiveData and the two report methods hand their work to the io scheduler
     * and return, while the other steps do DAO and file work right here, so the cleanup and status
     * steps act on state left by earlier cycles, not on what this cycle's fetch is about to write.
     */
    private void downloadAiData() {
        if (aiRunnable.compareAndSet(false, true)) {
            try {
                fetchAiLiveData();
                updateAiTempData();
                // reportRecordData sets serverStatus 1 in the background after each successful
                // report; deleteVoiceData, two steps later, reads those marks, usually the ones
                // written in an earlier cycle.
                reportRecordData();
                clearAiTempData();
                deleteVoiceData();
                updateAiNotPlayTempData();
                reportAiData();
            } finally {
                aiRunnable.compareAndSet(true, false);
            }
        }
    }

    /**
     * Fetches rooms in state 2 that carry AI talk templates, starts downloads for versions not yet
     * fully downloaded, records their state through processAiLiveData, and passes the number of
     * files to download to the notification.
     */
    private void fetchAiLiveData() {
        // Taken once before the background work starts, so every room in this fetch passes the
        // same newTime to downLoadDataAi and processAiLiveData.
        String newTime = DateUtils.geNowTime();
        List<Integer> state = new ArrayList<>();
            state.add(2);
        Observable.fromCallable(() -> {
                    // This local count shadows the totalFiles field; the field changes only when
                    // onNext passes the result to initializeNotification.
                    int totalFiles = 0;
                    // Groups the versions of the stored records returned by
                    // queryByDownloadStatusOrStatus(1, 0) by room id and sends them with the room
                    // query; see getLongListMap for the map's shape.
                    Map<Long, List<String>> longListMap = getLongListMap(liveDownloadDataDao.queryByDownloadStatusOrStatus(1, 0));
                    List<CLiveRoom> cLiveRooms = XiaoZhiApiDemo.getInstance(getApplicationContext())
                            .queryLiveRoomsAi(
                                    null,
                                    3,
                                    null,
                                    1000,
                                    state,
                                    longListMap
                            );
                    Log.d(TAG, "fetchAiLiveData: " + cLiveRooms.size());
                    // Created once, outside the room loop, so entries build up across rooms and
                    // each room's download call also gets the keys of earlier rooms; the
                    // roomId_version keys stay distinct per room.
                    Map<String, Boolean> oldVersion = new HashMap<>();
                    for (CLiveRoom cLiveRoom : cLiveRooms) {
                        List<AiRtTalkTemplateVo> aiRtTalkTemplateVos = cLiveRoom.getAiRtTalkTemplateList();
                        if (aiRtTalkTemplateVos != null && !aiRtTalkTemplateVos.isEmpty()) {
                            for (AiRtTalkTemplateVo itemRtTalkTemplateVo : aiRtTalkTemplateVos) {
                                // ukId, e.g. room 12 with version "v3" gives "12_v3", is the key
                                // of LiveDownloadData records throughout this class.
                                String ukId = cLiveRoom.getId() + "_" + itemRtTalkTemplateVo.getVersion();
                                LiveDownloadData oldLiveDownloadData = liveDownloadDataDao.queryByUkId(ukId);
                                // A version already recorded with downloadStatus 1 is marked in
                                // oldVersion and adds nothing to the count; a missing record or
                                // one at status 0 adds all of its voice URLs through
                                // countFilesToDownload.
                                if (oldLiveDownloadData != null && oldLiveDownloadData.getDownloadStatus() == 1) {
                                    oldVersion.put(ukId, true);
                                } else {
                                    totalFiles += countFilesToDownload(itemRtTalkTemplateVo);
                                }
                            }
                            DownloadSoundsUtilCy.downLoadDataAi(cLiveRoom, getApplicationContext(), newTime, oldVersion, downloadManager);
                        }
                    }
                    // Runs on the io thread after every room's download call has returned; an
                    // exception from it, such as the RuntimeException from insetCTalkTemplatePo,
                    // ends the callable and reaches onError.
                    processAiLiveData(cLiveRooms, newTime);
                    return totalFiles;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<Integer>() {
                    @Override
                    public void onNext(Integer totalFiles) {
                        // A count of zero, e.g. when every version is already downloaded, starts
                        // no foreground notification.
                        if (totalFiles != null && totalFiles > 0) {
                            initializeNotification(totalFiles);
                        }
                        Log.d(TAG, "Total files to download: " + totalFiles);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "Error fetching AI live data", e);
                        // Any failure in the callable leaves foreground mode and stops the
                        // service; stopSelf leads to onDestroy, which removes the pending loop
                        // runnable and clears the static flags.
                        stopForeground(true);
                        stopSelf();
                        Log.e(TAG, "Data fetched error fetchAiLiveData", e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Downloads every item from queryBgMusicList into bg_music_sounds under the app's external
     * files directory, named by item id with an .mp3 suffix, skipping files that already exist.
     */
    private void fetchMusic() {
        String downloadUrl = null;
        File externalFilesDir = getExternalFilesDir(null);
        if (externalFilesDir != null) {
            downloadUrl = externalFilesDir.getAbsolutePath() + "/bg_music_sounds/";
            File downloadDir = new File(downloadUrl);
            if (!downloadDir.exists()) {
                boolean mkdirs = downloadDir.mkdirs();
                if (!mkdirs) {
                    Log.e("SoundLibraryActivity", "failed to create file storage directory.");
                }
            }
        }
        String finalDownloadUrl = downloadUrl;
        Observable.fromCallable(() -> {
                    List<CVoiceTemplate> cVoiceTemplates = XiaoZhiApiDemo.getInstance(getApplicationContext()).queryBgMusicList();
                    for (int i = 0; i < cVoiceTemplates.size(); i++) {
                        CVoiceTemplate cVoiceTemplate = cVoiceTemplates.get(i);
                        String saveFile = finalDownloadUrl + cVoiceTemplate.getId() + ".mp3";
                        File file = new File(saveFile);
                        // The store path is set whether or not a download happens now, and only on
                        // the returned objects, which onNext does not use.
                        cVoiceTemplate.setTemplateVoiceStorePath(saveFile);
                        if (file.exists()) {
                            // 文件已存在，跳过下载
                        } else {
                            // The loopback host in the server-supplied URL is replaced with a
                            // fixed address before the download.
                            String downloadAudioUrl = cVoiceTemplate.getTemplateVoiceUrl().replace("127.0.0.1", "203.0.113.10");
                            try {
                                XiaoZhiApiDemo.getInstance(getApplicationContext()).download(
                                        downloadAudioUrl,
                                        saveFile
                                );
                            } catch (Exception e) {
                                // A failed download is logged and the loop moves on to the next
                                // item.
                                Log.d("error download {} ", downloadAudioUrl, e);
                            }
                        }
                    }
                    return cVoiceTemplates;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<List<CVoiceTemplate>>() {

                    @Override
                    public void onNext(List<CVoiceTemplate> cVoiceTemplates) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // observeOn(mainThread) lets onError show a toast; it only fires for
                        // failures of the list query or path building, because per-item download
                        // errors are caught inside the loop.
                        Toast.makeText(getApplicationContext(), "查询配音失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Follows the same flow as fetchMusic for voice templates, saved as <templateTitle>.wav in
     * template_sounds.
     */
    private void fetchSounds() {
        String downloadUrl = null;
        File externalFilesDir = getExternalFilesDir(null);
        if (externalFilesDir != null) {
            downloadUrl = externalFilesDir.getAbsolutePath() + "/template_sounds/";
            File downloadDir = new File(downloadUrl);
            if (!downloadDir.exists()) {
                boolean mkdirs = downloadDir.mkdirs();
                if (!mkdirs) {
                    Log.e("SoundLibraryActivity", "failed to create file storage directory.");
                }
            }
        }
        String finalDownloadUrl = downloadUrl;
        Observable.fromCallable(() -> {
                    List<CVoiceTemplate> cVoiceTemplates = XiaoZhiApiDemo.getInstance(getApplicationContext())
                            .queryVoiceTemplateList(
                                    null,
                                    null,
                                    0,
                                    100
                            );
                    for (int i = 0; i < cVoiceTemplates.size(); i++) {
                        CVoiceTemplate cVoiceTemplate = cVoiceTemplates.get(i);
                        String saveFile = finalDownloadUrl + cVoiceTemplate.getTemplateTitle() + ".wav";
                        File file = new File(saveFile);
                        // The file name comes from the server-provided title, so it can hold path
                        // parts; a title such as ../x resolves outside the folder, isInsideDir
                        // rejects it, and that template gets neither a download nor a store path.
                        if (!isInsideDir(file, finalDownloadUrl)) {
                            Log.e(TAG, "template sound path outside storage directory: " + saveFile);
                            continue;
                        }
                        cVoiceTemplate.setTemplateVoiceStorePath(saveFile);
                        if (file.exists()) {
                            // 文件已存在，跳过下载
                        } else {
                            String downloadAudioUrl = cVoiceTemplate.getTemplateVoiceUrl().replace("127.0.0.1", "203.0.113.10");
                            try {
                                XiaoZhiApiDemo.getInstance(getApplicationContext()).download(
                                        downloadAudioUrl,
                                        saveFile
                                );
                            } catch (Exception e) {
                                Log.d("error download {} ", downloadAudioUrl, e);
                            }
                        }
                    }
                    return cVoiceTemplates;
                })
                .subscribeOn(Schedulers.io()) // 在后台执行查询
                .observeOn(AndroidSchedulers.mainThread()) // 在主线程处理结果
                .subscribe(new DisposableObserver<List<CVoiceTemplate>>() {

                    @Override
                    public void onNext(List<CVoiceTemplate> cVoiceTemplates) {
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
     * Fetches rooms in states 1, 2 and 3 and, for each one, starts the room downloads through
     * DownloadSoundsUtilCy and then the recording downloads of downLoadRecordData.
     */
    private void fetchLiveData() {
        List<Integer> state = new ArrayList<>();
        state.add(1);
        state.add(2);
        state.add(3);
        Observable.fromCallable(() -> {
                    List<CLiveRoom> cLiveRooms = XiaoZhiApiDemo.getInstance(getApplicationContext())
                            .queryLiveRooms(
                                    null,
                                    3,
                                    null,
                                    1000,
                                    state
                            );
                    for (CLiveRoom cLiveRoom : cLiveRooms) {
                        DownloadSoundsUtilCy.downLoadData(cLiveRoom, getApplicationContext(), downloadManager);
                        // Runs on this chain's io thread; downLoadRecordData creates its folders
                        // here and subscribes two more background chains for the actual files.
                        downLoadRecordData(cLiveRoom);
                    }
                    return cLiveRooms;
                })
                .subscribeOn(Schedulers.io()) // 在后台执行查询
                .observeOn(AndroidSchedulers.mainThread()) // 在主线程处理结果
                .subscribe(new DisposableObserver<List<CLiveRoom>>() {

                    @Override
                    public void onNext(List<CLiveRoom> cLiveRooms) {
                        Log.d("DownloadService", "Data fetched and processed");
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void fetchAiLiveDataBreak() {
        String newTime = DateUtils.geNowTime();
        List<Integer> state = new ArrayList<>();
        state.add(2);
        Observable.fromCallable(() -> {
                    Map<Long, List<String>> longListMap = getLongListMap(liveDownloadDataDao.queryByDownloadStatusOrStatus(1, 0));
                    List<CLiveRoom> cLiveRooms = XiaoZhiApiDemo.getInstance(getApplicationContext())
                            .queryLiveRoomsAiWithNum(
                                    null,
                                    0,
                                    3,
                                    null,
                                    1000,
                                    state,
                                    longListMap,
                                    2
                            );
                    Log.d(TAG, "fetchAiLiveData : " + cLiveRooms.size());
                    for (CLiveRoom cLiveRoom : cLiveRooms) {
                        List<AiRtTalkTemplateVo> aiRtTalkTemplateVos = cLiveRoom.getAiRtTalkTemplateList();
                        Set<String> oldVersion = new HashSet<>();
                        if (aiRtTalkTemplateVos != null && aiRtTalkTemplateVos.size() > 0) {
                            for (int j = 0; j < aiRtTalkTemplateVos.size(); j++) {
                                AiRtTalkTemplateVo itemRtTalkTemplateVo = aiRtTalkTemplateVos.get(j);
                                String ukId = cLiveRoom.getId() + "_" + itemRtTalkTemplateVo.getVersion();
                                LiveDownloadData oldLiveDownloadData = liveDownloadDataDao.queryByUkId(ukId);
                                if (oldLiveDownloadData != null && oldLiveDownloadData.getDownloadStatus() == 1) {
                                    oldVersion.add(itemRtTalkTemplateVo.getVersion());
                                }
                            }
                            DownloadSoundsUtilCy.downLoadDataAiHuaShu(cLiveRoom, getApplicationContext(),
                                    newTime, 5, oldVersion);
                        }
                    }
                    return cLiveRooms;
                })
                .subscribeOn(Schedulers.io()) // 在后台执行查询
                .observeOn(AndroidSchedulers.mainThread()) // 在主线程处理结果
                .subscribe(new DisposableObserver<List<CLiveRoom>>() {

                    @Override
                    public void onNext(List<CLiveRoom> cLiveRooms) {
                        Log.d("DownloadService_AI", "Data fetched and processed");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("DownloadService_AI", "Data fetched error fetchAiLiveData ", e);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    // 上报到服务器
    private void heartBeatReportText(String text, long roomId, long liveId) {
        String ocrReportUrl = instance.getData(getString(R.string.app_ocr_report_url));
        if (ocrReportUrl == null) return;
        Observable.fromCallable(() -> {
                    OcrAllQuestionLogVo ocrAllQuestionLogVo = new OcrAllQuestionLogVo();
                    ocrAllQuestionLogVo.setLiveId(liveId);
                    ocrAllQuestionLogVo.setLiveRoomId(roomId);
                    String brand = DeviceInfoUtil.getBrand();
                    String fullOSInfo = DeviceInfoUtil.getFullOSInfo();
                    String deviceId = DeviceInfoUtil.getDeviceId(this);
                    ocrAllQuestionLogVo.setDeviceId(deviceId);
                    ocrAllQuestionLogVo.setBrand(brand);
                    ocrAllQuestionLogVo.setFullOsInfo(fullOSInfo);
                    ocrAllQuestionLogVo.setQuestion(DateUtils.geNowTimeYmdhms() + ":" + text);
                    ocrAllQuestionLogVo.setAccount(instance.getData(getString(R.string.back_user_account)));
                    return XiaoZhiApiDemo.getInstance(getApplicationContext()).heartBeatTextReport(ocrReportUrl, ocrAllQuestionLogVo);
                })
                .subscribeOn(Schedulers.io()) // 在后台执行查询
                .observeOn(AndroidSchedulers.mainThread()) // 在主线程处理结果
                .subscribe(new DisposableObserver<String>() {

                    @Override
                    public void onNext(String result) {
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
     * Resolves both paths canonically, which removes .. segments and follows symbolic links, then
     * checks the file path against the base with a trailing separator; the separator stops a
     * sibling such as template_sounds2 from matching template_sounds. An IOException during
     * resolution counts as outside.
     */
    private static boolean isInsideDir(File file, String baseDir) {
        try {
            String base = new File(baseDir == null ? "" : baseDir).getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Groups record versions by live room id, keeping order and duplicates: records (5,"a"),
     * (5,"b"), (7,"a") give {5=[a,b], 7=[a]}. A null list gives an empty map.
     */
    private static Map<Long, List<String>> getLongListMap(List<LiveDownloadData> tmpList) {
        Map<Long, List<String>> longListMap = new HashMap<>();
        if (tmpList != null) {
            for (LiveDownloadData tmpData : tmpList) {
                long liveRoomId = tmpData.getLiveRoomId();
                List<String> versions = longListMap.get(liveRoomId);
                if (versions == null) {
                    versions = new ArrayList<>();
                    longListMap.put(liveRoomId, versions);
                }
                versions.add(tmpData.getVersion());
            }
        }
        return longListMap;
    }

    /**
     * Writes one CTalkTemplatePo for each talk template of the version, replacing any row with the
     * same id but keeping its play status; new rows start at play status 0. Callers reach it only
     * when the version's folder holds as many entries as getVoiceSize expects.
     */
    private void insetCTalkTemplatePo(LiveDownloadData liveDownloadData, AiRtTalkTemplateVo aiRtTalkTemplateVo) {
        // The rows store ukId and take their voice paths from basePath, so a record missing either
        // is rejected; the exception propagates out of processAiLiveData and fails the whole
        // fetchAiLiveData chain.
        if (liveDownloadData.getUkId() == null || liveDownloadData.getBasePath() == null) {
            Log.d(TAG, "insetCTalkTemplatePo is null : " + JSONObject.toJSONString(liveDownloadData));
            throw new RuntimeException("insetCTalkTemplatePo error " + JSONObject.toJSONString(liveDownloadData));
        }
        for (int i = 0; i < aiRtTalkTemplateVo.getTalkTemplateList().size(); i++) {
            CTalkTemplate cTalkTemplate = aiRtTalkTemplateVo.getTalkTemplateList().get(i);
            CTalkTemplatePo tmp = cTalkTemplateDao.queryById(cTalkTemplate.getId());
            CTalkTemplatePo newTemplate = new CTalkTemplatePo();
            // Deleting and then adding replaces the row so the new fields take effect, while the
            // earlier play status carries over.
            if (tmp != null) {
                newTemplate.setPlayStatus(tmp.getPlayStatus());
                cTalkTemplateDao.deleteById(cTalkTemplate.getId());
            } else
                newTemplate.setPlayStatus(0);
            newTemplate.setId(cTalkTemplate.getId());
            newTemplate.setTalkTitle(cTalkTemplate.getTalkTitle());
            // index_data is zero-based and currentSize one-based: the third template of a
            // five-template version gets index 2, currentSize 3 and templateSize 5.
            newTemplate.setCurrentSize(i + 1);
            newTemplate.setIndex_data(i);
            newTemplate.setTalkContent(cTalkTemplate.getTalkContent());
            newTemplate.setVersion(aiRtTalkTemplateVo.getVersion());
            // Play time starts at DateUtils.geAfterOneYearTime, the same starting value
            // createNewDownloadData gives new records.
            newTemplate.setPlayTime(DateUtils.geAfterOneYearTime());
            newTemplate.setTemplateSize(aiRtTalkTemplateVo.getTalkTemplateList().size());
            newTemplate.setUkId(liveDownloadData.getUkId());
            newTemplate.setAllVoicePathList(DownloadSoundsUtilCy.getAnddownloadSingleTalkTemplate(liveDownloadData.getBasePath(), cTalkTemplate));
            newTemplate.setRoomId(String.valueOf(liveDownloadData.getLiveRoomId()));
            cTalkTemplateDao.add(newTemplate);
        }
    }

    /**
     * Adds up only the first inner URL list of each talk template: templates with [[a,b],[c]] and
     * [[d]] give 2 + 1 = 3. This count is compared with the number of entries in the version
     * folder; countFilesToDownload counts every inner list and gives 4 for the same input.
     */
    private static int getVoiceSize(AiRtTalkTemplateVo aiRtTalkTemplateVo) {
        int voiceSize = 0;
        for (CTalkTemplate cTalkTemplate : aiRtTalkTemplateVo.getTalkTemplateList()) {
            List<List<String>> voices = cTalkTemplate.getAllVoiceUrlList();
            if (voices != null && voices.size() > 0) {
                voiceSize += voices.get(0).size();
            }
        }
        return voiceSize;
    }

    /**
     * 删除过库时间的数据
     */
    public void deleteVoiceData() {
        // Takes the template rows returned by queryPlayTime(2) and deletes the rows of their
        // version and room in two cases: the owning LiveDownloadData record no longer exists, or
        // it exists and reportRecordData has marked it with serverStatus 1. Rows whose record has
        // no successful report stay.
        List<CTalkTemplatePo> overTimeList = cTalkTemplateDao.queryPlayTime(2);
        for (CTalkTemplatePo talkTemplatePo : overTimeList) {
            Log.d(TAG, "deleteVoiceData: " + JSONObject.toJSONString(talkTemplatePo));
            LiveDownloadData liveDownloadData = liveDownloadDataDao.queryByUkId(talkTemplatePo.getUkId());
            if (liveDownloadData == null) {
                if (talkTemplatePo.getRoomId() != null) {
                    // The room id is stored as a string; a non-numeric value makes parseLong
                    // throw, and this method does not catch it.
                    long roomId = Long.parseLong(talkTemplatePo.getRoomId());
                    // Ids of zero or below delete nothing.
                    if (roomId > 0) {
                        cTalkTemplateDao.deleteByVersion(talkTemplatePo.getVersion(), roomId);
                    }
                }
                continue;
            }
            if (liveDownloadData.getServerStatus() == 1) {
                if (liveDownloadData.getLiveRoomId() > 0) {
                    cTalkTemplateDao.deleteByVersion(talkTemplatePo.getVersion(), liveDownloadData.getLiveRoomId());
                }
            }
        }
    }

    /**
     * Downloads a room's talk-template recordings and auto-reply recordings under
     * running_live_room/<roomId>/<roomVersion>/, one subfolder each, and stores the local paths on
     * the in-memory template and reply objects.
     */
    private void downLoadRecordData(CLiveRoom cLiveRoom) {
        String downloadUrl = null;
        File externalFilesDir = getExternalFilesDir(null);
        if (externalFilesDir != null) {
            downloadUrl = externalFilesDir.getAbsolutePath() + "/running_live_room/" + cLiveRoom.getId() + "/" + cLiveRoom.getVersion();
            File downloadDir = new File(downloadUrl);
            if (!downloadDir.exists()) {
                boolean mkdirs = downloadDir.mkdirs();
                if (!mkdirs) {
                    Log.e("DownloadService", "failed to create file storage directory.");
                }
            }
        }
        String saveTalkTemplateUrl = downloadUrl + "/room_record_voice/";
        File saveTalkTemplateUrlDir = new File(saveTalkTemplateUrl);
        if (!saveTalkTemplateUrlDir.exists()) {
            boolean mkdirs = saveTalkTemplateUrlDir.mkdirs();
            if (!mkdirs) {
                Log.e("DownloadService", "failed to create file storage directory.");
            }
        }
        // The list is read before subscribing; the callable walks it on the io thread and writes
        // local paths into its elements.
        List<CTalkTemplate> cTalkTemplateList = cLiveRoom.getTalkTemplateList();
        Observable.fromCallable(() -> {
                    for (CTalkTemplate cTalkTemplate : cTalkTemplateList) {
                        List<String> asrResList = cTalkTemplate.getRecordingUrlList();
                        List<String> votiePathList = new ArrayList<>();
                        if (asrResList != null && !asrResList.isEmpty()) {
                            for (int i = 0; i < asrResList.size(); i++) {
                                String itemAsrRes = asrResList.get(i);
                                // Files are named <templateId>_<n>.mp3 with n counting from 1 in
                                // URL order: template 42 with two URLs maps to 42_1.mp3 and
                                // 42_2.mp3.
                                String itemAsrResPath = saveTalkTemplateUrl + cTalkTemplate.getId() + "_" + (i + 1) + ".mp3";
                                votiePathList.add(itemAsrResPath);
                                File itemAsrResFile = new File(itemAsrResPath);
                                // An existing file is kept and its path still recorded, so
                                // repeated runs download only missing files.
                                if (itemAsrResFile.exists()) {
                                    // 文件已存在，跳过下载
                                } else {
                                    try {
                                        // A failed download is not logged and its path stays in
                                        // the list.
                                        XiaoZhiApiDemo.getInstance(getApplicationContext()).download(itemAsrRes, itemAsrResPath);
                                    } catch (Exception e) {
                                    }
                                }
                            }
                            List<List<String>> votiePathListPath = new ArrayList<>();
                            // setAllVoicePathList takes a list of lists, so the paths are wrapped
                            // as one inner list; templates without recordings keep whatever value
                            // they had.
                            votiePathListPath.add(votiePathList);
                            cTalkTemplate.setAllVoicePathList(votiePathListPath);
                        }
                    }
                    return cTalkTemplateList;
                })
                .subscribeOn(Schedulers.io()) // 在后台执行查询
                .observeOn(AndroidSchedulers.mainThread()) // 在主线程处理结果
                .subscribe(new DisposableObserver<List<CTalkTemplate>>() {

                    @Override
                    public void onNext(List<CTalkTemplate> cTalkTemplates) {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
        // 自动回复语音
        String saveAutoReplyTemplateUrl = downloadUrl + "/auto_res_record_voice/";
        // Uses the same layout for auto replies under auto_res_record_voice, with files named
        // <replyId>_<n>.mp3 and a flat path list set through setVoicePathList.
        File autoReplyTemplateDir = new File(saveAutoReplyTemplateUrl);
        if (!autoReplyTemplateDir.exists()) {
            boolean mkdirs = autoReplyTemplateDir.mkdirs();
            if (!mkdirs) {
                Log.e("DownloadService", "failed to create file storage directory.");
            }
        }
        List<CAgentReply> replyTemplateList = cLiveRoom.getReplyTemplateList();
        Observable.fromCallable(() -> {
                    for (CAgentReply cAgentReply : replyTemplateList) {
                        List<String> asrResList = cAgentReply.getRecordingUrlList();
                        if (asrResList != null && !asrResList.isEmpty()) {
                            List<String> votiePathList = new ArrayList<>();
                            for (int i = 0; i < asrResList.size(); i++) {
                                String itemAsrRes = asrResList.get(i);
                                String itemAsrResPath = saveAutoReplyTemplateUrl + cAgentReply.getId() + "_" + (i + 1) + ".mp3";
                                votiePathList.add(itemAsrResPath);
                                File itemAsrResFile = new File(itemAsrResPath);
                                if (itemAsrResFile.exists()) {
                                    // 文件已存在，跳过下载
                                } else {
                                    try {
                                        XiaoZhiApiDemo.getInstance(getApplicationContext()).download(itemAsrRes, itemAsrResPath);
                                    } catch (Exception e) {
                                    }
                                }
                            }
                            cAgentReply.setVoicePathList(votiePathList);
                        }
                    }
                    return cTalkTemplateList;
                })
                .subscribeOn(Schedulers.io()) // 在后台执行查询
                .observeOn(AndroidSchedulers.mainThread()) // 在主线程处理结果
                .subscribe(new DisposableObserver<List<CTalkTemplate>>() {

                    @Override
                    public void onNext(List<CTalkTemplate> cTalkTemplates) {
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
     * Reports each record returned by queryByPlayTimeDaysAgoForReport(1) through aiReport on the
     * io scheduler. The query runs on the caller's thread and an empty result subscribes nothing;
     * an exception from one report ends the loop and reaches the empty onError.
     */
    private void reportAiData() {
        List<LiveDownloadData> reportVoiceList = liveDownloadDataDao.queryByPlayTimeDaysAgoForReport(1);
        if (reportVoiceList == null || reportVoiceList.size() == 0)
            return;
        Observable.fromCallable(() -> {
                    for (LiveDownloadData itemLiveDownloadData : reportVoiceList) {
                        XiaoZhiApiDemo.getInstance(getApplicationContext()).aiReport(itemLiveDownloadData);
                    }
                    return true;
                })
                .subscribeOn(Schedulers.io()) // 在后台执行查询
                .observeOn(AndroidSchedulers.mainThread()) // 在主线程处理结果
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
     * 上报当天的使用数据
     */
    private void reportRecordData() {
        // Picks records by today's geNowTime value and the arguments 0 and 1, reports each one as
        // played, and on success sets serverStatus 1 for its ukId. deleteVoiceData later checks
        // that flag, so a record whose report fails keeps its template rows.
        List<LiveDownloadData> liveDownloadDataList = liveDownloadDataDao.queryByPayTimeAndStatus(DateUtils.geNowTime(), 0, 1);
        if (liveDownloadDataList == null || liveDownloadDataList.size() == 0)
            return;
        Observable.fromCallable(() -> {
                    for (LiveDownloadData itemLiveDownloadData : liveDownloadDataList) {
                        boolean isSuccess = XiaoZhiApiDemo.getInstance(getApplicationContext()).aiTalkVoicePlayReportAPI(
                                itemLiveDownloadData.getLiveRoomId(), itemLiveDownloadData.getLiveId(),
                                itemLiveDownloadData.getVersion(), true);
                        if(isSuccess)
                            liveDownloadDataDao.updateServerStatus(itemLiveDownloadData.getUkId(), 1);
                    }
                    return true;
                })
                .subscribeOn(Schedulers.io()) // 在后台执行查询
                .observeOn(AndroidSchedulers.mainThread()) // 在主线程处理结果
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
     * For records from queryByDownloadAndStatus(1, 0), works out play progress as (matching
     * template rows + 1) / (talkTemplateSize + 1) as a truncated percentage, and when it is above
     * 93 calls updatePlayTime with that percentage and today's time.
     */
    private void updateAiTempData() {
        List<LiveDownloadData> updateTempDataList = liveDownloadDataDao.queryByDownloadAndStatus(1, 0);
        if (updateTempDataList == null || updateTempDataList.isEmpty()) return;
        for (LiveDownloadData tmp : updateTempDataList) {
            int currentCount = (int) cTalkTemplateDao.countByVersionAndPlayStatus(tmp.getVersion(), tmp.getLiveRoomId()) + 1;
            int templateSize = tmp.getTalkTemplateSize() + 1;
            // Multiplying by 1f avoids integer division. With talkTemplateSize 30, 28 counted rows
            // give 29/31 = 93.5%, truncated to 93, so no update; 29 rows give 30/31 = 96.7%,
            // stored as "96".
            int process = (int) (currentCount * 1f / templateSize * 100);
            if (process > 93) {
                liveDownloadDataDao.updatePlayTime(tmp.getUkId(), 1, DateUtils.geNowTime(), String.valueOf(process), tmp.getLiveId());
            }
        }
    }

    /**
     * Saves per-version download state for the fetched rooms. For each room it first removes
     * records of older room versions, then inserts a record for each new version and refreshes
     * records still at downloadStatus 0; versions already at status 1 are left as they are.
     */
    private void processAiLiveData(List<CLiveRoom> cLiveRooms, String newTime) {
        if (cLiveRooms == null || cLiveRooms.size() == 0)
            return;
        for (CLiveRoom cLiveRoom : cLiveRooms) {
            // Cleanup failures are logged and do not stop this room from being processed.
            try {
                this.clearAiTempData(cLiveRoom.getId(), cLiveRoom.getVersion());
            } catch (Exception ex) {
                Log.e(TAG, "Error clearing temp data", ex);
            }
            String saveAiRtUrl = DownloadSoundsUtilCy.buildAiBasePath(cLiveRoom,
                    getApplicationContext(), newTime);
            // Rooms without AI templates get only the cleanup.
            if (cLiveRoom.getAiRtTalkTemplateList() == null) continue;
            for (AiRtTalkTemplateVo aiRtTalkTemplateVo : cLiveRoom.getAiRtTalkTemplateList()) {
                String ukId = cLiveRoom.getId() + "_" + aiRtTalkTemplateVo.getVersion();
                LiveDownloadData oldLiveDownloadData = liveDownloadDataDao.queryByUkId(ukId);
                if (oldLiveDownloadData == null) {
                    LiveDownloadData liveDownloadData = this.createNewDownloadData(cLiveRoom, aiRtTalkTemplateVo, newTime, saveAiRtUrl);
                    liveDownloadDataDao.insert(liveDownloadData);
                } else if (oldLiveDownloadData.getDownloadStatus() == 0) {
                    this.updateDownloadData(oldLiveDownloadData, aiRtTalkTemplateVo, saveAiRtUrl);
                    liveDownloadDataDao.update(oldLiveDownloadData);
                }
            }
        }
    }

    /**
     * Builds a new record for a room version with liveId 0, status 0, play time from
     * geAfterOneYearTime and this fetch's download time. Size, path, ukId and room name are filled
     * only when the version has talk templates.
     */
    private LiveDownloadData createNewDownloadData(CLiveRoom cLiveRoom, AiRtTalkTemplateVo aiRtTalkTemplateVo, String newTime, String aiRtUrl) {
        LiveDownloadData itemLiveDownloadData = new LiveDownloadData();
        itemLiveDownloadData.setLiveId(0);
        itemLiveDownloadData.setLiveRoomId(cLiveRoom.getId());
        itemLiveDownloadData.setVersion(aiRtTalkTemplateVo.getVersion());
        itemLiveDownloadData.setStatus(0);
        itemLiveDownloadData.setRoomVersion(cLiveRoom.getVersion());
        itemLiveDownloadData.setPlayTime(DateUtils.geAfterOneYearTime());
        itemLiveDownloadData.setPlayTimeRely("");
        itemLiveDownloadData.setDownloadTime(newTime);
        itemLiveDownloadData.setReportTime("");
        if (aiRtTalkTemplateVo.getTalkTemplateList() != null && !aiRtTalkTemplateVo.getTalkTemplateList().isEmpty()) {
            itemLiveDownloadData.setTalkTemplateSize(getVoiceSize(aiRtTalkTemplateVo));
            String aiRttalkAudioUrl = DownloadSoundsUtilCy.buildAiBaseVersionPath(aiRtUrl, aiRtTalkTemplateVo);
            File downloadDir = new File(aiRttalkAudioUrl);
            // voiceSize counts every entry in the version folder; when the folder is missing it is
            // not set here.
            if (downloadDir.exists()) {
                String[] files = downloadDir.list();
                itemLiveDownloadData.setVoiceSize(files != null ? files.length : 0);
            }
            itemLiveDownloadData.setBasePath(aiRttalkAudioUrl);
            itemLiveDownloadData.setUkId(cLiveRoom.getId() + "_" + aiRtTalkTemplateVo.getVersion());
            // A version counts as downloaded when getVoiceSize's count equals the folder's entry
            // count and is above zero: 3 expected and 3 present writes the template rows and sets
            // downloadStatus 1, while 3 expected and 2 present leaves status 0 for
            // updateDownloadData to check again later.
            if (itemLiveDownloadData.getTalkTemplateSize() == itemLiveDownloadData.getVoiceSize()
                    && itemLiveDownloadData.getVoiceSize() > 0) {
                insetCTalkTemplatePo(itemLiveDownloadData, aiRtTalkTemplateVo);
                itemLiveDownloadData.setDownloadTimeRely(DateUtils.geNowTimeYmdhms());
                itemLiveDownloadData.setDownloadStatus(1);
            } else {
                itemLiveDownloadData.setDownloadTimeRely("");
                itemLiveDownloadData.setDownloadStatus(0);
            }
            itemLiveDownloadData.setRoomName(cLiveRoom.getLiveRoomName());
        }
        return itemLiveDownloadData;
    }

    /**
     * Rechecks a record still at downloadStatus 0 with the same test as createNewDownloadData,
     * changing only sizes, download time and status; the caller saves it with
     * liveDownloadDataDao.update.
     */
    private void updateDownloadData(LiveDownloadData oldData, AiRtTalkTemplateVo aiRtTalkTemplateVo, String aiRtUrl) {
        //  未处理完成、查询下载数量
        if (aiRtTalkTemplateVo.getTalkTemplateList() != null
                && !aiRtTalkTemplateVo.getTalkTemplateList().isEmpty()) {
            oldData.setTalkTemplateSize(getVoiceSize(aiRtTalkTemplateVo));
            String aiRttalkAudioUrl = DownloadSoundsUtilCy.buildAiBaseVersionPath(aiRtUrl, aiRtTalkTemplateVo);
            File downloadDir = new File(aiRttalkAudioUrl);
            if (downloadDir.exists()) {
                String[] files = downloadDir.list();
                oldData.setVoiceSize(files != null ? files.length : 0);
            }
            if (oldData.getTalkTemplateSize() == oldData.getVoiceSize()
                    && oldData.getVoiceSize() > 0) {
                insetCTalkTemplatePo(oldData, aiRtTalkTemplateVo);
                oldData.setDownloadTimeRely(DateUtils.geNowTimeYmdhms());
                oldData.setDownloadStatus(1);
            } else {
                oldData.setDownloadStatus(0);
            }
        }

    }

    /**
     * For records returned by queryByDownloadAndStatus(1, 1), calls updatePlayStatusById with each
     * record's version and play status 1.
     */
    private void updateAiNotPlayTempData() {
        List<LiveDownloadData> updateTempDataList = liveDownloadDataDao.queryByDownloadAndStatus(1, 1);
        if (updateTempDataList == null || updateTempDataList.isEmpty()) return;
        for (LiveDownloadData tmp : updateTempDataList) {
            cTalkTemplateDao.updatePlayStatusById(tmp.getVersion(), 1);
        }
    }

    /**
     * Removes every record of the room whose stored roomVersion differs from the current one,
     * together with its template rows and folder. A null or empty current version removes nothing;
     * e.g. room 12 now at "v3" keeps records stored under "v3" and removes those under "v2".
     */
    private void clearAiTempData(long roomId, String roomVersion) {
        if (roomVersion == null || roomVersion.isEmpty()) return;
        List<LiveDownloadData> clearDownloadDataList = liveDownloadDataDao.queryByRoomId(roomId);
        if (clearDownloadDataList == null || clearDownloadDataList.isEmpty()) return;
        for (LiveDownloadData itemLiveDownloadData : clearDownloadDataList) {
            if (itemLiveDownloadData == null || roomVersion.equals(itemLiveDownloadData.getRoomVersion()))
                continue;
            // Rows and the record are deleted first, then the folder's contents depth-first and
            // then the folder itself, because File.delete removes only empty folders.
            cTalkTemplateDao.deleteByVersion(itemLiveDownloadData.getVersion(), itemLiveDownloadData.getLiveRoomId());
            liveDownloadDataDao.delete(itemLiveDownloadData.getUkId());
            File baseDirPath = new File(itemLiveDownloadData.getBasePath());
            if (baseDirPath.exists() && baseDirPath.isDirectory()) {
                File[] fileList = baseDirPath.listFiles();
                if (fileList != null) {
                    for (File itemFile : fileList) {
                        deleteDirectory(itemFile);
                    }
                }
                baseDirPath.delete();
            } else {
                Log.e("DownloadService", "Base directory does not exist.");
            }
        }
    }

    // 清除过期的文件夹
    private void clearAiTempData() {
        // Does the same removal as the per-room overload, but for every record returned by
        // queryByPlayTimeDaysAgo(1) and without a version check.
        List<LiveDownloadData> clearDownloadDataList = liveDownloadDataDao.queryByPlayTimeDaysAgo(1);
        if (clearDownloadDataList == null || clearDownloadDataList.isEmpty()) return;
        for (LiveDownloadData itemLiveDownloadData : clearDownloadDataList) {
            cTalkTemplateDao.deleteByVersion(itemLiveDownloadData.getVersion(), itemLiveDownloadData.getLiveRoomId());
            liveDownloadDataDao.delete(itemLiveDownloadData.getUkId());
            File baseDirPath = new File(itemLiveDownloadData.getBasePath());
            if (baseDirPath.exists() && baseDirPath.isDirectory()) {
                File[] fileList = baseDirPath.listFiles();
                if (fileList != null) {
                    for (File itemFile : fileList) {
                        deleteDirectory(itemFile);
                    }
                }
                baseDirPath.delete();
            } else {
                Log.e("DownloadService", "Base directory does not exist.");
            }
        }
    }

    // 清除临时的文件夹
    private void clearTempData() {
        // Under running_live_room_tmpdata, deletes each subfolder whose name differs from today's
        // geNowTime value; plain files and today's folder stay. When external storage is
        // unavailable nothing happens, and a missing base folder is only logged.
        String todayDir = DateUtils.geNowTime();
        File externalFilesDir = this.getExternalFilesDir(null);
        if (externalFilesDir != null) {
            String tempDirPath = externalFilesDir.getAbsolutePath() + "/running_live_room_tmpdata/";
            File baseDirPath = new File(tempDirPath);
            if (baseDirPath.exists() && baseDirPath.isDirectory()) {
                File[] fileList = baseDirPath.listFiles();
                if (fileList != null) {
                    for (File itemFile : fileList) {
                        if (!itemFile.isDirectory()
                                || Objects.equals(itemFile.getName(), todayDir))
                            continue;
                        deleteDirectory(itemFile);
                    }
                }
            } else {
                Log.e("DownloadService", "Base directory does not exist.");
            }
        }
    }

    // 递归删除文件或文件夹
    private boolean deleteDirectory(File directory) {
        // Deletes children before the folder itself because File.delete fails on a non-empty
        // folder; returns whether that final delete succeeded, which the callers here do not
        // check.
        if (directory.isDirectory()) {
            File[] fileList = directory.listFiles();
            if (fileList != null) {
                for (File itemFile : fileList) {
                    deleteDirectory(itemFile);
                }
            }
        }
        return directory.delete();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static flags so that a recreated service can start both loops again. runCount
        // is reset too.
        isRunning.set(false);
        runCount.set(0);
        // Removes the pending repost so the AI loop ends with the service.
        handler.removeCallbacks(runnable);
        aiStart.set(false);
        aiRunnable.set(false);
        // Shuts down the shared DownloadManager instance obtained in onCreate.
        downloadManager.shutdown();
        stopForeground(true);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can be started but not bound.
        return null;
    }

    /**
     * Registers the low-importance channel that initializeNotification's builder posts to;
     * registering an existing channel id again does not create a second channel.
     */
    private void createNotificationChannel() {
        NotificationChannel channel = new NotificationChannel(
                CHANNEL_ID,
                "Download Service",
                NotificationManager.IMPORTANCE_LOW);
        channel.setDescription("Shows download progress for AI data");
        notificationManager.createNotificationChannel(channel);
    }

    /**
     * Scales finished files to 0–100 with integer division, so 3 of 8 gives 37; the early return
     * for totalFiles 0 skips the division before initializeNotification has run.
     */
    private void updateNotification() {
        if (totalFiles == 0) return;
        int progress = (completedFiles.get() * 100) / totalFiles;
        String progressText = completedFiles.get() + "/" + totalFiles;
        notificationBuilder
                .setProgress(100, progress, false)
                .setContentText(progressText);
        notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
    }

    public void onDownloadProgress(String audioUrl, int progress) {
        // 单个文件的进度更新，如果需要可以在这里扩展
    }

    /**
     * Resets the counters for a new batch and moves the service to the foreground with an ongoing
     * progress notification; fetchAiLiveData's onNext calls it on the main thread, and only with a
     * count above zero.
     */
    private void initializeNotification(int totalFiles) {
        this.totalFiles = totalFiles;
        this.completedFiles.set(0);
        notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_download)
                .setContentTitle("Downloading AI Data")
                .setContentText("0/" + this.totalFiles)
                .setProgress(100, 0, false)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setOngoing(true);
        startForeground(NOTIFICATION_ID, notificationBuilder.build());
    }

    /**
     * Counts one finished file and updates the bar; once the count reaches totalFiles the
     * notification shows the completed text, hides the bar and can be dismissed. The service stays
     * in foreground mode until stopForeground runs in onError or onDestroy.
     */
    public void onDownloadComplete(String audioUrl, String filePath) {
        completedFiles.incrementAndGet();
        updateNotification();
        if (completedFiles.get() >= totalFiles) {
            notificationBuilder
                    .setContentText("Download Complete")
                    .setProgress(0, 0, false)
                    .setOngoing(false);
            notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
        }
    }

    /**
     * A failed file advances the same counter and updates the bar, but only onDownloadComplete
     * switches to the completed text.
     */
    public void onDownloadError(String audioUrl, Exception e) {
        Log.e(TAG, "Download error for " + audioUrl, e);
        completedFiles.incrementAndGet();
        updateNotification();
    }

    /**
     * Counts every URL in every inner list of every talk template; null template or URL lists add
     * nothing. fetchAiLiveData adds these counts into the notification's total.
     */
    private int countFilesToDownload(AiRtTalkTemplateVo aiRtTalkTemplateVo) {
        int count = 0;
        List<CTalkTemplate> talkTemplates = aiRtTalkTemplateVo.getTalkTemplateList();
        if (talkTemplates != null) {
            for (CTalkTemplate template : talkTemplates) {
                List<List<String>> allVoiceUrlList = template.getAllVoiceUrlList();
                if (allVoiceUrlList != null) {
                    for (List<String> urlList : allVoiceUrlList) {
                        count += urlList.size();
                    }
                }
            }
        }
        return count;
    }
}
