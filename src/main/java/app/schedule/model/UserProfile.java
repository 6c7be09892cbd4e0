/*
 * Holds one user's profile and manages its avatar image, stored in a res folder under the app's
 * files directory. getAvatarFileName and getAvatarUri derive the path from userId; loadAvatar
 * decodes that file scaled to the detail image size, and copyAvatarFrom replaces it with a copy of
 * another file. Without a userId the avatar methods return null or false.
 */
package app.schedule.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;

import files.FileHelper;
import jp.quadevik.android.vcscheduler.R;

public final class UserProfile implements Serializable {

    public String userId;
    public String displayName;
    public String memo;
    public String birthDate;
    public int sex;
    public int birthWeight;
    public String imageFileName;

    public UserProfile() {
        sex = -1;
        birthWeight = -1;
    }

    /**
     * Example: userId "42" gives "ISQ42.jpg"; a null or empty userId gives null.
     */
    public final String getAvatarFileName() {
        if (TextUtils.isEmpty(userId))
            return null;

        else
            return "ISQ" + userId + ".jpg";
    }

    public final Uri getAvatarUri(Context context) {
        if (TextUtils.isEmpty(userId))
            return null;

        // Creates the res folder if missing, as a side effect, so copyAvatarFrom can write to the
        // returned path; the mkdirs result is not checked.
        File path = new File(context.getFilesDir(), "res");
        if (!path.exists()) {
            path.mkdirs();
        }
        File fullPath = new File(context.getFilesDir().getAbsolutePath() + File.separator + "res", getAvatarFileName());
        return Uri.fromFile(fullPath);
    }

    public final Bitmap loadAvatar(Context context) {
        Uri uri = getAvatarUri(context);
        if (uri == null) {
            return null;
        }
        File file = new File(uri.getPath());
        if (!file.exists()) {
            return null;
        }
        // Decoding is bounded by a square whose side is the detail image width in pixels.
        int size = context.getResources().getDimensionPixelSize(R.dimen.detail_image_width);
        return FileHelper.decodeImage(uri.getPath(), true, size, size);
    }

    public final boolean copyAvatarFrom(Context context, Uri uri) {

        Uri avatarUri = getAvatarUri(context);
        // Returns false without copying when the source uri is null or its file is missing, or
        // when there is no userId.
        if ((uri == null) || (!FileHelper.exists(uri.getPath())) || (avatarUri == null))
            return false;

        FileInputStream fromStream = null;
        FileOutputStream toStream = null;

        try {
            byte[] buf = new byte[4096];
            String inputFilename = uri.getPath();
            String outputFilename = avatarUri.getPath();
            File outputFile = new File(outputFilename);

            // An existing avatar is deleted first; if an IOException occurs mid-copy, false is
            // returned and a partial file can remain.
            if (outputFile.isFile())
                outputFile.delete();
            int readBytes = 0;
            fromStream = new FileInputStream(inputFilename);
            toStream = new FileOutputStream(outputFilename);
            // Copies in 4096-byte chunks until read returns -1 at end of file.
            while (-1 != (readBytes = fromStream.read(buf))) {
                toStream.write(buf, 0, readBytes);
            }
            toStream.flush();
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            // Each stream is closed in its own try, so a failure closing the output still lets the
            // input close.
            try {
                if (toStream != null)
                    toStream.close();
            } catch (IOException ignored) {
            }
            try {
                if (fromStream != null)
                    fromStream.close();
            } catch (IOException ignored) {
            }
        }
    }
}
