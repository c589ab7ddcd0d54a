/*
 * Part of the stand-in server for the app's backends (see StubServer): the endpoints. Each answers
 * from the request and from the data set in its data folder: files there are served as downloads,
 * uploads are stored beside them, and lists page through the folders.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class Routes {

    private final File dataDir;
    private final File uploadDir;
    final WupServants wup;
    final com.irpcservice.SignInRpcService signIn = new com.irpcservice.SignInRpcService();
    final JsonApi json;
    private final ComputedEndpoints computed;
    private java.awt.Font fallback;

    Routes(File dataDir) throws IOException {
        this.dataDir = dataDir;
        this.uploadDir = Files.createTempDirectory("stub-server-uploads").toFile();
        this.wup = new WupServants(this);
        this.json = new JsonApi(dataDir);
        this.computed = new ComputedEndpoints(this, dataDir, uploadDir);
    }

    StubServer.Response handle(StubServer.Request request) throws Exception {
        if (request.path.startsWith("/files/")) {
            return download(request.path.substring("/files/".length()));
        }
        if (request.path.startsWith("/api/v1/auth/") || request.path.startsWith("/UdbApp.RegisterServer.RegisterObj/")) {
            return auth(request);
        }
        if (request.path.endsWith("/uploader_bi.php") || request.path.equals("/fileupload")) {
            return uploadPicture(request);
        }
        if (WupServants.isWup(request)) {
            return wup.handle(request);
        }
        if ("PUT".equals(request.method)) {
            return putObject(request);
        }
        if (request.path.endsWith("/commom/apiCustom.php")) {
            return davinci(request);
        }
        if (request.path.startsWith("/api/v1/music/")) {
            return music(request);
        }
        if (request.path.endsWith("/biugo-video/upload/oss/sts")) {
            return sts(request);
        }
        if (request.path.endsWith("/getimg_v2.php")) {
            return render(request);
        }
        StubServer.Response answer = computed.handle(request);
        if (answer != null) {
            return answer;
        }
        StubServer.Response api = json.handle(request);
        if (api != null) {
            return api;
        }
        return StubServer.Response.text(404, "text/plain", "no endpoint " + request.method + " " + request.host + request.path);
    }

    /** A file of the data set, or one uploaded before. */
    private StubServer.Response download(String name) throws IOException {
        File file = served(name);
        return file != null ? new StubServer.Response(200, contentType(file.getName()), Files.readAllBytes(file.toPath()))
                : StubServer.Response.text(404, "text/plain", "no file " + name);
    }

    /** The file of the data set or of the uploads served as /files/NAME, or null. */
    private File served(String name) throws IOException {
        for (File dir : new File[]{dataDir, uploadDir}) {
            File file = new File(dir, name).getCanonicalFile();
            if (file.getPath().startsWith(dir.getCanonicalPath()) && file.isFile()) {
                return file;
            }
        }
        return null;
    }

    /** The picture that a URL of this server serves, or null. */
    private java.awt.image.BufferedImage picture(String url) throws IOException {
        String path = java.net.URI.create(url).getPath();
        File file = path == null || !path.startsWith("/files/") ? null : served(path.substring("/files/".length()));
        return file == null ? null : javax.imageio.ImageIO.read(file);
    }

    /**
     * The login SDK's HTTP channel: POST /api/v1/auth/FUNC (and its register server's
     * /UdbApp.RegisterServer.RegisterObj/FUNC) with the call's JSON, answered by the
     * sign-in service that stands behind its host RPC channel too, for the user whose credit the
     * request carries.
     */
    private StubServer.Response auth(StubServer.Request request) throws Exception {
        String authorization = request.header("authorization");
        byte[] answer = signIn.call(request.path.substring(request.path.lastIndexOf('/') + 1), request.body,
                authorization != null && authorization.startsWith("Bearer ") ? authorization.substring(7) : null);
        return answer == null ? StubServer.Response.text(404, "text/plain", "no auth function " + request.path)
                : new StubServer.Response(200, "application/json; charset=utf-8", answer);
    }

    /**
     * The upload servers (uploader_bi.php?uid=UID&type=TYPE and the CDN's fileupload?uid=UID, a
     * multipart form): the form's file is
     * stored under uploads/UID/ and answered as the callers read it (ret, msg, pic: the URL that
     * serves it, width and height); a form without a file, or a picture that is none, is refused.
     */
    private StubServer.Response uploadPicture(StubServer.Request request) throws IOException {
        String type = request.header("content-type");
        byte[] file = type == null || !type.contains("boundary=") ? null
                : formFile(request.body, type.substring(type.indexOf("boundary=") + "boundary=".length()));
        java.awt.image.BufferedImage image = file == null ? null : javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(file));
        JsonObject reply = new JsonObject();
        if (file == null || image == null && !"video".equals(request.query.get("type"))) {
            reply.addProperty("ret", -1);
            reply.addProperty("msg", file == null ? "表单中没有文件" : "文件不是图片");
            return StubServer.Response.text(200, "application/json; charset=utf-8", reply.toString());
        }
        String name = "uploads/" + request.query.getOrDefault("uid", "0") + "/" + System.nanoTime();
        File stored = new File(uploadDir, name);
        stored.getParentFile().mkdirs();
        Files.write(stored.toPath(), file);
        reply.addProperty("ret", 0);
        reply.addProperty("msg", "ok");
        reply.addProperty("pic", fileUrl(request.host, name));
        reply.addProperty("width", image == null ? 0 : image.getWidth());
        reply.addProperty("height", image == null ? 0 : image.getHeight());
        return StubServer.Response.text(200, "application/json; charset=utf-8", reply.toString());
    }

    /** The content of the first file part of a multipart form, or null. */
    private static byte[] formFile(byte[] body, String boundary) {
        String text = new String(body, java.nio.charset.StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        for (int at = text.indexOf(delimiter); at >= 0; ) {
            int next = text.indexOf("\r\n" + delimiter, at + delimiter.length());
            int head = text.indexOf("\r\n\r\n", at);
            if (next < 0 || head < 0 || head > next) {
                return null;
            }
            if (text.substring(at, head).contains("filename=")) {
                return Arrays.copyOfRange(body, head + 4, next);
            }
            at = next + 2;
        }
        return null;
    }

    /**
     * An object store's PUT (the uploads of com.dralavo.storage go to one): the file is stored
     * under uploads/HOST/PATH and served back from /files/uploads/HOST/PATH.
     */
    private StubServer.Response putObject(StubServer.Request request) throws Exception {
        File file = new File(uploadDir, "uploads/" + request.host + request.path).getCanonicalFile();
        if (!file.getPath().startsWith(uploadDir.getCanonicalPath())) {
            return StubServer.Response.text(400, "text/plain", "bad path");
        }
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), request.body);
        StubServer.Response response = new StubServer.Response(200, "application/xml", new byte[0]);
        response.headers.put("ETag", "\"" + md5(request.body).toUpperCase() + "\"");
        return response;
    }

    /**
     * The cut-out editor's lists (DefaultDavinciService): categories are the folders of
     * davinci/bg, davinci/sticker and davinci/text; a category's items are its files, num to a
     * page, pages counted from 1.
     */
    private StubServer.Response davinci(StubServer.Request request) {
        String func = request.query.get("funcName");
        JsonObject data = new JsonObject();
        if ("getCustomCate".equals(func)) {
            data.add("bg_category", categories("davinci/bg"));
            data.add("sticker_category", categories("davinci/sticker"));
            data.add("text_category", categories("davinci/text"));
        } else if ("getCustomPicByType".equals(func) || "getStickerByType".equals(func)) {
            boolean bg = "getCustomPicByType".equals(func);
            String folder = (bg ? "davinci/bg/" : "davinci/sticker/") + request.query.get("type");
            List<File> files = list(folder);
            int num = Integer.parseInt(request.query.getOrDefault("num", "20"));
            int page = Integer.parseInt(request.query.getOrDefault("page", "1"));
            JsonArray items = new JsonArray();
            for (int i = (page - 1) * num; i >= 0 && i < Math.min(files.size(), page * num); i++) {
                String name = files.get(i).getName();
                String url = fileUrl(request.host, folder + "/" + name);
                JsonObject item = new JsonObject();
                item.addProperty("id", folder.replace('/', '_') + "_" + name);
                item.addProperty("title", name.substring(0, name.lastIndexOf('.')));
                if (bg) {
                    item.addProperty("cover_url", url);
                    item.addProperty("bg_url", url);
                } else {
                    item.addProperty("url", url);
                }
                items.add(item);
            }
            data.addProperty("total_count", files.size());
            data.addProperty("total_page_count", (files.size() + num - 1) / num);
            data.add("list", items);
        } else {
            return json(-1, "unknown funcName " + func, null);
        }
        return json(0, "ok", data);
    }

    /**
     * The music store's API (MusicServiceApiNew): the categories are the folders of music/, named
     * TYPE_NAME; a category's music are its WAV files (their singer the file's artist tag) (type 0, the featured list: all of them), PAGE to a page from the offset nextId (the
     * answer's nextId is the next page's offset, -1 after the last); search matches names.
     */
    private StubServer.Response music(StubServer.Request request) throws IOException {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 0);
        reply.addProperty("msg", "ok");
        String what = request.path.substring("/api/v1/music/".length());
        if ("menu".equals(what)) {
            JsonArray menu = new JsonArray();
            for (File dir : list("music")) {
                JsonObject item = new JsonObject();
                item.addProperty("type", Integer.parseInt(dir.getName().substring(0, dir.getName().indexOf('_'))));
                item.addProperty("name", dir.getName().substring(dir.getName().indexOf('_') + 1));
                menu.add(item);
            }
            reply.add("menu", menu);
        } else if ("list".equals(what)) {
            String type = request.query.getOrDefault("type", "0") + "_";
            List<File> files = new ArrayList<>();
            for (File dir : list("music")) {
                if (dir.getName().startsWith(type) || "0_".equals(type)) {
                    files.addAll(list("music/" + dir.getName()));
                }
            }
            int from = Integer.parseInt(request.query.getOrDefault("nextId", "0"));
            int to = Math.min(files.size(), Math.max(0, from) + MUSIC_PAGE);
            reply.addProperty("nextId", to < files.size() ? to : -1);
            reply.add("music", musicItems(request.host, files.subList(Math.min(Math.max(0, from), to), to)));
        } else if ("search".equals(what)) {
            String keyword = request.query.getOrDefault("keyword", "").toLowerCase().replace(' ', '_');
            List<File> found = new ArrayList<>();
            for (File dir : list("music")) {
                for (File file : list("music/" + dir.getName())) {
                    if (!keyword.isEmpty() && file.getName().toLowerCase().contains(keyword)) {
                        found.add(file);
                    }
                }
            }
            reply.add("music", musicItems(request.host, found));
        } else {
            return StubServer.Response.text(404, "text/plain", "no music endpoint " + what);
        }
        return StubServer.Response.text(200, "application/json; charset=utf-8", reply.toString());
    }

    private static final int MUSIC_PAGE = 20;

    /**
     * An upload's STS credentials (AliyunUploader): a one-time key pair and token, the object store
     * at oss.example (whose PUTs putObject stores) and a fresh object name for the asking user.
     */
    private StubServer.Response sts(StubServer.Request request) {
        if ("GET".equals(request.method)) {
            return stsForFiles(request);
        }
        JsonObject user = new com.google.gson.JsonParser().parse(new String(request.body,
                java.nio.charset.StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("tId");
        if (user == null) {
            return json(-1, "no user", null);
        }
        String key = java.util.UUID.randomUUID().toString().replace("-", "");
        JsonObject data = new JsonObject();
        data.addProperty("sAccessKeyId", "STS." + key.substring(0, 16));
        data.addProperty("sAccessKeySecret", key.substring(16));
        data.addProperty("sSecurityToken", key);
        data.addProperty("sEndpoint", "http://oss.example");
        data.addProperty("sBucketName", "bi-upload");
        data.addProperty("sFilename", "upload/" + user.get("lUid").getAsLong() + "_" + key.substring(0, 8));
        data.addProperty("sDomain", fileUrl(request.host, "uploads/oss.example"));
        return json(0, "ok", data);
    }

    /**
     * The GET form (the video publish's VideoUploadClient): a one-time key pair and token for the
     * object store at oss.example and count (2 when not given) fresh object names with their urls.
     */
    private StubServer.Response stsForFiles(StubServer.Request request) {
        String uid = request.query.get("uid");
        JsonObject reply = new JsonObject();
        if (uid == null) {
            reply.addProperty("code", -1);
            reply.addProperty("message", "no user");
            return StubServer.Response.text(200, "application/json; charset=utf-8", reply.toString());
        }
        String key = java.util.UUID.randomUUID().toString().replace("-", "");
        JsonObject data = new JsonObject();
        data.addProperty("AccessKeyId", "STS." + key.substring(0, 16));
        data.addProperty("AccessKeySecret", key.substring(16));
        data.addProperty("SecurityToken", key);
        data.addProperty("Expiration", java.time.Instant.now().plusSeconds(3600).toString());
        data.addProperty("StatusCode", "200");
        data.addProperty("endpoint", "http://oss.example");
        data.addProperty("bucket", "bi-upload");
        JsonArray files = new JsonArray();
        int count = Integer.parseInt(request.query.getOrDefault("count", "2"));
        for (int i = 0; i < count; i++) {
            JsonObject file = new JsonObject();
            String name = "video/" + uid + "_" + key.substring(0, 8) + "_" + i;
            file.addProperty("fileName", name);
            file.addProperty("url", fileUrl(request.host, "uploads/oss.example/" + name));
            files.add(file);
        }
        data.add("fileObjs", files);
        reply.addProperty("code", 0);
        reply.addProperty("message", "ok");
        reply.add("data", data);
        return StubServer.Response.text(200, "application/json; charset=utf-8", reply.toString());
    }

    private JsonArray musicItems(String host, List<File> files) throws IOException {
        JsonArray out = new JsonArray();
        for (File file : files) {
            byte[] bytes = Files.readAllBytes(file.toPath());
            String relative = "music/" + file.getParentFile().getName() + "/" + file.getName();
            JsonObject item = new JsonObject();
            item.addProperty("id", Math.abs((long) relative.hashCode()));
            item.addProperty("name", file.getName().substring(0, file.getName().lastIndexOf('.')).replace('_', ' '));
            item.addProperty("singer", wavArtist(bytes));
            item.addProperty("musicUrl", fileUrl(host, relative));
            item.addProperty("size", bytes.length);
            item.addProperty("duration", wavSeconds(bytes));
            item.addProperty("md5", md5(bytes));
            out.add(item);
        }
        return out;
    }

    /** The length in whole seconds of a PCM WAV file (data bytes over the byte rate). */
    private static int wavSeconds(byte[] wav) {
        java.nio.ByteBuffer b = java.nio.ByteBuffer.wrap(wav).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        return wav.length > 44 ? b.getInt(40) / b.getInt(28) : 0;
    }

    /** The artist of a WAV file (the IART tag of its LIST INFO chunk), or "". */
    private static String wavArtist(byte[] wav) {
        String text = new String(wav, java.nio.charset.StandardCharsets.ISO_8859_1);
        int at = text.lastIndexOf("IART");
        if (at < 0) {
            return "";
        }
        int size = java.nio.ByteBuffer.wrap(wav, at + 4, 4).order(java.nio.ByteOrder.LITTLE_ENDIAN).getInt();
        return new String(wav, at + 8, size, java.nio.charset.StandardCharsets.UTF_8).replace("\0", "");
    }

    private JsonArray categories(String folder) {
        JsonArray out = new JsonArray();
        for (File dir : list(folder)) {
            if (dir.isDirectory()) {
                JsonObject cate = new JsonObject();
                cate.addProperty("cate_id", dir.getName());
                cate.addProperty("cate_name", dir.getName());
                out.add(cate);
            }
        }
        return out;
    }

    /**
     * A line of a made picture: in Java's own font where it has the character, else (Chinese: the
     * fonts here are DejaVu only) in the fallback font of Robolectric's native runtime, on the
     * class path.
     */
    private java.text.AttributedCharacterIterator text(String value) throws IOException {
        java.awt.Font plain = new java.awt.Font(java.awt.Font.DIALOG, java.awt.Font.PLAIN, 12);
        if (fallback == null) {
            try (java.io.InputStream in = Routes.class.getClassLoader().getResourceAsStream("fonts/DroidSansFallback.ttf")) {
                fallback = java.awt.Font.createFont(java.awt.Font.TRUETYPE_FONT, in).deriveFont(12f);
            } catch (java.awt.FontFormatException e) {
                throw new IOException(e);
            }
        }
        java.text.AttributedString text = new java.text.AttributedString(value);
        for (int i = 0; i < value.length(); i++) {
            text.addAttribute(java.awt.font.TextAttribute.FONT, plain.canDisplay(value.charAt(i)) ? plain : fallback, i, i + 1);
        }
        return text.getIterator();
    }

    /**
     * The material generation (getimg_v2.php, answered without envelope): the fields of "data" in
     * the order of the material's form, its texts drawn one a line and the photos that its img
     * fields' addresses serve drawn at their fields' positions (over the fields' template
     * pictures) or on a line of their own, on a picture (the template picture's size if there is
     * one) stored with the uploads, a GIF for a gif material, and for a video material a 3 s MP4
     * (no frames) whose title is the texts; an empty form is refused.
     */
    private StubServer.Response render(StubServer.Request request) throws IOException {
        java.util.Map<String, String> params = new java.util.LinkedHashMap<>(request.query);
        StubServer.parseQuery(new String(request.body, java.nio.charset.StandardCharsets.UTF_8), params);
        JsonObject reply = new JsonObject();
        JsonObject form = com.google.gson.JsonParser.parseString(params.getOrDefault("data", "{}")).getAsJsonObject();
        if (form.size() == 0) {
            reply.addProperty("code", -1);
            reply.addProperty("msg", "表单为空");
            return StubServer.Response.text(200, "application/json; charset=utf-8", reply.toString());
        }
        JsonObject material = computed.material(request.host, params.get("type"));
        // the form's fields in the order of the material's form, each drawn in its turn
        java.util.Map<String, JsonObject> items = new java.util.LinkedHashMap<>();
        for (com.google.gson.JsonElement item : material == null || !material.has("bi_form") ? new JsonArray() : material.getAsJsonArray("bi_form")) {
            items.put(item.getAsJsonObject().get("id").getAsString(), item.getAsJsonObject());
        }
        List<String> ids = new ArrayList<>(items.keySet());
        List<String> keys = new ArrayList<>(form.keySet());
        keys.sort(java.util.Comparator.comparingInt(key -> ids.contains(key) ? ids.indexOf(key) : ids.size()));
        List<java.util.function.Consumer<java.awt.Graphics2D>> draws = new ArrayList<>();
        List<java.awt.image.BufferedImage> templates = new ArrayList<>();
        int y = 40;
        int right = 320;
        int bottom = 0;
        for (String key : keys) {
            JsonObject item = items.getOrDefault(key, new JsonObject());
            String value = form.get(key).getAsString();
            java.awt.image.BufferedImage picture = item.has("type") && item.get("type").getAsString().equals("img") ? picture(value) : null;
            if (picture == null) {
                int line = y;
                if (!value.isEmpty()) {
                    java.text.AttributedCharacterIterator text = text(value);
                    draws.add(g -> g.drawString(text, 20, line));
                }
                y += 30;
                continue;
            }
            // an uploaded photo: at the field's position over its template picture, else on the next 100 px high line
            int[] at = {20, y - 20, 20 + 100 * picture.getWidth() / picture.getHeight(), y + 80};
            if (item.has("position")) {
                at = Arrays.stream(item.get("position").getAsString().split(",")).mapToInt(n -> (int) Float.parseFloat(n.trim())).toArray();
            } else {
                y += 110;
            }
            if (item.has("templateimg")) {
                templates.add(picture(item.get("templateimg").getAsString()));
            }
            int[] place = at;
            draws.add(g -> g.drawImage(picture, place[0], place[1], place[2] - place[0], place[3] - place[1], null));
            right = Math.max(right, at[2] + 20);
            bottom = Math.max(bottom, at[3] + 20);
        }
        // a template picture's positions are in its pixels: the picture made on it is its size
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(templates.isEmpty() ? right : templates.get(0).getWidth(),
                templates.isEmpty() ? Math.max(y, bottom) : templates.get(0).getHeight(), java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(java.awt.Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(java.awt.Color.BLACK);
        for (java.awt.image.BufferedImage template : templates) {
            g.drawImage(template, 0, 0, image.getWidth(), image.getHeight(), null);
        }
        draws.forEach(draw -> draw.accept(g));
        g.dispose();
        String kind = material == null ? "pic" : material.get("bi_cate_type").getAsString();
        String format = kind.equals("video") ? "mp4" : kind.equals("gif") ? "gif" : "png";
        String name = "generated/" + params.get("type") + "_" + System.nanoTime() + "." + format;
        File file = new File(uploadDir, name);
        file.getParentFile().mkdirs();
        if (format.equals("mp4")) {
            StringBuilder title = new StringBuilder();
            for (String key : keys) {
                title.append(title.length() > 0 ? "\n" : "").append(form.get(key).getAsString());
            }
            Files.write(file.toPath(), mp4(3000, title.toString()));
        } else {
            javax.imageio.ImageIO.write(image, format, file);
        }
        reply.addProperty("code", 0);
        reply.addProperty("msg", "ok");
        reply.addProperty("url", fileUrl(request.host, name));
        reply.addProperty("width", image.getWidth());
        reply.addProperty("height", image.getHeight());
        return StubServer.Response.text(200, "application/json; charset=utf-8", reply.toString());
    }

    /**
     * An MP4 of ms milliseconds with no track: its file type, its movie header (in ms) and its title (3GPP titl);
     * also what the media SDK's stand-ins write for a video they make.
     */
    public static byte[] mp4(int ms, String title) {
        java.nio.ByteBuffer mvhd = java.nio.ByteBuffer.allocate(100).putInt(12, 1000).putInt(16, ms).putInt(20, 0x10000)
                .putShort(24, (short) 0x100).putInt(36, 0x10000).putInt(52, 0x10000).putInt(68, 0x40000000).putInt(96, 1);
        byte[] titl = box("titl", new byte[]{0, 0, 0, 0, 0x55, (byte) 0xc4}, title.getBytes(java.nio.charset.StandardCharsets.UTF_8), new byte[1]);
        return box("", box("ftyp", "isom\0\0\2\0isomiso2mp41".getBytes(java.nio.charset.StandardCharsets.ISO_8859_1)),
                box("moov", box("mvhd", mvhd.array()), box("udta", titl)), box("mdat"));
    }

    /** An MP4 box of the type around the parts (no type: the parts joined). */
    private static byte[] box(String type, byte[]... parts) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.writeBytes(part);
        }
        return type.isEmpty() ? out.toByteArray() : java.nio.ByteBuffer.allocate(8 + out.size()).putInt(8 + out.size())
                .put(type.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1)).put(out.toByteArray()).array();
    }

    /** The JSON envelope {code, msg, data} of the app's API. */
    private static StubServer.Response json(int code, String msg, JsonObject data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("msg", msg);
        reply.add("data", data);
        return StubServer.Response.text(200, "application/json; charset=utf-8", reply.toString());
    }

    /** The files of a folder of the data set, sorted by name. */
    List<File> list(String folder) {
        File[] files = new File(dataDir, folder).listFiles();
        List<File> out = new ArrayList<>(files == null ? List.of() : Arrays.asList(files));
        out.sort((a, b) -> a.getName().compareTo(b.getName()));
        return out;
    }

    /** The MD5 of the bytes in lower-case hex. */
    static String md5(byte[] bytes) {
        StringBuilder out = new StringBuilder();
        try {
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                out.append(String.format("%02x", b));
            }
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        return out.toString();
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
        } else if (n.endsWith(".wav")) {
            return "audio/wav";
        } else if (n.endsWith(".mp3")) {
            return "audio/mpeg";
        } else if (n.endsWith(".json")) {
            return "application/json; charset=utf-8";
        } else if (n.endsWith(".htm")) {
            return "text/html; charset=utf-8";
        }
        return "application/octet-stream";
    }
}
