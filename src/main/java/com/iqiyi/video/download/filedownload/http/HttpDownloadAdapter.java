/*
 * Downloads over HttpURLConnection. download resumes a file from the length already on disk by
 * sending a Range header, then passes 200 or 206 bodies to transferStream. transferStream appends
 * the body to the downloading file and reports progress and speed to the TaskListener through the
 * bean. Status codes and exceptions become an error code on the bean plus an integer result.
 * openConnection, fetchBytes and fetchFileSize each make one GET and return an open connection,
 * the body bytes or the Content-Length. All four follow 3xx Location headers by calling
 * themselves, and they share redirectCount, a plain instance field, so overlapping calls on one
 * instance share one budget. The copy loop polls the volatile running flag so another thread can
 * stop a transfer through setRunning.
 */
package com.iqiyi.video.download.filedownload.http;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.video.download.filedownload.helper.FileDownloadHelper;
import com.iqiyi.video.download.filedownload.listener.TaskListener;
import com.velreren.exception.ExceptionUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;

import javax.net.ssl.SSLException;

import org.velreren.android.corejar.CoreLogs.Log2;
import org.velreren.basecore.utils.OsUtils;
import org.velreren.net.LoopbackSetting;
import org.velreren.video.module.download.exbean.XTaskBean;

/**
 * 基于HttpURLConnection的下载实现
 */
public class HttpDownloadAdapter<B extends XTaskBean> {

    /**
     * Volatile so that a setRunning(false) from another thread is seen by the copy loop in
     * transferStream on its next pass. Nothing shown sets it back to true except setRunning, so
     * after a stop every later transfer on this instance ends at its first loop check.
     */
    private volatile boolean running = true;
    /**
     * Shared by download, openConnection, fetchBytes and fetchFileSize and set back to zero when
     * a call finishes, so the limit of three follow-ups counts within one call and its follow-ups.
     * In download, a 416 restart uses the same budget as a redirect.
     */
    private int redirectCount = 0;

