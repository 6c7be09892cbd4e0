package encoder;

import java.io.File;

/**
 * Stand-in for the image library's encoder: writes data to a file.
 */
public interface ResultListener {
    boolean writeStreamToFile(Object data, File file, EncodeOptions options);
}
