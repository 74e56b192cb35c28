/*
 * Binds a group's talk templates to rows that show the title with edit and delete buttons, and
 * spaces the rows with margins. Edit packs the template into an intent for HuaShuEditActivity and
 * starts it from the hosting VoiceLibDetailsActivity, which receives the result. Delete confirms
 * in a dialog, calls deleteTalkTemplate through handleItemOperation, and removes the row only on
 * success. handleItemOperation runs the call on an IO thread and delivers the Result on the main
 * thread.
 */
package com.sydavo.live.smallai.ui.home.voice_lib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.sydavo.live.smallai.R;
import com.sydavo.live.smallai.api.web.Result;
import com.sydavo.live.smallai.api.web.XiaoZhiApiDemo;
import com.sydavo.live.smallai.api.web.meta.CTalkTemplate;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class VoiceLibItemAdapter extends RecyclerView.Adapter<VoiceLibItemAdapter.ViewHolder> {

    /**
     * The same list object the hosting activity fills and edits; this adapter reads it and removes
     * entries only after a successful delete.
     */
    private List<CTalkTemplate> itemList;
    private Context context;

    // 分组名称
    private String  groupName;

    public VoiceLibItemAdapter(Context context, List<CTalkTemplate> itemList, String groupName) {
        this.context = context;
        this.itemList = itemList;
        this.groupName = groupName;
    }

    /**
     * Converts density-independent pixels to whole pixels for the current screen, rounding to the
     * nearest; at a density of 2.5, 16dp gives 40px.
     */
    private int dpToPx(int dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_detail, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, @SuppressLint("RecyclerView") int position) {

        CTalkTemplate item = itemList.get(position);
        holder.item_name.setText(item.getTalkTitle());

        // The cast requires the row's layout params to be MarginLayoutParams. Margins are reset on
        // every bind because a recycled view keeps the margins of its previous position.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();

        // 设置 topMargin 和 bottomMargin
        if (position == itemList.size() - 1) {
            // 最后一个元素，设置 topMargin 为 16dp, bottomMargin 为 16dp
            layoutParams.bottomMargin = dpToPx(16);
        } else {
            // 其他元素，设置 bottomMargin 为默认值
            layoutParams.bottomMargin = 0;
        }
        layoutParams.topMargin = dpToPx(16);
                holder.editButton.setOnClickListener(v -> {
                    Intent editIntent = new Intent(context, HuaShuEditActivity.class);
                    editIntent.putExtra("editType", "1");
                    editIntent.putExtra("groupName",groupName);
                    // The group id comes from the item, which the activity stamps with the queried
                    // group id after each fetch.
                    editIntent.putExtra("groupId",item.getGroupId());
                    editIntent.putExtra("keyId",item.getId());
                    editIntent.putExtra("keyName",item.getTalkTitle());
                    editIntent.putExtra("replyContent",item.getTalkContent());
                    List<String> allTalkContentList = item.getAllTalkContentList();
                    // Entries from index 1 onward are sent under numbered keys, and index 0 is not
                    // sent this way. A list of three entries yields aiHuashuContent1 and
                    // aiHuashuContent2; a null or single-entry list adds nothing.
                    if(allTalkContentList != null && allTalkContentList.size() >1) {
                        for (int i = 1; i < allTalkContentList.size(); i++) {
                            editIntent.putExtra("aiHuashuContent" +i,allTalkContentList.get(i));
                        }
                    }

                    // 带上请求代码启动 Activity
                    ((VoiceLibDetailsActivity) context).startActivityForResult(editIntent, VoiceLibDetailsActivity.EDIT_HUASHU_REQUEST_CODE);
                });

                holder.deleteButton.setOnClickListener(view -> {
                    AlertDialog.Builder builder =
                            new AlertDialog.Builder(context, R.style.loading_dialog_my_delete);
                    LayoutInflater inflater = LayoutInflater.from(context);
                    View dialogView = inflater.inflate(R.layout.dialog_delete_custom, null);

                    TextView messageView = dialogView.findViewById(R.id.dialog_message);
                    Button negativeButton = dialogView.findViewById(R.id.dialog_negative_button);
                    Button positiveButton = dialogView.findViewById(R.id.dialog_positive_button);

                    // 设置提示消息
                    messageView.setText("您确定要删除这个话术吗？");

                    builder.setView(dialogView);
                    final AlertDialog dialog = builder.create();

                    negativeButton.setOnClickListener(v -> {
                        dialog.dismiss();  // 取消删除操作
                    });

                    positiveButton.setOnClickListener(v -> {
                        // 处理确认删除的逻辑
                        handleItemOperation(() -> XiaoZhiApiDemo.getInstance(context).deleteTalkTemplate( item.getId()), result -> {
                            if (result.isSuccess()){
                                // 删除列表中的项
                                int adapterPosition = itemList.indexOf(item);
                                if (adapterPosition >= 0) {
                                    itemList.remove(adapterPosition);
                                    notifyItemRemoved(adapterPosition);
                                    notifyItemRangeChanged(adapterPosition, itemList.size());
                                    // When the deleted row was the last one, the range notify
                                    // above starts past the end, so the new last row is rebound to
                                    // gain its bottom margin. Deleting index 2 of three rows
                                    // leaves a size of 2, so index 1 is rebound.
                                    if (adapterPosition > 0 && adapterPosition == itemList.size()) {
                                        notifyItemChanged(adapterPosition - 1);
                                    }
                                }
                            } else {
                                showToast("删除话术失败:"+ result.getErrorMessage());
                            }
                            // The dialog closes only once the result arrives, whatever the
                            // outcome.
                            dialog.dismiss();
                        });
                    });

                    dialog.show();
                });
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView item_name;
        Button deleteButton;
        Button editButton;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            item_name = itemView.findViewById(R.id.item_name);
            editButton = itemView.findViewById(R.id.button_edit);
            deleteButton = itemView.findViewById(R.id.button_delete);
        }
    }

    /**
     * Reuses VoiceLibGroupAdapter's supplier and callback types, so both adapters follow the same
     * call-then-callback shape.
     */
    private void handleItemOperation(VoiceLibGroupAdapter.GroupOperationSupplier supplier, VoiceLibGroupAdapter.GroupOperationCallback callback) {
        Observable.fromCallable(() -> {
                    // 在这里执行耗时操作
                    return supplier.get();
                })
                .subscribeOn(Schedulers.io())  // 在IO线程中订阅
                .observeOn(AndroidSchedulers.mainThread())  // 在主线程中观察
                .subscribe(new DisposableObserver<Result<String>>() {
                    @Override
                    public void onNext(Result<String> result) {
                        // 调用回调方法，传递结果
                        callback.onOperationCompleted(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any thrown error reaches the callback as the static
                        // XiaoZhiApiDemo.errorResult, the same object on every failure, rather
                        // than a newly built Result.
                        callback.onOperationCompleted(XiaoZhiApiDemo.errorResult);
                    }

                    @Override
                    public void onComplete() {
                        // 操作完成
                    }
                });
    }


    private void showToast(String message) {
        // Uses a long toast, unlike the short one in the group adapter.
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

}
