/*
 * Shows each agent reply as a numbered row, with a red star when the reply has recordings, and
 * lets the user play back a local recording or open the recording editor for that reply. The Play
 * button takes the first live room, builds a map of local audio paths for that room, and plays the
 * first file that exists on disk through one shared MediaPlayer. currentlyPlayingPosition records
 * which row is playing. Each bind reads it so recycled rows show the right background and Play or
 * Stop button. The player is released when the adapter is detached from its RecyclerView.
 */
package com.sydavo.live.smallai.ui.live.smartreply;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.sydavo.live.smallai.R;
import com.sydavo.live.smallai.api.web.meta.CAgentReply;
import com.sydavo.live.smallai.api.web.meta.CLiveRoom;
import com.sydavo.live.smallai.ui.live.record.AutoHuashuAddDetailActivity;
import com.sydavo.live.smallai.utils.FilePathBuildRecordUtils;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * A single MediaPlayer serves every row, and playAudio resets it before loading a new file, so
 * starting one row's recording ends any other.
 */
public class RecordSmartReplyViewAdapter extends RecyclerView.Adapter<RecordSmartReplyViewAdapter.ViewHolder> {

    /**
     * The caller's list is stored as is, and its size drives getItemCount.
     */
    private List<CAgentReply> itemList;
    /**
     * Only element 0 is used, both for the recording lookup and for the editor's room extras; an
     * empty list shows a toast instead.
     */
    private List<CLiveRoom> cLiveRoomList;
    private Context context; // 添加上下文引用
    private MediaPlayer mediaPlayer;
    /**
     * Holds the playing row's adapter position, or NO_POSITION when nothing plays;
     * onBindViewHolder uses it to pick the highlighted background and the Stop button.
     */
    private int currentlyPlayingPosition = RecyclerView.NO_POSITION;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;
        public Button playButton;
        public Button stopButton;
        public Button live_record;

