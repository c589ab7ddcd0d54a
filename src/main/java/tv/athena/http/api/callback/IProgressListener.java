package tv.athena.http.api.callback;

public interface IProgressListener {
    void onProgressChange(long total, long current);
}
