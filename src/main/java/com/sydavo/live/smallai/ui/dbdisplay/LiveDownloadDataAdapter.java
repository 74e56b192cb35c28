/*
 * Binds a list of LiveDownloadData records to RecyclerView rows, one row per record, as labelled
 * Chinese text: version, room, voice counts, play, download and report status, and times. The room
 * id and name given to the constructor let rows of that room show the constructor's name instead
 * of the name stored in the record. The constructor stores the caller's list as given, so the
 * caller must call a notify method after changing it.
 */
package com.sydavo.live.smallai.ui.dbdisplay;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sydavo.live.smallai.R;
import com.sydavo.live.smallai.db.meta.LiveDownloadData;

import java.util.List;

public class LiveDownloadDataAdapter extends RecyclerView.Adapter<LiveDownloadDataAdapter.ViewHolder> {
    /**
     * Held by reference, and read directly by getItemCount and onBindViewHolder, so the caller's
     * later edits show up only after a notify call.
     */
    private final List<LiveDownloadData> dataList;
    private long roomId;
    private String roomName;
    /**
     * roomId and roomName describe the screen's own room and take priority over the record's
     * stored room name in onBindViewHolder whenever the ids match.
     */
    public LiveDownloadDataAdapter(List<LiveDownloadData> dataList, long roomId, String roomName) {
        this.roomId = roomId;
        this.roomName = roomName;
        this.dataList = dataList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself, but passing parent
        // still applies the item layout's layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_download_data, parent, false);
        return new ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        LiveDownloadData data = dataList.get(position);
        // Each "ai" in the version is replaced by "vip" before display, e.g. "ai1.2" shows as
        // "vip1.2". getVersion must return a non-null value because replace is called on it
        // directly.
        holder.ukIdTextView.setText("版本: " + data.getVersion().replace("ai","vip"));
        // When the record belongs to the constructor's room, the constructor's name is shown,
        // otherwise the record's own name. The id follows in parentheses either way, e.g. "直播间:
        // Room A(42)".
        if(this.roomId == data.getLiveRoomId()){
            holder.liveRoomIdTextView.setText("直播间: " + this.roomName + "(" + data.getLiveRoomId() + ")");
        }else {
            holder.liveRoomIdTextView.setText("直播间: " + data.getRoomName() + "(" + data.getLiveRoomId() + ")");
        }
        holder.voiceSizeTextView.setText("本地声音数量: " + data.getVoiceSize());
        holder.talkTemplateSizeTextView.setText("服务端声音数量: " + data.getTalkTemplateSize());
        holder.playTimeTextView.setText("播放时间: " + data.getPlayTimeRely());
        // The status flags here and below are read as two-state: 0 means not yet (not played, not
        // downloaded, not reported), and any other value means done.
        holder.statusTextView.setText("播放状态: " + (data.getStatus() == 0 ? "未播放" : "已播放"));
        holder.downloadTimeTextView.setText("下载时间: " + data.getDownloadTimeRely());
        holder.downloadStatusTextView.setText("下载状态: " + (data.getDownloadStatus() == 0 ? "未下载" : "已下载"));
        holder.serverStatusTextView.setText("服务端上报情况: " + (data.getServerStatus() == 0 ? "未上报" : "已上报"));
        // The view named basePathTextView holds the report time.
        holder.basePathTextView.setText("上报时间: " + data.getReportTime());
        holder.roomVersionTextView.setText("房间版本: " + data.getRoomVersion());
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Caches the row's TextViews once per inflated view, so rebinding a recycled row does not
     * repeat findViewById lookups.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView ukIdTextView;
        TextView liveRoomIdTextView;
        TextView voiceSizeTextView;
        TextView talkTemplateSizeTextView;
        TextView downloadStatusTextView;
        TextView statusTextView;
        TextView serverStatusTextView;
        TextView downloadTimeTextView;
        TextView playTimeTextView;
        TextView basePathTextView;
        TextView roomVersionTextView;
        TextView liveIdTextView;

        TextView versionTextView;
        ViewHolder(@NonNull View itemView) {
            super(itemView);
            ukIdTextView = itemView.findViewById(R.id.ukIdTextView);
            liveRoomIdTextView = itemView.findViewById(R.id.liveRoomIdTextView);
            voiceSizeTextView = itemView.findViewById(R.id.voiceSizeTextView);
            talkTemplateSizeTextView = itemView.findViewById(R.id.talkTemplateSizeTextView);
            downloadStatusTextView = itemView.findViewById(R.id.downloadStatusTextView);
            statusTextView = itemView.findViewById(R.id.statusTextView);
            serverStatusTextView = itemView.findViewById(R.id.serverStatusTextView);
            downloadTimeTextView = itemView.findViewById(R.id.downloadTimeTextView);
            playTimeTextView = itemView.findViewById(R.id.playTimeTextView);
            basePathTextView = itemView.findViewById(R.id.basePathTextView);
            roomVersionTextView = itemView.findViewById(R.id.roomVersionTextView);
        }
    }
}
