package io.openinstall.g;

/**
 * Holds one encoded entry: length, tag and data.
 */
public class Entry {
    /**
     * Kept as given, not copied, so getBytes hands out the same array.
     */
    final byte[] bytes;

    public Entry(byte[] bytes) {
        this.bytes = bytes;
    }

    public byte[] getBytes() {
        return this.bytes;
    }
}
