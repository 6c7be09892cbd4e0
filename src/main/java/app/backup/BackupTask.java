/*
 * Runs the app's account-linked background jobs off the main thread. doInBackground reads a
 * command string and does one of five things: "1" downloads and unpacks a backup, "2" builds and
 * uploads one, "3" moves the unpacked files and records into place, "4" checks the stored app
 * version, and "5" downloads the master schedule file; "4" and unknown commands then fall through
 * to a sign-in-only flow. Every network helper builds a fresh TokenStore, so each step reads the
 * tokens the step before it saved. Steps report success as an empty string or null and failure as
 * a message. Progress goes to the ProgressDialog as title/message pairs, and onPostExecute hands
 * the result to the callback.
 */
package app.backup;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import app.auth.TokenStore;
import backupinfo.BackupInfo;
import crypto.CryptoUtils;
import app.store.DatabaseHelper;
import files.DirectorySizeCalculator;
import format.HeaderQuoting;
import headers.HeaderBuilder;
import app.net.ContentType;
import http.HeaderList;
import http.MultipartPart;
import http.RequestPayload;
import http.ResponsePayload;
import http.StringPayload;
import net.ApiCall;
import net.ApiResponse;
import net.FileRequestBody;
import app.wrapper.TaggedHolder;
import app.schedule.model.ScheduleManager;
import app.schedule.model.DisplayOptions;
import app.schedule.model.UserProfile;
import service.ApiService;
import vaccine.schedule.notify.DateFormats;
import vaccine.schedule.notify.UserSession;
import app.util.StringUtil;
import text.StringBuilderFactory;
import app.util.ActionHelper;
import app.vaccine.VaccineBackupHelper;
import zip.ZipReader;
import zip.ZipWriter;
import zipentry.ZipEntryBuilder;
import zipentry.ZipEntryInfo;
import zipentry.ZipProgressListener;


import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import jp.co.belnovan.wm.data.AccessTokenDataResponse;
import jp.co.belnovan.wm.data.AccessTokenInfo;
import jp.co.belnovan.wm.data.AddUserRequest;
import jp.co.belnovan.wm.data.AddUserResponse;
import jp.co.belnovan.wm.data.EpLoginRelateResponse;
import jp.co.belnovan.wm.data.ErrorResponse;
import jp.co.belnovan.wm.data.ResultResponse;
import jp.co.belnovan.wm.data.UserInfoData;
import jp.co.belnovan.wm.data.UserListResponse;
import jp.quadevik.android.vcscheduler.App;
import jp.quadevik.android.vcscheduler.R;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import net.PartnerApi;
import files.FileHelper;
import util.StringHelper;

/**
 * Used as a raw AsyncTask. execute must get a String array whose first element is the command,
 * every progress value is a two-element String array (dialog title, then message), and the result
 * is a String or null that goes to the callback. The instance keeps no state besides the dialog,
 * so each run reloads tokens and preferences.
 */
public final class BackupTask extends AsyncTask {
    /**
     * Used for preferences, the cache and files directories and the token store, and, when
     * showDialog is true, as the ProgressDialog's context; the restore-failure toast also uses it.
     */
    public final ContextWrapper context;
    /**
     * Receives the result in onPostExecute on the main thread; when it is null the result is
     * dropped.
     */
    public final ResultCallback callback;
    /**
     * Created only in onPreExecute, and only when showDialog is true; onProgressUpdate and
     * onPostExecute touch it only under the same flag.
     */
    public ProgressDialog progressDialog = null;
    /**
     * Read in onPreExecute, onProgressUpdate and onPostExecute. Set it before execute: turning it
     * on after onPreExecute leaves onProgressUpdate with a null dialog.
     */
    public boolean showDialog = true;

