// Stand-in for the WUP envelope of the TAF JCE library (com.duowan.jce.wup.UniPacket): a request
// packet (version, request id, servant and function names, buffer, timeout, context, status)
// behind a 4-byte big-endian length that counts itself. The buffer holds the named values: in
// version 3 a map name -> JCE bytes, in version 2 a map name -> (type name -> JCE bytes).
package com.duowan.jce.wup;

import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class UniPacket {

    private static final byte[] BYTES_SAMPLE = new byte[0];

    private short version = 2;
    private byte packetType;
    private int messageType;
    private int requestId;
    private String servantName = "";
    private String funcName = "";
    private int timeout;
    private Map<String, String> context = new HashMap<>();
    private Map<String, String> status = new HashMap<>();
    private String encodeName = "GBK";
    private HashMap<String, byte[]> newData = new HashMap<>();
    private HashMap<String, HashMap<String, byte[]>> data = new HashMap<>();

    public void useVersion3() {
        version = 3;
    }

    public void setEncodeName(String encodeName) {
        this.encodeName = encodeName;
    }

    public void setServantName(String servantName) {
        this.servantName = servantName;
    }

    public void setFuncName(String funcName) {
        this.funcName = funcName;
    }

    public String getServantName() {
        return servantName;
    }

    public String getFuncName() {
        return funcName;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    public int getRequestId() {
        return requestId;
    }

    public <T> void put(String name, T t) {
        if (name == null || t == null) {
            throw new IllegalArgumentException("put key or value can not be null");
        }
        JceOutputStream os = new JceOutputStream();
        os.setServerEncoding(encodeName);
        os.write(t, 0);
        byte[] bytes = os.toByteArray();
        if (version == 3) {
            newData.put(name, bytes);
        } else {
            HashMap<String, byte[]> typed = new HashMap<>();
            typed.put(t.getClass().getName(), bytes);
            data.put(name, typed);
        }
    }

    /** The value put under the name, read as the type of the sample; null when there is none. */
    @SuppressWarnings("unchecked")
    public <T> T getByClass(String name, T proto) {
        byte[] bytes;
        if (version == 3) {
            bytes = newData.get(name);
        } else {
            HashMap<String, byte[]> typed = data.get(name);
            bytes = typed == null || typed.isEmpty() ? null : typed.values().iterator().next();
        }
        if (bytes == null) {
            return null;
        }
        JceInputStream is = new JceInputStream(bytes);
        is.setServerEncoding(encodeName);
        return (T) is.read(proto, 0, true);
    }

    public byte[] encode() {
        JceOutputStream buf = new JceOutputStream(0);
        buf.setServerEncoding(encodeName);
        buf.write(version == 3 ? newData : data, 0);

        JceOutputStream os = new JceOutputStream();
        os.setServerEncoding(encodeName);
        os.write(version, 1);
        os.write(packetType, 2);
        os.write(messageType, 3);
        os.write(requestId, 4);
        os.write(servantName, 5);
        os.write(funcName, 6);
        os.write(buf.toByteArray(), 7);
        os.write(timeout, 8);
        os.write(context, 9);
        os.write(status, 10);
        byte[] body = os.toByteArray();
        return ByteBuffer.allocate(body.length + 4).putInt(body.length + 4).put(body).array();
    }

    public void decode(byte[] buffer) {
        if (buffer.length < 4) {
            throw new IllegalArgumentException("decode package must include size head");
        }
        JceInputStream is = new JceInputStream(buffer, 4);
        is.setServerEncoding(encodeName);
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("", "");
        version = is.read(version, 1, true);
        packetType = is.read(packetType, 2, true);
        messageType = is.read(messageType, 3, true);
        requestId = is.read(requestId, 4, true);
        servantName = is.readString(5, true);
        funcName = is.readString(6, true);
        byte[] buf = is.read(BYTES_SAMPLE, 7, true);
        timeout = is.read(timeout, 8, true);
        context = is.readMap(stringMap, 9, true);
        status = is.readMap(stringMap, 10, true);

        JceInputStream bufIs = new JceInputStream(buf);
        bufIs.setServerEncoding(encodeName);
        if (version == 3) {
            HashMap<String, byte[]> sample = new HashMap<>();
            sample.put("", BYTES_SAMPLE);
            newData = bufIs.readMap(sample, 0, false);
        } else {
            HashMap<String, byte[]> inner = new HashMap<>();
            inner.put("", BYTES_SAMPLE);
            HashMap<String, HashMap<String, byte[]>> sample = new HashMap<>();
            sample.put("", inner);
            data = bufIs.readMap(sample, 0, false);
        }
    }
}
