package com.yy.mobile.file;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.yy.mobile.file.data.FileDataParam;
import com.yy.mobile.file.data.FileGetRequest;
import com.yy.mobile.file.data.FilePutRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class FileRequestTest {

    private static void await(AtomicReference<?> ref) throws InterruptedException {
        for (int i = 0; i < 500 && ref.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void putDataIsReadBackAndAMissingKeyIsAnError() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        FileRequestPortal portal = FileRequestManager.instance();
        portal.init(context);

        AtomicReference<Object> saved = new AtomicReference<>();
        FilePutRequest put = new FilePutRequest(context, new FileDataParam("filetest", "greeting"), "hello".getBytes());
        put.setSuccessListener(saved::set);
        portal.submitFileRequest(put);
        await(saved);

        AtomicReference<Object> read = new AtomicReference<>();
        FileGetRequest get = new FileGetRequest(context, new FileDataParam("filetest", "greeting"));
        get.setSuccessListener(read::set);
        portal.submitFileRequest(get);
        await(read);
        assertArrayEquals("hello".getBytes(), (byte[]) read.get());

        AtomicReference<FileRequestException> error = new AtomicReference<>();
        FileGetRequest missing = new FileGetRequest(context, new FileDataParam("filetest", "absent"));
        missing.setErrorListener(error::set);
        portal.submitFileRequest(missing);
        await(error);
        assertTrue(error.get().getCause() instanceof FileNotFoundException);
    }
}
