package tv.athena.http;

import okhttp3.Dns;
import okhttp3.OkHttpClient;

/**
 * Hands a resolver to OkHttp's client builder. Called from Java because the tree carries its own
 * copy of okhttp3.Dns, which Kotlin sources cannot pass to the library's builder.
 */
final class DnsSetter {
    private DnsSetter() {
    }

    static void dns(OkHttpClient.Builder builder, Dns dns) {
        builder.dns(dns);
    }
}
