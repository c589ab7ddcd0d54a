package app.venus;

/**
 * A model version such as "1.2.10", compared part by part as numbers ("1.10" > "1.9"; missing
 * parts count as 0, so "1.0" equals "1"). A null or non-numeric part counts as 0.
 */
public class VenusVersion implements Comparable<VenusVersion> {
    private final int[] parts;

    public VenusVersion(String version) {
        String[] split = version == null ? new String[0] : version.trim().split("\\.");
        parts = new int[split.length];
        for (int i = 0; i < split.length; i++) {
            try {
                parts[i] = Integer.parseInt(split[i].trim());
            } catch (NumberFormatException e) {
                parts[i] = 0;
            }
        }
    }

    @Override
    public int compareTo(VenusVersion other) {
        int n = Math.max(parts.length, other.parts.length);
        for (int i = 0; i < n; i++) {
            int a = i < parts.length ? parts[i] : 0;
            int b = i < other.parts.length ? other.parts[i] : 0;
            if (a != b) {
                return a < b ? -1 : 1;
            }
        }
        return 0;
    }
}
