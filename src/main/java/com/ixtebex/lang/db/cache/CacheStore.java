/*
 * Stores typed values in the SQLite cache table with an optional expiry, grouped by a prefix
 * chosen through of. Each typed put method checks its arguments, encodes the value into bytes and
 * hands it to writeValue. writeValue builds a CacheItem keyed prefix_key and inserts it through
 * the CacheTable obtained from ServiceRegistry. Each get method reads the row through readBytes,
 * which hides missing and expired rows, and then decodes the bytes. The variants that take a
 * default return that default in place of null. Instances are shared per prefix through a map of
 * soft references.
 */
package com.ixtebex.lang.db.cache;

import android.text.TextUtils;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

import service.ServiceRegistry;

public class CacheStore {
    /**
     * Maps each prefix to its shared instance; soft references let unused stores be reclaimed, and
     * a cleared entry stays in the map until obtainInstance replaces it.
     */
    private static Map<String, SoftReference<CacheStore>> cacheMap = new HashMap();
    /**
     * Put before every key with an underscore, and also written as the row's category.
     */
    private String prefix;

    private CacheStore(String key) {
        this.prefix = key.toString();
    }

    /**
     * Every key except the literal protocel gets an "a" in front: of("user") yields prefix
     * "auser", and its key "token" is stored as "auser_token".
     */
    public static CacheStore of(String key) {
        if ("protocel".equals(key)) {
            return obtainInstance(key);
        }
        return obtainInstance("a" + key);
    }

    /**
     * The check under the lock stops two threads from creating separate instances. Once a
     * soft reference is cleared, a new instance is made for the same prefix.
     */
    private static CacheStore obtainInstance(String key) {
        synchronized (cacheMap) {
            SoftReference<CacheStore> ref = cacheMap.get(key);
            CacheStore cache = ref == null ? null : ref.get();
            if (cache == null) {
                cache = new CacheStore(key);
                cacheMap.put(key, new SoftReference(cache));
            }
            return cache;
        }
    }

    /**
     * Times are milliseconds from currentTimeMillis, so expireTime 60000 written at time T expires
     * at T + 60000. Callers pass an int, so the longest finite lifetime is 2147483647 ms, about
     * 24.8 days. Success means the table's insert returned a non-negative result.
     */
    private boolean writeValue(String key, byte[] value, DataType dataType, long expireTime) {
        long updateTime = System.currentTimeMillis();
        // a non-positive expire time means the entry never expires
        long expire = Long.MAX_VALUE;
        if (expireTime > 0) {
            expire = expireTime + updateTime;
        }
        CacheItem item = new CacheItem();
        item.key = this.prefix + "_" + key;
        item.category = this.prefix;
        item.updateTime = updateTime;
        item.expireTime = expire;
        item.dataType = dataType.value;
        item.value = value;
        if (ServiceRegistry.get(CacheTable.class).insert(item) >= 0) {
            return true;
        }
        return false;
    }

    /**
     * Returns null for an empty key, a missing row, or a row whose expiry is earlier than now; a
     * row expiring in the current millisecond is still returned. Expired rows are not removed
     * here.
     */
    private byte[] readBytes(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        String id = this.prefix + "_" + key;
        CacheItem item = ServiceRegistry.get(CacheTable.class).findById(id);
        if (item == null || item.expireTime < System.currentTimeMillis()) {
            return null;
        }
        return item.value;
    }

    public boolean putString(String key, String value, int expireTime) {
        if (TextUtils.isEmpty(key) || value == null) {
            return false;
        }
        // getBytes encodes with the platform default charset, and getNullableString decodes with
        // the same default.
        return writeValue(key, value.getBytes(), DataType.STRING, (long) expireTime);
    }

    public String getNullableString(String key) {
        byte[] data = readBytes(key);
        if (data == null) {
            return null;
        }
        return new String(data);
    }

    /**
     * The default is used only when no live value exists; a stored empty string comes back as is.
     */
    public String getString(String key, String defaultValue) {
        String value = getNullableString(key);
        if (value != null) {
            return value;
        }
        return defaultValue;
    }

    public boolean putBytes(String key, byte[] value, int expireTime) {
        if (TextUtils.isEmpty(key) || value == null) {
            return false;
        }
        return writeValue(key, value, DataType.BYTES, (long) expireTime);
    }

    public byte[] getNullableBytes(String key) {
        return readBytes(key);
    }

    public byte[] getBytes(String key, byte[] defaultValue) {
        byte[] value = getNullableBytes(key);
        if (value != null) {
            return value;
        }
        return defaultValue;
    }

    // numbers are stored little-endian
    public boolean putLong(String key, Long value, int expireTime) {
        if (TextUtils.isEmpty(key) || value == null) {
            return false;
        }
        // Byte i holds bits 8i to 8i+7, so 0x0102L becomes {0x02, 0x01, 0, 0, 0, 0, 0, 0}.
        long lvalue = value.longValue();
        byte[] data = new byte[8];
        for (int i = 0; i < 8; i++) {
            data[i] = (byte) ((int) ((lvalue >> (i * 8)) & 255L));
        }
        return writeValue(key, data, DataType.LONG, (long) expireTime);
    }

