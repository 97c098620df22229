package io.openinstall.g;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * Holds tagged entries and lays them out as an 8-byte length header, the entries in insertion
 * order, then a 24-byte tail. All lengths are little-endian.
 */
public class e implements Cloneable {
    /**
     * base offset added to the body length
     */
    private final long baseOffset;
    /**
     * Each pair holds the tag in first and, in second, an Entry whose array is the full encoded
     * entry.
     */
    private final List<Pair<Integer, Entry>> entries;

    public e(long baseOffset) {
        this.entries = new ArrayList<>();
        this.baseOffset = baseOffset;
    }

    /**
     * get the encoded entry as byte array
     *
     * @param tag
     * @return encoded entry, or null if no entry has the tag
     */
    private byte[] getEntry(int tag) {
        Iterator<Pair<Integer, Entry>> it = this.entries.iterator();

        Pair<Integer, Entry> pair;
        do {
            if (!it.hasNext()) {
                return null;
            }

            pair = it.next();
        } while (pair.first != tag);

        // Returns the whole encoded entry, prefix included, for the first entry with a matching
        // tag.
        return pair.second.getBytes();
    }

    /**
     * remove entries with the tag
     *
     * @param tag
     */
    private void remove(int tag) {
        // Removes every entry with the tag, not only the first one.
        Iterator<Pair<Integer, Entry>> it = this.entries.iterator();

        while (it.hasNext()) {
            Pair<Integer, Entry> pair = it.next();
            if (pair.first == tag) {
                it.remove();
            }
        }

    }

    /**
     * get total length with base offset
     *
     * @return total length
     */
    public long a() {
        // Offset plus body length, for example 100 + 49 = 149.
        return baseOffset + c();
    }

    /**
     * put entry, replacing the first one with the same tag
     *
     * @param tag
     * @param data byte array of data
     */
    public void a(int tag, byte[] data) {
        // Entry layout is an 8-byte length, a 4-byte tag, then the data. A null data array throws
        // here before the list is touched.
        byte[] encoded = new byte[8 + 4 + data.length];

        ByteBuffer bb = ByteBuffer.wrap(encoded).order(ByteOrder.LITTLE_ENDIAN);
        // The stored length leaves out its own 8 bytes. With 5 data bytes, encoded is 17 bytes
        // long and the length field holds 9.
        bb.putLong(encoded.length - 8).putInt(tag);
        bb.put(data);
        Pair<Integer, Entry> pair = new Pair<>(tag, new Entry(encoded));
        ListIterator<Pair<Integer, Entry>> it = this.entries.listIterator();

        do {
            if (!it.hasNext()) {
                this.entries.add(pair);
                return;
            }
        } while (it.next().first != tag);

        // After next() returns the matching entry, set() replaces that entry in place, so the list
        // order is kept. If no entry matches, the new entry is appended at the end.
        it.set(pair);
    }

    /**
     * set data; null removes it
     *
     * @param data byte array of data
     */
    public void a(byte[] data) {
        if (data == null) {
            this.remove(987894612);
        } else {
            this.a(987894612, data);
        }

    }

    public long b() {
        return this.baseOffset;
    }

    /**
     * get body length: 32 bytes + entries' length
     *
     * @return body length
     */
    public long c() {
        // 32 is the 8-byte header plus the 24-byte tail. With one 17-byte entry the result is 49.
        long length = 32L;

        Entry entry;
        for (Iterator<Pair<Integer, Entry>> it = this.entries.iterator(); it.hasNext(); length += entry.bytes.length) {
            entry = it.next().second;
        }

        return length;
    }

    /**
     * clone a copy of this object
     *
     * @return copy
     */
    @Override
    public Object clone() {
        // The copy has its own list, but the entry payloads are shared with this object.
        return this.f();
    }

    /**
     * get data payload
     *
     * @return bytes of data
     */
    public byte[] d() {
        return this.getEntry(987894612);
    }

    /**
     * get array of underlying ByteBuffer: header, entries, tail
     *
     * @return array of ByteBuffer
     */
    public ByteBuffer[] e() {
        // One slot for the header, one per entry, and one for the tail.
        ByteBuffer[] bufs = new ByteBuffer[2 + this.entries.size()];
        long bodyLength = this.c();
        int idx = 0;
        // The header stores the body length minus its own 8 bytes: 41 for a body of 49. The flip
        // lets a reader start at position 0.
        bufs[idx++] = (ByteBuffer) ((Buffer) ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putLong(bodyLength - 8L)).flip();

        Pair<Integer, Entry> pair;
        // Entries are wrapped without copying, so changing a buffer changes the stored entry.
        for (Iterator<Pair<Integer, Entry>> it = this.entries.iterator(); it.hasNext(); bufs[idx++] = ByteBuffer.wrap(pair.second.bytes)) {
            pair = it.next();
        }

        // The tail repeats the header's length value, followed by two fixed 8-byte values.
        ByteBuffer tail = ByteBuffer.allocate(24).order(ByteOrder.LITTLE_ENDIAN).putLong(bodyLength - 8L).putLong(2334950737559900225L).putLong(3617552046287187010L);
        bufs[idx++] = (ByteBuffer) ((Buffer) tail).flip();
        return bufs;
    }

    /**
     * A new Pair is made for each entry, but the tag and payload objects are the same ones, not
     * copies.
     */
    public e f() {
        e copy = new e(this.baseOffset);
        Iterator<Pair<Integer, Entry>> it = this.entries.iterator();

        while (it.hasNext()) {
            Pair<Integer, Entry> pair = it.next();
            copy.entries.add(new Pair<>(pair.first, pair.second));
        }

        return copy;
    }
}
