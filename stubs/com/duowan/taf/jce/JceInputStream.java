// Stand-in for the TAF JCE codec (com.duowan.taf.jce.JceInputStream): reads the tagged TLV fields
// that JceOutputStream writes. A field is looked up by tag; an absent optional field gives the
// default (the value passed in for numbers, null for strings, structs, lists and byte arrays, an
// empty map for maps), an absent required one throws JceDecodeException.
package com.duowan.taf.jce;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.duowan.taf.jce.JceOutputStream.*;

public class JceInputStream {

    private final ByteBuffer bs;
    protected String sServerEncoding = "GBK";

    private static class HeadData {
        byte type;
        int tag;
    }

    public JceInputStream(byte[] bs) {
        this.bs = ByteBuffer.wrap(bs);
    }

    public JceInputStream(byte[] bs, int pos) {
        this(bs);
        this.bs.position(pos);
    }

    public int setServerEncoding(String se) {
        sServerEncoding = se;
        return 0;
    }

    private static int readHead(HeadData hd, ByteBuffer bb) {
        byte b = bb.get();
        hd.type = (byte) (b & 0x0F);
        hd.tag = (b & 0xF0) >> 4;
        if (hd.tag == 15) {
            hd.tag = bb.get() & 0xFF;
            return 2;
        }
        return 1;
    }

    private void readHead(HeadData hd) {
        readHead(hd, bs);
    }

    private void skip(int len) {
        bs.position(bs.position() + len);
    }

    /** Moves to the field of the given tag; false when the struct or the buffer ends first. */
    private boolean skipToTag(int tag) {
        try {
            HeadData hd = new HeadData();
            while (true) {
                int len = readHead(hd, bs.duplicate());
                if (hd.type == STRUCT_END) {
                    return false;
                }
                if (tag <= hd.tag) {
                    return tag == hd.tag;
                }
                skip(len);
                skipField(hd.type);
            }
        } catch (BufferUnderflowException e) {
            return false;
        }
    }

    private void skipToStructEnd() {
        HeadData hd = new HeadData();
        do {
            readHead(hd);
            skipField(hd.type);
        } while (hd.type != STRUCT_END);
    }

    private void skipField(byte type) {
        switch (type) {
            case BYTE: skip(1); break;
            case SHORT: skip(2); break;
            case INT: case FLOAT: skip(4); break;
            case LONG: case DOUBLE: skip(8); break;
            case STRING1: skip(bs.get() & 0xFF); break;
            case STRING4: skip(bs.getInt()); break;
            case MAP:
            case LIST: {
                int n = read(0, 0, true) * (type == MAP ? 2 : 1);
                HeadData hd = new HeadData();
                for (int i = 0; i < n; i++) {
                    readHead(hd);
                    skipField(hd.type);
                }
                break;
            }
            case SIMPLE_LIST: {
                HeadData hd = new HeadData();
                readHead(hd);
                if (hd.type != BYTE) {
                    throw new JceDecodeException("skipField with invalid type, type value: " + type + ", " + hd.type);
                }
                skip(read(0, 0, true));
                break;
            }
            case STRUCT_BEGIN: skipToStructEnd(); break;
            case STRUCT_END: case ZERO_TAG: break;
            default: throw new JceDecodeException("invalid type.");
        }
    }

    /** The head of the field of the tag, or null when it is absent and optional. */
    private HeadData field(int tag, boolean isRequire) {
        if (skipToTag(tag)) {
            HeadData hd = new HeadData();
            readHead(hd);
            return hd;
        }
        if (isRequire) {
            throw new JceDecodeException("require field not exist, tag: " + tag);
        }
        return null;
    }

    private static JceDecodeException mismatch(HeadData hd) {
        return new JceDecodeException("type mismatch, tag: " + hd.tag + ", type: " + hd.type);
    }

    public boolean read(boolean b, int tag, boolean isRequire) {
        return read((byte) (b ? 1 : 0), tag, isRequire) != 0;
    }

    public byte read(byte c, int tag, boolean isRequire) {
        HeadData hd = field(tag, isRequire);
        if (hd == null) return c;
        switch (hd.type) {
            case ZERO_TAG: return 0;
            case BYTE: return bs.get();
            default: throw mismatch(hd);
        }
    }

    public short read(short n, int tag, boolean isRequire) {
        HeadData hd = field(tag, isRequire);
        if (hd == null) return n;
        switch (hd.type) {
            case ZERO_TAG: return 0;
            case BYTE: return bs.get();
            case SHORT: return bs.getShort();
            default: throw mismatch(hd);
        }
    }

    public int read(int n, int tag, boolean isRequire) {
        HeadData hd = field(tag, isRequire);
        if (hd == null) return n;
        switch (hd.type) {
            case ZERO_TAG: return 0;
            case BYTE: return bs.get();
            case SHORT: return bs.getShort();
            case INT: return bs.getInt();
            default: throw mismatch(hd);
        }
    }

    public long read(long n, int tag, boolean isRequire) {
        HeadData hd = field(tag, isRequire);
        if (hd == null) return n;
        switch (hd.type) {
            case ZERO_TAG: return 0;
            case BYTE: return bs.get();
            case SHORT: return bs.getShort();
            case INT: return bs.getInt();
            case LONG: return bs.getLong();
            default: throw mismatch(hd);
        }
    }

    public float read(float n, int tag, boolean isRequire) {
        HeadData hd = field(tag, isRequire);
        if (hd == null) return n;
        switch (hd.type) {
            case ZERO_TAG: return 0;
            case FLOAT: return bs.getFloat();
            default: throw mismatch(hd);
        }
    }

