/*
 * Holds either a result or an error of a file request; the factories choose which. isSuccess
 * depends only on the exception, so success(null) still counts as success. intermediate marks a
 * response that does not end the request.
 */
package com.yy.mobile.file;

public class FileResponse<T> {
    public final T result;
    public final FileRequestException exception;
    public boolean intermediate = false;

    private FileResponse(T result) {
        this.result = result;
        this.exception = null;
    }

    private FileResponse(FileRequestException error) {
        this.result = null;
        this.exception = error;
    }

    public static <T> FileResponse<T> error(FileRequestException error) {
        return new FileResponse<T>(error);
    }

    public static <T> FileResponse<T> success(T result) {
        return new FileResponse<T>(result);
    }

    public boolean isSuccess() {
        return exception == null;
    }
}
