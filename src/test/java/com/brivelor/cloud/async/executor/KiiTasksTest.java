/*
 * Runs each kind of SDK task (storage, file, group, ACL, topic, push and server code) and reads
 * the outcome through the callback the task names. Each callback hands its values to done, which
 * stores them in the shared result. call clears result, starts the work, then waits with
 * CloudTestSupport.await, so callbacks posted to the main looper run before the values are read.
 * Every test signs up a new pseudo user first, so its buckets, topics and groups start empty.
 */
package com.brivelor.cloud.async.executor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.brivelor.cloud.storage.CloudTestSupport;
import com.brivelor.cloud.storage.Kii;
import com.brivelor.cloud.storage.KiiACL;
import com.brivelor.cloud.storage.KiiACLEntry;
import com.brivelor.cloud.storage.KiiBucket;
import com.brivelor.cloud.storage.KiiFile;
import com.brivelor.cloud.storage.KiiFileBucket;
import com.brivelor.cloud.storage.KiiGroup;
import com.brivelor.cloud.storage.KiiObject;
import com.brivelor.cloud.storage.KiiPushInstallation;
import com.brivelor.cloud.storage.KiiPushMessage;
import com.brivelor.cloud.storage.KiiServerCodeEntry;
import com.brivelor.cloud.storage.KiiServerCodeEntryArgument;
import com.brivelor.cloud.storage.KiiServerCodeEntryCallback;
import com.brivelor.cloud.storage.KiiServerCodeExecResult;
import com.brivelor.cloud.storage.KiiTopic;
import com.brivelor.cloud.storage.KiiUser;
import com.brivelor.cloud.storage.callback.KiiACLCallBack;
import com.brivelor.cloud.storage.callback.KiiFileCallBack;
import com.brivelor.cloud.storage.callback.KiiGroupCallBack;
import com.brivelor.cloud.storage.callback.KiiObjectCallBack;
import com.brivelor.cloud.storage.callback.KiiPushCallBack;
import com.brivelor.cloud.storage.callback.KiiQueryCallBack;
import com.brivelor.cloud.storage.callback.KiiTopicCallBack;
import com.brivelor.cloud.storage.exception.app.NotFoundException;
import com.brivelor.cloud.storage.query.KiiQuery;
import com.brivelor.cloud.storage.query.KiiQueryResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.AppState;

/** Each kind of SDK task as a caller starts it, against the stand-in site, through its callback. */
@RunWith(RobolectricTestRunner.class)
public class KiiTasksTest {

    /**
     * Shared by all callbacks. The tests make one call at a time, so a single slot is enough, and
     * a null value marks a call still pending.
     */
    private final AtomicReference<Object[]> result = new AtomicReference<>();

    /**
     * The server is started once for the class, and every SDK call in these tests goes to it.
     */
    @BeforeClass
    public static void startServer() throws IOException {
        AppState.startServer();
    }

    /** What a callback got: its values, the exception last. */
    private void done(Object... values) {
        result.set(values);
    }

    /**
     * Clearing first matters: without it, a value left by the previous call would end the wait at
     * once.
     */
    private Object[] call(Runnable start) {
        result.set(null);
        start.run();
        CloudTestSupport.await(() -> result.get() != null);
        return result.get();
    }

    private Object[] run(ExecutorTask task) {
        // KiiTaskExecutor.start launches the task, and the test reads the result only through the
        // task's callback.
        return call(() -> KiiTaskExecutor.start(task));
    }

