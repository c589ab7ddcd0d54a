package com.yy.mobile.http.download;

import java.io.IOException;

/**
 * Thrown out of a download's read loop when its subscriber has gone.
 */
class CancelDownloadException extends IOException {
    CancelDownloadException() {
        super("Download canceled");
    }
}
