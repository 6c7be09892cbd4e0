/*
 * Wraps a MatrixCursor and adds one virtual column after its last real column. Every overridden
 * column method sends that index to the fixed mime value and all other indexes to the wrapped
 * cursor.
 */
package vaccine.schedule.notify;

import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.MatrixCursor;

/**
 * A file provider's cursor with one more column, mime_type, holding the file's MIME type (null
 * when it is not an image), so that the app's own content Uris can be checked like a gallery's.
 */
public final class MimeCursor extends CursorWrapper {
    private static final String COLUMN = "mime_type";
    private final String mime;
    private final int column;

    public MimeCursor(MatrixCursor cursor, String mime) {
        super(cursor);
        this.mime = mime;
        // The virtual column's index is the real column count at construction. A cursor with
        // columns 0 and 1 therefore gets mime_type at index 2 and reports 3 columns.
        this.column = cursor.getColumnCount();
    }

    @Override
    public int getColumnCount() {
        return column + 1;
    }

    @Override
    public int getColumnIndex(String name) {
        return COLUMN.equals(name) ? column : super.getColumnIndex(name);
    }

    @Override
    public int getColumnIndexOrThrow(String name) {
        return COLUMN.equals(name) ? column : super.getColumnIndexOrThrow(name);
    }

    @Override
    public String getColumnName(int index) {
        return index == column ? COLUMN : super.getColumnName(index);
    }

    @Override
    public String[] getColumnNames() {
        String[] names = super.getColumnNames();
        String[] all = new String[column + 1];
        // The real names are copied first and mime_type is written last, which keeps names in line
        // with the indexes getColumnIndex returns.
        System.arraycopy(names, 0, all, 0, column);
        all[column] = COLUMN;
        return all;
    }

    @Override
    public String getString(int index) {
        return index == column ? mime : super.getString(index);
    }

    @Override
    public int getType(int index) {
        if (index == column) {
            // A null mime reports FIELD_TYPE_NULL, which agrees with isNull.
            return mime == null ? Cursor.FIELD_TYPE_NULL : Cursor.FIELD_TYPE_STRING;
        }
        return super.getType(index);
    }

    @Override
    public boolean isNull(int index) {
        return index == column ? mime == null : super.isNull(index);
    }
}
