/*
 * Fixed option values, each pairing a numeric code with enabled and hidden flags; the private
 * constructor makes these five constants the only instances. OPTIONS lists them in code order, so
 * OPTIONS[i].code equals i.
 */
package app.flags;

public class OptionSet {

    public static final OptionSet OPTION_0 = new OptionSet(0, true, false);
    @Deprecated
    public static final OptionSet OPTION_1 = new OptionSet(1, true, true);
    public static final OptionSet OPTION_2 = new OptionSet(2, false, false);
    public static final OptionSet OPTION_3 = new OptionSet(3, true, false);
    public static final OptionSet OPTION_4 = new OptionSet(4, true, false);

    public static final OptionSet[] OPTIONS = new OptionSet[]{
            OPTION_0, OPTION_1, OPTION_2, OPTION_3, OPTION_4
    };
    public final int code;

    public final boolean enabled;

    public final boolean hidden;

    private OptionSet(final int code, final boolean enabled, final boolean hidden) {
        this.code = code;
        this.enabled = enabled;
        this.hidden = hidden;
    }
}
