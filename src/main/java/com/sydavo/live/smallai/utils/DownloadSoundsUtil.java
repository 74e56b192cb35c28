package com.sydavo.live.smallai.utils;

import android.content.Context;
import android.util.Log;

import com.sydavo.live.smallai.api.web.XiaoZhiApiDemo;
import com.sydavo.live.smallai.api.web.meta.AiRtTalkTemplateVo;
import com.sydavo.live.smallai.api.web.meta.CAgentReply;
import com.sydavo.live.smallai.api.web.meta.CLiveRoom;
import com.sydavo.live.smallai.api.web.meta.CTalkTemplate;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 下载音频文件工具类
 * 已存在的文件不会重复下载
 */
public class DownloadSoundsUtil {

    /**
     * 创建存储目录
     *
     * @param context 上下文
     * @param cLiveRoom 直播间信息
     * @param subDir 子目录名称
     * @return 完整目录路径
     */
    private static String createStorageDirectory(Context context, CLiveRoom cLiveRoom, String subDir) {
        File externalFilesDir = context.getExternalFilesDir(null);
        if (externalFilesDir == null) {
            Log.e("DownloadService", "External files directory not available.");
            return null;
        }

        String destinationDirectory = externalFilesDir.getAbsolutePath() +
                "/running_live_room/" + cLiveRoom.getId() + "/" + cLiveRoom.getVersion() + "/" + subDir;
        File fileDirectory = new File(destinationDirectory);
        if (!fileDirectory.exists() && !fileDirectory.mkdirs()) {
            Log.e("DownloadService", "Failed to create file storage directory: " + destinationDirectory);
        }
        return destinationDirectory;
    }