    /**
     * 以HttpURLConnection的方式下载，从已下载文件的长度处断点续传
     *
     * @return 1000 为成功，其余为各类失败
     */
    public int download(Context context, B bean, TaskListener<B> listener) {
        // A malformed URL returns 1001 with error code 10006 before any connection is opened.
        URL downloadUrl = null;
        try {
            downloadUrl = new URL(LoopbackSetting.rewrite(bean.getDownloadUrl()));
        } catch (MalformedURLException ex) {
            ExceptionUtils.handleException(ex);
            bean.setErrorCode("10006");
            return 1001;
        }

        File file = new File(bean.getDownloadingPath());

        // A missing file has length 0, so a fresh download sends "bytes=0-". With 1,000 bytes on
        // disk it sends "bytes=1000-", and the body is appended after them.
        long offset = file.length();
        int subTaskResult;
        HttpURLConnection connection = null;

        try {
            connection = (HttpURLConnection) downloadUrl.openConnection();
            connection.setRequestMethod("GET");
            connection.addRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("User-Agent", OsUtils.getUserAgent());
            connection.addRequestProperty("Range", "bytes=" + offset + "-");
            connection.addRequestProperty("qyid", OsUtils.getQyId(context));
            connection.addRequestProperty("NetType", FileDownloadHelper.getNetType(context));
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            // HttpURLConnection follows same-protocol redirects itself. Redirects it does not
            // follow, such as http to https, come back as 3xx and are handled in the switch below.
            connection.setInstanceFollowRedirects(true);
            FileDownloadHelper.addTrafficParamsToHeader(context, connection);
            // getResponseCode returns -1 when the reply is not valid HTTP, which the first case
            // maps to 10020 and 1003.
            int responseCode = connection.getResponseCode();// getResponseCode函数为获取HTTP请求code:200/206/404等等200:请求正常206:分段请求
            Log2.log(TAG, bean.getFileName(), " file url:", downloadUrl);
            Log2.log(TAG, bean.getFileName(), " file path:", bean.getDownloadPath());
            Log2.log(TAG, bean.getFileName(), " response code:", responseCode);
            switch (responseCode) {
                case -1:
                    Log2.log(TAG, bean.getFileName(), " download file return code:-1");
                    bean.setErrorCode("10020");
                    subTaskResult = 1003;
                    break;
                case HttpURLConnection.HTTP_OK:
                    // A 200 answer to a ranged request carries the whole body, so the partial
                    // file is discarded and the body is written from the start.
                    if (offset > 0) {
                        FileDownloadHelper.deleteFile(file);
                        bean.setCompleteSize(0);
                    }
                // The 200 case has no break and falls into this case, so both statuses stream the
                // body the same way.
                case HttpURLConnection.HTTP_PARTIAL:
                    // The Content-Length header is read as a long, so sizes above
                    // Integer.MAX_VALUE are kept. It is -1 when the length is unknown.
                    bean.setFileSize(contentLengthOf(connection));
                    subTaskResult = transferStream(connection, bean, listener);
                    break;
                case HttpURLConnection.HTTP_MOVED_PERM: // 301
                case HttpURLConnection.HTTP_MOVED_TEMP: // 302
                case HttpURLConnection.HTTP_SEE_OTHER: // 303
                    Log2.log(TAG, bean.getFileName(), " download file return code:302");
                    String location = connection.getHeaderField("Location");
                    if (!TextUtils.isEmpty(location)) {
                        // 最多重定向 3 次
                        if (redirectCount < 3) {
                            // The Location replaces the bean's URL, so the nested call connects
                            // there and recomputes the offset from the file on disk.
                            bean.setDownloadUrl(location);
                            ++redirectCount;
                            Log2.log(TAG, bean.getFileName(), " recursive time:", redirectCount);
                            // Returning from inside the try still runs the finally below. This
                            // connection is disconnected only after the nested call returns, and
                            // redirectCount is reset to zero.
                            return download(context, bean, listener);
                        }
                        Log2.log(TAG, bean.getFileName(), " download file 302 redirect exceed max times");
                        bean.setErrorCode("10013");
                        subTaskResult = 1002;
                    } else {
                        bean.setErrorCode("10014");
                        subTaskResult = 1002;
                    }
                    break;
                case HttpURLConnection.HTTP_CLIENT_TIMEOUT:
                    Log2.log(TAG, bean.getFileName(), " download file return code:408");
                    bean.setErrorCode("10021");
                    subTaskResult = 1003;
                    break;
                // 416 Range Not Satisfiable. Deleting the file makes the retry's offset 0, so it
                // asks for "bytes=0-" and fetches the whole resource.
                case 416:
                    Log2.log(TAG, bean.getFileName(), " download file return code:416");
                    bean.setErrorCode("10015");
                    bean.setCompleteSize(0);
                    // 已完成大小置为0，删除文件，重新下载
                    FileDownloadHelper.deleteFile(file);
                    if (redirectCount < 3) {
                        ++redirectCount;
                        Log2.log(TAG, bean.getFileName(), " recursive time: = ", redirectCount);
                        return download(context, bean, listener);
                    }
                    Log2.log(TAG, bean.getFileName(), " download file 416 exceed max times");
                    subTaskResult = 1001;
                    break;
                default:
                    bean.setErrorCode("10016-" + responseCode);
                    subTaskResult = 1001;
                    break;
            }
        } catch (SocketTimeoutException socketex) {
            Log2.log(TAG, bean.getFileName(), " get response code failed for:", socketex.getMessage());
            bean.setErrorCode("10010");
            bean.setErrorInfo(socketex.getMessage());
            subTaskResult = 1003;
        } catch (SocketException socketex) {
            Log2.log(TAG, bean.getFileName(), " get response code failed for:", socketex.getMessage());
            bean.setErrorCode("10019");
            bean.setErrorInfo(socketex.getMessage());
            subTaskResult = 1003;
        } catch (SSLException sslex){
            Log2.log(TAG, bean.getFileName(), " get response code failed for:", sslex.getMessage());
            bean.setErrorCode("10012");
            bean.setErrorInfo(sslex.getMessage());
            subTaskResult = 1004;
        } catch (IOException ioex) {
            Log2.log(TAG, bean.getFileName(), " get response code failed for:", ioex.getMessage());
            bean.setErrorCode("10007");
            bean.setErrorInfo(ioex.getMessage());
            subTaskResult = 1002;

        } finally {
            redirectCount = 0;
            if (connection != null) {
                connection.disconnect();
            }
        }
        return subTaskResult;
    }

