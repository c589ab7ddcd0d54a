/*
 * Holds a share platform, its name and a nested PlatformDb of account fields, and prints all of
 * them in toString for logging.
 */
package com.vi.baseapi.service.share.wrapper;

public class PlatformData {

    private PlatformDef platform;
    private String name;
    /**
     * Starts as an empty PlatformDb, so toString prints its fields instead of null.
     */
    private PlatformDb db = new PlatformDb();

    @Override
    public String toString() {
        return "PlatformData{" +
                "name='" + name + '\'' +
                ", type=" + platform +
                ", db=" + db +
                '}';
    }

    public static class PlatformDb {
        /**
         * Every account field defaults to an empty string, so a PlatformDb with nothing set prints
         * empty quotes, never null.
         */
        private String userId = "";
        private String userName = "";
        private String token = "";
        private String tokenSecret = "";
        private String avatar = "";
        private String gender = "";

        @Override
        public String toString() {
            return "PlatformDb{" +
                    "userId='" + userId + '\'' +
                    ", userName='" + userName + '\'' +
                    ", token='" + token + '\'' +
                    ", tokenSecret='" + tokenSecret + '\'' +
                    ", avatar='" + avatar + '\'' +
                    ", gender='" + gender + '\'' +
                    '}';
        }
    }
}
