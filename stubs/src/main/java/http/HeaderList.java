package http;

import java.util.Collections;
import java.util.Iterator;

import collections.ArrayIterator;
import tuples.ValuePair;

/**
 * Stand-in for the HTTP client's headers: names and values in turn;
 * iterates as name/value pairs.
 */
public class HeaderList implements Iterable<ValuePair> {
    private final String[] namesAndValues;

    public HeaderList(String... namesAndValues) {
        this.namesAndValues = namesAndValues.clone();
    }

    public int size() {
        return namesAndValues.length / 2;
    }

    @Override
    public Iterator<ValuePair> iterator() {
        ValuePair[] pairs = new ValuePair[size()];
        for (int i = 0; i < pairs.length; i++) {
            pairs[i] = new ValuePair(namesAndValues[2 * i], namesAndValues[2 * i + 1]);
        }
        return new ArrayIterator<>(pairs);
    }

    /** The last value of the header with that name (in any case), or null. */
    public String get(String name) {
        for (int i = namesAndValues.length - 2; i >= 0; i -= 2) {
            if (namesAndValues[i].equalsIgnoreCase(name)) {
                return namesAndValues[i + 1];
            }
        }
        return null;
    }

    public headers.HeaderList toBuilder() {
        headers.HeaderList builder = new headers.HeaderList(namesAndValues.length);
        Collections.addAll(builder.entries, namesAndValues);
        return builder;
    }
}
