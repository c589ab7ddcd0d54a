package publish;

import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.VersionUtil;

/** The source a publish request names: this client's platform and version. */
public class PublishParamSource {

    public static String get() {
        return "android_" + VersionUtil.getLocalName(BasicConfig.getInstance().getAppContext());
    }
}
