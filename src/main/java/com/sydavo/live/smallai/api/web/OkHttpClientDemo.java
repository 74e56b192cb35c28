/*
 * Wraps one OkHttp client for blocking GET, JSON POST and file-download calls. The shorter GET and
 * POST overloads pass null for the missing arguments and fall through to doGetWithHeader or
 * doPostJsonWithHeader. Those build a Request, pass it through addHeaders and hand it to execute.
 * execute returns the body text for any HTTP status, and returns null when the body is absent or
 * an IOException occurs. downloadFile does not use execute: it throws on a non-2xx status and
 * streams the body to disk. Every call runs synchronously and blocks the calling thread until it
 * finishes or times out.
 */
package com.sydavo.live.smallai.api.web;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * XiaoZhiApiDemo 使用的 OkHttp 封装：GET（查询参数 URL 编码）、POST JSON、带请求头的调用与文件下载。
 * 请求方法返回响应体文本（无论 HTTP 状态码，服务端的 Result 中带有错误信息）；
 * 网络异常时记录日志并返回 null。
 */
public class OkHttpClientDemo {
    private static final String TAG = "OkHttpClientDemo";

    /**
     * With this media type, RequestBody.create encodes the JSON string as UTF-8 and sends that
     * charset in the Content-Type header.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * One client is shared by every call, so connections and threads are pooled across requests.
     * The timeouts set in the constructor apply to all of them.
     */
    private final OkHttpClient client;

    public OkHttpClientDemo() {
        // Connect is limited to 15 s, and read and write to 30 s each. A call that exceeds one of
        // them fails with an IOException: execute turns it into null, and downloadFile lets it
        // propagate.
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    /**
     * GET 请求
     */
    public String doGet(String url) {
        return doGetWithHeader(url, null, null);
    }

    /**
     * 带查询参数的 GET 请求
     */
    public String doGet(String url, Map<String, String> params) {
        return doGetWithHeader(url, params, null);
    }

    /**
     * 带查询参数与请求头的 GET 请求，params 与 headers 可为 null
     */
    public String doGetWithHeader(String url, Map<String, String> params, Map<String, String> headers) {
        // HttpUrl.get throws IllegalArgumentException for a malformed url, so a bad address
        // escapes this method rather than yielding null. Parameters are appended after any query
        // already in url.
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // addQueryParameter percent-encodes the name and value, so a value of a&b is sent
                // as a%26b. Parameters are added in the map's iteration order.
                urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        Request.Builder builder = new Request.Builder().url(urlBuilder.build()).get();
        addHeaders(builder, headers);
        return execute(builder.build());
    }

    /**
     * POST JSON 请求
     */
    public String doPostJson(String url, String json) {
        return doPostJsonWithHeader(url, json, null);
    }

    /**
     * 带请求头的 POST JSON 请求，headers 可为 null
     */
    public String doPostJsonWithHeader(String url, String json, Map<String, String> headers) {
        // The json string is sent exactly as given; nothing here checks that it is valid JSON.
        RequestBody body = RequestBody.create(json, JSON);
        // Request.Builder.url throws IllegalArgumentException for an unparseable url before any
        // network call is made.
        Request.Builder builder = new Request.Builder().url(url).post(body);
        addHeaders(builder, headers);
        return execute(builder.build());
    }

    /**
     * 下载文件到 destPath（父目录不存在时创建），非 2xx 响应或读写失败时抛出 IOException
     */
    public void downloadFile(String url, String destPath, Map<String, String> headers) throws IOException {
        Request.Builder builder = new Request.Builder().url(url).get();
        addHeaders(builder, headers);
        File destFile = new File(destPath);
        // try-with-resources closes the response, and so releases the connection, on both the
        // normal path and the throwing path.
        try (Response response = client.newCall(builder.build()).execute()) {
            ResponseBody body = response.body();
            // Any status outside 200–299 fails before any directory or file is touched, so a
            // failed request leaves nothing on disk.
            if (!response.isSuccessful() || body == null) {
                throw new IOException("下载失败，HTTP " + response.code() + ": " + url);
            }
            File parent = destFile.getParentFile();
            // If mkdirs returns false, exists is checked again, so a directory created by someone
            // else in the meantime is not treated as a failure.
            if (parent != null && !parent.exists() && !parent.mkdirs() && !parent.exists()) {
                throw new IOException("无法创建目录: " + parent);
            }
            // The body is copied in 8 KiB chunks, so the whole file is never held in memory.
            // FileOutputStream truncates any existing file at destPath.
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(destFile)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } catch (IOException e) {
                // 不留下不完整的文件
                destFile.delete();
                // The partial file is deleted before the original exception is rethrown. The
                // result of delete is ignored.
                throw e;
            }
        }
    }

    /**
     * 请求头中值为 null 的项（如未登录时的 token）不发送
     */
    private void addHeaders(Request.Builder builder, Map<String, String> headers) {
        if (headers == null) {
            return;
        }
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            // Entries with a null key or a null value are skipped. addHeader appends rather than
            // replaces, so headers already on the builder are kept.
            if (entry.getKey() != null && entry.getValue() != null) {
                builder.addHeader(entry.getKey(), entry.getValue());
            }
        }
    }

    private String execute(Request request) {
        // The response is closed after the body has been read in full.
        try (Response response = client.newCall(request).execute()) {
            ResponseBody body = response.body();
            // body.string() reads the entire body into memory and decodes it using the charset
            // from the response's content type. Error responses are returned the same way, so the
            // caller must inspect the text.
            return body == null ? null : body.string();
        } catch (IOException e) {
            // Only the method, host and path are logged; query parameters and headers are left out
            // of the log line.
            Log.e(TAG, "request failed: " + request.method() + " " + request.url().host() + request.url().encodedPath(), e);
            return null;
        }
    }
}
