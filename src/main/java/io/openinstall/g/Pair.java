package io.openinstall.g;

/**
 * A pair: e keeps an entry's tag in first and its Entry in second.
 */
public class Pair<A, B> {
    /**
     * Both fields are final, so a pair never changes once built.
     */
    final A first;
    final B second;

    public Pair(A first, B second) {
        this.first = first;
        this.second = second;
    }
}