    public double read(double n, int tag, boolean isRequire) {
        HeadData hd = field(tag, isRequire);
        if (hd == null) return n;
        switch (hd.type) {
            case ZERO_TAG: return 0;
            case FLOAT: return bs.getFloat();
            case DOUBLE: return bs.getDouble();
            default: throw mismatch(hd);
        }
    }

    public String read(String s, int tag, boolean isRequire) {
        HeadData hd = field(tag, isRequire);
        if (hd == null) return s;
        int len;
        switch (hd.type) {
            case STRING1: len = bs.get() & 0xFF; break;
            case STRING4: len = bs.getInt(); break;
            default: throw mismatch(hd);
        }
        if (len < 0 || len > bs.remaining()) {
            throw new JceDecodeException("string too long: " + len);
        }
        byte[] ss = new byte[len];
        bs.get(ss);
        try {
            return new String(ss, sServerEncoding);
        } catch (UnsupportedEncodingException e) {
            return new String(ss);
        }
    }

    public String readString(int tag, boolean isRequire) {
        return read((String) null, tag, isRequire);
    }

    public byte[] read(byte[] l, int tag, boolean isRequire) {
        HeadData hd = field(tag, isRequire);
        if (hd == null) return null;
        if (hd.type == SIMPLE_LIST) {
            HeadData hh = new HeadData();
            readHead(hh);
            if (hh.type != BYTE) throw mismatch(hh);
            int size = read(0, 0, true);
            if (size < 0 || size > bs.remaining()) throw new JceDecodeException("invalid size, tag: " + tag + ", size: " + size);
            byte[] lr = new byte[size];
            bs.get(lr);
            return lr;
        }
        if (hd.type == LIST) {
            int size = read(0, 0, true);
            if (size < 0) throw new JceDecodeException("size invalid: " + size);
            byte[] lr = new byte[size];
            for (int i = 0; i < size; i++) {
                lr[i] = read(lr[0], 0, true);
            }
            return lr;
        }
        throw mismatch(hd);
    }

    /** A new struct of the class of the sample, read from the field of the tag. */
    public JceStruct read(JceStruct o, int tag, boolean isRequire) {
        HeadData hd = field(tag, isRequire);
        if (hd == null) return null;
        if (hd.type != STRUCT_BEGIN) throw mismatch(hd);
        JceStruct ref;
        try {
            ref = o.getClass().getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new JceDecodeException("cannot create " + o.getClass().getName() + ": " + e);
        }
        ref.readFrom(this);
        skipToStructEnd();
        return ref;
    }

    /** A map whose keys and values are read like the first entry of the sample map. */
    public <K, V> HashMap<K, V> readMap(Map<K, V> m, int tag, boolean isRequire) {
        HashMap<K, V> mr = new HashMap<>();
        if (m == null || m.isEmpty()) return mr;
        Map.Entry<K, V> en = m.entrySet().iterator().next();
        HeadData hd = field(tag, isRequire);
        if (hd == null) return mr;
        if (hd.type != MAP) throw mismatch(hd);
        int size = read(0, 0, true);
        if (size < 0) throw new JceDecodeException("size invalid: " + size);
        for (int i = 0; i < size; i++) {
            @SuppressWarnings("unchecked") K k = (K) read(en.getKey(), 0, true);
            @SuppressWarnings("unchecked") V v = (V) read(en.getValue(), 1, true);
            mr.put(k, v);
        }
        return mr;
    }

    /** The elements of a list field, each read like the sample; null when the field is absent. */
    private List<Object> readList(Object sample, int tag, boolean isRequire) {
        HeadData hd = field(tag, isRequire);
        if (hd == null) return null;
        if (hd.type != LIST) throw mismatch(hd);
        int size = read(0, 0, true);
        if (size < 0) throw new JceDecodeException("size invalid: " + size);
        List<Object> lr = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            lr.add(read(sample, 0, true));
        }
        return lr;
    }

    /**
     * Reads the field of the tag as the type of the sample: a boxed number, a string, a map or a
     * list (typed by their first element), a struct or an array.
     */
    @SuppressWarnings("unchecked")
    public <T> Object read(T o, int tag, boolean isRequire) {
        if (o instanceof Byte) return read((byte) 0, tag, isRequire);
        if (o instanceof Boolean) return read(false, tag, isRequire);
        if (o instanceof Short) return read((short) 0, tag, isRequire);
        if (o instanceof Integer) return read(0, tag, isRequire);
        if (o instanceof Long) return read(0L, tag, isRequire);
        if (o instanceof Float) return read(0f, tag, isRequire);
        if (o instanceof Double) return read(0d, tag, isRequire);
        if (o instanceof String) return readString(tag, isRequire);
        if (o instanceof Map) return readMap((Map<Object, Object>) o, tag, isRequire);
        if (o instanceof JceStruct) return read((JceStruct) o, tag, isRequire);
        if (o instanceof byte[]) return read((byte[]) o, tag, isRequire);
        if (o instanceof List) {
            List<Object> l = (List<Object>) o;
            if (l.isEmpty()) return new ArrayList<>();
            List<Object> lr = readList(l.get(0), tag, isRequire);
            return lr == null ? null : new ArrayList<>(lr);
        }
        if (o != null && o.getClass().isArray()) {
            Class<?> ct = o.getClass().getComponentType();
            Object sample = ct.isPrimitive() ? Array.get(Array.newInstance(ct, 1), 0) : Array.get(o, 0);
            List<Object> lr = readList(sample, tag, isRequire);
            if (lr == null) return null;
            Object arr = Array.newInstance(ct, lr.size());
            for (int i = 0; i < lr.size(); i++) {
                Array.set(arr, i, lr.get(i));
            }
            return arr;
        }
        throw new JceDecodeException("read object error: unsupported type " + (o == null ? null : o.getClass()));
    }
}
