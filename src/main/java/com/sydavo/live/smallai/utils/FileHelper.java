/*
 * Keeps a daily text log in the app's internal files directory, one line per appended entry, and
 * computes MD5 hashes of files. The day's file name from getCurrentDateFileName links the instance
 * methods. appendJsonToFile writes to that file and readFromFile reads it back. deleteOldFiles
 * removes every other entry in the directory, and readFromFile triggers it after each read. The
 * static folder and MD5 helpers use no instance state.
 */
package com.sydavo.live.smallai.utils;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FileHelper {

    /**
     * Supplies both the internal files directory used for the log and the external files directory
     * prepared in getCurrentDateFileName.
     */
    private Context context;

    public FileHelper(Context context) {
        this.context = context;
    }

    /**
     * Returns only a bare name: log_ plus the local date as yyyy-MM-dd plus .txt, so the name
     * changes at midnight. Creating the xiaozhi_data_ls folder under external storage is a side
     * effect, and a failed mkdirs is only logged.
     */
    private String getCurrentDateFileName() {
        File fileStorageDir = context.getExternalFilesDir(null);
        String apath = null;
        if (fileStorageDir != null) {
            apath = fileStorageDir.getAbsolutePath() + "/xiaozhi_data_ls/";
            File file = new File(apath);
            if (!file.exists()) {
                if (!file.mkdirs()) {
                    Log.e("SoundLibraryActivity", "failed to create file storage directory.");
                }
            }
        }
        String dateStamp = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        return "log_" + dateStamp + ".txt";
    }

    public void appendJsonToFile(String jsonText) {
        String fileName = getCurrentDateFileName();
        File file = new File(context.getFilesDir(), fileName);

        // 检查文件大小
        if (file.exists() && file.length() > 10 * 1024 * 1024) { // 检查文件大小是否超过10 MB
            // The limit of 10,485,760 bytes is checked before writing, so the file can pass it by
            // the size of one entry. Once it is over, every later entry that day is skipped.
            System.out.println("文件大小超过 10 MB，不追加内容。"   );
            return;
        }

        FileOutputStream fos = null;
        BufferedWriter writer = null;
        try {
            // MODE_APPEND creates the file if needed and keeps earlier lines. Failures are only
            // printed, so the caller is not told when an entry was lost.
            fos = context.openFileOutput(fileName, Context.MODE_APPEND);
            writer = new BufferedWriter(new OutputStreamWriter(fos));
            writer.write(jsonText);
            writer.newLine(); // 每次写入后换行
            writer.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (writer != null) writer.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (fos != null) fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    //删除历史日志文件
    public void deleteOldFiles() {
        File dir = context.getFilesDir();
        File[] files = dir.listFiles();
        // Matching is by exact name, so every file in the internal files directory other than
        // today's log is deleted, whether or not it is a log.
        String currentFileName = getCurrentDateFileName();
        if (files != null) {
            for (File file : files) {
                if (!file.getName().equals(currentFileName)) {
                    file.delete();
                }
            }
        }
    }

    //读取日志
    public List<String> readFromFile() {
        FileInputStream fis = null;
        BufferedReader reader = null;
        List<String> list = new ArrayList<>();
        try {
            // If today's log does not exist yet, the open fails with an IOException and the method
            // returns an empty list.
            fis = context.openFileInput(getCurrentDateFileName());
            reader = new BufferedReader(new InputStreamReader(fis));
            String line;
            while ((line = reader.readLine()) != null) {
                list.add(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (reader != null) reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (fis != null) fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        //读取后删除历史日志文件
        deleteOldFiles();
        // The deletion above runs even when the read failed, so older files are gone once this
        // returns.
        return list;
    }


    /**
     * 创建文件夹
     */
    public static void createDirDirectory(String path) {
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * Streams the file in 1024-byte chunks and returns its MD5 as 32 uppercase hex digits. Any
     * exception, such as a missing file, gives an empty string instead.
     */
    public static String md5(File file) {
        try {
            byte[] buffer = new byte[1024];
            int len;
            //创建具有指定算法名称的信息摘要。创建 MD5算法的 messageDigest实例。
            MessageDigest md = MessageDigest.getInstance("MD5");
            FileInputStream fis = new FileInputStream(file);
            try {
                //计算后面两个参数的摘要更新，从0开始，结尾为len
                while ((len = fis.read(buffer)) != -1) {
                    md.update(buffer, 0, len);
                }
            } finally {
                fis.close();
            }
            //计算出摘要
            byte[] b = md.digest();
            //通过大整数来进行16进制转换
            BigInteger bigInteger = new BigInteger(1, b);
            // BigInteger drops leading zero digits, so a digest whose first byte is 0x0A yields
            // only 31 hex characters; the loop below pads it back to 32.
            String hashtext = bigInteger.toString(16);
            StringBuilder sb = new StringBuilder(hashtext);
            //前面补0 保证位数是32
            while (sb.length() < 32) {
                sb.insert(0, "0");
            }
            return sb.toString().toUpperCase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
