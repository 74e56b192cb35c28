/*
 * Starts and finishes OnePixelActivity from any Context through a static holder that the activity
 * fills in onCreate and clears in onDestroy.
 */
package com.sydavo.live.smallai.ui.one;

import android.content.Context;
import android.content.Intent;

public class PixelActivityManager {

    /**
     * 在新任务中启动OnePixelActivity
     */
    public static void startOnePixelActivity(Context context){
        Intent intent = new Intent(context, OnePixelActivity.class);
        // Needed so a Context that is not an activity can start it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void finishOnePixelActivity(){
        // Does nothing when no instance is registered.
        if (OnePixelActivityHolder.INSTANCE != null) {
            OnePixelActivityHolder.INSTANCE.finish();
        }
    }

    public static class OnePixelActivityHolder {
        static OnePixelActivity INSTANCE;
    }
}
