/*
 * Shows talk templates as RecyclerView rows in one of two modes fixed by status: 1 gives play,
 * stop and regenerate controls, any other value gives a remove button and a random-mark checkbox.
 * Playing a row builds an ordered list of audio paths, from local files via FilePathBuildUtils
 * when vipType is zero or below, or from CTalkTemplatePo records via the DAO when it is above
 * zero. A single shared MediaPlayer plays them in turn, each completion callback advancing an
 * index. A single shared PopupWindow shows the current text. currentlyPlayingPosition ties
 * playback to one row so rebinding can restore its highlight; context must be a
 * SceneManagementActivity, since handlers cast it.
 */
package com.sydavo.live.smallai.ui.live;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.sydavo.live.smallai.R;
import com.sydavo.live.smallai.api.web.XiaoZhiApiDemo;
import com.sydavo.live.smallai.api.web.meta.CLiveRoom;
import com.sydavo.live.smallai.api.web.meta.CTalkTemplate;
import com.sydavo.live.smallai.api.web.meta.CTalkTemplatePo;
import com.sydavo.live.smallai.db.CTalkTemplateDao;
import com.sydavo.live.smallai.ui.home.voice_lib.HuaShuEditActivity;
import com.sydavo.live.smallai.ui.home.voice_lib.HuaShuShowActivity;
import com.sydavo.live.smallai.ui.runlive.DownloadManager;
import com.sydavo.live.smallai.ui.runlive.DownloadWorker;
import com.sydavo.live.smallai.utils.DownloadSoundsUtilCy;
import com.sydavo.live.smallai.utils.FilePathBuildUtils;
import com.sydavo.live.smallai.utils.SharedPreferencesManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One adapter instance owns one MediaPlayer and one PopupWindow that every row reuses, so starting
 * playback in a row replaces whatever another row was playing.
 */
public class HuaShuViewAdapter extends RecyclerView.Adapter<HuaShuViewAdapter.ViewHolder> {

    private List<CTalkTemplate> itemList;
    private Context context;
    /**
     * Reset before each file so only one file plays at a time; released and set to null in
     * onDetachedFromRecyclerView.
     */
    private MediaPlayer mediaPlayer; // 播放试听音乐
    /**
     * Holds -1 when nothing plays, otherwise the adapter position whose row is drawn highlighted
     * with the stop button showing.
     */
    private int currentlyPlayingPosition = -1; // 跟踪当前播放按钮的位置
    private int status; // 1 试听，其他 编辑
    /**
     * Only element 0 is read; it supplies the room id and version for the local path lookup, the
     * DAO query and the regenerate call.
     */
    private List<CLiveRoom> cLiveRoomList;
    /**
     * Used only on the vipType > 0 path of playAudition, to look up generated records by room and
     * title.
     */
    private CTalkTemplateDao cTalkTemplateDao;

    /**
     * Any value above zero sends playAudition to the DAO-backed path; zero or below uses the local
     * audio files.
     */
    private int vipType;

    /**
     * Created lazily by whichever popup method runs first and then reused; dismissing it keeps the
     * instance, and each show replaces its texts and the update button's listener.
     */
    private PopupWindow popupWindow;

    /**
     * Handed to DownloadSoundsUtilCy when a template has no cached audio.
     */
    private DownloadManager downloadManager;

    private SharedPreferencesManager instance;

    private SimpleDateFormat simpleDateFormat;

