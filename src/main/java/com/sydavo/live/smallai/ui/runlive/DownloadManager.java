/*
 * Process-wide download queue. enqueueDownload adds a task, and processNextTask hands tasks to a
 * three-thread pool while fewer than three are active, as counted by activeDownloads. Each worker
 * runs executeTask, which treats an existing file as done; otherwise it downloads through
 * XiaoZhiApiDemo with up to three attempts and a growing pause. It then decrements the counter and
 * pulls the next queued task. Results reach the caller's DownloadCallback on the main thread
 * through mainHandler.
 */
package com.sydavo.live.smallai.ui.runlive;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.sydavo.live.smallai.api.web.XiaoZhiApiDemo;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadManager {
    private static final String TAG = "DownloadManager";
    private static final int MAX_CONCURRENT_DOWNLOADS = 3;
    private static final int MAX_RETRIES = 3;
    private static final long TIMEOUT_MS = 30000; // 30秒超时

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed manager
     * to other threads.
     */
    private static volatile DownloadManager instance;
    private final Context context;
    private final ExecutorService executorService;
    private final LinkedBlockingQueue<DownloadTask> taskQueue;
    private final AtomicInteger activeDownloads;
    private final Handler mainHandler;

    // 下载任务回调接口
    public interface DownloadCallback {
        void onProgress(String url, int progress);
        void onComplete(String url, String filePath);
        void onError(String url, Exception e);
    }

    private static class DownloadTask {
        final String url;
        final String filePath;
        final DownloadCallback callback;

        DownloadTask(String url, String filePath, DownloadCallback callback) {
            this.url = url;
            this.filePath = filePath;
            this.callback = callback;
        }
    }

    private DownloadManager(Context context) {
        // The application context is kept instead of the caller's, so the singleton does not hold
        // on to an activity.
        this.context = context.getApplicationContext();
        this.executorService = Executors.newFixedThreadPool(MAX_CONCURRENT_DOWNLOADS);
        this.taskQueue = new LinkedBlockingQueue<>();
        this.activeDownloads = new AtomicInteger(0);
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Only the first call's context is used. Later calls return the same manager whatever context
     * they pass, until shutdown clears it.
     */
    public static DownloadManager getInstance(Context context) {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager(context);
                }
            }
        }
        return instance;
    }

    public void enqueueDownload(String url, String filePath, DownloadCallback callback) {
        DownloadTask task = new DownloadTask(url, filePath, callback);
        // The queue is unbounded, so offer always accepts. The task starts now if a slot is free,
        // otherwise when a running task finishes.
        taskQueue.offer(task);
        processNextTask();
    }

    /**
     * synchronized makes the active-count check and the poll one step shared by enqueuing callers
     * and finishing workers. For example, with 3 active the method returns and the task waits in
     * the queue.
     */
    private synchronized void processNextTask() {
        if (activeDownloads.get() >= MAX_CONCURRENT_DOWNLOADS || taskQueue.isEmpty()) {
            return;
        }

        DownloadTask task = taskQueue.poll();
        if (task == null) {
            return;
        }

        // The count is raised before submitting, so a concurrent call cannot claim this slot too.
        activeDownloads.incrementAndGet();
        try {
            executorService.submit(() -> {
                executeTask(task);
            });
        } catch (RejectedExecutionException e) {
            activeDownloads.decrementAndGet();
            notifyError(task, e);
            DownloadTask pending;
            while ((pending = taskQueue.poll()) != null) {
                notifyError(pending, e);
            }
        }
    }

    private void executeTask(DownloadTask task) {
        int retryCount = 0;
        while (retryCount < MAX_RETRIES) {
            try {
                File file = new File(task.filePath);

                // A file already at the target path counts as complete, and nothing is fetched.
                if (file.exists()) {
                    notifyComplete(task);
                    break;
                }

                // 使用XiaoZhiApiDemo下载文件
                XiaoZhiApiDemo.getInstance(context).download(task.url, task.filePath);
                notifyComplete(task);
                break; // 下载成功，跳出重试循环

            } catch (Exception e) {
                // Attempts are counted after each failure. With MAX_RETRIES at 3, failures one and
                // two wait 1s and 2s, and the third failure reports its exception to the callback.
                retryCount++;
                if (retryCount == MAX_RETRIES) {
                    notifyError(task, e);
                } else {
                    Log.w(TAG, "Download failed, retrying " + retryCount + "/" + MAX_RETRIES + ": " + task.url);
                    try {
                        Thread.sleep(1000 * retryCount); // 简单的退避策略
                    } catch (InterruptedException ie) {
                        // An interrupt only restores the flag; the loop goes on to the next
                        // attempt.
                        Thread.currentThread().interrupt();
                    }
                }
            }
        }

        // Reached on success and on final failure alike. It frees the slot before pulling the next
        // queued task on this worker thread.
        activeDownloads.decrementAndGet();
        processNextTask();
    }

    private void notifyProgress(DownloadTask task, int progress) {
        mainHandler.post(() -> {
            if (task.callback != null) {
                task.callback.onProgress(task.url, progress);
            }
        });
    }

    /**
     * Posting to the main looper lets callbacks touch the UI. A null callback is allowed and
     * simply skips notification.
     */
    private void notifyComplete(DownloadTask task) {
        mainHandler.post(() -> {
            if (task.callback != null) {
                task.callback.onComplete(task.url, task.filePath);
            }
        });
    }

    private void notifyError(DownloadTask task, Exception e) {
        mainHandler.post(() -> {
            if (task.callback != null) {
                task.callback.onError(task.url, e);
            }
        });
    }

    /**
     * Running tasks may finish, but the pool accepts nothing new. Clearing instance makes the next
     * getInstance build a fresh manager, while anything enqueued on this old one is rejected.
     */
    public void shutdown() {
        executorService.shutdown();
        instance = null;
    }
}
