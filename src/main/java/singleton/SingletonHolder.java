/*
 * Holds an int kind fixed at construction, plus a public static slot for one shared instance.
 */
package singleton;

/**
 * Created once, after the first change of child; kind is the value it was created with.
 */
public final class SingletonHolder {

    public static SingletonHolder instance;

    public final int kind;

    public SingletonHolder(int kind) {
        this.kind = kind;
    }
}
