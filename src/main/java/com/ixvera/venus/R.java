package com.ixvera.venus;

public final class R {
    private R() {
    }
}
