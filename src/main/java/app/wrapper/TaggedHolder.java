/*
 * One holder class stands in for many small helpers. A final kind tag and a single untyped target
 * decide the role an instance plays, and each method casts target to the type it needs, so a
 * method that does not match the constructed target fails with ClassCastException. The roles shown
 * include little-endian reads from a RandomAccessFile, a flat name/value header array with lookup
 * and date parsing, a 7-bit continuation integer writer, analytics session start and log routing,
 * InputStream readers, ContentInfo wrappers and builders, a UPC-A encoder, and login and
 * registration callbacks. Constructors fix kind and target together; of the methods, only
 * createRequest, onAccountsResult and toString switch on kind. The analytics methods share session
 * state through the AnalyticsCore reached from the target: checkSessionTimeout and
 * handleSessionResume set sessionStarted, and startSession clears it when analytics is enabled.
 */
package app.wrapper;

import app.vaccine.DataSource;
import app.vaccine.ListFragment;
import app.vaccine.ListHandler;
import app.vaccine.Request;
import app.vaccine.RequestHandler;
import app.vaccine.Throttle;
import app.vaccine.Tracker;

import platform.BaseClient;
import platform.BrokerRequest;
import platform.ContentInfoApi;
import platform.DialogException;
import platform.ServiceBroker;
import platform.ServiceCallback;

import support.EndOfStreamException;
import support.SlideshowController;
import support.TripleHolder;

import headers.HeaderList;

import buffer.ByteSink;

import dates.HeaderDates;

import content.PlatformInfo;
import content.PlatformInfoBuilder;
import content.Wrapper;

import app.backup.BackupTask;
import app.backup.PreallocatedList;
import app.backup.ResultCallback;

import analytics.AnalyticsCore;
import analytics.AnalyticsService;
import analytics.AnalyticsTracker;
import analytics.ConnectionListener;
import analytics.DiagnosticsLogger;
import analytics.EventListener;
import analytics.EventSender;
import analytics.Flag;
import analytics.ServiceClient;

import app.schedule.model.DisplayOptions;

import app.util.StringUtil;

import codec.StringCodec;

import app.calendar.BaseActivity;

import vaccine.schedule.notify.UserSession;

import logging.LogSink;

import loader.HolderRequestHandler;

import accessibility.NodeInfo;
import accessibility.NodeProvider;
import accessibility.NodeProviderApi26;

import state.StateStore;

import inputcontent.InputContentInfoApi25;

import matrix.BarcodeMatrix;

import barcode.Ean13Encoder;

import pool.ByteArrayPool;

import encoder.EncodeOptions;
import encoder.ResultListener;

import reader.StreamReader;

import writer.StreamSink;

import connection.ApiAvailability;
import connection.ApiFeature;
import connection.ServiceRequest;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Service;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.ContentInfo;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.internal.measurement.V2_2;
import com.google.android.gms.internal.measurement.W2_2;
import com.google.android.gms.internal.measurement.z3;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import javax.xml.parsers.DocumentBuilderFactory;

import jp.co.belnovan.wm.BackupRestoreActivity;
import jp.co.belnovan.wm.LoginActivity;
import jp.co.belnovan.wm.reg.ActivityRegistUser;
import jp.co.belnovan.wm.reg.ActivityRegistUserConfirm;
import jp.co.belnovan.wm.reg.ActivityRegistUserSeq01;
import jp.quadevik.android.vcscheduler.ui.DataPolicyActivity;
import jp.quadevik.android.vcscheduler.ui.UsePolicyActivity;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Multi-purpose holder: {@code kind} selects the behaviour and {@code target} holds the wrapped object.
 */
public class TaggedHolder implements DataSource, ResultListener, SlideshowController, PlatformInfoBuilder, PlatformInfo, ResultCallback, EventListener, StreamReader, StreamSink {
    public static volatile TaggedHolder instance;
    /**
     * Role tag set once by a constructor. createRequest, onAccountsResult and toString switch on
     * it, and the int-only constructor uses the same value to pick a default target.
     */
    public final int kind;
    /**
     * The wrapped object. Its runtime type must match the method called, for example a String[] of
     * alternating names and values for the header methods, or a RandomAccessFile for the read*At
     * methods.
     */
    public Object target;

    /**
     * Pushes a fixed title and a progress label built from percent to the BackupTask held in
     * target; percent 40 puts 40 inside the label.
     */
    public void showBackupProgress(int percent) {
        String[] texts = {"バックアップ", StringUtil.format("バックアップファイル作成中(", percent, "%)")};
        BackupTask.publish((BackupTask) this.target, texts);
    }

    /**
     * Returns length bytes read from the given offset.
     */
    public byte[] readBytesAt(int length, long offset) throws IOException {
        // The array is sized before any seek, so a negative length throws
        // NegativeArraySizeException without moving the file pointer.
        byte[] bytes = new byte[length];
        RandomAccessFile randomAccessFile = (RandomAccessFile) this.target;
        // Every read*At call seeks first, so its result never depends on where an earlier call
        // left the file pointer.
        randomAccessFile.seek(offset);
        randomAccessFile.read(bytes, 0, length);
        return bytes;
    }

