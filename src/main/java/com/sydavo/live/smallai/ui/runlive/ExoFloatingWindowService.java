/*
 * Shows a draggable overlay window whose tap opens a room screen, and lets broadcast events pause
 * and resume music in a bound MusicExoService. onCreate checks the overlay permission, binds the
 * music service and registers the broadcast and media-button receivers. It then inflates and
 * attaches the overlay, installs the touch handling and enters the foreground. onStartCommand
 * supplies the id, name, type and remote flag used later. The static MediaBroadcastReceiver
 * reaches the music service, the looping MediaPlayer and the pause state through static fields,
 * and toggles playback only when support_remote is 1. onDestroy undoes each setup step that
 * actually ran.
 */
package com.sydavo.live.smallai.ui.runlive;

import android.animation.ValueAnimator;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.sydavo.live.smallai.R;
import com.sydavo.live.smallai.api.web.meta.AiRtTalkTemplateVo;
import com.sydavo.live.smallai.api.web.meta.CTalkTemplate;
import com.sydavo.live.smallai.digital.human.RoomBuild;
import com.sydavo.live.smallai.service.MusicExoService;
import com.sydavo.live.smallai.utils.SharedPreferencesManager;

import io.reactivex.disposables.Disposable;

import java.util.List;

public class ExoFloatingWindowService extends Service {
    public static final String TAG = "FloatingWindowService";
    private static final long LONG_PRESS_DURATION = 700;
    /**
     * Static so the static nested MediaBroadcastReceiver can reach it; it is set in
     * onServiceConnected and cleared in onDestroy.
     */
    private static MusicExoService musicExoService;
    private static boolean ismusicExoServiceBound;
    private static int maxVolume;
    /**
     * Only the value 1 lets MediaBroadcastReceiver act. onStartCommand sets it from the
     * "remote_type" extra, and onDestroy resets it to 0.
     */
    private static int support_remote = 0;
    /**
     * Time in milliseconds of the last broadcast handled while remote control was active, used to
     * debounce toggles.
     */
    private static long lastTime = 0;
    /**
     * false means music is playing through the service; each toggleMusicPlayback call flips it.
     */
    private static boolean isPause = false;
    /**
     * Looping player built from R.raw.silence; toggleMusicPlayback starts it while the music is
     * paused and pauses it again on resume.
     */
    private static MediaPlayer mediaPlayer;
    private static AudioManager audioManager;
    private WindowManager windowManager;
    private boolean isViewAttached = false;
    /**
     * Created while the service is constructed on the main thread, so the long-press runnable runs
     * on the same thread as the touch events.
     */
    private Handler longPressHandler = new Handler();
    private Vibrator vibrator;
    private long id;
    private String name;
    /**
     * Read from preferences in onCreate to pick the layout, then overwritten in onStartCommand,
     * where an intent without "type" gives -1; the tap handler reads the current value.
     */
    private int type = 0;
    private MediaBroadcastReceiver mediaBroadcastReceiver;
    private Disposable disposable;
    private int lastVolume;
    private SharedPreferencesManager instance;
    private View floatingView;
    /**
     * Records that bindService was called, so onDestroy unbinds only a binding this instance made.
     */
    private boolean isBindRequested = false;
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Caches the service and its maximum volume; MediaBroadcastReceiver needs both before
            // it can adjust volume or toggle playback.
            MusicExoService.LocalBinder binder = (MusicExoService.LocalBinder) service;
            musicExoService = binder.getService();
            maxVolume = musicExoService.getMaxVolume();
            ismusicExoServiceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the flag is cleared, so toggleMusicPlayback stops acting while the service
            // reference stays set.
            ismusicExoServiceBound = false;
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();

        // 权限检查
        if (!Settings.canDrawOverlays(this)) {
            Toast.makeText(this, "请授予悬浮窗权限", Toast.LENGTH_SHORT).show();
            // Returning early leaves the receiver, view and binding unset; onDestroy checks for
            // each of these before releasing it.
            stopSelf();
            return;
        }

