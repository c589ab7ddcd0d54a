package listitem;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.duowan.bi.wup.ZB.MomComment;
import com.vi.basesdk.pojo.MaterialItem;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of a mixed list: its type (0 section title, 2 used materials, 4 a pair of material
 * cards, 8 custom materials, 9 a feed ad, ...) and its data, read back under the same type.
 */
public class ListItemWrapper implements MultiItemEntity {
    private final int itemType;
    private final Object data;
    private boolean showDivider = true;

    public ListItemWrapper(int itemType, Object data) {
        this.itemType = itemType;
        this.data = data;
    }

    /**
     * Material cards two by two, as type 4 rows; an odd last one fills a row alone.
     */
    public static List<ListItemWrapper> fromList(List<MaterialItem> materials) {
        List<ListItemWrapper> rows = new ArrayList<>();
        if (materials == null) {
            return rows;
        }
        for (int i = 0; i < materials.size(); i += 2) {
            MaterialItem[] pair = materials.subList(i, Math.min(i + 2, materials.size())).toArray(new MaterialItem[0]);
            rows.add(new ListItemWrapper(4, pair));
        }
        return rows;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    /**
     * The data when the row is of the given type, else null.
     */
    public Object getData(int type) {
        return type == itemType ? data : null;
    }

    public MomComment getComment() {
        return data instanceof MomComment ? (MomComment) data : null;
    }

    public boolean isShowDivider() {
        return showDivider;
    }
}
