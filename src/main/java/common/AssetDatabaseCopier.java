/*
 * Checks for a named database file and installs it by streaming the asset of the same name into
 * the path Android reports for that database. databaseExists only tests that the file is present.
 */
package common;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The prebuilt databases shipped in the assets (holiday_master.db, pref_master.db) are opened from
 * the app's databases folder; this copies them there.
 */
public final class AssetDatabaseCopier {

    private AssetDatabaseCopier() {
    }

    public static boolean databaseExists(Context context, String name) {
        return context.getDatabasePath(name).exists();
    }

    /** Copies the asset of that name over the database; false when it cannot be read or written. */
    public static boolean copy(Context context, String name) {
        File target = context.getDatabasePath(name);
        // The databases folder may not exist yet, and FileOutputStream cannot create missing
        // folders.
        target.getParentFile().mkdirs();
        try (InputStream in = context.getAssets().open(name); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            return true;
        } catch (IOException e) {
            // A failed copy removes the target, so no partial file passes databaseExists. This
            // also removes an existing database when the asset itself cannot be opened.
            target.delete();
            return false;
        }
    }
}
