/*
 * Twelve fixed resolution levels, each an index plus a flag, with stepping and comparison rules.
 * LEVELS holds them in index order, so for indices 0 to 10 LEVELS[index] is that level itself.
 * LEVEL_10_ALT shares index 10 but sits at position 11.
 */
package app.flags;

public class ResolutionLevel {

    public static final ResolutionLevel LEVEL_0 = new ResolutionLevel(0, false);
    public static final ResolutionLevel LEVEL_1 = new ResolutionLevel(1, true);
    public static final ResolutionLevel LEVEL_2 = new ResolutionLevel(2, false);
    public static final ResolutionLevel LEVEL_3 = new ResolutionLevel(3, true);
    public static final ResolutionLevel LEVEL_4 = new ResolutionLevel(4, false);
    public static final ResolutionLevel LEVEL_5 = new ResolutionLevel(5, true);
    public static final ResolutionLevel LEVEL_6 = new ResolutionLevel(6, false);
    public static final ResolutionLevel LEVEL_7 = new ResolutionLevel(7, true);
    public static final ResolutionLevel LEVEL_8 = new ResolutionLevel(8, false);
    public static final ResolutionLevel LEVEL_9 = new ResolutionLevel(9, true);
    public static final ResolutionLevel LEVEL_10 = new ResolutionLevel(10, false);
    public static final ResolutionLevel LEVEL_10_ALT = new ResolutionLevel(10, true);

    public static final ResolutionLevel[] LEVELS = new ResolutionLevel[]{
            LEVEL_0, LEVEL_1, LEVEL_2, LEVEL_3, LEVEL_4, LEVEL_5, LEVEL_6, LEVEL_7, LEVEL_8, LEVEL_9, LEVEL_10, LEVEL_10_ALT
    };

    public final int index;

    public final boolean flagged;

    private ResolutionLevel(final int level, final boolean flagged) {
        this.index = level;
        this.flagged = flagged;
    }

    /**
     * An unflagged level steps to the next array entry, and a flagged one returns itself. For
     * example, LEVEL_2 gives LEVEL_3, LEVEL_3 gives LEVEL_3, and LEVEL_10 gives LEVEL_10_ALT.
     */
    public ResolutionLevel next() {
        return flagged ? this : LEVELS[index + 1];
    }

    /**
     * Only flagged levels move back one entry, and they drop to LEVEL_0 when that entry is flagged
     * too. LEVEL_3 gives LEVEL_2, LEVEL_10_ALT meets flagged LEVEL_9 and gives LEVEL_0, and
     * unflagged LEVEL_4 gives itself.
     */
    public ResolutionLevel previous() {
        if (flagged) {
            ResolutionLevel previous = LEVELS[index - 1];
            return previous.flagged ? LEVEL_0 : previous;
        } else {
            return this;
        }
    }

    /**
     * && binds tighter than ||, so a lower index always passes, while an equal index passes only
     * for an unflagged level or LEVEL_9. So LEVEL_10 against LEVEL_10_ALT is true, the reverse is
     * false, and LEVEL_7 against itself is false.
     */
    public boolean isNotAfter(final ResolutionLevel level) {
        return index < level.index || (!flagged || LEVEL_9 == this) && index == level.index;
    }
}
