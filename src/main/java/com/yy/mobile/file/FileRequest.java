package com.yy.mobile.file;

/**
 * A file job run by a FileProcessor: performRequest does the work on a dispatcher thread,
 * parseDataToResponse turns its data into the response, and the listeners get it.
 */
public interface FileRequest<T> extends Comparable<FileRequest<T>> {

    enum Priority {
        LOW, NORMAL, HIGH, IMMEDIATE
    }

    String getKey();

    FileResponseData performRequest() throws FileRequestException;

    void parseDataToResponse(FileResponseData data);

    FileResponse<T> getResponse();

    void postResponse();

    void postError(FileRequestException e);

    void cancel();

    boolean isCanceled();

    void finish(String reason);

    Priority getPriority();

    int getSequence();

    void setSequence(int sequence);

    Object getTag();

    void setRequestProcessor(FileProcessor processor);

    FileResponseListener getSuccessListener();

    FileResponseErrorListener getErrorListener();
}