    public Long getNullableLong(String key) {
        byte[] data = readBytes(key);
        if (data == null) {
            return null;
        }
        long result = 0;
        // Masking with 255 keeps a negative byte from sign-extending into the higher bits. The
        // length bound lets a 4-byte value decode too: putInteger(-1) reads back here as
        // 4294967295.
        for (int i = 0; i < 8 && i < data.length; i++) {
            result |= ((long) (data[i] & 255)) << (i * 8);
        }
        return Long.valueOf(result);
    }

    public long getLong(String key, long defaultValue) {
        Long value = getNullableLong(key);
        if (value != null) {
            return value.longValue();
        }
        return defaultValue;
    }

    public boolean putInteger(String key, Integer value, int expireTime) {
        if (TextUtils.isEmpty(key) || value == null) {
            return false;
        }
        int ivalue = value.intValue();
        byte[] data = new byte[4];
        for (int i = 0; i < 4; i++) {
            data[i] = (byte) ((ivalue >> (i * 8)) & 255);
        }
        return writeValue(key, data, DataType.INTEGER, (long) expireTime);
    }

    public Integer getNullableInteger(String key) {
        byte[] data = readBytes(key);
        if (data == null) {
            return null;
        }
        int result = 0;
        // For i = 3 the shift places the top byte in the sign bit, so {0xFF, 0xFF, 0xFF, 0xFF}
        // decodes to -1; shorter arrays leave the high bytes zero.
        for (int i = 0; i < 4 && i < data.length; i++) {
            result |= (data[i] & 255) << (i * 8);
        }
        return Integer.valueOf(result);
    }

    public int getInt(String key, int defaultValue) {
        Integer value = getNullableInteger(key);
        if (value != null) {
            return value.intValue();
        }
        return defaultValue;
    }

    public boolean putBoolean(String key, Boolean value, int expireTime) {
        if (TextUtils.isEmpty(key) || value == null) {
            return false;
        }
        byte[] data = new byte[1];
        data[0] = (byte) (value.booleanValue() ? 1 : 0);
        return writeValue(key, data, DataType.BOOLEAN, (long) expireTime);
    }

    public Boolean getNullableBoolean(String key) {
        byte[] data = readBytes(key);
        if (data == null) {
            return null;
        }
        boolean bln = false;
        // Any non-zero byte means true, so bytes from other put methods still decode; an empty
        // array gives false.
        for (byte b : data) {
            if (b != (byte) 0) {
                bln = true;
                break;
            }
        }
        return Boolean.valueOf(bln);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        Boolean value = getNullableBoolean(key);
        if (value != null) {
            return value.booleanValue();
        }
        return defaultValue;
    }

    public boolean putDouble(String key, Double value, int expireTime) {
        if (TextUtils.isEmpty(key) || value == null) {
            return false;
        }
        // doubleToLongBits turns every NaN into one canonical bit pattern, and the bits are then
        // laid out as putLong lays out a long.
        long lvalue = Double.doubleToLongBits(value.doubleValue());
        byte[] data = new byte[8];
        for (int i = 0; i < 8; i++) {
            data[i] = (byte) ((int) ((lvalue >> (i * 8)) & 255L));
        }
        return writeValue(key, data, DataType.DOUBLE, (long) expireTime);
    }

    public Double getNullableDouble(String key) {
        byte[] data = readBytes(key);
        if (data == null) {
            return null;
        }
        long result = 0;
        for (int i = 0; i < 8 && i < data.length; i++) {
            result |= ((long) (data[i] & 255)) << (i * 8);
        }
        return Double.valueOf(Double.longBitsToDouble(result));
    }

    public double getDouble(String key, double defaultValue) {
        Double value = getNullableDouble(key);
        if (value != null) {
            return value.doubleValue();
        }
        return defaultValue;
    }

    public boolean putFloat(String key, Float value, int expireTime) {
        if (TextUtils.isEmpty(key) || value == null) {
            return false;
        }
        // floatToIntBits also makes NaN canonical, and the bits are then laid out as putInteger
        // lays out an int.
        int ivalue = Float.floatToIntBits(value.floatValue());
        byte[] data = new byte[4];
        for (int i = 0; i < 4; i++) {
            data[i] = (byte) ((ivalue >> (i * 8)) & 255);
        }
        return writeValue(key, data, DataType.FLOAT, (long) expireTime);
    }

    public Float getNullableFloat(String key) {
        byte[] data = readBytes(key);
        if (data == null) {
            return null;
        }
        int result = 0;
        for (int i = 0; i < 4 && i < data.length; i++) {
            result |= (data[i] & 255) << (i * 8);
        }
        return Float.valueOf(Float.intBitsToFloat(result));
    }

    public float getFloat(String key, float defaultValue) {
        Float value = getNullableFloat(key);
        if (value != null) {
            return value.floatValue();
        }
        return defaultValue;
    }
}
