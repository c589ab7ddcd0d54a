/*
 * Holds one event record: ids, timestamps, a duration, a Property and an untyped extra. It is
 * built only through the nested Builder. Each Builder method sets one field and returns the
 * Builder, so calls chain. build copies all eleven values into a new bean, and afterwards the bean
 * stays mutable through its setters. Later Builder changes do not reach beans already built, but
 * property and ext are copied as references, so those objects are shared.
 */
package com.vi.basesdk.pojo;

import com.belvoza.hiidostatis.defs.obj.Property;

import java.util.ArrayList;

public class BrowserBean {

    private String eventType;
    private String tabId;
    private String labId;
    private long uid;
    private String id;
    private String eid;

    private long serverTimestampS;
    private long clientTimestampS;

    private long duration;

    private Property property;
    /**
     * Accepts any Object through the Builder, but only an ArrayList of strings through setExt.
     */
    private Object ext;

    /**
     * Private, so Builder.build is the only way to create an instance; every Builder field is
     * copied one to one.
     */
    private BrowserBean(Builder builder) {
        eventType = builder.eventType;
        tabId = builder.tabId;
        labId = builder.labId;
        uid = builder.uid;
        id = builder.id;
        eid = builder.eid;

        serverTimestampS = builder.serverTimestampS;
        clientTimestampS = builder.clientTimestampS;
        duration = builder.duration;

        property = builder.property;
        ext = builder.ext;
    }

    public long getClientTimestampS() {
        return clientTimestampS;
    }

    public long getDuration() {
        return duration;
    }

    public String getEid() {
        return eid;
    }

    public String getEventType() {
        return eventType;
    }

    public Object getExt() {
        return ext;
    }
    public String getId() {
        return id;
    }
    public String getLabId() {
        return labId;
    }

    public Property getProperty() {
        return property;
    }

    public long getServerTimestampS() {
        return serverTimestampS;
    }

    public String getTabId() {
        return tabId;
    }

    public long getUid() {
        return uid;
    }

    /**
     * The only setter for duration, despite its name; it changes what getDuration returns.
     */
    public void setBrowserTime(long duration) {
        this.duration = duration;
    }

    public void setClientTimestampS(long clientTimestampS) {
        this.clientTimestampS = clientTimestampS;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    /**
     * Narrower than the Builder's ext(Object); after building, only an ArrayList of strings can be
     * set, while getExt still returns whatever was stored.
     */
    public void setExt(ArrayList<String> ext) {
        this.ext = ext;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLabId(String labId) {
        this.labId = labId;
    }

    public void setProperty(Property property) {
        this.property = property;
    }

    public void setServerTimestampS(long serverTimestampS) {
        this.serverTimestampS = serverTimestampS;
    }

    public void setTabId(String tabId) {
        this.tabId = tabId;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    /**
     * Mutable staging area; fields never set keep Java defaults, null for objects and 0 for longs,
     * and build passes them through unchanged.
     */
    public static final class Builder {
        private String eventType;
        private String tabId;
        private String labId;
        private long uid;
        private String id;
        private String eid;

        private long serverTimestampS;
        private long clientTimestampS;
        private long duration;

        private Property property;
        private Object ext;

        public Builder() {
        }

        /**
         * Each call makes a new bean, so one Builder can produce several beans with the same
         * values.
         */
        public BrowserBean build() {
            return new BrowserBean(this);
        }

        public Builder clientTimestampS(long clientTimestampS) {
            this.clientTimestampS = clientTimestampS;
            return this;
        }

        public Builder duration(long duration) {
            this.duration = duration;
            return this;
        }

        public Builder eid(String eid) {
            this.eid = eid;
            return this;
        }

        public Builder eventType(String eventType) {
            this.eventType = eventType;
            return this;
        }

        public Builder ext(Object ext) {
            this.ext = ext;
            return this;
        }

        public Builder id(String id) {
            this.id = id;
            return this;
        }

        public Builder labId(String labId) {
            this.labId = labId;
            return this;
        }

        public Builder property(Property property) {
            this.property = property;
            return this;
        }

        public Builder serverTimestampS(long serverTimestampS) {
            this.serverTimestampS = serverTimestampS;
            return this;
        }

        public Builder tabId(String tabId) {
            this.tabId = tabId;
            return this;
        }

        public Builder uid(long uid) {
            this.uid = uid;
            return this;
        }

    }
}
