/*
 * Shows the background tracks configured on the server that already exist as downloaded files,
 * lets the user preview them one at a time, and sends the ticked ones back as the new selection.
 * onCreate builds the list and starts fetchSounds, which queries the server on an IO thread, keeps
 * only records whose file exists on the device, and hands them to the adapter on the main thread.
 * The adapter keeps a list of checked flags parallel to the records, which saveMusicSelection
 * reads by index. All rows share the activity's one MediaPlayer, so starting a preview replaces
 * any other. Both server calls sit in one CompositeDisposable that onDestroy clears before the
 * player is released.
 */
package com.sydavo.live.smallai.ui.music;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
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
import com.sydavo.live.smallai.api.web.meta.LiveAssistConfigVo;
import com.sydavo.live.smallai.utils.SharedPreferencesManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MusicSelectionActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    /**
     * Shared with the adapter by reference: fetchSounds refills this same instance in place, so
     * the adapter sees new rows without being given a new list.
     */
    List<CVoiceTemplate> mp3Files=new ArrayList<>();
    Mp3FileAdapter adapter = null;
    /**
     * One player for every row; created in onCreate, released and set to null in onDestroy.
     */
    private MediaPlayer mediaPlayer;
    SharedPreferencesManager instance=null;
    private Button musicSelectBin ;
    /**
     * Holds both server requests so onDestroy can dispose them before their callbacks touch a
     * finished activity.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_background_music);
        mediaPlayer = new MediaPlayer();
        // Lets the layout extend under the status bar, which is then made transparent.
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
            toolbar.setNavigationOnClickListener(view -> onBackPressed());
        }
        instance=SharedPreferencesManager.getInstance(this);
        recyclerView = findViewById(R.id.recycler_view);
        mp3Files = new ArrayList<>();
        // The adapter is built on the still-empty list, so it starts with no rows and no checked
        // flags until the fetch result arrives.
        adapter=new Mp3FileAdapter(mp3Files);
        // Runs asynchronously; the rows appear after the adapter is attached below.
        fetchSounds(null, null);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        recyclerView.setAdapter(adapter);

        musicSelectBin=findViewById(R.id.music_select_bin);
        musicSelectBin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveMusicSelection();
            }
        });
    }

    /**
     * Pairs each checked flag with the record at the same index and collects that record's id as a
     * string, e.g. flags [true, false, true] give the ids of rows 0 and 2. This relies on both
     * lists having the same length and order, which updateSelectionList restores after every
     * fetch.
     */
    private void saveMusicSelection(){
        if (adapter!=null){
            List<CVoiceTemplate> mp3Files = adapter.mp3Files;
            List<Boolean> selected = adapter.selected;
            List<String>musicId=new ArrayList<>();
            for (int i=0;i<selected.size();i++){
                if(selected.get(i)){
                    CVoiceTemplate cVoiceTemplate = mp3Files.get(i);
                    musicId.add(String.valueOf(cVoiceTemplate.getId()));
                    Log.d("MusicSelectionActivity", "saveMusicSelection: "+cVoiceTemplate.getTemplateTitle());
                }
            }
            addOrUpdateItem(musicId);
        }
    }

    /**
     * An empty selection only shows a prompt and sends nothing. Otherwise the ids are sent with
     * type code 600 on an IO thread; a response closes the screen, while a failure keeps it open
     * with a message so the user can retry.
     */
    private void addOrUpdateItem(List<String> musicId) {
        if (musicId.size()==0){
            Toast.makeText(this, "您还没选择背景音乐哦，请选择！", Toast.LENGTH_SHORT).show();
            return;
        }
        disposables.add(Observable.fromCallable(() -> {
                    LiveAssistConfigVo liveAssistConfigVo=new LiveAssistConfigVo();
                    liveAssistConfigVo.setContentList(musicId);
                    liveAssistConfigVo.setType(600);
                    return XiaoZhiApiDemo.getInstance(getApplicationContext()).liveAssistConfigUpdate(liveAssistConfigVo);
                }).subscribeOn(Schedulers.io()) // 在IO线程中执行
                .observeOn(AndroidSchedulers.mainThread()) // 在主线程中处理结果
                .subscribeWith(new DisposableObserver<String>() {
                    @Override
                    public void onNext(String response) {
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(MusicSelectionActivity.this, "保存背景音乐失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                        finish();
                    }
                }));
    }

    /**
     * Neither argument is read; the list always comes from the server query plus a check of local
     * files.
     */
    private void fetchSounds(String type, String category) {
        String filePath = null;
        File systemFile = getExternalFilesDir(null);
        if (systemFile != null) {
            // Tracks are looked up as <external files dir>/bg_music_sounds/<id>.mp3; the folder is
            // created if absent and a failure is only logged.
            filePath = systemFile.getAbsolutePath() + "/bg_music_sounds/";
            File musicDir = new File(filePath);
            if (!musicDir.exists()) {
                if (!musicDir.mkdirs()) {
                    Log.e("SoundLibraryActivity", "failed to create file storage directory.");
                }
            }
        }
        // The lambda needs an effectively final copy because filePath is reassigned above; it
        // stays null when external storage is unavailable.
        String finalFilePath = filePath;
        disposables.add(Observable.fromCallable(() -> {
                    List<CVoiceTemplate> records = new ArrayList<>();
                    LiveAssistConfigVo liveAssistConfigVo= XiaoZhiApiDemo.getInstance(getApplicationContext()).queryBgMusicListForConfig();
                    // The server interval is multiplied by 1000 before saving, e.g. 30 becomes
                    // 30000. This happens before the null check, so it is stored even when the
                    // list is empty.
                    instance.putInt(getString(R.string.music_user_time),liveAssistConfigVo.getMusicInterval()*1000);
                    List<CVoiceTemplate> musicVoiceList = liveAssistConfigVo.getMusicList();
                    // A null list yields an empty result, which clears the rows on screen.
                    if (musicVoiceList==null){
                        return records;
                    }
                    // Every record gets its expected local path, but only those whose file exists
                    // are returned, e.g. id 7 maps to .../bg_music_sounds/7.mp3 and is hidden if
                    // that file is missing.
                    for (CVoiceTemplate record : musicVoiceList) {
                        String storePath=finalFilePath+record.getId()+".mp3";
                        File audioFile = new File(storePath);
                        record.setTemplateVoiceStorePath(storePath);
                        if (audioFile.exists()) {
                            records.add(record);
                        }
                    }
                    return records;
                }).subscribeOn(Schedulers.io()) // 在IO线程中执行
                .observeOn(AndroidSchedulers.mainThread()) // 在主线程中处理结果
                .subscribeWith(new DisposableObserver<List<CVoiceTemplate>>() {
                    @Override
                    public void onNext(List<CVoiceTemplate> cVoiceTemplates) {
                        // Filled in place rather than reassigned because the adapter holds this
                        // same list object.
                        mp3Files.clear();
                        mp3Files.addAll(cVoiceTemplates);
                        // Checked flags are rebuilt from each record's configured state, so ticks
                        // match the saved server config.
                        adapter.updateSelectionList(mp3Files);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any exception from the query, including one thrown inside the callable,
                        // lands here and leaves the current rows unchanged.
                        Toast.makeText(MusicSelectionActivity.this, "查询配音失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }
    private class Mp3FileAdapter extends RecyclerView.Adapter<Mp3FileAdapter.ViewHolder> {
        private List<CVoiceTemplate> mp3Files;
        private List<Boolean> selected;
        /**
         * -1 means no row is playing.
         */
        private int currentlyPlayingPosition = -1; // 用于跟踪当前正在播放的项

        public Mp3FileAdapter(List<CVoiceTemplate> mp3Files) {
            this.mp3Files = mp3Files;
            updateSelectionList(mp3Files);
        }

        /**
         * Replaces the flags with a new list, one entry per record in the same order, so old ticks
         * never carry over.
         */
        public void updateSelectionList(List<CVoiceTemplate> mp3Files){
            selected = new ArrayList<>(mp3Files.size());
            for (int i = 0; i < mp3Files.size(); i++) {
                CVoiceTemplate cVoiceTemplate = mp3Files.get(i);
                selected.add(cVoiceTemplate.isConfiged());
            }
        }

        // 创建新的ViewHolder对象
        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_music_file, parent, false);
            return new ViewHolder(view);
        }

        // 绑定ViewHolder和数据
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            CVoiceTemplate mp3File = mp3Files.get(position);
            holder.textViewFileName.setText(mp3File.getTemplateTitle()); // 设置文件名
            // A recycled holder still has the listener from its previous row; clearing it stops
            // setChecked from writing this row's value into that other position.
            holder.random_checkbox.setOnCheckedChangeListener(null); // 防止监听器冲突
            holder.random_checkbox.setChecked(selected.get(position));

            // Each tick updates the flag at this position, which saveMusicSelection reads later.
            holder.random_checkbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                selected.set(position, isChecked);
            });

            // Restores the playing or idle look on every bind, since views are recycled between
            // rows.
            if (currentlyPlayingPosition == position) {
                // 如果是当前播放的项，则应用播放中的圆角背景
                holder.itemView.setBackground(ContextCompat.getDrawable(MusicSelectionActivity.this, R.drawable.yama_rounded_corners));
                holder.buttonPlay.setVisibility(View.GONE); // 隐藏播放按钮
                holder.buttonStop.setVisibility(View.VISIBLE); // 显示停止按钮
            } else {
                // 否则恢复默认背景
                holder.itemView.setBackground(ContextCompat.getDrawable(MusicSelectionActivity.this, R.drawable.white_rounded_corners));
                holder.buttonPlay.setVisibility(View.VISIBLE); // 显示播放按钮
                holder.buttonStop.setVisibility(View.GONE); // 隐藏停止按钮
            }
            // Redraws the previously playing row as idle through notifyItemChanged, then marks
            // this row as playing directly, without a rebind.
            holder.buttonPlay.setOnClickListener(v -> {
                int previousPosition = currentlyPlayingPosition; // 保存之前播放的位置
                currentlyPlayingPosition = position; // 更新当前播放位置

                // 刷新之前播放的项以移除背景
                if (previousPosition != -1) {
                    notifyItemChanged(previousPosition);
                }

                // 给当前项应用新背景
                holder.itemView.setBackground(ContextCompat.getDrawable(MusicSelectionActivity.this, R.drawable.yama_rounded_corners));
                holder.buttonPlay.setVisibility(View.GONE); // 隐藏播放按钮
                holder.buttonStop.setVisibility(View.VISIBLE); // 显示停止按钮

                try {
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                    }
                    // reset returns the shared player to its idle state, which setDataSource
                    // requires whether it was playing, stopped or finished; prepare then loads the
                    // file synchronously within this click.
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(mp3File.getTemplateVoiceStorePath());
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                    // On completion, the playing position is cleared and the row is redrawn idle.
                    mediaPlayer.setOnCompletionListener(mp -> {
                        // 播放完成后的处理
                        currentlyPlayingPosition = -1;
                        notifyItemChanged(position);
                    });
                } catch (IOException e) {
                    // A file that can't be opened is logged, the row returns to idle and a prompt is shown.
                    e.printStackTrace();
                    currentlyPlayingPosition = -1;
                    notifyItemChanged(position);
                    Toast.makeText(MusicSelectionActivity.this, "播放失败，请稍后重试", Toast.LENGTH_SHORT).show();
                }
            });

            // Stops playback, returns this row to idle and clears the playing position; the next
            // play call resets the player before reuse.
            holder.buttonStop.setOnClickListener(v -> {
                if (mediaPlayer!=null&&mediaPlayer.isPlaying()){
                    mediaPlayer.stop();
                }
                holder.itemView.setBackground(ContextCompat.getDrawable(MusicSelectionActivity.this, R.drawable.white_rounded_corners));
                holder.buttonPlay.setVisibility(View.VISIBLE);
                holder.buttonStop.setVisibility(View.GONE);
                currentlyPlayingPosition=-1;//重置播放位置
            });
        }

        // 返回数据项数量
        @Override
        public int getItemCount() {
            return mp3Files.size();
        }

        // ViewHolder类，保存视图引用
        class ViewHolder extends RecyclerView.ViewHolder {
            TextView textViewFileName;
            ImageButton buttonPlay;
            ImageButton buttonStop;
            CheckBox random_checkbox;
            ViewHolder(@NonNull View itemView) {
                super(itemView);
                textViewFileName = itemView.findViewById(R.id.text_view_file_name);
                buttonPlay = itemView.findViewById(R.id.button_play);
                buttonStop = itemView.findViewById(R.id.button_stop);
                random_checkbox = itemView.findViewById(R.id.random_checkbox);
            }
        }
    }
    @Override
    protected void onDestroy() {
        // Disposing first keeps pending callbacks from calling finish or touching the adapter
        // while the player is torn down.
        disposables.clear();
        // 释放MediaPlayer资源
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }
}
