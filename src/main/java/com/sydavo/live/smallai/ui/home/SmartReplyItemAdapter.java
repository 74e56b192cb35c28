/*
 * Lists the keyword replies of one group in a RecyclerView, showing each reply's keyword with edit
 * and delete buttons. Edit hands the reply to SmartReplyEditActivity for a result through the
 * hosting SmartReplyDetailsActivity. Delete asks for confirmation in a custom dialog, calls
 * deleteReply through handleItemOperation, and on success removes the reply from the shared list
 * and rebinds the rows after it. handleItemOperation runs each server call on an io thread and
 * gives its callback a Result on the main thread, using XiaoZhiApiDemo.errorResult when the call
 * throws. Row margins are recomputed on every bind so that only the last row has bottom spacing.
 */
package com.sydavo.live.smallai.ui.home;

import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.sydavo.live.smallai.R;
import com.sydavo.live.smallai.api.web.Result;
import com.sydavo.live.smallai.api.web.XiaoZhiApiDemo;
import com.sydavo.live.smallai.api.web.enums.CContentType;
import com.sydavo.live.smallai.api.web.meta.CAgentReply;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class SmartReplyItemAdapter extends RecyclerView.Adapter<SmartReplyItemAdapter.ViewHolder> {

    private Context context;
    private List<CAgentReply> itemList;
    /**
     * Used only as display text: it is passed to the edit screen and to the inline edit dialog,
     * and never sent to the server.
     */
    private String groupName;

    public SmartReplyItemAdapter(Context context, List<CAgentReply> itemList, String groupName) {
        this.context = context;
        this.itemList = itemList;
        this.groupName = groupName;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_detail, parent, false);
        return new ViewHolder(view);
    }
    /**
     * Converts dp to pixels using the display's density, then rounds. At density 2.0, dpToPx(16)
     * yields 32.
     */
    private int dpToPx(int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        CAgentReply aReply = itemList.get(position);
        holder.textView.setText(aReply.getKeyWords());
        // 动态设置item的margin，最后一个item额外留出底部间距
        RecyclerView.MarginLayoutParams layoutParams = (RecyclerView.MarginLayoutParams) holder.itemView.getLayoutParams();
        // Rows are recycled, so every bind that is not the last resets the bottom margin to 0.
        // With 3 replies only position 2 gets the 16dp bottom margin, while every row gets 16dp on
        // top.
        if (position == itemList.size() - 1) {
            layoutParams.bottomMargin = dpToPx(16);
        } else {
            layoutParams.bottomMargin = 0;
        }
        layoutParams.topMargin = dpToPx(16);
        holder.itemView.setLayoutParams(layoutParams);
        holder.editButton.setOnClickListener(v -> {
            // These extras match what SmartReplyEditActivity reads, and editType only has to be
            // non-null there to select edit mode. The cast below requires the context to be a
            // SmartReplyDetailsActivity, which receives the result under EDIT_REPLY_REQUEST_CODE.
            Intent intent = new Intent(context, SmartReplyEditActivity.class);
            intent.putExtra("editType","1");
            intent.putExtra("groupName",groupName);
            intent.putExtra("groupId",aReply.getGroupId());
            intent.putExtra("keyId",aReply.getId());
            intent.putExtra("keyName",aReply.getKeyWords());
            intent.putExtra("replyContent",aReply.getReplyContent());
            ((SmartReplyDetailsActivity) context).startActivityForResult(intent, SmartReplyDetailsActivity.EDIT_REPLY_REQUEST_CODE);
        });
        holder.deleteButton.setOnClickListener(v -> {

            // Each tap builds its own dialog and inflated view, and the dialog stays open until
            // the server responds.
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context, R.style.loading_dialog_my_delete);
            View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_delete_custom, null);

            TextView dialogMessage = dialogView.findViewById(R.id.dialog_message);
            Button negativeButton = dialogView.findViewById(R.id.dialog_negative_button);
            Button positiveButton = dialogView.findViewById(R.id.dialog_positive_button);

            dialogMessage.setText("您确定要删除这个回复吗？");

            dialogBuilder.setView(dialogView);
            AlertDialog dialog = dialogBuilder.create(); // 创建 Dialog
            // 设置按钮点击监听器
            negativeButton.setOnClickListener(v1 -> dialog.dismiss()); // 取消删除操作

            positiveButton.setOnClickListener(v12 -> {
                // The lambda selects the supplier overload, so deleteReply runs on an io thread.
                // The reply id comes from the list entry at the position this row was bound with.
                handleItemOperation(()->XiaoZhiApiDemo.getInstance(context).deleteReply(itemList.get(position).getId()),result->{
                    if (result.isSuccess()){
                        // Removal uses the reply's current index and then rebinds the rows
                        // after it, so their listeners pick up the new positions.
                        int positionToRemove = itemList.indexOf(aReply);
                        if (positionToRemove >= 0) {
                            itemList.remove(positionToRemove);
                            notifyItemRemoved(positionToRemove);
                            notifyItemRangeChanged(positionToRemove,itemList.size());
                            // Deleting the last row makes the previous row the new last one, so
                            // that row is rebound to gain the bottom margin. For example, with 3
                            // replies, removing index 2 leaves size 2, and row 1 is refreshed.
                            // Removing the only row skips this because its index is 0.
                            if (positionToRemove > 0 && positionToRemove == itemList.size()) {
                                notifyItemChanged(positionToRemove - 1);
                            }
                        }
                    }else{
                        showToast("删除回复失败:"+result.getErrorMessage());
                    }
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

    /**
     * An inline editor in a dialog that, after a successful editorReply, edits the CAgentReply in
     * place and refreshes only that row. Unlike SmartReplyEditActivity it does not trim the
     * fields, so whitespace-only input passes the empty check.
     */
    private void showEditItemDialog(ViewHolder holder, int position) {
        // 创建弹窗
        AlertDialog.Builder builder = new AlertDialog.Builder(holder.itemView.getContext());
        View dialogView = LayoutInflater.from(holder.itemView.getContext()).inflate(R.layout.smart_reply_add_item, null);

        EditText keywordEditText = dialogView.findViewById(R.id.smart_response_key);
        EditText contentEditText = dialogView.findViewById(R.id.smart_response_content);
        TextView smartGroupName = dialogView.findViewById(R.id.smar_group_name);
        Button confirmButton = dialogView.findViewById(R.id.button_positive);
        Button cancelButton = dialogView.findViewById(R.id.button_negative);

        // 获取当前项的数据
        CAgentReply data = itemList.get(position);
        keywordEditText.setText(data.getKeyWords());
        contentEditText.setText(data.getReplyContent());
        smartGroupName.setText(groupName);
        builder.setView(dialogView);
        AlertDialog dialog = builder.create(); // 创建AlertDialog

        // 显示弹窗
        dialog.show();

        // 取消按钮点击事件
        cancelButton.setOnClickListener(v -> dialog.dismiss());

        // 确定按钮点击事件
        confirmButton.setOnClickListener(v -> {
            String updatedKeyword = keywordEditText.getText().toString();
            String updatedContent = contentEditText.getText().toString();

            // 检查关键字和内容是否为空
            if (!updatedKeyword.isEmpty() && !updatedContent.isEmpty()){

                handleItemOperation(()->XiaoZhiApiDemo.getInstance(context).editorReply(data.getId(),updatedKeyword,updatedContent,CContentType.TEXT.getId(),data.getGroupId()),result->{
                    if (result.isSuccess()){
                        // The row object is changed directly, so the list keeps the edited text
                        // without reloading from the server.
                        data.setKeyWords(updatedKeyword);
                        data.setReplyContent(updatedContent);
                        notifyItemChanged(position);
                        showToast("更新成功");
                    }else{
                        showToast("编辑智能回复失败："+result.getErrorMessage());
                    }

                });

                // The dialog closes as soon as the request starts, so the outcome is reported only
                // by toast.
                dialog.dismiss(); // 关闭弹窗
            } else {
                showToast("关键字或内容不允许为空");
            }
        });
    }

    /**
     * A delete flow using a standard AlertDialog. Unlike the button handler above, it removes the
     * row at the holder's adapter position, read when the server answers.
     */
    private void showDeleteConfirmationDialog(ViewHolder holder, int position) {
        // 显示确认对话框
        new AlertDialog.Builder(context)
                .setTitle("确认删除")
                .setMessage("您确定要删除这个回复吗？")
                .setPositiveButton("确定", (dialog, which) -> {
                    handleItemOperation(()->XiaoZhiApiDemo.getInstance(context).deleteReply(itemList.get(position).getId()),result->{
                        if (result.isSuccess()){
                            int positionToRemove = holder.getAdapterPosition();
                            itemList.remove(positionToRemove);
                            notifyItemRemoved(positionToRemove);
                            notifyItemRangeChanged(positionToRemove,itemList.size());
                            showToast("删除成功");
                        }else{
                            showToast("删除回复失败:"+result.getErrorMessage());
                        }
                    });
                }).setNegativeButton("取消", null)
                .show();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        Button editButton,deleteButton;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.item_name);
            editButton = itemView.findViewById(R.id.button_edit);
            deleteButton = itemView.findViewById(R.id.button_delete);
        }
    }

    /**
     * Observable-based overload. Like the supplier overload below, it maps any error to
     * XiaoZhiApiDemo.errorResult, so callbacks handle only one Result type.
     */
    private void handleItemOperation(io.reactivex.Observable<Result<String>> observable,ItemOperationCallback callback) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<Result<String>>() {
                    @Override
                    public void onNext(@NonNull Result<String> result) {
                        callback.onOperationCompleted(result);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        callback.onOperationCompleted(XiaoZhiApiDemo.errorResult);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void handleItemOperation(ItemOperationSupplier supplier, ItemOperationCallback callback) {
        // fromCallable defers supplier.get until subscription, so the call runs on the io
        // scheduler and a thrown exception is routed to onError.
        Observable.fromCallable(supplier::get)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<Result<String>>() {
                    @Override
                    public void onNext(@NonNull Result<String> result) {
                        callback.onOperationCompleted(result);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        callback.onOperationCompleted(XiaoZhiApiDemo.errorResult);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void showToast(String message){
        Toast.makeText(context,message,Toast.LENGTH_LONG).show();
    }

    /**
     * 函数式接口，定义返回Result<String>的操作
     */
    @FunctionalInterface
    public interface ItemOperationSupplier {
        /**
         * Declared to throw Exception so that network calls with checked exceptions fit in a
         * lambda. fromCallable passes whatever is thrown to onError.
         */
        Result<String> get() throws Exception;
    }

    /**
     * 函数式接口，定义Result<String>操作完成后的回调
     */
    @FunctionalInterface
    public interface ItemOperationCallback {
        /**
         * handleItemOperation calls this only on the main thread, so implementations may update
         * views and the adapter directly.
         */
        void onOperationCompleted(Result<String> result);
    }

}