    @Test
    public void objectsAreSavedAndQueriedPageByPage() throws Exception {
        KiiBucket records = CloudTestSupport.signUp().bucket("records");
        KiiObjectCallBack saved = new KiiObjectCallBack() {
            @Override
            public void onSaveCompleted(int token, KiiObject object, Exception exception) {
                done(object, exception);
            }
        };
        // Three saves with distinct dates give more objects than the page limit of 2 set below.
        for (String date : new String[] {"2024-04-01", "2024-05-01", "2024-06-01"}) {
            KiiObject record = records.object();
            record.set("date", date);
            // Index 1 holds the exception, since this callback passes the object first and the
            // exception last.
            assertNull(run(new KiiStorageTask(1, record, saved, new Object[0], 2))[1]);
        }
        KiiQueryCallBack<KiiObject> pages = new KiiQueryCallBack<KiiObject>() {
            @Override
            public void onQueryCompleted(int token, KiiQueryResult<KiiObject> page, Exception exception) {
                done(page, exception);
            }
        };
        KiiQuery query = new KiiQuery();
        // A limit of 2 over three objects gives a full first page with a next page, then a second
        // page with one object.
        query.setLimit(2);
        KiiQueryResult<KiiObject> first = (KiiQueryResult<KiiObject>) call(() -> records.query(pages, query))[0];
        assertTrue(first.hasNext());
        // getNextQueryResult reuses the same callback, so call clears result and waits again.
        KiiQueryResult<KiiObject> second = (KiiQueryResult<KiiObject>) call(() -> first.getNextQueryResult(pages))[0];
        assertFalse(second.hasNext());
        List<String> dates = new ArrayList<>();
        for (KiiObject record : first.getResult()) dates.add(record.getString("date"));
        for (KiiObject record : second.getResult()) dates.add(record.getString("date"));
        // The expected list relies on the pages returning the objects in the order they were
        // saved.
        assertEquals(Arrays.asList("2024-04-01", "2024-05-01", "2024-06-01"), dates);
    }

    @Test
    public void fileGoesToTheTrashAndComesBack() {
        KiiFileBucket photos = CloudTestSupport.signUp().fileBucket("photos");
        KiiFile file = photos.file();
        file.set("title", "first tooth");
        KiiFileCallBack files = new KiiFileCallBack() {
            @Override
            public void onSaveCompleted(int token, KiiFile file, Exception exception) {
                done(file, exception);
            }

            @Override
            public void onMoveTrashCompleted(int token, KiiFile file, Exception exception) {
                done(file, exception);
            }

            @Override
            public void onRestoreTrashCompleted(int token, KiiFile file, Exception exception) {
                done(file, exception);
            }
        };
        // Saving the metadata first gives the file a server entry that can be moved to the trash.
        assertNull(run(new FileTask(FileOperationType.SAVE_METADATA, file, files))[1]);
        assertNull(run(new FileTask(FileOperationType.MOVE_TO_TRASH, file, files))[1]);
        // files(photos, true) lists the trash: after the move the file is in the trash and no
        // longer among the live files.
        assertEquals(1, files(photos, true).size());
        assertEquals(0, files(photos, false).size());
        assertNull(run(new FileTask(FileOperationType.RESTORE_FROM_TRASH, file, files))[1]);
        assertEquals(0, files(photos, true).size());
        // After the restore, the file with the same URI is back among the live files.
        assertEquals(file.toUri(), files(photos, false).get(0).toUri());
    }

    /**
     * Queries either the bucket's live files or its trash, as the trash flag says, with no query
     * object, and returns the first page.
     */
    private List<KiiFile> files(KiiFileBucket bucket, boolean trash) {
        KiiQueryCallBack<KiiFile> page = new KiiQueryCallBack<KiiFile>() {
            @Override
            public void onQueryCompleted(int token, KiiQueryResult<KiiFile> result, Exception exception) {
                done(result, exception);
            }
        };
        return ((KiiQueryResult<KiiFile>) call(() -> bucket.query(page, null, trash))[0]).getResult();
    }

    @Test
    public void groupListsItsOwnerAndTheMembersAdded() {
        // The second sign-up becomes the current user, so parent, not grandma, is the current user
        // when the group is saved.
        KiiUser grandma = CloudTestSupport.signUp();
        KiiUser parent = CloudTestSupport.signUp();
        KiiGroup family = Kii.group("family");
        family.addUser(grandma);
        KiiGroupCallBack groups = new KiiGroupCallBack() {
            @Override
            public void onSaveCompleted(int token, KiiGroup group, Exception exception) {
                done(group, exception);
            }

            @Override
            public void onListMembersCompleted(int token, List members, KiiGroup group, Exception exception) {
                done(members, exception);
            }
        };
        assertNull(run(new GroupTask(1, family, groups, null))[1]);
        List<String> ids = new ArrayList<>();
        for (Object member : (List<?>) run(new GroupTask(4, family, groups, null))[0]) {
            ids.add(((KiiUser) member).getID());
        }
        // The expected order puts the current user at save time first, then the member added with
        // addUser.
        assertEquals(Arrays.asList(parent.getID(), grandma.getID()), ids);
    }

