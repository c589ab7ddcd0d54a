package selection;

import com.vi.baseapi.uriprovider.Env;

import envconfig.EnvChangeNotifier;

/**
 * Applies a chosen server environment to the listeners of EnvChangeNotifier.
 */
public class EnvSelection {

    public static void apply(Env env) {
        EnvChangeNotifier.notifyChangeEnv(env);
    }
}
