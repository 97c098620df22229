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
    private final long a;
    /**
     * Elements are d pairs: a holds the Integer tag and b holds an f whose array is the full
     * encoded entry.
     */
    private final List b;

    public e(long a) {
        this.b = new ArrayList();
        this.a = a;
    }

    /**
     * get payload as byte array
     *
     * @param tag
     * @return payload, or null if no entry has the tag
     */
    private byte[] a(int tag) {
        Iterator it = this.b.iterator();

        d e;
        do {
            if (!it.hasNext()) {
                return null;
            }

            e = (d) it.next();
        } while (((Integer) e.a).intValue() != tag);

        // Returns the whole encoded entry, prefix included, for the first entry with a matching
        // tag.
        return ((f) e.b).a();
    }

    /**
     * remove entries with the tag
     *
     * @param tag
     */
    private void b(int tag) {
        // Removes every entry with the tag, not only the first one.
        Iterator it = this.b.iterator();

        while (it.hasNext()) {
            d e = (d) it.next();
            if (((Integer) e.a).intValue() == tag) {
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
        return a + c();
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
        byte[] p = new byte[8 + 4 + data.length];

        ByteBuffer bb = ByteBuffer.wrap(p).order(ByteOrder.LITTLE_ENDIAN);
        // The stored length leaves out its own 8 bytes. With 5 data bytes, p is 17 bytes long and
        // the length field holds 9.
        bb.putLong((long) (p.length - 8)).putInt(tag);
        bb.put(data);
        d e = new d(tag, new f(p));
        ListIterator it = this.b.listIterator();

        do {
            if (!it.hasNext()) {
                this.b.add(e);
                return;
            }
        } while (((Integer) ((d) it.next()).a).intValue() != tag);

        // After next() returns the matching entry, set() replaces that entry in place, so the list
        // order is kept. If no entry matches, the new entry is appended at the end.
        it.set(e);
    }

    /**
     * set data; null removes it
     *
     * @param data byte array of data
     */
    public void a(byte[] data) {
        if (data == null) {
            this.b(987894612);
        } else {
            this.a(987894612, data);
        }

    }

    public long b() {
        return this.a;
    }

    /**
     * get body length: 32 bytes + entries' length
     *
     * @return body length
     */
    public long c() {
        // 32 is the 8-byte header plus the 24-byte tail. With one 17-byte entry the result is 49.
        long length = 32L;

        f k;
        for (Iterator it = this.b.iterator(); it.hasNext(); length += (long) k.a.length) {
            d e = (d) it.next();
            k = (f) e.b;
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
        return this.a(987894612);
    }

    /**
     * get array of underlying ByteBuffer: header, entries, tail
     *
     * @return array of ByteBuffer
     */
    public ByteBuffer[] e() {
        // One slot for the header, one per entry, and one for the tail.
        ByteBuffer[] bufs = new ByteBuffer[2 + this.b.size()];
        long bodyLength = this.c();
        int idx = 0;
        // The header stores the body length minus its own 8 bytes: 41 for a body of 49. The flip
        // lets a reader start at position 0.
        bufs[idx++] = (ByteBuffer) ((Buffer) ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putLong(bodyLength - 8L)).flip();

        d e;
        // Entries are wrapped without copying, so changing a buffer changes the stored entry.
        for (Iterator hdr = this.b.iterator(); hdr.hasNext(); bufs[idx++] = ByteBuffer.wrap(((f) e.b).a)) {
            e = (d) hdr.next();
        }

        // The tail repeats the header's length value, followed by two fixed 8-byte values.
        ByteBuffer tail = ByteBuffer.allocate(24).order(ByteOrder.LITTLE_ENDIAN).putLong(bodyLength - 8L).putLong(2334950737559900225L).putLong(3617552046287187010L);
        bufs[idx++] = (ByteBuffer) ((Buffer) tail).flip();
        return bufs;
    }

    /**
     * A new d is made for each entry, but the tag and payload objects are the same ones, not
     * copies.
     */
    public e f() {
        e copy = new e(this.a);
        Iterator it = this.b.iterator();

        while (it.hasNext()) {
            d e = (d) it.next();
            copy.b.add(new d(e.a, e.b));
        }

        return copy;
    }
}
