/*
 * Lists voice templates with a play and a stop button on each row. Each template's local file
 * plays through one MediaPlayer shared by every row. currentlyPlayingPosition records which row is
 * playing. onBindViewHolder styles rows from it, and the button handlers update it, restyle the
 * bound row directly and call notifyItemChanged so that rebinding agrees. The owner calls release
 * when finished, and the next play creates a fresh player.
 */
package com.sydavo.live.smallai.ui.soundlib;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.sydavo.live.smallai.R;
import com.sydavo.live.smallai.api.web.meta.CVoiceTemplate;

import java.io.IOException;
import java.util.List;

public class SoundAdapter extends RecyclerView.Adapter<SoundAdapter.SoundViewHolder> {
    private List<CVoiceTemplate> soundList;
    /**
     * -1 means no row is playing. Any other value is an adapter position, compared with the bound
     * position in onBindViewHolder.
     */
    private int currentlyPlayingPosition = -1;
    /**
     * Created in the constructor and shared by all rows. release() sets it to null, and the next
     * play creates a new one.
     */
    private MediaPlayer mediaPlayer;
    private Context context;

    public SoundAdapter(Context context, List<CVoiceTemplate> soundList) {
        this.context = context;
        this.soundList = soundList;
        this.mediaPlayer = new MediaPlayer();
    }

    @Override
    public SoundViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sound, parent, false);
        return new SoundViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SoundViewHolder holder, int position) {
        CVoiceTemplate sound = soundList.get(position); // 获取完整的 CVoiceTemplate 对象

        // 设置音频标题
        holder.soundTitle.setText(sound.getTemplateTitle());

        // 恢复背景和按钮显示状态
        if (currentlyPlayingPosition == position) {
            // Recycled views carry the previous row's look, so both branches set the background
            // and both buttons' visibility every time.
            holder.itemView.setBackground(ContextCompat.getDrawable(context, R.drawable.yama_rounded_corners));
            holder.previewButton.setVisibility(View.GONE);
            holder.stopButton.setVisibility(View.VISIBLE);
        } else {
            holder.itemView.setBackground(ContextCompat.getDrawable(context, R.drawable.white_rounded_corners));
            holder.previewButton.setVisibility(View.VISIBLE);
            holder.stopButton.setVisibility(View.GONE);
        }

        // 设置预览按钮点击事件
        holder.previewButton.setOnClickListener(v -> {
            // position is the one captured at bind time. If row 2 is playing and row 5 is pressed,
            // the field becomes 5 and row 2 rebinds with the idle style.
            int previousPlayingPosition = currentlyPlayingPosition;
            currentlyPlayingPosition = position;
            if (previousPlayingPosition != -1) {
                notifyItemChanged(previousPlayingPosition);  // 更新之前播放的项，恢复背景
            }

            // 更新当前播放项的 UI
            holder.itemView.setBackground(ContextCompat.getDrawable(context, R.drawable.yama_rounded_corners));
            holder.previewButton.setVisibility(View.GONE);
            holder.stopButton.setVisibility(View.VISIBLE);

            try {
                // An existing player is stopped if playing and reset for reuse; a new one is created
                // only if none exists. Either way, setDataSource below starts from the idle state.
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                    }
                    mediaPlayer.reset();
                } else {
                    mediaPlayer = new MediaPlayer();
                }
                // --- 文件播放逻辑 ---
                // 从 CVoiceTemplate 对象中获取本地文件路径
                String localFilePath = sound.getTemplateVoiceStorePath();
                mediaPlayer.setDataSource(localFilePath);
                // Blocks the main thread until the local file is ready. A missing file throws
                // IOException, which returns the row to its idle look and shows a prompt.
                mediaPlayer.prepare();
                mediaPlayer.start();
                // On completion, this holder's look is restored, the field is reset to -1, and the
                // captured position is rebound.
                mediaPlayer.setOnCompletionListener(mp -> {
                    // 播放完成恢复背景和按钮显示
                    holder.itemView.setBackground(ContextCompat.getDrawable(context, R.drawable.white_rounded_corners));
                    holder.previewButton.setVisibility(View.VISIBLE);
                    holder.stopButton.setVisibility(View.GONE);
                    currentlyPlayingPosition = -1;
                    notifyItemChanged(position);  // 播放完成后更新 UI
                });
            } catch (IOException e) {
                e.printStackTrace();
                holder.itemView.setBackground(ContextCompat.getDrawable(context, R.drawable.white_rounded_corners));
                holder.previewButton.setVisibility(View.VISIBLE);
                holder.stopButton.setVisibility(View.GONE);
                currentlyPlayingPosition = -1;
                notifyItemChanged(position);
                Toast.makeText(context, "播放失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        });

        holder.stopButton.setOnClickListener(v -> {
            holder.itemView.setBackground(ContextCompat.getDrawable(context, R.drawable.white_rounded_corners));
            holder.previewButton.setVisibility(View.VISIBLE);
            holder.stopButton.setVisibility(View.GONE);
            // The player is stopped only when this row is the playing one, but the row's idle look
            // is restored in either case.
            if (mediaPlayer != null && currentlyPlayingPosition == position) {
                mediaPlayer.stop();
                mediaPlayer.reset();
                currentlyPlayingPosition = -1;
            }
            notifyItemChanged(position);
        });
    }

    @Override
    public int getItemCount() {
        return soundList.size();
    }

    /**
     * Frees the player when the screen closes.
     */
    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onViewRecycled(SoundViewHolder holder) {
        super.onViewRecycled(holder);
    }

    /**
     * Looks up the title and the two buttons once per inflated row, so binding does not search the
     * view tree again.
     */
    public static class SoundViewHolder extends RecyclerView.ViewHolder {
        public TextView soundTitle;
        public ImageButton previewButton;
        public ImageButton stopButton;

        public SoundViewHolder(View itemView) {
            super(itemView);
            soundTitle = itemView.findViewById(R.id.sound_title);
            previewButton = itemView.findViewById(R.id.preview_button);
            stopButton = itemView.findViewById(R.id.stop_button);
        }
    }
}
