/*
 * Builds a filter parameter JSON string from a path plus parallel node and value lists, then lets
 * top-level keys from the extraJson field replace same-named keys in it. baseJson keeps the text
 * of the last base build before any merge.
 */
package com.ixvera.bi.videoeditor.orangefilter;

import com.dralavo.commonutil.util.TextUtil;
import com.google.gson.reflect.TypeToken;
import com.ixvera.bi.videoeditor.util.OrangeFilterUtil;
import com.ixvera.bi.videoeditor.utils.JsonUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FilterParamMerger {
    private String baseJson;
    // extra parameters that override the base ones
    private String extraJson;

    public String buildParams(String originPath, List<String> nodes, List<String> values) {
        baseJson = OrangeFilterUtil.buildParamJson(originPath, nodes, values);
        Map<String, Object> baseMap = JsonUtils.fromJson(baseJson, new TypeToken<Map<String, Object>>(){}.getType());
        // Only top-level keys are overlaid, and nested objects are replaced whole rather than
        // merged: base {"a":1,"b":{"x":1}} with extra {"b":{"y":2}} gives {"a":1,"b":{"y":2}}.
        // With extraJson empty, the base goes through one parse and serialize round trip unchanged
        // in content.
        if (!TextUtil.isEmpty(extraJson)) {
            Map<String, Object> extraMap = JsonUtils.fromJson(extraJson, new TypeToken<Map<String, Object>>(){}.getType());
            for (Iterator<String> iter = extraMap.keySet().iterator(); iter.hasNext();) {
                String k = iter.next();
                baseMap.put(k, extraMap.get(k));
            }
        }
        return JsonUtils.toJson(baseMap);
    }


}
