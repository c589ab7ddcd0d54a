package com.dralavo.storage.upload.core;

public final class R {

    public static final class string {
        public static final int app_name = 2131886144;

        private string() {
        }
    }

    private R() {
    }
}