    // Reads a little-endian value at the given offset.
    public int readIntAt(long offset) throws IOException {
        RandomAccessFile randomAccessFile = (RandomAccessFile) this.target;
        randomAccessFile.seek(offset);
        byte[] bytes = new byte[4];
        randomAccessFile.read(bytes, 0, 4);
        int value = 0;
        // Bytes are folded from the highest index down, shifting left after each one, so bytes
        // {0x01,0x02,0x03,0x04} give 0x04030201 once byte 0 is ORed in below.
        for (int index = 3; index > 0; index--) {
            // Masking with 255 strips sign extension, so a byte of 0xFF contributes 255 rather
            // than -1.
            value = (value | (bytes[index] & 255)) << 8;
        }
        return (bytes[0] & 255) | value;
    }

    public long readLongAt(long offset) throws IOException {
        RandomAccessFile randomAccessFile = (RandomAccessFile) this.target;
        randomAccessFile.seek(offset);
        byte[] bytes = new byte[8];
        randomAccessFile.read(bytes, 0, 8);
        long value = 0;
        // The same little-endian folding over eight bytes. The long cast before the shift keeps
        // the bits of bytes 4 to 7 from being lost to 32-bit int arithmetic.
        for (int index = 7; index > 0; index--) {
            value = (value | ((long) (bytes[index] & 255))) << 8;
        }
        return ((long) (bytes[0] & 255)) | value;
    }

    public short readShortAt(long offset) throws IOException {
        RandomAccessFile randomAccessFile = (RandomAccessFile) this.target;
        randomAccessFile.seek(offset);
        byte[] bytes = new byte[2];
        randomAccessFile.read(bytes, 0, 2);
        short value = 0;
        // With two bytes the loop runs once and leaves byte 1 in the high half, so {0x34,0x12}
        // gives 0x1234.
        for (int index = 1; index > 0; index--) {
            value = (short) ((value | ((short) (bytes[index] & 255))) << 8);
        }
        // The final short cast keeps the result signed: {0xFF,0xFF} returns -1 despite the 65535
        // mask.
        return (short) ((value | ((short) (bytes[0] & 255))) & 65535);
    }

    /**
     * Names and values sit in alternating slots, so an odd-length array loses its last element
     * from the count; length 5 gives 2 pairs.
     */
    public int pairCount() {
        return ((String[]) this.target).length / 2;
    }

    /**
     * Pair i's value sits at slot 2i+1, so index 1 of {"a","1","b","2"} returns "2".
     */
    public String valueAt(int index) {
        // A negative or out-of-range index, including one whose slot overflows to negative,
        // yields null.
        int slot = (index * 2) + 1;
        if (slot >= 0) {
            String[] pairs = (String[]) this.target;
            if (slot < pairs.length) {
                return pairs[slot];
            }
        }
        return null;
    }

    // Writes value with the given prefix limit, continuing in 7-bit groups when it does not fit.
    public void writeSizedInt(int value, int prefixLimit) {
        ByteSink byteSink = (ByteSink) this.target;
        // A value below prefixLimit fits in a single byte on its own; with prefixLimit 31, value
        // 10 writes just 10.
        if (value < prefixLimit) {
            byteSink.writeByte(value);
            return;
        }
        // Otherwise prefixLimit itself marks the overflow and the remainder follows, low 7 bits
        // first. Value 1337 with limit 31 leaves 1306, written as 154 (26 plus the continuation
        // bit 128) and then 10.
        byteSink.writeByte(prefixLimit);
        int rest = value - prefixLimit;
        while (rest >= 128) {
            byteSink.writeByte((rest & 127) | 128);
            // Each pass emits 7 bits, so the last byte written is below 128 and carries no
            // continuation bit.
            rest >>>= 7;
        }
        byteSink.writeByte(rest);
    }

    /**
     * Asks AnalyticsCore.obtain for the core tied to the Service target, passing null for the
     * other two arguments. It returns the core's logger only after requireLogger has checked it.
     */
    public DiagnosticsLogger getLogger() {
        DiagnosticsLogger logger = AnalyticsCore.obtain((Service) this.target, null, null).logger;
        AnalyticsCore.requireLogger(logger);
        return logger;
    }

    /**
     * After a timeout the session is marked as pending. It starts at once only when the process
     * importance is IMPORTANCE_FOREGROUND. Otherwise the flag stays set for handleSessionResume to act
     * on.
     */
    public void checkSessionTimeout() {
        AnalyticsService service = (AnalyticsService) this.target;
        // ensureInitialized runs before service.core is read, so the core and its session state
        // are read only after that call.
        service.ensureInitialized();
        AnalyticsCore analyticsCore = (AnalyticsCore) service.core;
        AnalyticsCore.requireSession(analyticsCore.sessionState);
        // getClass() ignores its result; it only throws NullPointerException when clock is null,
        // before the wall-clock time is taken.
        analyticsCore.clock.getClass();
        if (analyticsCore.sessionState.isTimedOut(System.currentTimeMillis())) {
            AnalyticsCore.requireSession(analyticsCore.sessionState);
            analyticsCore.sessionState.sessionStarted.set(true);
            ActivityManager.RunningAppProcessInfo runningAppProcessInfo = new ActivityManager.RunningAppProcessInfo();
            // getMyMemoryState fills the passed object with this process's current state, which is
            // what the importance test reads.
            ActivityManager.getMyMemoryState(runningAppProcessInfo);
            if (runningAppProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                DiagnosticsLogger logger = analyticsCore.logger;
                AnalyticsCore.requireLogger(logger);
                logger.generalSink.log("Detected application was in foreground");
                analyticsCore.clock.getClass();
                // addAib is false here, so a session started by this check never carries _aib.
                startSession(false, System.currentTimeMillis());
            }
        }
    }

