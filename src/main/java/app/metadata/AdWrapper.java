package app.metadata;

/**
 * An ad placed in a material list: the SDK's ad object (an express ad view or an ad response) and
 * whether it comes from an outside ad network.
 */
public class AdWrapper {
    public Object ad;
    public boolean isOutAd;
}
