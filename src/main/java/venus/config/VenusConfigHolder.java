package venus.config;

import android.content.Context;

import com.bralevex.vfly.config.IVenusConfig;

import retrofit2.RetrofitEx;

/**
 * The Venus service's settings from the host, kept from init for the service's helpers.
 */
public class VenusConfigHolder {
    public static Context context;
    public static String venusResVersion;
    public static RetrofitEx phpRetrofitEx;

    public static void setConfig(IVenusConfig config) {
        context = config.getContext();
        venusResVersion = config.getVenusResVersion();
        phpRetrofitEx = config.getPhpRetrofitEx();
    }

    public static Context getContext() {
        return context;
    }

    public static RetrofitEx getPhpRetrofitEx() {
        return phpRetrofitEx;
    }
}
