package headers;

/**
 * Stand-in for the HTTP client's header builder, the same builder as
 * HeaderList under the name that the backup upload uses: adds names and values, builds the list.
 */
public class HeaderBuilder extends HeaderList {

    public HeaderBuilder(int capacity) {
        super(capacity);
    }

    public HeaderBuilder add(String name, String value) {
        // Unlike the HTTP client's builder, this stub does not reject an empty name or forbidden
        // characters in the name or value before adding them.
        entries.add(name);
        entries.add(value.trim());
        return this;
    }

    public http.HeaderList build() {
        return new http.HeaderList(entries.toArray(new String[0]));
    }
}
