/*
 * Part of the stand-in server for the app's backends (see StubServer): the endpoints that the
 * jobs' screens ask for beyond the catalog files of JsonApi. Each answers from the request and
 * from the data set: the home feed (data/api/apiBiMaterialAll_new.php/index.json) is the one list
 * of materials that categories, details, search, template packs (data/packs/BI_ID.zip), bought
 * materials (the user's "bought" in data/wup/users) are cut from; the music album's templates
 * are data/albums;
 * effect lists are the zips of data/effects/KIND/N_CATEGORY, Venus models the zips of
 * data/venus/TYPE/VERSION.zip, the splash ads the pictures of data/ads/SLOT, stickers the pictures
 * of data/stickers/caps, and plain web pages the files of data/pages/HOST/PATH.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

final class JobEndpoints {

    private final Routes routes;
    private final File dataDir;
    private final File uploadDir;

    JobEndpoints(Routes routes, File dataDir, File uploadDir) {
        this.routes = routes;
        this.dataDir = dataDir;
        this.uploadDir = uploadDir;
    }

    /** The answer of an endpoint of this class, or null when the request is not one of them. */
    StubServer.Response handle(StubServer.Request request) throws Exception {
        File page = new File(dataDir, "pages/" + request.host + request.path).getCanonicalFile();
        if (page.getPath().startsWith(new File(dataDir, "pages").getCanonicalPath()) && page.isFile()) {
            return new StubServer.Response(200, "text/html; charset=utf-8", Files.readAllBytes(page.toPath()));
        }
        Map<String, String> params = JsonApi.params(request);
        String api = request.path.substring(1);
        String func = params.getOrDefault("funcName", params.getOrDefault("r", ""));
        String host = request.host;
        switch (api + "#" + func) {
            case "commom/apiBiuAd.php#getAd":
                return splashAd(host, params.getOrDefault("instl", "1"));
            case "interface/public/bi/bi/getAdInfoByPlace#": {
                File file = new File(dataDir, "api/" + api + "/" + params.get("place") + ".json");
                return file.isFile() ? JsonApi.envelope(0, "ok", JsonApi.urls(host, read(file))) : null;
            }
            case "apiBiList_cate_new.php#":
            case "interface/apiBiList_cate_new.php#":
                return params.containsKey("bid") ? detail(host, params.get("bid")) : category(host, params);
            case "search.php#":
                return search(host, params);
            case "apiHot.php#getTopRank":
                return JsonApi.envelope(0, "ok", page(materials(host), params, 20));
            case "apiCateList.php#":
                return sortList(host);
            case "keywordFilter.php#checkPolitical":
                return checkPolitical(params.getOrDefault("keyword", ""));
            case "commom/apiMember.php#getVideoSource":
                return videoSource(host, params);
            case "commom/apiMember.php#getUserBuyMaterials":
                return boughtMaterials(host, params);
            case "commom/apiCustomMaterial.php#getCustomMaterial":
                return customMaterials(host, params);
            case "commom/apiFont.php#getChristmasCap":
                return christmasCaps(host, params);
            case "commom/apiPersonal.php#exportUserInfo":
                return exportUserInfo(host, params.get("uid"));
            case "commom/apiMaterial.php#getMusicMaterialList":
                return musicAlbumMaterials(host, request);
            case "filter/common#":
            case "dance/common#":
            case "magic/common#":
            case "graffiti/common#":
            case "texteffect/common#":
                return effects(host, api.substring(0, api.indexOf('/')), "icons", null);
            case "decal/common#":
                return effects(host, "decal", "icons", "{\"type\":1}");
            case "expression/common#":
                return effects(host, "expression", "emoticons", null);
            case "index.php#umake/getVenusModelList":
                return venusModels(host);
            default:
                return null;
        }
    }

    /**
     * The own splash ad (SpinViewModel, code 1 when there is one): the first picture of the
     * slot's folder data/ads/INSTL, its name the title, a tap opening its page NAME.htm beside it;
     * no picture, no ad.
     */
    private StubServer.Response splashAd(String host, String slot) {
        List<File> ads = routes.list("ads/" + slot);
        ads.removeIf(f -> f.getName().endsWith(".htm"));
        if (ads.isEmpty()) {
            return JsonApi.envelope(0, "no ad for slot " + slot, null);
        }
        String name = ads.get(0).getName();
        JsonObject ext = new JsonObject();
        ext.addProperty("admt", 1);
        ext.addProperty("adi", Routes.fileUrl(host, "ads/" + slot + "/" + name));
        ext.addProperty("adt", name.substring(0, name.lastIndexOf('.')).replace('_', ' '));
        ext.addProperty("adct", 1);
        ext.addProperty("targeturl", Routes.fileUrl(host, "ads/" + slot + "/" + name.substring(0, name.lastIndexOf('.')) + ".htm"));
        JsonObject bid = new JsonObject();
        bid.addProperty("id", slot + "_" + name);
        bid.add("ext", ext);
        JsonObject seat = new JsonObject();
        seat.add("bid", one(bid));
        JsonObject data = new JsonObject();
        data.addProperty("id", slot + "_" + name);
        data.add("seatbid", one(seat));
        return JsonApi.envelope(1, "ok", data);
    }

    /** The materials of the home feed, file names made URLs. */
    private List<JsonObject> materials(String host) throws IOException {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : JsonApi.urls(host, read(new File(dataDir, "api/apiBiMaterialAll_new.php/index.json"))).getAsJsonObject().getAsJsonArray("list")) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    JsonObject material(String host, String biId) throws IOException {
        for (JsonObject m : materials(host)) {
            if (m.get("bi_id").getAsString().equals(biId)) {
                return m;
            }
        }
        return null;
    }

    private StubServer.Response detail(String host, String biId) throws IOException {
        JsonObject m = material(host, biId);
        return m == null ? JsonApi.envelope(-1, "no material " + biId, null) : JsonApi.envelope(0, "ok", m);
    }

    /** A category's materials (type, or small_type), a page of them. */
    private StubServer.Response category(String host, Map<String, String> params) throws IOException {
        String type = params.getOrDefault("type", params.get("small_type"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject m : materials(host)) {
            if (m.has("type") && m.get("type").getAsString().equals(type)) {
                found.add(m);
            }
        }
        return JsonApi.envelope(0, "ok", page(found, params, 20));
    }

    /** All categories (MaterialAllSortActivity): each home category (data/api/apiMain_new.php) with its materials. */
    private StubServer.Response sortList(String host) throws IOException {
        JsonArray sorts = new JsonArray();
        for (JsonElement e : JsonApi.urls(host, read(new File(dataDir, "api/apiMain_new.php/index.json"))).getAsJsonObject().getAsJsonArray("category")) {
            JsonObject sort = e.getAsJsonObject();
            JsonArray list = new JsonArray();
            for (JsonObject m : materials(host)) {
                if (m.get("type").getAsString().equals(sort.get("type").getAsString())) {
                    list.add(m);
                }
            }
            sort.add("list", list);
            sorts.add(sort);
        }
        return JsonApi.envelope(0, "ok", sorts);
    }

    /** The materials whose name or keywords hold the word; none for an empty word. */
    private StubServer.Response search(String host, Map<String, String> params) throws IOException {
        String word = params.getOrDefault("keyword", "").trim().toLowerCase(Locale.ROOT);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject m : materials(host)) {
            String text = (m.get("bi_name").getAsString() + " " + m.get("keywords")).toLowerCase(Locale.ROOT);
            if (!word.isEmpty() && text.contains(word)) {
                found.add(m);
            }
        }
        return JsonApi.envelope(0, "ok", page(found, params, 20));
    }

    /**
     * The word check (CheckPoliticalProto, answered without envelope): a text that holds a word
     * of data/api/keywordFilter.php/words.txt is refused with the words found.
     */
    private StubServer.Response checkPolitical(String text) throws IOException {
        JsonArray hits = new JsonArray();
        for (String word : Files.readAllLines(new File(dataDir, "api/keywordFilter.php/words.txt").toPath())) {
            if (!word.trim().isEmpty() && text.toLowerCase(Locale.ROOT).contains(word.trim().toLowerCase(Locale.ROOT))) {
                hits.add(word.trim());
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("code", hits.size() > 0 ? -1 : 0);
        reply.addProperty("msg", hits.size() > 0 ? "内容含有敏感词：" + hits.get(0).getAsString() : "ok");
        JsonArray data = new JsonArray();
        if (hits.size() > 0) {
            data.add(hits);
        }
        reply.add("data", data);
        return StubServer.Response.text(200, "application/json; charset=utf-8", reply.toString());
    }

    /**
     * A signed-in user's link to a material's template pack (data/packs/BI_ID.zip, its size in
     * the link as the app reads it); refused without a user or a pack, and for a locked material
     * (a lock bit of bi_required set) that the user hasn't bought.
     */
    private StubServer.Response videoSource(String host, Map<String, String> params) throws IOException {
        String biId = params.getOrDefault("bi_id", "");
        File pack = new File(dataDir, "packs/" + biId + ".zip");
        if (Long.parseLong(params.getOrDefault("uid", "0")) <= 0) {
            return JsonApi.envelope(-1, "not signed in", null);
        }
        JsonObject m = material(host, biId);
        if (m == null || !pack.isFile()) {
            return JsonApi.envelope(-1, "no pack for material " + biId, null);
        }
        if (m.has("bi_required") && (m.get("bi_required").getAsInt() & LOCK_BITS) != 0 && !bought(params.get("uid")).contains(biId)) {
            return JsonApi.envelope(-1, "material " + biId + " is locked", null);
        }
        JsonObject data = new JsonObject();
        data.addProperty("bi_id", biId);
        data.addProperty("video_source", Routes.fileUrl(host, "packs/" + pack.getName()) + "?size=" + (pack.length() + 1023) / 1024 + "kb");
        return JsonApi.envelope(0, "ok", data);
    }

    /** The lock bits of bi_required: VIP 0x40, ad unlock 0x100, reward 0x200, ad 0x400. */
    private static final int LOCK_BITS = 0x40 | 0x100 | 0x200 | 0x400;

    /** The ids of the materials a user has bought (the "bought" ids of data/wup/users/UID.properties). */
    private List<String> bought(String uid) throws IOException {
        File file = new File(dataDir, "wup/users/" + uid + ".properties");
        Properties user = new Properties();
        if (file.isFile()) {
            try (InputStreamReader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
                user.load(in);
            }
        }
        List<String> ids = new ArrayList<>();
        for (String id : user.getProperty("bought", "").split(",")) {
            ids.add(id.trim());
        }
        return ids;
    }

    /** The materials a user has bought. */
    private StubServer.Response boughtMaterials(String host, Map<String, String> params) throws IOException {
        List<JsonObject> found = new ArrayList<>();
        for (String id : bought(params.get("uid"))) {
            JsonObject m = material(host, id);
            if (m != null) {
                found.add(m);
            }
        }
        return JsonApi.envelope(0, "ok", page(found, params, 20));
    }

    /** A user's custom materials (the items of the data file whose uid is uId), num to a page. */
    private StubServer.Response customMaterials(String host, Map<String, String> params) throws IOException {
        List<JsonObject> found = new ArrayList<>();
        File file = new File(dataDir, "api/commom/apiCustomMaterial.php/getCustomMaterial.json");
        for (JsonElement e : JsonApi.urls(host, read(file)).getAsJsonObject().getAsJsonArray("list")) {
            if (e.getAsJsonObject().get("uid").getAsString().equals(params.get("uId"))) {
                found.add(e.getAsJsonObject());
            }
        }
        return JsonApi.envelope(0, "ok", page(found, params, 20));
    }

    /** The sticker mix's caps: the pictures of data/stickers/caps, num to a page. */
    private StubServer.Response christmasCaps(String host, Map<String, String> params) throws IOException {
        List<JsonObject> caps = new ArrayList<>();
        for (File file : routes.list("stickers/caps")) {
            java.awt.image.BufferedImage image = javax.imageio.ImageIO.read(file);
            JsonObject cap = new JsonObject();
            cap.addProperty("id", caps.size() + 1);
            cap.addProperty("type", 0);
            cap.addProperty("url", Routes.fileUrl(host, "stickers/caps/" + file.getName()));
            cap.addProperty("width", image.getWidth());
            cap.addProperty("height", image.getHeight());
            caps.add(cap);
        }
        return JsonApi.envelope(1, "ok", page(caps, params, 10));
    }

    /** A user's data (the profile of data/wup/users) written to a file that the server serves. */
    private StubServer.Response exportUserInfo(String host, String uid) throws IOException {
        File user = new File(dataDir, "wup/users/" + uid + ".properties");
        if (uid == null || !user.isFile()) {
            return JsonApi.envelope(-1, "no user " + uid, null);
        }
        String name = "exports/user_" + uid + "_" + System.currentTimeMillis() + ".txt";
        File file = new File(uploadDir, name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), ("uid=" + uid + "\n" + new String(Files.readAllBytes(user.toPath()), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8));
        JsonObject data = new JsonObject();
        data.addProperty("url", Routes.fileUrl(host, name));
        return JsonApi.envelope(0, "ok", data);
    }

    /**
     * The music photo album's templates (SearchMaterialClient, a JSON body with page, num and
     * imageCount): the materials data/albums/ID.json with as many photo slots (image items of
     * input_list) as the request's photos, with their packs ID.zip (uiinfo.conf, the photo slots,
     * effect and music) as video_source.
     */
    private StubServer.Response musicAlbumMaterials(String host, StubServer.Request request) throws IOException {
        JsonObject body = JsonParser.parseString(request.body.length == 0 ? "{}" : new String(request.body, StandardCharsets.UTF_8)).getAsJsonObject();
        Map<String, String> params = new LinkedHashMap<>();
        params.put("page", body.has("page") ? body.get("page").getAsString() : "1");
        params.put("num", body.has("num") ? body.get("num").getAsString() : "20");
        List<JsonObject> found = new ArrayList<>();
        for (File file : routes.list("albums")) {
            if (file.getName().endsWith(".json")) {
                JsonObject m = JsonApi.urls(host, read(file)).getAsJsonObject();
                int photos = 0;
                for (JsonElement input : m.getAsJsonArray("input_list")) {
                    photos += "image".equals(input.getAsJsonObject().get("type").getAsString()) ? 1 : 0;
                }
                if (photos == body.get("imageCount").getAsInt()) {
                    m.addProperty("video_source", Routes.fileUrl(host, "albums/" + m.get("bi_id").getAsString() + ".zip"));
                    found.add(m);
                }
            }
        }
        return JsonApi.envelope(0, "ok", page(found, params, 20));
    }

    /**
     * The record screen's and the editor's effect lists (EffectRepository): one category a folder
     * of data/effects/KIND, named ID_NAME, with the group's extra json when given; its effects the
     * zips in it, with their md5.
     */
    private StubServer.Response effects(String host, String kind, String itemsKey, String group) throws IOException {
        JsonArray categories = new JsonArray();
        for (File dir : routes.list("effects/" + kind)) {
            String cate = dir.getName();
            JsonArray items = new JsonArray();
            for (File zip : routes.list("effects/" + kind + "/" + cate)) {
                String name = zip.getName().substring(0, zip.getName().lastIndexOf('.'));
                JsonObject item = new JsonObject();
                item.addProperty("id", Math.abs((kind + cate + name).hashCode() % 100000) + 10000);
                item.addProperty("name", name.replace('_', ' '));
                item.addProperty("url", Routes.fileUrl(host, "effects/" + kind + "/" + cate + "/" + zip.getName()));
                item.addProperty("md5", md5(zip));
                item.addProperty("thumb", "");
                item.addProperty("expandJson", "{}");
                items.add(item);
            }
            JsonObject category = new JsonObject();
            category.addProperty("id", Integer.parseInt(cate.substring(0, cate.indexOf('_'))));
            category.addProperty("name", cate.substring(cate.indexOf('_') + 1));
            category.add(itemsKey, items);
            category.addProperty("groupExpandJson", group);
            categories.add(category);
        }
        return JsonApi.envelope(0, "ok", categories);
    }

    /** The Venus model list: per type folder of data/venus, each VERSION.zip with its files and md5. */
    private StubServer.Response venusModels(String host) throws IOException {
        JsonObject data = new JsonObject();
        for (File dir : routes.list("venus")) {
            JsonArray models = new JsonArray();
            for (File zip : routes.list("venus/" + dir.getName())) {
                JsonArray files = new JsonArray();
                try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
                    for (ZipEntry e = in.getNextEntry(); e != null; e = in.getNextEntry()) {
                        files.add(e.getName());
                    }
                }
                JsonObject model = new JsonObject();
                model.add("fileList", files);
                model.addProperty("md5", md5(zip));
                model.addProperty("version", zip.getName().substring(0, zip.getName().lastIndexOf('.')));
                model.addProperty("zipUrl", Routes.fileUrl(host, "venus/" + dir.getName() + "/" + zip.getName()));
                models.add(model);
            }
            data.add(dir.getName(), models);
        }
        return JsonApi.envelope(0, "ok", data);
    }

    /** One page (page from 1, num or the default to a page) of the items with its counts. */
    private static JsonObject page(List<JsonObject> items, Map<String, String> params, int defaultNum) {
        int num = Integer.parseInt(params.getOrDefault("num", String.valueOf(defaultNum)));
        int page = Math.max(1, Integer.parseInt(params.getOrDefault("page", "1")));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * num; i < Math.min(items.size(), page * num); i++) {
            list.add(items.get(i));
        }
        JsonObject data = new JsonObject();
        data.addProperty("totalCount", items.size());
        data.addProperty("totalPageCount", (items.size() + num - 1) / num);
        data.add("list", list);
        return data;
    }

    private static JsonArray one(JsonElement element) {
        JsonArray array = new JsonArray();
        array.add(element);
        return array;
    }

    private static JsonElement read(File file) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    private static String md5(File file) throws IOException {
        StringBuilder out = new StringBuilder();
        try {
            for (byte b : MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()))) {
                out.append(String.format("%02x", b));
            }
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
        return out.toString();
    }
}
