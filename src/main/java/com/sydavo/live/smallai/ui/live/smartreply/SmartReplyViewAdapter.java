/*
 * Shows a list of CAgentReply keyword rows, either with play and stop controls for auditioning a
 * recorded reply voice (status 1) or with a remove button (any other status). A single MediaPlayer
 * is shared by every row, and currentlyPlayingPosition records which row is playing so that
 * onBindViewHolder can choose the highlighted background and whether play or stop is visible.
 * Playing looks up candidate voice paths for the item's id through FilePathBuildUtils, using the
 * first live room and the app's external files directory, then plays the first path that exists on
 * disk. The player is created in the constructor, recreated on attach if it was released, and
 * released when the RecyclerView leaves the window or the adapter is detached from it.
 */
package com.sydavo.live.smallai.ui.live.smartreply;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.sydavo.live.smallai.R;
import com.sydavo.live.smallai.api.web.meta.CAgentReply;
import com.sydavo.live.smallai.api.web.meta.CLiveRoom;
import com.sydavo.live.smallai.utils.FilePathBuildUtils;

import java.io.File;
import java.util.List;
import java.util.Map;

public class SmartReplyViewAdapter extends RecyclerView.Adapter<SmartReplyViewAdapter.ViewHolder> {

    private List<CAgentReply> itemList;
    private Context context;
    /**
     * -1 means no row is playing; any other value is an adapter position, so each stop, failure or
     * release path resets it to -1 and rebinds the old row.
     */
    private int currentlyPlayingPosition = -1;  // 当前播放的项目索引
    /**
     * Null after releasePlayer until onAttachedToRecyclerView or the attach listener creates a new
     * one.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Only the first entry is used when building voice paths; an empty list makes playback show a
     * toast instead.
     */
    private List<CLiveRoom> cLiveRoomList;
    private int status;//1:试听模式 其他:编辑模式

    public SmartReplyViewAdapter(Context context, List<CLiveRoom> cLiveRoomList, List<CAgentReply> itemList, int status) {
        this.itemList = itemList;
        this.context = context;
        this.cLiveRoomList = cLiveRoomList;
        this.mediaPlayer = new MediaPlayer();
        this.status = status;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.live_huashu_item_list, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Converts dp to whole pixels with the display density, rounding to nearest; for example 16dp
     * at density 2.0 gives 32px.
     */
    private int dpToPx(int dp) {
        return Math.round(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                context.getResources().getDisplayMetrics()));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Margins are set again on every bind because holders are reused: each row gets a 16dp top
        // margin and only the last row a 16dp bottom margin, so a recycled holder that used to be
        // last loses its extra space.
        CAgentReply item = itemList.get(position);
        // Rows are numbered from 1, so position 0 shows "1 > " followed by the keywords.
        holder.textView.setText((position + 1) + " > " + item.getKeyWords());
        // 获取当前项的 LayoutParams
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
        // 检查当前项是否为最后一项
        if (position == itemList.size() - 1) {
            // 如果是最后一项，设置 margin 为 16dp
            layoutParams.bottomMargin = dpToPx(16);
        } else {
            // 否则，设置 margin 为 0
            layoutParams.bottomMargin = 0; // 默认值
        }
        // 设置上边距
        layoutParams.topMargin = dpToPx(16);
        // 为每一项的 itemView 应用 margin
        holder.itemView.setLayoutParams(layoutParams);


        // 设置当前项的按钮显示状态
        if (status == 1) { // 试听模式
            // setAuditionMode first shows play and hides stop; the branch below overrides that for
            // the row whose position equals currentlyPlayingPosition.
            setAuditionMode(holder, item, position);
            // 设置当前项的背景颜色
            if (position == currentlyPlayingPosition) {
                holder.itemView.setBackground(ContextCompat.getDrawable(context, R.drawable.yama_rounded_corners));
                holder.playButton.setVisibility(View.GONE);
                holder.stopButton.setVisibility(View.VISIBLE);
            } else {
                holder.itemView.setBackground(ContextCompat.getDrawable(context, R.drawable.white_rounded_corners));
                holder.playButton.setVisibility(View.VISIBLE);
                holder.stopButton.setVisibility(View.GONE);
            }
        } else { // 编辑模式
            setEditMode(holder, item, position);
        }
    }

    private void setAuditionMode(ViewHolder holder, CAgentReply item, int position) {
        // 试听模式下的按钮显示状态
        holder.removeButton.setVisibility(View.GONE);
        holder.checkBox.setVisibility(View.GONE);
        holder.playButton.setVisibility(View.VISIBLE);
        holder.stopButton.setVisibility(View.GONE);

        // 设置播放和停止按钮的点击事件
        holder.playButton.setOnClickListener(v -> playAudition(holder, item, position));
        // The listeners capture this holder and the bind-time position, so each rebind replaces
        // them with current values.
        holder.stopButton.setOnClickListener(v -> stopAudio(holder, position));
    }

    private void setEditMode(ViewHolder holder, CAgentReply item, int position) {
        // 编辑模式下的按钮显示状态
        holder.removeButton.setVisibility(View.VISIBLE);
        holder.checkBox.setVisibility(View.GONE);
        holder.playButton.setVisibility(View.GONE);

        // 设置删除按钮的点击事件
        holder.removeButton.setOnClickListener(v -> removeItem(position));
    }