        public ViewHolder(View view) {
            super(view);
            textView = view.findViewById(R.id.text_view);
            playButton = view.findViewById(R.id.live_record_play);
            stopButton = view.findViewById(R.id.live_record_stop);
            live_record = view.findViewById(R.id.live_record);
        }
    }

    public RecordSmartReplyViewAdapter(Context context, List<CLiveRoom> cLiveRoomList, List<CAgentReply> itemList) {
        this.itemList = itemList;
        this.context = context;
        this.cLiveRoomList = cLiveRoomList;
        this.mediaPlayer = new MediaPlayer();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.live_huashu_record_item_list, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Rounds rather than truncates, e.g. 16dp at density 2.0 gives 32px.
     */
    private int dpToPx(int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        CAgentReply item = itemList.get(position);
        // Example: position 0 with keywords "hello" gives "1 > hello", and "* 1 > hello" once the
        // reply has at least one recording URL.
        String itemText = (position + 1) + " > " + item.getKeyWords();

        List<String> recordingUrlList = item.getRecordingUrlList();
        if (recordingUrlList != null && recordingUrlList.size() > 0) {
            itemText = "* " + itemText;
        }

        SpannableString spannableString = new SpannableString(itemText);
        int redColor = Color.parseColor("#FF0000");

        // The star can only be present because of the prefix added above, so the spans cover just
        // index 0 to 1, the star itself.
        if (itemText.startsWith("*")) {
            spannableString.setSpan(new ForegroundColorSpan(redColor), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            float size = 24f;
            // AbsoluteSizeSpan built with one argument takes pixels, so 24dp is converted with the
            // device's display metrics first.
            float mPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, context.getResources().getDisplayMetrics());
            spannableString.setSpan(new AbsoluteSizeSpan((int) mPx), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            holder.itemView.setOnClickListener(v -> {
                AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.loading_dialog_my_delete);
                View view = LayoutInflater.from(context).inflate(R.layout.dialog_hint_custom, null);
                TextView hot_update_text = view.findViewById(R.id.dialog_message);
                Button dialog_negative_button = view.findViewById(R.id.dialog_negative_button);
                Button dialog_positive_button = view.findViewById(R.id.dialog_positive_button);
                dialog_positive_button.setVisibility(View.GONE);
                hot_update_text.setText("【 * 】表示 该话术已完成录音，请知晓。");
                builder.setView(view);
                AlertDialog dialog = builder.create();
                dialog_negative_button.setText("返回");
                dialog_negative_button.setOnClickListener(v1 -> dialog.dismiss());
                dialog.show();
            });
        } else {
            // Holders are recycled, so the listener is cleared here; otherwise a row without
            // recordings, reusing a starred row's holder, would still open the dialog.
            holder.itemView.setOnClickListener(null);
        }

        holder.textView.setText(spannableString);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
        // Only the last row gets a 16dp bottom margin; the others are reset to 0 because a
        // recycled holder may still carry the last row's margin.
        if (position == itemList.size() - 1) {
            layoutParams.bottomMargin = dpToPx(16);
        } else {
            layoutParams.bottomMargin = 0;
        }
        layoutParams.topMargin = dpToPx(16);
        holder.itemView.setLayoutParams(layoutParams);

        // Sets Play visible and Stop hidden first; the block below must run afterwards so that the
        // playing row overrides that default.
        setAuditionMode(holder, item, position);

        if (position == currentlyPlayingPosition) {
            holder.itemView.setBackground(ContextCompat.getDrawable(context, R.drawable.yama_rounded_corners));
            holder.playButton.setVisibility(View.GONE);
            holder.stopButton.setVisibility(View.VISIBLE);
        } else {
            holder.itemView.setBackground(ContextCompat.getDrawable(context, R.drawable.white_rounded_corners));
            holder.playButton.setVisibility(View.VISIBLE);
            holder.stopButton.setVisibility(View.GONE);
        }
    }

    private void setAuditionMode(ViewHolder holder, CAgentReply item, int position) {
        holder.playButton.setVisibility(View.VISIBLE);
        holder.stopButton.setVisibility(View.GONE);

        // Both listeners capture the holder and the position of this bind, and playback callbacks
        // later update that same holder.
        holder.playButton.setOnClickListener(v -> playAudition(holder, item, position));

        holder.stopButton.setOnClickListener(v -> stopAudio(holder, position));
        holder.live_record.setOnClickListener(v -> {
            if (cLiveRoomList.isEmpty()) {
                Toast.makeText(context, "No live rooms available", Toast.LENGTH_SHORT).show();
                return;
            }
            // Both roomId and liveId carry the first room's id, and req_type is fixed at "2".
            CLiveRoom cLiveRoom = cLiveRoomList.get(0);
            Intent intent = new Intent(context, AutoHuashuAddDetailActivity.class);
            intent.putExtra("version", cLiveRoom.getVersion());
            intent.putExtra("ctkId", item.getId());
            intent.putExtra("content", item.getReplyContent());
            intent.putExtra("title", item.getKeyWords());
            intent.putExtra("voice_priority",item.getVoicePriority());
            intent.putExtra("roomId",cLiveRoom.getId());
            intent.putExtra("liveId", cLiveRoom.getId());
            intent.putExtra("req_type", "2");
            intent.putExtra("voice_priority", item.getVoicePriority());
            context.startActivity(intent);
        });
    }

    private void playAudition(ViewHolder holder, CAgentReply item, int position) {
        if (cLiveRoomList.isEmpty()) {
            Toast.makeText(context, "No live rooms available", Toast.LENGTH_SHORT).show();
            return;
        }

        CLiveRoom cLiveRoom = cLiveRoomList.get(0);
        // The returned map is keyed by reply id, and each value is taken as a list of candidate
        // file paths for that reply.
        Map<?, ?> voiceMap = FilePathBuildRecordUtils.buildAutoBackIdOne(context.getExternalFilesDir(null).getAbsolutePath(), cLiveRoom);

        List<String> voicePathList = (List<String>) voiceMap.get(item.getId());

        if (voicePathList != null && !voicePathList.isEmpty()) {
            // Two cases give different toasts: no paths at all means nothing was recorded, while
            // paths with no file on disk give the "no valid audio file" message.
            String existingVoicePath = getExistingVoicePath(voicePathList);
            if (existingVoicePath != null) {
                playAudio(holder, existingVoicePath, position);
            } else {
                Toast.makeText(context, "没有找到有效的音频文件", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, "没有可播放的录音，请先完成录音哦", Toast.LENGTH_SHORT).show();
        }
    }


    private void removeItem(int position) {
        itemList.remove(position);
        notifyItemRemoved(position);
        // Rebinds every row after the removed one so their displayed numbers (position + 1) and
        // captured positions shift down by one.
        notifyItemRangeChanged(position, itemList.size());
    }

    /**
     * Checks paths in list order and returns the first one whose file exists, or null when none
     * does or the list is empty.
     */
    private String getExistingVoicePath(List<String> voicePathList) {
        for (String path : voicePathList) {
            File file = new File(path);
            if (file.exists()) {
                return path;
            }
        }
        return null;
    }

    private void playAudio(ViewHolder holder, String path, int position) {
        try {
            // reset returns the player to the idle state from playing, completed or stopped, which
            // setDataSource requires; prepare is synchronous, so the file is loaded before start.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            mediaPlayer.start();

            // On natural completion the row is restored directly and then rebound, and the playing
            // position is cleared so later binds show Play again.
            mediaPlayer.setOnCompletionListener(mp -> {
                holder.itemView.setBackground(ContextCompat.getDrawable(context, R.drawable.white_rounded_corners));
                holder.playButton.setVisibility(View.VISIBLE);
                holder.stopButton.setVisibility(View.GONE);
                currentlyPlayingPosition = RecyclerView.NO_POSITION;
                notifyItemChanged(position);
            });

            // Example: row 2 is playing and row 5 is tapped, so the position becomes 5 and row 2
            // is rebound with the white background and Play button.
            int lastPosition = currentlyPlayingPosition;
            currentlyPlayingPosition = position;
            if (lastPosition != RecyclerView.NO_POSITION) {
                notifyItemChanged(lastPosition);
            }

            holder.itemView.setBackground(ContextCompat.getDrawable(context, R.drawable.yama_rounded_corners));
            holder.playButton.setVisibility(View.GONE);
            holder.stopButton.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
            int lastPosition = currentlyPlayingPosition;
            currentlyPlayingPosition = RecyclerView.NO_POSITION;
            if (lastPosition != RecyclerView.NO_POSITION) {
                notifyItemChanged(lastPosition);
            }
            Toast.makeText(context, "播放音频失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Does nothing unless audio is actually playing; the stopped player is made reusable by the
     * reset in the next playAudio call.
     */
    private void stopAudio(ViewHolder holder, int position) {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            currentlyPlayingPosition = RecyclerView.NO_POSITION;
            holder.itemView.setBackground(ContextCompat.getDrawable(context, R.drawable.white_rounded_corners));
            holder.playButton.setVisibility(View.VISIBLE);
            holder.stopButton.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Releases the native player once the list no longer uses this adapter and drops the
        // reference; the playing position is cleared too.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        currentlyPlayingPosition = RecyclerView.NO_POSITION;
    }
}
