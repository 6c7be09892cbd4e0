package json;

import java.io.IOException;
import java.io.PushbackReader;
import java.io.Reader;
import java.io.UncheckedIOException;

/**
 * Stand-in for the JSON library's reader: the text being read, the
 * leniency mode, and a look at the next token (10 for the end of the document).
 */
public class JsonInput {
    public static final int END_DOCUMENT = 10;
    public static final int VALUE = 1;

    public final PushbackReader reader;
    public int mode;

    public JsonInput(Reader reader) {
        this.reader = new PushbackReader(reader);
    }

    public int peekToken() {
        try {
            int c;
            do {
                c = reader.read();
            } while (c != -1 && Character.isWhitespace(c));
            // Any non-blank character counts as a value in this stub, while the JSON library's
            // reader tells objects, arrays, names and literals apart and throws on malformed text.
            if (c == -1) {
                return END_DOCUMENT;
            }
            reader.unread(c);
            return VALUE;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
