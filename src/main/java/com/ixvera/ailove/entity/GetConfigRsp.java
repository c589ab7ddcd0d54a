package com.ixvera.ailove.entity;

import com.google.gson.h_2;

import java.io.Serializable;

public class GetConfigRsp implements Serializable {

    public h_2 values;

    @Override
    public String toString() {
        // Prints values through its own toString, or null when unset.
        return "values:" + values;
    }
}