    /**
     * Opens the DAO right away, so queries in playAudition can run without further setup by the
     * caller.
     */
    public HuaShuViewAdapter(Context context, List<CLiveRoom> cLiveRooms, List<CTalkTemplate> itemList, int status, CTalkTemplateDao cTalkTemplateDao, int vipType) {
        this.simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        this.instance = null;
        this.currentlyPlayingPosition = -1;
        this.itemList = itemList;
        this.context = context;
        this.cLiveRoomList = cLiveRooms;
        this.mediaPlayer = new MediaPlayer();
        this.status = status;
        this.cTalkTemplateDao = cTalkTemplateDao;
        cTalkTemplateDao.open();
        this.vipType = vipType;
        this.instance = SharedPreferencesManager.getInstance(context);
        this.downloadManager = DownloadManager.getInstance(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent with attachToRoot false gives the root
        // RecyclerView.LayoutParams, a MarginLayoutParams subclass, which onBindViewHolder depends
        // on when it casts to set margins.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.live_huashu_item_list, parent, false);
        return new ViewHolder(view);
    }

    // 更新数据并通知适配器
    public void swapItems(int fromPosition, int toPosition) {
        // 交换 itemList 中的两个项
        Collections.swap(this.itemList, fromPosition, toPosition);
        // Keeps the playing marker on the same item, not the same slot: with the marker at 2,
        // swapItems(2, 5) moves it to 5, and swapItems(5, 2) also moves it to 5 because 2 is then
        // the toPosition.
        if (currentlyPlayingPosition == fromPosition) {
            currentlyPlayingPosition = toPosition;
        } else if (currentlyPlayingPosition == toPosition) {
            currentlyPlayingPosition = fromPosition;
        }
        // 通知适配器有项的位置发生了变化
        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * Converts density-independent pixels with rounding, e.g. 16 dp at density 2.0 gives 32 px and
     * at 2.625 gives 42 px.
     */
    private int dpToPx(int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    @Override
    public void onBindViewHolder(HuaShuViewAdapter.ViewHolder holder, int position) {

        // Runs on every bind, so each row shown while scrolling triggers another scheduling call.
        DownloadWorker.scheduleDownload(context);

        CTalkTemplate tempTalkTemplate = itemList.get(position);

        // 设置上下间距
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();

        // 上下 height
        if (position == itemList.size() - 1) {
            // 设置底部间距为 16dp
            // 底部
            params.bottomMargin = dpToPx(16);
        } else {
            // 非底部
            params.bottomMargin = 0;
        }
        // Every row gets 16 dp on top, but only the last row gets 16 dp below; the explicit zero
        // matters because recycled views keep the margin from the position they last showed.
        params.topMargin = dpToPx(16);
        holder.itemView.setLayoutParams(params);

        // 设置文本
        holder.textView.setText(tempTalkTemplate.getTalkTitle());

        // setAuditionMode first puts the row in its idle layout, then the playing row is
        // overridden to show only the stop button; reversing the order would undo the override.
        if (status == 1) { // 试听正常状态
            setAuditionMode(holder, tempTalkTemplate, position);
            if (position == currentlyPlayingPosition) {
                holder.itemView.setBackground(ContextCompat.getDrawable(context, R.drawable.yama_rounded_corners));
                holder.playButton.setVisibility(View.GONE);
                holder.regenerateButton.setVisibility(View.GONE);

                holder.stopButton.setVisibility(View.VISIBLE);
            } else {
                // 修改播放按钮背景
                holder.itemView.setBackground(ContextCompat.getDrawable(context, R.drawable.white_rounded_corners));
                holder.playButton.setVisibility(View.VISIBLE);
                holder.regenerateButton.setVisibility(View.VISIBLE);
                holder.stopButton.setVisibility(View.GONE);
            }
        } else { // 编辑状态
            // Edit mode sets no background, so the row keeps whatever drawable it last had.
            setEditMode(holder, tempTalkTemplate, position);
        }
    }

    // 隐藏 PopupWindow 的方法
    private void dismissPopupWindow() {
        // The instance is kept after dismissing, so the next show reuses it instead of inflating a
        // new layout.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Called from the completion listener to swap in the next segment's text; a null or empty
     * text, as happens for a path with no mapped segment, returns early and leaves the previous
     * text showing. The title is only set when the popup is first created.
     */
    private void updatePopupContent(View anchorView, CTalkTemplate tempTalkTemplate, String text) {

        if (text == null || text.isEmpty()) {
            return;
        }

        if (this.popupWindow == null) {

            // 生成popup
            LayoutInflater inflater = LayoutInflater.from(context);
            View popupView = inflater.inflate(R.layout.popup_text_layout, null);

            TextView popupText = popupView.findViewById(R.id.popup_text);
            popupText.setText(text);
            TextView popupTitle = popupView.findViewById(R.id.popup_title);
            popupTitle.setText(tempTalkTemplate.getTalkTitle());
            this.popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
        }

        View popupView = popupWindow.getContentView();
        TextView popupText = popupView.findViewById(R.id.popup_text);
        // Skipping setText when the text is unchanged avoids a relayout when consecutive files
        // belong to the same segment.
        if (!popupText.getText().toString().equals(text)) {
            popupText.setText(text);
        }
    }

    /**
     * keyTitle and the body text are written both when the popup is first created and when it
     * already exists.
     */
    private void updatePopupContentAi(View anchorView, String keyTitle, String content) {

        // mapContent can yield null for a record whose talk content is null, in which case the
        // previous text and title stay.
        if (content == null || content.isEmpty()) {
            return;
        }

        if (this.popupWindow == null) {

            // 生成popup
            LayoutInflater inflater = LayoutInflater.from(context);
            View popupView = inflater.inflate(R.layout.popup_text_layout, null);

            TextView popupText = popupView.findViewById(R.id.popup_text);
            popupText.setText(content);
            TextView popupTitle = popupView.findViewById(R.id.popup_title);
            popupTitle.setText(keyTitle);
            this.popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
        }

        View popupView = popupWindow.getContentView();
        TextView popupTitle = popupView.findViewById(R.id.popup_title);
        popupTitle.setText(keyTitle);
        TextView popupText = popupView.findViewById(R.id.popup_text);
        if (!popupText.getText().toString().equals(content)) {
            popupText.setText(content);
        }
    }

    /**
     * text must not be null, since its length is read first. Shorter texts are padded with
     * trailing spaces to length 100, e.g. 30 characters plus 70 spaces; longer texts pass
     * unchanged.
     */
    private void showPopupWindow(View anchorView, CTalkTemplate tempTalkTemplate, String text, List<String> dp) {

        if (text.length() < 100) {
            text = String.format("%-100s", text);
        }

        if (this.popupWindow == null) {

            // 生成popup
            LayoutInflater inflater = LayoutInflater.from(context);
            View popupView = inflater.inflate(R.layout.popup_text_layout, null);

            TextView popupText = popupView.findViewById(R.id.popup_text);
            popupText.setText(text);
            TextView popupTitle = popupView.findViewById(R.id.popup_title);
            popupTitle.setText(tempTalkTemplate.getTalkTitle());
            this.popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
        }

        // 生成popup
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Restoring WRAP_CONTENT is needed because the fallback branch below may have fixed the
        // height on an earlier show.
        View popupView = popupWindow.getContentView();
        TextView popupText = popupView.findViewById(R.id.popup_text);
        popupText.setText(text);
        TextView popupTitle = popupView.findViewById(R.id.popup_title);
        popupTitle.setText(tempTalkTemplate.getTalkTitle());

        // The listener is replaced on every show, so it always captures the template and segment
        // list of the current playback.
        Button btnUpdate = popupView.findViewById(R.id.button_update);

        // 设置点击事件
        btnUpdate.setOnClickListener(v -> {
            // 编辑修改
            Intent intent = new Intent(context, HuaShuEditActivity.class);
            intent.putExtra("editType", "1");
            intent.putExtra("groupName",tempTalkTemplate.getGroupName());
            intent.putExtra("groupId",tempTalkTemplate.getGroupId());
            intent.putExtra("keyId", tempTalkTemplate.getId());
            intent.putExtra("keyName", tempTalkTemplate.getTalkTitle());
            intent.putExtra("replyContent", tempTalkTemplate.getTalkContent());
            // Ai话术
            if (dp != null && dp.size() > 1) {
                // Starts at 1, so element 0 is never sent; a list of size 3 yields extras
                // aiHuashuContent1 and aiHuashuContent2.
                for (int i = 1; i < dp.size(); i++) {
                    intent.putExtra("aiHuashuContent" + i, dp.get(i));
                }
            }

            ((SceneManagementActivity) context).startActivityForResult(intent, SceneManagementActivity.EDIT_HUASHU_REQUEST_CODE);
        });

        // 获取屏幕高度
        int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;

        // 获取anchorView的位置
        int[] anchorLocation = new int[2];
        // Screen coordinates of the row, later used as x and y offsets from the top-left of the
        // root view.
        anchorView.getLocationOnScreen(anchorLocation);
        int anchorX = anchorLocation[0];
        int anchorY = anchorLocation[1];
        int anchorHeight = anchorView.getHeight();

        // 获取PopupWindow的高度
        popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int popupHeight = popupView.getMeasuredHeight();
        // Measuring with UNSPECIFIED gives the content's natural size before showing. Example:
        // screen 2400, anchorY 1500, anchor height 200 gives spaceBelow 2400 − (1500 + 200 + 500)
        // = 200; with popupHeight 600 that is too small, and anchorY 1500 ≥ 600, so it shows above
        // at 1500 − 600 − 125 = 775. With anchorY 400 instead, spaceBelow is 1300 ≥ 600 and it
        // shows below at 400 + 200 + 15 = 615.
        int popupWidth = popupView.getMeasuredWidth();

        // 计算可以显示的高度空间
        int spaceBelow = screenHeight - (anchorY + anchorHeight + 500);

        // 判断底部空间是否足够
        if (spaceBelow >= popupHeight) {
            // 底部按钮下拉显示
            popupWindow.showAtLocation(anchorView.getRootView(), Gravity.START | Gravity.TOP, anchorX, anchorY + anchorHeight + 15);
        } else {
            // 底部空间不足，尝试向上弹出
            if (anchorY >= popupHeight) {
                // 上部有足够空间，弹出在锚点上方
                popupWindow.showAtLocation(anchorView.getRootView(), Gravity.START | Gravity.TOP, anchorX, anchorY - popupHeight - 125);
            } else {
                // 底部和上部空间都不足，设置最大高度并显示
                popupWindow.setHeight(spaceBelow); // 设置PopupWindow的最大高度为底部可用空间
                // Reached only when both sides are short, e.g. popupHeight 1600, anchorY 300,
                // height 200: spaceBelow = 1400, so the popup is capped at 1400 px and placed at y
                // = 500.
                popupWindow.showAtLocation(anchorView.getRootView(), Gravity.START | Gravity.TOP, anchorX, anchorY + anchorHeight);
            }
        }
    }

    /**
     * Same placement rules as showPopupWindow, but the title comes from the caller and the button
     * opens HuaShuShowActivity; content must not be null.
     */
    private void showPopupWindowAi(View anchorView, String keyTitle, String content, List<String> dp) {

        String paddedContent;
        if (content.length() < 100) {
            paddedContent = String.format("%-100s", content);
        } else {
            paddedContent = content;
        }

        if (this.popupWindow == null) {

            // 生成popup
            LayoutInflater inflater = LayoutInflater.from(context);
            View popupView = inflater.inflate(R.layout.popup_text_layout, null);

            TextView popupText = popupView.findViewById(R.id.popup_text);
            popupText.setText(paddedContent);
            TextView popupTitle = popupView.findViewById(R.id.popup_title);
            popupTitle.setText(keyTitle);
            this.popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
        }


        // 生成popup
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        View popupView = popupWindow.getContentView();
        TextView popupText = popupView.findViewById(R.id.popup_text);
        popupText.setText(paddedContent);
        TextView popupTitle = popupView.findViewById(R.id.popup_title);
        popupTitle.setText(keyTitle);

        Button btnUpdate = popupView.findViewById(R.id.button_update);
        // Set on every show, because the same button is shared with showPopupWindow.
        btnUpdate.setText("去查看话术");

        // 设置点击事件
        btnUpdate.setOnClickListener(v -> {

            Intent intent = new Intent(context, HuaShuShowActivity.class);

            intent.putExtra("editType", "1");
            intent.putExtra("keyName", keyTitle);
            // Receives the unpadded content, not the padded copy shown in the popup.
            intent.putExtra("replyContent", content);

            // Ai话术
            if (dp != null && dp.size() > 1) {
                // dp is allTalkContent from playAudioForAi, whose element 0 is the content already
                // passed as replyContent, so only the later records' texts are numbered from 1.
                for (int i = 1; i < dp.size(); i++) {
                    intent.putExtra("aiHuashuContent" + i, dp.get(i));
                }
            }

            ((SceneManagementActivity) context).startActivityForResult(intent, SceneManagementActivity.EDIT_HUASHU_REQUEST_CODE);
        });

        // 获取屏幕高度
        int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;

        // 获取anchorView的位置
        int[] anchorLocation = new int[2];
        anchorView.getLocationOnScreen(anchorLocation);
        int anchorX = anchorLocation[0];
        int anchorY = anchorLocation[1];
        int anchorHeight = anchorView.getHeight();

        // 获取PopupWindow的高度
        popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int popupHeight = popupView.getMeasuredHeight();
        int popupWidth = popupView.getMeasuredWidth();

        // 计算可以显示的高度空间
        int spaceBelow = screenHeight - (anchorY + anchorHeight + 500);

        // 判断底部空间是否足够
        if (spaceBelow >= popupHeight) {
            // 底部按钮下拉显示
            popupWindow.showAtLocation(anchorView.getRootView(), Gravity.START | Gravity.TOP, anchorX, anchorY + anchorHeight + 15);
        } else {
            // 底部空间不足，尝试向上弹出
            if (anchorY >= popupHeight) {
                // 上部有足够空间，弹出在锚点上方
                popupWindow.showAtLocation(anchorView.getRootView(), Gravity.START | Gravity.TOP, anchorX, anchorY - popupHeight - 125);
            } else {
                // 底部和上部空间都不足，设置最大高度并显示
                popupWindow.setHeight(spaceBelow); // 设置PopupWindow的最大高度为底部可用空间
                popupWindow.showAtLocation(anchorView.getRootView(), Gravity.START | Gravity.TOP, anchorX, anchorY + anchorHeight);
            }
        }
    }

    // 设置试听模式
    private void setAuditionMode(ViewHolder holder, CTalkTemplate tempTalkTemplate, int position) {
        // 非编辑状态，显示播放按钮并隐藏编辑按钮
        holder.removeButton.setVisibility(View.GONE);
        // Listeners are rebound on every bind and capture this bind's position; notifyItemMoved in
        // swapItems does not rebind, so they keep that value until the row is bound again.
        holder.checkBox.setVisibility(View.GONE);
        // 显示播放按钮
        holder.playButton.setVisibility(View.VISIBLE);
        holder.regenerateButton.setVisibility(View.VISIBLE);
        holder.stopButton.setVisibility(View.GONE);
        holder.playButton.setOnClickListener(v -> playAudition(holder, tempTalkTemplate, position));
        holder.stopButton.setOnClickListener(v -> stopAudio(holder, position));

        holder.regenerateButton.setOnClickListener(v -> {
            // 重新生成
            refresh(tempTalkTemplate);
        });
    }

    /**
     * Uses the first live room only; an empty list shows a toast and returns. The API call runs on
     * the io scheduler and the result is handled on the main thread.
     */
    private void refresh(CTalkTemplate cTalkTemplate) {
        if (cLiveRoomList.isEmpty()) {
            Toast.makeText(context, "No live rooms available", Toast.LENGTH_SHORT).show();
            return;
        }
        CLiveRoom cLiveRoom = cLiveRoomList.get(0);
        // Called with the room id, the template id and the room version; the blocking call runs on
        // the io scheduler.
        Observable.fromCallable(() -> XiaoZhiApiDemo.getInstance(context).generateCustomTalkVoice(cLiveRoom.getId(), cTalkTemplate.getId(), cLiveRoom.getVersion()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<String>() {
                    @Override
                    public void onNext(String result) {
                        // Only the exact string "200" counts as success; any other text is
                        // appended to the failure toast.
                        if (result.equals("200")) {
                            Toast.makeText(context, "语音修复中...", Toast.LENGTH_SHORT).show();
                            // 删除原有语音
                            String absolutePath = context.getExternalFilesDir(null).getAbsolutePath();
                            CLiveRoom cLiveRoom = cLiveRoomList.get(0);

                            // Looks up the cached path groups by template id and deletes each
                            // existing file before the host activity is finished, which needs
                            // context to be a SceneManagementActivity.
                            Map<Long, List<List<String>>> voiceInfoByKey = FilePathBuildUtils.buildHuaShuById(absolutePath, cLiveRoom);
                            List<List<String>> cacheAll = voiceInfoByKey.get(cTalkTemplate.getId());
                            if (cacheAll != null && !cacheAll.isEmpty()) {
                                delete(cacheAll);
                            }

                            ((SceneManagementActivity)context).finish();

                        } else {
                            Toast.makeText(context, "语音修复失败：" + result, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Exceptions thrown by the API call arrive here, and their message is
                        // shown.
                        Toast.makeText(context, "话术重新生成失败，请稍后重试：" + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    // fromCallable emits one value and then completes, so all handling is in
                    // onNext.
                    @Override
                    public void onComplete() {

                    }
                });
    }


    // 设置编辑模式
    private void setEditMode(ViewHolder holder, CTalkTemplate tempTalkTemplate, int position) {
        // 编辑状态，显示编辑按钮和删除按钮
        holder.removeButton.setVisibility(View.VISIBLE);
        holder.checkBox.setVisibility(View.VISIBLE);
        // Only canRandomMark equal to 1 shows as checked; any other value shows unchecked.
        holder.checkBox.setChecked(tempTalkTemplate.getCanRandomMark() == 1);
        holder.playButton.setVisibility(View.GONE);
        holder.regenerateButton.setVisibility(View.GONE);
        // Uses the position captured at bind time, like the audition listeners.
        holder.removeButton.setOnClickListener(v -> removeItem(position));
        holder.checkBox.setOnClickListener(v -> toggleCheckbox(holder.checkBox, tempTalkTemplate));
    }

    // 播放话术
    private void playAudition(ViewHolder holder, CTalkTemplate tempTalkTemplate, int position) {

        // Both branches need a live room, so an empty list stops here with a toast.
        if (this.cLiveRoomList.size() < 1) {
            Toast.makeText(context, "No live rooms available", Toast.LENGTH_SHORT).show();
            return;
        }

        // 播放时，如果已经有其他正在播放的按钮，则恢复其状态
        if (currentlyPlayingPosition != -1 && currentlyPlayingPosition != position) {
            // The rebind runs on a later layout pass, by which time a successful start has moved
            // currentlyPlayingPosition, so the old row binds in its idle state.
            notifyItemChanged(currentlyPlayingPosition);
        }

        CLiveRoom cLiveRoom = this.cLiveRoomList.get(0);

        if (this.vipType > 0) {

            // Matches records by room id, status 0 and the template's title, not its id.
            List<CTalkTemplatePo> cTalkTemplatePos = cTalkTemplateDao.queryByRoomIdAndStatus(cLiveRoom.getId(), 0, tempTalkTemplate.getTalkTitle());
            if (cTalkTemplatePos == null || cTalkTemplatePos.isEmpty()) {
                Toast.makeText(context, "AI话术未生成，请稍后尝试", Toast.LENGTH_SHORT).show();
                return;
            }
            // 播放话术
            playAudioForAi(holder, position, cTalkTemplatePos);
        } else {

            // 获取音频路径
            String absolutePath = context.getExternalFilesDir(null).getAbsolutePath();
            // Maps template id to groups of paths; playAudio pairs group i with text i of the
            // template.
            Map<Long, List<List<String>>> allKeyHuaShu = FilePathBuildUtils.buildHuaShuById(absolutePath
                    , cLiveRoom);
            List<List<String>> cacheAll = allKeyHuaShu.get(tempTalkTemplate.getId());
            if (cacheAll == null || cacheAll.isEmpty()) {
                // 话术无或为空
                DownloadSoundsUtilCy.downloadOneTalkTemplate(cLiveRoom, tempTalkTemplate, context, downloadManager);
                Toast.makeText(context, "话术未生成，请稍后尝试", Toast.LENGTH_SHORT).show();
                return;
            }

            // Groups whose files are all missing stay as empty lists, so group indexes still line
            // up with text indexes in playAudio.
            List<List<String>> voicePathList = getExistingVoicePathList(cacheAll);

            boolean hasVoice = false;
            // Playback needs at least one group with an existing file.
            for (List<String> group : voicePathList) {
                if (!group.isEmpty()) {
                    hasVoice = true;
                    break;
                }
            }
            if (hasVoice) {

                // 播放音频
                playAudio(holder, voicePathList, position, tempTalkTemplate);
            } else {
                Toast.makeText(context, "没有找到有效的音频文件", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Keeps order and drops paths whose file is missing; always returns a new list.
     */
    private List<String> getExistingVoicePath(List<String> voicePath) {
        List<String> existingPaths = new ArrayList<>();
        for (String path : voicePath) {
            File file = new File(path);
            if (file.exists()) {
                existingPaths.add(path);
            }
        }
        return existingPaths;
    }

    /**
     * Missing files are skipped and the lists themselves are left unchanged.
     */
    private void delete(List<List<String>> cacheAll) {

        for (int i = 0; i < cacheAll.size(); i++) {
            List<String> list = cacheAll.get(i);
            for (String path : list) {
                File file = new File(path);
                if (file.exists()) {
                    file.delete();
                }
            }
        }

    }

    /**
     * One output group per input group even when empty, e.g. [[a, b], [c]] with only b on disk
     * gives [[b], []].
     */
    private List<List<String>> getExistingVoicePathList(List<List<String>> allVoicePathList) {

        List<List<String>> existingPaths = new ArrayList<>();

        for (List<String> voicePath : allVoicePathList) {
            List<String> existingPath = new ArrayList<>();
            existingPaths.add(existingPath);
            for (String path : voicePath) {
                File file = new File(path);
                if (file.exists()) {
                    existingPath.add(path);
                }
            }
        }

        return existingPaths;
    }


    // 播放音频
    private void playAudio(ViewHolder holder, List<List<String>> voicePath, int position, CTalkTemplate tempTalkTemplate) {

        // Flattens the groups into one play order and maps each path to its group's text.
        if (voicePath == null || voicePath.isEmpty()) {
            Toast.makeText(context, "音频列表为空", Toast.LENGTH_SHORT).show();
            return;
        }

        // 获取文本
        List<String> allTalkContentList = tempTalkTemplate.getAllTalkContentList();

        Map<String, String> map = new HashMap<>();
        List<String> allVoicePath = new ArrayList<>();
        List<String> allTalkContent = new ArrayList<>();

        // Example: groups [[a1, a2], [b1]] and texts [T0, T1] give paths [a1, a2, b1], a1 and a2
        // mapped to T0, b1 to T1. With texts [T0] only, b1 still plays but has no mapped text, so
        // the popup keeps the previous text.
        for (int i = 0; i < voicePath.size(); i++) {
            List<String> voicePathList = getExistingVoicePath(voicePath.get(i));
            if (voicePathList == null) {
                continue;
            }
            allVoicePath.addAll(voicePathList);
            // 获取文本
            if (allTalkContentList != null && allTalkContentList.size() >= i + 1) {
                String talkContent = allTalkContentList.get(i);
                // A null text skips the mapping, but the group's paths were already added and will
                // still play.
                if (talkContent == null) {
                    continue;
                }
                allTalkContent.add(talkContent);
                for (String path : voicePathList) {
                    map.put(path, talkContent);
                }
            }
        }

        // 使用一个数组来保存当前播放的索引，便于在回调中修改
        final int[] currentAudioIndex = {0};

        try {

            // 显示 PopupWindow
            String content = tempTalkTemplate.getTalkContent();
            // The popup first shows the template's whole talkContent; segment texts replace it
            // only from the second file onward, in the completion listener.
            showPopupWindow(holder.itemView, tempTalkTemplate, content, allTalkContent);

            // 播放第一个音频
            playSingleAudio(holder, allVoicePath, currentAudioIndex, position);
            // playSingleAudio handles its own errors with a toast, so this check turns a failed
            // first file into an exception that reaches the catch and dismisses the popup.
            if (!mediaPlayer.isPlaying()) {
                throw new IllegalStateException();
            }

            // 监听音频播放完成
            mediaPlayer.setOnCompletionListener(mp -> {
                // 更新到下一个音频
                currentAudioIndex[0]++;
                // A later file that fails in playSingleAudio produces no completion event, so the
                // chain ends at that file.
                if (currentAudioIndex[0] < allVoicePath.size()) {
                    // 还有下一个音频，继续播放
                    String voicePath2 = allVoicePath.get(currentAudioIndex[0]);
                    String talkContent = map.get(voicePath2);
                    updatePopupContent(holder.itemView, tempTalkTemplate, talkContent);
                    playSingleAudio(holder, allVoicePath, currentAudioIndex, position);
                } else {
                    // 所有音频播放完成，隐藏 PopupWindow
                    dismissPopupWindow();
                    resetUIAfterPlayback(holder, position); // 播放完成后重置 UI
                }
            });

            // 更新当前播放位置
            int previousPosition = currentlyPlayingPosition;
            // Set only after the first file has started, so a failed start leaves the marker
            // unchanged.
            currentlyPlayingPosition = position;

            // 如果有之前的播放，刷新 UI
            if (previousPosition != -1) {
                notifyItemChanged(previousPosition);
            }

            // 设置当前点击项的样式
            holder.itemView.setBackground(ContextCompat.getDrawable(context, R.drawable.yama_rounded_corners));
            holder.playButton.setVisibility(View.GONE);
            // Regenerate stays visible here, while onBindViewHolder hides it for the playing row,
            // so after a rebind only stop shows.
            holder.regenerateButton.setVisibility(View.VISIBLE);
            holder.stopButton.setVisibility(View.VISIBLE);

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "播放音频失败", Toast.LENGTH_SHORT).show();
            dismissPopupWindow(); // 出错时隐藏 PopupWindow
        }
    }

    /**
     * Paths from all records are flattened in record order; each path maps to its record's text
     * and a title formed as title plus version in parentheses, e.g. title A with versions 2 and 3
     * gives A(2) for the first record's files and A(3) for the second's.
     */
    private void playAudioForAi(ViewHolder holder, int position, List<CTalkTemplatePo> cTalkTemplatePos) {

        if (cTalkTemplatePos == null || cTalkTemplatePos.isEmpty()) {
            Toast.makeText(context, "音频列表为空", Toast.LENGTH_SHORT).show();
            return;
        }

        // 获取文本
        Map<String, String> mapContent = new HashMap<>(); // 路径 --> 文本(小话术)
        Map<String, String> mapTitle = new HashMap<>(); // 路径 --> 大话术标题
        List<String> allVoicePath = new ArrayList<>(); // 存储每个话术的路径
        List<String> allTalkContent = new ArrayList<>(); // 每个话术的文本(大话术)
        List<String> allTalkTitle = new ArrayList<>(); // 每个话术的大话术标题

        for (int i = 0; i < cTalkTemplatePos.size(); i++) {

            CTalkTemplatePo ctp = cTalkTemplatePos.get(i);

            // 获取文本
            String talkContent = ctp.getTalkContent();
            String title = ctp.getTalkTitle() + "(" + ctp.getVersion() + ")";


            // A record with no path list adds nothing, not even its text or title, so
            // allTalkContent and allTalkTitle stay aligned with the records that have paths.
            List<List<String>> allVoicePathList = ctp.getAllVoicePathList();
            if (allVoicePathList == null) {
                continue;
            }

            for (List<String> voicePathList : allVoicePathList) {
                // Unlike the local path, these files are not checked for existence; a missing one
                // fails inside playSingleAudio.
                allVoicePath.addAll(voicePathList);
                for (String path : voicePathList) {
                    mapContent.put(path, talkContent);
                    mapTitle.put(path, title);
                }
            }

            allTalkContent.add(talkContent);
            allTalkTitle.add(title);
        }

        // Returns without a toast when no record has any path; otherwise at least one record was
        // added, so index 0 of the text and title lists exists.
        if (allVoicePath.isEmpty()) {
            return;
        }

        // 使用一个数组来保存当前播放的索引，便于在回调中修改
        final int[] currentAudioIndex = {0};

        // The popup starts with the first record's title and text; later records' titles and texts
        // appear as their first file begins.
        try {

            // 显示 PopupWindow

            showPopupWindowAi(holder.itemView, allTalkTitle.get(0), allTalkContent.get(0), allTalkContent);

            // 播放第一个音频
            playSingleAudio(holder, allVoicePath, currentAudioIndex, position);
            if (!mediaPlayer.isPlaying()) {
                throw new IllegalStateException();
            }

            // 监听音频播放完成
            mediaPlayer.setOnCompletionListener(mp -> {
                // 更新到下一个音频
                currentAudioIndex[0]++;
                if (currentAudioIndex[0] < allVoicePath.size()) {
                    // 还有下一个音频，继续播放
                    String nextVoicePth = allVoicePath.get(currentAudioIndex[0]);
                    String talkContent = mapContent.get(nextVoicePth);
                    String title = mapTitle.get(nextVoicePth);
                    updatePopupContentAi(holder.itemView, title, talkContent);
                    playSingleAudio(holder, allVoicePath, currentAudioIndex, position);
                } else {
                    // 所有音频播放完成，隐藏 PopupWindow
                    dismissPopupWindow();
                    resetUIAfterPlayback(holder, position); // 播放完成后重置 UI
                }
            });

            // 更新当前播放位置
            int previousPosition = currentlyPlayingPosition;
            currentlyPlayingPosition = position;

            // 如果有之前的播放，刷新 UI
            if (previousPosition != -1) {
                notifyItemChanged(previousPosition);
            }

            // 设置当前点击项的样式
            holder.itemView.setBackground(ContextCompat.getDrawable(context, R.drawable.yama_rounded_corners));
            holder.playButton.setVisibility(View.GONE);
            holder.regenerateButton.setVisibility(View.VISIBLE);
            holder.stopButton.setVisibility(View.VISIBLE);

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "播放音频失败", Toast.LENGTH_SHORT).show();
            dismissPopupWindow(); // 出错时隐藏 PopupWindow
        }
    }

    // 重置 UI
    private void resetUIAfterPlayback(ViewHolder holder, int position) {
        // Updates the views directly for immediate feedback, then clears the marker and rebinds so
        // the row's state also comes from onBindViewHolder.
        holder.itemView.setBackground(ContextCompat.getDrawable(context, R.drawable.white_rounded_corners));
        holder.playButton.setVisibility(View.VISIBLE);
        holder.regenerateButton.setVisibility(View.VISIBLE);
        holder.stopButton.setVisibility(View.GONE);
        currentlyPlayingPosition = -1; // 重置播放状态
        notifyItemChanged(position); // 刷新当前项的 UI
    }

    /**
     * reset must come first so the player accepts a new data source whatever state it was in;
     * prepare is synchronous, and a failure only shows a toast with the path, never rethrows.
     */
    private void playSingleAudio(ViewHolder holder, List<String> voicePath, int[] currentAudioIndex, int position) {

        try {
            String path = voicePath.get(currentAudioIndex[0]);
            mediaPlayer.reset();
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "播放音频失败: " + voicePath.get(currentAudioIndex[0]), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Single-file variant: on completion it returns the row to idle, and on failure it clears the
     * marker and rebinds the row that was marked.
     */
    private void playAudio(ViewHolder holder, String voicePath, int position) {
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(voicePath);
            mediaPlayer.prepare();
            mediaPlayer.start();

            // 音频播放完成后重置按钮状态
            mediaPlayer.setOnCompletionListener(mp -> {

                // 重置当前按钮状态
                holder.itemView.setBackground(ContextCompat.getDrawable(context, R.drawable.white_rounded_corners));
                holder.playButton.setVisibility(View.VISIBLE);
                holder.regenerateButton.setVisibility(View.VISIBLE);
                holder.stopButton.setVisibility(View.GONE);
                currentlyPlayingPosition = -1;
                notifyItemChanged(position); // 更新UI

            });

            // 更新当前播放按钮位置
            int previousPosition = currentlyPlayingPosition;
            currentlyPlayingPosition = position;

            if (previousPosition != -1) {
                // 刷新之前播放按钮的状态
                notifyItemChanged(previousPosition);
            }

            // 点亮当前播放按钮
            holder.itemView.setBackground(ContextCompat.getDrawable(context, R.drawable.yama_rounded_corners));
            holder.playButton.setVisibility(View.GONE);
            holder.regenerateButton.setVisibility(View.GONE);
            holder.stopButton.setVisibility(View.VISIBLE);

        } catch (Exception e) {
            e.printStackTrace();
            int previousPosition = currentlyPlayingPosition;
            currentlyPlayingPosition = -1;
            if (previousPosition != -1) {
                notifyItemChanged(previousPosition);
            }
            Toast.makeText(context, "播放音频失败", Toast.LENGTH_SHORT).show();
        }
    }

    // 停止音频
    private void stopAudio(ViewHolder holder, int position) {
        // Acts only while audio is actually playing; between files or after a failure the row is
        // left as is, but the popup is still dismissed. A stopped player is reset before its next
        // use.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            currentlyPlayingPosition = -1;
            holder.itemView.setBackground(ContextCompat.getDrawable(context, R.drawable.white_rounded_corners));
            holder.playButton.setVisibility(View.VISIBLE);
            holder.regenerateButton.setVisibility(View.VISIBLE);
            holder.stopButton.setVisibility(View.GONE);
        }

        dismissPopupWindow();
    }


    // 移除话术项，带动画
    private void removeItem(int position) {
        // Removes from the list passed into the constructor, so the caller sees the change too;
        // the range notify rebinds the following rows so their listeners capture their new
        // positions.
        itemList.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, itemList.size());
        // Example: five rows, remove index 4, size becomes 4, so row 3 is rebound and gains the 16
        // dp bottom margin. Removing the only row leaves position 0, which is skipped.
        if (position > 0 && position == itemList.size()) {
            notifyItemChanged(position - 1);
        }
    }

    // 按复选框状态更新随机标记
    private void toggleCheckbox(CheckBox checkBox, CTalkTemplate tempTalkTemplate) {
        // Reads the state after the click has already toggled it; the change is written only to
        // the in-memory template, not to the DAO.
        boolean isChecked = checkBox.isChecked();
        checkBox.setChecked(isChecked);
        if (isChecked) {
            tempTalkTemplate.setCanRandomMark(1);
        } else {
            tempTalkTemplate.setCanRandomMark(0);
        }
    }


    @Override
    public int getItemCount() {
        return itemList.size();
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // After release the player is set to null and the marker cleared, so a later reattach
        // starts with no row playing.
        super.onDetachedFromRecyclerView(recyclerView);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        currentlyPlayingPosition = -1;
    }

    /**
     * Looks up the six row views once per holder so binding only sets their state.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;
        public ImageButton playButton;
        public ImageButton stopButton;
        public Button regenerateButton;
        public Button removeButton;
        public CheckBox checkBox;

        public ViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.text_view);
            playButton = itemView.findViewById(R.id.live_huashu_audition);
            stopButton = itemView.findViewById(R.id.live_huashu_audition_stop);
            regenerateButton = itemView.findViewById(R.id.live_huashu_regenerate);
            removeButton = itemView.findViewById(R.id.live_huashu_remove);
            checkBox = itemView.findViewById(R.id.random_checkbox);
        }
    }
}
