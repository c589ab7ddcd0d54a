/*
 * Builds the header of the all-categories page. loadCategories requests the category list with a
 * cache-then-network policy, and the response callback turns the result into rows of at most five
 * category tiles inside the container from the inflated layout. When the cached result is missing
 * or failed, a built-in list of six categories is shown instead, so the header has content before
 * the network answers. Each callback replaces the rows already shown.
 */
package com.ixvera.ailove.tool.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.vi.network.util.CachePolicy;
import com.vi.network.util.DataFrom;
import com.ixvera.ailove.R;
import com.ixvera.ailove.common.WeakHolder;
import com.ixvera.ailove.entity.MainCategory;
import com.ixvera.ailove.entity.MainRsp;
import com.ixvera.ailove.net.ProtoCallback2;
import com.ixvera.ailove.net.ProtoResponse;
import com.ixvera.ailove.net.RequestFactory;
import com.ixvera.ailove.proto.MainProto;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有分类页的头
 */
public class MaterialAllSortHeaderLayout extends LinearLayout {
    private LinearLayout categoryContainer;

    public MaterialAllSortHeaderLayout(Context context) {
        this(context, null);
    }

    /**
     * Holds the header through WeakHolder and drops the response once getReference returns null.
     */
    private static class CategoryResponseCallback extends WeakHolder<MaterialAllSortHeaderLayout> implements ProtoCallback2 {
        public CategoryResponseCallback(MaterialAllSortHeaderLayout object) {
            super(object);
        }

        @Override
        public void onResponse(ProtoResponse response) {
            MaterialAllSortHeaderLayout layout = getReference();
            if (null == layout) {
                return;
            }

            MainRsp rsp = response.getData(MainProto.class);
            // Only a cache miss or cache error falls back to the defaults; response.code is forced
            // to 1 so the following check accepts the substituted list. A failed network response
            // changes nothing and keeps whatever is displayed.
            if ((null == rsp || response.code < 0) && DataFrom.Cache == response.from) {
                rsp = new MainRsp();
                response.code = 1;
                rsp.category = layout.getDefaultCategories();
            }
            if (response.code >= 0 && null != rsp) {
                layout.setCategoriesSet(rsp.category);
            }
        }
    }

    /**
     * Fixed fallback categories, each with a bundled icon id so createCategoryView loads a local
     * drawable instead of a remote path.
     */
    private ArrayList<MainCategory> getDefaultCategories() {
        ArrayList<MainCategory> categories = new ArrayList<MainCategory>();

        MainCategory eGao = new MainCategory();
        eGao.type = "ERGAO";
        eGao.name = "恶搞类";
        eGao.url = "categoryList.html?action=clist&cid=ERGAO&ctitle=%E6%81%B6%E6%90%9E%E7%B1%BB";
        eGao.iconId = R.drawable.category_egao_ic;
        categories.add(eGao);

        MainCategory biaoBai = new MainCategory();
        biaoBai.type = "LOVE";
        biaoBai.name = "表白类";
        biaoBai.url = "categoryList.html?action=clist&cid=LOVE&ctitle=%E8%A1%A8%E7%99%BD%E7%B1%BB";
        biaoBai.iconId = R.drawable.category_love_ic;
        categories.add(biaoBai);

        MainCategory weixinHB = new MainCategory();
        weixinHB.type = "WEIXIN";
        weixinHB.name = "微信红包";
        weixinHB.url = "categoryList.html?action=weixin&cid=WEIXIN&ctitle=%E5%BE%AE%E4%BF%A1%E7%BA%A2%E5%8C%85";
        weixinHB.iconId = R.drawable.category_weixin_ic;
        categories.add(weixinHB);

        MainCategory game = new MainCategory();
        game.type = "LOL";
        game.name = "游戏类";
        game.url = "categoryList.html?action=clist&cid=LOL&ctitle=%E6%B8%B8%E6%88%8F%E7%B1%BB";
        game.iconId = R.drawable.category_game_ic;
        categories.add(game);

        MainCategory xuanfu = new MainCategory();
        xuanfu.type = "XUANFU";
        xuanfu.name = "炫富类";
        xuanfu.url = "categoryList.html?action=clist&cid=XUANFU&ctitle=%E7%82%AB%E5%AF%8C%E7%B1%BB";
        xuanfu.iconId = R.drawable.category_rich_ic;
        categories.add(xuanfu);

        MainCategory certificate = new MainCategory();
        certificate.type = "CERT";
        certificate.name = "证书类";
        certificate.url = "categoryList.html?action=clist&cid=CERT&ctitle=%E8%AF%81%E4%B9%A6%E7%B1%BB";
        certificate.iconId = R.drawable.category_certificate_ic;
        categories.add(certificate);

        return categories;
    }

    private void setCategoriesSet(List<MainCategory> categories) {
        // Old rows are cleared before the null check, so a null list empties the header.
        categoryContainer.removeAllViews();
        if (null == categories) {
            return;
        }

        int setCount = 5;
        int categoryCount = categories.size();
        int groupItemCount;
        // The number of rows is the category count divided by five, rounded up. Example: 12
        // categories give 3 rows covering indices [0,5), [5,10) and [10,12). The 6 defaults give a
        // row of 5 and a row of 1, and an empty list adds no rows.
        int setNumber = (int) Math.ceil(categoryCount / (double) setCount);
        for (int i = 0; i < setNumber; ++i) {
            MaterialAllSortHeaderItemLayout layout = new MaterialAllSortHeaderItemLayout(getContext());
            if (i == setNumber - 1) {
                // The last row ends at the list's size, and every other row ends at the next
                // multiple of five.
                groupItemCount = categoryCount;
            } else {
                groupItemCount = setCount * (i + 1);
            }
            // subList is a view backed by categories, which setData reads as it builds the tiles.
            List<MainCategory> subCategories = categories.subList(i * setCount, groupItemCount);
            layout.setData(subCategories);
            layout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            categoryContainer.addView(layout);
        }
    }

    public MaterialAllSortHeaderLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.material_all_sort_header_layout, this);
        categoryContainer = findViewById(R.id.set_layout);

    }

    public void loadCategories() {
        MainProto request = new MainProto("all_sort_cache_key");
        // Tagging with hashCode ties the request to this instance; with CACHE_NET the callback can
        // run for the cached result and again for the network result.
        RequestFactory.createTagged(hashCode(), request).execute(CachePolicy.CACHE_NET, new CategoryResponseCallback(this));
    }
}
