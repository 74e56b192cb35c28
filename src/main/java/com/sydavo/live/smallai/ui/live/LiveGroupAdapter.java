/*
 * Shows each live room as a row whose name can gain a "VIP " prefix, and a "* " marker when
 * allStatuses maps the room id to 1, with gold styling for VIP rooms. Rooms with editor status 2
 * or live status 10 show only a status message; all others get delete, edit and manage buttons.
 * Delete sends its request through handleGroupOperation, which runs it on an io thread and reports
 * back on the main thread. Edit asks the hosting LiveRoomListActivity to start
 * LiveHomeEditActivity for a result, and manage starts SceneManagementActivity with the room's
 * voice ids as extras. Rows are recycled, so every bind first restores the defaults the ViewHolder
 * captured before applying VIP styling.
 */
package com.sydavo.live.smallai.ui.live;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.sydavo.live.smallai.R;
import com.sydavo.live.smallai.api.web.Result;
import com.sydavo.live.smallai.api.web.XiaoZhiApiDemo;
import com.sydavo.live.smallai.api.web.meta.CLiveRoom;
import com.sydavo.live.smallai.api.web.meta.CVoiceTemplate;
import com.sydavo.live.smallai.db.SharedViewModelDao;
import com.sydavo.live.smallai.ui.home.voice_lib.VoiceLibGroupAdapter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;

public class LiveGroupAdapter extends RecyclerView.Adapter<LiveGroupAdapter.ViewHolder> {

    private Context context;
    /**
     * Per-room flags keyed by room id; may be null, and only the value 1 adds the "* " marker that
     * the dialog below explains as unsaved changes.
     */
    Map<Long,Integer> allStatuses;
    private List<CLiveRoom> groupList;
    private SharedViewModelDao dao;
    /**
     * Resolved once against the context theme and reused for the VIP star, name, status and
     * manager text.
     */
    private int gold_color;

