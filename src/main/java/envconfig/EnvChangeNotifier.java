package envconfig;

import com.vi.baseapi.uriprovider.ChangeEnvListener;
import com.vi.baseapi.uriprovider.Env;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the registered listeners (the data repositories) when the server environment changes,
 * so that they rebuild their APIs on the new host. A repeated notice of the same environment is
 * dropped.
 */
public class EnvChangeNotifier {

    private static final List<ChangeEnvListener> listeners = new ArrayList<>();
    private static Env lastEnv;

    public static synchronized void addChangeEnvListener(ChangeEnvListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void notifyChangeEnv(Env env) {
        List<ChangeEnvListener> copy;
        synchronized (EnvChangeNotifier.class) {
            if (env == lastEnv) {
                return;
            }
            lastEnv = env;
            copy = new ArrayList<>(listeners);
        }
        for (ChangeEnvListener listener : copy) {
            listener.changeEnvHost(env);
        }
    }
}
