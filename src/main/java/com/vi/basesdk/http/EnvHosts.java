/*
 * Predefined EnvHost instances for the backend environments, each built from product, dev and
 * optional pre-release URLs. SimpleEnvHost only stores those URLs. The choice is made in host(),
 * which asks EnvUtils on every call, so the selection is re-evaluated without rebuilding these
 * objects. getDefaultEnvHost returns defaultHost.
 */
package com.vi.basesdk.http;

public class EnvHosts {

    public static boolean enabled;

    public static EnvHost getDefaultEnvHost() {
        return defaultHost;
    }

    /**
     * Static fields are initialized in declaration order, so each URL string must stay above the
     * SimpleEnvHost that reads it; moved below, it would pass null.
     */
    private static String devHostUrl = "http://test-api.service.example/";
    public static final EnvHost defaultHost = new SimpleEnvHost("http://api.service.example/", "http://test-api.service.example/");
    public static final EnvHost devEnvHost = new SimpleEnvHost("http://test-api.service.example/", devHostUrl);
    private static String preEnvProductUrl = "http://api.service.example/";
    private static String preEnvDevUrl = "http://test-api.service.example/";
    private static String preEnvPreUrl = "http://pre-api.service.example/";
    public static EnvHost preEnvHost = new SimpleEnvHost(preEnvProductUrl, preEnvDevUrl, preEnvPreUrl);
    private static String testProductUrl = "http://test-api.service.example/";
    private static String testHostUrl = "http://test-api.service.example/";
    public static EnvHost testEnvHost = new SimpleEnvHost(testProductUrl, testHostUrl);
    private static String stagingProductUrl = "http://staging-api.service.example/";
    private static String stagingHostUrl = "http://staging-api.service.example/";
    public static EnvHost stagingEnvHost = new SimpleEnvHost(stagingProductUrl, stagingHostUrl);
    public static final EnvHost NOIZZ_ENV = new SimpleEnvHost("http://api.service.example/", "http://test-api.service.example/");

    public static class SimpleEnvHost implements EnvHost {

        private String productUrl;
        private String devUrl;
        private String preUrl;

        /**
         * With only two URLs, the pre-release host falls back to the product URL, so selecting
         * pre-release returns the product host.
         */
        SimpleEnvHost(String productUrl, String devUrl) {
            this(productUrl, devUrl, productUrl);
        }

        SimpleEnvHost(String productUrl, String devUrl, String preUrl) {
            this.productUrl = productUrl;
            this.devUrl = devUrl;
            this.preUrl = preUrl;
        }

        @Override
        public String host() {
            return EnvUtils.selectHost(this);
        }

        @Override
        public String preHost() {
            return preUrl;
        }

        @Override
        public String productHost() {
            return productUrl;
        }

        @Override
        public String devHost() {
            return devUrl;
        }

        /**
         * Derived from the currently selected host, not from a stored URL.
         */
        @Override
        public String quicHost() {
            return EnvUtils.toQuicHost(this);
        }
    }

}
