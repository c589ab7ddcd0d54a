package com.ixbevan.so.biu;

public final class R {
    private R() {
    }
}