    /**
     * 将连接的输入流追加写入下载中的文件，并定期更新进度和速度。
     *
     * @return 1000 写入完成，1001 被中止，其余为失败
     */
    private int transferStream(HttpURLConnection connection, B bean, TaskListener<B> listener) {
        // Reads the body through a 16 KB buffer and appends it to the downloading file. Progress
        // and speed go on the bean and to the listener about once per second. When the stream ends
        // or the transfer is stopped, the bean's complete size is set again.
        int subTaskResult;
        BufferedInputStream bis = null;
        InputStream inputStream = null;
        FileOutputStream fos = null;

        long completedSize = 0;
        // Cleared first so an error code from an earlier attempt does not remain on the bean when
        // this transfer succeeds.
        bean.setErrorCode("");
        try {
            // After redirects the connection's URL is the final address. Storing it lets later
            // resumes go straight there.
            if (connection.getURL() != null) {
                bean.setDownloadUrl(connection.getURL().toString());
                Log2.log(TAG, "connection URL = " + connection.getURL().toString());
            }
            inputStream = connection.getInputStream();
            if (inputStream == null) {
                Log2.log(TAG, bean.getFileName(), " input stream is null");
                bean.setErrorCode("10005");
                subTaskResult = 1002;
                return subTaskResult;
            }

            byte[] buffer = new byte[16384];
            long contentLength = bean.getFileSize();
            completedSize = bean.getCompleteSize();

            File file = new File(bean.getDownloadingPath());

            Log2.log(TAG, bean.getFileName(), " content length:", contentLength);
            Log2.log(TAG, bean.getFileName(), " complete size:", completedSize);
            // An unknown length (-1) is only logged. The bean's file size stays as it is, and the
            // stream is still copied to the end.
            if (contentLength <= 0) {
                Log2.e(TAG, bean.getFileName(), " error content length:", contentLength);
            } else {
                completedSize = completedSize < 0 ? 0 : completedSize;
                // For a resume, Content-Length covers only the remaining bytes, so the bytes
                // already done are added. With 4,000,000 done and a 206 of 6,000,000, the total
                // size becomes 10,000,000.
                contentLength = contentLength + completedSize;

                if (contentLength > 0) {
                    if (contentLength != bean.getFileSize()) {
                        Log2.log(TAG, bean.getFileName(), " update total size:", contentLength);
                        bean.setFileSize(contentLength);
                    }
                }
            }

            bis = new BufferedInputStream(inputStream);
            // Append mode puts new bytes after the partial data, matching the Range offset that
            // download sent.
            fos = new FileOutputStream(file, true);
            int len = 0; // 实际读取字节数
            int buffered = 0;
            long beforeTime = System.currentTimeMillis(); // 计算速度使用
            long lastCompletedSize = completedSize; // 上一次更新速度时已完成的字节数
            // 进度更新间隔（毫秒）
            long time = 1000L;
            while (true) {
                // 任务被停止时中止写入
                if (!isRunning()) {
                    Log2.log(TAG, bean.getFileName(), " is abort while write stream to file");
                    // The file length is used rather than completedSize because up to 16,383 read
                    // bytes may still sit in the buffer. They are never written, and the next
                    // resume starts from what is on disk.
                    bean.setCompleteSize(file.length());
                    bean.setErrorCode("10017");
                    subTaskResult = 1001;
                    return subTaskResult;
                }
                // Each read fills the 16 KB buffer from offset buffered. The buffer goes to the file
                // only when full, so disk writes happen in 16,384-byte blocks, and the remainder
                // is written when the stream ends.
                long now = System.currentTimeMillis();
                // 读取到缓冲区的剩余空间
                if ((len = bis.read(buffer, buffered, buffer.length - buffered)) != -1) {
                    // This counts bytes read, including those still buffered, so reported progress
                    // can run ahead of the file on disk by less than one buffer.
                    completedSize = completedSize + len;
                    // 判断速度更新频率
                    if (now - beforeTime >= time) {
                        // The multiply runs before the division. 300,000 bytes in 1,200 ms gives
                        // 250,000 bytes per second.
                        long speed = (completedSize - lastCompletedSize) * 1000
                                / (now - beforeTime);
                        bean.setSpeed(speed);
                        bean.setCompleteSize(completedSize);
                        if (null != listener){
                            listener.onTask(bean);
                        }
                        // Starting a new measuring window here makes each speed figure cover only
                        // the bytes since the last report.
                        beforeTime = now;
                        lastCompletedSize = completedSize;

                    }
                    // 缓冲区写满时写入文件
                    if (buffered + len >= buffer.length) {
                        // A read never returns more than buffer.length - buffered, so the sum can only
                        // equal buffer.length here.
                        fos.write(buffer, 0, buffer.length);
                        buffered = 0;
                    } else {
                        buffered = buffered + len;
                    }
                } else {
                    // At end of stream the partly filled buffer is flushed. Without this the last
                    // fraction of a 16 KB block would be lost.
                    if (buffered > 0) {
                        fos.write(buffer, 0, buffered);
                    }
                    // The final complete size is set only when a listener is present. Without one,
                    // the bean keeps the value from the last one-second report.
                    if (null != listener) {
                        bean.setCompleteSize(completedSize);
                        listener.onTask(bean);
                    }
                    break;
                }
            }
            subTaskResult = 1000;
            return subTaskResult;

        } catch (SocketTimeoutException socketex) {
            Log2.log(TAG, bean.getFileName(), " download failed for:", socketex.getMessage());
            bean.setErrorCode("10010");
            // On failure the complete size is the file length on disk, so buffered bytes not yet
            // written are dropped and re-fetched on the next resume.
            bean.setCompleteSize(new File(bean.getDownloadingPath()).length());
            bean.setErrorInfo(socketex.getMessage());
            subTaskResult = 1003;

        } catch (SocketException e) {
            Log2.log(TAG, bean.getFileName(), " download failed for:", e.getMessage());
            bean.setErrorCode("10019");
            bean.setCompleteSize(new File(bean.getDownloadingPath()).length());
            bean.setErrorInfo(e.getMessage());
            subTaskResult = 1003;

        } catch (IOException e) {
            Log2.log(TAG, bean.getFileName(), " download failed for:", e.getMessage());
            bean.setErrorCode("10007");
            bean.setCompleteSize(new File(bean.getDownloadingPath()).length());
            bean.setErrorInfo(e.getMessage());
            subTaskResult = 1002;

        } finally {
            // Each close has its own try so that a failure closing one stream does not skip the
            // others. Closing bis also closes inputStream, so the second close acts on a stream
            // that is already closed.
            try {
                if (bis != null)
                    bis.close();
            } catch (Exception ex) {
                ExceptionUtils.handleException(ex);
            }
            try {
                if (inputStream != null)
                    inputStream.close();
            } catch (Exception ex) {
                ExceptionUtils.handleException(ex);
            }
            try {
                if (fos != null)
                    fos.close();
            } catch (Exception ex) {
                ExceptionUtils.handleException(ex);
            }
        }
        return subTaskResult;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * 打开到 url 的 GET 连接，按 start/end 设置 Range 头。
     *
     * @return 响应为 200/206 的连接，否则为 null
     */
    public HttpURLConnection openConnection(String url, long start, long end) throws Exception {
        // Unlike download, this leaves the error codes to the caller: a bad URL or a status other
        // than 200 or 206 gives null, and I/O errors are thrown.
        URL downloadUrl = null;
        try {
            downloadUrl = new URL(LoopbackSetting.rewrite(url));
        } catch (MalformedURLException ex) {
            ExceptionUtils.handleException(ex);
            return null;
        }
        HttpURLConnection connection = (HttpURLConnection) downloadUrl.openConnection();
        connection.setRequestMethod("GET");
        connection.addRequestProperty("Connection", "Keep-Alive");
        StringBuilder sb = new StringBuilder();
        // With start -1 the header value is empty. With end -1, or end not above start, the range
        // is open-ended: start 100 and end 50 give "bytes=100-", while start 0 and end 1023 give
        // "bytes=0-1023".
        if (start != -1) {
            sb.append("bytes=" + start + "-");
            if (end != -1 && end > start) {
                sb.append(end);
            }
        }
        connection.addRequestProperty("Range", sb.toString());
        connection.setRequestProperty("User-Agent", OsUtils.getUserAgent());
        connection.setConnectTimeout(30000);
        connection.setReadTimeout(30000);
        /* 设置可以进行重定向*/
        connection.setInstanceFollowRedirects(true);
        int responseCode = connection.getResponseCode();

        Log2.log(TAG, "get connection,url:", url);
        Log2.log(TAG, "get connection,response code:", responseCode);
        switch (responseCode) {
            case HttpURLConnection.HTTP_OK:
            case HttpURLConnection.HTTP_PARTIAL:
                break;
            case HttpURLConnection.HTTP_MOVED_PERM:
            case HttpURLConnection.HTTP_MOVED_TEMP:
            case HttpURLConnection.HTTP_SEE_OTHER: {
                Log2.log(TAG, "download file 302");
                String location = connection.getHeaderField("Location");
                if (!TextUtils.isEmpty(location)) {
                    if (redirectCount < 3) {
                        ++redirectCount;
                        Log2.log(TAG, "recursiveTime = ", redirectCount);
                        // The current connection is closed before the nested call opens the
                        // Location, so only one connection is open per step of the chain.
                        connection.disconnect();
                        return openConnection(location, start, end);
                    } else {
                        Log2.log(TAG, "download file 302 redirect exceed max times");
                        connection.disconnect();
                        connection = null;
                    }
                } else {
                    connection.disconnect();
                    connection = null;
                }
            }
            break;
            default:
                connection.disconnect();
                connection = null;
                break;
        }
        // Reached on every path that does not follow a redirect. A followed redirect returns the
        // nested call's result, and the nested call has already reset the counter here.
        redirectCount = 0;
        return connection;
    }

    /**
     * 抓取 url 的内容
     */
    public byte[] fetchBytes(String url) {
        // A bad URL, any status other than 200, 206 or a followable 3xx, or any caught failure
        // gives null.
        URL downloadUrl = null;
        try {
            downloadUrl = new URL(LoopbackSetting.rewrite(url));
        } catch (MalformedURLException ex) {
            ExceptionUtils.handleException(ex);
            return null;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) downloadUrl.openConnection();
            connection.setRequestMethod("GET");
            connection.addRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("User-Agent", OsUtils.getUserAgent());
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            connection.setInstanceFollowRedirects(true);
            int responseCode = connection.getResponseCode();

            Log2.log(TAG, "get byte stream,url:", url);
            Log2.log(TAG, "get byte stream,response code:", responseCode);
            switch (responseCode) {
                case HttpURLConnection.HTTP_OK:
                case HttpURLConnection.HTTP_PARTIAL:
                    InputStream inputStream = connection.getInputStream();
                    // The connection is disconnected in the finally only after the helper has read
                    // the body, because the return value is computed before finally runs.
                    return FileDownloadHelper.readStreamToBytes(inputStream);
                case HttpURLConnection.HTTP_MOVED_PERM:
                case HttpURLConnection.HTTP_MOVED_TEMP:
                case HttpURLConnection.HTTP_SEE_OTHER:
                    Log2.log(TAG, "download file 302");
                    String location = connection.getHeaderField("Location");
                    if (!TextUtils.isEmpty(location)) {
                        if (redirectCount < 3) {
                            ++redirectCount;
                            Log2.log(TAG, "recursiveTime = ", redirectCount);
                            return fetchBytes(location);
                        } else {
                            Log2.log(TAG, "download file 302 redirect exceed max times");
                        }
                    }
                    // A 3xx with no Location, or one past the redirect limit, leaves the switch
                    // and ends with null.
                    break;
            }
        } catch (IOException ioex) {
            ExceptionUtils.handleException(ioex);
        } catch (StackOverflowError stackOverflow) {
            ExceptionUtils.handleException(stackOverflow);
        } catch (OutOfMemoryError outOfMemory) {
            ExceptionUtils.handleException(outOfMemory);
        } finally {
            redirectCount = 0;
            if (connection != null) {
                try {
                    connection.disconnect();
                } catch (NoSuchMethodError error) {
                    Log2.e(TAG, "connection disconnet no such method error");
                }
            }
        }
        return null;
    }

