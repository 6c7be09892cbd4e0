/*
 * Gathers many unrelated callbacks and static helpers behind one class: starting intents for image
 * picking, cropping, sharing and URLs; backup result dialogs; cascading menu hover and submenu
 * handling; ZIP backup checks; referrer and profile installer results; swipe dismissal; and HTTP
 * body conversion. Every constructor fixes the role at creation, so an instance serves only the
 * interface methods matching what it was built with. The static intent helpers share one pattern:
 * check with canHandle, start the activity, and otherwise show a short toast. The ZIP check is
 * stateful. validateZip walks the end record, the central directory and the local headers in that
 * order, and leaves a header in owner that extractAndVerify later reads. The two calls must
 * therefore run in that order on the same instance.
 */
package app.util;

import accessibility.ViewCommand;

import app.auth.AppContext;
import app.auth.FeatureCheck;
import app.auth.ReferrerHandler;
import app.backup.MultiDialogClickListener;
import app.backup.ResultCallback;
import app.calendar.BaseActivity;
import app.calendar.MainFragment;
import app.calendar.UriCallback;
import app.datepicker.OkMessageDialog;
import app.ui.InstallDiagnostics;
import app.vaccine.EntryMap;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.profileinstaller.ProfileInstallReceiver;

import zipentry.ZipEntryBuilder;
import zipentry.ZipEntryInfo;

import com.android.installreferrer.api.ReferrerDetails;
import com.google.android.material.behavior.SwipeDismissBehavior;

import converter.ResponseConverter;

import crash.CrashReporter;

import files.FileHelper;

import util.IntEnums;

import http.BodyReader;
import http.HttpBody;
import http.MediaKind;

import io.ByteSource;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.DataFormatException;
import java.util.zip.ZipException;

import jp.quadevik.android.vcscheduler.R;
import jp.quadevik.android.vcscheduler.ui.ChildActivity;

import json.JsonInput;

import menu.CascadingPopup;
import menu.MenuCallback;
import menu.MenuItemModel;
import menu.MenuModel;
import menu.PopupEntry;
import menu.SubMenuModel;

import pager.PageListener;

import referrer.ReferrerConnection;

import strings.StringMatcher;
import strings.TextCharsets;

import task.DelayedTask;

import text.TextViewHelper;

import zip.ZipReader;

import view.ViewReflection;

import web.MediaUtils;

import widget.ActionMenuHelper;
import widget.MenuHoverListener;
import widget.ReminderFragment;

import vaccine.schedule.notify.CentralDirEntry;
import vaccine.schedule.notify.LocalFileHeader;
import vaccine.schedule.notify.RegisterCallback;
import vaccine.schedule.notify.ZipEndRecord;

/**
 * One class plays many roles. kind records which constructor built it, and owner holds the object
 * that role's methods cast to. A method called on an instance built for another role fails with
 * ClassCastException.
 */
public class ActionHelper implements ViewCommand, UriCallback, ResultCallback, InstallDiagnostics, ResponseConverter, PageListener, MenuHoverListener, MenuCallback, ReminderFragment {

    // selects which role this instance plays
    public final int kind;
    /**
     * Set by most constructors. validateZip replaces it with the matched LocalFileHeader, so on an
     * instance used for ZIP checks it changes after construction.
     */
    public Object owner;

    /**
     * Leaves owner null until something assigns it. validateZip works with such an instance
     * because it sets owner itself.
     */
    public ActionHelper(int kind) {
        super();
        this.kind = kind;
    }

    /**
     * The view constructors fix kind at 10 and 9 and store a new helper object built around the
     * view, not the view itself.
     */
    public ActionHelper(TextView textView) {

        super();
        this.kind = 10;
        this.owner = new TextViewHelper(textView);
    }

    public ActionHelper(EditText editText) {

        super();
        this.kind = 9;
        this.owner = new RegisterCallback(editText);
    }

    /**
     * kind is taken as given, so the caller picks which role's methods may be used.
     */
    public ActionHelper(Object target, int version) {

        // Any object is accepted as owner. A mismatch with the chosen role only shows when a role
        // method casts it.
        super();
        this.kind = version;
        this.owner = target;
    }

    /**
     * Only the adapter is kept. Kind 12 takes the default branch of convert, which parses bodies
     * with it.
     */
    public ActionHelper(com.google.gson.l_2 gson, com.google.gson.A_2 adapter) {
        super();
        this.kind = 12;
        this.owner = adapter;
    }

    public ActionHelper() {
        super();
        this.kind = 29;
        this.owner = new ConcurrentHashMap();
    }

