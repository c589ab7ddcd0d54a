package app.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tv.athena.filetransfer.api.DownloadInfo;
import tv.athena.filetransfer.api.IMultipleFileTransferCallback;

@RunWith(RobolectricTestRunner.class)
public class MultipleDownloadTrackerTest {

    static class Recorder implements IMultipleFileTransferCallback {
        final List<String> events = new ArrayList<>();
        Boolean success;
        List<String> failed;
        int completions;

        @Override
        public void onSingleComplete(String url, String filePath) {
            events.add("done " + url);
        }

        @Override
        public void onSingleFail(String url, int code, String errorInfo) {
            events.add("fail " + url);
        }

        @Override
        public void onSingleProgressChange(String url, int progress) {
            events.add(progress + " " + url);
        }

        @Override
        public void onComplete(boolean success, ArrayList<String> failedUrls) {
            this.success = success;
            this.failed = failedUrls;
            completions++;
        }
    }

    @Test
    public void completesOnceEveryFileEndedAndListsTheFailures() {
        Recorder recorder = new Recorder();
        MultipleDownloadTracker tracker = new MultipleDownloadTracker(
                Arrays.asList(downloadInfo("http://h/a"), downloadInfo("http://h/b")), recorder);

        tracker.onFileProgress("http://h/a", 50);
        tracker.onFileComplete("http://h/a", "/tmp/a");
        assertNull(recorder.success);
        tracker.onFileFail("http://h/b", 404, "missing");
        tracker.onFileComplete("http://h/b", "/tmp/b");

        assertEquals(Arrays.asList("50 http://h/a", "done http://h/a", "fail http://h/b"), recorder.events);
        assertEquals(Boolean.FALSE, recorder.success);
        assertEquals(Arrays.asList("http://h/b"), recorder.failed);
    }

    @Test
    public void aRepeatedEventAfterTheEndReportsNoSecondCompletion() {
        Recorder recorder = new Recorder();
        MultipleDownloadTracker tracker = new MultipleDownloadTracker(
                Arrays.asList(downloadInfo("http://h/a")), recorder);

        tracker.onFileComplete("http://h/a", "/tmp/a");
        tracker.onFileComplete("http://h/a", "/tmp/a");

        assertEquals(1, recorder.completions);
        assertEquals(Boolean.TRUE, recorder.success);
    }

    private static DownloadInfo downloadInfo(String url) {
        return new DownloadInfo(url, "/tmp", url.substring(url.lastIndexOf('/') + 1), false, 0);
    }
}
