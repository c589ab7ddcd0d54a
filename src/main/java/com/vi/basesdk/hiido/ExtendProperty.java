/*
 * Statistics Property backed by an insertion-ordered map from key to PropertyPair, whose pairs
 * getConnectedPropertys joins into one comma-separated string. Keys must be non-empty and at most
 * 256 bytes. putDouble stops adding once 30 entries exist, while putString has no entry cap. Java
 * serialisation writes and reads only the map, and a missing map comes back empty.
 */
package com.vi.basesdk.hiido;

import com.belvoza.hiidostatis.defs.obj.Property;
import com.belvoza.hiidostatis.defs.obj.PropertyPair;
import com.belvoza.hiidostatis.inner.util.Util;
import com.belvoza.hiidostatis.inner.util.log.L;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.LinkedHashMap;

public class ExtendProperty extends Property {
    private static final long serialVersionUID = -6839046473425691434L;
    private LinkedHashMap<String, PropertyPair> mParams;
    /**
     * Entry cap checked only by putDouble; it is also the map's initial capacity.
     */
    private static final int MAX_SIZE = 30;
    /**
     * Byte limit for keys. String values longer than this many characters are only logged.
     */
    private static final int MAX_EVENT_FIELD_BYTES = 256;

    private static final String DIVIDE_PROPERTY = ",";

    public ExtendProperty() {
        mParams = new LinkedHashMap<String, PropertyPair>(MAX_SIZE);
    }

    @SuppressWarnings("unchecked")
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // Only the map is read, matching writeObject. A null map in the stream becomes an empty
        // one, so later calls can use mParams without a null check.
        mParams = (LinkedHashMap<String, PropertyPair>) in.readObject();
        if (mParams == null) {
            mParams = new LinkedHashMap<String, PropertyPair>();
        }
    }

    /**
     * 拷贝Property到另一个Property
     *
     * @return 返回新生成的Property
     */
    @Override
    public synchronized Property copy() {
        ExtendProperty newParam = new ExtendProperty();

        if (mParams != null) {
            // The copy gets its own map holding the same PropertyPair objects, so a later put on
            // one object does not show in the other.
            newParam.mParams.putAll(mParams);
        }
        return newParam;
    }

    @Override
    public String getConnectedPropertys() {
        // An empty property yields null rather than an empty string.
        if (mParams == null || mParams.size() == 0) {
            return null;
        }
        if (mParams.size() == 1) {
            return Util.replaceEncode(mParams.values().iterator().next().getConnectedPair(), DIVIDE_PROPERTY);
        }
        // With several pairs, each pair's text goes through Util.replaceEncode and is followed by
        // a comma, and the trailing comma is then cut; pairs a and b give a,b.
        StringBuilder connectedPropertys = new StringBuilder();
        for (PropertyPair pair : mParams.values()) {
            connectedPropertys.append(Util.replaceEncode(pair.getConnectedPair(), DIVIDE_PROPERTY));
            connectedPropertys.append(DIVIDE_PROPERTY);
        }
        //remove last divider
        connectedPropertys.replace(connectedPropertys.length() - 1, connectedPropertys.length(), "");
        return connectedPropertys.toString();
    }

    /**
     * 增加key-value
     */
    @Override
    public void putDouble(String key, double value) {
        // The size check comes first, so once 30 entries exist even a key that is already present
        // is not updated.
        if (isOverSize()) {
            L.warn(this, "Property max size is %d,now is %d,so get up this inParam:key=[%s],value=[%s]",
                    MAX_SIZE, size(), key + "", value + "");
            return;
        }
        if (Util.empty(key)) {
            L.error(this, "key is not allow null.");
            return;
        }
        // getBytes uses the platform default charset, so the limit counts encoded bytes. In a
        // charset with three bytes per character, a 100-character key is 300 bytes and is
        // rejected.
        if (key.getBytes().length > MAX_EVENT_FIELD_BYTES) {
            L.warn(this, "key[%s] bytes[%d] must under %d bytes", key, key.getBytes().length, MAX_EVENT_FIELD_BYTES);
            return;
        }
        mParams.put(key, new PropertyPair(key, value));
    }

    /**
     * 增加key-value
     */
    @Override
    public void putString(String key, String value) {
        // No entry cap is checked here, unlike putDouble.
        if (Util.empty(key)) {
            L.error(this, "key is not allow null.");
            return;
        }
        if (key.getBytes().length > MAX_EVENT_FIELD_BYTES) {
            L.warn(this, "key[%s] bytes[%d] must under %d bytes", key, key.getBytes().length, MAX_EVENT_FIELD_BYTES);
            return;
        }
        // A value longer than 256 characters is only logged and is still stored in full.
        if (!Util.empty(value) && value.length() > MAX_EVENT_FIELD_BYTES) {
            L.warn(this, "value length is %d, max length is %d,substring(0,%d)=%s", value.length(),
                    MAX_EVENT_FIELD_BYTES, MAX_EVENT_FIELD_BYTES, value);
        }
        mParams.put(key, new PropertyPair(key, value));
    }

    private boolean isOverSize() {
        if (mParams.size() >= MAX_SIZE) {
            return true;
        }
        return false;
    }

    /**
     * Writes only the map, in the form readObject reads back.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(mParams);
    }

    /**
     * 清除全部参数
     */
    @Override
    public void clear() {
        mParams.clear();
    }

    /**
     * 判断是否存在key-value
     *
     * @param key key
     * @return true:存在  false:不存在
     */
    @Override
    public boolean containsKey(String key) {
        return mParams.containsKey(key);
    }

    @Override
    public boolean removeProperty(String key) {
        return mParams.remove(key) != null;
    }

    /**
     * 获取参数大小
     *
     * @return 参数数量
     */
    @Override
    public int size() {
        return mParams.size();
    }
}
