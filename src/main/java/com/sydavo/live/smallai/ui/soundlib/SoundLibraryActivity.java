/*
 * Shows a portrait-only list of voice templates whose audio files are kept in template_sounds
 * under the app's external files directory. onCreate hands the stored token to the API singleton,
 * sets up the toolbar and the list, and calls fetchSounds. On the IO thread, fetchSounds loads the
 * template list and maps each title to a .wav path. It drops titles whose path falls outside that
 * folder and downloads files that are missing. The main thread then puts the result into the
 * adapter's list. onDestroy disposes the fetch and releases the adapter's player.
 */
package com.sydavo.live.smallai.ui.soundlib;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sydavo.live.smallai.R;
import com.sydavo.live.smallai.api.web.XiaoZhiApiDemo;
import com.sydavo.live.smallai.api.web.meta.CVoiceTemplate;
import com.sydavo.live.smallai.utils.SharedPreferencesManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SoundLibraryActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private SoundAdapter soundAdapter;
    /**
     * The same list instance is given to SoundAdapter and refilled in place by onNext.
     */
    private List<CVoiceTemplate> soundItemList;
    private ProgressBar progressBar;
    private SharedPreferencesManager instance;
    /**
     * Kept so that onDestroy can dispose the fetch.
     */
    private DisposableObserver<List<CVoiceTemplate>> disposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The token is set before super.onCreate and before fetchSounds sends its request.
        instance = SharedPreferencesManager.getInstance(this);
        XiaoZhiApiDemo.getInstance(getApplicationContext()).setToken(instance.getToken());
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_sound_library);

        // 使用兼容的方式设置沉浸式状态栏
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().setStatusBarColor(Color.TRANSPARENT);

        // 设置 Toolbar
        Toolbar toolbar = findViewById(R.id.toolbar_auto_back);
        toolbar.setTitle(""); // 禁用默认标题
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);  // 启用返回按钮
            getSupportActionBar().setDisplayShowTitleEnabled(true);  // 显示标题
            // 设置 Toolbar 为 ActionBar
            setSupportActionBar(toolbar);
            // 自定义返回按钮的图标
            toolbar.setNavigationIcon(R.drawable.baseline_arrow_back_ios_new_24);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

        progressBar =  findViewById(R.id.progress_bar);
        recyclerView = findViewById(R.id.voice_library_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        soundItemList = new ArrayList<>();
        soundAdapter = new SoundAdapter(this, soundItemList);
        recyclerView.setAdapter(soundAdapter);
        fetchSounds();
    }

    private void fetchSounds() {
        progressBar.setVisibility(View.VISIBLE);
        File file = null;
        String downloadPath = null;
        // getExternalFilesDir can return null when shared storage is unavailable. downloadPath
        // then stays null.
        if (getExternalFilesDir(null) != null) {
            downloadPath = getExternalFilesDir(null).getAbsolutePath() + "/template_sounds/";
            file = new File(downloadPath);
            if (!file.exists()) {
                // A failed mkdirs is only logged, and the fetch still goes ahead.
                if (!file.mkdirs()) {
                    Log.e("SoundLibraryActivity", "failed to create file storage directory.");
                }
            }
        }
        // downloadPath is reassigned above, so the lambda needs this effectively final copy.
        String localFileLastPath = downloadPath;
        // soundDir is the folder that every template path must resolve inside.
        File soundDir = new File(downloadPath != null ? downloadPath : "");
        disposable = Observable.fromCallable(() -> {
            // --- 耗时操作在 IO 线程中执行 ---

            // 1. 从 API 获取音频列表
            List<CVoiceTemplate> loadedSoundList = XiaoZhiApiDemo.getInstance(getApplicationContext()).queryVoiceTemplateList(null, null, 0, 100);

            // 2. 为列表中的每个 CVoiceTemplate 对象设置本地路径
            List<CVoiceTemplate> resultList = new ArrayList<>();
            for (int i=0;i< loadedSoundList.size();i++) {
                CVoiceTemplate sound = loadedSoundList.get(i);
                // A title such as intro maps to <external files>/template_sounds/intro.wav.
                String localPath = localFileLastPath + sound.getTemplateTitle() + ".wav";
                File fileItem = new File(localPath);
                // Canonical paths resolve segments such as .., so a title that climbs out of the
                // folder is skipped rather than written.
                if (!isInsideDirectory(soundDir, fileItem)) {
                    Log.e("SoundLibraryActivity", "invalid template file name: " + sound.getTemplateTitle());
                    continue;
                }
                // The path is set before downloading; entries whose download fails are removed
                // again below.
                sound.setTemplateVoiceStorePath(localPath);
                resultList.add(sound);
                // 3. 检查并下载文件
                if (!fileItem.exists()) {
                    String voiceUrl = sound.getTemplateVoiceUrl().replace("127.0.0.1", "203.0.113.10");
                    // A failed download is logged, its partial file deleted and the entry dropped
                    // from the list.
                    try {
                        XiaoZhiApiDemo.getInstance(getApplicationContext()).download(voiceUrl, localPath);
                    } catch (Exception e) {
                        Log.d("error download {} ", voiceUrl, e);
                        fileItem.delete();
                        resultList.remove(sound);
                    }
                }
            }

            return resultList;
        }).subscribeOn(Schedulers.io()) // 将整个过程放在 IO 线程执行
                .observeOn(AndroidSchedulers.mainThread()) // 在主线程中处理结果
                .subscribeWith(new DisposableObserver<List<CVoiceTemplate>>() {
                    @Override
                    public void onNext(List<CVoiceTemplate> result) {
                        // --- 更新 UI 在主线程中执行 ---
                        soundItemList.clear();
                        soundItemList.addAll(result);
                        soundAdapter.notifyDataSetChanged(); // 通知适配器数据已更新
                    }

                    @Override
                    public void onError(Throwable e) {
                        // --- 处理错误在主线程中执行 ---
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(SoundLibraryActivity.this, "查询配音失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                        // 隐藏进度条
                        progressBar.setVisibility(View.GONE);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Disposing stops onNext and onComplete from touching the views after the activity is
        // destroyed.
        if (disposable != null) {
            disposable.dispose();
        }
        // The adapter's shared MediaPlayer is released so that it does not outlive the activity.
        soundAdapter.release();
        super.onDestroy();
    }

    /**
     * Compares canonical paths, adding a trailing separator to the base, so /d/sounds2/a.wav is
     * not treated as inside /d/sounds. /d/template_sounds/a.wav inside /d/template_sounds returns
     * true. An IOException while resolving either path counts as outside.
     */
    private static boolean isInsideDirectory(File dir, File target) {
        try {
            String base = dir.getCanonicalPath();
            String path = target.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return path.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }
}
