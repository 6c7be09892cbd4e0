package com.brivelor.cloud.storage.resumabletransfer.impl;

import android.net.Uri;

import com.brivelor.cloud.storage.KiiInternalUtil;
import com.brivelor.cloud.storage.engine.KiiHttp;
import com.brivelor.cloud.storage.exception.app.AppException;

import java.io.IOException;
import java.io.RandomAccessFile;

import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.ContentType;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in (cloud SDK): the site's resumable body API. Upload: POST {holder}/body/uploads with the
 * size and content hash, PUT .../uploads/{id}/data per chunk (Content-Range), POST
 * .../uploads/{id}/status/committed; the upload's ETag is the quoted content hash. Download:
 * HEAD {holder}/body for length and ETag, GET with Range and If-Match per chunk.
 */
public final class ResumableTransferApi {

    private ResumableTransferApi() {
    }

    private static String bodyUrl(Uri holderUri) {
        return KiiInternalUtil.restUrl(holderUri + "/body");
    }

    private static String uploadUrl(KiiUploaderImpl uploader) {
        return bodyUrl(uploader.getHolderUri()) + "/uploads/" + uploader.getUploadId();
    }

    public static void startUpload(KiiUploaderImpl uploader) throws AppException, IOException {
        try {
            JSONObject body = new JSONObject().put("size", uploader.getTotalInBytes())
                    .put("hash", uploader.getHashGenerator().getHash(uploader.getSourceFile()));
            uploader.setUploadId(KiiHttp.json("POST", bodyUrl(uploader.getHolderUri()) + "/uploads", body)
                    .getString("uploadID"));
        } catch (JSONException e) {
            throw new IOException("Unreadable answer", e);
        }
    }

    /** Sends the next chunk; returns the bytes now sent. */
    public static long upload(KiiUploaderImpl uploader) throws AppException, IOException {
        long from = uploader.getCompletedInBytes();
        long total = uploader.getTotalInBytes();
        byte[] chunk = new byte[(int) Math.min(uploader.getChunkSize(), total - from)];
        try (RandomAccessFile file = new RandomAccessFile(uploader.getSourceFile(), "r")) {
            file.seek(from);
            file.readFully(chunk);
        }
        KiiHttp.send("PUT", uploadUrl(uploader) + "/data",
                new ByteArrayEntity(chunk, ContentType.APPLICATION_OCTET_STREAM),
                "Content-Range", "bytes " + from + "-" + (from + chunk.length - 1) + "/" + total);
        return from + chunk.length;
    }

    public static void commit(KiiUploaderImpl uploader) throws AppException, IOException {
        KiiHttp.send("POST", uploadUrl(uploader) + "/status/committed", null);
    }

    /** The server's hash of the upload's content, quoted. */
    public static String getHash(KiiUploaderImpl uploader) throws AppException, IOException {
        return KiiHttp.send("GET", uploadUrl(uploader), null).header("ETag");
    }

    /** The body's length; remembers its ETag for the chunks that follow. */
    public static long getBodyLengthInBytes(KiiDownloaderImpl downloader) throws AppException, IOException {
        KiiHttp.Reply reply = KiiHttp.send("HEAD", bodyUrl(downloader.getHolderUri()), null);
        downloader.setEtag(reply.header("ETag"));
        return Long.parseLong(reply.header("Content-Length"));
    }

    public static String getBodyEtag(KiiDownloaderImpl downloader) throws AppException, IOException {
        return KiiHttp.send("HEAD", bodyUrl(downloader.getHolderUri()), null).header("ETag");
    }

    /** Receives the next chunk into the destination file; returns the bytes now received. */
    public static long download(KiiDownloaderImpl downloader, DownloaderCommonLogic logic)
            throws AppException, IOException {
        long from = downloader.getCompletedInBytes();
        long to = Math.min(from + downloader.getChunkSize(), downloader.getTotalInBytes()) - 1;
        byte[] chunk = KiiHttp.send("GET", bodyUrl(downloader.getHolderUri()), null,
                "Range", "bytes=" + from + "-" + to, "If-Match", downloader.getEtag()).body;
        // A chunk that arrives after a cancel is not written: the file stays as last recorded.
        if (logic.cancelled()) {
            return from;
        }
        try (RandomAccessFile file = new RandomAccessFile(downloader.getDestFile(), "rw")) {
            if (from == 0) file.setLength(0);
            file.seek(from);
            file.write(chunk);
        }
        return from + chunk.length;
    }
}