    public BackupTask(ContextWrapper context, ResultCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Runs login, token setup, archive creation, validation and upload in that order. Each step
     * runs only if the one before it succeeded. Returns null on success, otherwise a message or
     * REFRESH_TOKEN_ERROR. Once the archive exists, FileHelper.delete(archivePath) is called on every exit.
     */
    public final String startBackup() {
        ContextWrapper context = this.context;
        // Checked first, so with no connection no token call is made and no archive is created.
        if (!com.bumptech.glide.f_2.isNetworkConnected(context)) {
            return "ネットワークに接続されていません。";
        }
        TokenStore tokenStore = new TokenStore(context);
        SharedPreferences preferences = tokenStore.prefs;
        String archivePath = null;
        String userId;
        String encryptedUserId;
        // The user id is stored under "WMU", encrypted with the store's backup key. With no
        // preferences or no entry it stays null and is passed unchanged into information.xml.
        if (preferences != null && (encryptedUserId = preferences.getString("WMU", null)) != null) {
            userId = CryptoUtils.decrypt(tokenStore.getBackupKey(), encryptedUserId);
        } else {
            userId = null;
        }
        try {
            publishProgress(new String[]{"バックアップ", "認証中"});
            // The stored authorization code is tried first. Only if that exchange fails is the
            // refresh token used instead, and user info is fetched only after one of the two
            // succeeds.
            String loginResult = loginWithCode(tokenStore.loadTokenInfo().code);
            if (!TextUtils.isEmpty(loginResult)) {
                loginResult = refreshAccessToken();
            }
            if (TextUtils.isEmpty(loginResult)) {
                loginResult = fetchUserInfo();
            }
            // Reloaded rather than reused, because loginWithCode and refreshAccessToken save new
            // tokens through their own TokenStore instances.
            AccessTokenInfo info = tokenStore.loadTokenInfo();
            if (TextUtils.isEmpty(info.accessToken)) {
                // No access token after the login attempts: the refresh's result (REFRESH_TOKEN_ERROR
                // or the failure message) is returned, and case "2" stores the failure.
                return loginResult;
            }
            long accessUnixTime = info.accessUnixTime;
            // isTokenExpired returns true while the token is inside its window, so this block runs
            // when it returns false: the stored time or expiry is zero, or the elapsed
            // milliseconds have reached expiresIn. Example: expiresIn 3600 saved 5000 ms ago gives
            // 3600 > 5000, which is false, so the refresh, code login and user info fetch run
            // again.
            if (!isTokenExpired(info.accessExpiresIn, accessUnixTime)) {
                if (!TextUtils.isEmpty(info.refreshToken)) {
                    loginResult = refreshAccessToken();
                }
                // Only this exact value stops the backup here; any other failure message falls
                // through to the login-failure return below.
                if (!TextUtils.isEmpty(loginResult) && "REFRESH_TOKEN_ERROR".equals(loginResult)) {
                    return "REFRESH_TOKEN_ERROR";
                }
                if (TextUtils.isEmpty(loginResult)) {
                    loginResult = loginWithCode(info.code);
                }
                if (TextUtils.isEmpty(loginResult)) {
                    loginResult = fetchUserInfo();
                }
            }
            if (!TextUtils.isEmpty(loginResult)) {
                return "ログインに失敗しました。";
            }
            // A new store again, so this read sees the tokens saved by the steps above.
            AccessTokenInfo okusuriInfo = new TokenStore(context).loadTokenInfo();
            String okusuriResult;
            // When partner tokens are already stored they are refreshed here; when they are not,
            // the else branch fetches them for the first time from the main tokens.
            if (!TextUtils.isEmpty(okusuriInfo.okusuriAccessToken)
                    && !TextUtils.isEmpty(okusuriInfo.okusuriRefreshToken)) {
                okusuriResult = refreshOkusuriToken();
                // refreshOkusuriToken returns only an empty string or REFRESH_TOKEN_ERROR, and it
                // clears the stored tokens before returning the latter. A refused partner refresh
                // therefore ends the backup here.
                if (!TextUtils.isEmpty(okusuriResult) && "REFRESH_TOKEN_ERROR".equals(okusuriResult)) {
                    return "REFRESH_TOKEN_ERROR";
                }
                if (!TextUtils.isEmpty(okusuriResult)) {
                    okusuriResult = fetchOkusuriToken();
                }
                if (TextUtils.isEmpty(okusuriResult)) {
                    // checkUserListExists gives an empty string when the partner list has at least
                    // one user, the no-data marker when the list is empty, and the authentication
                    // failure message otherwise. Registration is tried for any non-empty result,
                    // and its result replaces that value.
                    okusuriResult = checkUserListExists();
                    if (!TextUtils.isEmpty(okusuriResult) || "データがありません".equals(okusuriResult)) {
                        okusuriResult = registerOkusuriUser();
                    }
                }
            } else {
                // loginResult is known to be empty here because of the return above, so on this
                // path the partner tokens are always fetched from the main tokens.
                if (TextUtils.isEmpty(loginResult)) {
                    loginResult = fetchOkusuriToken();
                }
                if (TextUtils.isEmpty(loginResult)) {
                    okusuriResult = checkUserListExists();
                    if (!TextUtils.isEmpty(okusuriResult) || "データがありません".equals(okusuriResult)) {
                        okusuriResult = registerOkusuriUser();
                    }
                } else {
                    // A failed fetch is carried into okusuriResult, so the check below returns the
                    // login failure message.
                    okusuriResult = loginResult;
                }
            }
            if (!TextUtils.isEmpty(okusuriResult)) {
                return "ログインに失敗しました。";
            }
            // The archive is built only after both sign-ins succeed. From here archivePath is
            // non-null unless creation failed, and the catch blocks rely on that for cleanup.
            archivePath = createBackupArchive(Calendar.getInstance(), userId);
            if (archivePath == null) {
                return "バックアップファイルの作成に失敗しました。";
            }
            publishProgress(new String[]{"バックアップ", "バックアップファイル検証中"});
            // The archive is checked twice before upload: first as a readable zip, then by
            // extracting it with the context. Either failure deletes it and returns the
            // compression failure message.
            ActionHelper actionHelper = new ActionHelper(8);
            if (!actionHelper.validateZip(new File(archivePath))) {
                FileHelper.delete(archivePath);
                return "バックアップファイルの圧縮に失敗しました。";
            }
            if (!actionHelper.extractAndVerify(context, new File(archivePath))) {
                FileHelper.delete(archivePath);
                return "バックアップファイルの圧縮に失敗しました。";
            }
            publishProgress(new String[]{"バックアップ", "バックアップファイルアップロード中"});
            // uploadBackupFile returns an empty string on success, so any non-empty result counts
            // as a failed send.
            if (!TextUtils.isEmpty(uploadBackupFile(archivePath))) {
                FileHelper.delete(archivePath);
                return "バックアップファイルの送信に失敗しました。";
            }
            Calendar now = Calendar.getInstance();
            // The last-backup time is recorded only after a successful upload. It uses the same
            // pattern as the Date element in information.xml.
            if (preferences != null) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("LASTBACKUP_DATE", DateFormats.formatDate(now, "yyyy/MM/dd HH:mm:ss"));
                editor.commit();
            }
            FileHelper.delete(archivePath);
            return null;
        } catch (Exception e) {
            if (archivePath != null) {
                FileHelper.delete(archivePath);
            }
            return "バックアップに失敗しました。";
        } catch (Error e) {
            if (archivePath != null) {
                FileHelper.delete(archivePath);
            }
            throw e;
        }
    }

