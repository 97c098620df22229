package io.openinstall.g;

/**
 * A pair: e keeps an entry's Integer tag in a and its f in b.
 */
public class d {
    final Object a;
    final Object b;

    public d(Object a, Object b) {
        this.a = a;
        this.b = b;
    }
}
