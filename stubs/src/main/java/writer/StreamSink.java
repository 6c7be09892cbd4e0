package writer;

import java.util.EnumMap;

import matrix.BarcodeMatrix;

/**
 * Stand-in for the barcode library's writer.
 */
public interface StreamSink {
    BarcodeMatrix encode(String contents, int format, EnumMap hints);
}
