/*
 * Shows a small floating view near the top-right of the screen, keeps the screen on while open,
 * and binds to MusicService so key presses can pause and resume music. onCreate inflates the view,
 * applies overlay window params, starts the bind and registers itself in PixelActivityManager's
 * holder so it can be finished from elsewhere. onDestroy clears that holder only if it still
 * points here, then unbinds.
 */
package com.sydavo.live.smallai.ui.one;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.sydavo.live.smallai.R;
import com.sydavo.live.smallai.service.MusicService;

public class OnePixelActivity extends Activity {

    private WindowManager windowManager;

    /**
     * Taken from bindService's return value, set again on connection; onDestroy unbinds only while
     * it is true.
     */
    private boolean isMusicServiceBound = false;

    /**
     * Null until onServiceConnected and after disconnect or destroy; key presses are ignored while
     * null.
     */
    private MusicService musicService;

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // 当服务连接成功时调用

            MusicService.LocalBinder binder = (MusicService.LocalBinder) service;
            musicService = binder.getService();
            isMusicServiceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // 当服务意外停止时调用
            musicService = null;
        }
    };
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        // 使用LayoutInflater获取布局View
        View floatingView = LayoutInflater.from(this).inflate(R.layout.floating_layout, null);

        WindowManager.LayoutParams params = getLayoutParams();
        // Anchored at the top-right corner and moved 300 pixels down from it.
        params.gravity = Gravity.TOP | Gravity.RIGHT;
        params.x = 0;
        params.y = 300;

        // 设置窗口内容为布局View
        window.setContentView(floatingView);
        // 应用修改后的LayoutParams
        window.setAttributes(params);

        // 绑定到音乐服务
        if (!isMusicServiceBound) {
            Intent intent = new Intent(this, MusicService.class);
            isMusicServiceBound = bindService(intent, serviceConnection, BIND_AUTO_CREATE);
        }

        // 设置屏幕常亮
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Lets PixelActivityManager finish this instance without holding a reference of its own.
        PixelActivityManager.OnePixelActivityHolder.INSTANCE=this;
    }

    /**
     * False means the next key press pauses; true means it resumes.
     */
    private boolean isPause=false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //处理音量按键事件
        Log.d("FloatingWindowService", "onMediaButtonEvent 接收到音量加键按下事件=====:"+keyCode);
        // Once the service is connected, every key press, whatever the key, flips between pause and
        // resume. The event still goes on to super.
        if (musicService != null) {
            if (!isPause){
                musicService.skipCurrentPauseMusic();
            }else{
                musicService.skipCurrentResumeMusic();
            }
            isPause=!isPause;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only if the holder still points to this instance, so a newer instance that
        // already registered itself is not dropped.
        if (PixelActivityManager.OnePixelActivityHolder.INSTANCE == this) {
            PixelActivityManager.OnePixelActivityHolder.INSTANCE = null;
        }
        // 取消服务绑定
        if (isMusicServiceBound) {
            unbindService(serviceConnection);
            isMusicServiceBound = false;
            musicService=null;
        }
    }

    /**
     * Builds a content-sized overlay window; TYPE_APPLICATION_OVERLAY needs the
     * draw-over-other-apps permission, and FLAG_NOT_TOUCH_MODAL passes touches outside the view to
     * the windows below.
     */
    private static WindowManager.LayoutParams getLayoutParams() {
        // 定义悬浮窗口的布局参数
        return new WindowManager.LayoutParams(

                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,

                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,  // 窗口之外的触摸事件交给下层窗口处理

                PixelFormat.TRANSLUCENT // 半透明背景
        );
    }
}
