package http;

import java.util.Collections;
import java.util.Iterator;

import collections.ArrayIterator;
import tuples.ValuePair;

/**
 * Stand-in for the HTTP client's headers (renamed by the shrinker): names and values in turn;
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

    public headers.HeaderList toBuilder() {
        headers.HeaderList builder = new headers.HeaderList(namesAndValues.length);
        Collections.addAll(builder.entries, namesAndValues);
        return builder;
    }
}
