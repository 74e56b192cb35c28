/*
 * Lists reply groups in a RecyclerView, one row per CGroup, each with delete, details and edit
 * buttons. Delete asks for confirmation in a custom dialog and then runs deleteGroup through
 * handleGroupOperation. That method calls the server on an io thread and passes the Result to a
 * callback on the main thread. On success the group is removed from the shared list and the rows
 * after it are rebound. Details opens SmartReplyDetailsActivity for the group, and edit opens
 * GroupActivity for a result through the hosting SmartReplyActivity.
 */
package com.sydavo.live.smallai.ui.home;

import android.content.Context;
import android.content.Intent;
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
import com.sydavo.live.smallai.api.web.meta.CGroup;
import com.sydavo.live.smallai.ui.home.voice_lib.VoiceLibGroupAdapter;
import com.sydavo.live.smallai.ui.live.group.GroupActivity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class SmartReplyGroupAdapter extends RecyclerView.Adapter<SmartReplyGroupAdapter.ViewHolder> {

    private Context context;
    /**
     * The adapter removes entries from this list directly, so the caller's list shrinks with it
     * and must be mutable.
     */
    private List<CGroup> itemList;

    public SmartReplyGroupAdapter(Context context, List<CGroup> itemList) {
        this.context = context;
        this.itemList = itemList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_group, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        CGroup item = itemList.get(position);
        holder.groupNameView.setText(item.getGroupName());

        holder.itemView.setTag(position);

        // 设置删除按钮点击监听器
        holder.deleteButton.setOnClickListener(v -> {
            // Each tap builds a fresh dialog with its own inflated view, so the button listeners
            // below capture this row's item.
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context,R.style.loading_dialog_my_delete);
            View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_delete_custom, null);
            TextView messageTextView = dialogView.findViewById(R.id.dialog_message);
            Button negativeButton = dialogView.findViewById(R.id.dialog_negative_button);
            Button positiveButton = dialogView.findViewById(R.id.dialog_positive_button);

            messageTextView.setText("您确定要删除这个分组吗？");

            dialogBuilder.setView(dialogView);
            AlertDialog dialog = dialogBuilder.create();

            // 设置按钮点击监听器
            negativeButton.setOnClickListener(v1 -> dialog.dismiss()); // 取消删除操作

            positiveButton.setOnClickListener(v12 -> {
                // The lambda matches the supplier overload, so deleteGroup runs inside
                // fromCallable on an io thread rather than on the click thread.
                handleGroupOperation(()->XiaoZhiApiDemo.getInstance(context).deleteGroup(item.getId()),(result)->{
                    if (result.isSuccess()){
                            // Finds the group's current index when the response arrives rather
                            // than using the bound position, which can be stale after earlier
                            // removals. An index of -1 means the group is no longer in the list,
                            // so nothing changes.
                            int positionToRemove = itemList.indexOf(item);
                            if (positionToRemove >= 0) {
                                itemList.remove(positionToRemove);
                                notifyItemRemoved(positionToRemove);
                                // Rebinds the rows from that index on, so their click handlers
                                // capture their new positions.
                                notifyItemRangeChanged(positionToRemove, itemList.size());
                            }
                    }else{
                        showToast("删除分组失败:"+result.getErrorMessage());
                    }
                    // Dismissed only after the server answers, on success or failure, so the
                    // dialog stays open while the request runs.
                    dialog.dismiss();
                });
            });
            dialog.show();

        });

        // 设置分组列表按钮点击监听器
        holder.detailsButton.setOnClickListener(v -> {
            Intent intent = new Intent(context, SmartReplyDetailsActivity.class);
            intent.putExtra("groupName",item.getGroupName());
            intent.putExtra("groupId",item.getId());
            context.startActivity(intent);
        });

        // 设置编辑按钮点击监听器
        holder.editButton.setOnClickListener(v -> {
            // Launched through the hosting activity so that SmartReplyActivity receives the result
            // under EDIT_GROUP_REQUEST_CODE. The context given to the constructor must therefore
            // be a SmartReplyActivity, or the cast throws.
            Intent intent = new Intent(context, GroupActivity.class);
            intent.putExtra("editType","1");
            intent.putExtra("groupName",item.getGroupName());
            intent.putExtra("groupId",item.getId());
            intent.putExtra("groupType",item.getGroupType());
            ((SmartReplyActivity)context).startActivityForResult(intent,SmartReplyActivity.EDIT_GROUP_REQUEST_CODE);
        });
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView groupNameView;
        Button deleteButton,detailsButton,editButton;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            groupNameView = itemView.findViewById(R.id.group_name);
            deleteButton = itemView.findViewById(R.id.group_into_delete);

            detailsButton = itemView.findViewById(R.id.group_into_list);
            // The details button label is set here in code, overriding whatever text the row
            // layout gives it.
            detailsButton.setText("详情");

            editButton = itemView.findViewById(R.id.group_into_edit);
        }

    }

    private void showToast(String message){
        Toast.makeText(context,message,Toast.LENGTH_LONG).show();
    }
    /**
     * Takes a ready Observable rather than a supplier. Both overloads turn an error into
     * XiaoZhiApiDemo.errorResult, so the callback always receives a Result and never sees the
     * exception.
     */
    public void handleGroupOperation(io.reactivex.Observable<Result<String>> observable,VoiceLibGroupAdapter.GroupOperationCallback callback) {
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

    public void handleGroupOperation(VoiceLibGroupAdapter.GroupOperationSupplier supplier, VoiceLibGroupAdapter.GroupOperationCallback callback) {
        // fromCallable defers the supplier until subscription, so the call runs on the io
        // scheduler and any exception it throws arrives in onError.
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

}
