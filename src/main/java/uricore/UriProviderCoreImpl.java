package uricore;

import com.vi.baseapi.uriprovider.Env;
import com.vi.baseapi.uriprovider.IUriProviderCore;

import envconfig.EnvChangeNotifier;

/**
 * The IUriProviderCore that AxisService hands out: switching the environment re-points every
 * data repository at that environment's host.
 */
public class UriProviderCoreImpl implements IUriProviderCore {

    @Override
    public void uriProviderInit(Env env) {
        EnvChangeNotifier.notifyChangeEnv(env);
    }
}
