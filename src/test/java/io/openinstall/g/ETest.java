/*
 * Tests the block type e through the bytes it produces. entry() builds the expected encoding of
 * one entry, and bytes() copies what a buffer has left to read. The tests check how putting,
 * replacing and removing entries show up in d(), c(), a() and the buffers from e(); that e() gives
 * a header, the entries and a tail; and that f() and clone() each give a block whose changes leave
 * the original alone.
 */
package io.openinstall.g;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ETest {

    private static final int DATA_TAG = 987894612;

    /** An entry as e encodes it: the length after its own 8 bytes, the tag, then the data. */
    private static byte[] entry(int tag, int... values) {
        byte[] data = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            data[i] = (byte) values[i];
        }
        // Example: five data bytes give a 17-byte array, with a little-endian length of 9 (4 tag
        // bytes plus 5 data bytes), then the tag, then the data.
        return ByteBuffer.allocate(12 + data.length).order(ByteOrder.LITTLE_ENDIAN)
                .putLong(4 + data.length).putInt(tag).put(data).array();
    }

    private static byte[] bytes(ByteBuffer buffer) {
        byte[] out = new byte[buffer.remaining()];
        // Reads from a duplicate, so the part's own position does not move and the same part can
        // be read again.
        buffer.duplicate().get(out);
        return out;
    }

    @Test
    public void entriesArePutReplacedInPlaceReadAndRemoved() {
        e block = new e(100);
        assertNull(block.d());
        block.a(new byte[] {1, 2, 3, 4, 5});
        assertArrayEquals(entry(DATA_TAG, 1, 2, 3, 4, 5), block.d());
        // 49 is 32 bytes of header and tail (8 plus 24, as the layout test shows) plus the 17-byte
        // entry; 149 adds the 100 given to the constructor.
        assertEquals(49, block.c());
        assertEquals(149, block.a());

        // The tag-7 entry is added after the DATA_TAG one, and replacing DATA_TAG with one byte
        // keeps it first, at parts[1], ahead of tag 7 at parts[2].
        block.a(7, new byte[] {9});
        block.a(new byte[] {6});
        ByteBuffer[] parts = block.e();
        assertArrayEquals(entry(DATA_TAG, 6), bytes(parts[1]));
        assertArrayEquals(entry(7, 9), bytes(parts[2]));

        block.a((byte[]) null);
        assertNull(block.d());
        // 45 is the 32 bytes of header and tail plus the 13-byte tag-7 entry, because null took
        // the DATA_TAG entry away.
        assertEquals(32 + 13, block.c());
    }

    @Test
    public void layoutIsHeaderEntriesAndTail() {
        e block = new e(0);
        block.a(new byte[] {1, 2, 3, 4, 5});
        ByteBuffer[] parts = block.e();
        assertEquals(3, parts.length);
        // The header's 41 is the 17-byte entry plus the 24-byte tail, so it does not count the
        // header's own 8 bytes.
        assertEquals(41, parts[0].order(ByteOrder.LITTLE_ENDIAN).getLong(0));
        assertEquals(8, parts[0].remaining());
        assertArrayEquals(entry(DATA_TAG, 1, 2, 3, 4, 5), bytes(parts[1]));
        ByteBuffer tail = parts[2].order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(24, tail.remaining());
        // The tail repeats the header's 41; the two constants after it are checked exactly as they
        // stand.
        assertEquals(41, tail.getLong(0));
        assertEquals(2334950737559900225L, tail.getLong(8));
        assertEquals(3617552046287187010L, tail.getLong(16));
    }

    @Test
    public void copiesHaveTheirOwnList() {
        e block = new e(100);
        block.a(new byte[] {1});
        e copy = block.f();
        e clone = (e) block.clone();
        // One change to each copy: the original keeps its entry, the f() copy shows the new data,
        // and the clone loses its entry while keeping the 100 that b() returns.
        copy.a(new byte[] {2});
        clone.a((byte[]) null);
        assertArrayEquals(entry(DATA_TAG, 1), block.d());
        assertArrayEquals(entry(DATA_TAG, 2), copy.d());
        assertNull(clone.d());
        assertEquals(100, clone.b());
        assertNotSame(block, clone);
    }
}
