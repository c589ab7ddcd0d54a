/*
 * Part of the stand-in server for the app's backends (see StubServer): the endpoints. Each answers
 * from the request and from the data set in its data folder: files there are served as downloads,
 * uploads are stored beside them, and lists page through the folders.
 */
package stubserver;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class Routes {

    private final File dataDir;
    private final File uploadDir;

    Routes(File dataDir) throws IOException {
        this.dataDir = dataDir;
        this.uploadDir = Files.createTempDirectory("stub-server-uploads").toFile();
    }

    StubServer.Response handle(StubServer.Request request) throws IOException {
        if (request.path.startsWith("/files/")) {
            return download(request.path.substring("/files/".length()));
        }
        return StubServer.Response.text(404, "text/plain", "no endpoint " + request.method + " " + request.host + request.path);
    }

    /** A file of the data set, or one uploaded before. */
    private StubServer.Response download(String name) throws IOException {
        for (File dir : new File[]{dataDir, uploadDir}) {
            File file = new File(dir, name).getCanonicalFile();
            if (file.getPath().startsWith(dir.getCanonicalPath()) && file.isFile()) {
                return new StubServer.Response(200, contentType(file.getName()), Files.readAllBytes(file.toPath()));
            }
        }
        return StubServer.Response.text(404, "text/plain", "no file " + name);
    }

    /** The files of a folder of the data set, sorted by name. */
    List<File> list(String folder) {
        File[] files = new File(dataDir, folder).listFiles();
        List<File> out = new ArrayList<>(files == null ? List.of() : Arrays.asList(files));
        out.sort((a, b) -> a.getName().compareTo(b.getName()));
        return out;
    }

    /** The URL under which the server serves a file of its data set. */
    static String fileUrl(String host, String relative) {
        return "http://" + host + "/files/" + relative;
    }

    private static String contentType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) {
            return "image/png";
        } else if (n.endsWith(".jpg") || n.endsWith(".jpeg")) {
            return "image/jpeg";
        } else if (n.endsWith(".mp3")) {
            return "audio/mpeg";
        } else if (n.endsWith(".json")) {
            return "application/json; charset=utf-8";
        }
        return "application/octet-stream";
    }

    static byte[] utf8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }
}
