/*
 * Carries a user's entertainment profile as a plain serializable value. It holds the personal and
 * anchor levels with current and next-level experience, names, signed channel numbers, a video
 * card URL, a follow count, and the channel and room where the user is live. Fields are public and
 * set directly by callers; strings start as "" and ids at 0. The static strings are key names such
 * as "uid", "acrLevel" or "long_roomid", and toString prints every instance field for logging.
 */
package com.vi.baseapi.user;

import java.io.Serializable;

public class EntUserInfo implements Serializable {

    public static final String USER_ID                          = "uid";
    public static final String USERINFO_TYPE                    = "type";
    public static final String USERINFO_BRIEF                   = "brief";
    public static final String USERINFO_ANCHOR_CUR_VALUE        = "acrCurrent";
    public static final String USERINFO_ANCHOR_NEXT_VALUE       = "acrNext";
    public static final String USERINFO_ANCHOR_LEVEL            = "acrLevel";
    public static final String USERINFO_ANCHOR_NAME             = "anchorName";
    public static final String USERINFO_ENT_CUR_VALUE           = "entCurrent";
    public static final String USERINFO_ENT_NEXT_VALUE          = "entNext";
    public static final String USERINFO_ENT_LEVEL               = "entLevel";
    public static final String USERINFO_MY_FLLOW_NUM            = "follows";
    public static final String USERINFO_SIGNED_CH               = "signch";
    public static final String USERINFO_SIGNED_LONGCH           = "long_signch";
    public static final String USERINFO_LIVING_TOPCHID          = "topCid";
    public static final String USERINFO_LIVING_SUBCHID          = "subCid";
    public static final String USERINFO_ROOMID                  = "roomid";
    public static final String USERINFO_LIVINGROOM_LONGID       = "long_roomid";
    public static final String USERINFO_ANCHOR_ISLIVING         = "isliving";
    public static final String VIDEO = "video";


    public int level;// 个人等级
    public String artName = "";//双栖状态下的歌手或者艺人名字
    public int anthorLv;// 艺人等级
    public int currentLv;//当前经验值
    public int nextLv;//下一等级经验值
    public int anthorCurrentLv;//艺人当前等级值
    public int anthorNextLv;//艺人下一等级经验值
    public String nickName = "";//昵称
    public String signCh = "";//签约子频道短号
    public String signChLong = "";//签约子频道长号
    public String videoUrl = "";//个人名片视频
    public String artIntroduce = "";//艺人简介

    public long uid;//个人ID
    /**
     * Plain int with default 0; GenderBridge is a separate enum and nothing here converts between
     * the two.
     */
    public int gender = 0;
    public int careNum;//关注数目
    public int userType;
    public long topId = 0L;//顶级子频道
    public long subId = 0L;//子频道
    public long roomId = 0L;//房间id短号
    /**
     * Long form of roomId, paired the way signChLong pairs with signCh; both ids default to 0.
     */
    public long roomIdLong = 0L;
    /**
     * Stored as an int, not a boolean; this class gives its values no meaning.
     */
    public int isLiving;

    /**
     * Prints every instance field and wraps strings in single quotes, so an empty value prints as
     * '' rather than disappearing.
     */
    @Override
    public String toString() {
        return "EntUserInfo{" +
                "uid=" + uid +
                ", userType=" + userType +
                ", level=" + level +
                ", anthorLv=" + anthorLv +
                ", currentLv=" + currentLv +
                ", nextLv=" + nextLv +
                ", anthorCurrentLv=" + anthorCurrentLv +
                ", anthorNextLv=" + anthorNextLv +
                ", artName='" + artName + '\'' +
                ", nickName='" + nickName + '\'' +
                ", signCh='" + signCh + '\'' +
                ", signChLong='" + signChLong + '\'' +
                ", videoUrl='" + videoUrl + '\'' +
                ", artIntroduce='" + artIntroduce + '\'' +
                ", gender=" + gender +
                ", careNum=" + careNum +
                ", isLiving=" + isLiving +
                ", topId=" + topId +
                ", subId=" + subId +
                ", roomId=" + roomId +
                ", roomIdLong=" + roomIdLong +
                '}';
    }
    /**
     * Static nested class with no members, so it can be created without an EntUserInfo instance.
     */
    public static class EntUserInfoExtra{
    }

}