    /**
     * level is 1-based. 1 goes to the start sink. 2 and 5 pick a first-open, background or foreground
     * sink, with firstOpen taking precedence over foreground; 5 uses the event variants. 4 goes to the general
     * sink. Any other value, 3 included, goes to the default sink.
     */
    public void logEvent(int level, String message, List args, boolean firstOpen, boolean foreground) {
        LogSink logSink;
        Object first;
        Object second;
        int index = level - 1;
        Tracker tracker = (AnalyticsTracker) this.target;
        // Each branch fetches the logger afresh and checks it with requireLogger before choosing a
        // sink, so a missing logger fails before anything is logged.
        if (index != 0) {
            if (index != 1) {
                if (index != 3) {
                    if (index != 4) {
                        DiagnosticsLogger logger = ((AnalyticsCore) tracker.core).logger;
                        AnalyticsCore.requireLogger(logger);
                        logSink = logger.defaultSink;
                    } else if (firstOpen) {
                        DiagnosticsLogger logger = ((AnalyticsCore) tracker.core).logger;
                        AnalyticsCore.requireLogger(logger);
                        logSink = logger.firstOpenEventSink;
                    } else if (!foreground) {
                        DiagnosticsLogger logger = ((AnalyticsCore) tracker.core).logger;
                        AnalyticsCore.requireLogger(logger);
                        logSink = logger.backgroundEventSink;
                    } else {
                        DiagnosticsLogger logger = ((AnalyticsCore) tracker.core).logger;
                        AnalyticsCore.requireLogger(logger);
                        logSink = logger.foregroundEventSink;
                    }
                } else {
                    DiagnosticsLogger logger = ((AnalyticsCore) tracker.core).logger;
                    AnalyticsCore.requireLogger(logger);
                    logSink = logger.generalSink;
                }
            } else if (firstOpen) {
                DiagnosticsLogger logger = ((AnalyticsCore) tracker.core).logger;
                AnalyticsCore.requireLogger(logger);
                logSink = logger.firstOpenSink;
            } else if (!foreground) {
                DiagnosticsLogger logger = ((AnalyticsCore) tracker.core).logger;
                AnalyticsCore.requireLogger(logger);
                logSink = logger.backgroundSink;
            } else {
                DiagnosticsLogger logger = ((AnalyticsCore) tracker.core).logger;
                AnalyticsCore.requireLogger(logger);
                logSink = logger.foregroundSink;
            }
        } else {
            DiagnosticsLogger logger = ((AnalyticsCore) tracker.core).logger;
            AnalyticsCore.requireLogger(logger);
            logSink = logger.startSink;
        }
        // args must be non-null, and its size picks the sink call. One argument goes to logWith
        // with the argument first; two and three go to logWithTwo and logWithThree; zero or more
        // than three log the bare message and drop any arguments.
        int size = args.size();
        if (size != 1) {
            if (size == 2) {
                first = args.get(0);
                second = args.get(1);
            } else if (size != 3) {
                logSink.log(message);
                return;
            } else {
                logSink.logWithThree(message, args.get(0), args.get(1), args.get(2));
                return;
            }
        } else {
            logSink.logWith(args.get(0), message);
            return;
        }
        logSink.logWithTwo(message, first, second);
    }

    /**
     * The timeout is tested against the session state before the timer is restarted with
     * timeMillis. Then a session is started if sessionStarted is set, whether by this timeout or by
     * an earlier check that found the app not in the foreground.
     */
    public void handleSessionResume(boolean addAib, long timeMillis) {
        AnalyticsService service = (AnalyticsService) this.target;
        service.ensureInitialized();
        // markActive is called after initialization and before the timeout test reads the session
        // state.
        service.markActive();
        AnalyticsCore analyticsCore = (AnalyticsCore) service.core;
        AnalyticsCore.requireSession(analyticsCore.sessionState);
        if (analyticsCore.sessionState.isTimedOut(timeMillis)) {
            AnalyticsCore.requireSession(analyticsCore.sessionState);
            analyticsCore.sessionState.sessionStarted.set(true);
            z3.b();
            // With SESSION_START on, the dispatcher is flushed when the timeout is seen, before
            // the timer restarts and before any session event is sent.
            if (analyticsCore.config.getBoolean(null, Flag.SESSION_START)) {
                analyticsCore.getDispatcher().flush();
            }
        }
        AnalyticsCore.requireSession(analyticsCore.sessionState);
        // The restart uses the same timeMillis that was just tested, so the next timeout is
        // measured from this resume.
        analyticsCore.sessionState.timer.start(timeMillis);
        AnalyticsCore.requireSession(analyticsCore.sessionState);
        // For example, a check that found the app in the background left sessionStarted true, so a
        // resume within the timeout still starts a session here.
        if (analyticsCore.sessionState.sessionStarted.get()) {
            startSession(addAib, timeMillis);
        }
    }

