/*
 * Base for request beans: subclasses add their own fields, and callers attach a header and string
 * extras. toByteArray serializes the whole runtime object, subclass fields included, into UTF-8
 * JSON with Gson.
 */
package com.ixvera.platform.loginlite.protoj;

import com.google.gson.Gson;
import com.ixvera.platform.loginlite.LoginLog;
import com.ixvera.platform.loginlite.proto.ProtoHeader;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class ProtocolReq implements Serializable {

    protected ProtoHeader prheader;
    /**
     * Created lazily by the two put methods, so it stays null and absent from the JSON until a
     * caller adds an entry.
     */
    protected Map<String, String> extmap;

    public void putAllExtmap(Map<String, String> map) {
        if (extmap == null) {
            extmap = new HashMap<>();
            extmap.putAll(map);
        } else {
            extmap.putAll(map);
        }
    }

    public void putExtmap(String key, String value) {
        if (extmap == null) {
            extmap = new HashMap<>();
            extmap.put(key, value);
        } else {
            extmap.put(key, value);
        }
    }

    /**
     * A new Gson is built on each call, and its defaults skip null fields such as an unset
     * prheader.
     */
    public byte[] toByteArray() {
        Gson gson = new Gson();
        String jsonString = gson.toJson(this);
        // The serialized request may carry tokens or codes, so only its type is logged
        LoginLog.i("ProtocolReq toByteArray: " + getClass().getSimpleName());
        return jsonString.getBytes(StandardCharsets.UTF_8);
    }

    public Map<String, String> getExtmap() {
        return extmap;
    }

    public ProtoHeader getPrheader() {
        return prheader;
    }

    /**
     * Stores the given map itself, so later putExtmap and putAllExtmap calls write into the
     * caller's map.
     */
    public void setExtmap(Map<String, String> extmap) {
        this.extmap = extmap;
    }

    public void setPrheader(ProtoHeader prheader) {
        this.prheader = prheader;
    }
}
