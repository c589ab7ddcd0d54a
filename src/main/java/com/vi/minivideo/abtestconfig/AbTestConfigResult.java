package com.vi.minivideo.abtestconfig;

/**
 * The A/B test config as the server sends it: one entry per feature key.
 */
public class AbTestConfigResult {

    public static class ConfigBean {
        public Integer categoryId;
    }
}