    public LiveGroupAdapter(Context context, List<CLiveRoom> groupList, Map<Long,Integer> allStatuses, SharedViewModelDao dao) {
        this.context = context;
        this.groupList = groupList;
        this.allStatuses = allStatuses;
        this.dao = dao;
        gold_color = context.getResources().getColor(R.color.gold_ti,context.getTheme());
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_group, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        CLiveRoom cLiveRoom = groupList.get(position);
        //直播信息
        holder.liveGroupName.setText(cLiveRoom.getLiveRoomName());
        //直播名字
        String groupName = cLiveRoom.getLiveRoomName();
        //vip在名字上面加vip标记
        if (cLiveRoom.getVipType() == 1) {
            // "VIP " is four characters, so it fills indices 0-3, or 2-5 once "* " is put in
            // front; the span indices below depend on this order.
            groupName = "VIP " + groupName;
        }
        //设置编辑状态
        if (allStatuses != null) {
            Integer status = allStatuses.get(cLiveRoom.getId());
            // The null check comes before the comparison because unboxing a missing entry would
            // throw a NullPointerException.
            if (status !=null && status == 1) {
                groupName = "* " + groupName;
            }
        }
        //可富文本处理斜体vip字样，特殊提示标记*号样式
        SpannableString spannableString = new SpannableString(groupName);
        //设置颜色
        int customColor = Color.parseColor("#FF0000");
        // Drops a click listener left from an earlier binding of this recycled row, so only rows
        // that take the "*" branch below open the hint dialog.
        holder.itemView.setOnClickListener(null);
        // A row last bound to a VIP room loses its gold look here; the VIP branches below set it
        // again.
        holder.linerLayout.setBackground(holder.defaultBackground);
        holder.liveGroupName.setTextColor(holder.defaultNameColors);
        holder.liveGroupIntoManager.setTextColor(holder.defaultManagerColors);
        holder.statusTextView.setTextColor(holder.defaultStatusColors);
        holder.status_text_view_parent.setBackground(holder.defaultStatusBackground);
        holder.liveGroupIntoEdit.setCompoundDrawables(null, null, null, null);
        holder.liveGroupIntoDelete.setCompoundDrawablesRelative(null, null, null, null);
        holder.liveGroupIntoManager.setCompoundDrawablesRelative(null, null, null, null);
        if (groupName.startsWith("*")) {
            //富文本设置斜体VIP字样
            if (cLiveRoom.getVipType() == 1) {
                // For a VIP room with the marker, the text is "* VIP <name>": index 0 is the star
                // (made gold) and indices 2-5 are "VIP" (made italic). For example, "Room" becomes
                // "* VIP Room".
                spannableString.setSpan(new ForegroundColorSpan(gold_color), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new StyleSpan(Typeface.ITALIC), 2, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }else {
                spannableString.setSpan(new ForegroundColorSpan(customColor), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            //设置星号大小
            float dp = 24;
            // AbsoluteSizeSpan takes pixels by default, so the 24dp star size is converted first;
            // on a density-3 screen this gives 72px.
            float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
            spannableString.setSpan(new AbsoluteSizeSpan((int) px), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Tapping a starred row offers to discard the stored changes. The positive button
            // deletes them through the dao by room id and redraws the name without the star.
            holder.itemView.setOnClickListener(v -> {
                //有未保存的修改，提示进入编辑页面提交，或清除未保存的修改
                AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.loading_dialog_my_delete);
                View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_hint_custom, null);
                TextView messageTextView = dialogView.findViewById(R.id.dialog_message);
                Button negativeButton = dialogView.findViewById(R.id.dialog_negative_button);
                Button positiveButton = dialogView.findViewById(R.id.dialog_positive_button);
                messageTextView.setText("【 * 】表示 您有未保存的更改，请进入详情页提交您的编辑。");
                builder.setView(dialogView);

                AlertDialog dialog = builder.create();
                negativeButton.setOnClickListener(v1 -> dialog.dismiss());
                positiveButton.setOnClickListener(v12 -> {
                    // 执行删除操作
                    String groupName1 = cLiveRoom.getLiveRoomName();
                    if (cLiveRoom.getVipType() == 1) {
                        groupName1 = "VIP " + groupName1;
                        SpannableString newSpannableString = new SpannableString(groupName1);
                        // Indices 0-3 cover "VIP" in "VIP <name>", which here has no star prefix.
                        newSpannableString.setSpan(new StyleSpan(Typeface.ITALIC), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        holder.liveGroupName.setText(newSpannableString);
                    } else {
                        holder.liveGroupName.setText(groupName1);
                    }
                    //数据清空
                    dao.deleteSharedViewModelBySceneId(cLiveRoom.getId());
                    dialog.dismiss();
                });
                //显示
                dialog.show();
            });
        }else if (cLiveRoom.getVipType() == 1){
            spannableString.setSpan(new StyleSpan(Typeface.ITALIC), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // The text is set only after every span is added, so the marker and VIP styling appear
        // together.
        holder.liveGroupName.setText(spannableString);
        holder.liveGroupName.setVisibility(View.VISIBLE);

        if (cLiveRoom.getVipType() == 1) {
            holder.linerLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.black_gold_rounded_corners));
            holder.liveGroupName.setTextColor(gold_color);

            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.baseline_mode_edit_outline_gold_24);
            // setCompoundDrawables draws with the drawable's current bounds, so the bounds are set
            // to the intrinsic size first; otherwise the icon would get empty bounds and not show.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            holder.liveGroupIntoEdit.setCompoundDrawables(null, null, drawable, null);

            Drawable drawable1 = ContextCompat.getDrawable(context, R.drawable.baseline_delete_gold_24);
            drawable1.setBounds(0, 0, drawable1.getIntrinsicWidth(), drawable1.getIntrinsicHeight());
            holder.liveGroupIntoDelete.setCompoundDrawablesRelative(null, null, drawable1, null);

            Drawable drawable2 = ContextCompat.getDrawable(context, R.drawable.ic_enter_gold);
            drawable2.setBounds(0, 0, drawable2.getIntrinsicWidth(), drawable2.getIntrinsicHeight());
            holder.liveGroupIntoManager.setCompoundDrawablesRelative(null, null, drawable2, null);
            holder.liveGroupIntoManager.setTextColor(gold_color);
        }
        //直播编辑状态，设置文字、编辑按钮、删除按钮、管理按钮是否显示
        if (cLiveRoom.getEditorStatus() == 2 || cLiveRoom.getLiveStatus() == 10){
            //创建中
            holder.liveGroupIntoEdit.setVisibility(View.GONE);
            // A room that is being created or is live can't be edited, deleted or managed, so only
            // the status line stays visible.
            holder.liveGroupIntoDelete.setVisibility(View.GONE);
            holder.liveGroupIntoManager.setVisibility(View.GONE);

            holder.statusTextView.setVisibility(View.VISIBLE);
            holder.status_text_view_parent.setVisibility(View.VISIBLE);
            if (cLiveRoom.getVipType() == 1) {
                // On VIP rows the name view is hidden, and the status line carries the italic
                // "VIP" prefix on the gold background instead.
                holder.liveGroupName.setVisibility(View.GONE);
                holder.status_text_view_parent.setBackground(ContextCompat.getDrawable(context, R.drawable.black_gold_rounded_corners));
                SpannableString liveCreating = new SpannableString("VIP 直播间创建中,预计需要120分钟");
                liveCreating.setSpan(new StyleSpan(Typeface.ITALIC), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.statusTextView.setText(liveCreating);
                holder.statusTextView.setTextColor(gold_color);
                //直播状态
                if (cLiveRoom.getLiveStatus() == 10) {
                    // This replaces the whole spanned "creating" text, so a live VIP room shows
                    // the plain live message without the italic prefix.
                    holder.statusTextView.setText("正在直播中，不允许修改");
                }
            }else{
                holder.statusTextView.setText("直播间创建中");
                //直播状态
                if (cLiveRoom.getLiveStatus() == 10) {
                    // As on a VIP row, the live message replaces the "creating" text.
                    holder.statusTextView.setText("正在直播中，不允许修改");
                }
            }
        } else {
            //创建完毕
            holder.liveGroupIntoEdit.setVisibility(View.VISIBLE);
            holder.liveGroupIntoDelete.setVisibility(View.VISIBLE);
            holder.liveGroupIntoManager.setVisibility(View.VISIBLE);

            holder.statusTextView.setVisibility(View.GONE);
            holder.status_text_view_parent.setVisibility(View.GONE);
            //删除
            holder.liveGroupIntoDelete.setOnClickListener(v -> {
                AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.loading_dialog_my_delete);
                View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_delete_custom, null);
                TextView messageTextView = dialogView.findViewById(R.id.dialog_message);
                Button negativeButton = dialogView.findViewById(R.id.dialog_negative_button);
                Button positiveButton = dialogView.findViewById(R.id.dialog_positive_button);
                messageTextView.setText("您确定要删除这个直播间吗？");
                builder.setView(dialogView);

                AlertDialog dialog = builder.create();
                negativeButton.setOnClickListener(v1 -> dialog.dismiss());

                positiveButton.setOnClickListener(v12 -> {
                    // 执行删除操作
                    handleGroupOperation(() -> XiaoZhiApiDemo.getInstance(context).deleteLiveRoom(cLiveRoom.getId()),result -> {
                        if (result.isSuccess()) {
                            // position was captured when this row was bound. The range
                            // notification rebinds the rows from that index on, so their listeners
                            // capture their new, shifted positions; for example, removing index 2
                            // of 5 leaves 4 rooms, and rows from 2 rebind.
                            groupList.remove(position); // 删除数据中的项
                            notifyItemRemoved(position); // 更新适配器
                            notifyItemRangeChanged(position, groupList.size());
                        } else {
                            showToast(result.getErrorMessage());
                        }
                        // The dialog closes whether the delete worked or not; a failure shows the
                        // server's error message as a toast.
                        dialog.dismiss();
                    });
                });

                dialog.show();
            });
            //添加或修改
            holder.liveGroupIntoEdit.setOnClickListener(v -> showEditItemDialog(holder,position));
            //管理
            holder.liveGroupIntoManager.setOnClickListener(v -> {
                // The manage screen always gets start_live 0 together with the room's name, id and
                // VIP type.
                Intent intent = new Intent(context, SceneManagementActivity.class);
                intent.putExtra("liveName",cLiveRoom.getLiveRoomName());
                intent.putExtra("liveId", cLiveRoom.getId());
                intent.putExtra("start_live",0);
                intent.putExtra("vip",cLiveRoom.getVipType());
                CVoiceTemplate voiceTemplate = cLiveRoom.getVoiceTemplate();
                if (voiceTemplate != null) {
                    intent.putExtra("voiceName",voiceTemplate.getTemplateTitle());
                    intent.putExtra("voiceId",voiceTemplate.getId());
                }
                //辅助音色
                Map<String, CVoiceTemplate> assistVoiceTemplate = cLiveRoom.getAssistVoiceTemplate();
                if (assistVoiceTemplate != null && !assistVoiceTemplate.isEmpty()) {
                    for (String key : assistVoiceTemplate.keySet()) {
                        // Each assist voice adds a pair of extras whose names end in its map key,
                        // e.g. key "2" gives "voiceName#2" and "voiceId#2".
                        intent.putExtra("voiceName#"+key,assistVoiceTemplate.get(key).getTemplateTitle());
                        intent.putExtra("voiceId#"+key,assistVoiceTemplate.get(key).getId());
                    }
                }
                context.startActivity(intent);
            });
        }
        // Stores the position this row was bound at on its item view.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return groupList.size();
    }

    /**
     * Looks up the room again by position. It needs the adapter's context to be a
     * LiveRoomListActivity, because the cast throws a ClassCastException for any other context,
     * and that activity receives the result under EDIT_LIVEHOME_REQUEST_CODE.
     */
    private void showEditItemDialog(ViewHolder holder,int position) {
        CLiveRoom cLiveRoom = groupList.get(position);
        Intent intent = new Intent(context, LiveHomeEditActivity.class);
        intent.putExtra("group_name", cLiveRoom.getLiveRoomName());
        intent.putExtra("group_id", cLiveRoom.getId());
        ((LiveRoomListActivity) context).startActivityForResult(intent, LiveRoomListActivity.EDIT_LIVEHOME_REQUEST_CODE);
    }

    /**
     * 封装列表分组的操作(修改\删除)避免重复代码(传入Observable)
     */
    public void handleGroupOperation(Observable<Result<String>> operation, VoiceLibGroupAdapter.GroupOperationCallback callback) {
        // Subscribes on an io thread and calls back on the main thread. Any error reaches the
        // callback as XiaoZhiApiDemo.errorResult, so the callback always gets a Result and never
        // an exception.
        operation
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<Result<String>>() {
                    @Override
                    public void onNext(Result<String> stringResult) {
                        callback.onOperationCompleted(stringResult);
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onOperationCompleted(XiaoZhiApiDemo.errorResult);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
    private void showToast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * 封装列表分组的操作(修改\删除)避免重复代码(传入Supplier，在io线程执行)
     */
    public void handleGroupOperation(VoiceLibGroupAdapter.GroupOperationSupplier operation, VoiceLibGroupAdapter.GroupOperationCallback callback) {
        // fromCallable calls the supplier on the io thread. In RxJava 2 a null return is raised as
        // an error, so it also reaches the callback as errorResult.
        Observable.fromCallable(operation::get)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<Result<String>>() {
                    @Override
                    public void onNext(Result<String> stringResult) {
                        callback.onOperationCompleted(stringResult);
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onOperationCompleted(XiaoZhiApiDemo.errorResult);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Holds the row views together with their inflated default background and colors.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView liveGroupName, statusTextView;
        Button liveGroupIntoEdit, liveGroupIntoDelete, liveGroupIntoManager;
        LinearLayout linerLayout;
        View status_text_view_parent;
        Drawable defaultBackground, defaultStatusBackground;
        ColorStateList defaultNameColors, defaultManagerColors, defaultStatusColors;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            liveGroupName = itemView.findViewById(R.id.live_group_name); //name
            liveGroupIntoEdit = itemView.findViewById(R.id.live_group_into_edit);//修改
            liveGroupIntoDelete = itemView.findViewById(R.id.live_group_into_delete);//删除
            liveGroupIntoManager = itemView.findViewById(R.id.live_group_into_manager);//直播场景管理
            statusTextView = itemView.findViewById(R.id.status_text_view);//直播间的状态
            status_text_view_parent = itemView.findViewById(R.id.status_text_view_parent);
            linerLayout = itemView.findViewById(R.id.linerLayout);
            // The defaults are read at inflation, before any binding changes them, so
            // onBindViewHolder can undo the VIP styling on a recycled row.
            defaultBackground = linerLayout.getBackground();
            defaultStatusBackground = status_text_view_parent.getBackground();
            defaultNameColors = liveGroupName.getTextColors();
            defaultManagerColors = liveGroupIntoManager.getTextColors();
            defaultStatusColors = statusTextView.getTextColors();
        }
    }
}
