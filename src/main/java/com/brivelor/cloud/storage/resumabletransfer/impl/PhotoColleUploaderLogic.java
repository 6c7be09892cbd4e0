/*
 * Runs the three steps of a resumable upload against a REST upload endpoint. startUpload posts
 * file metadata, receives an upload ID and saves the uploader to its transfer store. chunkUpload
 * copies each next slice of the source file into a private temp file, PUTs it with a Content-Range
 * header and saves the new completed offset after each success. commitUpload posts to the commit
 * URI, stores the returned data ID on the file holder and removes the saved record. Each request
 * carries a bearer token from generateAccessToken, failures go to the matching UPState abort
 * method, and the shared cancelled flag stops work between requests.
 */
package com.brivelor.cloud.storage.resumabletransfer.impl;

import android.content.Context;
import android.media.ExifInterface;
import android.text.TextUtils;

import com.brivelor.cloud.storage.Kii;
import com.brivelor.cloud.storage._KiiInstanceManager;
import com.brivelor.cloud.storage.engine._HttpClientFactory;
import com.brivelor.cloud.storage.exception.IllegalKiiBaseObjectFormatException;
import com.brivelor.cloud.storage.exception.RedirectionException;
import com.brivelor.cloud.storage.exception.app.AppException;
import com.brivelor.cloud.storage.exception.app.BadRequestException;
import com.brivelor.cloud.storage.exception.app.CloudStorageFullException;
import com.brivelor.cloud.storage.exception.app.ConflictException;
import com.brivelor.cloud.storage.exception.app.NotFoundException;
import com.brivelor.cloud.storage.exception.app.UnauthorizedException;
import com.brivelor.cloud.storage.exception.app.UndefinedException;
import com.brivelor.cloud.storage.photocolle._KiiCloudPhotoColleInternalBridge;
import com.brivelor.cloud.storage.resumabletransfer.SuspendedException;
import com.brivelor.cloud.storage.resumabletransfer.TerminatedException;
import com.brivelor.cloud.storage.utils.Log;
import com.brivelor.cloud.storage.utils.MimeUtil;
import com.brivelor.cloud.storage.utils.Utils;
import com.brivelor.sdk.photocolle.AuthCallback;
import com.brivelor.sdk.photocolle.AuthHelper;
import com.brivelor.sdk.photocolle.AuthSession;
import com.brivelor.sdk.photocolle.AuthTask;
import com.brivelor.sdk.photocolle.FileType;
import com.brivelor.sdk.photocolle.NullTypeException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.FileEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

class PhotoColleUploaderLogic implements UploaderLogic {

    private static final String TAG = "PhotoColleUploaderLogic";

    /**
     * Volatile so that a setCancelled call from another thread is seen by a running loop. Once set
     * it stays set for this instance, so a cancelled logic object does no further work.
     */
    private volatile boolean cancelled = false;

    /**
     * Shared by all instances; each request creates its own client from it.
     */
    private static final _HttpClientFactory CLIENT_FACTORY = new _HttpClientFactory(); 

    public PhotoColleUploaderLogic() {
    }

    @Override
    public boolean resumable(KiiUploaderImpl uploader, UPState state) throws TerminatedException, SuspendedException {
        return true;
    }

    @Override
    public void startUpload(KiiUploaderImpl uploader, UPState state) 
    throws TerminatedException {
        // A cancelled upload returns without reporting anything to state.
        if ( cancelled ) { 
            return;
        }

        try {
            HttpPost post = createStartUploadRequest(uploader);
            HttpResponse res = CLIENT_FACTORY.createClient().execute(post);

            // Throws for any status other than 200, so setUploadId is reached only with a parsed
            // ID.
            String uploadID = getUploadID(res);
            uploader.setUploadId(uploadID);

            // If cancellation arrived during the request, the ID stays on the uploader but is not
            // written to the store.
            if ( cancelled ) {
                return;
            }

            uploader.getTransferStore().save(uploader);
        } catch (StoreException e) {
            // Store, app and I/O failures are all reported through abortGettingUploadId in the
            // same way.
            state.abortGettingUploadId(uploader, e);
        } catch (AppException e) {
            state.abortGettingUploadId(uploader, e);
        } catch (IOException e) {
            state.abortGettingUploadId(uploader, e);
        }
    }

