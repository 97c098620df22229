package io.openinstall.g;

/**
 * Holds one encoded entry: length, tag and data.
 */
public class f {
    final byte[] a;

    public f(byte[] a) {
        this.a = a;
    }

    public byte[] a() {
        return this.a;
    }
}