    /**
     * Writes information.xml to the cache, then zips it, the exported backup data file and the
     * whole files/res directory into cache/vcscheduler.zip, publishing a percentage as it goes.
     * Returns the zip path. Returns null when the version name is empty, when the XML can't be
     * written, or when zipping throws an IOException.
     */
    public final String createBackupArchive(Calendar date, String userId) {
        Context context = this.context;
        String versionName = FileHelper.getVersionName(context);
        ZipWriter zipWriter = null;
        // Checked before any progress is published, so an empty version name returns null without
        // touching the cache.
        if (TextUtils.isEmpty(versionName)) {
            return null;
        }
        publishProgress(new String[]{"バックアップ", "バックアップファイル作成中(0%)"});
        BackupInfo backupInfo = new BackupInfo();
        // The counters start at zero. totalSteps is set once the res tree has been counted, and
        // progress counts the entries added so far.
        backupInfo.prefixLength = 0;
        backupInfo.totalSteps = 0;
        backupInfo.progress = 0;
        // Receives the percentages computed below through showBackupProgress.
        TaggedHolder progressReporter = new TaggedHolder(this, 14);
        // The exported data file's own name becomes its entry name in the zip.
        File backupFile = new VaccineBackupHelper(context, 10).exportBackupFile();
        String appName = context.getString(R.string.app_name);
        String packageName = context.getPackageName();
        backupInfo.date = date;
        backupInfo.userId = userId;
        backupInfo.appName = appName;
        backupInfo.packageName = packageName;
        backupInfo.versionName = versionName;
        String cachePath = context.getCacheDir().getPath();
        String backupFilePath = backupFile.getAbsolutePath();
        StringBuilder builder = new StringBuilder().append(context.getFilesDir().getPath());
        String separator = File.separator;
        // resPath is the files directory, a separator and "res/", with a trailing slash.
        String resPath = StringUtil.concat(builder, separator, "res/");
        backupInfo.progressListener = progressReporter;
        backupInfo.progress = 0;
        // This is the length of resPath without its trailing "res/", which is the files directory
        // plus the separator. Example: files dir "/data/app/files" gives resPath
        // "/data/app/files/res/" (20 chars) and prefixLength 16, the index where "res/" begins.
        backupInfo.prefixLength = resPath.length() - 4;
        backupInfo.fileName = new File(backupFilePath).getName();
        // Both the zip and information.xml live in the cache directory under fixed names.
        backupInfo.zipPath = StringHelper.concat(cachePath, separator, "vcscheduler.zip");
        String informationPath = StringHelper.concat(cachePath, separator, "information.xml");
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        try {
            // The resulting tree: Information holds Backup (Date, UserId) and Application
            // (ApplicationName, PackageName, VersionName, and OS fixed to Android).
            Document document = factory.newDocumentBuilder().newDocument();
            Node information = document.createElement("Information");
            Node backup = document.createElement("Backup");
            String formattedDate = DateFormats.formatDate(backupInfo.date, "yyyy/MM/dd HH:mm:ss");
            Node dateNode = document.createElement("Date");
            dateNode.appendChild(document.createTextNode(formattedDate));
            backup.appendChild(dateNode);
            String infoUserId = backupInfo.userId;
            Node userIdNode = document.createElement("UserId");
            userIdNode.appendChild(document.createTextNode(infoUserId));
            backup.appendChild(userIdNode);
            Node application = document.createElement("Application");
            String infoAppName = backupInfo.appName;
            Node appNameNode = document.createElement("ApplicationName");
            appNameNode.appendChild(document.createTextNode(infoAppName));
            application.appendChild(appNameNode);
            String infoPackageName = backupInfo.packageName;
            Node packageNameNode = document.createElement("PackageName");
            packageNameNode.appendChild(document.createTextNode(infoPackageName));
            application.appendChild(packageNameNode);
            String infoVersionName = backupInfo.versionName;
            Node versionNameNode = document.createElement("VersionName");
            versionNameNode.appendChild(document.createTextNode(infoVersionName));
            application.appendChild(versionNameNode);
            Node osNode = document.createElement("OS");
            osNode.appendChild(document.createTextNode("Android"));
            application.appendChild(osNode);
            information.appendChild(backup);
            information.appendChild(application);
            document.appendChild(information);
            // A default Transformer serialises the DOM as it stands. The stream is flushed and
            // closed inside the try-with-resources block.
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            try (FileOutputStream fileOutputStream = new FileOutputStream(new File(informationPath))) {
                transformer.transform(new DOMSource(document), new StreamResult(fileOutputStream));
                fileOutputStream.flush();
                fileOutputStream.close();
            }
        } catch (Exception e) {
            return null;
        }
        DirectorySizeCalculator directorySizeCalculator = new DirectorySizeCalculator();
        directorySizeCalculator.count = 0;
        // count is reset before the walk, so the step total covers only the files under res.
        directorySizeCalculator.calculate(new File(resPath));
        // information.xml and the exported backup file are two extra steps
        backupInfo.totalSteps = directorySizeCalculator.count + 2;
        ZipProgressListener zipProgressListener = new ZipProgressListener();
        try {
            zipWriter = new ZipWriter(new File(backupInfo.zipPath), zipProgressListener);
            zipWriter.addFile(new File(cachePath + separator + "information.xml"), "information.xml");
            // Progress is a percentage computed by integer division. Example: 8 files under res
            // give totalSteps 10; after information.xml progress is 1 and 10% is shown, after the
            // data file it is 2 and 20%.
            int step = ++backupInfo.progress;
            backupInfo.progressListener.showBackupProgress(step * 100 / backupInfo.totalSteps);
            zipWriter.addFile(new File(backupFilePath), backupInfo.fileName);
            int nextStep = ++backupInfo.progress;
            backupInfo.progressListener.showBackupProgress(nextStep * 100 / backupInfo.totalSteps);
            // The res tree is added last, by backupInfo itself, which holds the counters and
            // listener set above.
            backupInfo.addDirectory(new File(resPath), zipWriter);
        } catch (IOException e) {
            return null;
        } finally {
            if (zipWriter != null) {
                try {
                    zipWriter.output.finish();
                } catch (IOException ignored) {
                }
            }
        }
        return backupInfo.zipPath;
    }

    /**
     * Static entry point to the protected publishProgress for callers outside this class. The
     * values should follow the two-string title/message form that onProgressUpdate expects.
     */
    public static void publish(BackupTask task, Object[] values) {
        task.publishProgress(values);
    }

    /**
     * Wraps a string as a text/plain request part; registerOkusuriUser sends every field through
     * it.
     */
    public static StringPayload createTextBody(String value) {
        return RequestPayload.create(ScheduleManager.parseMediaTypeOrNull("text/plain"), value);
    }

