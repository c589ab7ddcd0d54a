package com.ixvera.orangefilter;

public final class R {
    private R() {}
}
