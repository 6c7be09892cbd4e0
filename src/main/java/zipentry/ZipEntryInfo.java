/*
 * Holds one archive entry's name, fixed at construction, for lookup and extraction.
 */
package zipentry;

/**
 * One entry of a zip archive read by ZipReader.
 */
public final class ZipEntryInfo {
    private final String name;

    public ZipEntryInfo(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
