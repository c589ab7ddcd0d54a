package com.vi.network.http.protocol;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.vi.network.http.callback.ProtocolCallback;
import com.vi.network.http.respon.HttpResponse;
import com.vi.network.util.CachePolicy;
import com.vi.network.util.DataFrom;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import error.HttpError2;
import okhttp3.Request;
import okio.Timeout;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class ProtocolCallTest {

    static class Profile {
        String name;
    }

    static class ProfileRequest extends ProtocolRequest<Profile> {
        @Override
        public void prepare() {
            config.cacheKey = "me";
        }

        @Override
        public Call<HttpResponse<Profile>> createResponseCall() {
            return null;
        }

        @Override
        public Call<Profile> createRawCall() {
            return null;
        }

        @Override
        public Type getDataType() {
            return Profile.class;
        }
    }

    /** A call that answers with the envelope of the given code and counts its executions. */
    static class EnvelopeCall implements Call<HttpResponse<Profile>> {
        final int code;
        int executed;

        EnvelopeCall(int code) {
            this.code = code;
        }

        @Override
        public Response<HttpResponse<Profile>> execute() {
            executed++;
            HttpResponse<Profile> envelope = new HttpResponse<>();
            envelope.code = code;
            envelope.msg = code == 1 ? "" : "busy";
            envelope.data = new Profile();
            envelope.data.name = "net";
            return Response.success(envelope);
        }

        @Override public void enqueue(Callback<HttpResponse<Profile>> callback) { }
        @Override public boolean isExecuted() { return executed > 0; }
        @Override public void cancel() { }
        @Override public boolean isCanceled() { return false; }
        @Override public Call<HttpResponse<Profile>> clone() { return this; }
        @Override public Request request() { return null; }
        @Override public Timeout timeout() { return Timeout.NONE; }
    }

    static class RawProfileRequest extends ProfileRequest {
        @Override
        public void prepare() {
            super.prepare();
            config.wrapResponse = false;
        }
    }

    /** A call that answers with the bare profile, no envelope. */
    static class RawCall implements Call<Profile> {
        @Override
        public Response<Profile> execute() {
            Profile profile = new Profile();
            profile.name = "raw";
            return Response.success(profile);
        }

        @Override public void enqueue(Callback<Profile> callback) { }
        @Override public boolean isExecuted() { return false; }
        @Override public void cancel() { }
        @Override public boolean isCanceled() { return false; }
        @Override public Call<Profile> clone() { return this; }
        @Override public Request request() { return null; }
        @Override public Timeout timeout() { return Timeout.NONE; }
    }

    /** Runs one call to its end and returns where each answer came from ("Net:fail" for a failure). */
    private static List<String> run(ProfileRequest request, Call<?> call, CachePolicy policy) throws Exception {
        List<String> answers = new ArrayList<>();
        CountDownLatch done = new CountDownLatch(1);
        request.prepare();
        new ProtocolCall(0, call, request, policy, new ProtocolCallback<Profile>() {
            @Override
            public void onSuccess(DataFrom fromType, Profile data) {
                answers.add(fromType + ":" + data.name);
            }

            @Override
            public void onFail(DataFrom fromType, HttpError2 httpError) {
                answers.add(fromType + ":fail " + httpError.code);
            }
        }, (taskId, protocolCall) -> done.countDown()).execute();
        done.await(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        return answers;
    }

    @Test
    public void cachePolicyDecidesWhereAnswersComeFrom() throws Exception {
        ProfileRequest request = new ProfileRequest();
        assertEquals(List.of(), run(request, new EnvelopeCall(1), CachePolicy.ONLY_CACHE));
        assertEquals(List.of("Net:fail 5"), run(request, new EnvelopeCall(5), CachePolicy.CACHE_PRIORITY));
        assertEquals(List.of("Net:net"), run(request, new EnvelopeCall(1), CachePolicy.CACHE_PRIORITY));

        EnvelopeCall unused = new EnvelopeCall(1);
        assertEquals(List.of("Cache:net"), run(request, unused, CachePolicy.CACHE_PRIORITY));
        assertEquals(0, unused.executed);
        assertEquals(List.of("Cache:net", "Net:fail 5"), run(request, new EnvelopeCall(5), CachePolicy.CACHE_NET));
        assertEquals(List.of("Net:net"), run(request, new EnvelopeCall(1), CachePolicy.ONLY_NET));
    }

    @Test
    public void aRawBodyComesBackFromTheCache() throws Exception {
        RawProfileRequest request = new RawProfileRequest();
        assertEquals(List.of("Net:raw"), run(request, new RawCall(), CachePolicy.ONLY_NET));
        assertEquals(List.of("Cache:raw"), run(request, new RawCall(), CachePolicy.ONLY_CACHE));
    }
}
