/*
 * Keeps config values as a raw Gson JsonObject; toString prints its JSON text.
 */
package com.ixvera.ailove.entity;

import com.google.gson.JsonObject;

import java.io.Serializable;

public class GetConfigRsp implements Serializable {

    public JsonObject values;

    @Override
    public String toString() {
        return "values:" + values;
    }
}
