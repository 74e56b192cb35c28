/*
 * Edits and runs one live room's screen: a camera preview with selectable backdrops sits under
 * draggable foreground images, and buttons control layer order, camera and backdrop. onCreate
 * reads the room id from the intent and loads saved images and the camera meta for that id from
 * two local databases. It also starts an async fetch of the room from the API into the room field,
 * and binds MusicService. Save runs SaveImagesTask, which rewrites both tables for the room. Start
 * saves the layout too, then resumes music or calls startLive and builds a voice playlist for
 * MusicService; stop undoes these steps. Start needs the room fetch to have finished, because the
 * live calls read room.getId().
 */
package com.sydavo.live.smallai.ui.lvmu;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.core.ImageCapture;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.sydavo.live.smallai.R;
import com.sydavo.live.smallai.api.web.XiaoZhiApiDemo;
import com.sydavo.live.smallai.api.web.meta.AppConfigInfoVo;
import com.sydavo.live.smallai.api.web.meta.CLiveRoom;
import com.sydavo.live.smallai.api.web.meta.CTalkTemplate;
import com.sydavo.live.smallai.digital.db.DatabaseHelper;
import com.sydavo.live.smallai.digital.db.OpenGlMetaDbHelper;
import com.sydavo.live.smallai.digital.view.DraggableImage;
import com.sydavo.live.smallai.digital.view.DraggableImageViewV2;
import com.sydavo.live.smallai.ocr.ScreenCaptureService;
import com.sydavo.live.smallai.service.MusicService;
import com.sydavo.live.smallai.service.UpdateService;
import com.sydavo.live.smallai.ui.lvmu.view.Camera2SurfaceView;
import com.sydavo.live.smallai.ui.lvmu.view.OpenGlMeta;
import com.sydavo.live.smallai.ui.lvmu.view.PointView;
import com.sydavo.live.smallai.ui.runlive.AuthorizationActivity;
import com.sydavo.live.smallai.ui.runlive.FloatingWindowService;
import com.sydavo.live.smallai.utils.FilePathBuildRecordUtils;
import com.sydavo.live.smallai.utils.FilePathBuildUtils;
import com.sydavo.live.smallai.utils.SharedPreferencesManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Two fields are filled by callbacks rather than in onCreate. room is set when fetchLiveData
 * returns, and musicService is set when the bind connects, so either may still be null right after
 * the screen opens.
 */
public class RoomBuildActivity extends AppCompatActivity {

    private static final String TAG = "RoomBuildActivity";
    private MediaProjectionManager projectionManager;


    /**
     * Request code for the background image picker.
     */
    private static final int PICK_BACKGROUND_IMAGE_REQUEST = 10;
    /**
     * allPermissionsGranted checks this list.
     */
    private static final String[] REQUIRED_PERMISSIONS = new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private DatabaseHelper databaseHelper;
    private OpenGlMetaDbHelper openGlMetaDbHelper;
    private DraggableImageViewV2 draggableImageView;
    /**
     * Request code for the foreground picker. It differs from PICK_BACKGROUND_IMAGE_REQUEST (10),
     * so onActivityResult can tell the two pickers apart.
     */
    private static final int PICK_FOREGROUND_IMAGE_REQUEST_2 = 3;

    /**
     * Shared preference store for room_play_type, the livemethod mode, the saved room id and the
     * OCR interval and heartbeat values.
     */
    SharedPreferencesManager instance = null;
    /**
     * Taken from the "id" intent extra, and -1 when the extra is absent. It keys the draggable
     * image rows, the OpenGlMeta row and the PNG files, and it goes to UpdateService as "roomId".
     */
    private long roomId;

    private View top_buttons;
    private View left_buttons;
    private Button startButton;
    private Button stopButton;
    private Intent updateServiceIntent;
    private View right_buttons;
    private PointView pointView;
    /**
     * Null until fetchLiveData's onNext runs. startMediaProjection and stopLive call room.getId(),
     * so they need the fetch to have finished.
     */
    private CLiveRoom room;
    private MusicService musicService;
    /**
     * Set true in onServiceConnected and false in onServiceDisconnected. The music helpers check
     * it together with a non-null musicService.
     */
    private boolean isMusicServiceBound = false;

    /**
     * Rebuilt from scratch on each startMusicService call and sent to MusicService as the
     * SONG_LIST extra.
     */
    private List<CTalkTemplate> songList;
    /**
     * True from a start-button startProjection call until the stop button or a failed startLive
     * clears it. It keeps repeated presses from starting twice.
     */
    private boolean isStartCatch = false;

