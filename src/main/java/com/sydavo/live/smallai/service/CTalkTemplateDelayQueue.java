/*
 * Schedules one-shot WorkManager jobs that fire when each talk script is due, then hands the
 * script to MusicService as a one-item song list. The enqueue side packs id, title and due time
 * into each job's input Data. The worker reads these values back and fails the job if any is
 * missing. Otherwise it starts the service with an UPDATE_SONGLIST intent.
 */
package com.sydavo.live.smallai.service;

import android.content.Context;
import android.content.Intent;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.common.collect.Lists;
import com.google.gson.reflect.TypeToken;
import com.sydavo.live.smallai.api.web.meta.CTalkTemplate;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 讲稿定时播报： 写入
 */
public class CTalkTemplateDelayQueue {


    /**
     * Every due time is measured against one timestamp taken before the loop, so time spent
     * building requests does not shift later items.
     */
    public static void enqueueDelayedCTalkTemplates(List<CTalkTemplate> songList, Context paramContext) {
        List<OneTimeWorkRequest> jobs = new ArrayList<>();

        long current = System.currentTimeMillis();
        long checkBefore;
        for (CTalkTemplate item : songList) {
            Data inputData = createInputData(item);
            checkBefore = System.currentTimeMillis() / 60000;

            long needRptTime = item.getNeedReportTime();
            // For example, with now at 1,000,000 ms and a due time of 1,060,000 ms, the delay is
            // 60,000 ms. A due time at or before now gives zero or less, and the item is dropped
            // rather than run late.
            long delay = needRptTime - current;
            if (delay <= 0) {continue;}
            OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(CTalkTemplateWorker.class)
                    .setInitialDelay(delay, TimeUnit.MILLISECONDS)
                    .setInputData(inputData).build();
            jobs.add(request);
        }

        // An empty list, or one whose items are all past due, enqueues nothing.
        if (jobs.size() > 0) {
            WorkManager.getInstance(paramContext).enqueue(jobs);
        }
    }


    /**
     * The keys written here are the ones the worker reads back, with the due time stored under
     * reportTime.
     */
    private static Data createInputData(CTalkTemplate song) {
        return new Data.Builder()
                .putLong("id", song.getId())
                .putString("talkTitle", song.getTalkTitle())
                .putLong("reportTime", song.getNeedReportTime())
                .build();
    }




    /**
     * Runs on a WorkManager background thread. The id and time default to -1 when absent, and the
     * check below treats -1 as missing.
     */
    public static class CTalkTemplateWorker extends Worker {
        private static final Type voicePathListType = new TypeToken<List<String>>() {}.getType();

        public CTalkTemplateWorker(Context context, WorkerParameters workerParams) {
            super(context, workerParams);
        }

        @Override
        public Result doWork() {
            Data inputData = getInputData();

            String voicePathListJson = inputData.getString("voicePathList");
            List<String> voicePathList = Lists.newArrayList(voicePathListJson);

            long id = inputData.getLong("id", -1);
            long reportTime = inputData.getLong("reportTime", -1);
            String talkTitle = inputData.getString("talkTitle");

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");


            LocalDateTime ldt = LocalDateTime.now().truncatedTo(ChronoUnit.MINUTES);

            long l1 = System.currentTimeMillis() / 60000;

            if (voicePathList == null || id == -1
                    || talkTitle == null
                    || reportTime == -1
            ) {
                // 设置失败结果
                return Result.failure();
            }


            // Only id and title are carried into the template; the due time is used just for the
            // check above.
            CTalkTemplate template = new CTalkTemplate();
            template.setId(id);
            template.setTalkTitle(talkTitle);
            Intent descIntent = new Intent(getApplicationContext(), MusicService.class);
            descIntent.setAction("UPDATE_SONGLIST");
            descIntent.putExtra("SONG_LIST", (Serializable) List.of(template));
            getApplicationContext().startService(descIntent);

            // 设置结果
            return Result.success();
        }
    }
}
