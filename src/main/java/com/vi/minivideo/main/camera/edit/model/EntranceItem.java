/*
 * Describes one entry tab of the edit screen, such as effect, graffiti, text or music, with its
 * title, URLs, icons, order and type. It is cached under its id as a string. Local drawables are
 * chosen from the id by setDefaultIconRes, and the music entry is built entirely on the device by
 * createDefaultMusicItem.
 */
package com.vi.minivideo.main.camera.edit.model;

import androidx.annotation.DrawableRes;

import com.vi.basesdk.data.ICacheable;
import com.vi.minivideo.main.R;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.DontProguardClass;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * 入口模型
 */
@DontProguardClass
@Entity
public class EntranceItem implements ICacheable {
    /**
     * Values used for both id and type: 1 effect, 2 graffiti, 4 text, and 99 for the music entry.
     */
    public static final int IDEffect = 1;//特效
    public static final int IDGraff = 2;//涂鸦
    public static final int IDTextEffect = 4;//文字
    public static final int IDMuisc = 99;
    @Id
    public long entityId;
    public String uedUrl;

    public String title;

    public String iconUrl;

    @DrawableRes
    public int resId;
    @DrawableRes
    public int selresId;
    public String selicon;

    public int order;

    public int type;  //特效类型 1：特效 2：涂鸦 4：文字

    public int id;//id,对应上面的特效类型

    /**
     * Built without server data: both icon fields use the same music drawable, type and id are 99,
     * and the title comes from the app's string resources, so the app context must be ready.
     */
    public static EntranceItem createDefaultMusicItem() {
        EntranceItem item = new EntranceItem();
        item.resId = item.selresId = R.drawable.music;
        item.type = IDMuisc;
        item.id = IDMuisc;
        item.title = BasicConfig.getInstance().getAppContext().getResources().getString(R.string.tab_music_name);
        return item;
    }

    public void setDefaultIconRes() {
        // Ids other than 1, 2 and 4 leave resId and selresId unchanged; for example the music id
        // 99 keeps the icons set in createDefaultMusicItem.
        switch (id) {
            case EntranceItem.IDEffect:
                resId = selresId = R.drawable.effect;
                break;
            case EntranceItem.IDGraff:
                resId = selresId = R.drawable.graffiti;
                break;
            case EntranceItem.IDTextEffect:
                resId = selresId = R.drawable.t_effect;
                break;
        }
    }

    @Override
    public String getCacheKey() {
        // Cache key is the id as text, e.g. id 2 gives "2", so entries with the same id share one
        // key.
        return String.valueOf(id);
    }

    /**
     * Compares id, not type, though the music item sets both to 99.
     */
    public boolean isMusic() {
        return id == IDMuisc;
    }

    @Override
    public String toString() {

        // Only the URL, title, icon URL, order and type are shown; entityId, id and the drawable
        // ids are left out.
        final StringBuilder sb = new StringBuilder();
        sb.append("EntranceItem{").append("uedUrl='").append(uedUrl).append('\'').append(", title='").append(title)
                .append('\'').append(", iconUrl='").append(iconUrl).append('\'').append(", order=").append(order)
                .append(", type=").append(type).append('}');
        return sb.toString();
    }
}