    /**
     * Does nothing, and leaves sessionStarted as it was, when analytics is disabled. The session
     * id is in seconds: timeMillis = 12345678 ms gives _sid 12345. The same id goes into both the
     * recorded session and the "_s" event.
     */
    public void startSession(boolean addAib, long timeMillis) {
        AnalyticsService service = (AnalyticsService) this.target;
        service.ensureInitialized();
        AnalyticsCore analyticsCore = (AnalyticsCore) service.core;
        if (analyticsCore.isEnabled()) {
            AnalyticsCore.requireSession(analyticsCore.sessionState);
            // The timer restarts with timeMillis before the session is recorded, so later timeout
            // tests measure from this start.
            analyticsCore.sessionState.timer.start(timeMillis);
            analyticsCore.clock.getClass();
            // The log line uses elapsed realtime since boot, while the session id and both events
            // use the wall-clock timeMillis passed in.
            long elapsedRealtime = SystemClock.elapsedRealtime();
            DiagnosticsLogger logger = analyticsCore.logger;
            AnalyticsCore.requireLogger(logger);
            logger.generalSink.logWith(Long.valueOf(elapsedRealtime), "Session started, time");
            long sessionId = timeMillis / 1000;
            EventSender events = analyticsCore.events;
            AnalyticsCore.requireEvents(events);
            events.recordSession(timeMillis, Long.valueOf(sessionId), "auto", "_sid");
            AnalyticsCore.requireSession(analyticsCore.sessionState);
            // sessionStarted is cleared before the "_s" event goes out, so handleSessionResume
            // starts another session only after a later timeout sets the flag again.
            analyticsCore.sessionState.sessionStarted.set(false);
            Bundle bundle = new Bundle();
            bundle.putLong("_sid", sessionId);
            // _aib is added only when both the flag and addAib are true.
            if (analyticsCore.config.getBoolean(null, Flag.AIB_EXTRA) && addAib) {
                bundle.putLong("_aib", 1L);
            }
            EventSender sessionStartEvents = analyticsCore.events;
            AnalyticsCore.requireEvents(sessionStartEvents);
            sessionStartEvents.sendEvent(timeMillis, bundle, "auto", "_s");
            ((W2_2) V2_2.o.e.a()).getClass();
            // The "_ssr" event goes out only when SSR_EXTRA is on and a non-empty referrer is
            // stored. It carries the referrer under "_ffr" and shares timeMillis with "_s".
            if (analyticsCore.config.getBoolean(null, Flag.SSR_EXTRA)) {
                AnalyticsCore.requireSession(analyticsCore.sessionState);
                String referrer = analyticsCore.sessionState.referrer.get();
                if (!TextUtils.isEmpty(referrer)) {
                    Bundle referrerBundle = new Bundle();
                    referrerBundle.putString("_ffr", referrer);
                    EventSender referrerEvents = analyticsCore.events;
                    AnalyticsCore.requireEvents(referrerEvents);
                    referrerEvents.sendEvent(timeMillis, referrerBundle, "auto", "_ssr");
                }
            }
        }
    }

    /**
     * Pair i's name sits at the even slot 2i. As in valueAt, a negative index, or one large enough
     * that 2i overflows to a negative int, returns null instead of throwing; index 2 on a
     * four-element array gives slot 4 and also returns null.
     */
    public String nameAt(int index) {
        int slot = index * 2;
        if (slot >= 0) {
            String[] pairs = (String[]) this.target;
            if (slot < pairs.length) {
                return pairs[slot];
            }
        }
        return null;
    }

    @Override
    public RequestHandler createRequest(Request request) {
        // Kind 1 wraps the ListFragment target in a ListHandler. Every other kind treats target as
        // another TaggedHolder and hands it to HolderRequestHandler.
        switch (this.kind) {
            case 1:
                return new ListHandler((ListFragment) this.target, 1);
            default:
                return new HolderRequestHandler((TaggedHolder) this.target);
        }
    }

    @Override
    public int readFully(byte[] buffer, int length) throws IOException {
        // read starts at 0, so a zero length skips the loop, touches no stream and returns 0
        // instead of throwing.
        int read = 0;
        int total = 0;
        // Each read fills from offset total, so the bytes land contiguously from buffer[0].
        while (total < length && (read = ((InputStream) this.target).read(buffer, total, length - total)) != -1) {
            total += read;
        }
        // End of stream throws only when nothing at all was read. A short read, such as 3 of 8
        // bytes before the end, returns 3, so callers must check the count.
        if (total != 0 || read != -1) {
            return total;
        }
        throw new EndOfStreamException();
    }

    @Override
    public short readByte() throws IOException {
        // InputStream.read returns 0 to 255 or -1, so the short is never negative; -1 becomes
        // EndOfStreamException instead.
        int read = ((InputStream) this.target).read();
        if (read != -1) {
            return (short) read;
        }
        throw new EndOfStreamException();
    }

    @Override
    public int readUnsignedShort() throws IOException {
        // Java evaluates the left operand first, so the first byte read is the high byte: 0x12
        // then 0x34 give 0x1234. This is big-endian, unlike readShortAt.
        return (readByte() << 8) | readByte();
    }