    @Override
    public void chunkUpload(KiiUploaderImpl uploader, UPState state) 
    throws SuspendedException, TerminatedException {

        // Repeats until every chunk is sent or cancellation is seen. After a caught failure, the
        // loop tries again from the last saved offset unless the abort call throws one of the
        // declared exceptions.
        while(!uploader.hasAllChunkSent()) {

            if ( cancelled ) { 
                break;
            }

            try {
                // Checked before every chunk, so the bytes sent never mix two versions of the
                // file; a change is routed through abortChunkUploading like any other failure.
                if ( uploader.hasFileChangeFromInitiation()) {
                    throw new FileModifiedException("File body has been changed.");
                }
                long completed = upload(uploader);
                // If cancelled during the PUT, the new offset is not recorded, so a resumed
                // transfer sends this chunk again.
                if ( cancelled ) {
                    break;
                }
                // The offset is saved after each chunk, so a resumed transfer starts at the first
                // byte not yet acknowledged. The progress callback runs only after that save.
                uploader.setCompletedInBytes(completed);
                uploader.getTransferStore().save(uploader);
                uploader.executeProgressCallbackOnMainThread();
            } catch (AppException e) {
                state.abortChunkUploading(uploader, e);
            } catch (IOException e) {
                state.abortChunkUploading(uploader, e);
            } catch (StoreException e) {
                state.abortChunkUploading(uploader, e);
            } catch (FileModifiedException e) {
                state.abortChunkUploading(uploader, e);
            }
        }
    }
 
    @Override
    public void commitUpload(KiiUploaderImpl uploader, UPState state) 
    throws SuspendedException,TerminatedException {
        if ( cancelled ) { 
            return;
        }
        try {
            String uploadId = uploader.getUploadId();
            // A fresh token is taken here because a long chunk phase may have outlasted the
            // previous one.
            String authorization = generateAccessToken(uploader.getContext());
            
            HttpPost post = createCommitRequest(uploadId,authorization);
            HttpResponse res = CLIENT_FACTORY.createClient().execute(post);

            String dataId = getDataId(res);
            ((PhotoColleFileHolder)uploader.getFileHolderInternal()).dataId = dataId;
            // The record is removed only after a data ID was obtained; if getDataId throws, this
            // line is skipped and the record stays in the store.
            uploader.getTransferStore().remove(uploader);
        } catch (AppException e) {
            state.abortCommit(uploader,e);
        } catch (IOException e) {
            state.abortCommit(uploader,e);
        } catch (StoreException e) {
            state.abortCommit(uploader,e);
        }
    }

    /**
     * Copies up to size bytes, starting at byte from of sourceFile, into an app-private file named
     * tempFileName and returns that file. The result is shorter than size when the source ends
     * first, and empty when from is at or past the end.
     */
    private static File generateTemporaryChunkFileInPrivateArea(
            Context context,
            File sourceFile,
            String tempFileName,
            final long from, 
            final int size) throws IOException {
        
        BufferedInputStream is = null;
        BufferedOutputStream os = null;
        try {
            // MODE_PRIVATE replaces any existing file with the same name.
            FileOutputStream fos = context.openFileOutput(tempFileName,  Context.MODE_PRIVATE);
            os = new BufferedOutputStream(fos);
            is = new BufferedInputStream( new FileInputStream(sourceFile) );
            is.skip(from);
            byte[] buff = new byte[8192];
            int actualWroteBytes = 0;
            int overBytes = 0;
            while(actualWroteBytes < size) {
                int actualReadInLoop = is.read(buff);
                if ( actualReadInLoop < 0) {
                    break;
                } else {
                    actualWroteBytes += actualReadInLoop;
                    // Trims the final read to the requested size. Example with size 10000 and
                    // 8192-byte reads: the first read writes 8192 bytes. The second read brings
                    // the count to 16384, so overBytes is 6384 and only 8192 - 6384 = 1808 bytes
                    // are written, for 10000 in total.
                    if ( actualWroteBytes >= size) {
                        overBytes = actualWroteBytes - size;
                        os.write(buff,0,actualReadInLoop - overBytes);
                        actualWroteBytes = size;
                    } else {
                        os.write(buff,0,actualReadInLoop);
                    }
                }
            }
            os.flush();
            return new File(context.getFilesDir(),tempFileName);
        } finally {
            // Errors while closing are ignored, so they cannot replace the returned file or an
            // exception already in flight.
            try {
                if(is != null) {
                    is.close();
                }
                if ( os != null ) {
                    os.close();
                }
            } catch (IOException e) {}
        }
    }

