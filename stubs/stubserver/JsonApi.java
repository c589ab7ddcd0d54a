/*
 * Part of the stand-in server for the app's backends (see StubServer): the JSON API that the
 * app's ProtoRequest calls (params.api, with the action in the funcName parameter), answered in
 * its envelope {code, msg, data}. A catalog answer is the file data/api/API/FUNCNAME.json (or
 * index.json for an api without funcName) of the data set, its file names made URLs of the
 * server, its list cut to the items that match the request (see page); an order to pay gets
 * WeChat's pay parameters (WeChat leaves it unpaid), payment states and unlocks answer unpaid; an
 * empty picture wish or feedback (the feedback SDK's page) is refused. Parameters come from the
 * query or a form body; the server keeps those of each call.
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
        Map<String, String> params = params(request);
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
                return Long.parseLong(params.getOrDefault("uid", "0")) > 0 ? envelope(0, "ok", weChatOrder("paySign"))
                        : envelope(-1, "not signed in", null);
            case "wechatpay/getOrderResultForApp":
            case "wechatpay/GetOrderResult": {
                // nothing is ever bought here: the order is unpaid and the user has no coupon
                JsonObject data = new JsonObject();
                data.addProperty("buy_state", 0);
                data.addProperty("coupons_num", 0);
                return envelope(0, "ok", data);
            }
            case "requirePic":
            case "feedback":
                if (params.getOrDefault("content", "").trim().isEmpty() && params.getOrDefault("pics", "").isEmpty()) {
                    return envelope(-1, "内容为空", null);
                }
                return envelope(0, "ok", new JsonObject());
            default:
                break;
        }
        if (api.equals("api/v1/payment/createOrder")) {
            JsonObject plan = membershipType(params.get("membershipId"));
            if (request.header("authorization") == null || plan == null) {
                return envelope(-1, plan == null ? "no such membership" : "not signed in", null);
            }
            JsonObject data = new JsonObject();
            data.addProperty("orderNo", java.util.UUID.randomUUID().toString().replace("-", ""));
            data.addProperty("amount", plan.get("price").getAsInt() / 100f);
            data.add("payParams", weChatOrder("sign"));
            return envelope(0, "ok", data);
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
        JsonElement data = urls(request.host, JsonParser.parseString(text));
        if (data.isJsonObject() && data.getAsJsonObject().get("list") instanceof JsonArray) {
            page(data.getAsJsonObject(), params);
        }
        return envelope(codeOne ? 1 : 0, "ok", data);
    }

    /**
     * A list answer cut to the request: the items whose fields match the request's parameters of
     * the same name (type=shapes keeps the items of type shapes) and, when a page is asked for,
     * that page, num (20 unless given) items to a page, counted from 1; totalCount and
     * totalPageCount, where the answer has them, count what matched.
     */
    private static void page(JsonObject data, Map<String, String> params) {
        List<JsonElement> found = new ArrayList<>();
        for (JsonElement item : data.getAsJsonArray("list")) {
            boolean match = true;
            for (Map.Entry<String, String> param : params.entrySet()) {
                JsonElement field = item.isJsonObject() ? item.getAsJsonObject().get(param.getKey()) : null;
                match &= field == null || !field.isJsonPrimitive() || field.getAsString().equals(param.getValue());
            }
            if (match) {
                found.add(item);
            }
        }
        JsonObject cut = page(found, params, 20);
        data.add("list", cut.get("list"));
        for (String count : new String[]{"totalCount", "totalPageCount"}) {
            if (data.has(count)) {
                data.add(count, cut.get(count));
            }
        }
    }

    /**
     * The items, or when a page is asked for that page (counted from 1, num or defaultNum items
     * to a page), as a list with its counts (totalCount, totalPageCount).
     */
    static JsonObject page(List<? extends JsonElement> found, Map<String, String> params, int defaultNum) {
        int num = Integer.parseInt(params.getOrDefault("num", String.valueOf(defaultNum)));
        int page = Integer.parseInt(params.getOrDefault("page", "1"));
        int end = params.containsKey("page") ? Math.min(found.size(), page * num) : found.size();
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * num; i >= 0 && i < end; i++) {
            items.add(found.get(i));
        }
        JsonObject data = new JsonObject();
        data.addProperty("totalCount", found.size());
        data.addProperty("totalPageCount", (found.size() + num - 1) / num);
        data.add("list", items);
        return data;
    }

    /** The membership plan of the id (data/api/api/v1/user/membershipTypes), or null. */
    private JsonObject membershipType(String id) throws IOException {
        File file = new File(apiDir, "api/v1/user/membershipTypes/membershipTypes.json");
        for (JsonElement type : JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8))
                .getAsJsonObject().getAsJsonArray("types")) {
            if (type.getAsJsonObject().get("id").getAsString().equals(id)) {
                return type.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * The WeChat app-pay parameters of a new order, as the server has them from WeChat: the app's
     * WeChat app id and merchant (as the code names them), a new prepay id, nonce and time, and the
     * MD5 sign over them under signName. Paying it is up to WeChat.
     */
    private static JsonObject weChatOrder(String signName) {
        String nonce = java.util.UUID.randomUUID().toString().replace("-", "");
        JsonObject order = new JsonObject();
        order.addProperty("appId", "YOUR_WX_APP_ID");
        order.addProperty("partnerId", "YOUR_WX_PARTNER_ID");
        order.addProperty("prepayId", "wx" + nonce.substring(0, 16));
        order.addProperty("packageValue", "Sign=WXPay");
        order.addProperty("nonceStr", nonce);
        order.addProperty("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
        order.addProperty("signType", "MD5");
        StringBuilder signed = new StringBuilder();
        for (String key : new String[]{"appId", "nonceStr", "packageValue", "partnerId", "prepayId", "timeStamp"}) {
            signed.append(key.toLowerCase()).append('=').append(order.get(key).getAsString()).append('&');
        }
        order.addProperty(signName, Routes.md5(signed.toString().getBytes(StandardCharsets.UTF_8)).toUpperCase());
        return order;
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

    /** The request's query parameters, with those of a form body. */
    static Map<String, String> params(StubServer.Request request) {
        Map<String, String> params = new LinkedHashMap<>(request.query);
        String type = request.header("content-type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            StubServer.parseQuery(new String(request.body, StandardCharsets.UTF_8), params);
        }
        return params;
    }

    /** The data with each value that names a file of the data set (files/NAME) made a URL of the server. */
    static JsonElement urls(String host, JsonElement element) {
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

    static StubServer.Response envelope(int code, String msg, JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("msg", msg);
        if (data != null) {
            reply.add("data", data);
        }
        return StubServer.Response.text(200, "application/json; charset=utf-8", reply.toString());
    }
}
