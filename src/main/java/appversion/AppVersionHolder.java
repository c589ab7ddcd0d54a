package appversion;

/**
 * 当前应用版本名 (导出时写入视频信息)
 */
public class AppVersionHolder {
    private static final AppVersionHolder INSTANCE = new AppVersionHolder();

    private volatile String versionName = "";

    public static AppVersionHolder getInstance() {
        return INSTANCE;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

}
