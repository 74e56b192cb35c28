/*
 * Downloads one URL to a given file path on an AsyncTask background thread, then renames the
 * result on the main thread. doInBackground takes the URL from the first execute argument and
 * streams the body to filePath only for an HTTP 200 response; any other status or an IOException
 * yields false. onPostExecute moves a successful download to newFileName.txt in the external
 * storage root and prints the outcome to standard output.
 */
package com.sydavo.live.smallai.utils;

import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownloader extends AsyncTask<String, Void, Boolean> {
    private String filePath; // 使用文件路径

    public FileDownloader(String filePath) {
        this.filePath = filePath; // 设置文件路径
    }

    @Override
    protected Boolean doInBackground(String... strings) {
        // Only the first argument is used; calling execute with no arguments throws here, outside
        // the IOException handler.
        String url = strings[0];
        try {
            URL downloadUrl = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) downloadUrl.openConnection();
            connection.connect();

            int responseCode = connection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                File file = new File(filePath); // 使用给定的文件路径
                try (InputStream inputStream = connection.getInputStream();
                     FileOutputStream outputStream = new FileOutputStream(file)) {

                    // Copies in 4096-byte chunks until read returns -1 at end of stream; an
                    // existing file at filePath is overwritten.
                    byte[] buffer = new byte[4096];
                    int bytesRead;
                    while ((bytesRead = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, bytesRead);
                    }

                    outputStream.flush();
                    outputStream.close();
                    inputStream.close();

                    return true; // 下载成功
                } finally {
                    // The connection is closed on both success and a failed copy, since this
                    // finally wraps the stream block.
                    connection.disconnect();
                }
            } else {
                return false; // 下载失败
            }
        } catch (IOException e) {
            // Only IOException, which includes a malformed URL, becomes false; other runtime
            // exceptions escape doInBackground.
            e.printStackTrace();
            return false; // 发生异常，下载失败
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (result) {
            // 下载成功后重命名文件
            File oldFile = new File(filePath);
            File newFile = new File(Environment.getExternalStorageDirectory(), "newFileName.txt"); // 新名称
            // renameTo reports failure through its return value rather than an exception, so both
            // outcomes are only printed.
            if (oldFile.renameTo(newFile)) {
                System.out.println("文件重命名成功");
            } else {
                System.out.println("文件重命名失败");
            }
        } else {
            System.out.println("文件下载失败");
        }
    }
}