    /**
     * The entries are copied before wrapping, so later changes to entryMap.entries do not show
     * through owner.
     */
    public ActionHelper(EntryMap entryMap) {
        super();
        this.kind = 17;
        // The unmodifiable wrapper makes owner read-only, so put or remove on it throws
        // UnsupportedOperationException.
        this.owner = Collections.unmodifiableMap(new HashMap(entryMap.entries));
    }

    /**
     * A null bundle becomes an empty one. Names produced by the loop ("context_choose",
     * "join_tournament") go to host fb.gg with path /dialog/<name>. Any other name uses the dialog
     * authority and the path prefix. A value from range other than 1 or 2 throws
     * NullPointerException through throw null.
     */
    public ActionHelper(Bundle bundle, String dialogName) {
        super();
        this.kind = 27;
        if(bundle == null) {
            bundle = new Bundle();
        }
        // dialogNames only serves the membership test below and is rebuilt on every construction.
        int[] dialogTypes = IntEnums.values(2);
        ArrayList dialogNames = new ArrayList(dialogTypes.length);
        for(int dialogType: dialogTypes) {
            String name;
            if(dialogType != 1) {
                if(dialogType != 2) {
                    throw null;
                }
                name = "join_tournament";
            }
            else {
                name = "context_choose";
            }
            dialogNames.add(name);
        }
        Uri uri;
        if(dialogNames.contains(dialogName)) {
            AppContext appContext = AppContext.INSTANCE;
            // Formatting a one-element array with %s yields that single host string unchanged.
            uri = MediaUtils.buildUri(String.format("%s", Arrays.copyOf(new Object[]{"fb.gg"}, 1)), "/dialog/".concat(dialogName), bundle);
        }
        else {
            // The path is prefix, then /dialog/, then the name. With prefix /p and name share it
            // becomes /p/dialog/share.
            uri = MediaUtils.buildUri(MediaUtils.getDialogAuthority(), AppContext.getDialogPathPrefix() + "/dialog/" + dialogName, bundle);
        }
        this.owner = uri;
    }

    public ActionHelper(Context context) {
        super();
        this.kind = 0;
        // Both Context constructors use kind 0 and differ only in the appId given to
        // SlideshowController, which is null here. logEvent casts owner back to that controller.
        this.owner = new SlideshowController(context, null);
    }

    public ActionHelper(Context context, String appId) {
        super();
        this.kind = 0;
        this.owner = new SlideshowController(context, appId);
    }

    public ActionHelper(ReferrerConnection connection, ReferrerHandler handler) {
        super();
        // The handler argument is not stored. onReferrerResult works only with the connection in
        // owner.
        this.kind = 28;
        this.owner = connection;
    }

    /**
     * The PICK action is replaced by GET_CONTENT before use. The result arrives with request code
     * 1001. When no app can handle the intent, a toast is shown and false is returned.
     */
    public static boolean pickImage(BaseActivity baseActivity) {
        Intent intent = new Intent("android.intent.action.PICK");
        // The action is switched before the type is set. The intent that is checked and started is
        // therefore a GET_CONTENT for any image type.
        intent.setAction("android.intent.action.GET_CONTENT");
        intent.setType("image/*");
        // The check uses the application context, while the activity starts the intent so that the
        // result is delivered to it.
        if(ActionHelper.canHandle(baseActivity.getApplicationContext(), intent)) {
            baseActivity.startActivityForResult(intent, 1001);
            return true;
        }
        // The toast is the only failure signal besides the false return. No exception is raised.
        Toast.makeText(baseActivity, "対応しているアプリが見つかりません。", Toast.LENGTH_SHORT).show();
        return false;
    }

