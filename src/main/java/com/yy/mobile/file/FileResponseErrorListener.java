package com.yy.mobile.file;

public interface FileResponseErrorListener {
    void onErrorResponse(FileRequestException error);
}
