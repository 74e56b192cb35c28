/*
 * Works out where a live room's voice clips are stored on disk and fetches them there. Directories
 * sit under the app's external files directory as running_live_room/<room id>/<room
 * version>/<subdirectory>, and AI templates add one more level per template version. Talk template
 * clips are either handed to DownloadManager, whose callbacks go on to the context when it is a
 * DownloadService, or fetched synchronously through XiaoZhiApiDemo inside an RxJava callable on
 * the io scheduler, skipping files already on disk. The computed local paths are written back onto
 * the template objects or returned, nested in the same order as the URL lists.
 */
package com.sydavo.live.smallai.utils;

import android.content.Context;
import android.util.Log;

import com.sydavo.live.smallai.api.web.XiaoZhiApiDemo;
import com.sydavo.live.smallai.api.web.meta.AiRtTalkTemplateVo;
import com.sydavo.live.smallai.api.web.meta.CAgentReply;
import com.sydavo.live.smallai.api.web.meta.CLiveRoom;
import com.sydavo.live.smallai.api.web.meta.CTalkTemplate;
import com.sydavo.live.smallai.ui.runlive.DownloadManager;
import com.sydavo.live.smallai.ui.runlive.DownloadService;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadSoundsUtilCy {

    /**
     * Log tag for every message in this class except the break-mode progress line, which uses its
     * own tag.
     */
    private static final String LOG_TAG_DOWNLOAD_SERVICE = "DownloadService";

    /**
     * Builds the absolute directory path for one room version plus dir and creates it if needed.
     * Every caller here passes a dir ending in '/', so the result also ends in '/' and callers
     * append file names straight onto it; for room 7, version 3 and "room_voice/" it is <external
     * files>/running_live_room/7/3/room_voice/. A failed mkdirs is only logged and the path is
     * still returned; null comes back only when the external files directory is unavailable.
     */
    private static String createStorageDirectory(Context context, CLiveRoom liveRoom, String dir) {
        File storageDir = null;
        String versionVoiceUrl = "running_live_room/" + liveRoom.getId() + "/" + liveRoom.getVersion() + "/";
        File externalFilesDir = context.getExternalFilesDir(null); // 获取app的存储目录
        if (externalFilesDir != null) {
            String absolutePath = externalFilesDir.getAbsolutePath();
            String directoryPath = absolutePath + "/" + versionVoiceUrl + dir;
            storageDir = new File(directoryPath);
            if (!storageDir.exists()) {
                boolean mkdirs = storageDir.mkdirs();
                if (!mkdirs) {
                    Log.e(LOG_TAG_DOWNLOAD_SERVICE, "Failed to create file storage directory: " + directoryPath);
                }
            }
            return directoryPath;
        }
        Log.e(LOG_TAG_DOWNLOAD_SERVICE, "External files directory not available.");
        return null; // 存储设备不可用
    }

    /**
     * Returns the last path segment of the URL, without any query or fragment.
     */
    private static String voiceFileName(String voiceUrl) {
        int end = voiceUrl.length();
        int query = voiceUrl.indexOf('?');
        if (query != -1) {
            end = query;
        }
        int hash = voiceUrl.indexOf('#');
        if (hash != -1 && hash < end) {
            end = hash;
        }
        String path = voiceUrl.substring(0, end);
        // With no '/' lastIndexOf gives -1, so the whole path is returned; a URL whose path ends
        // in '/' gives an empty name.
        return path.substring(path.lastIndexOf('/') + 1);
    }


    /**
     * Runs downloadSingleTalkTemplate for each template in order on an io thread and only logs
     * failures on the main thread. An exception from any template, or from a null list, ends the
     * loop at that point, so later templates are not enqueued; the emitted list is ignored.
     */
    private static void downloadTalkTemplates(Context context, String basePath, String logTag, List<CTalkTemplate> talkTemplateList, DownloadManager downloadManager) {
        // 使用Observable来异步处理下载操作
        Observable<List<CTalkTemplate>> observable = Observable.fromCallable(() -> {
            for (CTalkTemplate talkTemplate : talkTemplateList) {
                downloadSingleTalkTemplate(context, basePath, logTag, talkTemplate, downloadManager);
            }
            return talkTemplateList;
        });

        // 订阅Observable以异步执行并获取结果
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<List<CTalkTemplate>>() {
                    @Override
                    public void onNext(List<CTalkTemplate> templates) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // 处理错误
                        Log.e(LOG_TAG_DOWNLOAD_SERVICE, "Failed to download talk templates.", e);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Maps every URL of one talk template to a local file and hands it to DownloadManager. Files
     * are named <template id>_<j+1>_<i><suffix>, where i is the outer list index and j the
     * position inside it; for template 12, i = 0, j = 1 and "b.mp3" the path is basePath +
     * "12_2_0.mp3". The path list is stored on the template once the enqueue calls return, not
     * from the completion callbacks, and this method does no existence check of its own.
     */
    private static void downloadSingleTalkTemplate(Context context, String basePath, String logTag, CTalkTemplate talkTemplate, DownloadManager downloadManager) {
        List<List<String>> allVoiceUrlList = talkTemplate.getAllVoiceUrlList();
        // A template with no URL lists keeps whatever path list it already had.
        if (allVoiceUrlList == null || allVoiceUrlList.isEmpty()) {
            return;
        }

        List<List<String>> allVoicePathList = new ArrayList<>();
        for (int i = 0; i < allVoiceUrlList.size(); i++) {
            List<String> voiceUrlList = allVoiceUrlList.get(i);
            List<String> voicePathList = new ArrayList<>();

            for (int j = 0; j < voiceUrlList.size(); j++) {
                String voiceUrl = voiceUrlList.get(j);
                // The suffix is everything from the last '.' of the URL's file name. With no dot it
                // is empty, so the file gets no extension.
                String voiceName = voiceFileName(voiceUrl);
                String suffixName = voiceName.substring(voiceName.lastIndexOf(".") != -1 ? voiceName.lastIndexOf(".") : voiceName.length());
                // Because this suffix rule leaves no extension where
                // downloadSingleTalkTemplateWithBreak and getAnddownloadSingleTalkTemplate add
                // ".mp3", the same extension-less URL gets a different file name in those methods.
                String voicePath = basePath + talkTemplate.getId() + "_" + (j + 1) + "_" + i + suffixName;
                voicePathList.add(voicePath);

                // Progress, completion and errors are passed on only when the context is a
                // DownloadService; with any other context progress and errors are just logged and
                // completion is dropped.
                downloadManager.enqueueDownload(voiceUrl, voicePath, new DownloadManager.DownloadCallback() {
                    @Override
                    public void onProgress(String fileUrl, int progress) {
                        Log.d(LOG_TAG_DOWNLOAD_SERVICE, logTag + " > " + talkTemplate.getTalkTitle() + " Progress: " + progress + "%");

                        if (context instanceof DownloadService) {
                            ((DownloadService) context).onDownloadProgress(fileUrl, progress);
                        }

                    }

                    @Override
                    public void onComplete(String fileUrl, String fileName) {
                        if (context instanceof DownloadService) {
                            ((DownloadService) context).onDownloadComplete(fileUrl, fileName);
                        }

                    }

                    @Override
                    public void onError(String fileUrl, Exception error) {
                        Log.e(LOG_TAG_DOWNLOAD_SERVICE, "Error downloading " + fileUrl + " for " + talkTemplate.getTalkTitle(), error);
                        if (context instanceof DownloadService) {
                            ((DownloadService) context).onDownloadError(fileUrl, error);
                        }
                    }
                });
            }
            // Inner lists are added even when empty, so allVoicePathList keeps the same shape and
            // indexes as allVoiceUrlList.
            allVoicePathList.add(voicePathList);
        }
        talkTemplate.setAllVoicePathList(allVoicePathList); // 设置所有本地路径
    }




    /**
     * Synchronous, break-limited variant, called here only from the io-scheduler callable: it
     * downloads missing files one by one through XiaoZhiApiDemo and stops as soon as breakNum new
     * files have been fetched. It returns true either on that early stop, in which case the path
     * list is not written back, or when at least one file was downloaded; files already on disk
     * and failed downloads do not count. A breakNum of zero or less never triggers the early stop,
     * because the counter is compared only after it has risen to at least 1.
     */
    private static boolean downloadSingleTalkTemplateWithBreak(Context context, String basePath, String logTag, CTalkTemplate talkTemplate, int breakNum) {
        List<List<String>> allVoiceUrlList = talkTemplate.getAllVoiceUrlList();
        if (allVoiceUrlList == null || allVoiceUrlList.isEmpty()) {
            return false;
        }

        List<List<String>> allVoicePathList = new ArrayList<>();
        int downloadedCount = 0;

        for (int i = 0; i < allVoiceUrlList.size(); i++) {
            List<String> voiceUrlList = allVoiceUrlList.get(i);
            List<String> voicePathList = new ArrayList<>();

            for (int j = 0; j < voiceUrlList.size(); j++) {
                String voiceUrl = voiceUrlList.get(j);
                String suffixName;
                String voiceName = voiceFileName(voiceUrl);
                int dotIndex = voiceName.lastIndexOf(".");

                // A trailing dot counts as no extension: "clip." and "clip" both get ".mp3", while
                // "clip.wav" keeps ".wav".
                if (dotIndex == -1 || dotIndex >= voiceName.length() - 1) {
                    suffixName = ".mp3"; // 默认后缀名
                } else {
                    suffixName = voiceName.substring(dotIndex);
                }
                String voicePath = basePath + talkTemplate.getId() + "_" + (j + 1) + "_" + i + suffixName;
                voicePathList.add(voicePath);

                File file = new File(voicePath);
                // Only missing files are fetched, and paths are deterministic, so a later call
                // picks up where an earlier break stopped.
                if (!file.exists()) {
                    try {
                        XiaoZhiApiDemo.getInstance(context).download(voiceUrl, voicePath);
                        Log.d("DownloadServiceAsync_AI", "download break data version :  " + logTag+" ; title " + talkTemplate.getTalkTitle()+":"+j);
                        downloadedCount++;

                        // 达到断点条数后返回
                        if (downloadedCount == breakNum) {
                            return true; // 表示已达到断点
                        }
                    } catch (Exception e) {
                        // A failure is logged at debug level and the loop moves on without adding
                        // to downloadedCount.
                        Log.d(LOG_TAG_DOWNLOAD_SERVICE, "Error downloading: " + voiceUrl, e);
                    }
                }
            }
            allVoicePathList.add(voicePathList);
        }

        talkTemplate.setAllVoicePathList(allVoicePathList);
        return downloadedCount > 0; // 返回是否有文件下载成功
    }


    /**
     * Computes the same local paths that downloadSingleTalkTemplateWithBreak uses for the same
     * basePath, without downloading anything or changing the template. With null or empty URL
     * lists it returns that same null or empty list instead of a new one.
     */
    public static List<List<String>>  getAnddownloadSingleTalkTemplate(String basePath, CTalkTemplate talkTemplate) {
        List<List<String>> allVoiceUrlList = talkTemplate.getAllVoiceUrlList();
        if (allVoiceUrlList == null || allVoiceUrlList.isEmpty()) {
            return allVoiceUrlList;
        }

        List<List<String>> allVoicePathList = new ArrayList<>();

        for (int i = 0; i < allVoiceUrlList.size(); i++) {
            List<String> voiceUrlList = allVoiceUrlList.get(i);
            List<String> voicePathList = new ArrayList<>();

            for (int j = 0; j < voiceUrlList.size(); j++) {
                String voiceUrl = voiceUrlList.get(j);
                String suffixName;
                String voiceName = voiceFileName(voiceUrl);
                int dotIndex = voiceName.lastIndexOf(".");

                if (dotIndex == -1 || dotIndex >= voiceName.length() - 1) {
                    suffixName = ".mp3";
                } else {
                    suffixName = voiceName.substring(dotIndex);
                }
                String voicePath = basePath + talkTemplate.getId() + "_" + (j + 1) + "_" + i + suffixName;
                voicePathList.add(voicePath);
            }
            allVoicePathList.add(voicePathList);
        }
        return allVoicePathList;
    }


    /**
     * Resolves the room_voice directory for the room's current version and starts a background
     * download of one template into it; when the directory cannot be resolved nothing happens.
     */
    public static void downloadOneTalkTemplate(CLiveRoom liveRoom, CTalkTemplate talkTemplate, Context context, DownloadManager downloadManager) {
        String roomVoiceDir = "room_voice/";
        String basePath = createStorageDirectory(context, liveRoom, roomVoiceDir);
        if (basePath != null) {
            downloadSingleTalkTemplateOut(context, basePath, liveRoom.getLiveRoomName(), talkTemplate, downloadManager);
        }
    }


    /**
     * Runs downloadSingleTalkTemplate on an io thread and logs any exception on the main thread;
     * the emitted template is not used.
     */
    public static void downloadSingleTalkTemplateOut(Context context, String basePath, String logTag, CTalkTemplate talkTemplate, DownloadManager downloadManager) {
        // 使用Observable来异步处理下载操作
        Observable<CTalkTemplate> observable = Observable.fromCallable(() -> {
                downloadSingleTalkTemplate(context, basePath, logTag, talkTemplate, downloadManager);
            return talkTemplate;
        });
        // 订阅Observable以异步执行并获取结果
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<CTalkTemplate>() {
                    @Override
                    public void onNext(CTalkTemplate template) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // 处理错误
                        Log.e(LOG_TAG_DOWNLOAD_SERVICE, "Failed to download talk templates.", e);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }


    // 下载回复模板
    private static void downloadReplyTemplates(Context context, String basePath, List<CAgentReply> replyTemplateList) {
        // Downloads each reply clip synchronously on the io scheduler, naming files <reply
        // id>_<j+1>.mp3 whatever the URL's extension; for reply 5 the second URL becomes basePath
        // + "5_2.mp3". Files already present are skipped, a failed file is logged and the loop
        // continues, and replies without URLs keep their previous path list.
        Observable<List<CAgentReply>> observable = Observable.fromCallable(() -> {
            for (CAgentReply replyTemplate : replyTemplateList) {
                List<String> voiceUrlList = replyTemplate.getVoiceUrlList();
                if (voiceUrlList == null || voiceUrlList.isEmpty()) {
                    continue;
                }

                List<String> voicePathList = new ArrayList<>();
                for (int j = 0; j < voiceUrlList.size(); j++) {
                    String voiceUrl = voiceUrlList.get(j);
                    String voicePath = basePath + replyTemplate.getId() + "_" + (j + 1) + ".mp3";
                    voicePathList.add(voicePath);

                    // 检查文件是否已经存在
                    File file = new File(voicePath);
                    if (!file.exists()) {
                        try {
                            XiaoZhiApiDemo.getInstance(context).download(voiceUrl, voicePath); // 同步下载
                        } catch (Exception e) {
                            Log.d(LOG_TAG_DOWNLOAD_SERVICE, "Error downloading: " + voiceUrl, e);
                        }
                    }
                }
                // The list matches voiceUrlList one to one, including paths whose download failed.
                replyTemplate.setVoicePathList(voicePathList); // 设置所有本地路径
            }
            return replyTemplateList;
        });

        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<List<CAgentReply>>() {
                    @Override
                    public void onNext(List<CAgentReply> replyTemplates) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(LOG_TAG_DOWNLOAD_SERVICE, "Failed to download reply templates.", e);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }




    /**
     * Starts two independent background jobs: talk templates into room_voice/ through
     * DownloadManager and reply templates into auto_res_voice/ through synchronous downloads. A
     * missing directory for one part does not stop the other, and this method returns before
     * either download finishes.
     */
    public static void downLoadData(CLiveRoom liveRoom, Context context, DownloadManager downloadManager) {

        // Talk Templates
        String roomVoiceDir = "room_voice/";
        String basePath = createStorageDirectory(context, liveRoom, roomVoiceDir);

        if (basePath != null) {
            List<CTalkTemplate> talkTemplateList = liveRoom.getTalkTemplateList();
            String logTag = liveRoom.getLiveRoomName();
            downloadTalkTemplates(context, basePath, logTag, talkTemplateList, downloadManager);
        }


        // Reply 回复模板
        String autoResVoiceDir = "auto_res_voice/";
        String autoResBasePath = createStorageDirectory(context, liveRoom, autoResVoiceDir);
        if (autoResBasePath != null) {
            List<CAgentReply> replyTemplateList = liveRoom.getReplyTemplateList();

            // 添加对回复模板的下载
            downloadReplyTemplates(context, autoResBasePath, replyTemplateList);
        }

    }





    /**
     * AI templates of a boot room are kept in running_live_room/<room id>/<room
     * version>/room_voice_ai/<bootRoom>/; the result is null when external storage is unavailable.
     */
    public static String buildAiBasePath(CLiveRoom liveRoom, Context context,String bootRoom) {
        String roomVoiceDir = "room_voice_ai/" +bootRoom+"/";
        return createStorageDirectory(context, liveRoom, roomVoiceDir);
    }

    /**
     * Appends the template version as one more directory level and creates it. Reassigning the
     * parameter does not change the caller's string, so the same base can be reused for every
     * version; as in createStorageDirectory, a failed mkdirs is only logged.
     */
    public static String buildAiBaseVersionPath(String basePath, AiRtTalkTemplateVo talkTemplateVo) {
        basePath += talkTemplateVo.getVersion() + "/";
        File storageDir = new File(basePath);
        if (!storageDir.exists()) {
            boolean mkdirs = storageDir.mkdirs();
            if (!mkdirs) {
                Log.e(LOG_TAG_DOWNLOAD_SERVICE, "Failed to create file storage directory: " + basePath);
            }
        }
        return basePath;
    }


    /**
     * Break-mode entry point: versions listed in downloadList are skipped and the amount of work
     * is bounded by breakTime as in downloadAiTalkTemplatesBreak. It returns at once while
     * downloading continues on the io scheduler.
     */
    public static void downLoadDataAiHuaShu(CLiveRoom liveRoom, Context context,String bootRoom, int breakTime,Set<String> downloadList) {
        String basePath = buildAiBasePath(liveRoom, context,bootRoom);

        if (basePath == null) {
            return;
        }

        List<AiRtTalkTemplateVo> talkTemplateVoList = liveRoom.getAiRtTalkTemplateList();
        if (talkTemplateVoList == null || talkTemplateVoList.size()<=0) {
            return;
        }
        downloadAiTalkTemplatesBreak(context, basePath, liveRoom.getAiRtTalkTemplateList(), breakTime,downloadList);

    }

    /**
     * DownloadManager-based entry point for AI templates. Unlike break mode, the version loop and
     * the enqueue calls run on the calling thread, and newDownloadedVersions, keyed by "<room
     * id>_<version>", is only read here, never updated.
     */
    public static void downLoadDataAi(CLiveRoom liveRoom, Context context,String bootRoom,  Map<String, Boolean> newDownloadedVersions, DownloadManager downloadManager) {
        String basePath = buildAiBasePath(liveRoom, context,bootRoom);

        // 检查路径是否有效
        if (basePath == null) {
            Log.e(LOG_TAG_DOWNLOAD_SERVICE, "Failed to create base directory for room: " + liveRoom.getId());
            return;
        }

        // 获取 AiRtTalkTemplateVo 列表
        List<AiRtTalkTemplateVo> talkTemplateVoList = liveRoom.getAiRtTalkTemplateList();
        if (talkTemplateVoList == null || talkTemplateVoList.isEmpty()) {
            Log.i(LOG_TAG_DOWNLOAD_SERVICE, "No AiRtTalkTemplateVo data for room: " + liveRoom.getId());
            return;
        }

        // 下载 AI 房间的声音模板并记录成功下载的版本号
        downloadAiTalkTemplatesWithStats(context, basePath, liveRoom.getLiveRoomName(), talkTemplateVoList, liveRoom.getId(), newDownloadedVersions, downloadManager);

    }


    // 下载 AI 房间的声音模板并记录统计信息
    private static void downloadAiTalkTemplatesWithStats(Context context, String basePath, String logTag,
                                                         List<AiRtTalkTemplateVo> talkTemplateVoList, long roomId,
                                                         Map<String, Boolean> newDownloadedVersions, DownloadManager downloadManager) {
        for (AiRtTalkTemplateVo talkTemplateVo : talkTemplateVoList) {
            // For room 7 and version "v2" the key is "7_v2"; any non-null value in the map, true
            // or false, marks that version as done.
            String templateKey = roomId + "_" + talkTemplateVo.getVersion();

            // 检查模板是否已经下载
            if (newDownloadedVersions != null && newDownloadedVersions.get(templateKey) != null) {
                Log.d(LOG_TAG_DOWNLOAD_SERVICE, "Skipping already downloaded template: " + templateKey);
                continue;
            }

            List<CTalkTemplate> talkTemplateList = talkTemplateVo.getTalkTemplateList();
            if (talkTemplateList == null || talkTemplateList.isEmpty()) {
                Log.w(LOG_TAG_DOWNLOAD_SERVICE, "No talk templates for version: " + talkTemplateVo.getVersion());
                continue;
            }

            // 创建存储路径
            String versionBasePath = buildAiBaseVersionPath(basePath, talkTemplateVo);

            // 计算预期下载的文件数量
            int expectedDownloadCount = calculateExpectedDownloadCount(talkTemplateList);
            // The counter is shared with every onComplete callback of this version, which may run
            // on DownloadManager's own threads, hence an AtomicInteger.
            final AtomicInteger successfulDownloads = new AtomicInteger(0);

            Log.i(LOG_TAG_DOWNLOAD_SERVICE, "Starting download for template " + templateKey + ": Expected files = " + expectedDownloadCount);

            // 下载每个模板的实际语音
            for (CTalkTemplate talkTemplate : talkTemplateList) {
                downloadSingleTalkTemplateWithStats(context, versionBasePath, logTag, talkTemplate, downloadManager, successfulDownloads);
            }

            // Successful is read straight after the enqueue loop, so it counts only onComplete
            // calls that had already run by then.
            Log.i(LOG_TAG_DOWNLOAD_SERVICE, "Completed download for template " + templateKey + ": Expected = " + expectedDownloadCount + ", Successful = " + successfulDownloads.get());
        }
    }

    // 计算预期下载的文件数量
    private static int calculateExpectedDownloadCount(List<CTalkTemplate> talkTemplateList) {
        // Counts every URL in every inner list; for [[a, b], [c]] it returns 3. Templates with a
        // null outer list add nothing, just as downloadSingleTalkTemplateWithStats enqueues
        // nothing for them.
        int count = 0;
        for (CTalkTemplate talkTemplate : talkTemplateList) {
            List<List<String>> allVoiceUrlList = talkTemplate.getAllVoiceUrlList();
            if (allVoiceUrlList != null) {
                for (List<String> urlList : allVoiceUrlList) {
                    count += urlList.size();
                }
            }
        }
        return count;
    }

    // 下载单个 TalkTemplate 的所有音频文件并记录成功数量
    private static void downloadSingleTalkTemplateWithStats(Context context, String basePath, String logTag,
                                                            CTalkTemplate talkTemplate, DownloadManager downloadManager,
                                                            AtomicInteger successfulDownloads) {
        // Same naming and enqueueing as downloadSingleTalkTemplate with one extra step: each
        // onComplete raises successfulDownloads. Errors are not counted, so the gap to the
        // expected count shows files that have not completed.
        List<List<String>> allVoiceUrlList = talkTemplate.getAllVoiceUrlList();
        if (allVoiceUrlList == null || allVoiceUrlList.isEmpty()) {
            Log.w(LOG_TAG_DOWNLOAD_SERVICE, "No voice URLs for talk template: " + talkTemplate.getTalkTitle());
            return;
        }

        List<List<String>> allVoicePathList = new ArrayList<>();
        for (int i = 0; i < allVoiceUrlList.size(); i++) {
            List<String> voiceUrlList = allVoiceUrlList.get(i);
            List<String> voicePathList = new ArrayList<>();

            for (int j = 0; j < voiceUrlList.size(); j++) {
                String voiceUrl = voiceUrlList.get(j);
                // This uses the same suffix rule as downloadSingleTalkTemplate: everything from
                // the last '.' of the file name, or an empty string when there is no dot.
                String voiceName = voiceFileName(voiceUrl);
                String suffixName = voiceName.substring(voiceName.lastIndexOf(".") != -1 ? voiceName.lastIndexOf(".") : voiceName.length());
                String voicePath = basePath + talkTemplate.getId() + "_" + (j + 1) + "_" + i + suffixName;
                voicePathList.add(voicePath);

                downloadManager.enqueueDownload(voiceUrl, voicePath, new DownloadManager.DownloadCallback() {
                    @Override
                    public void onProgress(String fileUrl, int progress) {
                        Log.d(LOG_TAG_DOWNLOAD_SERVICE, logTag + " > " + talkTemplate.getTalkTitle() + " Progress: " + progress + "%");
                        if (context instanceof DownloadService) {
                            ((DownloadService) context).onDownloadProgress(fileUrl, progress);
                        }
                    }

                    @Override
                    public void onComplete(String fileUrl, String fileName) {
                        successfulDownloads.incrementAndGet();
                        if (context instanceof DownloadService) {
                            ((DownloadService) context).onDownloadComplete(fileUrl, fileName);
                        }
                    }

                    @Override
                    public void onError(String fileUrl, Exception error) {
                        Log.e(LOG_TAG_DOWNLOAD_SERVICE, "Error downloading " + fileUrl + " for " + talkTemplate.getTalkTitle(), error);
                        if (context instanceof DownloadService) {
                            ((DownloadService) context).onDownloadError(fileUrl, error);
                        }
                    }
                });
            }
            allVoicePathList.add(voicePathList);
        }
        talkTemplate.setAllVoicePathList(allVoicePathList);
    }


    /**
     * Walks the versions in order on an io thread, skipping those in downloadList and those
     * without a template list, and runs the break-limited download per template.
     * downloadSuccessNum counts templates that fetched something and is reset per version, but
     * exceeding breakTime ends the whole run, not just that version; with breakTime 2 the run
     * stops after the third such template, each of which fetched at most two new files. Finished
     * versions are not added to downloadList here.
     */
    private static void downloadAiTalkTemplatesBreak(Context context, String basePath, List<AiRtTalkTemplateVo> talkTemplateVoList, int breakTime,Set<String> downloadList) {
        Observable.fromCallable(() -> {
            for (int i = 0; i < talkTemplateVoList.size(); i++) {
                AiRtTalkTemplateVo talkTemplateVo = talkTemplateVoList.get(i);
                if(downloadList != null && downloadList.contains(talkTemplateVo.getVersion())){//已经下载过则拉下一个
                    continue;
                }else{
                    List<CTalkTemplate> talkTemplateList = talkTemplateVo.getTalkTemplateList();
                    if (talkTemplateList == null) {
                        continue;
                    }
                    String versionBasePath = buildAiBaseVersionPath(basePath, talkTemplateVo);
                    int downloadSuccessNum = 0;
                    for (CTalkTemplate talkTemplate : talkTemplateList) {
                        // The version string doubles as the log tag for the download messages.
                        if (downloadSingleTalkTemplateWithBreak(context, versionBasePath, talkTemplateVo.getVersion(), talkTemplate, breakTime)) {
                            downloadSuccessNum++;
                            if (downloadSuccessNum > breakTime) {
                                return true;  // 停止处理更多数据
                            }
                        }
                    }
                }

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
                        Log.e(LOG_TAG_DOWNLOAD_SERVICE, "Failed to download talk templates.", e);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Same version filter as downloadAiTalkTemplatesWithStats, but it enqueues through
     * downloadSingleTalkTemplate without counting successes or logging skipped versions.
     */
    private static void downloadAiTalkTemplates(Context context, String basePath, String logTag, List<AiRtTalkTemplateVo> talkTemplateVoList, long roomId, Map<String, Boolean> newDownloadedVersions, DownloadManager downloadManager) {
        for (int i = 0; i < talkTemplateVoList.size(); i++) {
            AiRtTalkTemplateVo talkTemplateVo = talkTemplateVoList.get(i);
            //key room+version
            String templateKey = roomId + "_" + talkTemplateVo.getVersion();
            // 检查是否已经下载该模板，若已存在则跳过
            if (newDownloadedVersions != null && newDownloadedVersions.get(templateKey) != null) {
                continue;
            }
            List<CTalkTemplate> talkTemplateList = talkTemplateVo.getTalkTemplateList();
            String versionBasePath = buildAiBaseVersionPath(basePath, talkTemplateVo);
            // 下载单个模板列表中的所有模板
            for (CTalkTemplate talkTemplate : talkTemplateList) {
                downloadSingleTalkTemplate(context, versionBasePath, logTag, talkTemplate, downloadManager);
            }
        }
    }
}
