/*
 * Shows each CTalkTemplatePo as one row of nine text fields: title and content as they are, then
 * labelled play time, play status, version, index, id, ukId and room id. The constructor stores
 * the caller's list reference, so the caller's later changes appear after a notify call. The
 * list's size is the row count.
 */
package com.sydavo.live.smallai.ui.dbdisplay;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sydavo.live.smallai.R;
import com.sydavo.live.smallai.api.web.meta.CTalkTemplatePo;

import java.util.List;

public class CTalkTemplateAdapter extends RecyclerView.Adapter<CTalkTemplateAdapter.CTalkTemplateViewHolder> {

    private List<CTalkTemplatePo> cTalkTemplateList;

    public CTalkTemplateAdapter(List<CTalkTemplatePo> cTalkTemplateList) {
        this.cTalkTemplateList = cTalkTemplateList;
    }

    @NonNull
    @Override
    public CTalkTemplateViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ctalk_template, parent, false);
        return new CTalkTemplateViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CTalkTemplateViewHolder holder, int position) {
        // position lies within 0 to size minus 1, as bounded by getItemCount.
        CTalkTemplatePo cTalkTemplatePo = cTalkTemplateList.get(position);
        holder.talkTitleTextView.setText(cTalkTemplatePo.getTalkTitle());
        holder.talkContentTextView.setText(cTalkTemplatePo.getTalkContent());
        holder.playTimeTextView.setText("播放时间: " + cTalkTemplatePo.getPlayTime());
        // Status 0 shows the not-played label; every other value shows the played label.
        holder.playStatusTextView.setText("播放状态: " + (cTalkTemplatePo.getPlayStatus() == 0 ? "未播放" : "已播放"));
        holder.versionTextView.setText("版本: " + cTalkTemplatePo.getVersion());
        holder.indexDataTextView.setText("索引: " + cTalkTemplatePo.getIndex_data());
        holder.idTextView.setText("ID: " + cTalkTemplatePo.getId());
        holder.ukIdTextView.setText("ukId: " + cTalkTemplatePo.getUkId());
        holder.roomIdTextView.setText("roomId: " + cTalkTemplatePo.getRoomId());
    }

    @Override
    public int getItemCount() {
        return cTalkTemplateList.size();
    }

    /**
     * Looks up the nine text views once per inflated row, so each bind reuses them instead of
     * searching the view tree again.
     */
    public static class CTalkTemplateViewHolder extends RecyclerView.ViewHolder {
        TextView talkTitleTextView, talkContentTextView, playTimeTextView;
        TextView playStatusTextView, versionTextView, indexDataTextView, idTextView, ukIdTextView, roomIdTextView;

        public CTalkTemplateViewHolder(@NonNull View itemView) {
            super(itemView);
            talkTitleTextView = itemView.findViewById(R.id.talkTitleTextView);
            talkContentTextView = itemView.findViewById(R.id.talkContentTextView);
            playTimeTextView = itemView.findViewById(R.id.playTimeTextView);
            playStatusTextView = itemView.findViewById(R.id.playStatusTextView);
            versionTextView = itemView.findViewById(R.id.versionTextView);
            indexDataTextView = itemView.findViewById(R.id.indexDataTextView);
            idTextView = itemView.findViewById(R.id.idTextView);
            ukIdTextView = itemView.findViewById(R.id.ukIdTextView);
            roomIdTextView = itemView.findViewById(R.id.roomIdTextView);
        }
    }
}
