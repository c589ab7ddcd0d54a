package venus.download;

import app.venus.VenusResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks a downloaded model zip into its version folder. The result's status is 7 when the zip is
 * missing, 13 when unpacking fails (the half-written folder is removed) and 15 when it is done.
 */
public class VenusUnzipTask {
    private final String zipFilePath;
    private final String venusFileDir;
    private final String venusType;
    private final String url;
    private final float curProgress;

    public VenusUnzipTask(String zipFilePath, String venusFileDir, String venusType, String url, float curProgress) {
        this.zipFilePath = zipFilePath;
        this.venusFileDir = venusFileDir;
        this.venusType = venusType;
        this.url = url;
        this.curProgress = curProgress;
    }

    public VenusResult extract() {
        File zip = new File(zipFilePath);
        if (!zip.isFile()) {
            return new VenusResult(zipFilePath, venusFileDir, venusType, url, 7, curProgress,
                    new IOException("zip not found: " + zipFilePath));
        }
        File dir = new File(venusFileDir);
        try {
            unzip(zip, dir);
        } catch (IOException e) {
            delete(dir);
            return new VenusResult(zipFilePath, venusFileDir, venusType, url, 13, curProgress, e);
        }
        return new VenusResult(zipFilePath, venusFileDir, venusType, url, 15, curProgress);
    }

    private static void unzip(File zip, File dir) throws IOException {
        dir.mkdirs();
        String root = dir.getCanonicalPath() + File.separator;
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            ZipEntry entry;
            int count = 0;
            byte[] buf = new byte[8192];
            while ((entry = in.getNextEntry()) != null) {
                count++;
                File out = new File(dir, entry.getName());
                if (!out.getCanonicalPath().startsWith(root)) {
                    throw new IOException("entry outside the folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    int n;
                    while ((n = in.read(buf)) > 0) os.write(buf, 0, n);
                }
            }
            if (count == 0) {
                throw new IOException("not a zip or empty: " + zip);
            }
        }
    }

    private static void delete(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) delete(c);
        }
        f.delete();
    }
}
