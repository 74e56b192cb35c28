/*
 * Lists talk templates, each row with a record button and play/stop controls to audition existing
 * recordings. When a template has recordings, its title gets a large red "* " prefix, and tapping
 * that row opens an explanatory dialog. All rows share one MediaPlayer. currentlyPlayingPosition
 * names the playing row (-1 for none), and binding, playing, stopping, swapping and playback
 * completion all update it together with the row highlight. Audio paths come from
 * FilePathBuildRecordUtils for the first live room, and the first path whose file exists is
 * played. The player is released when the adapter is detached from its RecyclerView.
 */
package com.sydavo.live.smallai.ui.live;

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
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.sydavo.live.smallai.R;
import com.sydavo.live.smallai.api.web.meta.CLiveRoom;
import com.sydavo.live.smallai.api.web.meta.CTalkTemplate;
import com.sydavo.live.smallai.ui.live.record.AutoHuashuAddDetailActivity;
import com.sydavo.live.smallai.utils.FilePathBuildRecordUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class HuaShuRecordViewAdapter extends RecyclerView.Adapter<HuaShuRecordViewAdapter.ViewHolder> {

    /**
     * Held by reference, so swapItems and removeItem change the caller's list.
     */
    private List<CTalkTemplate> itemList;
    private Context context;
    /**
     * Created in the constructor, released on detach, and created again by playAudio if it is
     * needed after that.
     */
    private MediaPlayer mediaPlayer;
    private List<CLiveRoom> cLiveRoomList;
    /**
     * -1 when nothing is playing; otherwise the adapter position of the highlighted row.
     */
    private int currentlyPlayingPosition = -1;

    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");

    // Constructor
    public HuaShuRecordViewAdapter(Context context, List<CLiveRoom> cLiveRoomList, List<CTalkTemplate> itemList) {
        this.itemList = itemList;
        this.context = context;
        this.cLiveRoomList = cLiveRoomList;
        this.mediaPlayer = new MediaPlayer();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.live_huashu_record_item_list, parent, false);
        return new ViewHolder(itemView);
    }

    /**
     * Keeps the playing index attached to the item that moved. For example, with row 2 playing,
     * swap(2,3) moves the index to 3 and swap(1,2) moves it to 1.
     */
    public void swapItems(int fromPosition, int toPosition) {
        // 交换数据源中的项
        Collections.swap(itemList, fromPosition, toPosition);
        if (currentlyPlayingPosition == fromPosition) {
            currentlyPlayingPosition = toPosition;
        } else if (currentlyPlayingPosition == toPosition) {
            currentlyPlayingPosition = fromPosition;
        }
        // 通知适配器项已被移动
        notifyItemMoved(fromPosition, toPosition);
    }
    /**
     * Rounds to the nearest pixel. For example, 16dp at density 2.75 gives 44px.
     */
    private int dpToPx(int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) dp, context.getResources().getDisplayMetrics()));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        CTalkTemplate ctk = itemList.get(position);

        // Margins are reset on every bind because holders are recycled: only the last row gets a
        // 16dp bottom margin, and every row gets a 16dp top margin.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
        if (position == itemList.size() - 1) { // 最后一项
            layoutParams.bottomMargin = dpToPx(16); // 16dp
        } else {
            layoutParams.bottomMargin = 0; // 不需要底部 margin
        }
        layoutParams.topMargin = dpToPx(16); // 16dp
        holder.itemView.setLayoutParams(layoutParams);



        // 如果已经完成录音了，会出现 * 号
        String title = ctk.getTalkTitle();
        List<String> recordingUrlList = ctk.getRecordingUrlList();
        // A non-empty recording list marks the template as recorded.
        if(recordingUrlList != null && recordingUrlList.size() > 0) {
            title = "* " + title;
        }

        SpannableString spannableString = new SpannableString(title);
        int redColor = Color.parseColor("#FF0000");

        // 检查第一个字符是否是星号
        if (title.startsWith("*")) {
            // Both spans cover only index 0, the "*", so it alone is drawn red at 24dp while the
            // rest of the title keeps its normal style.
            spannableString.setSpan(new ForegroundColorSpan(redColor), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            float textSizeDp = 24; // 设置你想要的文本大小（单位：dp）
            float textSizePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, textSizeDp, context.getResources().getDisplayMetrics());
            spannableString.setSpan(new AbsoluteSizeSpan((int)textSizePx), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // The dialog shows only the cancel button, relabelled to return.
            holder.itemView.setOnClickListener(view -> {
                AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.loading_dialog_my_delete);
                LayoutInflater inflater = LayoutInflater.from(context);
                View dialogView = inflater.inflate(R.layout.dialog_hint_custom, null);

                TextView dialogMessage = dialogView.findViewById(R.id.dialog_message);
                Button cancelButton = dialogView.findViewById(R.id.dialog_negative_button);
                Button confirmButton = dialogView.findViewById(R.id.dialog_positive_button);
                confirmButton.setVisibility(View.GONE);

                dialogMessage.setText("【 * 】表示 该话术已完成录音，请知晓。");
                cancelButton.setText("返回");
                builder.setView(dialogView);
                final AlertDialog dialog = builder.create();

                cancelButton.setOnClickListener(v -> {
                    dialog.dismiss();
                });

                dialog.show();
            });
        } else {
            // Clearing the listener stops a recycled holder from keeping the dialog of a recorded
            // row it showed earlier.
            holder.itemView.setOnClickListener(null);
        }

        holder.textView.setText(spannableString);
        // 设置试听和录音按钮
        setAuditionMode(holder, ctk, position);

        // Change background if this item is currently playing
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

    private void setAuditionMode(ViewHolder holder, CTalkTemplate ctk, int position) {
        // Opens the single-template recording screen using the first room. The room id is sent as
        // both "roomId" and "liveId", along with the room version and the template's id, content,
        // title and voice priority.
        holder.live_record.setOnClickListener(view1 -> {
            // Uses the first room in cLiveRoomList; nothing is opened when the list is empty.
            if (cLiveRoomList.isEmpty()) {
                Toast.makeText(context, "No live rooms available", Toast.LENGTH_SHORT).show();
                return;
            }
            CLiveRoom cLiveRoom = cLiveRoomList.get(0);
            // 直接跳到单个话术录音页面
            Intent intent = new Intent(context, AutoHuashuAddDetailActivity.class);
            intent.putExtra("version", cLiveRoom.getVersion());
            intent.putExtra("ctkId", ctk.getId());
            intent.putExtra("content", ctk.getTalkContent());
            intent.putExtra("title", ctk.getTalkTitle());
            intent.putExtra("roomId", cLiveRoom.getId());
            intent.putExtra("liveId", cLiveRoom.getId());
            intent.putExtra("voice_priority", ctk.getVoicePriority());
            context.startActivity(intent);
        });
        // Always set playButton and stopButton visibility, to be handled even when not initially set up
        holder.playButton.setVisibility(View.VISIBLE);  // Initialize visibility for all items
        holder.stopButton.setVisibility(View.GONE);

        holder.playButton.setOnClickListener(view -> {
            // The position is read at click time, so a row moved after binding still plays under
            // its current position.
            playAudition(holder, ctk, holder.getAdapterPosition());
        });

        holder.stopButton.setOnClickListener(view -> {
            stopAudio(holder, position);
        });
    }


    /**
     * Rejects playback when there is no room or no path for the template. Otherwise it redraws the
     * row that was playing before and hands the first existing file to playAudio.
     */
    private void playAudition(ViewHolder holder, CTalkTemplate ctk, int position) {
        if (cLiveRoomList.isEmpty()) {
            Toast.makeText(context, "No live rooms available", Toast.LENGTH_SHORT).show();
            return; // Early exit if the live room list is empty
        }

        // Reset the background of previously playing item
        if (currentlyPlayingPosition != -1 && currentlyPlayingPosition != position) {
            // Notify change for the previously playing item
            notifyItemChanged(currentlyPlayingPosition);
        }

        // Prepare for new playback
        CLiveRoom cLiveRoom = cLiveRoomList.get(0);
        // Builds a map keyed by template id, each entry holding a list of file paths under the
        // app's external files directory for the first room.
        Map<?, ?> fileMap = FilePathBuildRecordUtils.buildHuaShuByIdOne
                (context.getExternalFilesDir(null).getAbsolutePath(), cLiveRoom);

        List<String> paths = (List<String>) fileMap.get(ctk.getId());
        if (paths == null || paths.isEmpty()) {
            Toast.makeText(context, "录音未生成，请稍后尝试", Toast.LENGTH_SHORT).show();
            return; // Early exit if no paths are available
        }

        // Attempt to find an existing voice file
        String existingVoicePath = getExistingVoicePath(paths);
        if (existingVoicePath != null) {
            playAudio(holder, existingVoicePath, position);
        } else {
            Toast.makeText(context, "没有找到有效的音频文件", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Paths are checked in list order, and the first file that exists wins. Returns null when none
     * exists or the list has no entries.
     */
    private String getExistingVoicePath(List<String> paths) {
        for (String path : paths) {
            if (new File(path).exists()) {
                return path; // Return the first valid path
            }
        }
        return null; // No valid path found
    }

    private void playAudio(ViewHolder holder, String path, int position) {
        try {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }
            // reset() returns the shared player to its idle state, whether it was playing,
            // finished or failed, so that a new data source can be set. prepare() is synchronous
            // and runs on the calling thread.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            mediaPlayer.start();

            // Set listener for completion
            mediaPlayer.setOnCompletionListener(mp -> {
                // Reset button and background when playback completes
                holder.itemView.setBackground(ContextCompat.getDrawable(context, R.drawable.white_rounded_corners));
                holder.playButton.setVisibility(View.VISIBLE);
                holder.stopButton.setVisibility(View.GONE);
                int finishedPosition = currentlyPlayingPosition;
                currentlyPlayingPosition = -1;  // Reset state to indicate no audio is playing
                if (finishedPosition != -1) {
                    notifyItemChanged(finishedPosition);  // Notify the adapter to refresh this item
                }
            });

            // Update the background and button visibility for the new playing item
            int previousPosition = currentlyPlayingPosition;
            currentlyPlayingPosition = position;
            if (previousPosition != -1) {
                notifyItemChanged(previousPosition); // Reset the previously playing item
            }

            holder.itemView.setBackground(ContextCompat.getDrawable(context, R.drawable.yama_rounded_corners));
            holder.playButton.setVisibility(View.GONE);
            holder.stopButton.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure in setup or playback clears the playing index and redraws the row that
            // was highlighted.
            int previousPosition = currentlyPlayingPosition;
            currentlyPlayingPosition = -1;
            if (previousPosition != -1) {
                notifyItemChanged(previousPosition);
            }
            Toast.makeText(context, "播放音频失败", Toast.LENGTH_SHORT).show();
        }
    }

    private void stopAudio(ViewHolder holder, int position) {
        // Acts only while the player is actually playing. It updates this holder directly and
        // sends no adapter notification.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            currentlyPlayingPosition = -1;
            holder.itemView.setBackground(ContextCompat.getDrawable(context, R.drawable.white_rounded_corners));
            holder.playButton.setVisibility(View.VISIBLE);
            holder.stopButton.setVisibility(View.GONE);
        }
    }

    private void gotoRecord(ViewHolder holder, CTalkTemplate ctk, int position) {
    }

    private void removeItem(int position) {
        itemList.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, itemList.size());
    }

    private void toggleCheckbox(CheckBox checkBox, CTalkTemplate ctk) {
        boolean isChecked = checkBox.isChecked();
        checkBox.setChecked(isChecked);
        // 选中时 CanRandomMark 设置为 1
        if (isChecked) {
            ctk.setCanRandomMark(1);
        } else {
            ctk.setCanRandomMark(0);
        }
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        currentlyPlayingPosition = -1;
    }

    /**
     * Caches the row's title view and its play, stop and record buttons so that binding does not
     * look them up again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;
        public Button playButton;
        public Button stopButton;
        public Button live_record;


        public ViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.text_view);
            playButton = itemView.findViewById(R.id.live_record_play);
            stopButton = itemView.findViewById(R.id.live_record_stop);
            live_record = itemView.findViewById(R.id.live_record);
        }
    }


}
