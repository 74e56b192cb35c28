/*
 * Lets the user browse voice templates that are already stored on the device, preview them, and
 * pick one to return to the caller. onCreate reads the recycle_code and vip extras, wires the age
 * and gender filter buttons, and starts fetchSounds. Each filter tap records the new value and
 * re-runs fetchSounds with both current filters. fetchSounds queries the template list on an IO
 * thread, keeps only templates whose .wav file exists under template_sounds, and then refills the
 * list shared with the adapter on the main thread. The inner adapter drives the activity's single
 * MediaPlayer for previews, and its select button finishes the activity with the title, id and
 * recycle_code as the result.
 */
package com.sydavo.live.smallai.ui.live;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sydavo.live.smallai.R;
import com.sydavo.live.smallai.api.web.XiaoZhiApiDemo;
import com.sydavo.live.smallai.api.web.meta.CVoiceTemplate;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class VoiceActorDialogActivity extends AppCompatActivity {

    /**
     * Stays -1 until onCreate reads the extra. It is echoed back unchanged in the result so the
     * caller can match the choice to the row that opened this screen.
     */
    int recycle_code = -1;
    /**
     * Replaced in onCreate before the adapter is built, and the adapter then holds this same list.
     * Fetch results must therefore be written into it with clear and addAll; reassigning the field
     * would leave the adapter showing the old list.
     */
    List<CVoiceTemplate> mp3Files = new ArrayList<>();
    /**
     * One player serves the whole screen: starting a preview releases the previous player, and
     * onDestroy releases whatever is left.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Called with the chosen title just before the result is set, and only when one has been set.
     */
    private OnVoiceActorSelectedListener listener;
    private String selectedMp3Name;
    Mp3FileAdapter adapter = null;
    /**
     * Index 0 of each array is the "all" choice. It is sent to the query as the label string
     * itself, unlike the null filter used before any button is tapped.
     */
    String[] sexs = new String[]{"全部", "男", "女"};
    String[] ages = new String[]{"全部", "青年", "中年", "老年"};
    /**
     * Both filters stay null until the first tap, so the first fetch sends no age or gender
     * filter.
     */
    private String currentAge = null;
    private String currentGender = null;
    private int vip;
    /**
     * The pending template query; it is disposed before each new fetch and in onDestroy.
     */
    private Disposable fetchDisposable;


    public interface OnVoiceActorSelectedListener {
        void onVoiceActorSelected(String voiceActorName);
    }

    public void setOnVoiceActorSelectedListener(OnVoiceActorSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设置活动为纵向
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // 设置布局
        setContentView(R.layout.dialog_voice_actor);

        // Lets the layout extend behind the status bar, which is then made transparent.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        Toolbar toolbar = findViewById(R.id.toolbar_auto_back_detail);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            toolbar.setNavigationIcon(R.drawable.baseline_arrow_back_ios_new_24);
            toolbar.setNavigationOnClickListener(v -> onBackPressed());
        }
        // vip falls back to -1 when the caller sends no extra, and is passed to every query as is.
        recycle_code = getIntent().getIntExtra("recycle_code", -1);
        vip = getIntent().getIntExtra("vip", -1);
        RecyclerView recyclerView = findViewById(R.id.recycler_view_mp3_files);

        // 获取 MP3 文件名列表
        mp3Files = new ArrayList<>();
        // Built on the list just assigned above, so the adapter and the activity refer to the same
        // object.
        adapter = new Mp3FileAdapter(mp3Files);

        RadioButton radioAllAge = findViewById(R.id.radio_all_age);
        RadioButton radioYoung = findViewById(R.id.radio_all_age_young);
        RadioButton radioMiddle = findViewById(R.id.radio_all_age_middle);
        RadioButton radioOld = findViewById(R.id.radio_all_age_old);
        RadioButton radioAllSex = findViewById(R.id.radio_all_sex);
        RadioButton radioBoy = findViewById(R.id.radio_sex_boy);
        RadioButton radioGirl = findViewById(R.id.radio_sex_girl);

        // Both "all" buttons start checked, matching the null filters of the first fetch.
        radioAllAge.setChecked(true);
        radioAllSex.setChecked(true);
        // Each button passes its own label plus the other buttons of its group, which are
        // unchecked by hand. For example, tapping radioMiddle stores ages[2] and unchecks the all,
        // young and old buttons.
        radioAllAge.setOnClickListener(v -> setAgeSelection(ages[0], radioAllAge, radioYoung, radioMiddle, radioOld));
        radioYoung.setOnClickListener(v -> setAgeSelection(ages[1], radioYoung, radioAllAge, radioMiddle, radioOld));
        radioMiddle.setOnClickListener(v -> setAgeSelection(ages[2], radioMiddle, radioAllAge, radioYoung, radioOld));
        radioOld.setOnClickListener(v -> setAgeSelection(ages[3], radioOld, radioAllAge, radioYoung, radioMiddle));

        radioAllSex.setOnClickListener(v -> setSexSelection(sexs[0], radioAllSex, radioBoy, radioGirl));
        radioBoy.setOnClickListener(v -> setSexSelection(sexs[1], radioBoy, radioAllSex, radioGirl));
        radioGirl.setOnClickListener(v -> setSexSelection(sexs[2], radioGirl, radioAllSex, radioBoy));

        // The first fetch uses both null filters; its result arrives later on the main thread, by
        // which time the adapter has been attached below.
        fetchSounds(currentGender, currentAge);
        // 设置 RecyclerView
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }


    /**
     * Stores the age and fetches again with the current gender, so both filters always apply
     * together; the older query is disposed inside fetchSounds.
     */
    private void setAgeSelection(String checked, RadioButton selected, RadioButton... unselected) {
        this.currentAge = checked;
        fetchSounds(this.currentGender, this.currentAge);
        selected.setChecked(true);
        for (RadioButton button : unselected) {
            button.setChecked(false);
        }
    }

    /**
     * Mirrors setAgeSelection for gender, keeping the stored age in the new query.
     */
    private void setSexSelection(String checked, RadioButton selected, RadioButton... unselected) {
        this.currentGender = checked;
        fetchSounds(this.currentGender, this.currentAge);
        selected.setChecked(true);
        for (RadioButton button : unselected) {
            button.setChecked(false);
        }
    }


    @Override
    protected void onDestroy() {
        // Disposing stops a query that is still running from posting results into a destroyed
        // activity; the preview player is released as well.
        if (fetchDisposable != null) {
            fetchDisposable.dispose();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    /**
     * Rows for the templates. currentlyPlayingPosition marks the one row drawn in the playing
     * state, and -1 means none.
     */
    private class Mp3FileAdapter extends RecyclerView.Adapter<Mp3FileAdapter.ViewHolder> {

        private List<CVoiceTemplate> mp3Files;
        private int currentlyPlayingPosition = -1;

        Mp3FileAdapter(List<CVoiceTemplate> mp3Files) {
            this.mp3Files = mp3Files;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_mp3_file, parent, false);
            return new ViewHolder(view);
        }

        @SuppressLint("ResourceType")
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            final CVoiceTemplate currentItem = mp3Files.get(position);
            holder.textViewFileName.setText(currentItem.getTemplateTitle());
            //  根据当前播放位置设置背景
            if (currentlyPlayingPosition == position) {
                holder.itemView.setBackground(ContextCompat.getDrawable(VoiceActorDialogActivity.this, R.drawable.yama_rounded_corners));
                holder.buttonPlay.setVisibility(View.GONE);
                holder.buttonStop.setVisibility(View.VISIBLE);
            } else {
                holder.itemView.setBackground(ContextCompat.getDrawable(VoiceActorDialogActivity.this, R.drawable.white_rounded_corners));
                holder.buttonPlay.setVisibility(View.VISIBLE);
                holder.buttonStop.setVisibility(View.GONE);
            }

            // 播放按钮事件
            holder.buttonPlay.setOnClickListener(v -> {
                // 更新正在播放的项
                int previousPlayingPosition = currentlyPlayingPosition;
                currentlyPlayingPosition = position;
                // 更新之前播放的项
                if (previousPlayingPosition != -1) {
                    notifyItemChanged(previousPlayingPosition);
                }
                // 更新背景
                holder.itemView.setBackground(ContextCompat.getDrawable(VoiceActorDialogActivity.this, R.drawable.yama_rounded_corners));
                holder.buttonPlay.setVisibility(View.GONE);
                holder.buttonStop.setVisibility(View.VISIBLE);
                try {
                    // 停止当前播放（如果有）
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                        mediaPlayer.reset();
                        mediaPlayer.release();
                        mediaPlayer = null;
                    } else if (mediaPlayer != null) {
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }

                    // 初始化新的 MediaPlayer 并播放
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.setDataSource(currentItem.getTemplateVoiceStorePath());
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                    mediaPlayer.setOnCompletionListener(mp -> {
                        // 播放完成后更新背景
                        holder.itemView.setBackground(ContextCompat.getDrawable(VoiceActorDialogActivity.this, R.drawable.white_rounded_corners));
                        holder.buttonPlay.setVisibility(View.VISIBLE);
                        holder.buttonStop.setVisibility(View.GONE);
                        currentlyPlayingPosition = -1;
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                    holder.itemView.setBackground(ContextCompat.getDrawable(VoiceActorDialogActivity.this, R.drawable.white_rounded_corners));
                    holder.buttonPlay.setVisibility(View.VISIBLE);
                    holder.buttonStop.setVisibility(View.GONE);
                    currentlyPlayingPosition = -1;
                }
            });

            // 停止按钮事件
            holder.buttonStop.setOnClickListener(v -> {
                // 停止播放
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                // 更新背景为白色
                holder.itemView.setBackground(ContextCompat.getDrawable(VoiceActorDialogActivity.this, R.drawable.white_rounded_corners));
                holder.buttonPlay.setVisibility(View.VISIBLE);
                holder.buttonStop.setVisibility(View.GONE);
                currentlyPlayingPosition = -1;
            });

            // 选择按钮事件
            holder.buttonSelect.setOnClickListener(v -> {
                // 处理选择操作
                selectedMp3Name = currentItem.getTemplateTitle();
                if (listener != null) {
                    listener.onVoiceActorSelected(selectedMp3Name);
                }
                // 返回结果给调用的 Activity
                Intent resultIntent = new Intent();
                resultIntent.putExtra("recycle_code", recycle_code);
                resultIntent.putExtra("selectedItems", selectedMp3Name);
                resultIntent.putExtra("selectedItemId", currentItem.getId());
                setResult(RESULT_OK, resultIntent);
                finish();
            });
        }

        @Override
        public int getItemCount() {
            return mp3Files.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView textViewFileName;
            ImageButton buttonPlay;
            ImageButton buttonStop;
            Button buttonSelect;

            ViewHolder(View itemView) {
                super(itemView);
                textViewFileName = itemView.findViewById(R.id.text_view_file_name);
                buttonPlay = itemView.findViewById(R.id.button_play);
                buttonStop = itemView.findViewById(R.id.button_stop);
                buttonSelect = itemView.findViewById(R.id.button_select);
            }
        }
    }

    /**
     * Canonical paths resolve ".." and links, and appending the separator stops a sibling folder
     * whose name merely starts with the base name from matching. For example, base "/a/t" gives
     * prefix "/a/t/", and "/a/t/../x.wav" becomes "/a/x.wav", so the result is false. An
     * IOException also gives false, so that entry is dropped.
     */
    private static boolean isInsideDir(String dir, File file) {
        try {
            String base = new File(dir == null ? "" : dir).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return file.getCanonicalPath().startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Works out the local template_sounds directory, then runs the filtered query in the
     * background and refills the list on the main thread.
     */
    private void fetchSounds(String sexFlag, String ageFlag) {
        File storeDir = getExternalFilesDir(null);
        String soundStoreDir = null;
        // 存储路径
        if (storeDir != null) {
            // A failure to create the directory is only logged; the fetch goes on, and no template
            // file will be found there.
            String dirPath = storeDir.getAbsolutePath() + "/template_sounds/";
            File direct = new File(dirPath);
            soundStoreDir = dirPath;
            if (!direct.exists()) {
                boolean createDirsSuccess = direct.mkdirs();
                if (!createDirsSuccess) {
                    // 创建目录失败的处理逻辑
                    Log.e("SoundLibraryActivity", "failed to create file storage directory.");
                }
            }
        }

        String finalSoundStoreDir = soundStoreDir;
        Observable<List<CVoiceTemplate>> observable =
                Observable.fromCallable(new Callable<List<CVoiceTemplate>>() {
                    @Override
                    public List<CVoiceTemplate> call() {
                        List<CVoiceTemplate> result = new ArrayList<>();
                        // Runs on the IO thread with the current age and gender filters and the
                        // vip level read from the intent.
                        List<CVoiceTemplate> templateList = XiaoZhiApiDemo.getInstance(getApplicationContext()).queryVoiceTemplateList(ageFlag, sexFlag, vip, 100);
                        for (CVoiceTemplate voiceTemplate : templateList){
                            // 音频文件路径名称
                            String newSoundStoreFileName = finalSoundStoreDir + voiceTemplate.getTemplateTitle() + ".wav";
                            File newSoundStoreFile = new File(newSoundStoreFileName);
                            // Templates whose title would place the file outside the directory,
                            // such as one containing "../", are skipped.
                            if (!isInsideDir(finalSoundStoreDir, newSoundStoreFile)) {
                                continue;
                            }
                            // The path is stored on the template so the adapter can play it later.
                            voiceTemplate.setTemplateVoiceStorePath(newSoundStoreFileName);
                            // 只要下载到本地的了，就可以加入列表
                            if (newSoundStoreFile.exists()){
                                result.add(voiceTemplate);
                                continue;
                            }
                        }
                        return result;
                    }
                });

        // Disposing the earlier query keeps a slow result for old filters from overwriting the
        // result for the newer ones.
        if (fetchDisposable != null) {
            fetchDisposable.dispose();
        }
        fetchDisposable = observable.subscribeOn(Schedulers.io()) // 在IO线程中执行
                .observeOn(AndroidSchedulers.mainThread()) // 在主线程中处理结果
                .subscribeWith(new DisposableObserver<List<CVoiceTemplate>>() {
                    @Override
                    public void onNext(List<CVoiceTemplate> result) {
                        // Replaced in place because the adapter holds this same list.
                        mp3Files.clear();
                        mp3Files.addAll(result);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // 处理错误
                        Toast.makeText(VoiceActorDialogActivity.this, "查询配音失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
