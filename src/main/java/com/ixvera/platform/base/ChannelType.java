package com.ixvera.platform.base;

/**
 * The kinds of channel a request can go through; the name is what the reports carry.
 */
public enum ChannelType {
    HTTP("http"),
    SERVICE("service");

    private final String name;

    ChannelType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
