package com.sydero.share.entity;

import java.io.File;

/**
 * What to share and where. appTarget: 1 QQ, 2 WeChat. shareObjectType: 1 picture, 2 link, 3 animated
 * picture, 4 link whose thumb is loaded from imageUrl. qqTarget: 1 Qzone, else a QQ chat. wxTarget is
 * the WeChat scene: 0 chat, 1 Moments. id tells the caller which share a result belongs to.
 */
public class ShareEntity {
    private String id;
    private int appTarget;
    private int shareObjectType;
    private File file;
    private int qqTarget;
    private int wxTarget;
    private String title;
    private String description;
    private String url;
    private String imageUrl;

    public String getId() {
        return id;
    }

    public int getAppTarget() {
        return appTarget;
    }

    public int getShareObjectType() {
        return shareObjectType;
    }

    public File getFile() {
        return file;
    }

    public int getQqTarget() {
        return qqTarget;
    }

    public int getWxTarget() {
        return wxTarget;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * One builder may make several entities: build() copies the values set so far, and the callers
     * name each value in a few ways (setSource, setShareTag and setFrom all set the id).
     */
    public static class ShareEntityBuilder {
        private final ShareEntity values = new ShareEntity();

        public ShareEntityBuilder setId(String id) {
            values.id = id;
            return this;
        }

        public ShareEntityBuilder setSource(String id) {
            return setId(id);
        }

        public ShareEntityBuilder setShareTag(String id) {
            return setId(id);
        }

        public ShareEntityBuilder setFrom(String id) {
            return setId(id);
        }

        public ShareEntityBuilder setShareType(int type) {
            values.shareObjectType = type;
            return this;
        }

        public ShareEntityBuilder setContentType(int type) {
            return setShareType(type);
        }

        public ShareEntityBuilder setMsgType(int type) {
            return setShareType(type);
        }

        public ShareEntityBuilder setFile(File file) {
            values.file = file;
            return this;
        }

        public ShareEntityBuilder setImageFile(File file) {
            return setFile(file);
        }

        public ShareEntityBuilder setPlatform(int appTarget) {
            values.appTarget = appTarget;
            return this;
        }

        public ShareEntityBuilder setTarget(int appTarget) {
            return setPlatform(appTarget);
        }

        public ShareEntityBuilder setShareTarget(int appTarget) {
            return setPlatform(appTarget);
        }

        public ShareEntityBuilder setQqScene(int qqTarget) {
            values.qqTarget = qqTarget;
            return this;
        }

        public ShareEntityBuilder setQqShareWay(int qqTarget) {
            return setQqScene(qqTarget);
        }

        public ShareEntityBuilder setQqShareType(int qqTarget) {
            return setQqScene(qqTarget);
        }

        public ShareEntityBuilder setQQMsgType(int qqTarget) {
            return setQqScene(qqTarget);
        }

        public ShareEntityBuilder setFileType(int qqTarget) {
            return setQqScene(qqTarget);
        }

        public ShareEntityBuilder setWxScene(int wxTarget) {
            values.wxTarget = wxTarget;
            return this;
        }

        public ShareEntityBuilder setWxShareWay(int wxTarget) {
            return setWxScene(wxTarget);
        }

        public ShareEntityBuilder setScene(int wxTarget) {
            return setWxScene(wxTarget);
        }

        public ShareEntityBuilder setSubType(int wxTarget) {
            return setWxScene(wxTarget);
        }

        public ShareEntity build() {
            ShareEntity entity = new ShareEntity();
            entity.id = values.id;
            entity.appTarget = values.appTarget;
            entity.shareObjectType = values.shareObjectType;
            entity.file = values.file;
            entity.qqTarget = values.qqTarget;
            entity.wxTarget = values.wxTarget;
            return entity;
        }
    }
}
