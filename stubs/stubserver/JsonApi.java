/*
 * Part of the stand-in server for the app's backends (see StubServer): the JSON API that the
 * app's ProtoRequest calls (params.api, with the action in the funcName parameter), answered in
 * its envelope {code, msg, data}. A catalog answer is the file data/api/API/FUNCNAME.json (or
 * index.json for an api without funcName) of the data set, its file names made URLs of the
 * server; payments and unlocks answer unpaid. Parameters come from the query or a form body; the
 * server keeps those of each call.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class JsonApi {

    private final File apiDir;
    private final List<Map<String, String>> taken = new ArrayList<>();

    JsonApi(File dataDir) {
        this.apiDir = new File(dataDir, "api");
    }

    StubServer.Response handle(StubServer.Request request) throws IOException {
        Map<String, String> params = new LinkedHashMap<>(request.query);
        String type = request.header("content-type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            StubServer.parseQuery(new String(request.body, StandardCharsets.UTF_8), params);
        }
        String api = request.path.substring(1);
        String func = params.getOrDefault("funcName", params.getOrDefault("r", ""));
        synchronized (this) {
            taken.add(params);
        }
        switch (func) {
            case "unlockMaterial":
                return envelope(-1, "material " + params.get("bi_id") + " is not bought", null);
            case "getMemberBuyInfo": {
                JsonObject data = new JsonObject();
                data.add("list", new JsonArray());
                return envelope(0, "ok", data);
            }
            case "wechatpay/unifiedorder":
                return envelope(-1, "payment is not available", null);
            default:
                break;
        }
        if (api.startsWith("api/v1/payment/")) {
            return envelope(-1, "payment is not available", null);
        }
        File file = new File(new File(apiDir, api), (func.isEmpty() ? "index" : func.replace('/', '_')) + ".json").getCanonicalFile();
        if (!file.getPath().startsWith(apiDir.getCanonicalPath()) || !file.isFile()) {
            return null;
        }
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        // the picture library's api, read through HttpMaster, and the home feed mark success with code 1
        boolean codeOne = api.equals("apiMaterial.php") || api.equals("apiBiMaterialAll_new.php");
        return envelope(codeOne ? 1 : 0, "ok", urls(request.host, JsonParser.parseString(text)));
    }

    /** The parameters of each call of one function (funcName) taken so far, oldest first. */
    synchronized List<Map<String, String>> taken(String func) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> call : taken) {
            if (func.equals(call.get("funcName"))) {
                out.add(call);
            }
        }
        return out;
    }

    /** The data with each value that names a file of the data set (files/NAME) made a URL of the server. */
    private static JsonElement urls(String host, JsonElement element) {
        if (element.isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : element.getAsJsonObject().entrySet()) {
                e.setValue(urls(host, e.getValue()));
            }
        } else if (element.isJsonArray()) {
            JsonArray array = element.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                array.set(i, urls(host, array.get(i)));
            }
        } else if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()
                && element.getAsString().startsWith("files/")) {
            return new com.google.gson.JsonPrimitive(Routes.fileUrl(host, element.getAsString().substring("files/".length())));
        }
        return element;
    }

    private static StubServer.Response envelope(int code, String msg, JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("msg", msg);
        if (data != null) {
            reply.add("data", data);
        }
        return StubServer.Response.text(200, "application/json; charset=utf-8", reply.toString());
    }
}
