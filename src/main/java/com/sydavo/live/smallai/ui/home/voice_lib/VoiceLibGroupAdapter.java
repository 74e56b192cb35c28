/*
 * Binds group entries to rows with delete, edit and details buttons, and runs group server calls
 * off the main thread. Delete asks for confirmation in a custom dialog, calls deleteGroup through
 * handleGroupOperation, and removes the row only when the result reports success. Edit hands the
 * group to GroupActivity for a result, and details opens VoiceLibDetailsActivity with the group's
 * name and id. Both handleGroupOperation overloads subscribe on the IO scheduler, deliver on the
 * main thread and turn a thrown error into a code-400 Result, so the callback always runs on the
 * main thread with a Result.
 */
package com.sydavo.live.smallai.ui.home.voice_lib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.sydavo.live.smallai.R;
import com.sydavo.live.smallai.api.web.Result;
import com.sydavo.live.smallai.api.web.XiaoZhiApiDemo;
import com.sydavo.live.smallai.api.web.meta.CGroup;
import com.sydavo.live.smallai.ui.live.group.GroupActivity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class VoiceLibGroupAdapter extends RecyclerView.Adapter<VoiceLibGroupAdapter.ViewHolder> {

    /**
     * The caller's list is kept by reference, so removals made here also change the caller's data.
     */
    private List<CGroup> itemList;
    private Context context;

    public VoiceLibGroupAdapter(Context context, List<CGroup> itemList) {
        this.context = context;
        this.itemList = itemList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_group, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        CGroup item = itemList.get(position);
        holder.groupNameView.setText(item.getGroupName());

        // 删除按钮点击事件
        holder.deleteButton.setOnClickListener(view -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.loading_dialog_my_delete);
            LayoutInflater inflater = LayoutInflater.from(context);
            View dialogView = inflater.inflate(R.layout.dialog_delete_custom, null);

            TextView messageView = dialogView.findViewById(R.id.dialog_message);
            Button negativeButton = dialogView.findViewById(R.id.dialog_negative_button);
            Button positiveButton = dialogView.findViewById(R.id.dialog_positive_button);

            messageView.setText("您确定要删除这个分组吗？");
            builder.setView(dialogView);

            AlertDialog dialog = builder.create();
            negativeButton.setOnClickListener(v -> dialog.dismiss());
            positiveButton.setOnClickListener(v -> {
                // The dialog stays open while the request runs and is dismissed in the callback,
                // on success and on failure alike.
                handleGroupOperation(() -> XiaoZhiApiDemo.getInstance(context).deleteGroup(item.getId()), result -> {
                    if (result.isSuccess()) {
                        // The index is looked up again because rows may have shifted since this
                        // row was bound; -1 means the item is already gone, and nothing is
                        // removed.
                        int adapterPosition = itemList.indexOf(item);
                        if (adapterPosition >= 0) {
                            itemList.remove(adapterPosition);
                            notifyItemRemoved(adapterPosition);
                            // Rebinding from the removed index onward refreshes the positions the
                            // remaining rows were bound with; deleting index 1 of four rows calls
                            // notifyItemRangeChanged(1, 3).
                            notifyItemRangeChanged(adapterPosition, itemList.size());
                        }
                    } else {
                        showToast("删除分组失败:" + result.getErrorMessage());
                    }
                    dialog.dismiss();
                });
            });

            dialog.show();
        });

        // 编辑按钮点击事件
        holder.editButton.setOnClickListener(view -> {
            Intent editIntent = new Intent(context, GroupActivity.class);
            editIntent.putExtra("editType", "1");
            editIntent.putExtra("is_voice", "1");
            editIntent.putExtra("groupName", item.getGroupName());
            editIntent.putExtra("groupId", item.getId());
            editIntent.putExtra("groupType", item.getGroupType());

            // 带上请求代码启动 Activity
            ((VoiceLibActivity) context).startActivityForResult(editIntent, 1001);
        });

        // 分组详情按钮点击事件
        holder.detailsButton.setOnClickListener(view -> {
            Intent detailsIntent = new Intent(context, VoiceLibDetailsActivity.class);
            detailsIntent.putExtra("groupName", item.getGroupName());
            detailsIntent.putExtra("groupId", item.getId());
            // Started without a result, so changes made in the details screen do not flow back
            // into this list.
            context.startActivity(detailsIntent);
        });
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView groupNameView;
        Button deleteButton;
        Button editButton;
        Button detailsButton;

        public ViewHolder(View itemView) {
            super(itemView);
            groupNameView = itemView.findViewById(R.id.group_name);
            deleteButton = itemView.findViewById(R.id.group_into_delete);
            detailsButton = itemView.findViewById(R.id.group_into_list);
            editButton = itemView.findViewById(R.id.group_into_edit);
        }
    }

    /**
     * Shows a rename dialog prefilled with the group's current name. An empty name keeps the
     * dialog open and shows a toast. Otherwise the dialog closes at once while the rename request
     * runs in the background, and only a successful result renames the item and rebinds the row at
     * the captured position.
     */
    private void showEditItemDialog(ViewHolder holder, int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(holder.itemView.getContext());
        LayoutInflater inflater = LayoutInflater.from(holder.itemView.getContext());
        View dialogView = inflater.inflate(R.layout.dialog_add_group, null);
        EditText editText = dialogView.findViewById(R.id.input);
        Button saveButton = dialogView.findViewById(R.id.button_positive);
        Button cancelButton = dialogView.findViewById(R.id.button_negative);

        builder.setView(dialogView);
        CGroup cGroup = itemList.get(position);
        editText.setText(cGroup.getGroupName());
        AlertDialog dialog = builder.create();
        dialog.show();

        saveButton.setOnClickListener(view -> {
            String newName = editText.getText().toString();
            if (!newName.isEmpty()) {
                handleGroupOperation(() -> XiaoZhiApiDemo.getInstance(context).editorGroup(cGroup.getGroupType(), cGroup.getId(), newName), result -> {
                    if (result.isSuccess()) {
                        cGroup.setGroupName(newName);
                        notifyItemChanged(position);
                    } else {
                        showToast("编辑分组失败，" + result.getErrorMessage());
                    }
                });
                dialog.dismiss();
            } else {
                showToast("分组名称不能为空");
            }
        });

        cancelButton.setOnClickListener(view -> dialog.dismiss());
    }

    private void showToast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Runs an Observable the caller has already built on the IO scheduler, then delivers its
     * result, or a substitute error Result, to the callback on the main thread.
     */
    public void handleGroupOperation(Observable<Result<String>> observable, GroupOperationCallback callback) {
        observable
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
                        // A thrown error is mapped to a new Result with code 400 and a generic
                        // message, so callers receive a Result instead of an exception.
                        Result<String> result = new Result<>();
                        result.setCode(400);
                        result.setErrorMessage("系统异常，请稍后重试");
                        callback.onOperationCompleted(result);
                    }

                    @Override
                    public void onComplete() {
                        // 操作完成
                    }
                });
    }

    // 定义回调接口
    @FunctionalInterface
    public interface GroupOperationCallback {
        void onOperationCompleted(Result<String> result);
    }


    /**
     * Works like a Callable that returns Result<String>; get may throw, and the exception reaches
     * onError.
     */
    @FunctionalInterface
    public interface GroupOperationSupplier {
        Result<String> get() throws Exception;
    }

    // 以提供者方式执行操作
    public void handleGroupOperation(GroupOperationSupplier supplier, GroupOperationCallback callback) {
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
                        Result<String> result = new Result<>();
                        result.setCode(400);
                        result.setErrorMessage("系统异常，请稍后重试");
                        callback.onOperationCompleted(result);
                    }

                    @Override
                    public void onComplete() {
                        // 操作完成
                    }
                });
    }
}