    // 播放按钮点击事件
    private void playAudition(ViewHolder holder, CAgentReply item, int position) {
        // Checks run in order (no live room, no voice list for this id, no existing file), and
        // each one ends with a toast and no playback.
        if (cLiveRoomList.isEmpty()) {
            Toast.makeText(context, "No live rooms available", Toast.LENGTH_SHORT).show();
            return;
        }

        CLiveRoom cLiveRoom = cLiveRoomList.get(0);
        String recordDir = context.getExternalFilesDir(null).getAbsolutePath();
        // The map is keyed by reply id, and one id may hold several candidate paths, tried in list
        // order below.
        Map<Long, List<String>> replyVoicePathMap = FilePathBuildUtils.buildAutoBackId(recordDir, cLiveRoom);
        List<String> voiceList = replyVoicePathMap.get(item.getId());

        if (voiceList == null || voiceList.isEmpty()) {
            Toast.makeText(context, "自动回复未生成，请稍后尝试", Toast.LENGTH_SHORT).show();
            return;
        }

        // 获取存在的音频路径
        String existingVoicePath = getExistingVoicePath(voiceList);
        if (existingVoicePath != null) {
            playAudio(holder, existingVoicePath, position);
        } else {
            Toast.makeText(context, "没有找到有效的音频文件", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Removes the row from the caller's itemList, then rebinds rows from position onward so their
     * numbers and captured positions update. If the removed row was last, the new last row is
     * rebound to gain the 16dp bottom margin; for example removing index 4 of 5 leaves size 4, so
     * row 3 is refreshed.
     */
    private void removeItem(int position) {
        itemList.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, itemList.size());
        if (position > 0 && position == itemList.size()) {
            notifyItemChanged(position - 1);
        }
    }

    /**
     * Returns the first path whose file exists, or null when none do, including for an empty list.
     */
    private String getExistingVoicePath(List<String> voiceList) {
        for (String path : voiceList) {
            if (new File(path).exists()) {
                return path;
            }
        }
        return null;
    }

    private void playAudio(ViewHolder holder, String voicePath, int position) {
        // The player is shared, so reset() returns it to idle before setDataSource. Any failure up
        // to start() shows a toast and returns the previously playing row to idle.
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(voicePath);
            mediaPlayer.prepare();
            mediaPlayer.start();
            // Setting the completion listener on each play replaces the previous one, so only the
            // row that started most recently is reset when playback ends.
            mediaPlayer.setOnCompletionListener(mp -> {
                // 播放完成后恢复 item 背景颜色并显示播放按钮
                holder.itemView.setBackground(ContextCompat.getDrawable(context, R.drawable.white_rounded_corners));
                holder.playButton.setVisibility(View.VISIBLE);
                holder.stopButton.setVisibility(View.GONE);
                currentlyPlayingPosition = -1;

                // 通知适配器数据已更改
                notifyItemChanged(position);
            });

            // The old row is rebound after the index moves, so its bind sees it is no longer
            // playing and shows play again; -1 means there is nothing to refresh.
            int prePosition = currentlyPlayingPosition;
            currentlyPlayingPosition = position;

            if(prePosition != -1) {
                notifyItemChanged(prePosition);
            }
            // 设置当前 item 的背景颜色并显示停止按钮
            holder.itemView.setBackground(ContextCompat.getDrawable(context, R.drawable.yama_rounded_corners));
            holder.playButton.setVisibility(View.GONE);
            holder.stopButton.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
            if (currentlyPlayingPosition != -1) {
                int prePosition = currentlyPlayingPosition;
                currentlyPlayingPosition = -1;
                notifyItemChanged(prePosition);
            }
            Toast.makeText(context, "播放音频失败", Toast.LENGTH_SHORT).show();
        }
    }


    // 停止按钮点击事件
    private void stopAudio(ViewHolder holder, int position) {
        // The isPlaying guard leaves everything unchanged when nothing is playing. Only the tapped
        // holder's views are updated here, with no notify call.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            // After stop() the player cannot start again without reset(), which playAudio always
            // calls before setDataSource.
            mediaPlayer.stop();
            // 恢复 item 背景颜色并显示播放按钮
            currentlyPlayingPosition = -1;
            holder.itemView.setBackground(ContextCompat.getDrawable(context, R.drawable.white_rounded_corners));
            holder.playButton.setVisibility(View.VISIBLE);
            holder.stopButton.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    /**
     * Releases the player when the RecyclerView leaves the window and creates a new one when it
     * returns, because otherwise the player is only created in the constructor and in
     * onAttachedToRecyclerView.
     */
    private final View.OnAttachStateChangeListener playerReleaser = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            releasePlayer();
        }
    };

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        // The listener is added here and removed in onDetachedFromRecyclerView, so one adapter
        // registers it once per RecyclerView.
        recyclerView.addOnAttachStateChangeListener(playerReleaser);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        recyclerView.removeOnAttachStateChangeListener(playerReleaser);
        releasePlayer();
    }

    /**
     * Releases and nulls the player, then clears currentlyPlayingPosition and rebinds that row so
     * it loses its highlight. The null check lets both the window-detach and adapter-detach paths
     * call this in turn.
     */
    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (currentlyPlayingPosition != -1) {
            int prePosition = currentlyPlayingPosition;
            currentlyPlayingPosition = -1;
            notifyItemChanged(prePosition);
        }
    }

    /**
     * Finds each row's views once per inflated layout; checkBox is hidden in both modes.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;
        public ImageButton playButton;
        public ImageButton stopButton;
        public Button removeButton;
        public CheckBox checkBox;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            textView = itemView.findViewById(R.id.text_view);
            playButton = itemView.findViewById(R.id.live_huashu_audition);
            stopButton = itemView.findViewById(R.id.live_huashu_audition_stop);
            removeButton = itemView.findViewById(R.id.live_huashu_remove);
            checkBox = itemView.findViewById(R.id.random_checkbox);
        }
    }
}