    /**
     * Sends the single chunk that begins at the uploader's completed offset and returns the offset
     * just past it.
     */
    private long upload(KiiUploaderImpl uploader) throws AppException, IOException {

        final String uploadId = uploader.getUploadId();
        final long from = uploader.getCompletedInBytes();
        final long total = uploader.getTotalInBytes();

        File srcFile = uploader.getSourceFile();

        if(!srcFile.exists()) {
            throw new FileNotFoundException("source file does not exist");
        }
        String filename = srcFile.getName();

        String fileExt = MimeUtil.getSuffixOfFile(filename);
        String mimeType = PhotoColleMIMEUtil.getMIMETypeByExtension(fileExt);

        final int defaultChunkSize = uploader.getChunkSize();
        // The temp name comes from the current time in milliseconds, and the file is deleted in
        // the finally block below.
        final String tempFileName = "temp"+ System.currentTimeMillis();

        File tmpChunkFile = generateTemporaryChunkFileInPrivateArea(uploader.getContext(),srcFile,tempFileName,from,defaultChunkSize);

        try {
            // The actual chunk length comes from the temp file, so the last chunk may be smaller
            // than getChunkSize.
            int chunkSize = (int) tmpChunkFile.length();
            // Zero bytes means nothing could be read at this offset. This becomes an IOException,
            // which isRecoverble counts as recoverable.
            if(chunkSize <= 0){
                throw new IOException("Can not read content.");
            }

            // The range end is inclusive. For example, from 0, chunkSize 10000 and total 25000
            // give "bytes=0-9999/25000".
            String contentRange = getContentRange(from,total,chunkSize);
            // The hash covers the whole source file, not just this chunk, and is sent as the
            // if-match header.
            final String hash = uploader.getHashGenerator().getHash(uploader.getSourceFile());
            String authorization = generateAccessToken(uploader.getContext());
            HttpPut put = createUploadRequest(uploadId, mimeType, contentRange, hash, tmpChunkFile, authorization);
            HttpResponse res = CLIENT_FACTORY.createClient().execute(put);
            checkUploadResponse(res);
            // The returned value becomes the new completed offset in chunkUpload.
            return from + chunkSize;
        } finally {
            // The temp file is deleted whether the PUT succeeds or throws.
            uploader.getContext().deleteFile(tempFileName);
        }
    }

    @Override
    public void setCancelled() {
        this.cancelled = true;
    }