        // 系统服务初始化
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mediaPlayer = MediaPlayer.create(this, R.raw.silence);
        mediaPlayer.setLooping(true);
        instance = SharedPreferencesManager.getInstance(this);
        // The bound flag is static, so the bind is skipped if the service is still bound from an
        // earlier instance.
        if (!ismusicExoServiceBound) {
            Intent musicIntent = new Intent(this, MusicExoService.class);
            bindService(musicIntent, serviceConnection, BIND_AUTO_CREATE);
            isBindRequested = true;
        }

        // 注册广播接收器
        mediaBroadcastReceiver = new MediaBroadcastReceiver();
        // Volume changes, media and camera buttons, screen-on and boot completion all reach the
        // same onReceive, which does not tell them apart.
        IntentFilter intentFilter = new IntentFilter("android.media.VOLUME_CHANGED_ACTION");
        intentFilter.addAction(Intent.ACTION_MEDIA_BUTTON);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_CAMERA_BUTTON);
        intentFilter.addAction(Intent.ACTION_BOOT_COMPLETED);
        // 调高优先级
        intentFilter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        // RECEIVER_EXPORTED lets broadcasts sent by the system and by other apps reach this
        // receiver.
        registerReceiver(mediaBroadcastReceiver, intentFilter, Context.RECEIVER_EXPORTED);

        // 注册媒体按钮监听器
        ComponentName componentName = new ComponentName(getApplicationContext().getPackageName(),
                MediaBroadcastReceiver.class.getName());
        // Routes media button events to MediaBroadcastReceiver by component name; onDestroy
        // unregisters the same package and class pair.
        audioManager.registerMediaButtonEventReceiver(componentName);

        // This runs before onStartCommand delivers its extras, so the layout choice depends only
        // on the stored preference.
        type = instance.getInt("room_play_type");
        // 加载悬浮窗布局
        if (type == 1) {
            floatingView = LayoutInflater.from(this).inflate(R.layout.floating_layout_small, null);
        } else {
            floatingView = LayoutInflater.from(this).inflate(R.layout.floating_layout, null);
        }
        // 创建悬浮窗参数
        WindowManager.LayoutParams params = getLayoutParams();

        // 设置初始位置为屏幕右上角
        params.gravity = Gravity.TOP | Gravity.RIGHT;
        // With TOP|RIGHT gravity, x is the distance from the right edge and y the distance from
        // the top, so the window starts at the top right corner, 10 px down.
        params.x = 0;
        params.y = 10;

        // 添加悬浮窗
        if (!isViewAttached) {
            // The guard keeps the view from being added twice; onDestroy removes it only if this
            // flag is set.
            windowManager.addView(floatingView, params);
            isViewAttached = true;
        }

        // A touch shorter than LONG_PRESS_DURATION counts as a tap that opens a screen. After 700
        // ms the window turns gray, and any movement that follows drags it.
        floatingView.setOnTouchListener(new View.OnTouchListener() {
            private static final int CLICK_THRESHOLD = 200; // 单击的时间阈值
            private static final int ANIMATION_DURATION = 500; // 动画持续时间
            private boolean isLongPress = false;
            private int initialX;
            private int initialY;
            private float initialTouchX;
            private float initialTouchY;
            private long touchStartTime;

            private Runnable longPressRunnable = new Runnable() {
                @Override
                public void run() {
                    // If no vibrator service is returned, isLongPress never becomes true, so every
                    // touch is treated as a tap and the window cannot be dragged.
                    if (vibrator != null) {
                        vibrator.vibrate(100);
                        // 将悬浮窗背景设置为灰色
                        floatingView.setBackground(ContextCompat.getDrawable(getApplicationContext(),
                                R.drawable.float_gray_background));
                        isLongPress = true; // 触发长按
                    }
                }
            };

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Records where the window and the finger started; MOVE computes the new
                        // position from these values, not from the previous event.
                        initialX = params.x;
                        initialY = params.y;
                        initialTouchX = event.getRawX();
                        initialTouchY = event.getRawY();
                        touchStartTime = System.currentTimeMillis();
                        isLongPress = false; // 重置长按状态
                        longPressHandler.postDelayed(longPressRunnable, LONG_PRESS_DURATION);
                        return true;

                    case MotionEvent.ACTION_UP:
                        // 取消长按任务
                        longPressHandler.removeCallbacks(longPressRunnable);
                        // A release before the long-press runnable fired opens a screen carrying
                        // the id and name from onStartCommand.
                        if (isLongPress == false) {
                            Intent intent = new Intent(ExoFloatingWindowService.this, ExoLiveDetailActivity.class);
                            // Type 1 opens RoomBuild; any other value, including -1, opens
                            // ExoLiveDetailActivity.
                            if (type == 1) {
                                intent = new Intent(ExoFloatingWindowService.this, RoomBuild.class);
                            }
                            // NEW_TASK is required because the activity is started from a service
                            // context, not from an activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("id", id);
                            intent.putExtra("name", name);
                            startActivity(intent);
                        }

                        // 取消悬浮窗的灰色背景
                        floatingView.setBackground(ContextCompat.getDrawable(getApplicationContext(),
                                R.drawable.float_background));
                        return true;

                    case MotionEvent.ACTION_MOVE:
                        if (isLongPress) {
                            int deltaX = (int) (event.getRawX() - initialTouchX);
                            int deltaY = (int) (event.getRawY() - initialTouchY);
                            // x is subtracted because it counts from the right edge. For example,
                            // with initialX 0 and a finger moved 80 px left, deltaX is -80 and x
                            // becomes 80, 80 px from the right edge.
                            params.x = initialX - deltaX;
                            params.y = initialY + deltaY;
                            windowManager.updateViewLayout(floatingView, params);
                        }
                        return true;
                }
                return false;
            }

            private void animateViewToPosition(int startX, int startY, int endX, int endY) {
                // Linear interpolation between two points: from (0,0) to (100,40) at fraction
                // 0.25, the window sits at (25,10).
                ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
                animator.setDuration(ANIMATION_DURATION);
                animator.setInterpolator(new LinearInterpolator());
                animator.addUpdateListener(animation -> {
                    float fraction = (float) animation.getAnimatedValue();
                    params.x = (int) (startX + (endX - startX) * fraction);
                    params.y = (int) (startY + (endY - startY) * fraction);
                    windowManager.updateViewLayout(floatingView, params);
                });
                animator.start();
            }
        });

        // 启动前台服务
        startForegroundService();
    }

    /**
     * Adds up the sizes of only the first inner list from each template's getAllVoiceUrlList. For
     * example, [[a,b,c],[d]] plus null gives 3. A null or empty outer list adds 0.
     */
    private static int getVoiceSize(AiRtTalkTemplateVo aiRtTalkTemplateVo) {
        int size = 0;
        for (CTalkTemplate cTalkTemplate : aiRtTalkTemplateVo.getTalkTemplateList()) {
            List<List<String>> voiceUrlListList = cTalkTemplate.getAllVoiceUrlList();
            if (voiceUrlListList != null && voiceUrlListList.size() > 0) {
                List<String> voiceUrlList = voiceUrlListList.get(0);
                size += voiceUrlList.size();
            }
        }
        return size;
    }

    /**
     * Does nothing until onServiceConnected has run. Otherwise it alternates between pausing the
     * music and resuming it, based on isPause.
     */
    private static void toggleMusicPlayback() {
        if (!ismusicExoServiceBound) {
            return;
        }
        if (!isPause) {
            // 暂停播放
            musicExoService.skipCurrentPauseMusic();
            if (!mediaPlayer.isPlaying()) {
                mediaPlayer.start();
            }
        } else {
            // Stops the silent player before resuming, so only one of the two is playing.
            stopPlayback();
            musicExoService.skipCurrentResumeMusic();
        }
        // Flipped only after the service call has been made, so a return on an unbound service
        // leaves the state unchanged.
        isPause = !isPause;
    }

    private static void stopPlayback() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    /**
     * Reads the music stream volume; gives 0 before onCreate sets audioManager or after onDestroy
     * clears it.
     */
    public static int getCurrentVolume() {
        if (audioManager != null) {
            return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
        return 0; // 返回默认音量
    }

    private static WindowManager.LayoutParams getLayoutParams() {
        // TYPE_APPLICATION_OVERLAY needs the permission checked in onCreate. NOT_FOCUSABLE and
        // NOT_TOUCH_MODAL let key input and touches outside the window pass to whatever lies
        // beneath.
        return new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT
        );
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // A missing "id" gives -1 and a missing "remote_type" gives 0, which leaves remote
            // control off.
            id = intent.getLongExtra("id", -1);
            name = intent.getStringExtra("name");
            type = intent.getIntExtra("type", -1);
            support_remote = intent.getIntExtra("remote_type", 0);
        }
        // After the system kills the service, START_STICKY can restart it with a null intent, so
        // these fields keep their defaults and type keeps the preference value.
        return START_STICKY;
    }

    private void startForegroundService() {
        String channelId = "floating_window_service_channel";
        // IMPORTANCE_LOW shows the channel's notifications without sound.
        NotificationChannel channel = new NotificationChannel(channelId, "Floating Window Service", NotificationManager.IMPORTANCE_LOW);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(channel);
        }

        Notification notification = new Notification.Builder(this, channelId)
                .setContentTitle("悬浮窗正在运行")
                .setContentText("点击以返回应用")
                .setSmallIcon(R.drawable.ic_launcher_foreground)
                .build();
        // Without this call the foreground service would not show its notification; id 1 names the
        // notification for this service.
        startForeground(1, notification);
    }

    @Override
    public void onDestroy() {
        // Each release is guarded, so this also works after onCreate returned early for a missing
        // permission.
        if (isViewAttached) {
            windowManager.removeView(floatingView);
            isViewAttached = false;
        }

        // Clears the static reference and flag as well, so the receiver stops acting on a
        // disconnected service.
        if (isBindRequested) {
            unbindService(serviceConnection);
            isBindRequested = false;
            ismusicExoServiceBound = false;
            musicExoService = null;
        }

        // 移除所有待执行的任务
        longPressHandler.removeCallbacksAndMessages(null);

        // 取消请求
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        super.onDestroy();
        // 未授予悬浮窗权限时接收器从未注册
        if (mediaBroadcastReceiver != null) {
            unregisterReceiver(mediaBroadcastReceiver);
        }
        // 释放静音播放器
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (audioManager != null) {
            // A new ComponentName with the same package and class matches the one registered in
            // onCreate.
            audioManager.unregisterMediaButtonEventReceiver(new ComponentName(
                    getApplicationContext().getPackageName(), MediaBroadcastReceiver.class.getName()));
        }
        audioManager = null;
        // Static and reset here, so a later instance does not inherit remote control unless its
        // intent asks for it.
        support_remote = 0;
    }

    /**
     * Static and registered by class name, so it holds no service instance and works only through
     * the static fields.
     */
    public static class MediaBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Acts only when remote control is on and the music service is connected.
            if (support_remote == 1 && ismusicExoServiceBound && musicExoService != null) {
                int currentVolume = musicExoService.getCurrentVolume();
                // Keeps the volume between the limits. With maxVolume 15, a current volume of 14
                // or 15 is set to 14, and a volume below 5 is set to 7.
                if (currentVolume >= maxVolume - 1) {
                    musicExoService.setVolume(maxVolume - 1);
                }
                if (currentVolume < 5) {
                    musicExoService.setVolume(maxVolume / 2);
                }
                if (intent != null) {
                    // 添加时间差判断，避免频繁切换
                    long currentTime = System.currentTimeMillis();
                    // lastTime updates on every broadcast, so events at 1000, 1300 and 1900 ms
                    // toggle at 1000 (from lastTime 0) and at 1900, but not at 1300.
                    if (currentTime - lastTime > 500) {
                        toggleMusicPlayback();
                    }
                    lastTime = currentTime;  // 更新上次时间
                }
            }
        }
    }
}
