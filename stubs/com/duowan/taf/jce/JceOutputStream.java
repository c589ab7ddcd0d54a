// Stand-in for the TAF JCE codec (com.duowan.taf.jce.JceOutputStream): writes each value as a
// tagged TLV field (head byte = tag << 4 | type, a second byte for tags >= 15), integers in their
// smallest width, strings in the server encoding (GBK unless set).
package com.duowan.taf.jce;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.Map;

public class JceOutputStream {

    static final byte BYTE = 0, SHORT = 1, INT = 2, LONG = 3, FLOAT = 4, DOUBLE = 5, STRING1 = 6,
            STRING4 = 7, MAP = 8, LIST = 9, STRUCT_BEGIN = 10, STRUCT_END = 11, ZERO_TAG = 12,
            SIMPLE_LIST = 13;

    private ByteBuffer bs;
    protected String sServerEncoding = "GBK";

    public JceOutputStream(int capacity) {
        bs = ByteBuffer.allocate(capacity);
    }

    public JceOutputStream() {
        this(128);
    }

    public int setServerEncoding(String se) {
        sServerEncoding = se;
        return 0;
    }

    public byte[] toByteArray() {
        byte[] bytes = new byte[bs.position()];
        System.arraycopy(bs.array(), 0, bytes, 0, bs.position());
        return bytes;
    }

    private void reserve(int len) {
        if (bs.remaining() < len) {
            ByteBuffer grown = ByteBuffer.allocate((bs.capacity() + len) * 2);
            grown.put(bs.array(), 0, bs.position());
            bs = grown;
        }
    }

    void writeHead(byte type, int tag) {
        if (tag < 0 || tag > 255) {
            throw new IllegalArgumentException("tag is out of range: " + tag);
        }
        reserve(2);
        if (tag < 15) {
            bs.put((byte) (tag << 4 | type));
        } else {
            bs.put((byte) (0xF0 | type));
            bs.put((byte) tag);
        }
    }

    public void write(boolean b, int tag) {
        write((byte) (b ? 1 : 0), tag);
    }

    public void write(byte b, int tag) {
        if (b == 0) {
            writeHead(ZERO_TAG, tag);
        } else {
            writeHead(BYTE, tag);
            reserve(1);
            bs.put(b);
        }
    }

    public void write(short n, int tag) {
        if (n >= Byte.MIN_VALUE && n <= Byte.MAX_VALUE) {
            write((byte) n, tag);
        } else {
            writeHead(SHORT, tag);
            reserve(2);
            bs.putShort(n);
        }
    }

    public void write(int n, int tag) {
        if (n >= Short.MIN_VALUE && n <= Short.MAX_VALUE) {
            write((short) n, tag);
        } else {
            writeHead(INT, tag);
            reserve(4);
            bs.putInt(n);
        }
    }

    public void write(long n, int tag) {
        if (n >= Integer.MIN_VALUE && n <= Integer.MAX_VALUE) {
            write((int) n, tag);
        } else {
            writeHead(LONG, tag);
            reserve(8);
            bs.putLong(n);
        }
    }

    public void write(float n, int tag) {
        writeHead(FLOAT, tag);
        reserve(4);
        bs.putFloat(n);
    }

    public void write(double n, int tag) {
        writeHead(DOUBLE, tag);
        reserve(8);
        bs.putDouble(n);
    }

    public void write(String s, int tag) {
        byte[] by;
        try {
            by = s.getBytes(sServerEncoding);
        } catch (UnsupportedEncodingException e) {
            by = s.getBytes();
        }
        if (by.length > 255) {
            writeHead(STRING4, tag);
            reserve(4 + by.length);
            bs.putInt(by.length);
        } else {
            writeHead(STRING1, tag);
            reserve(1 + by.length);
            bs.put((byte) by.length);
        }
        bs.put(by);
    }

    public void write(byte[] l, int tag) {
        writeHead(SIMPLE_LIST, tag);
        writeHead(BYTE, 0);
        write(l.length, 0);
        reserve(l.length);
        bs.put(l);
    }

    public <K, V> void write(Map<K, V> m, int tag) {
        writeHead(MAP, tag);
        write(m == null ? 0 : m.size(), 0);
        if (m != null) {
            for (Map.Entry<K, V> en : m.entrySet()) {
                write(en.getKey(), 0);
                write(en.getValue(), 1);
            }
        }
    }

    public <T> void write(Collection<T> l, int tag) {
        writeHead(LIST, tag);
        write(l == null ? 0 : l.size(), 0);
        if (l != null) {
            for (T o : l) {
                write(o, 0);
            }
        }
    }

    public void write(JceStruct o, int tag) {
        writeHead(STRUCT_BEGIN, tag);
        o.writeTo(this);
        writeHead(STRUCT_END, 0);
    }

    /** Writes a boxed value, a string, a map, a collection, a struct or an array by its run-time type. */
    public void write(Object o, int tag) {
        if (o instanceof Byte) {
            write(((Byte) o).byteValue(), tag);
        } else if (o instanceof Boolean) {
            write(((Boolean) o).booleanValue(), tag);
        } else if (o instanceof Short) {
            write(((Short) o).shortValue(), tag);
        } else if (o instanceof Integer) {
            write(((Integer) o).intValue(), tag);
        } else if (o instanceof Long) {
            write(((Long) o).longValue(), tag);
        } else if (o instanceof Float) {
            write(((Float) o).floatValue(), tag);
        } else if (o instanceof Double) {
            write(((Double) o).doubleValue(), tag);
        } else if (o instanceof String) {
            write((String) o, tag);
        } else if (o instanceof Map) {
            write((Map<?, ?>) o, tag);
        } else if (o instanceof Collection) {
            write((Collection<?>) o, tag);
        } else if (o instanceof JceStruct) {
            write((JceStruct) o, tag);
        } else if (o instanceof byte[]) {
            write((byte[]) o, tag);
        } else if (o != null && o.getClass().isArray()) {
            int len = Array.getLength(o);
            writeHead(LIST, tag);
            write(len, 0);
            for (int i = 0; i < len; i++) {
                write(Array.get(o, i), 0);
            }
        } else {
            throw new IllegalArgumentException("write object error: unsupported type " + (o == null ? null : o.getClass()));
        }
    }
}
