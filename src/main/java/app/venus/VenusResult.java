/*
 * Holds the outcome of one item: its zip path, unpack directory, type, url, status, progress and
 * an optional error. Status and progress are the only fields that are not final, so they can be
 * updated on the same instance.
 */
package app.venus;

public class VenusResult {
    public final String zipFilePath;
    public final String venusFileDir;
    public final String venusType;
    public final String url;
    public final Throwable error;
    public int status;
    public float progress;

    public VenusResult(String zipFilePath, String venusFileDir, String venusType, String url, int status, float progress, Throwable error) {
        this.zipFilePath = zipFilePath;
        this.venusFileDir = venusFileDir;
        this.venusType = venusType;
        this.url = url;
        this.status = status;
        this.progress = progress;
        this.error = error;
    }
    /**
     * Leaves error null, for results that carry no failure.
     */
    public VenusResult(String zipFilePath, String venusFileDir, String venusType, String url, int status, float progress) {
        this(zipFilePath,venusFileDir,venusType,url,status,progress,null);
    }

    /**
     * The error is not included in this text.
     */
    @Override
    public String toString() {
        return "VenusResult{" +
                "zipFilePath='" + zipFilePath + '\'' +
                ", url='" + url + '\'' +
                ", venusFileDir='" + venusFileDir + '\'' +
                ", venusType='" + venusType + '\'' +
                ", status=" + status +
                ", progress=" + progress +
                '}';
    }
}
