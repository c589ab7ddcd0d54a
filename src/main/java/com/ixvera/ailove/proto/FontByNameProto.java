/*
 * Looks up font details by name: the constructor joins the names once into a pipe-separated
 * string, and configure sends it as font_names on the NORMAL address, giving the function name
 * both as funcName and as r.
 */
package com.ixvera.ailove.proto;

import com.ixvera.ailove.entity.GetFontByNameRsp;
import com.ixvera.ailove.net.Address.AddressType;
import com.ixvera.ailove.net.ProtoRequest2;
import com.ixvera.ailove.net.RequestParams;

import java.util.List;

/**
 * 根据fonts 名字获取信息
 */

public class FontByNameProto extends ProtoRequest2<GetFontByNameRsp> {

    private String fontNames;

    public FontByNameProto(List<String> fontNamesList) {
        this.fontNames = join(fontNamesList);
    }

    /**
     * Puts | only between items, so [A, B, C] gives A|B|C and a single item has no separator; a
     * null or empty list gives an empty string.
     */
    private String join(List<String> fonts) {
        if (null == fonts || fonts.size() <= 0) {
            return "";
        }

        StringBuilder stringBuilder = new StringBuilder();
        int idx = 0;
        for (String f : fonts) {
            stringBuilder.append(f);
            if (idx != fonts.size() - 1) {
                stringBuilder.append("|");
            }
            idx++;
        }

        return stringBuilder.toString();
    }

    @Override
    public void configure(RequestParams requestParams) {
        requestParams.api = "commom/apiFont.php";
        requestParams.addressType = AddressType.NORMAL;
        requestParams.biId = "commom/apiFont.php";
        requestParams.put("funcName", "getFontByName");
        requestParams.put("r", "getFontByName");
        requestParams.put("font_names", fontNames);
    }
}
