package pool;

import java.util.ArrayList;

/**
 * Stand-in for the image library's array pool: returned byte arrays are
 * handed out again to requests they are large enough for.
 */
public class ByteArrayPool {
    private final ArrayList<byte[]> free = new ArrayList<>();

    public synchronized Object get(int size, Class type) {
        for (int i = 0; i < free.size(); i++) {
            if (free.get(i).length >= size) {
                return free.remove(i);
            }
        }
        return new byte[size];
    }

    public synchronized void put(Object array) {
        free.add((byte[]) array);
    }
}