    /**
     * 下载话术模板音频
     *
     * @param context 上下文
     * @param baseDestinationPath 基础目标路径
     * @param talkTemplateList 话术模板列表
     */
    private static void downloadTalkTemplates(Context context, String baseDestinationPath, List<CTalkTemplate> talkTemplateList) {
        Observable.fromCallable(() -> {
                    for (CTalkTemplate template : talkTemplateList) {
                        downloadSingleTalkTemplate(context, baseDestinationPath, template);
                    }
                    return talkTemplateList;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<List<CTalkTemplate>>() {
                    @Override
                    public void onNext(List<CTalkTemplate> templates) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("DownloadService", "Failed to download talk templates.", e);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 下载单个话术模板
     * @param context
     * @param baseDestinationPath
     * @param template
     */
    private static void downloadSingleTalkTemplate(Context context, String baseDestinationPath, CTalkTemplate template) {
        List<List<String>> allVoiceUrlList = template.getAllVoiceUrlList();
        if (allVoiceUrlList != null && !allVoiceUrlList.isEmpty()) {
            List<List<String>> allVoicePathList = new ArrayList<>();
            for (int i = 0; i < allVoiceUrlList.size(); i++) {
                List<String> urlList = allVoiceUrlList.get(i);
                List<String> pathList = new ArrayList<>();

                for (int j = 0; j < urlList.size(); j++) {
                    String url = urlList.get(j);
                    String destinationPath = baseDestinationPath + template.getId() + "_" + (j + 1) + "_" + i + ".mp3";
                    pathList.add(destinationPath);

                    File file = new File(destinationPath);
                    if (!file.exists()) {
                        try {
                            XiaoZhiApiDemo.getInstance(context).download(url, destinationPath);
                        } catch (Exception e) {
                            // 处理异常
                            Log.d("DownloadService", "Error downloading: " + url, e);
                        }
                    }
                }
                allVoicePathList.add(pathList);
            }
            template.setAllVoicePathList(allVoicePathList);
        }
    }

    /**
     * 下载一个话术模板的音频
     * @param cLiveRoom
     * @param cTalkTemplate
     * @param context
     */
    public static void downloadOneTalkTemplate(CLiveRoom cLiveRoom, CTalkTemplate cTalkTemplate, Context context){

        String destinationDirectory = createStorageDirectory(context, cLiveRoom, "room_voice/");
        if (destinationDirectory == null) return;

        DownloadSoundsUtil.downloadSingleTalkTemplateOut(context,
                destinationDirectory,
                cTalkTemplate);
    }

    /**
     * 下载单个话术模板
     * @param context
     * @param baseDestinationPath
     * @param template
     */
    public static void downloadSingleTalkTemplateOut(Context context, String baseDestinationPath, CTalkTemplate template) {
        Observable.fromCallable(() -> {
                    downloadSingleTalkTemplate(context, baseDestinationPath, template);
                    return template;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<CTalkTemplate>() {
                    @Override
                    public void onNext(CTalkTemplate template) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("DownloadService", "Failed to download talk templates.", e);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 下载回复模板音频
     *
     * @param context 上下文
     * @param baseDestinationPath 基础目标路径
     * @param replyTemplateList 回复模板列表
     */
    private static void downloadReplyTemplates(Context context, String baseDestinationPath, List<CAgentReply> replyTemplateList) {
        Observable.fromCallable(() -> {
                    for (CAgentReply reply : replyTemplateList) {
                        List<String> voiceUrlList = reply.getVoiceUrlList();
                        if (voiceUrlList == null || voiceUrlList.isEmpty()) {
                            continue;
                        }

                        List<String> voicePathList = new ArrayList<>();
                        for (int i = 0; i < voiceUrlList.size(); i++) {
                            String url = voiceUrlList.get(i);
                            String destinationPath = baseDestinationPath + reply.getId() + "_" + (i + 1) + ".mp3";
                            voicePathList.add(destinationPath);

                            File file = new File(destinationPath);
                            if (!file.exists()) {
                                try {
                                    XiaoZhiApiDemo.getInstance(context).download(url, destinationPath);
                                } catch (Exception e) {
                                    Log.d("DownloadService", "Error downloading: " + url, e);
                                }
                            }
                        }
                        reply.setVoicePathList(voicePathList);
                    }
                    return replyTemplateList;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<List<CAgentReply>>() {
                    @Override
                    public void onNext(List<CAgentReply> replies) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("DownloadService", "Failed to download reply templates.", e);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 下载互动音频
     * @param cLiveRoom
     * @param context
     */
    public static void downLoadData(CLiveRoom cLiveRoom,  Context context) {
        // 下载 talkTemplate
        String talkTemplateDestinationDirectory = createStorageDirectory(context, cLiveRoom, "room_voice/");
        if (talkTemplateDestinationDirectory != null) {
            downloadTalkTemplates(context, talkTemplateDestinationDirectory, cLiveRoom.getTalkTemplateList());
        }

        // 下载 replyTemplate
        String replyTemplateDestinationDirectory = createStorageDirectory(context, cLiveRoom, "auto_res_voice/");
        if (replyTemplateDestinationDirectory != null) {
            downloadReplyTemplates(context,
                    replyTemplateDestinationDirectory,
                    cLiveRoom.getReplyTemplateList());
        }

    }


    /**
     * 获取文件目录
     *
     * @param context 上下文
     */
    public static String buildAiBasePath(CLiveRoom cLiveRoom, Context context, String aiTemplateCode) {
        String talkTemplateDestinationDirectory = createStorageDirectory(context, cLiveRoom, "room_voice_ai/" + aiTemplateCode + "/");
        if (talkTemplateDestinationDirectory != null) {
            return talkTemplateDestinationDirectory;
        }else{
            return null;
        }
    }

    /**
     * 获取文件目录
     *
     * @param baseDestinationPath 基础目标路径
     * @param aiRtTalkTemplateVo AI话术模板
     * @return 版本基础目录
     */
    public static String buildAiBaseVersionPath(String baseDestinationPath,
                                                AiRtTalkTemplateVo aiRtTalkTemplateVo) {

        return baseDestinationPath + (aiRtTalkTemplateVo.getVersion()) + "/";

    }

    /**
     * 下载ai互动音频
     * @param cLiveRoom
     * @param context
     */
    public static void downLoadDataAi(CLiveRoom cLiveRoom, Context context, String aiTemplateCode) {
        // 下载 talkTemplate
        String talkTemplateDestinationDirectory = buildAiBasePath(cLiveRoom, context, aiTemplateCode);
        if (talkTemplateDestinationDirectory != null) {
            downloadAiTalkTemplates(
                    context,
                    talkTemplateDestinationDirectory,
                    cLiveRoom.getAiRtTalkTemplateList());
        }

        // 下载 replyTemplate
        String replyTemplateDestinationDirectory = createStorageDirectory(context, cLiveRoom, "auto_res_voice/");
        if (replyTemplateDestinationDirectory != null) {
            downloadReplyTemplates(context, replyTemplateDestinationDirectory, cLiveRoom.getReplyTemplateList());
        }

    }

    /**
     * 下载互动模板音频
     *
     * @param context 上下文
     * @param baseDestinationPath 基础目标路径
     * @param aiTemplateList
     */
    private static void downloadAiTalkTemplates(Context context,
                                                String baseDestinationPath,
                                                List<AiRtTalkTemplateVo> aiTemplateList) {
        Observable.fromCallable(() -> {
                    for (int i = 0; i < aiTemplateList.size(); i++) {
                        AiRtTalkTemplateVo aiRtTalkTemplateVo = aiTemplateList.get(i);
                        List<CTalkTemplate>  talkTemplateList = aiRtTalkTemplateVo.getTalkTemplateList();

                        String versionPath = buildAiBaseVersionPath(baseDestinationPath, aiRtTalkTemplateVo);

                        for (CTalkTemplate template : talkTemplateList) {
                            downloadSingleTalkTemplate(context, versionPath, template);
                        }
                    }
                    return true;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean result) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("DownloadService", "Failed to download talk templates.", e);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

}