    /**
     * Asks for a square 256 x 256 crop with read and write URI access. The output URI is
     * granted to every matching activity's package before checking that one exists.
     */
    public static boolean startCrop(BaseActivity baseActivity, int requestCode, Uri source, Uri output) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        // 0x100 is 256 pixels for both output sides, and the 1:1 aspect keeps the crop square.
        intent.putExtra("outputX", 0x100);
        intent.putExtra("outputY", 0x100);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("scale", true);
        intent.putExtra("output", output);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // Grants on output go to each resolving package in addition to the intent flags. They are
        // given even when the handler check below fails.
        ActionHelper.grantUriPermissions(baseActivity, intent, output);
        if(ActionHelper.canHandle(baseActivity.getApplicationContext(), intent)) {
            baseActivity.startActivityForResult(intent, requestCode);
            return true;
        }
        Toast.makeText(baseActivity, "対応しているトリミングアプリが見つかりません。", Toast.LENGTH_SHORT).show();
        return false;
    }

    public static void shareText(Activity activity, String text) {
        // The text goes in EXTRA_TEXT of a plain-text SEND intent, started directly without a
        // chooser.
        Intent shareIntent = new Intent("android.intent.action.SEND");
        shareIntent.setType("text/plain");
        shareIntent.putExtra("android.intent.extra.TEXT", text);
        if(ActionHelper.canHandle(activity.getApplicationContext(), shareIntent)) {
            activity.startActivity(shareIntent);
            return;
        }
        Toast.makeText(activity, "対応している共有アプリが見つかりません。", Toast.LENGTH_SHORT).show();
    }

    public static void grantUriPermissions(Activity activity, Intent intent, Uri uri) {
        // Flags 0 does not require the default category, unlike the MATCH_DEFAULT_ONLY query in
        // canHandle. The grant list can therefore be wider than the set of activities that
        // canHandle counts.
        for(ResolveInfo info: activity.getPackageManager().queryIntentActivities(intent, 0)) {
            activity.grantUriPermission(info.activityInfo.packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
    }

    /**
     * Only activities that accept implicit intents count.
     */
    public static boolean canHandle(Context context, Intent intent) {
        return context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
    }

    public static void openUrl(Activity activity, String url) {
        // Uri.parse does not validate, so a malformed string still builds an intent and can only
        // fail the handler check.
        Uri uri = Uri.parse(url);
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        if(ActionHelper.canHandle(activity.getApplicationContext(), intent)) {
            activity.startActivity(intent);
            return;
        }
        Toast.makeText(activity, "対応しているアプリが見つかりません。", Toast.LENGTH_SHORT).show();
    }

    /**
     * A null error means the backup succeeded. An expired refresh token returns early, so
     * updateBackupInfo is not called and isSyncing stays set on that path. Every other path
     * refreshes the view and clears isSyncing.
     */
    @Override
    public void onResult(String error) {
        // Only an instance whose owner is a MainFragment may receive this. That fragment supplies
        // the dialogs, strings and view.
        MainFragment fragment = (MainFragment)this.owner;
        if(error == null) {
            // Shown in the fragment's manager under the tag dialog12.
            OkMessageDialog.newInstance(-1, "確認", "バックアップが完了しました", fragment).show(fragment.getFragmentManager(), "dialog12");
        }
        else {
            // The token error is matched by exact string. Any other text, even a similar one, gets
            // the retry dialog instead.
            if("REFRESH_TOKEN_ERROR".equals(error)) {
                fragment.showErrorDialog("エラー", 11, "認証情報の有効期限が切れました。\n再ログインしてください。");
                return;
            }
            // The error text fills the resource's format argument, and the result is parsed as
            // HTML, so markup in the resource renders as styled text.
            String message = fragment.getString(R.string.backup_failed_message, error);
            Spanned spanned = Html.fromHtml(message);
            AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
            // The dialog cannot be cancelled, so it closes only through retry, which hands code 6
            // to MultiDialogClickListener, or through cancel, whose null listener just dismisses
            // it.
            builder.setCancelable(false);
            builder.setTitle(R.string.dialog_title_error);
            builder.setMessage(spanned);
            builder.setPositiveButton(R.string.dialog_button_retry, new MultiDialogClickListener(fragment, 6));
            builder.setNeutralButton(R.string.dialog_button_cancel, null);
            builder.create().show();
        }
        // These lines run right after show, while the error dialog is still open, not when it
        // closes.
        View view = fragment.getView();
        fragment.updateBackupInfo(view);
        fragment.isSyncing = false;
    }

    /**
     * All pending hover tasks are dropped first. The new task is posted with menu as its token 200
     * ms later, so onItemHoverExit can cancel just this menu's task. A menu that is not currently
     * showing schedules nothing. nextEntry is null when menu is the last one shown.
     */
    @Override
    public void onItemHoverEnter(MenuModel menu, MenuItemModel item) {
        CascadingPopup popup = (CascadingPopup)this.owner;
        popup.hoverHandler.removeCallbacksAndMessages(null);
        ArrayList showingMenus = popup.showingMenus;
        int size = showingMenus.size();
        int index = 0;
        // Searches the showing entries by identity for menu; index ends at -1 when menu is not
        // among them.
        while(true) {
            if(index >= size) {
                index = -1;
                break;
            }
            if(menu == ((PopupEntry)showingMenus.get(index)).menu) {
                break;
            }
            ++index;
        }
        if(index == -1) {
            return;
        }
        // With menus A, B and C shown, hovering in B gives C, and hovering in C gives null.
        PopupEntry nextEntry = index + 1 >= showingMenus.size() ? null : ((PopupEntry)showingMenus.get(index + 1));
        DelayedTask task = new DelayedTask(this, nextEntry, item, menu, 4);
        // A hover that lasts less than 200 ms is cancelled by onItemHoverExit before the task
        // runs.
        popup.hoverHandler.postAtTime(task, menu, SystemClock.uptimeMillis() + 200L);
    }

    @Override
    public void onItemHoverExit(MenuModel menu, MenuItemModel item) {
        CascadingPopup popup = (CascadingPopup)this.owner;
        // Only tasks posted with menu as token are removed. A pending task for another menu keeps
        // its schedule.
        popup.hoverHandler.removeCallbacksAndMessages(menu);
    }

    /**
     * The presenter's own root menu is not forwarded and returns false. The getClass calls throw
     * if the submenu item or presenter is null. Without a callback the result is false.
     */
    @Override
    public boolean onOpenSubMenu(MenuModel menu) {
        ActionMenuHelper presenter = (ActionMenuHelper)this.owner;
        if(menu == presenter.menu) {
            return false;
        }
        ((SubMenuModel)menu).item.getClass();
        presenter.getClass();
        MenuCallback callback = presenter.callback;
        return callback != null ? callback.onOpenSubMenu(menu) : false;
    }

    /**
     * Every failure, including a header mismatch or an I/O error, ends as false rather than an
     * exception. On success, owner holds the header named backupdata.xml, and extractAndVerify
     * depends on it. If several entries share that name, the last one wins. If none matches, owner
     * is left unchanged.
     */
    public boolean validateZip(File file) {
        Objects.toString(file.getAbsoluteFile());
        // The file is closed on every path, including the exceptions turned into false below.
        try (RandomAccessFile randomAccessFile = new RandomAccessFile(file, "r")) {
            // The end record has to be found first, because it supplies the entry count and the
            // directory offset that the walk starts from.
            ArrayList centralEntries = ActionHelper.readCentralDirectory(randomAccessFile, ActionHelper.readEndOfCentralDirectory(randomAccessFile));
            ArrayList localHeaders = ActionHelper.readLocalHeaders(randomAccessFile, centralEntries);
            if(centralEntries.size() != localHeaders.size()) {
                throw new ZipException("Header count unmatch");
            }
            for(Object entry: localHeaders) {
                LocalFileHeader header = (LocalFileHeader)entry;
                if(header.uncompressedSize == 0L) {
                    throw new ZipException("LocalHeader uncomp_size zero");
                }
                String filename = header.fileName;
                // remember the backup entry for extractAndVerify
                if("backupdata.xml".equals(filename)) {
                    // Assigned inside the loop. A later entry that fails can therefore produce
                    // false while owner has already been replaced.
                    this.owner = header;
                }
            }
            return true;
        }
        catch(Exception exception) {
            // The exception is dropped without logging, so a caller cannot tell a missing file
            // from a malformed archive.
            return false;
        }
    }

    /**
     * ZIP fields are little-endian, while RandomAccessFile reads big-endian, so every value is
     * passed through reverseBytes. The skipped reads step over fixed-width fields so that the
     * name, extra and comment lengths and the local header offset land at their positions.
     */
    public static ArrayList readCentralDirectory(RandomAccessFile file, ZipEndRecord endRecord) throws IOException {
        // The end record's count decides how many entries are read. A count larger than the real
        // directory runs into a signature mismatch on the next position.
        int entryCount = endRecord.entryCount;
        long currentPos = endRecord.centralDirOffset;
        ArrayList list = new ArrayList();
        for(int i = 0; i < entryCount; i = i + 1) {
            CentralDirEntry centralEntry = new CentralDirEntry();
            file.seek(currentPos);
            int signature = Integer.reverseBytes(file.readInt());
            if(signature != 0x2014b50) {
                throw new ZipException("Central Directory signature not match.");
            }
            // Six shorts and three ints, 24 bytes after the 4-byte signature, are skipped. This
            // puts the name length at byte 28 of the entry.
            Short.reverseBytes(file.readShort());
            Short.reverseBytes(file.readShort());
            Short.reverseBytes(file.readShort());
            Short.reverseBytes(file.readShort());
            Short.reverseBytes(file.readShort());
            Short.reverseBytes(file.readShort());
            Integer.reverseBytes(file.readInt());
            Integer.reverseBytes(file.readInt());
            Integer.reverseBytes(file.readInt());
            // The masks keep lengths in 0 to 65535, so a length above 32767 is not read as
            // negative.
            centralEntry.fileNameLength = (Short.reverseBytes(file.readShort()) & 0xFFFF);
            centralEntry.extraFieldLength = (Short.reverseBytes(file.readShort()) & 0xFFFF);
            centralEntry.commentLength = (Short.reverseBytes(file.readShort()) & 0xFFFF);
            // Two more shorts and one int are skipped, putting the local header offset at byte 42
            // and the name at byte 46.
            Short.reverseBytes(file.readShort());
            Short.reverseBytes(file.readShort());
            Integer.reverseBytes(file.readInt());
            // The mask keeps offsets above 2 GiB positive instead of sign-extended.
            centralEntry.localHeaderOffset = (Integer.reverseBytes(file.readInt()) & 0xFFFFFFFFL);
            byte[] fileNameBytes = new byte[centralEntry.fileNameLength];
            // readFully throws EOFException if the file ends inside the name, extra field or
            // comment.
            file.readFully(fileNameBytes);
            // Names are always decoded as UTF-8, whatever the entry flags say.
            String fileName = new String(fileNameBytes, "UTF-8");
            byte[] extraField = new byte[centralEntry.extraFieldLength];
            file.readFully(extraField);
            byte[] fileComment = new byte[centralEntry.commentLength];
            file.readFully(fileComment);
            // Entries are variable length, so the next entry starts where this one's name, extra
            // field and comment end.
            currentPos = file.getFilePointer();
            list.add(centralEntry);
        }
        list.size();
        if(endRecord.entryCount != list.size()) {
            throw new ZipException("End of Central Directory entries not match Central Header count.");
        }
        // The four bytes right after the last entry must be the end record's signature. Anything
        // placed between the directory and that record fails here.
        if(Integer.reverseBytes(file.readInt()) != 0x6054b50) {
            throw new ZipException("End of Central Directory signature not match.");
        }
        return list;
    }

    /**
     * The record is at least 22 bytes, so a shorter file is rejected. The scan then moves back one
     * byte at a time from length minus 22, but no further than 65558 (22 + 65535, the largest
     * comment) from the end. For example, a 1000-byte file is probed from offset 978 down to 0.
     */
    public static ZipEndRecord readEndOfCentralDirectory(RandomAccessFile file) throws IOException {
        ZipEndRecord endRecord = new ZipEndRecord();
        long fileLength = file.length();
        // The search starts at the latest possible record start, 22 bytes before the end, which
        // fits an archive with no comment.
        long recordOffset = fileLength - 22L;
        long minRecordOffset = 0L;
        // A negative offset means fewer than 22 bytes, so a 10-byte file is rejected here.
        if(recordOffset < 0L) {
            throw new ZipException("File too short to be a zip file: " + file.length());
        }
        file.seek(0L);
        // readInt is big-endian, so the value is byte-reversed before each comparison.
        int firstSignature = file.readInt();
        // The first four bytes must be a local header. An archive that starts with the end record
        // has no entries and is rejected before the scan.
        if(Integer.reverseBytes(firstSignature) == 0x6054b50) {
            throw new ZipException("Empty zip archive not supported");
        }
        // Any other leading four bytes, such as those of a text file, are rejected before the
        // scan.
        if(Integer.reverseBytes(firstSignature) != 0x4034b50) {
            throw new ZipException("Not a zip archive");
        }
        // For files shorter than 65558 bytes the limit is negative, and the floor stays at 0.
        long searchLimit = fileLength - 65558L;
        if(searchLimit >= 0L) {
            minRecordOffset = searchLimit;
        }
        // scan backwards from the end for the end-of-central-directory record
        do {
            file.seek(recordOffset);
            // Scanning from the end means the latest matching four bytes win if the archive
            // comment happens to contain the signature.
            if(Integer.reverseBytes(file.readInt()) == 0x6054b50) {
                file.seek(recordOffset + 4L);
                // These 18 bytes follow the signature. Only the total entry count (fourth short)
                // and the central directory offset (second int) are kept. Both are read unsigned.
                byte[] recordBytes = new byte[18];
                file.readFully(recordBytes);
                ByteBuffer buf = ByteBuffer.allocate(18);
                ((Buffer)buf).clear();
                // The buffer is filled and rewound to position 0, so the fields are read from the
                // start of the tail.
                buf.put(recordBytes);
                ((Buffer)buf).position(0);
                // The three skipped shorts are the disk number, the directory's start disk and
                // this disk's entry count.
                Short.reverseBytes(buf.getShort());
                Short.reverseBytes(buf.getShort());
                Short.reverseBytes(buf.getShort());
                endRecord.entryCount = (Short.reverseBytes(buf.getShort()) & 0xFFFF);
                // The directory size is skipped; only the offset is used to find the directory.
                Integer.reverseBytes(buf.getInt());
                endRecord.centralDirOffset = (Integer.reverseBytes(buf.getInt()) & 0xFFFFFFFFL);
                // The comment length is read and dropped, and the comment itself is never read.
                Short.reverseBytes(buf.getShort());
                return endRecord;
            }
            // Moving back one byte each time, a 100000-byte file is probed from 99978 down to
            // 34442.
            recordOffset -= 1L;
        }
        while(recordOffset >= minRecordOffset);
        throw new ZipException("End Of Central Directory signature not found");
    }

    /**
     * Each local header is found through its central entry's offset, so both lists keep the same
     * order and length.
     */
    public static ArrayList readLocalHeaders(RandomAccessFile file, ArrayList central) throws IOException {
        int entryCount = central.size();
        ArrayList list = new ArrayList();
        for(int i = 0; i < entryCount; i = i + 1) {
            // Headers are read in the order of the directory, not in the order they appear in the
            // file.
            CentralDirEntry centralEntry = (CentralDirEntry)central.get(i);
            LocalFileHeader header = new LocalFileHeader();
            long localHeaderOffset = centralEntry.localHeaderOffset;
            file.seek(localHeaderOffset);
            int signature = Integer.reverseBytes(file.readInt());
            // A central entry whose offset does not point at a local header throws here, which
            // makes validateZip return false.
            if(signature != 0x4034b50) {
                throw new ZipException("Local Header signature not match.");
            }
            Short.reverseBytes(file.readShort());
            Short.reverseBytes(file.readShort());
            Short.reverseBytes(file.readShort());
            Short.reverseBytes(file.readShort());
            Short.reverseBytes(file.readShort());
            Integer.reverseBytes(file.readInt());
            Integer.reverseBytes(file.readInt());
            // The uncompressed size sits after version, flags, method, time, date, CRC and
            // compressed size. An entry that stores 0 here, such as a directory or an empty file,
            // makes validateZip return false.
            header.uncompressedSize = (Integer.reverseBytes(file.readInt()) & 0xFFFFFFFFL);
            // Name length at byte 26 and extra length at byte 28 put the name at byte 30 of the
            // local header.
            header.fileNameLength = (Short.reverseBytes(file.readShort()) & 0xFFFF);
            header.extraFieldLength = (Short.reverseBytes(file.readShort()) & 0xFFFF);
            byte[] fileNameBytes = new byte[header.fileNameLength];
            file.readFully(fileNameBytes);
            header.fileName = new String(fileNameBytes, "UTF-8");
            byte[] extraField = new byte[header.extraFieldLength];
            // The extra field is read only to move the file pointer past it.
            file.readFully(extraField);
            long currentPos = file.getFilePointer();
            list.add(header);
        }
        return list;
    }

    /**
     * Must run after a validateZip call that found backupdata.xml, because owner is read as that
     * entry's LocalFileHeader. The entry is extracted under files/zipckeck/ and its length is
     * compared with the header's uncompressed size. The extracted file is deleted on every path.
     * I/O and format errors give false, and any other throwable is rethrown after the deletion.
     */
    public boolean extractAndVerify(ContextWrapper context, File zipFile) {
        ZipEntryBuilder entryBuilder = new ZipEntryBuilder();
        File extractedFile = null;
        try {
            // A new ZipReader opens zipFile on its own, separate from the RandomAccessFile that
            // validateZip used.
            ZipReader zipReader = new ZipReader(zipFile, entryBuilder);
            // If owner is not a LocalFileHeader, as when validateZip did not run or matched
            // nothing, this cast throws ClassCastException. The Throwable branch then rethrows it.
            ZipEntryInfo entryInfo = zipReader.getEntry(((LocalFileHeader)this.owner).fileName);
            // The entry name is appended as it stands, so directory parts in it become subfolders
            // under zipckeck.
            File outputFile = new File(context.getFilesDir(), "zipckeck/" + entryInfo.getName());
            extractedFile = outputFile;
            // This is the path with the file name cut off, so it keeps the trailing separator. For
            // files/zipckeck/a.xml it gives files/zipckeck/.
            String parentPath = outputFile.getPath().substring(0, outputFile.getPath().length() - outputFile.getName().length());
            if(parentPath.length() > 0) {
                // Folders are created before extraction so the output file can be opened.
                FileHelper.makeDirs(parentPath);
            }
            zipReader.extract(entryInfo, outputFile);
            long expectedSize = ((LocalFileHeader)this.owner).uncompressedSize;
            long actualSize = outputFile.length();
            // Only the length is checked, against the size read from the local header. An entry
            // that extracts to 120 bytes passes when the header says 120.
            if(expectedSize == actualSize) {
                // The copy is removed on success too, so only the boolean result remains.
                outputFile.delete();
                return true;
            }
            outputFile.delete();
            return false;
        }
        catch(IOException ioException) {
            // The message is read and dropped, and control falls through to the cleanup below and
            // a false result.
            ioException.getMessage();
        }
        catch(DataFormatException dataFormatException) {
            dataFormatException.getMessage();
        }
        catch(Throwable throwable) {
            if(extractedFile != null) {
                extractedFile.delete();
            }
            throw throwable;
        }
        // Reached after either caught exception. extractedFile is null when the failure came
        // before the output path was set.
        if(extractedFile != null) {
            extractedFile.delete();
        }
        return false;
    }

    /**
     * Events are dropped while the feature check is off.
     */
    public void logEvent(Bundle parameters, String eventName) {
        AppContext appContext = AppContext.INSTANCE;
        // Checked on each call, so a feature turned on later lets events through without
        // rebuilding this object.
        if(FeatureCheck.isEnabled()) {
            ((SlideshowController)this.owner).logEvent(parameters, eventName);
        }
    }

    /**
     * Codes 6, 7 and 8 are logged as errors with data cast to Throwable. Every other code is
     * logged at debug level, and codes without a name log an empty string. The code is then passed
     * to the receiver in all cases.
     */
    @Override
    public void onResultReceived(int resultCode, Serializable data) {
        String message;
        switch(resultCode) {
            case 1: {
                message = "RESULT_INSTALL_SUCCESS";
                break;
            }
            case 2: {
                message = "RESULT_ALREADY_INSTALLED";
                break;
            }
            case 3: {
                message = "RESULT_UNSUPPORTED_ART_VERSION";
                break;
            }
            case 4: {
                message = "RESULT_NOT_WRITABLE";
                break;
            }
            case 5: {
                message = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                break;
            }
            case 6: {
                message = "RESULT_BASELINE_PROFILE_NOT_FOUND";
                break;
            }
            case 7: {
                message = "RESULT_IO_EXCEPTION";
                break;
            }
            case 8: {
                message = "RESULT_PARSE_EXCEPTION";
                break;
            }
            case 10: {
                message = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                break;
            }
            case 11: {
                message = "RESULT_DELETE_SKIP_FILE_SUCCESS";
                break;
            }
            // Code 9 and every other unlisted value arrive here.
            default: {
                message = "";
            }
        }
        // For codes 6, 7 and 8, data must be a Throwable or null. Anything else throws
        // ClassCastException before the result code is stored.
        if(resultCode != 6 && resultCode != 7 && resultCode != 8) {
            Log.d("ProfileInstaller", message);
        }
        else {
            Log.e("ProfileInstaller", message, ((Throwable)data));
        }
        ((ProfileInstallReceiver)this.owner).setResultCode(resultCode);
    }

    @Override
    public void onDiagnosticReceived() {
        // Only logs; owner is not used.
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
    }

    /**
     * Casts owner to w_2, so only an instance built with such an owner may call this.
     */
    public void notifyFragmentManager() {
        ((androidx.fragment.app.w_2)this.owner).q.M();
    }

    /**
     * For a submenu the whole menu tree is closed before the callback is told, so the callback
     * sees the menus already closed.
     */
    @Override
    public void onItemChanged(MenuModel menu, boolean closeAll) {
        // A plain MenuModel is not closed here; it is only reported to the callback.
        if(menu instanceof SubMenuModel) {
            ((SubMenuModel)menu).parentMenu.getRootMenu().close(false);
        }
        // owner must be the ActionMenuHelper, as in onOpenSubMenu. With no callback the change is
        // dropped.
        MenuCallback callback = ((ActionMenuHelper)this.owner).callback;
        if(callback != null) {
            callback.onItemChanged(menu, closeAll);
        }
    }

    /**
     * Page, scroll and state events are accepted and ignored by this role.
     */
    @Override
    public void onPageChanged(int position) {
    }

    @Override
    public void onScrolled(int position, float offset) {
    }

    @Override
    public void onStateChanged(int newState) {
    }

    /**
     * The photo is decoded as a square whose side is the dimension resource size.
     */
    @Override
    public void onUriSelected(Uri uri) {
        ChildActivity childActivity = (ChildActivity)this.owner;
        // The size is in pixels for the current display, and it is passed as both the width and
        // height bounds.
        int size = childActivity.getResources().getDimensionPixelSize(R.dimen.detail_image_width);
        Bitmap bitmap = FileHelper.decodeImage(uri.getPath(), true, size, size);
        childActivity.showPhoto(bitmap);
    }

    /**
     * Response 0 (OK) reads the referrer and stores it only when it matches "fb" or "facebook".
     * Response 2 (feature not supported) only marks the referrer as updated. Other codes write
     * nothing. Any throwable from this block is passed to CrashReporter.
     */
    public void onReferrerResult(int responseCode) {
        // When CrashReporter says to skip this object, the callback does nothing at all, not even
        // end the connection.
        if(!CrashReporter.shouldSkip(this)) {
            // owner must be the ReferrerConnection stored by the kind 28 constructor.
            ReferrerConnection connection = (ReferrerConnection)this.owner;
            try {
                if(responseCode != 0) {
                    if(responseCode == 2) {
                        // Written with apply, so the preference is saved asynchronously and this
                        // thread does not wait.
                        AppContext.getContext().getSharedPreferences("com.facebook.sdk.appEventPreferences", Context.MODE_PRIVATE).edit().putBoolean("is_referrer_updated", true).apply();
                    }
                }
                else {
                    ReferrerDetails details;
                    try {
                        details = connection.getDetails();
                    }
                    catch(RemoteException remoteException) {
                        // On RemoteException nothing is written; the connection is still ended.
                        connection.endConnection();
                        return;
                    }
                    String referrerUrl = details.a.getString("install_referrer");
                    // The null check comes first, so a missing referrer stores nothing but is
                    // still marked as updated below.
                    if(referrerUrl != null && (StringMatcher.matches(referrerUrl, "fb") || StringMatcher.matches(referrerUrl, "facebook"))) {
                        String tag = SlideshowController.TAG;
                        AppContext.getContext().getSharedPreferences("com.facebook.sdk.appEventPreferences", Context.MODE_PRIVATE).edit().putString("install_referrer", referrerUrl).apply();
                    }
                    // Set after every OK response, whether or not a referrer was stored.
                    AppContext.getContext().getSharedPreferences("com.facebook.sdk.appEventPreferences", Context.MODE_PRIVATE).edit().putBoolean("is_referrer_updated", true).apply();
                }
                try {
                    // Reached on both the OK and other-response paths; only the RemoteException
                    // path ends the connection earlier and returns.
                    connection.endConnection();
                }
                catch(Exception exception) {
                    // a failure to end the connection is ignored
                }
            }
            catch(Throwable throwable) {
                // Errors from reading the details or writing preferences land here instead of
                // leaving the callback.
                CrashReporter.report(throwable, this);
            }
        }
    }

    @Override
    public boolean slideOut(View child) {
        SwipeDismissBehavior swipeDismissBehavior = (SwipeDismissBehavior)this.owner;
        if(swipeDismissBehavior.r(child)) {
            // Layout direction 1 is View.LAYOUT_DIRECTION_RTL.
            boolean isRtl = child.getLayoutDirection() == 1;
            int swipeDirection = swipeDismissBehavior.d;
            // The view is pushed its full width off screen. Direction 0 in right-to-left layout,
            // or 1 in left-to-right, moves it left. Everything else moves it right. For a 300 px
            // view that is -300 or +300.
            int outOfScreenOffset = swipeDirection == 0 && isRtl || swipeDirection == 1 && !isRtl ? -child.getWidth() : child.getWidth();
            Field field = ViewReflection.field;
            // Offsetting moves both edges together, so the view slides out without resizing, and
            // alpha 0 hides it.
            child.offsetLeftAndRight(outOfScreenOffset);
            child.setAlpha(0.0f);
            // true tells the caller the view was moved out; false leaves it where it was.
            return true;
        }
        return false;
    }

    /**
     * kind 11 wraps the delegate's result so a null becomes an empty Optional. Other kinds parse
     * the body as JSON through the adapter in owner.
     */
    @Override
    public Object convert(Object value) {
        // Kind 12, set by the adapter constructor, takes the default branch.
        switch(this.kind) {
            case 11: {
                HttpBody body = (HttpBody)value;
                // The delegate in owner must itself be a ResponseConverter.
                return Optional.ofNullable(((ResponseConverter)this.owner).convert(body));
            }
            default: {
                HttpBody body = (HttpBody)value;
                BodyReader reader = body.reader;
                // The reader is cached on the body so repeated reads share it. The charset comes
                // from the content type and falls back to TextCharsets.DEFAULT when there is none.
                if(reader == null) {
                    ByteSource source = body.source();
                    MediaKind contentType = body.contentType();
                    Charset charset = contentType == null ? null : contentType.charset(TextCharsets.DEFAULT);
                    if(charset == null) {
                        charset = TextCharsets.DEFAULT;
                    }
                    reader = new BodyReader(source, charset);
                    body.reader = reader;
                }
                JsonInput jsonInput = new JsonInput(reader);
                jsonInput.mode = 2;
                try {
                    // If this call throws, the trailing-content check is skipped, and the
                    // exception propagates after the body is closed.
                    Object result = ((com.google.gson.A_2)this.owner).b(jsonInput);
                    // Content left after the parsed value is an error rather than being silently
                    // ignored. The body is closed whether parsing succeeds or throws.
                    if(jsonInput.peekToken() != 10) {
                        throw new com.google.gson.o_2("JSON document was not fully consumed.");
                    }
                    return result;
                }
                finally {
                    body.close();
                }
            }
        }
    }
}