    /**
     * Copies the response stream to savePath in 1024-byte chunks until read returns zero or -1.
     * Returns true only after the flush. An IOException returns false and may leave a partly
     * written file. Both streams are closed in the finally, and a failure to close either is
     * ignored.
     */
    public static boolean writeResponseToFile(ResponsePayload responseBody, String savePath) {
        FileOutputStream fileOutputStream = null;
        InputStream inputStream = null;
        try {
            inputStream = responseBody.source().inputStream();
            fileOutputStream = new FileOutputStream(savePath);
            byte[] buffer = new byte[1024];
            int read;
            while ((read = inputStream.read(buffer)) > 0) {
                fileOutputStream.write(buffer, 0, read);
            }
            fileOutputStream.flush();
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException ignored) {
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    @Override
    public final Object doInBackground(Object[] params) {
        // The cast needs execute to receive a String array; a plain Object array fails here with
        // ClassCastException.
        String command = ((String[]) params)[0];
        Context context = this.context;
        // Commands "1", "2", "3" and "5" return from inside the switch. "4" and any other value
        // break out and run the sign-in flow after it.
        switch (command) {
            // Restore download: signs in to both services, gets the backup zip's URL, downloads
            // the zip and unpacks it into cache/RESTORE/, then links the sign-in. Command "3"
            // later moves the unpacked files into place.
            case "1": {
                // This default is kept when the network check fails or the code gets no access
                // token; the branches below overwrite it.
                String result = "ログインに失敗しました。";
                if (com.bumptech.glide.f_2.isNetworkConnected(context)) {
                    publishProgress(new String[]{"認証", "認証中"});
                    TokenStore tokenStore = new TokenStore(context);
                    // Same order as startBackup: the code exchange first, the refresh only if that
                    // fails, and user info only after one succeeds.
                    String error = loginWithCode(tokenStore.loadTokenInfo().code);
                    if (!TextUtils.isEmpty(error)) {
                        error = refreshAccessToken();
                    }
                    if (TextUtils.isEmpty(error)) {
                        error = fetchUserInfo();
                    }
                    AccessTokenInfo info = tokenStore.loadTokenInfo();
                    if (TextUtils.isEmpty(info.accessToken)) {
                        // The code got no access token: the sign-in failed, and the default stays.
                    } else {
                        long accessUnixTime = info.accessUnixTime;
                        // Runs when isTokenExpired returns false. A failure here leaves the
                        // default login failure message as the result, because the block below
                        // runs only when error is empty.
                        if (!isTokenExpired(info.accessExpiresIn, accessUnixTime)) {
                            if (!TextUtils.isEmpty(info.refreshToken)) {
                                error = refreshAccessToken();
                            }
                            if (TextUtils.isEmpty(error)) {
                                error = loginWithCode(info.code);
                            }
                            if (TextUtils.isEmpty(error)) {
                                error = fetchUserInfo();
                            }
                        }
                        if (TextUtils.isEmpty(error)) {
                            AccessTokenInfo okusuriInfo = new TokenStore(context).loadTokenInfo();
                            if (!TextUtils.isEmpty(okusuriInfo.okusuriAccessToken)
                                    && !TextUtils.isEmpty(okusuriInfo.okusuriRefreshToken)) {
                                long okusuriUnixTime = okusuriInfo.okusuriUnixTime;
                                // The partner refresh runs only when isTokenExpired returns false;
                                // while the token is inside its window, error stays empty and the
                                // stored partner token is used. A failed refresh, which has
                                // already cleared the stored tokens, is followed by a fresh
                                // fetchOkusuriToken.
                                if (!isTokenExpired(okusuriInfo.okusuriExpiresIn, okusuriUnixTime)) {
                                    error = refreshOkusuriToken();
                                }
                                if (!TextUtils.isEmpty(error)) {
                                    error = fetchOkusuriToken();
                                }
                                if (TextUtils.isEmpty(error)) {
                                    error = checkUserListExists();
                                    if (!TextUtils.isEmpty(error) || "データがありません".equals(error)) {
                                        error = registerOkusuriUser();
                                    }
                                }
                            } else {
                                // error is known to be empty here, so on this path the partner
                                // tokens are always fetched.
                                if (TextUtils.isEmpty(error)) {
                                    error = fetchOkusuriToken();
                                }
                                if (TextUtils.isEmpty(error)) {
                                    error = checkUserListExists();
                                    if (!TextUtils.isEmpty(error) || "データがありません".equals(error)) {
                                        error = registerOkusuriUser();
                                    }
                                }
                            }
                            if (TextUtils.isEmpty(error)) {
                                publishProgress(new String[]{"認証", "バックアップファイルダウンロード中"});
                                // zipPath is cache/restore.zip and restoreDir is cache/RESTORE/.
                                // Both are removed before the download, so nothing from an earlier
                                // run is left to be unpacked here or moved by command "3".
                                StringBuilder builder = new StringBuilder().append(context.getCacheDir());
                                String separator = File.separator;
                                String zipPath = StringUtil.concat(builder, separator, "restore.zip");
                                String restoreDir = context.getCacheDir() + separator + "RESTORE/";
                                FileHelper.delete(zipPath);
                                FileHelper.delete(restoreDir);
                                // This default stays when the URL request throws an IOException.
                                String downloadUrl = "ダウンロードに失敗しました。";
                                AccessTokenInfo downloadInfo = new TokenStore(context).loadTokenInfo();
                                if (downloadInfo != null) {
                                    ApiCall<ResultResponse> call = PartnerApi.getInstance()
                                            .getFileDownloadUrl(downloadInfo.okusuriAccessToken,
                                            App.appContext.getString(R.string.partner_backup_type));
                                    try {
                                        ApiResponse response = call.execute();
                                        Object body;
                                        // On a non-success response, the error body text goes
                                        // through l_2's b and is cast to ErrorResponse. HTTP 400
                                        // with code 4013 becomes the not-found marker; any other
                                        // pair becomes a failure message carrying the service's
                                        // code.
                                        if (response.rawResponse.isSuccessful() && (body = response.body) != null) {
                                            downloadUrl = ((ResultResponse) body).url;
                                        } else {
                                            ErrorResponse errorResponse = (ErrorResponse) new com.google.gson.l_2()
                                                    .b(response.errorBody.string());
                                            if (response.rawResponse.code == 400 && errorResponse.code == 4013) {
                                                downloadUrl = "該当ファイルが存在しない";
                                            } else {
                                                downloadUrl = "ダウンロードに失敗しました。 + ("
                                                        + errorResponse.code + ")";
                                            }
                                        }
                                    } catch (IOException e) {
                                    }
                                }
                                // Only a value starting with http is treated as a URL to download.
                                if (!TextUtils.isEmpty(downloadUrl) && downloadUrl.startsWith("http")) {
                                    error = downloadFile(zipPath, downloadUrl);
                                    if (TextUtils.isEmpty(error)) {
                                        publishProgress(new String[]{"認証", "バックアップファイル展開中(0%)"});
                                        // restoreDir is cleared and recreated just before
                                        // unpacking, so it holds only this zip's entries.
                                        FileHelper.delete(restoreDir);
                                        FileHelper.makeDirs(restoreDir);
                                        ZipEntryBuilder zipEntryBuilder = new ZipEntryBuilder();
                                        try {
                                            Log.d("zip_path：", zipPath);
                                            ZipReader zipReader = new ZipReader(new File(zipPath), zipEntryBuilder);
                                            // Progress is entries done over the total, by integer
                                            // division. Example: 4 entries show 25, 50, 75 and 100
                                            // percent.
                                            int total = zipReader.getEntries().size();
                                            ArrayList entries = zipReader.getEntries();
                                            int size = entries.size();
                                            int extracted = 0;
                                            int index = 0;
                                            // The canonical base ends with a separator, so a
                                            // sibling such as cache/RESTORE2 does not pass the
                                            // prefix check below.
                                            String restoreBase = new File(restoreDir).getCanonicalPath() + separator;
                                            while (index < size) {
                                                ZipEntryInfo entry = (ZipEntryInfo) entries.get(index);
                                                index++;
                                                File file = new File(restoreDir + entry.getName());
                                                // An entry whose canonical path leaves restoreDir,
                                                // such as one whose name contains "../", throws
                                                // before anything is written. The catch below then
                                                // deletes restoreDir and reports the download
                                                // failure.
                                                if (!file.getCanonicalPath().startsWith(restoreBase)) {
                                                    throw new IOException("Invalid zip entry: " + entry.getName());
                                                }
                                                // The parent path is the full path minus the file
                                                // name, keeping the trailing separator. Example:
                                                // ".../RESTORE/res/a.png" gives ".../RESTORE/res/",
                                                // which is created before extract runs.
                                                String parentPath = file.getPath().substring(0,
                                                        file.getPath().length() - file.getName().length());
                                                if (parentPath.length() > 0) {
                                                    FileHelper.makeDirs(parentPath);
                                                }
                                                zipReader.extract(entry, file);
                                                extracted++;
                                                publishProgress(new String[]{"認証",
                                                        "バックアップファイル展開中(" + extracted * 100 / total + "%)"});
                                            }
                                        } catch (RuntimeException e) {
                                            throw e;
                                        } catch (Exception e) {
                                            // IOException, or a DataFormatException raised while inflating
                                            FileHelper.delete(restoreDir);
                                            error = "ダウンロードに失敗しました。";
                                        }
                                    }
                                } else {
                                    // A reply that is not a URL is the failure message or the
                                    // not-found marker.
                                    error = downloadUrl;
                                }
                                // The downloaded zip is removed after unpacking, and also after a
                                // failed download or unpack. The unpacked copy in restoreDir is
                                // what command "3" uses.
                                FileHelper.delete(zipPath);
                            }
                            // Having no backup on the service is not an error: the marker becomes
                            // empty, so the sign-in link below still runs.
                            if ("該当ファイルが存在しない".equals(error)) {
                                error = "";
                            }
                            if (TextUtils.isEmpty(error)) {
                                // fetchUserInfo saved the group id encrypted under KEY_GROUP_ID.
                                // With no preferences or no entry, it is sent as null.
                                TokenStore relateStore = new TokenStore(context);
                                AccessTokenInfo relateInfo = relateStore.loadTokenInfo();
                                SharedPreferences preferences = relateStore.prefs;
                                String groupId;
                                if (preferences == null) {
                                    groupId = null;
                                } else {
                                    String encryptedGroupId = preferences.getString("KEY_GROUP_ID", null);
                                    groupId = encryptedGroupId == null ? null
                                            : CryptoUtils.decrypt(relateStore.getBackupKey(), encryptedGroupId);
                                }
                                // Links the sign-in, sending the main access token in a Bearer
                                // header and the client id from resources.
                                ApiCall<EpLoginRelateResponse> call = ApiService.getInstance()
                                        .relateEpLogin(App.appContext.getString(R.string.signin_relate_url),
                                        "Bearer " + relateInfo.accessToken,
                                        App.appContext.getString(R.string.signin_client_id), groupId);
                                try {
                                    ApiResponse response = call.execute();
                                    Object body;
                                    // Success needs an HTTP success, a body, and a result field
                                    // equal to "OK"; the result is then the empty string.
                                    if (response.rawResponse.isSuccessful() && (body = response.body) != null
                                            && "OK".equals(((EpLoginRelateResponse) body).result)) {
                                        result = "";
                                    } else {
                                        result = "認証に失敗しました。";
                                    }
                                } catch (IOException e) {
                                    result = "認証に失敗しました。";
                                }
                            } else {
                                // A download, unpack or partner sign-in failure becomes the result
                                // unchanged.
                                result = error;
                            }
                        }
                    }
                } else {
                    result = "ネットワークに接続されていません。";
                }
                if (result == null) {
                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                    if (sharedPreferences != null) {
                        sharedPreferences.edit().putBoolean("IS_BACKUP_FAILED", false).apply();
                    }
                }
                return result;
            }
            // Runs startBackup and records its outcome. IS_BACKUP_FAILED becomes true for any
            // non-null return, REFRESH_TOKEN_ERROR included, and false on success.
            case "2": {
                String error = startBackup();
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                boolean failed = error != null;
                if (sharedPreferences == null) {
                    return error;
                }
                sharedPreferences.edit().putBoolean("IS_BACKUP_FAILED", failed).apply();
                return error;
            }
            // Moves the unpacked backup into place. files/res is renamed to res.bak,
            // cache/RESTORE/res is renamed to files/res, avatar files are renamed to the names the
            // profiles expect, and then the profiles and schedules from
            // cache/RESTORE/backupdata.xml are saved through DatabaseHelper. On a failure after
            // the first rename, showRestoreFailure moves res.bak back.
            case "3": {
                StringBuilder builder = new StringBuilder().append(context.getFilesDir());
                String separator = File.separator;
                String resPath = StringUtil.concat(builder, separator, "res");
                String backupPath = StringHelper.concat(resPath, ".bak");
                String restoredResPath = context.getCacheDir() + separator + "RESTORE/res/";
                // Removed before the steps, so a leftover res.bak from an earlier run does not
                // block the rename below.
                FileHelper.delete(backupPath);
                publishProgress(new String[]{"復元", "復元中"});
                String error = null;
                // Labelled blocks pick the outcome. "break failed" reaches the line that sets the
                // restore failure message. Reaching the end of the try hits "break restored",
                // which leaves error null. The finally runs first on both paths, so
                // FileHelper.delete(backupPath) is always called.
                restored: {
                    failed: {
                        try {
                            if (FileHelper.exists(backupPath)) {
                                FileHelper.delete(backupPath);
                            }
                            // A missing res is created, so the rename to res.bak has a source.
                            if (!FileHelper.exists(resPath)) {
                                FileHelper.makeDirs(resPath);
                            }
                            // After this rename files/res no longer exists. A failure here changes
                            // nothing on disk and ends with the restore failure message.
                            if (!FileHelper.rename(resPath, backupPath)) {
                                break failed;
                            }
                            // When the download had no res folder, this rename is skipped and
                            // files/res stays absent.
                            if (FileHelper.exists(restoredResPath)
                                    && !FileHelper.rename(restoredResPath, resPath)) {
                                showRestoreFailure(backupPath, resPath);
                                break failed;
                            }
                            String dataPath = context.getCacheDir() + separator + "RESTORE/backupdata.xml";
                            // The profiles come from backupdata.xml in the unpacked folder.
                            ArrayList profiles = VaccineBackupHelper.parseChildFile(dataPath);
                            // No backup data (none on the service, or unreadable): the restore
                            // fails and the device's photos are put back.
                            if (profiles == null) {
                                showRestoreFailure(backupPath, resPath);
                                break failed;
                            }
                            int size = profiles.size();
                            int index = 0;
                            while (index < size) {
                                UserProfile profile = (UserProfile) profiles.get(index);
                                index++;
                                String imageFileName = profile.imageFileName;
                                // The FileHelper.rename step runs only for profiles whose stored imageFileName
                                // differs from getAvatarFileName. A null imageFileName is skipped.
                                if (imageFileName != null && !imageFileName.equals(profile.getAvatarFileName())) {
                                    // Each rename happens inside the new files/res. Example: a
                                    // profile with imageFileName "a.png" and a different
                                    // getAvatarFileName has resPath/a.png renamed to that name.
                                    // The first failed rename stops the restore.
                                    if (!FileHelper.rename(resPath + separator + profile.imageFileName,
                                            resPath + separator + profile.getAvatarFileName())) {
                                        showRestoreFailure(backupPath, resPath);
                                        break failed;
                                    }
                                }
                            }
                            ArrayList schedules = VaccineBackupHelper.parseScheduleFile(dataPath);
                            // A backup without records (null) leaves the device with none.
                            if (schedules == null) schedules = new ArrayList();
                            // The display options come from the shared UserSession and are passed
                            // along with the parsed lists.
                            DisplayOptions scheduleUnit = UserSession.instance.requestInfo;
                            if (!DatabaseHelper.getInstance(context).saveAll(scheduleUnit, profiles, schedules)) {
                                showRestoreFailure(backupPath, resPath);
                                break failed;
                            }
                        } finally {
                            // On success res.bak holds the replaced original and is dropped. On
                            // failure showRestoreFailure has already tried to move it back, and
                            // anything still at res.bak is deleted.
                            FileHelper.delete(backupPath);
                        }
                        break restored;
                    }
                    error = "リストアに失敗しました。";
                }
                // A successful restore clears IS_BACKUP_FAILED; a failed one leaves the flag as it
                // was.
                if (error == null) {
                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                    if (sharedPreferences == null) {
                        return error;
                    }
                    sharedPreferences.edit().putBoolean("IS_BACKUP_FAILED", false).apply();
                }
                return error;
            }
            // Compares the installed version name with CURRENT_APP_VERSION. Any difference,
            // including no stored value, sets KEY_FORCED_MASTER_UPDATE and stores the new version.
            // The case then breaks into the sign-in flow after the switch.
            case "4": {
                String versionName = FileHelper.getVersionName(context);
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                if (!versionName.equals(sharedPreferences == null ? null
                        : sharedPreferences.getString("CURRENT_APP_VERSION", null))) {
                    if (sharedPreferences != null) {
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putBoolean("KEY_FORCED_MASTER_UPDATE", true);
                        editor.commit();
                    }
                    if (sharedPreferences == null) {
                        break;
                    }
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("CURRENT_APP_VERSION", versionName);
                    editor.commit();
                }
                break;
            }
            // Downloads the master schedule file to cache/vaccination_schedule.xml after deleting
            // the previous copy. The area id and file key come from string resources.
            case "5": {
                if (!com.bumptech.glide.f_2.isNetworkConnected(context)) {
                    return "ネットワークに接続されていません。";
                }
                publishProgress(new String[]{"マスターデータ更新", "処理中..."});
                String schedulePath = context.getCacheDir() + File.separator + "vaccination_schedule.xml";
                FileHelper.delete(schedulePath);
                String areaId = App.appContext.getString(R.string.api_area_id);
                String fileKey = App.appContext.getString(R.string.partner_master_file);
                ApiCall<ResultResponse> call = PartnerApi.getInstance().getDownloadFile(areaId, fileKey);
                // This default stays when the URL request throws an IOException.
                String downloadUrl = "ダウンロードに失敗しました。";
                try {
                    ApiResponse response = call.execute();
                    Object body;
                    if (response.rawResponse.isSuccessful() && (body = response.body) != null) {
                        downloadUrl = ((ResultResponse) body).url;
                    } else {
                        // Same error handling as the backup URL request in command "1": 400 with
                        // 4013 is the not-found marker.
                        ErrorResponse errorResponse = (ErrorResponse) new com.google.gson.l_2()
                                .b(response.errorBody.string());
                        if (response.rawResponse.code == 400 && errorResponse.code == 4013) {
                            downloadUrl = "該当ファイルが存在しない";
                        } else {
                            downloadUrl = "ダウンロードに失敗しました。 + (" + errorResponse.code + ")";
                        }
                    }
                } catch (IOException e) {
                }
                String error;
                // A reply that is not a URL is the failure message; "no such file" alone counts as
                // success below. downloadFile itself returns only "" or the download failure message.
                if (!TextUtils.isEmpty(downloadUrl) && downloadUrl.startsWith("http")) {
                    error = downloadFile(schedulePath, downloadUrl);
                } else {
                    error = downloadUrl;
                }
                if ("該当ファイルが存在しない".equals(error)) {
                    return "";
                }
                return error;
            }
            default:
                break;
        }
        // Sign-in-only flow for command "4" and unknown commands. It needs a connection and a
        // stored authorization code. With neither, or when the main sign-in ends with an error,
        // the login failure message is returned.
        if (com.bumptech.glide.f_2.isNetworkConnected(context)) {
            TokenStore tokenStore = new TokenStore(context);
            AccessTokenInfo info = tokenStore.loadTokenInfo();
            if (!TextUtils.isEmpty(info.code)) {
                String error = loginWithCode(info.code);
                if (!TextUtils.isEmpty(error)) {
                    error = refreshAccessToken();
                }
                AccessTokenInfo currentInfo = tokenStore.loadTokenInfo();
                // When the code exchange and refresh leave no access token, this returns null with
                // no message, rather than the failure message.
                if (TextUtils.isEmpty(currentInfo.accessToken)) {
                    return null;
                }
                long accessUnixTime = currentInfo.accessUnixTime;
                // Same renewal rule as the other flows: repeated only when isTokenExpired returns
                // false.
                if (!isTokenExpired(currentInfo.accessExpiresIn, accessUnixTime)) {
                    if (!TextUtils.isEmpty(currentInfo.refreshToken)) {
                        error = refreshAccessToken();
                    }
                    if (TextUtils.isEmpty(error)) {
                        error = loginWithCode(currentInfo.code);
                    }
                    if (TextUtils.isEmpty(error)) {
                        error = fetchUserInfo();
                    }
                }
                if (TextUtils.isEmpty(error)) {
                    AccessTokenInfo okusuriInfo = new TokenStore(context).loadTokenInfo();
                    if (!TextUtils.isEmpty(okusuriInfo.okusuriAccessToken)
                            && !TextUtils.isEmpty(okusuriInfo.okusuriRefreshToken)) {
                        long okusuriUnixTime = okusuriInfo.okusuriUnixTime;
                        // With partner tokens present, they are refreshed only when isTokenExpired
                        // returns false. A failed refresh, which clears the stored tokens, is
                        // followed by a fetch whose result is returned. This flow does no user
                        // list check or registration.
                        if (!isTokenExpired(okusuriInfo.okusuriExpiresIn, okusuriUnixTime)) {
                            error = refreshOkusuriToken();
                        }
                        if (!TextUtils.isEmpty(error)) {
                            return fetchOkusuriToken();
                        }
                        return error;
                    }
                    // error is empty at this point, so with no partner tokens stored they are
                    // always fetched, and that result is returned.
                    if (TextUtils.isEmpty(error)) {
                        return fetchOkusuriToken();
                    }
                    return error;
                }
            }
        }
        return "ログインに失敗しました。";
    }

    /**
     * Downloads url through the partner client into savePath. Returns an empty string only when
     * the token info loads, the response is successful, its body is non-null and
     * writeResponseToFile succeeds. Every other outcome, including an IOException, gives the
     * download failure message.
     */
    public final String downloadFile(String savePath, String url) {
        if (new TokenStore(context).loadTokenInfo() != null) {
            try {
                ApiResponse response = PartnerApi.getInstance().download(url).execute();
                if (response.rawResponse.isSuccessful()) {
                    Object body = response.body;
                    if (body != null && writeResponseToFile((ResponsePayload) body, savePath)) {
                        return "";
                    }
                }
            } catch (IOException e) {
            }
        }
        return "ダウンロードに失敗しました。";
    }

    /**
     * Exchanges the main access and refresh tokens for partner tokens, using the partner grant
     * type and client credentials from resources. On success it saves the partner access token,
     * refresh token, expiry and the current time in milliseconds into the loaded info, keeping its
     * other fields. Any failure returns the authentication failure message and changes nothing
     * stored.
     */
    public final String fetchOkusuriToken() {
        TokenStore tokenStore = new TokenStore(context);
        AccessTokenInfo info = tokenStore.loadTokenInfo();
        ApiCall<AccessTokenDataResponse> call = PartnerApi.getInstance()
                .getOkusuriToken(App.appContext.getString(R.string.partner_grant_type), App.appContext.getString(R.string.partner_client_id),
                App.appContext.getString(R.string.partner_client_secret), info.accessToken, info.refreshToken);
        try {
            ApiResponse response = call.execute();
            if (response.rawResponse.isSuccessful()) {
                Object body = response.body;
                if (body != null) {
                    info.okusuriAccessToken = ((AccessTokenDataResponse) body).accessToken;
                    info.okusuriRefreshToken = ((AccessTokenDataResponse) body).refreshToken;
                    info.okusuriExpiresIn = ((AccessTokenDataResponse) body).expiresIn;
                    info.okusuriUnixTime = new Date().getTime();
                    tokenStore.saveTokenInfo(info);
                    return "";
                }
            }
        } catch (IOException e) {
        }
        return "認証に失敗しました。";
    }

    /**
     * On success the expiry and accessUnixTime are saved. When the service refuses the refresh,
     * the stored tokens are cleared through a store on App.appContext, and REFRESH_TOKEN_ERROR is
     * returned; when it can't be reached, the authentication failure message.
     */
    public final String refreshAccessToken() {
        ContextWrapper context = this.context;
        AccessTokenInfo info = new TokenStore(context).loadTokenInfo();
        ApiCall<AccessTokenDataResponse> call = ApiService.getInstance()
                .refreshAccessToken(App.appContext.getString(R.string.signin_refresh_url), "refresh_token",
                App.appContext.getString(R.string.signin_client_id), App.appContext.getString(R.string.signin_client_secret), info.refreshToken);
        try {
            ApiResponse response = call.execute();
            if (response.rawResponse.isSuccessful()) {
                Object body = response.body;
                if (body != null) {
                    TokenStore tokenStore = new TokenStore(context);
                    // Only the access token, its expiry and the time are replaced; the stored
                    // refresh token is kept for the next refresh.
                    info.accessToken = ((AccessTokenDataResponse) body).accessToken;
                    info.accessExpiresIn = ((AccessTokenDataResponse) body).expiresIn;
                    info.accessUnixTime = new Date().getTime();
                    tokenStore.saveTokenInfo(info);
                    return "";
                }
            }
        } catch (IOException e) {
            // Nothing is cleared on this path, unlike the refused refresh handled below.
            return "認証に失敗しました。";
        }
        Log.d("## MainActivity ##", "リフレッシュトークンエラー");
        // An unsuccessful response or an empty body reaches this point.
        TokenStore clearedStore = new TokenStore(App.appContext);
        clearedStore.saveWmuToken(null);
        clearedStore.saveWmpToken(null);
        clearedStore.saveAccessToken(null);
        clearedStore.clearTokens();
        return "REFRESH_TOKEN_ERROR";
    }

    /**
     * Exchanges an authorization code for tokens, using the sign-in URL, grant type, redirect URI
     * and client credentials from resources. On success the existing info is loaded first so the
     * partner fields survive. The access token, refresh token, expiry and current time in
     * milliseconds are then saved, and an empty string is returned. A failed call, an IOException
     * or an empty body returns the authentication failure message.
     */
    public final String loginWithCode(String code) {
        ApiCall<AccessTokenDataResponse> call = ApiService.getInstance()
                .getAccessToken(App.appContext.getString(R.string.signin_token_url), App.appContext.getString(R.string.signin_grant_type), code,
                App.appContext.getString(R.string.signin_redirect_uri), App.appContext.getString(R.string.signin_client_id),
                App.appContext.getString(R.string.signin_client_secret));
        ApiResponse response;
        try {
            response = call.execute();
            if (!response.rawResponse.isSuccessful()) {
                return "認証に失敗しました。";
            }
        } catch (IOException e) {
            return "認証に失敗しました。";
        }
        Object body = response.body;
        if (body != null) {
            TokenStore tokenStore = new TokenStore(context);
            AccessTokenInfo info = tokenStore.loadTokenInfo();
            info.accessToken = ((AccessTokenDataResponse) body).accessToken;
            info.refreshToken = ((AccessTokenDataResponse) body).refreshToken;
            info.accessExpiresIn = ((AccessTokenDataResponse) body).expiresIn;
            info.accessUnixTime = new Date().getTime();
            tokenStore.saveTokenInfo(info);
            return "";
        }
        return "認証に失敗しました。";
    }

    /**
     * Sends the zip at pathString as a multipart upload. The partner access token and the type
     * "vaccination" go as text/plain fields, and the file goes as a part named "file" with
     * filename "vcscheduler.zip" and a zip content type. Returns an empty string on an HTTP
     * success with a body, otherwise the upload failure message.
     */
    public final String uploadBackupFile(String pathString) {
        AccessTokenInfo info = new TokenStore(context).loadTokenInfo();
        StringPayload tokenBody = RequestPayload.create(ScheduleManager.parseMediaTypeOrNull("text/plain"),
                info.okusuriAccessToken);
        StringPayload typeBody = RequestPayload.create(ScheduleManager.parseMediaTypeOrNull("text/plain"),
                "vaccination");
        ContentType zipType = ScheduleManager.parseMediaTypeOrNull("application/x-zip-compressed");
        File file = new File(pathString);
        FileRequestBody fileRequestBody = new FileRequestBody(zipType, file, 1);
        // Builds the Content-Disposition value, with the name and filename quoted by
        // HeaderQuoting.
        StringBuilder sb = StringBuilderFactory.newBuilder("form-data; name=");
        HeaderQuoting.appendQuoted(sb, "file");
        sb.append("; filename=");
        HeaderQuoting.appendQuoted(sb, "vcscheduler.zip");
        String disposition = sb.toString();
        HeaderBuilder builder = new HeaderBuilder(6);
        builder.add("Content-Disposition", disposition);
        HeaderList headers = builder.build();
        // The part body supplies its own Content-Type and length, so the part headers must not
        // carry them. With only Content-Disposition added, these checks do not fire here.
        if (headers.get("Content-Type") != null) {
            throw new IllegalArgumentException("Unexpected header: Content-Type");
        }
        if (headers.get("Content-Length") != null) {
            throw new IllegalArgumentException("Unexpected header: Content-Length");
        }
        MultipartPart multipartPart = new MultipartPart(headers, fileRequestBody);
        ApiCall<ResultResponse> call = PartnerApi.getInstance()
                .uploadCallBackupFile(tokenBody, typeBody, multipartPart);
        try {
            ApiResponse response = call.execute();
            if (response.rawResponse.isSuccessful() && response.body != null) {
                return "";
            }
        } catch (IOException e) {
        }
        return "アップロードに失敗しました。";
    }

    /**
     * Fetches the signed-in user's profile with the current access token. On success it saves the
     * email through saveWmuToken. It saves me.id as text, encrypted with the backup key, under
     * KEY_GROUP_ID, which command "1" reads back. It also puts the whole response in UserSession
     * for registerOkusuriUser. A failed call, an IOException or an empty body returns the
     * authentication failure message, and nothing is saved.
     */
    public final String fetchUserInfo() {
        ContextWrapper context = this.context;
        AccessTokenInfo info = new TokenStore(context).loadTokenInfo();
        ApiCall<UserInfoData> call = ApiService.getInstance()
                .getUserInfo(App.appContext.getString(R.string.signin_userinfo_url), info.accessToken);
        ApiResponse response;
        try {
            response = call.execute();
            if (!response.rawResponse.isSuccessful()) {
                return "認証に失敗しました。";
            }
        } catch (IOException e) {
            return "認証に失敗しました。";
        }
        Object body = response.body;
        if (body != null) {
            TokenStore tokenStore = new TokenStore(context);
            tokenStore.saveWmuToken(((UserInfoData) body).me.email);
            String groupId = String.valueOf(((UserInfoData) body).me.id);
            SharedPreferences preferences = tokenStore.prefs;
            if (preferences != null) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("KEY_GROUP_ID",
                        groupId == null ? null : CryptoUtils.encrypt(tokenStore.getBackupKey(), groupId));
                editor.commit();
            }
            UserSession.instance.userInfo = (UserInfoData) body;
            return "";
        }
        return "認証に失敗しました。";
    }

    /**
     * Refreshes the partner token with the stored partner refresh token. The response also carries
     * a main access token, which replaces the stored one; the partner refresh token is kept. Any
     * other outcome, an IOException included, clears the stored tokens through a store on
     * App.appContext and returns REFRESH_TOKEN_ERROR. This method therefore returns only an empty
     * string or that value.
     */
    public final String refreshOkusuriToken() {
        TokenStore tokenStore = new TokenStore(context);
        AccessTokenInfo info = tokenStore.loadTokenInfo();
        ApiCall<AccessTokenDataResponse> call = PartnerApi.getInstance()
                .refreshOkusuriToken("refresh_token", info.okusuriRefreshToken);
        try {
            ApiResponse response = call.execute();
            if (response.rawResponse.isSuccessful()) {
                Object body = response.body;
                if (body != null) {
                    info.okusuriAccessToken = ((AccessTokenDataResponse) body).accessToken;
                    info.accessToken = ((AccessTokenDataResponse) body).eparkAccessToken;
                    info.okusuriExpiresIn = ((AccessTokenDataResponse) body).expiresIn;
                    info.okusuriUnixTime = new Date().getTime();
                    tokenStore.saveTokenInfo(info);
                    return "";
                }
            }
        } catch (IOException e) {
        }
        Log.d("## MainActivity ##", "リフレッシュトークンエラー");
        TokenStore clearedStore = new TokenStore(App.appContext);
        clearedStore.saveWmuToken(null);
        clearedStore.saveWmpToken(null);
        clearedStore.saveAccessToken(null);
        clearedStore.clearTokens();
        return "REFRESH_TOKEN_ERROR";
    }

    /**
     * Registers the user with the partner service, using the profile fetchUserInfo left in
     * UserSession. With no profile there, it returns the authentication failure message without
     * making a call. Each field is sent as a text/plain part under the key shown.
     */
    public final String registerOkusuriUser() {
        AccessTokenInfo info = new TokenStore(context).loadTokenInfo();
        UserInfoData userInfo = UserSession.instance.userInfo;
        if (userInfo != null) {
            UserInfoData.Me me = userInfo.me;
            AddUserRequest request = new AddUserRequest();
            request.accessToken = info.okusuriAccessToken;
            request.lastName = me.kanjiLastName;
            request.firstName = me.kanjiFirstName;
            request.lastNameKana = me.kanaLastName;
            request.firstNameKana = me.kanaFirstName;
            // Example: sex "0" gives gender 1; any other value, null included, gives 2.
            request.gender = "0".equals(me.sex) ? 1 : 2;
            request.birthday = me.dateOfBirth;
            // Both flags are fixed values sent with every registration.
            request.externalIgnoreFlg = 1;
            request.testFlg = 0;
            HashMap<String, RequestPayload> map = new HashMap<>();
            map.put("access_token", createTextBody(request.accessToken));
            map.put("last_name", createTextBody(request.lastName));
            map.put("first_name", createTextBody(request.firstName));
            map.put("last_name_kana", createTextBody(request.lastNameKana));
            map.put("first_name_kana", createTextBody(request.firstNameKana));
            map.put("gender", createTextBody(String.valueOf(request.gender)));
            map.put("birthday", createTextBody(request.birthday));
            map.put("external_ignore_flg", createTextBody(String.valueOf(request.externalIgnoreFlg)));
            map.put("test_flg", createTextBody(String.valueOf(request.testFlg)));
            ApiCall<AddUserResponse> call = PartnerApi.getInstance().addUser(map);
            try {
                ApiResponse response = call.execute();
                if (response.rawResponse.isSuccessful() && response.body != null) {
                    return "";
                }
                ErrorResponse errorResponse = (ErrorResponse) new com.google.gson.l_2()
                        .b(response.errorBody.string());
                int code = response.rawResponse.code;
                // For HTTP 400, 401 or 500, the service's own non-empty message is returned. Other
                // codes, an empty message or an IOException give the authentication failure
                // message.
                if ((code == 400 || code == 401 || code == 500) && !TextUtils.isEmpty(errorResponse.message)) {
                    return errorResponse.message;
                }
            } catch (IOException e) {
            }
        }
        return "認証に失敗しました。";
    }

    /**
     * Both paths must be non-null. The toast appears only when FileHelper.rename returns false; it is posted to
     * the main thread, as this runs on the worker thread.
     */
    public final void showRestoreFailure(String backupPath, String targetPath) {
        if (backupPath != null && targetPath != null && !FileHelper.rename(backupPath, targetPath)) {
            new Handler(Looper.getMainLooper()).post(() ->
                    Toast.makeText(context, "リストアの復旧(res)に失敗しました。", Toast.LENGTH_SHORT).show());
        }
    }

    /**
     * Returns true only when both values are non-zero and fewer milliseconds than expiresIn have
     * passed since unixTime; expiresIn is compared with the millisecond difference as stored.
     * Example: expiresIn 3600 and a unixTime 2000 ms ago give 3600 > 2000, true; 4000 ms ago gives
     * false.
     */
    public static boolean isTokenExpired(int expiresIn, long unixTime) {
        return unixTime != 0L && expiresIn != 0 && expiresIn > new Date().getTime() - unixTime;
    }

    /**
     * Asks the partner service for its user list with the partner access token. Returns an empty
     * string when the list has at least one entry, and the no-data marker when the body has no
     * users or an empty list. A failed call, an empty body or an IOException returns the
     * authentication failure message.
     */
    public final String checkUserListExists() {
        AccessTokenInfo info = new TokenStore(context).loadTokenInfo();
        ApiCall<UserListResponse> call = PartnerApi.getInstance().getUserList(info.okusuriAccessToken, 1);
        try {
            ApiResponse response = call.execute();
            if (response.rawResponse.isSuccessful()) {
                Object body = response.body;
                if (body != null) {
                    if (((UserListResponse) body).users != null && ((UserListResponse) body).users.userList != null
                            && ((UserListResponse) body).users.userList.size() > 0) {
                        return "";
                    }
                    return "データがありません";
                }
            }
        } catch (IOException e) {
        }
        return "認証に失敗しました。";
    }

    @Override
    public final void onPostExecute(Object result) {
        // Runs on the main thread: it closes the dialog if it is showing, then passes the result,
        // which may be null, empty or a message, to the callback.
        String message = (String) result;
        if (showDialog) {
            Dialog dialog = progressDialog;
            if (dialog != null && dialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
        ResultCallback callback = this.callback;
        if (callback != null) {
            callback.onResult(message);
        }
    }

    @Override
    public final void onPreExecute() {
        // Shows a non-cancelable, indeterminate dialog before the background work starts. The
        // first progress update replaces its placeholder title and message.
        if (showDialog) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setTitle("タイトル");
            progressDialog.setMessage("処理中...");
            // Back presses can't dismiss the dialog, so it stays until onPostExecute.
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
            progressDialog.show();
        }
    }

    @Override
    public final void onProgressUpdate(Object[] values) {
        // values[0] becomes the title and values[1] the message; every call in this class passes
        // exactly these two strings.
        String[] texts = (String[]) values;
        if (showDialog) {
            progressDialog.setTitle(texts[0]);
            progressDialog.setMessage(texts[1]);
        }
    }
}
