/*
 * Parses a dotted numeric version string and orders versions numerically, part by part. The
 * constructor strips "-SNAPSHOT" and rejects anything else that is not digits separated by dots.
 * compareTo, equals and hashCode agree: missing parts count as zero and leading zeros are ignored,
 * so "1.2" equals "1.2.0" and "01" equals "1".
 */
package com.ixvera.bi.videoeditor.util;

public class Version implements Comparable<Version> {
    private String version;

    public final String getVersion() {
        return version;
    }

    public Version(String version) {
        if (version == null) {
            throw new IllegalArgumentException("Version can not be null");
        }

        // Pre-process version before checking
        if (version.contains("-SNAPSHOT"))
            version = version.replace("-SNAPSHOT", "");

        if (!version.matches("[0-9]+(\\.[0-9]+)*")) {
            throw new IllegalArgumentException("Invalid version format");
        }
        this.version = version;
    }

    @Override
    public int compareTo(Version that) {
        if (that == null) {
            return 1;
        }
        // Parts compare as integers, so "1.10" is greater than "1.9". A part too large for an int
        // makes parseInt throw NumberFormatException.
        String[] thisParts = this.getVersion().split("\\.");
        String[] thatParts = that.getVersion().split("\\.");
        int length = Math.max(thisParts.length, thatParts.length);
        for (int i = 0; i < length; i++) {
            int thisPart = i < thisParts.length ? Integer.parseInt(thisParts[i]) : 0;
            int thatPart = i < thatParts.length ? Integer.parseInt(thatParts[i]) : 0;
            if (thisPart < thatPart)
                return -1;
            if (thisPart > thatPart)
                return 1;
        }
        return 0;
    }

    @Override
    public boolean equals(Object that) {
        if (this == that)
            return true;
        if (that == null)
            return false;
        if (this.getClass() != that.getClass())
            return false;
        return this.compareTo((Version) that) == 0;
    }

    @Override
    public int hashCode() {
        // Consistent with equals: leading zeros in a part and trailing zero parts are ignored.
        String[] parts = this.getVersion().split("\\.");
        int end = parts.length;
        // Trailing all-zero parts are dropped and each remaining part loses its leading zeros (a
        // lone "00" becomes "0"), so "1.02.0" hashes like "1.2".
        while (end > 0 && parts[end - 1].matches("0+"))
            end--;
        int hash = 1;
        for (int i = 0; i < end; i++)
            hash = 31 * hash + parts[i].replaceFirst("^0+(?=.)", "").hashCode();
        return hash;
    }
}
