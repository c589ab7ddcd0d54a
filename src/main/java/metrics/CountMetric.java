package metrics;

/**
 * Names one counted metric: the interface it belongs to, the counter and a suffix of the key.
 */
public class CountMetric {
    private final String interfaceName;
    private final String countName;
    private final String suffix;

    public CountMetric(String interfaceName, String countName, String suffix) {
        this.interfaceName = interfaceName;
        this.countName = countName;
        this.suffix = suffix;
    }

    public String getInterfaceName() {
        return interfaceName;
    }

    public String getCountName() {
        return countName;
    }

    public String getSuffix() {
        return suffix;
    }
}