    @Override
    public void onResult(String error) {
        // An empty error means success. A non-empty one is shown as the error message instead.
        if (TextUtils.isEmpty(error)) {
            AbstractCollection collection = new PreallocatedList(2);
            collection.add(new Pair(6, "会員"));
            collection.add(new Pair(7, "既存"));
            LoginActivity loginActivity = (LoginActivity) this.target;
            loginActivity.getClass();
            Intent intent = loginActivity.getIntent();
            // A missing intent or extra yields command 0, which takes the policy path further
            // down.
            int command = intent != null ? intent.getIntExtra("CMD_WMSRV", 0) : 0;
            File file = new File(loginActivity.getCacheDir() + File.separator + "RESTORE/backupdata.xml");
            DisplayOptions userInfo = new DisplayOptions();
            // External entity loading and entity expansion are turned off before parsing. A parser
            // that rejects a feature keeps its defaults, and the exception is ignored.
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            try {
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (Exception unused) {
            }
            factory.setExpandEntityReferences(false);
            NodeList userInfoNodes = null;
            try {
                // Any parse failure, including a missing backup file, leaves userInfoNodes null,
                // which leads to default options.
                userInfoNodes = factory.newDocumentBuilder().parse(file).getDocumentElement().getElementsByTagName("UserInfo");
            } catch (Exception unused) {
            }
            if (userInfoNodes == null || userInfoNodes.getLength() == 0) {
                userInfo = null;
            } else {
                // Only the first UserInfo element and the first of each child tag are read. A
                // missing tag leaves that field at its DisplayOptions default.
                Element element = (Element) userInfoNodes.item(0);
                NodeList backupVerNodes = element.getElementsByTagName("BackupVer");
                if (backupVerNodes.getLength() > 0) {
                    String text = backupVerNodes.item(0).getTextContent();
                    int backupVer = 0;
                    try {
                        // Unparseable text falls back per field: BackupVer and DataAgreement
                        // become 0, and Prefecture and City become -1.
                        backupVer = Integer.valueOf(text).intValue();
                    } catch (Exception unused) {
                    }
                    userInfo.backupVersion = backupVer;
                }
                NodeList dataAgreementNodes = element.getElementsByTagName("DataAgreement");
                if (dataAgreementNodes.getLength() > 0) {
                    String text = dataAgreementNodes.item(0).getTextContent();
                    int dataAgreement = 0;
                    try {
                        dataAgreement = Integer.valueOf(text).intValue();
                    } catch (Exception unused) {
                    }
                    userInfo.dataAgreement = dataAgreement;
                }
                NodeList prefectureNodes = element.getElementsByTagName("Prefecture");
                if (prefectureNodes.getLength() > 0) {
                    String text = prefectureNodes.item(0).getTextContent();
                    int prefecture = -1;
                    try {
                        prefecture = Integer.valueOf(text).intValue();
                    } catch (Exception unused) {
                    }
                    userInfo.prefectureId = prefecture;
                }
                NodeList cityNodes = element.getElementsByTagName("City");
                if (cityNodes.getLength() > 0) {
                    String text = cityNodes.item(0).getTextContent();
                    int city = -1;
                    try {
                        city = Integer.valueOf(text).intValue();
                    } catch (Exception unused) {
                    }
                    // The City value is passed through StringCodec.addCheckDigit, and the result must
                    // parse as an int or Integer.valueOf throws here.
                    userInfo.areaId = Integer.valueOf(StringCodec.addCheckDigit(String.valueOf(city)));
                }
            }
            // The null set by the missing-data branch is replaced here, so the session always
            // receives a non-null snapshot.
            if (userInfo == null) {
                userInfo = new DisplayOptions();
            }
            UserSession session = UserSession.instance;
            session.setSnapshot(userInfo);
            // Command 2 goes straight to the restore screen, forwarding the login intent's extras,
            // and skips the policy checks.
            if (command == 2) {
                Intent restoreIntent = new Intent(loginActivity, BackupRestoreActivity.class);
                restoreIntent.putExtras(loginActivity.getIntent().getExtras());
                loginActivity.startActivityForResult(restoreIntent, 1);
                return;
            }
            loginActivity.getClass();
            // The next screen comes from session.requestInfo, tested in order. A backup version
            // below 2 opens the usage policy (request 2); otherwise a data agreement other than 1
            // opens the data policy (request 3); otherwise restore opens (request 1). BackupVer 3
            // with DataAgreement 0 opens the data policy.
            DisplayOptions displayOptions = session.requestInfo;
            if (displayOptions.backupVersion < 2) {
                Intent usePolicyIntent = new Intent(loginActivity, UsePolicyActivity.class);
                usePolicyIntent.putExtra("CMD_WMSRV", 1);
                usePolicyIntent.putExtra("KEY_CMD", 3);
                loginActivity.startActivityForResult(usePolicyIntent, 2);
            } else if (displayOptions.dataAgreement != 1) {
                Intent dataPolicyIntent = new Intent(loginActivity, DataPolicyActivity.class);
                dataPolicyIntent.putExtra("CMD_WMSRV", 1);
                dataPolicyIntent.putExtra("KEY_CMD", 3);
                loginActivity.startActivityForResult(dataPolicyIntent, 3);
            } else {
                Intent restoreIntent = new Intent(loginActivity, BackupRestoreActivity.class);
                restoreIntent.putExtra("CMD_WMSRV", 1);
                loginActivity.startActivityForResult(restoreIntent, 1);
            }
        } else {
            LoginActivity loginActivity = (LoginActivity) this.target;
            // The error text is shown as given, under a fixed title with
            // LoginActivity.DEFAULT_CODE.
            loginActivity.showConfirmDialog("エラー", LoginActivity.DEFAULT_CODE, error);
        }
    }

    @Override
    public Wrapper build() {
        // The built ContentInfo goes into a kind-12 holder, which is what unwrap, getClip2,
        // getFlags2 and getSource2 read from inside the Wrapper.
        return new Wrapper(new TaggedHolder(((ContentInfo.Builder) this.target).build()));
    }

    @Override
    public void logError(Bundle bundle, String str) {
        boolean empty = TextUtils.isEmpty(str);
        EventSender eventSender = (EventSender) this.target;
        // Only an empty str is accepted. Any non-empty str throws IllegalStateException before an
        // event is sent.
        if (!empty) {
            eventSender.getClass();
            throw new IllegalStateException("Unexpected call on client side");
        }
        AnalyticsCore analyticsCore = (AnalyticsCore) eventSender.core;
        analyticsCore.clock.getClass();
        // The bundle is sent as the "_err" event, stamped with the current wall-clock time.
        eventSender.sendLogEvent("auto", "_err", bundle, true, true, System.currentTimeMillis());
    }

    @Override
    public BarcodeMatrix encode(String contents, int format, EnumMap hints) {
        // Format 15 is the only one accepted; any other format throws, with the format's name in
        // the message.
        if (format != 15) {
            throw new IllegalArgumentException("Can only encode UPC-A, but got ".concat(StringUtil.formatName(format)));
        }
        // UPC-A is encoded as EAN-13 with a leading zero.
        String padded = "0".concat(String.valueOf(contents));
        // For example, contents "03600029145" become "003600029145" before being handed to the
        // Ean13Encoder held in target.
        return ((Ean13Encoder) this.target).encode(padded, 8, hints);
    }

    /**
     * Returns null for every id. findFocus and performAction likewise report no node and no
     * handled action.
     */
    public NodeInfo createNodeInfo(int virtualViewId) {
        return null;
    }

    public NodeInfo findFocus(int focus) {
        return null;
    }

    public Set getItems() {
        // The lock covers only the wrapping. The returned view reads the live set, so later
        // additions show through it, and it rejects every write.
        synchronized ((HashSet) this.target) {
            return Collections.unmodifiableSet((HashSet) this.target);
        }
    }

    public Date parseLastModified() {
        // The lookup is case-insensitive, and the last matching header wins.
        String value = findHeaderValue("Last-Modified");
        Date date = null;
        boolean found = false;
        if (value != null) {
            if (value.length() == 0) {
                return null;
            }
            ParsePosition parsePosition = new ParsePosition(0);
            Date parsed = ((DateFormat) HeaderDates.threadFormat.get()).parse(value, parsePosition);
            // The primary thread-local format must consume the whole value. A partial match falls
            // through to the fallback list.
            if (parsePosition.getIndex() == value.length()) {
                return parsed;
            }
            String[] formats = HeaderDates.formats;
            // Fallback formats are created lazily into a shared cache, so the loop runs under a
            // lock on the formats array. Each format uses Locale.US and the GMT zone.
            synchronized (formats) {
                int length = formats.length;
                int i = 0;
                while (i < length) {
                    DateFormat[] dateFormatArr = HeaderDates.cachedFormats;
                    DateFormat dateFormat = dateFormatArr[i];
                    if (dateFormat == null) {
                        dateFormat = new SimpleDateFormat(HeaderDates.formats[i], Locale.US);
                        dateFormat.setTimeZone(HeaderDates.gmtZone);
                        dateFormatArr[i] = dateFormat;
                    }
                    parsePosition.setIndex(0);
                    Date fallbackParsed = dateFormat.parse(value, parsePosition);
                    // A fallback format is accepted as soon as it consumes any characters, even if
                    // text remains. The first such format in array order wins, and no match
                    // returns null.
                    if (parsePosition.getIndex() != 0) {
                        date = fallbackParsed;
                        found = true;
                        break;
                    }
                    i++;
                }
                if (found) {
                    return date;
                }
                return null;
            }
        } else {
            return null;
        }
    }

    public void requestService(ServiceRequest serviceRequest) {
        // Error code 0 builds a broker request and sends it. Any other code is passed to the
        // listener, if one is set.
        if (serviceRequest.errorCode == 0) {
            ServiceClient serviceClient = (ServiceClient) this.target;
            serviceClient.getClass();
            // The scope collection is empty, so the request carries an empty Scope array.
            Collection collection = Collections.EMPTY_SET;
            Bundle bundle = new Bundle();
            ApiFeature[] features = BrokerRequest.EMPTY_FEATURES;
            BrokerRequest brokerRequest = new BrokerRequest(6, serviceClient.version, ApiAvailability.VERSION_CODE, null, null, BrokerRequest.EMPTY_SCOPES, new Bundle(), null, features, features, true, 0, false, null);
            brokerRequest.packageName = serviceClient.context.getPackageName();
            brokerRequest.extras = bundle;
            if (collection != null) {
                brokerRequest.scopes = (Scope[]) collection.toArray(new Scope[0]);
            }
            // Both feature fields are overwritten with BaseClient.NO_FEATURES, replacing the empty
            // features passed to the constructor.
            brokerRequest.apiFeatures = brokerRequest.defaultFeatures = BaseClient.NO_FEATURES;
            try {
                // The broker is read and used under serviceClient.lock. A null broker means the
                // client is disconnected, so the call is skipped with only a warning.
                synchronized (serviceClient.lock) {
                    ServiceBroker broker = serviceClient.broker;
                    if (broker != null) {
                        broker.getService(new ServiceCallback(serviceClient, serviceClient.state.get()), brokerRequest);
                    } else {
                        Log.w("GmsClient", "mServiceBroker is null, client disconnected");
                    }
                    return;
                }
            } catch (DeadObjectException e) {
                Log.w("GmsClient", "IGmsServiceBroker.getService failed", e);
                Handler handler = serviceClient.handler;
                handler.sendMessage(handler.obtainMessage(6, serviceClient.state.get(), 3));
                return;
            } catch (SecurityException e) {
                throw e;
            } catch (RemoteException | RuntimeException e) {
                Log.w("GmsClient", "IGmsServiceBroker.getService failed", e);
                int state = serviceClient.state.get();
                DialogException connectionFailure = new DialogException(serviceClient, 8, null, null);
                Handler handler = serviceClient.handler;
                handler.sendMessage(handler.obtainMessage(1, state, -1, connectionFailure));
            }
            return;
        }
        ConnectionListener connectionListener = ((ServiceClient) this.target).listener;
        if (connectionListener != null) {
            connectionListener.onRequest(serviceRequest);
        }
    }

    /**
     * Reads straight from the ContentInfo held by a kind-12 holder, as do getFlags2 and getClip2.
     */
    @Override
    public int getSource2() {
        return ((ContentInfo) this.target).getSource();
    }

    @Override
    public boolean writeStreamToFile(Object data, File file, EncodeOptions encodeOptions) {
        // The input stream is read to its end but never closed here, so the caller keeps ownership
        // of it.
        InputStream inputStream = (InputStream) data;
        ByteArrayPool byteArrayPool = (ByteArrayPool) this.target;
        // The 64 KiB buffer is borrowed from the pool and handed back in finally, on success and
        // on failure alike.
        byte[] buffer = (byte[]) byteArrayPool.get(65536, byte[].class);
        boolean success = false;
        OutputStream fileOutputStream = null;
        try {
            // A FileNotFoundException from opening is an IOException, so it is also logged and
            // turned into false.
            fileOutputStream = new FileOutputStream(file);
            while (true) {
                int read = inputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                fileOutputStream.write(buffer, 0, read);
            }
            // success is set only after close succeeds, so an error while closing also yields
            // false.
            fileOutputStream.close();
            success = true;
        } catch (IOException e) {
            if (Log.isLoggable("StreamEncoder", Log.DEBUG)) {
                Log.d("StreamEncoder", "Failed to encode data onto the OutputStream", e);
            }
        } finally {
            // After a successful copy this is a second close, which has no effect on an already
            // closed FileOutputStream.
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException unused) {
                }
            }
            byteArrayPool.put(buffer);
        }
        return success;
    }

    /**
     * Returns the held ContentInfo itself, not a copy.
     */
    @Override
    public ContentInfo unwrap() {
        return (ContentInfo) this.target;
    }

    @Override
    public void setExtras(Bundle bundle) {
        ContentInfoApi.setExtras((ContentInfo.Builder) this.target, bundle);
    }

    public void onAccountsResult(int status, ArrayList accounts) {
        // Kind 23 treats target as ActivityRegistUser. Status 0 with at least one account moves on
        // to ActivityRegistUserSeq01; anything else shows a dialog asking the user to set up
        // Gmail. Other kinds treat target as ActivityRegistUserSeq01 and put the first account
        // into the mail field; an empty list or a non-zero status leaves the field unchanged.
        switch (this.kind) {
            case 23: {
                BaseActivity activityRegistUser = (ActivityRegistUser) this.target;
                if (status == 0 && accounts.size() != 0) {
                    activityRegistUser.startActivityForResult(new Intent(activityRegistUser, ActivityRegistUserSeq01.class), 1);
                } else {
                    activityRegistUser.showConfirmDialog("確認", -1, "Gmailを設定してください");
                }
                return;
            }
            default:
                if (status == 0) {
                    Iterator it = accounts.iterator();
                    if (it.hasNext()) {
                        ((ActivityRegistUserSeq01) this.target).mailAddressText.setText((String) it.next());
                    }
                }
                return;
        }
    }

    public void onRegistrationResult(int status, String error) {
        // Success sets RESULT_OK with a fixed message. Failure sets result 1 and shows error. The
        // result is set before the dialog is shown.
        String message = status == 0 ? "WM（わたしムーヴ）会員登録が完了しました" : error;
        int resultCode = status == 0 ? Activity.RESULT_OK : 1;
        ActivityRegistUserConfirm activityRegistUserConfirm = (ActivityRegistUserConfirm) this.target;
        activityRegistUserConfirm.setResult(resultCode);
        activityRegistUserConfirm.showConfirmDialog("確認", 1, message);
        AbstractCollection collection = new PreallocatedList(2);
        collection.add(new Pair(6, "会員"));
        collection.add(new Pair(7, "新規"));
        activityRegistUserConfirm.getClass();
    }

    public String findHeaderValue(String name) {
        String[] pairs = (String[]) this.target;
        // The scan starts at the last pair and steps back by two, so a duplicate name resolves to
        // the later value: {"A","1","a","2"} searched for "A" returns "2". An empty array starts
        // at -2 and returns null.
        for (int index = pairs.length - 2; index >= 0; index -= 2) {
            if (name.equalsIgnoreCase(pairs[index])) {
                return pairs[index + 1];
            }
        }
        return null;
    }

    @Override
    public String toString() {
        switch (this.kind) {
            case 7:
                // Kind 7 prints one "name: value" line per pair, so {"Host","x"} gives "Host:
                // x\n". Kind 12 wraps the target's own text, and other kinds fall back to
                // Object.toString.
                StringBuilder sb = new StringBuilder();
                int pairCount = pairCount();
                for (int i = 0; i < pairCount; i++) {
                    sb.append(nameAt(i));
                    sb.append(": ");
                    sb.append(valueAt(i));
                    sb.append("\n");
                }
                return sb.toString();
            case 12:
                return "ContentInfoCompat{" + this.target + "}";
            default:
                return super.toString();
        }
    }

    @Override
    public void setLinkUri(Uri uri) {
        ContentInfoApi.setLinkUri((ContentInfo.Builder) this.target, uri);
    }

    @Override
    public int getFlags2() {
        return ((ContentInfo) this.target).getFlags();
    }

    @Override
    public ClipData getClip2() {
        return ((ContentInfo) this.target).getClip();
    }

    @Override
    public void setFlags(int flags) {
        ContentInfoApi.setFlags((ContentInfo.Builder) this.target, flags);
    }

    @Override
    public long skip(long count) throws IOException {
        // A negative count skips nothing. When skip() makes no progress, one read() tells a stall
        // from end of stream, and each byte read counts as one skipped. The result is less than
        // count only at end of stream.
        if (count < 0) {
            return 0L;
        }
        long remaining = count;
        while (remaining > 0) {
            InputStream inputStream = (InputStream) this.target;
            long skipped = inputStream.skip(remaining);
            if (skipped > 0) {
                remaining -= skipped;
            } else if (inputStream.read() == -1) {
                break;
            } else {
                remaining--;
            }
        }
        // For example, count 10 on a stream with 4 bytes left returns 4.
        return count - remaining;
    }

    public HeaderList newBuilder() {
        // Each entry is copied into a new HeaderList, so edits to the builder leave this holder's
        // array unchanged.
        HeaderList headerList = new HeaderList(0);
        Collections.addAll(headerList.entries, (String[]) this.target);
        return headerList;
    }

    public boolean performAction(int virtualViewId, int action, Bundle arguments) {
        return false;
    }

    /**
     * Leaves target null; the boolean only separates this constructor from TaggedHolder(int).
     */
    public TaggedHolder(int kind, boolean unused) {
        this.kind = kind;
    }

    /**
     * Generic constructor. The caller must pass a target whose type matches the methods that will
     * be used with this kind.
     */
    public TaggedHolder(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Copies the first length bytes. A length larger than bytes.length makes arraycopy throw.
     */
    public TaggedHolder(byte[] bytes, int length) {
        this.kind = 26;
        byte[] copy = new byte[length];
        this.target = copy;
        System.arraycopy(bytes, 0, copy, 0, length);
    }

    /**
     * Picks a default target from kind. Kind 4 nests a kind-2 holder whose target is a
     * Throttle(500). Kind 15 passes this holder itself to the node provider, choosing the API 26
     * variant on Android O or later. Any kind not listed gets an empty HashSet, the set that
     * getItems exposes.
     */
    public TaggedHolder(int kind) {
        this.kind = kind;
        switch (kind) {
            case 1:
                this.target = new ListFragment(7);
                return;
            case 2:
                this.target = new Throttle(500L);
                return;
            case 4:
                this.target = new TaggedHolder(2);
                return;
            case 15:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    this.target = new NodeProviderApi26(this);
                } else {
                    this.target = new NodeProvider(this);
                }
                return;
            case 21:
                this.target = new StateStore();
                return;
            case 22:
                this.target = new CountDownLatch(1);
                return;
            case 29:
                this.target = new Ean13Encoder(0);
                return;
            default:
                this.target = new HashSet<>();
                return;
        }
    }

    /**
     * Takes a snapshot of the HeaderList entries as a String[], so later changes to headerList do
     * not reach this holder.
     */
    public TaggedHolder(HeaderList headerList) {
        this.kind = 7;
        ArrayList entries = headerList.entries;
        this.target = (String[]) entries.toArray(new String[entries.size()]);
    }

    /**
     * Android 7.1 (N_MR1) and later get InputContentInfoApi25; older releases keep the three
     * values in a TripleHolder.
     */
    public TaggedHolder(Uri uri, ClipDescription description, Uri linkUri) {
        this.kind = 27;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            this.target = new InputContentInfoApi25(uri, description, linkUri);
        } else {
            this.target = new TripleHolder(uri, description, linkUri, 7);
        }
    }

    public TaggedHolder(ContentInfo info) {
        this.kind = 12;
        // getClass() throws NullPointerException for a null info, so a kind-12 holder never holds
        // null.
        info.getClass();
        this.target = info;
    }

    public TaggedHolder(ClipData data, int source) {
        this.kind = 11;
        // Kind 11 holds a ContentInfo.Builder. setExtras, setFlags and setLinkUri modify it, and
        // build produces the finished Wrapper.
        this.target = ContentInfoApi.createBuilder(data, source);
    }
}