    /**
     * 抓取文件大小，失败时返回 -1
     */
    public long fetchFileSize(String url) {
        // Fetches the size with a full GET, not HEAD, and reads only the headers. A bad URL, a
        // status other than 200, 206 or a followable 3xx, or any caught failure gives -1.
        URL downloadUrl = null;
        try {
            downloadUrl = new URL(LoopbackSetting.rewrite(url));
        } catch (MalformedURLException ex) {
            ExceptionUtils.handleException(ex);
            return -1L;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) downloadUrl.openConnection();
            connection.setRequestMethod("GET");
            connection.addRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("User-Agent", OsUtils.getUserAgent());
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            connection.setInstanceFollowRedirects(true);
            int responseCode = connection.getResponseCode();

            Log2.log(TAG, "get file size,url:", url);
            Log2.log(TAG, "get file size,response code:", responseCode);
            switch (responseCode) {
                case HttpURLConnection.HTTP_OK:
                case HttpURLConnection.HTTP_PARTIAL:
                    // This is -1 when the length is unknown, the same value as the failure
                    // result, so callers cannot tell these cases apart.
                    return contentLengthOf(connection);
                case HttpURLConnection.HTTP_MOVED_PERM:
                case HttpURLConnection.HTTP_MOVED_TEMP:
                case HttpURLConnection.HTTP_SEE_OTHER:
                    String location = connection.getHeaderField("Location");
                    if (!TextUtils.isEmpty(location)) {
                        if (redirectCount < 3) {
                            ++redirectCount;
                            Log2.log(TAG, "recursiveTime:", redirectCount);
                            // The nested call uses the same budget as the outer call: after three
                            // followed redirects the fourth 3xx falls through to -1.
                            return fetchFileSize(location);
                        } else {
                            Log2.log(TAG, "download file 302 redirect exceed max times");
                        }
                    }
                    break;
            }
        } catch (IOException ioex) {
            ExceptionUtils.handleException(ioex);
        } catch (StackOverflowError stackOverflow) {
            ExceptionUtils.handleException(stackOverflow);
        } catch (OutOfMemoryError outOfMemory) {
            ExceptionUtils.handleException(outOfMemory);
        } finally {
            redirectCount = 0;
            if (connection != null) {
                connection.disconnect();
            }
        }
        return -1L;
    }

    /**
     * Reads Content-Length as text and parses it as a long, so sizes above Integer.MAX_VALUE are
     * kept. Surrounding spaces are trimmed. A missing header gives -1, and a non-numeric value is
     * logged and also gives -1.
     */
    private static long contentLengthOf(HttpURLConnection connection) {
        String value = connection.getHeaderField("Content-Length");
        if (value != null) {
            try {
                return Long.parseLong(value.trim());
            } catch (NumberFormatException ex) {
                ExceptionUtils.handleException(ex);
            }
        }
        return -1L;
    }

    private static final String TAG = "DownloadHttpAdapter";
}
