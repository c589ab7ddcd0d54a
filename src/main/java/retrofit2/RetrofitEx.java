package retrofit2;

import okhttp3.OkHttpClient;

/**
 * The app's Retrofit holder: built like Retrofit, it makes the API interfaces of one server.
 */
public class RetrofitEx {
    private final Retrofit retrofit;

    RetrofitEx(Retrofit retrofit) {
        this.retrofit = retrofit;
    }

    public <T> T create(Class<T> service) {
        return retrofit.create(service);
    }

    public static class Builder {
        private final Retrofit.Builder builder = new Retrofit.Builder();

        public Builder baseUrl(String baseUrl) {
            builder.baseUrl(baseUrl);
            return this;
        }

        public Builder client(OkHttpClient client) {
            builder.client(client);
            return this;
        }

        public Builder addConverterFactory(Converter.Factory factory) {
            builder.addConverterFactory(factory);
            return this;
        }

        public Builder addCallAdapterFactory(CallAdapter.Factory factory) {
            builder.addCallAdapterFactory(factory);
            return this;
        }

        public RetrofitEx build() {
            return new RetrofitEx(builder.build());
        }
    }
}
