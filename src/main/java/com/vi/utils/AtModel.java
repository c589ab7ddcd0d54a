/*
 * Records one @-mention in text: the mentioned user's nick name and uid, plus three offsets
 * marking where the @, the nick name and the trailing space sit.
 */
package com.vi.utils;

public class AtModel {

    /**
     * 指的是@A 的 @
     */
    public int indexS ;

    /**
     * 指的是@A 的 昵称
     */
    public int indexM ;

    /**
     * 指的是@A 的 空格
     */
    public int indexE ;

    public String nickName;
    public long uid;

    @Override
    public String toString() {
        return "AtModel{" +
                "nickName='" + nickName + '\'' +
                ", uid=" + uid +
                ", indexS=" + indexS +
                ", indexM=" + indexM +
                ", indexE=" + indexE +
                '}';
    }
}