    private ImageCapture imageCapture;
    private Camera2SurfaceView cameraView;
    private TextView bringCameraToFront;
    private TextView bringDraggableToFront;

    private View bring_draggable_to_front_bg;
    private ProgressDialog progressDialog;

    /**
     * Meta saved for this room, loaded once in onCreate and null when none exists. When it is
     * null, SaveImagesTask inserts a row; otherwise it updates the existing one. onCreate also
     * uses its getLvmu value to restore the backdrop button.
     */
    private OpenGlMeta oldOpenGlMeta;
    private String name;

    private View lvmuBtn;
    private View hongmuBtn;
    private View lanmuBtn;
    private View shijingBtn;
    /**
     * Request code used when startProjection asks for the media projection and audio capture
     * permissions.
     */
    private static  final int REQUEST_CODE = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_build_v2);

        // 内容延伸到状态栏下方，透明状态栏
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        );
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // This second call replaces the earlier flags instead of adding to them. The final flags
        // are LAYOUT_FULLSCREEN and LIGHT_STATUS_BAR, and LAYOUT_STABLE is no longer set.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        // 初始化数据库助手
        databaseHelper = new DatabaseHelper(this);
        openGlMetaDbHelper = new OpenGlMetaDbHelper(this);

        // 初始化视图
        draggableImageView = findViewById(R.id.draggableImageView);

        // 选择前景图片按钮
        Button selectForegroundBtn = findViewById(R.id.selectForegroundBtn2);
        selectForegroundBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFilePicker(PICK_FOREGROUND_IMAGE_REQUEST_2);
            }
        });

        top_buttons = findViewById(R.id.top_buttons);
        left_buttons = findViewById(R.id.left_buttons);
        right_buttons = findViewById(R.id.right_buttons);
        instance = SharedPreferencesManager.getInstance(this);
        // Written as 1 every time this screen is created.
        instance.putInt("room_play_type",1);
        startButton = findViewById(R.id.btn_start);
        stopButton = findViewById(R.id.btn_stop);

        View progress_bar = findViewById(R.id.progress_bar);
        // The six views registered here are the same ones the start button hides.
        draggableImageView.addButton(progress_bar);
        draggableImageView.addButton(startButton);
        draggableImageView.addButton(stopButton);
        draggableImageView.addButton(top_buttons);
        draggableImageView.addButton(left_buttons);
        draggableImageView.addButton(right_buttons);


        // 获取intent传递的数据
        Intent intent = getIntent();
        name = intent.getStringExtra("name");
        roomId = intent.getLongExtra("id", -1);

        // 从数据库加载DraggableImage对象并显示
        List<DraggableImage> draggableImages = databaseHelper.getDraggableImages(roomId);
        // A room with no saved rows, or a null result, simply shows no foreground images.
        if (draggableImages != null && draggableImages.size() > 0) {
            for (DraggableImage draggableImage : draggableImages) {
                draggableImageView.addImageBitmap(draggableImage);
            }
        }

        oldOpenGlMeta=  openGlMetaDbHelper.getOpenGlMeta(roomId);

        // Asynchronous, so room is still null when onCreate returns.
        fetchLiveData(roomId);
        updateServiceIntent = new Intent(this, UpdateService.class);
        // The roomId extra goes with this intent. In this class the intent is only used by the
        // stop button to stop UpdateService.
        updateServiceIntent.putExtra("roomId", roomId);

        // 保存按钮点击事件
        Button btnSave = findViewById(R.id.btn_save);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("装修页面保存中...");
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // With cancel off, only code closes the dialog: onPostExecute, onCancelled, onDestroy, or
        // the startMediaProjection callbacks.
        progressDialog.setCancelable(false); // 设置为不可取消

        btnSave.setOnClickListener(v -> {
            // Each press starts a new task, so quick repeated presses can run several saves one
            // after another on AsyncTask's serial executor.
            new SaveImagesTask().execute();
        });


        // The layout is saved first on every press, and the draggable layer and control bars are
        // brought forward. The button's background then flashes for 350 ms. Missing overlay
        // permission ends the handler early and leaves the controls visible. In the other cases,
        // the controls and progress bar are hidden.
        startButton.setOnClickListener(v -> {
            onImage();
            new SaveImagesTask().execute();
            draggableImageView.bringToFront();
            top_buttons.bringToFront();
            left_buttons.bringToFront();
            right_buttons.bringToFront();

            startButton.setBackground(ContextCompat.getDrawable(RoomBuildActivity.this, R.color.antiquewhite));


            // Without overlay permission, AuthorizationActivity opens and nothing else starts. The
            // user has to press start again after granting it.
            if (!Settings.canDrawOverlays(this)) {
                startActivity(new Intent(RoomBuildActivity.this, AuthorizationActivity.class));
                new Handler().postDelayed(() -> {
                    startButton.setBackground(ContextCompat.getDrawable(RoomBuildActivity.this, R.color.transparent));
                }, 350);
                return;
            }


            // Music already playing means the live session is running, so the only step is hiding
            // the controls.
            if (musicService != null && musicService.isPlayMusic()){
                new Handler().postDelayed(() -> {
                    startButton.setBackground(ContextCompat.getDrawable(RoomBuildActivity.this, R.color.transparent));
                }, 350);
                startButton.setVisibility(View.GONE);
                stopButton.setVisibility(View.GONE);
                top_buttons.setVisibility(View.GONE);
                left_buttons.setVisibility(View.GONE);
                right_buttons.setVisibility(View.GONE);
                progress_bar.setVisibility(View.GONE);

                return;
            }else if (musicService != null && musicService.canResumeMusic()){
                resumeMusic();

                startButton.setVisibility(View.GONE);
                stopButton.setVisibility(View.GONE);
                top_buttons.setVisibility(View.GONE);
                progress_bar.setVisibility(View.GONE);
                left_buttons.setVisibility(View.GONE);
                right_buttons.setVisibility(View.GONE);
            } else{
                // The livemethod value picks a branch, but both branches run the same
                // startProjection-once step.
                if (instance.getInt(getString(com.sydavo.live.smallai.R.string.livemethod)) == 1) {
                    if (!isStartCatch) {
                        //当前未投屏/主播，开始投屏/主播
                        startProjection();
                        // Blocks a second startProjection until the stop button or a failed
                        // start resets this flag.
                        isStartCatch = true;
                    }
                } else {
                    if (!isStartCatch) {
                        //当前未投屏/主播，开始投屏/主播
                        startProjection();
                        isStartCatch = true;
                    }
                }
            }

            // Reached by the resume branch and the startProjection branch. The playing branch
            // returned early.
            new Handler().postDelayed(() -> {
                startButton.setBackground(ContextCompat.getDrawable(RoomBuildActivity.this, R.color.transparent));
            }, 350);
            startButton.setVisibility(View.GONE);
            stopButton.setVisibility(View.GONE);
            top_buttons.setVisibility(View.GONE);
            left_buttons.setVisibility(View.GONE);
            right_buttons.setVisibility(View.GONE);
            progress_bar.setVisibility(View.GONE);

        });


        // Reverses start. It clears the saved room id and stops screen capture unless livemethod
        // is 2. It also clears the start guard, stops music and UpdateService, reports stopLive to
        // the API and stops the floating window service.
        stopButton.setOnClickListener(v -> {
            instance.removeRoomId();
            stopProjection();
            isStartCatch = false;
            stopMusic();
            stopService(updateServiceIntent);
            stopLive();
            stopService(new Intent(RoomBuildActivity.this, FloatingWindowService.class));
        });


        Intent music_intent = new Intent(RoomBuildActivity.this, MusicService.class);
        // Binding delivers musicService through serviceConnection. The startService call that
        // follows keeps the service running apart from this binding.
        bindService(music_intent, serviceConnection, Context.BIND_AUTO_CREATE);
        startService(music_intent);

        //fetch config
        fetchConfigInfo();


        // 初始化相机预览视图
        cameraView = findViewById(R.id.camera_view);
        // oldOpenGlMeta is passed as it is, so it may be null when the room has no saved meta.
        cameraView.init(oldOpenGlMeta);


        pointView = findViewById(R.id.point_view);
        // Starts polling for the camera rectangle, since the view may not have its size yet at
        // this point.
        isRect();
        TextView textView = findViewById(R.id.text_view);
        SeekBar seekBar = findViewById(R.id.seek_bar);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Example: progress 0 sends 5 to setSmooth, and progress 20 sends 25.
                int v = progress + 5; // 进度偏移5
                textView.setText( "" + v);
                cameraView.setSmooth(v);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // 用户开始拖动滑块
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // 用户停止拖动滑块
            }
        });

        lvmuBtn = findViewById(R.id.lvmuGoneBtn);
        hongmuBtn = findViewById(R.id.hongmuBtn);
        lanmuBtn = findViewById(R.id.lanmuBtn);
        shijingBtn = findViewById(R.id.shijingBtn);

        TextView lvmuText = findViewById(R.id.lvmuGonetxt);
        TextView hongmuText = findViewById(R.id.hongmutxt);
        TextView lanmuText = findViewById(R.id.lanmutxt);
        TextView shijingText = findViewById(R.id.shijingtxt);
        Button selectBoregroundBtn = findViewById(R.id.selectBoregroundBtn);
        selectBoregroundBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onImage();
                top_buttons.bringToFront();
                left_buttons.bringToFront();
                right_buttons.bringToFront();
                openFilePicker(PICK_BACKGROUND_IMAGE_REQUEST);
            }
        });
        // Each backdrop handler passes its own button and label first as the selected ones, and
        // the other three as unselected.
        lvmuBtn.setOnClickListener(v -> {

            cameraView.switchColor(1);
            selectBackdrop(lvmuBtn, hongmuBtn,lanmuBtn, shijingBtn);
            selectBackdropForText(lvmuText,hongmuText,lanmuText,shijingText);
        });
        hongmuBtn.setOnClickListener(v -> {
            cameraView.switchColor(2);
            selectBackdrop(hongmuBtn, lvmuBtn,lanmuBtn, shijingBtn);
            selectBackdropForText(hongmuText,lvmuText,lanmuText,shijingText);
        });
        lanmuBtn.setOnClickListener(v -> {
            cameraView.switchColor(3);
            selectBackdrop(lanmuBtn, lvmuBtn,hongmuBtn, shijingBtn);
            selectBackdropForText(lanmuText,lvmuText,hongmuText,shijingText);
        });
        shijingBtn.setOnClickListener(v -> {
            cameraView.switchImage();
            selectBackdrop(shijingBtn, lvmuBtn,hongmuBtn,lanmuBtn);
            selectBackdropForText(shijingText,lvmuText,hongmuText,lanmuText);
        });

        // Restores the saved backdrop by running the same click handler the user would. Value 1
        // picks lvmuBtn, 2 picks hongmuBtn and 3 picks lanmuBtn. Any other value, for example 0,
        // falls to shijingBtn. When no meta was saved, no button is selected.
        if (oldOpenGlMeta != null) {
            int lvmu = oldOpenGlMeta.getLvmu();
            if (lvmu == 1) {
                lvmuBtn.callOnClick();
            }else if (lvmu ==3){
                lanmuBtn.callOnClick();
            } else if (lvmu == 2) {
                hongmuBtn.callOnClick();
            }else {
                shijingBtn.callOnClick();
            }
        }
        bringCameraToFront = findViewById(R.id.bring_camera_to_front);
        bringDraggableToFront = findViewById(R.id.bring_draggable_to_front);
        bring_draggable_to_front_bg = findViewById(R.id.bring_draggable_to_front_bg);
        View bring_camera_to_front_bg = findViewById(R.id.bring_camera_to_front_bg);

        // Puts the camera layer above the draggable images. The control bars are then raised again
        // so they stay clickable on top.
        bring_camera_to_front_bg.setOnClickListener(v -> {
            onImage();
            selectLayer(bringCameraToFront,bringDraggableToFront);
            bring_draggable_to_front_bg.setBackground(ContextCompat.getDrawable(RoomBuildActivity.this, R.color.transparent));

            bring_camera_to_front_bg.setBackground(ContextCompat.getDrawable(this, R.drawable.rounded_blue));
            cameraView.bringToFront();
            top_buttons.bringToFront();
            left_buttons.bringToFront();
            right_buttons.bringToFront();
            cameraView.invalidate();
            cameraView.requestLayout();
        });
        // Mirror of the handler above. It raises the draggable image layer and marks its label as
        // selected. onActivityResult also runs this handler after each picker result.
        bring_draggable_to_front_bg.setOnClickListener(v -> {
            onImage();
            bring_camera_to_front_bg.setBackground(ContextCompat.getDrawable(RoomBuildActivity.this, R.color.transparent));
            bring_draggable_to_front_bg.setBackground(ContextCompat.getDrawable(this, R.drawable.rounded_blue));
            selectLayer(bringDraggableToFront,bringCameraToFront);
            draggableImageView.bringToFront();
            top_buttons.bringToFront();
            left_buttons.bringToFront();
            right_buttons.bringToFront();
            draggableImageView.invalidate();
            draggableImageView.requestLayout();
        });

        Button jingtou = findViewById(R.id.jingtou);
        // Switches the preview to the other camera.
        jingtou.setOnClickListener(v -> {
            onImage();
            cameraView.flipCamera();
        });

        // Done last so the control bars sit above every view that was added or raised earlier in
        // onCreate.
        top_buttons.bringToFront();
        left_buttons.bringToFront();
        right_buttons.bringToFront();

    }
    /**
     * Checks every 100 ms until the camera view reports a rectangle with positive width and
     * height, then passes it to pointView. While the size stays zero, it keeps re-posting itself.
     */
    private void isRect(){
        pointView.postDelayed(new Runnable() {
            @Override
            public void run() {
                Rect rect = cameraView.getRect();
                if (rect.width() > 0 && rect.height() > 0) {
                    pointView.setRect(rect);
                } else {
                    isRect();
                }
            }
        }, 100);

    }

    /**
     * Opens the system picker for any image type. The result arrives in onActivityResult with the
     * given request code, which decides where the image goes.
     */
    private void openFilePicker(int requestCode) {
        Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
        galleryIntent.setType("image/*");
        startActivityForResult(galleryIntent, requestCode);
    }

    public void onImage(){

    }

    /**
     * Returns the absolute path of the shared public Downloads folder.
     */
    public String getDownloadsDirectory() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
    }

    /**
     * Marks layerText as the selected layer in blue. The other label gets white text on a
     * transparent background.
     */
    private void selectLayer(TextView layerText,TextView bg) {
        layerText.setTextColor(Color.BLUE);
        bg.setBackgroundColor(Color.TRANSPARENT);
        bg.setTextColor(Color.WHITE);
    }

    /**
     * Gives the selected backdrop button the rounded blue background and clears the background of
     * every other button passed in.
     */
    private void selectBackdrop(View selectedBtn,View... notSelectedBtn){
        selectedBtn.setBackground(ContextCompat.getDrawable(this, R.drawable.rounded_blue));
        for (View view : notSelectedBtn) {
            view.setBackgroundColor(Color.TRANSPARENT);
        }
    }
    /**
     * Text counterpart of selectBackdrop: the selected label turns blue and the others turn white.
     */
    private void selectBackdropForText(TextView selectedTextView,TextView... notSelectedTextView){
        selectedTextView.setTextColor(ContextCompat.getColor(this, R.color.blue));
        for (TextView textView : notSelectedTextView) {
            textView.setTextColor(ContextCompat.getColor(this, R.color.white));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK && data != null) {
            Uri selectedImageUri = data.getData();
            Log.d(TAG, "onActivityResult: selectedImageUri=" + selectedImageUri); // Log to check if selectedImageUri is not null

            if (selectedImageUri != null) {
                Glide.with(RoomBuildActivity.this)
                        .asBitmap()
                        .load(selectedImageUri)
                        .into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                Log.d(TAG, "onActivityResult: Successfully loaded Bitmap"); // Log to check if Glide successfully loads the image
                                // The request code decides where the picked image goes.
                                // PICK_FOREGROUND_IMAGE_REQUEST_2 (3) adds a new draggable image,
                                // and PICK_BACKGROUND_IMAGE_REQUEST (10), the code the background
                                // picker uses, replaces the camera view bitmap. Any other code
                                // loads the bitmap and drops it.
                                if (requestCode == PICK_FOREGROUND_IMAGE_REQUEST_2) {
                                    draggableImageView.addImageBitmap(resource, selectedImageUri.toString());
                                }else if (requestCode == PICK_BACKGROUND_IMAGE_REQUEST) {
                                    cameraView.changeBitmap(resource,selectedImageUri.toString());
                                }
                            }

                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {
                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                Log.e(TAG, "Glide failed to load image: " + selectedImageUri);
                            }
                        });
            } else {
                Log.e(TAG, "onActivityResult: selectedImageUri is null");
            }
        } else {
            Log.e(TAG, "onActivityResult: resultCode=" + resultCode + ", data=" + data);
        }

        // Runs on every result, including a cancelled pick, and switches the layer selection to
        // the draggable images.
        bring_draggable_to_front_bg.callOnClick();

    }



    /**
     * Reads the MediaStore DATA column for the Uri. It returns null when the query gives no cursor
     * or no rows. The try-with-resources block closes the cursor on both paths.
     */
    private String getImagePathFromUri(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        try (Cursor cursor = getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                return cursor.getString(columnIndex);
            }
        }
        return null;
    }


    /**
     * Shows the blocking dialog on the UI thread, writes images and meta to the databases off the
     * UI thread, then closes the dialog on the UI thread.
     */
    private class SaveImagesTask extends AsyncTask<Void, Void, Void> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        /**
         * All rows for roomId are deleted before re-saving, so the table mirrors exactly what the
         * view holds now. When getImageBitmaps returns null, the delete still happens and nothing
         * is written back.
         */
        @Override
        protected Void doInBackground(Void... voids) {
            List<DraggableImage> draggableImages = draggableImageView.getImageBitmaps();

            // 删除数据库中该id的所有记录
            databaseHelper.deleteDraggableImages(roomId);

            if (draggableImages != null) {
                // PNG files for the draggable images are written only when the view returned a
                // list, and before the rows are saved.
                draggableImageView.saveBitmapsToPngFilesWithTransform(roomId);

                for (DraggableImage draggableImage : draggableImages) {
                    databaseHelper.saveDraggableImage(roomId, draggableImage);
                }
            }
            OpenGlMeta openGlMeta = cameraView.getGlMeta();
            // The camera view's bitmap is written to a PNG, and the path it returns becomes the
            // meta's image path.
            openGlMeta.setImagePath(cameraView.saveBitmapsToPngFilesWithTransform(roomId));
            openGlMeta.setDragViewId(roomId);
            // Inserts when no meta was loaded for this room in onCreate, otherwise updates the row
            // keyed by roomId. The image path and dragViewId are set first, so both paths store
            // them.
            if (oldOpenGlMeta == null) {
                openGlMetaDbHelper.upsertOpenGlMeta(openGlMeta);
            }else {
                openGlMetaDbHelper.updateByDragViewId(roomId,openGlMeta);
            }



            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // onDestroy clears the dialog when the screen closes while the save still runs.
            if (progressDialog != null) progressDialog.dismiss();
            // Fires the draggable view's click handling once the save has finished.
            draggableImageView.callOnClick();

        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Closes the spinner when the task is cancelled instead of finishing.
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }

    }

    /**
     * Returns false at the first permission in REQUIRED_PERMISSIONS that is not granted, and true
     * only when every one is granted.
     */
    private boolean allPermissionsGranted() {
        for (String permission : REQUIRED_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Reports the stop on an io thread. The result and any error are ignored, so the screen does
     * not wait for the API.
     */
    private void stopLive() {
        Observable.fromCallable(
                        () -> XiaoZhiApiDemo.getInstance(getApplicationContext()).stopLive(room.getId()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean aBoolean) {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * On API 33 and up, it checks the media projection foreground service permission and the audio
     * output capture permission. If either is missing, it requests both with REQUEST_CODE. Every
     * branch then goes on to startMediaProjection.
     */
    private void startProjection() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            int mediaProjectionPermission = ContextCompat.checkSelfPermission(RoomBuildActivity.this, Manifest.permission.FOREGROUND_SERVICE_MEDIA_PROJECTION);
            int audioOutputPermission = ContextCompat.checkSelfPermission(RoomBuildActivity.this, Manifest.permission.CAPTURE_AUDIO_OUTPUT);

            if (mediaProjectionPermission == PackageManager.PERMISSION_GRANTED && audioOutputPermission == PackageManager.PERMISSION_GRANTED) {
                startMediaProjection();
            } else {
                ActivityCompat.requestPermissions(RoomBuildActivity.this, new String[]{Manifest.permission.FOREGROUND_SERVICE_MEDIA_PROJECTION, Manifest.permission.CAPTURE_AUDIO_OUTPUT}, REQUEST_CODE);
                startMediaProjection();
            }
        } else {
            startMediaProjection();
        }
    }

    /**
     * Saves the room id to preferences and calls startLive, both on an io thread. When that
     * succeeds, the music playlist is built on the main thread.
     */
    private void startMediaProjection() {
        Observable.fromCallable(() -> {
                    instance.saveRoomId(room.getId());
                    return XiaoZhiApiDemo.getInstance(getApplicationContext()).startLive(room.getId());
                }
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<Long>() {
                    @Override
                    public void onNext(Long liveId) {
                        // This is the step that makes startMusicService run after a start press.
                        startMusicService(room);
                        if (progressDialog != null) progressDialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (progressDialog != null) progressDialog.dismiss();
                        // Nothing started, so the next press may start again.
                        isStartCatch = false;
                        Toast.makeText(RoomBuildActivity.this, "开始直播失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                        if (progressDialog != null) progressDialog.dismiss();
                    }
                });
    }

    /**
     * Field initialisation registers the launcher before the activity starts, as
     * registerForActivityResult requires. A grant leads straight to startMusicService with the
     * current room.
     */
    private final ActivityResultLauncher<String> requestPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
                if (isGranted) {
                    startMusicService(room);
                } else {
                    Toast.makeText(this, "需要存储权限来播放歌曲", Toast.LENGTH_SHORT).show();
                }
            });

    /**
     * Asks for at most one permission per call. READ_EXTERNAL_STORAGE goes first, then
     * FOREGROUND_SERVICE on API 29 and up. Music starts here only when the needed permissions are
     * already granted; otherwise the launcher callback starts it after a grant.
     */
    private void checkAndRequestPermissions(CLiveRoom room) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissionLauncher.launch(Manifest.permission.READ_EXTERNAL_STORAGE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.FOREGROUND_SERVICE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissionLauncher.launch(Manifest.permission.FOREGROUND_SERVICE);
            } else {
                startMusicService(room);
            }
        } else {
            startMusicService(room);
        }
    }

    /**
     * Casts the binder to MusicService.LocalBinder to get the service instance the start button
     * and music helpers use.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            MusicService.LocalBinder localBinder = (MusicService.LocalBinder) service;
            musicService = localBinder.getService();
            isMusicServiceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            isMusicServiceBound = false;
        }
    };

    /**
     * Does nothing when the service is not bound yet or its instance is missing.
     */
    private void stopMusic() {
        if(isMusicServiceBound && musicService != null) {
            musicService.stopMusic();

        }
    }

    /**
     * Same bound-and-non-null guard as stopMusic.
     */
    private void pauseMusic() {
        if (isMusicServiceBound && musicService != null) {
            musicService.pauseMusic();
        }
    }

    /**
     * Same guard as stopMusic.
     */
    private void resumeMusic() {
        if (isMusicServiceBound && musicService != null) {
            musicService.resumeMusic();
        }
    }

    /**
     * Builds the playlist from local voice files. For each talk template, the single-list map from
     * FilePathBuildRecordUtils is used when it has paths; otherwise it uses the first list of the
     * nested map from FilePathBuildUtils. A template is added only when every checked path exists
     * on disk. Example: 3 paths with 2 files present means that template is skipped. A non-empty
     * list is sent to MusicService as a START foreground-service intent.
     */
    private void startMusicService(CLiveRoom room) {
        if (room == null) {
            return;
        }
        File externalFilesDir = getExternalFilesDir(null);
        Map<Long, List<List<String>>> haoShuById = FilePathBuildUtils.buildHuaShuById(externalFilesDir.getAbsolutePath(),room);
        Map<Long, List<String>> haoShuByIdOne = FilePathBuildRecordUtils.buildHuaShuByIdOne(externalFilesDir.getAbsolutePath(),room);
        List<CTalkTemplate> talkTemplateList = room.getTalkTemplateList();
        if (talkTemplateList ==null||talkTemplateList.isEmpty()){
            Toast.makeText(this, "该直播间下没有找到话术播放数据", Toast.LENGTH_LONG).show();
        }
        else {
            songList = new ArrayList<>();
            for (int i = 0; i < talkTemplateList.size(); i++) {
                CTalkTemplate cTalkTemplate = talkTemplateList.get(i);
                // Record-built paths take priority. A non-empty entry here means the nested map is
                // not looked at for this template.
                if (haoShuByIdOne.get(cTalkTemplate.getId())!=null&& haoShuByIdOne.get(cTalkTemplate.getId()).size()>0) {
                    List<String> strings = haoShuByIdOne.get(cTalkTemplate.getId());

                    List<File> list2 = new ArrayList<>();
                    for (int j=0;j<strings.size();j++){
                        File file = new File(strings.get(j));
                        if (file.exists()){
                            list2.add(file);
                        }
                    }
                    // Every file must exist. The paths are then wrapped as a one-element list of
                    // lists to match setAllVoicePathList.
                    if (list2.size() == strings.size()){
                        List<List<String>> lists = new ArrayList<List<String>>();
                        lists.add(strings);
                        cTalkTemplate.setAllVoicePathList(lists);
                        cTalkTemplate.setTalkTitle(cTalkTemplate.getTalkTitle());
                        songList.add(cTalkTemplate);
                    }

                }else {
                    List<List<String>> all = haoShuById.get(cTalkTemplate.getId());
                    if (all != null&& !all.isEmpty()) {
                        List<String> strings = all.get(0);
                        List<File> list1 = new ArrayList<>();
                        for (int j=0;j<strings.size();j++){
                            File file = new File(strings.get(j));
                            if (file.exists()){
                                list1.add(file);
                            }
                        }
                        // Only the first list is checked for files, but on success every list in
                        // all is stored on the template.
                        if (list1.size() == strings.size()){
                            cTalkTemplate.setAllVoicePathList(all);
                            cTalkTemplate.setTalkTitle(cTalkTemplate.getTalkTitle());
                            songList.add(cTalkTemplate);
                        }

                    }
                }
            }
            if (songList != null&& songList.size()>0) {
                Intent musicServiceIntent = new Intent(this, MusicService.class);
                musicServiceIntent.setAction("START");
                // The list is an ArrayList of templates, so it can travel as a Serializable extra.
                musicServiceIntent.putExtra("SONG_LIST", (Serializable) songList);
                ContextCompat.startForegroundService(this, musicServiceIntent);
                Toast.makeText(this, "开始播放", Toast.LENGTH_SHORT).show();

            }else {
                Toast.makeText(this, "该直播间下没有找到话术播放数据", Toast.LENGTH_LONG).show();
            }

        }

    }


    /**
     * Loads the room with type filters 1, 2 and 3 on an io thread and stores it on the main
     * thread. A failure shows a toast and leaves room as it was.
     */
    private void fetchLiveData(Long roomId) {
        List<Integer> types = new ArrayList<>();
        types.add(1);
        types.add(2);
        types.add(3);
        Observable.fromCallable(() -> XiaoZhiApiDemo.getInstance(getApplicationContext()).queryOneLiveRoom(roomId,types))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<CLiveRoom>() {
                    @Override
                    public void onNext(CLiveRoom room) {
                        RoomBuildActivity.this.room = room;
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(getApplicationContext(), "查询直播信息失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Sends ScreenCaptureService's stop intent for every livemethod value except 2.
     */
    private void stopProjection() {
        if (instance.getInt(getString(com.sydavo.live.smallai.R.string.livemethod)) != 2){ //判断是否为投屏
            startService(ScreenCaptureService.getStopIntent(this));
        }
    }

    /**
     * Copies two OCR settings from the remote config into preferences under the same
     * string-resource keys. A value is stored only when it parses as a positive long. For example
     * "3000" is saved, while "0", "-5" or "abc" leave the old value in place. Request errors are
     * ignored.
     */
    private void fetchConfigInfo(){
        Observable.fromCallable(
                        () -> XiaoZhiApiDemo.getInstance(getApplicationContext()).queryConfigInfo())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<List<AppConfigInfoVo>>() {
                    @Override
                    public void onNext(List<AppConfigInfoVo> appConfigInfoVos) {
                        if (appConfigInfoVos != null && appConfigInfoVos.size()> 0 ){
                           for (AppConfigInfoVo info : appConfigInfoVos){
                               if (info.getKey().equals(getString(com.sydavo.live.smallai.R.string.ocr_interval))){
                                   try {
                                       long l = Long.parseLong(info.getValue());
                                       if (l > 0){
                                           instance.putLong( getString(com.sydavo.live.smallai.R.string.ocr_interval), l);
                                       }
                                   }catch (NumberFormatException e){
                                   }

                               }
                               if (info.getKey().equals(getString(com.sydavo.live.smallai.R.string.ocr_heart_beat))){
                                   try {
                                       long l = Long.parseLong(info.getValue());
                                       if (l > 0){
                                           instance.putLong(getString(com.sydavo.live.smallai.R.string.ocr_heart_beat), l);
                                       }
                                   }catch (NumberFormatException e){

                                   }

                               }
                           }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Sends the string to the logdata API on an io thread and ignores the result and any error.
     */
    private void logData(String data){
        Observable.fromCallable(
                        () -> XiaoZhiApiDemo.getInstance(getApplicationContext()).logdata(data))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean aBoolean) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    }
