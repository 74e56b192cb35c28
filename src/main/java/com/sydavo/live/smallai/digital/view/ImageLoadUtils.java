/*
 * Decodes an image file into a Bitmap reduced by a power-of-two sample size when it exceeds a
 * given size, and reports a file's readable byte count and the device's available memory.
 */
package com.sydavo.live.smallai.digital.view;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;

public class ImageLoadUtils {

    public static Bitmap getImageLoadBitmap(String path,int maxImageSize){
        Bitmap bitmap = null;
        File file = new File(path);
        try {
            if (file.exists()) {
                long fileSize = getFileSize(file);
                long kb = fileSize / 1024;
                BitmapFactory.Options options = new BitmapFactory.Options();
                //取得图片大小
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                //获取实际解码后的宽高
                int actualWidth = options.outWidth;
                int actualHeight = options.outHeight;
                int sampleSize = 1;
                //当尺寸超限则调整实际尺寸
                if (actualWidth > maxImageSize || actualHeight > maxImageSize) {
                    int halfHeight = actualHeight / 2;
                    int halfWidth = actualWidth / 2;
                    //只要两边的一半尺寸除以采样率后仍都大于最大尺寸，则采样率加倍
                    while ((halfWidth / sampleSize) > maxImageSize && (halfHeight / sampleSize) > maxImageSize) {
                        sampleSize *= 2;
                    }
                }
                // 按采样率解码图片
                options.inSampleSize = sampleSize;
                options.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeFile(path,options);
            }
            // A missing file yields null; any exception while decoding is rethrown unchecked.
            return bitmap;
        }catch (Exception e){
            throw new RuntimeException(e);
        }
    }

    public static long getFileSize(File fil) throws Exception {
        long ren = 0;
        if(fil == null){
            return 0;
        }
        if(fil.exists()) {
            try (FileInputStream fis = new FileInputStream(fil)) {
                ren = fis.available();
            }
        }
        return ren;
    }

    public static long getTotalMemorySize(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(outInfo);
        // availMem divided twice by 1024 gives the memory currently available in whole megabytes.
        return outInfo.availMem / 1024 / 1024;
    }
}
