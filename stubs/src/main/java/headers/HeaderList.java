package headers;

import java.util.ArrayList;

/**
 * Stand-in for the HTTP client's header builder: names and values in
 * turn.
 */
public class HeaderList {
    public final ArrayList<String> entries;

    public HeaderList(int capacity) {
        this.entries = new ArrayList<>(Math.max(capacity, 0));
    }
}
