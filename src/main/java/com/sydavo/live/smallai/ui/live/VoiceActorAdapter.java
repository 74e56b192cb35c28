/*
 * Shows one row per voice slot in a RecyclerView, with slot "0" labelled as the main host and
 * every other slot labelled as an assistant numbered by its num, followed by the chosen voice
 * title or an unselected marker. Tapping a row's button opens VoiceActorDialogActivity for a
 * result with request code 1. The row position goes with it as recycle_code, along with the vip
 * level, so the choice comes back to the hosting Activity's result callback tagged with the slot
 * it belongs to. Kv holds each slot's number, selected title and value.
 */
package com.sydavo.live.smallai.ui.live;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sydavo.live.smallai.R;

import java.util.List;

public class VoiceActorAdapter extends RecyclerView.Adapter<VoiceActorAdapter.VoiceActorViewHolder> {

    /**
     * The context is cast to Activity when a button is clicked, so it must be an Activity and not
     * an application context.
     */
    private Context context;
    /**
     * The caller's list is read directly rather than copied, so changes the caller makes show up
     * after it calls a notify method.
     */
    private List<Kv> voiceActorList;
    private OnVoiceActorModifyListener modifyListener;
    /**
     * Forwarded unchanged to the dialog as the "vip" extra, where it becomes part of the template
     * query.
     */
    private int vip;

    public VoiceActorAdapter(Context context, List<Kv> voiceActorList, OnVoiceActorModifyListener modifyListener, int vip) {
        this.context = context;
        this.voiceActorList = voiceActorList;
        this.modifyListener = modifyListener;
        this.vip = vip;
    }

    @NonNull
    @Override
    public VoiceActorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_voice_actor, parent, false);
        return new VoiceActorViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VoiceActorViewHolder holder, @SuppressLint("RecyclerView") int position) {

        // A null key means no voice is chosen yet. For example, Kv("2") shows "助播2: 未选择" with a
        // "选择" button, and after its key is set to "calm" it shows "助播2: calm" with "修改".
        Kv kv = voiceActorList.get(position);
        if ("0".equals(kv.getNum())){
            // 主播
            if (kv.getKey() == null){
                holder.voiceActorName.setText("主播: 未选择");
                holder.modifyButton.setText("选择");
            } else {
                holder.voiceActorName.setText("主播: " + kv.getKey());
                holder.modifyButton.setText("修改");
            }
        } else {
            // 助播
            if (kv.getKey() == null){
                holder.voiceActorName.setText("助播" + kv.getNum() + ": 未选择");
                holder.modifyButton.setText("选择");
            } else {
                holder.voiceActorName.setText("助播" + kv.getNum() + ": " + kv.getKey());
                holder.modifyButton.setText("修改");
            }
        }
        // 设置按钮的点击事件
        holder.modifyButton.setOnClickListener(v -> {

            Intent intent = new Intent(context, VoiceActorDialogActivity.class);
            intent.putExtra("recycle_code", position);
            intent.putExtra("vip", this.vip);

            ((Activity) context).startActivityForResult(intent, 1); // 使用对应的 request code
        });
    }

    @Override
    public int getItemCount() {
        return voiceActorList.size();
    }

    public static class VoiceActorViewHolder extends RecyclerView.ViewHolder {
        TextView voiceActorName;
        Button modifyButton;

        public VoiceActorViewHolder(@NonNull View itemView) {
            super(itemView);
            voiceActorName = itemView.findViewById(R.id.text_voice_actor_name);
            modifyButton = itemView.findViewById(R.id.button_modify_voice_actor);
        }
    }

    public interface OnVoiceActorModifyListener {
        void onModifyClick(int position);
    }

    /**
     * Slot record: num labels the slot ("0" for the main host), key is the chosen voice title
     * (null while unselected), and value is a Long carried alongside the key. The one-argument
     * constructor makes an unselected slot.
     */
    public static class Kv {
        private String num;
        private String key;
        private Long value;

        public Kv(String num) {
            this.num = num;
        }

        public Kv(String key, Long value) {
            this.key = key;
            this.value = value;
        }

        public Kv(String num, String key, Long value) {
            this.num = num;
            this.key = key;
            this.value = value;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public Long getValue() {
            return value;
        }

        public void setValue(Long value) {
            this.value = value;
        }

        public String getNum() {
            return num;
        }

        public void setNum(String num) {
            this.num = num;
        }
    }
}