    @Test
    public void aclKeepsTheGrantsSaved() throws Exception {
        KiiUser user = CloudTestSupport.signUp();
        KiiObject record = user.bucket("records").object();
        // The object is saved synchronously first, so the ACL belongs to an object that exists on
        // the server.
        record.save();
        KiiACL acl = record.acl();
        acl.putACLEntry(new KiiACLEntry("ANY_AUTHENTICATED_USER", "READ_EXISTING_OBJECT", true));
        KiiACLCallBack acls = new KiiACLCallBack() {
            @Override
            public void onSaveCompleted(int token, KiiACL acl, Exception exception) {
                done(acl, exception);
            }

            @Override
            public void onListACLEntriesCompleted(int token, Set entries, KiiACL acl, Exception exception) {
                done(entries, exception);
            }
        };
        assertNull(run(new KiiStorageTask(1, acl, acls))[1]);
        Set<?> entries = (Set<?>) run(new KiiStorageTask(2, acl, acls))[0];
        assertTrue(entries.contains(new KiiACLEntry("ANY_AUTHENTICATED_USER", "READ_EXISTING_OBJECT", true)));
        // Besides the grant saved here, the owner's own write grant is listed, keyed as 'UserID:'
        // plus the user's ID.
        assertTrue(entries.contains(new KiiACLEntry("UserID:" + user.getID(), "WRITE_EXISTING_OBJECT", true)));
    }

    @Test
    public void messageGoesToASavedTopicOnly() throws Exception {
        KiiUser user = CloudTestSupport.signUp();
        KiiTopic news = user.topic("news");
        KiiTopicCallBack topics = new KiiTopicCallBack() {
            @Override
            public void onSaveCompleted(int token, KiiTopic topic, Exception exception) {
                done(topic, exception);
            }

            @Override
            public void onSendMessageCompleted(int token, KiiTopic topic, KiiPushMessage message, Exception exception) {
                done(message, exception);
            }
        };
        KiiPushMessage message = new KiiPushMessage(new JSONObject().put("text", "Vaccination tomorrow"));
        // Sending to a topic that was never saved must fail with NotFoundException.
        assertTrue(run(new KiiStorageTask(2, user.topic("other"), topics, message, 4))[1] instanceof NotFoundException);
        assertNull(run(new KiiStorageTask(1, news, topics, null, 4))[1]);
        Object[] sent = run(new KiiStorageTask(2, news, topics, message, 4));
        // assertSame shows that the callback gets back the very message object that was passed in.
        assertSame(message, sent[0]);
        assertNull(sent[1]);
    }

    @Test
    public void deviceIsInstalledForPushAndUninstalledOnce() {
        KiiPushInstallation device = CloudTestSupport.signUp().pushInstallation();
        KiiPushCallBack push = new KiiPushCallBack() {
            @Override
            public void onInstallCompleted(int token, Exception exception) {
                done(exception);
            }

            @Override
            public void onUninstallCompleted(int token, Exception exception) {
                done(exception);
            }
        };
        // The push callbacks pass only the exception, so index 0 is the exception here.
        assertNull(run(new KiiStorageTask(device, "registration-1", push, 1))[0]);
        assertNull(run(new KiiStorageTask(device, "registration-1", push, 2))[0]);
        // A second uninstall of the same registration fails with NotFoundException.
        assertTrue(run(new KiiStorageTask(device, "registration-1", push, 2))[0] instanceof NotFoundException);
    }

    @Test
    public void serverCodeRunsTheNamedEndpoint() throws Exception {
        CloudTestSupport.signUp();
        // KiiQueryTask takes its target, argument and callback through fields set after
        // construction, not through constructor arguments.
        KiiQueryTask task = new KiiQueryTask(1);
        task.target = Kii.serverCodeEntry("add");
        task.argument = KiiServerCodeEntryArgument.newArgument(new JSONObject().put("a", 2).put("b", 3));
        task.callback = new KiiServerCodeEntryCallback() {
            @Override
            public void onExceuted(KiiServerCodeEntry entry, KiiServerCodeEntryArgument argument,
                    KiiServerCodeExecResult result, Exception exception) {
                done(result, exception);
            }
        };
        Object[] executed = run(task);
        assertNull(executed[1]);
        // The 'add' endpoint must return 2 + 3 = 5 under returnedValue, and the delta of 0
        // requires exactly 5.
        assertEquals(5, ((KiiServerCodeExecResult) executed[0]).getReturnedValue().getDouble("returnedValue"), 0);
    }
}
