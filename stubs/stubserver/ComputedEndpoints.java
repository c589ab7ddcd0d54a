/*
 * Part of the stand-in server for the app's backends (see StubServer): the endpoints that the
 * app's screens ask for beyond the catalog files of JsonApi. Each answers from the request and
 * from the data set: the home feed (data/api/apiBiMaterialAll_new.php/index.json) is the one list
 * of materials that categories, details, search, template packs (data/packs/BI_ID.zip), bought
 * materials (the user's "bought" in data/wup/users) are cut from; the music album's templates
 * are data/albums;
 * effect lists are the zips and their thumbs of data/effects/KIND/N_CATEGORY, Venus models the zips of
 * data/venus/TYPE/VERSION.zip, the splash ads the pictures of data/ads/SLOT, stickers the pictures
 * of data/stickers/caps, plain web pages the files of data/pages/HOST/PATH, and the remote config
 * data/config/BSSCODE.properties; the custom materials that users save are kept beside those of
 * the data set, and the IP lookups answer from the caller's address.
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
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

final class ComputedEndpoints {

    /** The lock bits of bi_required: VIP 0x40, ad unlock 0x100, reward 0x200, ad 0x400. */
    private static final int LOCK_BITS = 0x40 | 0x100 | 0x200 | 0x400;

    private final Routes routes;
    private final File dataDir;
    private final File uploadDir;
    private final List<JsonObject> savedCustomMaterials = new ArrayList<>();

    ComputedEndpoints(Routes routes, File dataDir, File uploadDir) {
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
                return JsonApi.envelope(0, "ok", JsonApi.page(materials(host), params, 20));
            case "apiCateList.php#":
                return sortList(host);
            case "keywordFilter.php#checkPolitical":
                return checkPolitical(params.getOrDefault("keyword", ""));
            case "commom/apiMember.php#getVideoSource":
                return videoSource(host, params);
            case "commom/apiMember.php#getUserBuyMaterials":
                return boughtMaterials(host, params);
            case "commom/apiCustomMaterial.php#getCustomMaterial":
                return customMaterials(host, params, true, 20);
            case "commom/apiCustomMaterial.php#SaveCustomMaterial392":
                return saveCustomMaterial(params);
            case "apiBiMaterialOther.php#":
                return customMaterials(host, params, false, 10);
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
            case "cityjson#":
            case "service/getIpInfo.php#":
                return ipLocation(api, params.getOrDefault("ip", request.client));
            case "config/getConfigs#":
                return configs(params.getOrDefault("bssCode", ""));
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
        return JsonApi.envelope(0, "ok", JsonApi.page(found, params, 20));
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
        return JsonApi.envelope(0, "ok", JsonApi.page(found, params, 20));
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

    /** The ids of the materials a user has bought (the "bought" ids of data/wup/users/UID.properties). */
    private List<String> bought(String uid) throws IOException {
        File file = new File(dataDir, "wup/users/" + uid + ".properties");
        Properties user = properties(file);
        List<String> ids = new ArrayList<>();
        for (String id : user.getProperty("bought", "").split(",")) {
            ids.add(id.trim());
        }
        return ids;
    }

    /** The keys of a .properties file in UTF-8; none where the file isn't. */
    private static Properties properties(File file) throws IOException {
        Properties values = new Properties();
        if (file.isFile()) {
            try (InputStreamReader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
                values.load(in);
            }
        }
        return values;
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
        return JsonApi.envelope(0, "ok", JsonApi.page(found, params, 20));
    }

    /**
     * The custom materials of the user uId (own), or of the users other than uId (the face clip's
     * result page): the items of the data file, then those saved, num to a page.
     */
    private StubServer.Response customMaterials(String host, Map<String, String> params, boolean own, int pageSize) throws IOException {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject m : allCustomMaterials(host)) {
            if (m.get("uid").getAsString().equals(params.get("uId")) == own) {
                found.add(m);
            }
        }
        return JsonApi.envelope(0, "ok", JsonApi.page(found, params, pageSize));
    }

    /** The custom materials of the data file, then those saved since the server started. */
    private List<JsonObject> allCustomMaterials(String host) throws IOException {
        List<JsonObject> out = new ArrayList<>();
        File file = new File(dataDir, "api/commom/apiCustomMaterial.php/getCustomMaterial.json");
        for (JsonElement e : JsonApi.urls(host, read(file)).getAsJsonObject().getAsJsonArray("list")) {
            out.add(e.getAsJsonObject());
        }
        synchronized (savedCustomMaterials) {
            out.addAll(savedCustomMaterials);
        }
        return out;
    }

    /**
     * A signed-in user's new custom material (its uploaded pictures and the parts of json_data:
     * type 1 a photo slot, type 2 a text box), kept for the user's list; refused without a user
     * or a picture.
     */
    private StubServer.Response saveCustomMaterial(Map<String, String> params) {
        if (Long.parseLong(params.getOrDefault("uId", "0")) <= 0 || params.getOrDefault("bi_img", "").isEmpty()) {
            return JsonApi.envelope(-1, "not signed in or no picture", null);
        }
        JsonArray form = new JsonArray();
        for (JsonElement e : JsonParser.parseString(params.getOrDefault("json_data", "[]")).getAsJsonArray()) {
            JsonObject part = e.getAsJsonObject();
            boolean img = part.get("type").getAsInt() == 1;
            JsonObject field = new JsonObject();
            field.addProperty("id", (img ? "i" : "t") + (form.size() + 1));
            field.addProperty("type", img ? "img" : "input");
            field.addProperty("label", img ? "Photo" : "Text");
            for (String key : new String[]{"position", "color", "bgcolor", "tilt"}) {
                if (part.has(key)) {
                    field.add(key, part.get(key));
                }
            }
            form.add(field);
        }
        JsonObject m = new JsonObject();
        synchronized (savedCustomMaterials) {
            m.addProperty("uid", params.get("uId"));
            m.addProperty("bi_id", "u" + params.get("uId") + "_" + (savedCustomMaterials.size() + 1));
            m.addProperty("bi_cate_type", "custom");
            m.addProperty("bi_img", params.get("bi_img"));
            m.addProperty("bi_preview_img", params.getOrDefault("bi_preview_img", params.get("bi_img")));
            m.addProperty("bi_background", params.getOrDefault("bi_background", params.get("bi_img")));
            m.addProperty("is_mk_template", params.getOrDefault("is_mk_template", "0"));
            m.add("bi_form", form);
            savedCustomMaterials.add(m);
        }
        // a positive code: the result page then shows the way to the user's list
        return JsonApi.envelope(1, "ok", new JsonObject());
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
        return JsonApi.envelope(1, "ok", JsonApi.page(caps, params, 10));
    }

    /**
     * A user's data (the profile that the WUP servants keep for a user of the data set or one the
     * sign-in service has an account of) written to a file that the server serves.
     */
    private StubServer.Response exportUserInfo(String host, String uid) throws IOException {
        com.duowan.bi.wup.ZB.UserProfile user = uid == null ? null
                : routes.wup.user(Long.parseLong(uid), host, routes.signIn.hasUser(Long.parseLong(uid)));
        if (user == null) {
            return JsonApi.envelope(-1, "no user " + uid, null);
        }
        String name = "exports/user_" + uid + "_" + System.currentTimeMillis() + ".txt";
        File file = new File(uploadDir, name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), ("uid=" + uid + "\nnickname=" + user.tBase.sNickname + "\ngender=" + user.tBase.eGender
                + "\nphone=" + user.tBase.sPhone + "\nicon=" + user.tBase.sIcon
                + "\npics=" + (user.tBase.vPic == null ? "" : String.join(",", user.tBase.vPic)) + "\n").getBytes(StandardCharsets.UTF_8));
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
        return JsonApi.envelope(0, "ok", JsonApi.page(found, params, 20));
    }

    /**
     * The record screen's and the editor's effect lists (EffectRepository): one category a folder
     * of data/effects/KIND, named ID_NAME, with the group's extra json when given; its effects the
     * zips in it, with their md5 and their thumb the picture NAME.png beside each zip.
     */
    private StubServer.Response effects(String host, String kind, String itemsKey, String group) throws IOException {
        JsonArray categories = new JsonArray();
        for (File dir : routes.list("effects/" + kind)) {
            String cate = dir.getName();
            JsonArray items = new JsonArray();
            for (File zip : routes.list("effects/" + kind + "/" + cate)) {
                if (!zip.getName().endsWith(".zip")) {
                    continue;
                }
                String name = zip.getName().substring(0, zip.getName().lastIndexOf('.'));
                JsonObject item = new JsonObject();
                item.addProperty("id", Math.abs((kind + cate + name).hashCode() % 100000) + 10000);
                item.addProperty("name", name.replace('_', ' '));
                item.addProperty("url", Routes.fileUrl(host, "effects/" + kind + "/" + cate + "/" + zip.getName()));
                item.addProperty("md5", Routes.md5(Files.readAllBytes(zip.toPath())));
                item.addProperty("thumb", Routes.fileUrl(host, "effects/" + kind + "/" + cate + "/" + name + ".png"));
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
                model.addProperty("md5", Routes.md5(Files.readAllBytes(zip.toPath())));
                model.addProperty("version", zip.getName().substring(0, zip.getName().lastIndexOf('.')));
                model.addProperty("zipUrl", Routes.fileUrl(host, "venus/" + dir.getName() + "/" + zip.getName()));
                models.add(model);
            }
            data.add(dir.getName(), models);
        }
        return JsonApi.envelope(0, "ok", data);
    }

    /**
     * The IP lookups (IpLocationFetcher): the city of the caller's address (cityjson, a script
     * line) and the data of an address (getIpInfo.php); a loopback or private address lies in the
     * local network (局域网), any other is unknown here.
     */
    private static StubServer.Response ipLocation(String api, String ip) throws IOException {
        java.net.InetAddress address = java.net.InetAddress.getByName(ip);
        boolean local = address.isLoopbackAddress() || address.isSiteLocalAddress();
        JsonObject city = new JsonObject();
        city.addProperty("cip", ip);
        city.addProperty("cid", local ? "00" : "-1");
        city.addProperty("cname", local ? "局域网" : "未知");
        if (api.equals("cityjson")) {
            return StubServer.Response.text(200, "application/javascript; charset=utf-8", "var returnCitySN = " + city + ";");
        }
        JsonObject data = new JsonObject();
        data.addProperty("ip", ip);
        for (String key : new String[]{"country", "area", "region", "city", "county", "isp"}) {
            data.addProperty(key, key.equals("country") ? city.get("cname").getAsString() : "");
        }
        data.addProperty("country_id", local ? "xx" : "");
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 0);
        reply.add("data", data);
        return StubServer.Response.text(200, "application/json; charset=utf-8", reply.toString());
    }

    /**
     * The remote config of a business (AppConfig, answered without envelope): every key of
     * data/config/BSSCODE.properties, its version the hash of the file; an unknown business
     * gets result -1 and no key.
     */
    private StubServer.Response configs(String bssCode) throws IOException {
        File file = new File(dataDir, "config/" + bssCode + ".properties");
        JsonObject configs = new JsonObject();
        Properties values = properties(file);
        for (String key : values.stringPropertyNames()) {
            configs.addProperty(key, values.getProperty(key));
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("result", file.isFile() ? 0 : -1);
        reply.add("configs", configs);
        reply.addProperty("bssCode", bssCode);
        reply.addProperty("bssMode", "all");
        reply.addProperty("bssVersion", file.isFile() ? Math.abs(java.util.Arrays.hashCode(Files.readAllBytes(file.toPath()))) : 0);
        return StubServer.Response.text(200, "application/json; charset=utf-8", reply.toString());
    }

    private static JsonArray one(JsonElement element) {
        JsonArray array = new JsonArray();
        array.add(element);
        return array;
    }

    private static JsonElement read(File file) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }
}
