package matrix;

/**
 * Stand-in for the barcode library's bit matrix, here one row of modules
 * (true = bar) repeated for the height.
 */
public class BarcodeMatrix {
    public final boolean[] row;
    public final int height;

    public BarcodeMatrix(boolean[] row, int height) {
        this.row = row;
        this.height = height;
    }

    public boolean get(int x, int y) {
        return y >= 0 && y < height && row[x];
    }
}
