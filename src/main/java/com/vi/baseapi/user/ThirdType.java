/*
 * Third-party account types, each with a lowercase name string; MI and None carry an empty string.
 */
package com.vi.baseapi.user;

public enum ThirdType {
    SINA("weibo"),
    QQ("qq"),
    MI(""),
    None(""),
    WECHAT("wechat"),
    Twitter("twitter");

    private String name;

    ThirdType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