    /**
     * IOExceptions are recoverable. An UndefinedException is recoverable except for status 416 or
     * 406. Every other exception type returns false, including the typed AppException subclasses
     * and FileModifiedException.
     */
    @Override
    public boolean isRecoverble(Throwable e) {
        if ( e instanceof IOException ) {
            return true;
        } else if ( e instanceof UndefinedException ) {
            final int status = ((UndefinedException)e).getStatus();
            if ( status == 416 /* requested range not satisfiable */
            || status == 406 ) {
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    } 

    /**
     * Formats the Content-Range value as "bytes=" plus the first and last byte of the chunk,
     * followed by the total file size.
     */
    private static String getContentRange(long from, long total, int chunkSize) {
        StringBuilder sb = new StringBuilder();
        sb.append("bytes=");
        sb.append(from);
        sb.append('-');
        sb.append(from + chunkSize -1);
        sb.append('/');
        sb.append(total);
        return sb.toString();
    }

    /**
     * Extracts the upload ID from the start response. A 3xx status throws RedirectionException. A
     * 200 status returns the "uploadID" JSON field. A 400 status whose body is exactly the
     * access-token message throws UnauthorizedException, and any other 400 throws
     * BadRequestException with INVALID_JSON. Any other status throws UndefinedException, and bad
     * JSON becomes IllegalKiiBaseObjectFormatException.
     */
    private String getUploadID(HttpResponse res) throws AppException, IOException {
        if(res == null) {
            throw new IOException("failed to get response.");
        }
        HttpEntity entity = null;
        try {
            entity = res.getEntity();
            StatusLine line = res.getStatusLine();
            // The body is read before the status is examined, so every error exception can carry
            // it.
            String responseString = EntityUtils.toString(entity);

            final int status = line.getStatusCode();
            if ( 300 <= status && status < 400 ) {
                throw new RedirectionException("Redirected by network.");
            }

            switch(line.getStatusCode()){
            case 200:
                JSONObject jso = new JSONObject(responseString);
                String uploadId = jso.getString("uploadID");
                return uploadId;
            case 400:
                if ( "Cant get valid address from access token.".equals(responseString) ) {
                	throw new UnauthorizedException("Unauthorized access", null, responseString);
                } else {
                    BadRequestException.Reason reason = BadRequestException.Reason.INVALID_JSON;
                    throw new BadRequestException(reason.toString(), null, reason, responseString);
                }
            default:
                throw new UndefinedException(status, responseString);
            }
        } catch (JSONException e) {
            throw new IllegalKiiBaseObjectFormatException(e.getMessage());
        } finally {
            if ( entity != null ) {
                // Consuming the entity in finally releases the response on both the success and
                // the error paths.
                entity.consumeContent();
            }
        }
    }

    /**
     * Returns "Bearer " plus the session's access token, first refreshing it when it expires
     * within 300 seconds. For example, expiresAt 200000 ms ahead converts to 200 seconds, which is
     * under 300, so a refresh starts.
     */
    private static String generateAccessToken(Context context) {
        _KiiInstanceManager manager = _KiiInstanceManager.getInstance();
        AuthSession authSession = manager.getPhotoColleSocialConnect().getKiiCloudPhotocolle(context).getAuthenticationContext();
        TimeUnit timeUnit = TimeUnit.SECONDS;
        if(timeUnit == null){
            authSession.getClass();
            throw new NullTypeException("timeUnit must not be null.");
        }

        //Check AccessToken Expire.
        if (timeUnit.convert(authSession.expiresAt - System.currentTimeMillis(), TimeUnit.MILLISECONDS) < 5 * 60) { // 5 * 60 secs
            final CountDownLatch latch = new CountDownLatch(1);
            AuthCallback savedCallback = new AuthCallback() {

                @Override
                public void onAuthenticated(AuthSession session, Exception e) {
                    // Counts down on both success and failure, so the wait ends as soon as the
                    // refresh attempt finishes.
                    latch.countDown();
                }
            };
            URL authUrl = AuthHelper.authUrl;
            // A session without a refresh token or client ID cannot be refreshed, so this throws
            // NullTypeException instead of returning a token that is about to expire.
            if(TextUtils.isEmpty(authSession.refreshToken)
                        || TextUtils.isEmpty(authSession.clientId)) {
                    throw new NullTypeException("AuthenticateContext which loaded by deprecated loadBy method can't refresh.");
            } else { 
                new Thread(new AuthTask(authSession, savedCallback)).start();
            }
            try {
                // Waits at most 60 seconds and swallows interruption. The token read afterwards
                // may still be the old one if the refresh has not finished.
                latch.await(60, timeUnit); // wait to refresh
            } catch (InterruptedException e) {
            }
        }

        return "Bearer " + authSession.accessToken;
    }
    
    /**
     * Builds the uploads collection URI from the bridge's base URL plus a fixed path; a malformed
     * result becomes a RuntimeException.
     */
    private static URI getBaseURI() {
        try {
            URL url = new URL(_KiiCloudPhotoColleInternalBridge.getBaseUrl() + "/app/dcm_slb/api/0.8/Generic2/uploads");
            return url.toURI();
        } catch (MalformedURLException e) {
            throw new RuntimeException("URL is abnormal", e);
        } catch (URISyntaxException e) {
            throw new RuntimeException("URL is abnormal", e);
        } 

    }
    
    /**
     * Appends the upload ID and "/status/committed" to the base URI.
     */
    private static URI getCommitURI(String uploadId) {
        try {
            return new URI(getBaseURI().toString() + "/" + uploadId + "/status/committed");
        } catch (URISyntaxException e) {
            throw new RuntimeException("fail to get commit uri", e);
        }
    } 
    
    private static URI getStartUploadURI() {
        return getBaseURI();
    }
    
    /**
     * Appends the upload ID and "/data" to the base URI; each chunk is PUT here.
     */
    private static URI getUploadURI(String uploadId) {
        try {
            return new URI(getBaseURI().toString() + "/" + uploadId + "/data");
        } catch (URISyntaxException e) {
            throw new RuntimeException("fail to get upload uri", e);
        }
    }
    
    /**
     * Builds "name_stamp_length". For an image, stamp is the EXIF DateTime with colons and spaces
     * removed plus "000". EXIF DateTime has 14 digits, so the stamp has 17, the same width as the
     * zero fill used otherwise. For example, a 1024-byte "a.jpg" with no EXIF date gives
     * "a.jpg_00000000000000000_1024".
     */
    private static final String getUniqueKey(File file, FileType type) throws IOException {

        StringBuilder sb = new StringBuilder();
        sb.append(file.getName());
        sb.append('_');
        switch (type) {
        case IMAGE:
            String dateTime = null;
            ExifInterface exif = new ExifInterface(file.getPath());
            dateTime = exif.getAttribute(ExifInterface.TAG_DATETIME);
            if (dateTime != null) {
                sb.append(dateTime.replaceAll("[: ]", ""));
                sb.append("000");
            } else {
                sb.append("00000000000000000");
            }
            break;

        case VIDEO:
            // Videos are not read for a timestamp and always get the 17-zero stamp.
            sb.append("00000000000000000");
            break;

        default:
            throw new RuntimeException("Unsupported FileType error.");
        }
        sb.append('_');
        sb.append(file.length());
        return sb.toString();
    }

    /**
     * JPEG MIME types map to IMAGE and the six listed video types map to VIDEO. Any other value,
     * including null, throws, so startUpload cannot proceed for other formats.
     */
    private static FileType getType(String mime){ 
        if ("image/jpeg".equals(mime) || "image/pjpeg".equals(mime)) {
            return FileType.IMAGE;
        } else if ("video/3gpp".equals(mime) || "video/avi".equals(mime) 
                || "video/quicktime".equals(mime) || "video/mp4".equals(mime) 
                || "video/vnd.mts".equals(mime) || "video/mpeg".equals(mime)) {
            return FileType.VIDEO;
        } else {
            throw new RuntimeException("Unsupported MIME type: " + mime);
        }
    }

    /**
     * Builds the start request with token, app ID, app key and whole-file hash headers. Its JSON
     * body comes from createMetaInfo, and it is logged at verbose level before sending.
     */
    private HttpPost createStartUploadRequest( KiiUploaderImpl uploader ) throws IOException {
        Utils.checkInitialize(false);

        HttpPost post = new HttpPost(getStartUploadURI());
        String authorization = generateAccessToken(uploader.getContext());
        post.setHeader("Authorization", authorization);
        post.setHeader("x-kii-appid", Kii.getAppId());
        post.setHeader("x-kii-appkey", Kii.getAppKey());
        post.setHeader("x-kii-client-hash", uploader.getHashGenerator().getHash(uploader.getSourceFile()));

        JSONObject json = createMetaInfo(uploader.getSourceFile());

        String requestBody = json.toString();
        Log.v(TAG, "request body: " + requestBody);

        StringEntity entity = new StringEntity(requestBody, "UTF8");
        entity.setContentType("application/vnd.com.kii.sync.Generic2+json");
        post.setEntity(entity);
        return post;
    }

    /**
     * The MIME type is set both as a header and on the FileEntity, so the request declares the
     * same Content-Type either way.
     */
    private HttpPut createUploadRequest(String uploadId, String mimeType,
            String contentRange, String hash, File tempFile,
            String authorization) {
        Utils.checkInitialize(false);

        HttpPut put = new HttpPut(getUploadURI(uploadId));
        put.setHeader("Authorization", authorization);
        put.setHeader("x-kii-appid", Kii.getAppId());
        put.setHeader("x-kii-appkey", Kii.getAppKey());
        put.setHeader("Content-Type", mimeType);
        put.setHeader("content-range", contentRange);
        put.setHeader("if-match", hash);

        FileEntity entity = new FileEntity(tempFile, mimeType);
        entity.setContentType(mimeType);
        put.setEntity(entity);

        return put;
    }

    private HttpPost createCommitRequest(String uploadId, String authorization) {
        Utils.checkInitialize(false);

        HttpPost post = new HttpPost(getCommitURI(uploadId));
        post.setHeader("Authorization", authorization);
        post.setHeader("x-kii-appid", Kii.getAppId());
        post.setHeader("x-kii-appkey", Kii.getAppKey());

        return post;
    }

    /**
     * Both time fields carry the file's last-modified time in milliseconds, and the time fields
     * and Size are written as strings. getType and getUniqueKey can throw here, so unsupported
     * files fail before any request is sent.
     */
    private JSONObject createMetaInfo(File file) throws IOException {
        JSONObject json = new JSONObject();    
        try {
            json.put("CreationTime", Long.toString(file.lastModified()));
            json.put("UpdateTime", Long.toString(file.lastModified()));

            String mime = PhotoColleMIMEUtil.getMIMETypeByExtension(MimeUtil.getSuffixOfFile(file.getName()));
            FileType type = getType(mime);
            json.put("MimeType", mime);
            json.put("Type", type.label);
            json.put("Title", file.getName());
            json.put("UniqueKey", getUniqueKey(file, type));
            json.put("VirtualRoot", "docomo");
            json.put("Size", Long.toString(file.length()));

            return json;
        } catch (JSONException e) {
            throw new IllegalKiiBaseObjectFormatException(e.getMessage());
        }
    }

    /**
     * Only 204 counts as success. The body is read only when an entity exists, so error exceptions
     * may carry null. A 400 maps to INVALID_INPUT_DATA here rather than INVALID_JSON, 404 to
     * NotFoundException, 409 to ConflictException, and anything else to UndefinedException.
     */
    private void checkUploadResponse(HttpResponse res) 
    throws AppException, IOException {
        if(res == null) {
            throw new IOException("failed to get response.");
        }
        HttpEntity entity = null;
        try {
            entity = res.getEntity();
            StatusLine line = res.getStatusLine();
            String responseString = null;
            if(entity != null){
                responseString = EntityUtils.toString(entity);
            }


            final int status = line.getStatusCode();
            if ( 300 <= status && status < 400 ) {
                throw new RedirectionException("Redirected by network.");
            } 

            switch(line.getStatusCode()){
            case 204:
                return;
            case 400:
                if ( "Cant get valid address from access token.".equals(responseString) ) {
                	throw new UnauthorizedException("Unauthorized access", null, responseString);
                } else {
                    BadRequestException.Reason reason = BadRequestException.Reason.INVALID_INPUT_DATA;
                    throw new BadRequestException(reason.toString(), null, reason, responseString);
                }

            case 404:
                NotFoundException.Reason reason = NotFoundException.Reason.OBJECT_NOT_FOUND;
                throw new NotFoundException(reason.toString(), null, reason, responseString);
            case 409:
                ConflictException.Reason conflictReason = ConflictException.Reason.OBJECT_ALREADY_EXISTS;
                throw new ConflictException(conflictReason.toString(), null, conflictReason, responseString);
            default:
                throw new UndefinedException(status, responseString);
            }
        } finally {
            if ( entity != null ) {
                entity.consumeContent();
            }
        }
    }

    /**
     * Accepts only 201 and returns the "id" JSON field. A 420 throws CloudStorageFullException. A
     * 400 without the access-token body throws UndefinedException with status 400, which
     * isRecoverble treats as recoverable, unlike the typed 404 and 409 exceptions.
     */
    private String getDataId(HttpResponse res) 
    throws AppException, IOException {
        if(res == null) {
            throw new IOException("failed to get response.");
        }
        HttpEntity entity = null;
        try {
            entity = res.getEntity();
            StatusLine line = res.getStatusLine();

            String responseString = EntityUtils.toString(entity);

            final int status = line.getStatusCode();
            if ( 300 <= status && status < 400 ) {
                throw new RedirectionException("Redirected by network.");
            } 

            switch(line.getStatusCode()){
            case 201:
                JSONObject jso = new JSONObject(responseString);
                String dataId = jso.getString("id");
                return dataId;
            case 400:
                if ( "Cant get valid address from access token.".equals(responseString) ) {
                	throw new UnauthorizedException("Unauthorized access", null, responseString);
                } else {
                    throw new UndefinedException(line.getStatusCode(), responseString);
                }
            case 420:
                throw new CloudStorageFullException(responseString);
            case 404:
                NotFoundException.Reason reason = NotFoundException.Reason.OBJECT_NOT_FOUND;
                throw new NotFoundException(reason.toString(), null, reason, responseString);
            case 409:
                ConflictException.Reason conflictReason = ConflictException.Reason.OBJECT_ALREADY_EXISTS;
                throw new ConflictException(conflictReason.toString(), null, conflictReason, responseString);
            default:
                throw new UndefinedException(line.getStatusCode(), responseString);
            }
        } catch (JSONException e) {
            throw new IllegalKiiBaseObjectFormatException(e.getMessage());
        } finally {
            if ( entity != null ) {
                entity.consumeContent();
            }
        }
    }
}
