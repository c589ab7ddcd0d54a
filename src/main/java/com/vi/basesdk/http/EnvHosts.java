package com.vi.basesdk.http;

public class EnvHosts {

    public static boolean enabled;

    public static EnvHost getDefaultEnvHost() {
        return defaultHost;
    }

    private static String devHostUrl = "";
    public static final EnvHost defaultHost = new SimpleEnvHost("", "");
    /**
     * Static fields initialise in textual order, so devHostUrl must stay declared above this line
     * or the host would get null.
     */
    public static final EnvHost devEnvHost = new SimpleEnvHost("", devHostUrl);
    private static String preEnvProductUrl = "";
    private static String preEnvDevUrl = "";
    private static String preEnvPreUrl = "";
    public static EnvHost preEnvHost = new SimpleEnvHost("", "", "");
    private static String testProductUrl = "";
    private static String testHostUrl = "";
    public static EnvHost testEnvHost = new SimpleEnvHost("", "");
    private static String stagingProductUrl = "";
    private static String stagingHostUrl = "";
    public static EnvHost stagingEnvHost = new SimpleEnvHost("", "");
    public static final EnvHost NOIZZ_ENV = new SimpleEnvHost("", "");

    public static class SimpleEnvHost implements EnvHost {

        private String productUrl;
        private String devUrl;
        private String preUrl;

        /**
         * With two arguments, preUrl falls back to productUrl, so preHost and productHost return
         * the same value.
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

        @Override
        public String quicHost() {
            // Derived from host(), so it changes with the selected environment.
            return EnvUtils.toQuicHost(this);
        }
    }

}
