/*
 * Renders live rooms as cards and turns each card's buttons into screen launches. The owning
 * activity passes in its room list by reference, so it must change that list and then call a
 * notify method before the cards refresh. Each bind reads the account, an account list and the
 * stored room id from SharedPreferencesManager. It then picks one of three looks: the stored room
 * (active), any other room while a room id is stored (gray and disabled), or every room when none
 * is stored. VIP rooms get a gold style, and a VIP room whose data is still being prepared hides
 * its buttons and shows its status instead.
 */
package com.sydavo.live.smallai.ui.runlive;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.sydavo.live.smallai.R;
import com.sydavo.live.smallai.api.web.meta.CLiveRoom;
import com.sydavo.live.smallai.api.web.meta.CVoiceTemplate;
import com.sydavo.live.smallai.ui.live.RecordSoundManagementActivity;
import com.sydavo.live.smallai.ui.live.SceneManagementActivity;
import com.sydavo.live.smallai.ui.lvmu.view.GuideActivity;
import com.sydavo.live.smallai.utils.SharedPreferencesManager;

import java.util.List;
import java.util.Map;

public class LiveDataAdapter extends RecyclerView.Adapter<LiveDataAdapter.ViewHolder>{
    /**
     * The caller's list itself, not a copy, so changes the activity makes show up after it
     * notifies the adapter.
     */
    private List<CLiveRoom> liveDataList;
    private OnItemClickListener listener;
    private Context context;
    private SharedPreferencesManager instance;
    public LiveDataAdapter(Context context, List<CLiveRoom> liveDataList, OnItemClickListener listener, SharedPreferencesManager instance) {
        this.liveDataList = liveDataList;
        this.listener = listener;
        this.context = context;
        this.instance = instance;
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_data, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        CLiveRoom liveData = liveDataList.get(position);
        int colorClicked = context.getResources().getColor(R.color.black, context.getTheme());
        int colorUnclicked = context.getResources().getColor(R.color.white, context.getTheme());
        // Restores the look captured in the ViewHolder constructor, because a recycled row may
        // still carry gold colors, the black-gold card or hidden buttons from its previous room.
        holder.linerLayout.setBackground(holder.defaultBackground);
        holder.liveName.setTextColor(holder.defaultNameColors);
        holder.enterButton.setTextColor(holder.defaultEnterColors);
        holder.record.setTextColor(holder.defaultRecordColors);
        holder.previewButton.setTextColor(holder.defaultPreviewColors);
        holder.previewButton.setVisibility(View.VISIBLE);
        holder.enterButton.setVisibility(View.VISIBLE);
        holder.record.setVisibility(View.VISIBLE);
        // Read once per bind and captured by the enter listener, so routing uses the values stored
        // when the row was bound, not when it is clicked.
        String user_account = instance.getData("UserAccount");
        String user_go_exployer_music = instance.getData("user_go_exployer_music");
        Long live_id = instance.getRoomId();
        // A stored room id above zero means one room is active, and only that room's row stays
        // usable.
        if (live_id != null && live_id > 0 ) {
            // Compared through longValue because == on two Long objects compares references, not
            // values.
            if (liveData.getId().longValue() == live_id.longValue()) {
                holder.itemView.setEnabled(true);
                holder.itemView.setClickable(true);
                holder.previewButton.setEnabled(true);
                holder.enterButton.setEnabled(true);
                holder.record.setEnabled(true);
                // Sets the plain name first; a VIP row overwrites it with the prefixed name below.
                holder.liveName.setText(liveData.getLiveRoomName());
                holder.previewButton.setBackground(ContextCompat.getDrawable(context, R.drawable.button_rounded_dark_gray_small));
                holder.enterButton.setBackground(ContextCompat.getDrawable(context, R.drawable.button_rounded_red_small));
                holder.record.setBackground(ContextCompat.getDrawable(context, R.drawable.button_rounded_dark_gray_small));
                int color = context.getResources().getColor(R.color.gold_ti, context.getTheme());
                String _title = liveData.getLiveRoomName();
                if (liveData.getVipType() == 1) {
                    String newText = "VIP " + _title;
                    SpannableString spannableString = new SpannableString(newText);
                    // The span covers indexes 0 to 3, only the letters of the prefix: for "VIP
                    // Studio" the word VIP is italic and the space and name are not.
                    spannableString.setSpan(new StyleSpan(android.graphics.Typeface.ITALIC), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.liveName.setText(spannableString);
                    holder.enterButton.setTextColor(color);
                    holder.liveName.setTextColor(color);
                    holder.record.setTextColor(color);
                    holder.previewButton.setTextColor(color);
                    holder.linerLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.black_gold_rounded_corners));
                }
            } else {
                // Every other room is locked while a room is active: the row and its three buttons
                // are disabled and gray, and the name is shown without the VIP prefix.
                holder.itemView.setEnabled(false);
                holder.itemView.setClickable(false);

                holder.previewButton.setEnabled(false);
                holder.enterButton.setEnabled(false);
                holder.record.setEnabled(false);
                holder.liveName.setText(liveData.getLiveRoomName());
                holder.record.setBackground(ContextCompat.getDrawable(context, R.drawable.button_rounded_gray_small));
                holder.previewButton.setBackground(ContextCompat.getDrawable(context, R.drawable.button_rounded_gray_small));
                holder.enterButton.setBackground(ContextCompat.getDrawable(context, R.drawable.button_rounded_gray_small));
                // A locked VIP row keeps the black-gold card, but its button text is black and its
                // name white instead of gold.
                if (liveData.getVipType() == 1) {
                    holder.enterButton.setTextColor(colorClicked);
                    holder.liveName.setTextColor(colorUnclicked);
                    holder.record.setTextColor(colorClicked);
                    holder.previewButton.setTextColor(colorClicked);
                    holder.linerLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.black_gold_rounded_corners));
                }
            }
        }
        else{
            // No active room (id null or not above zero): every row is enabled with the normal
            // button backgrounds.
            holder.itemView.setEnabled(true);
            holder.itemView.setClickable(true);
            holder.previewButton.setEnabled(true);
            holder.enterButton.setEnabled(true);
            holder.record.setEnabled(true);
            holder.record.setBackground(ContextCompat.getDrawable(context, R.drawable.button_rounded_dark_gray_small));
            holder.previewButton.setBackground(ContextCompat.getDrawable(context, R.drawable.button_rounded_dark_gray_small));
            holder.enterButton.setBackground(ContextCompat.getDrawable(context, R.drawable.button_rounded_red_small));
            int color = context.getResources().getColor(R.color.gold_ti, context.getTheme());
            String _title = liveData.getLiveRoomName();
            if (liveData.getVipType() == 1) {
                String newText = "VIP " + _title;
                SpannableString spannableString = new SpannableString(newText);
                spannableString.setSpan(new StyleSpan(android.graphics.Typeface.ITALIC), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.liveName.setText(spannableString);
                holder.linerLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.black_gold_rounded_corners));
                holder.enterButton.setTextColor(color);
                holder.liveName.setTextColor(color);
                holder.record.setTextColor(color);
                holder.previewButton.setTextColor(color);

            }else {
                // Non-VIP rows get the bare name here; the VIP branch has already set the prefixed
                // one.
                holder.liveName.setText(_title);
            }
        }
        // The preparation check runs only for VIP rooms when no room is active, so an active or
        // locked row always shows its buttons.
        if (liveData.getVipType() == 1 && (live_id == null || live_id <= 0)) {
            // Partly downloaded: for a status of 3 and a total of 10 the buttons hide and the name
            // shows 3/10. A status of 10 with a total of 10 fails both tests, so the buttons stay.
            if (liveData.getDownloadStatus() > 0 && liveData.getTotalNum() > liveData.getDownloadStatus()) {

                holder.previewButton.setVisibility(View.GONE);
                holder.enterButton.setVisibility(View.GONE);
                holder.record.setVisibility(View.GONE);
                holder.liveName.setText("直播间数据后台下载中,当前进度:" + liveData.getDownloadStatus() + "/" + liveData.getTotalNum());
            } else if (liveData.getDownloadStatus() == 0) {
                holder.previewButton.setVisibility(View.GONE);
                holder.enterButton.setVisibility(View.GONE);
                holder.record.setVisibility(View.GONE);
                holder.liveName.setText("直播间数据后台生成中,请稍等60分钟...");
            }
        }
        // Listeners are set on every bind and replace the previous ones, so a recycled row always
        // launches with its current room.
        holder.previewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SceneManagementActivity.class);
                intent.putExtra("liveName", liveData.getLiveRoomName());
                intent.putExtra("liveId", liveData.getId());
                intent.putExtra("start_live",1);
                intent.putExtra("vip",liveData.getVipType());
                // The main voice template is optional; without it the voiceName and voiceId extras
                // are left out.
                if (liveData.getVoiceTemplate() != null) {
                    intent.putExtra("voiceName",liveData.getVoiceTemplate().getTemplateTitle() );
                    intent.putExtra("voiceId",liveData.getVoiceTemplate().getId());
                }
                Map<String, CVoiceTemplate> templateMap = liveData.getAssistVoiceTemplate();
                if(templateMap != null && !templateMap.isEmpty()) {
                    for (String key : templateMap.keySet()) {
                        // Each assist template becomes a pair of extras keyed by its map key: key
                        // "b" yields "voiceName#b" and "voiceId#b".
                        intent.putExtra("voiceName#" + key, templateMap.get(key).getTemplateTitle());
                        intent.putExtra("voiceId#" + key, templateMap.get(key).getId());
                    }
                }
                context.startActivity(intent);
            }
        });

        // 处理“录音管理”按钮的点击事件
        holder.record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Carries the same extras as the preview launch, except the vip flag.
                Intent intent = new Intent(context, RecordSoundManagementActivity.class);
                intent.putExtra("liveName", liveData.getLiveRoomName());
                intent.putExtra("liveId", liveData.getId());
                intent.putExtra("start_live",1);
                if (liveData.getVoiceTemplate() != null) {
                    intent.putExtra("voiceName",liveData.getVoiceTemplate().getTemplateTitle() );
                    intent.putExtra("voiceId",liveData.getVoiceTemplate().getId());
                }
                Map<String, CVoiceTemplate> templateMap = liveData.getAssistVoiceTemplate();
                if(templateMap != null && !templateMap.isEmpty()) {
                    for (String key : templateMap.keySet()) {
                        intent.putExtra("voiceName#" + key, templateMap.get(key).getTemplateTitle());
                        intent.putExtra("voiceId#" + key, templateMap.get(key).getId());
                    }
                }
                context.startActivity(intent);



            }
        });

        // 进入直播
        holder.enterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picks the richer detail screen for accounts in the stored list or for one fixed
                // account string, compared ignoring case. Either null value falls through to the
                // normal screen.
                Intent intent;
                // The account must appear in the stored list as a whole entry to select the first
                // branch.
                if ((user_go_exployer_music != null && user_account != null && ExoLiveDetailActivity.containsAccount(user_go_exployer_music, user_account)) || 
                    (user_account != null && user_account.equalsIgnoreCase("100000"))) {
                    // 如果在用户列表中 或者 是指定用户，直接进入 ExoLiveDetailActivity
                    intent = new Intent(context, ExoLiveDetailActivity.class);
                } else {
                    // 不在列表中，进入普通 LiveDetailActivity
                    intent = new Intent(context, LiveDetailActivity.class);
                }
                
                // Both destinations receive the same three extras.
                intent.putExtra("id", liveData.getId());
                intent.putExtra("name", liveData.getLiveRoomName());
                intent.putExtra("vipType", liveData.getVipType());
                context.startActivity(intent);
            }
        });

        // This button is not touched by the enable, disable or visibility logic above, so it stays
        // usable on locked and preparing rows.
        holder.liveDigital.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, GuideActivity.class);
                intent.putExtra("id", liveData.getId());
                intent.putExtra("name", liveData.getLiveRoomName());
                intent.putExtra("vipType", liveData.getVipType());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reads the shared list on each call, so it reflects the activity's in-place changes.
        return liveDataList.size();
    }

    /**
     * Callback type the activity supplies at construction.
     */
    public interface OnItemClickListener {
        void onItemClick(CLiveRoom liveData);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        Button liveDigital;
        TextView liveName;
        Button previewButton;
        Button enterButton;
        Button record;
        LinearLayout linerLayout;
        /**
         * Defaults from the inflated layout, used to reset a row before each bind.
         */
        Drawable defaultBackground;
        ColorStateList defaultNameColors;
        ColorStateList defaultEnterColors;
        ColorStateList defaultRecordColors;
        ColorStateList defaultPreviewColors;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            liveName = itemView.findViewById(R.id.running_live_name);
            previewButton = itemView.findViewById(R.id.running_live_preview);
            enterButton = itemView.findViewById(R.id.running_live_enter);
            record = itemView.findViewById(R.id.running_live_record);
            liveDigital = itemView.findViewById(R.id.running_live_digital);
            linerLayout = itemView.findViewById(R.id.linerLayout);
            // Captured in the constructor, before any bind has changed the views, so these really
            // are the layout's own values.
            defaultBackground = linerLayout.getBackground();
            defaultNameColors = liveName.getTextColors();
            defaultEnterColors = enterButton.getTextColors();
            defaultRecordColors = record.getTextColors();
            defaultPreviewColors = previewButton.getTextColors();
        }
    }
}
