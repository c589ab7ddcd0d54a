/*
 * Carries a response made of an int user type, an int and a long expiry value, and a list of
 * VipTypeItem, and maps it to and from JCE tags 0 to 3. readFrom decodes the list through a static
 * sample list. writeTo emits the list only when it is non-null, and always writes the three
 * numbers. equals, hashCode and display cover the same four fields in tag order.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class VipInfoRsp
    extends JceStruct
    implements Cloneable
{

    public VipInfoRsp()
    {
        iUserType = 0;
        iExpireTime = 0;
        vItem = null;
        lExpireTime = 0L;
    }

    /**
     * The list argument is stored by reference, so later changes the caller makes to that list are
     * visible through this response.
     */
    public VipInfoRsp(int userType, int expireTime, ArrayList<VipTypeItem> items, long longExpireTime)
    {
        iUserType = 0;
        iExpireTime = 0;
        vItem = null;
        lExpireTime = 0L;
        iUserType = userType;
        iExpireTime = expireTime;
        vItem = items;
        lExpireTime = longExpireTime;
    }

    public String className()
    {
        return "ZB.VipInfoRsp";
    }

    public Object clone()
    {
        Object obj = null;
        try
        {
            obj = super.clone();
        }
        catch(CloneNotSupportedException clonenotsupportedexception) { }
        return obj;
    }

    public void display(StringBuilder stringbuilder, int i)
    {
        JceDisplayer jcedisplayer = new JceDisplayer(stringbuilder, i);
        jcedisplayer.display(iUserType, "iUserType");
        jcedisplayer.display(iExpireTime, "iExpireTime");
        jcedisplayer.display(vItem, "vItem");
        jcedisplayer.display(lExpireTime, "lExpireTime");
    }

    public boolean equals(Object obj)
    {
        if(this == obj)
            return true;
        if(null == obj)
            return false;
        if(getClass() != obj.getClass())
        {
            return false;
        } else
        {
            VipInfoRsp vipinforsp = (VipInfoRsp)obj;
            return JceUtil.equals(iUserType, vipinforsp.iUserType) && JceUtil.equals(iExpireTime, vipinforsp.iExpireTime) && JceUtil.equals(vItem, vipinforsp.vItem) && JceUtil.equals(lExpireTime, vipinforsp.lExpireTime);
        }
    }

    public String fullClassName()
    {
        return "com.duowan.bi.wup.ZB.VipInfoRsp";
    }

    public int hashCode()
    {
        // Each field's hash fills a four-slot array in tag order, and Arrays.hashCode folds the
        // slots, so objects that are equal by equals give equal results.
        int hashes[] = new int[4];
        hashes[0] = JceUtil.hashCode(iUserType);
        hashes[1] = JceUtil.hashCode(iExpireTime);
        hashes[2] = JceUtil.hashCode(vItem);
        hashes[3] = JceUtil.hashCode(lExpireTime);
        return Arrays.hashCode(hashes);
    }

    public void readFrom(JceInputStream jceinputstream)
    {
        iUserType = jceinputstream.read(iUserType, 0, false);
        iExpireTime = jceinputstream.read(iExpireTime, 1, false);
        // The sample list holds exactly one default VipTypeItem so the stream can learn the
        // element type of the list at tag 2; it is built on the first read and shared by all
        // instances after that.
        if(cache_vItem == null)
        {
            cache_vItem = new ArrayList<>();
            VipTypeItem viptypeitem = new VipTypeItem();
            cache_vItem.add(viptypeitem);
        }
        vItem = (ArrayList)jceinputstream.read(cache_vItem, 2, false);
        lExpireTime = jceinputstream.read(lExpireTime, 3, false);
    }

    public void writeTo(JceOutputStream jceoutputstream)
    {
        jceoutputstream.write(iUserType, 0);
        jceoutputstream.write(iExpireTime, 1);
        // A null list leaves tag 2 out of the output, while the int and long fields are always
        // written, even when they are zero.
        if(vItem != null)
            jceoutputstream.write(vItem, 2);
        jceoutputstream.write(lExpireTime, 3);
    }

    public int iUserType;
    public int iExpireTime;
    public ArrayList<VipTypeItem> vItem;
    public long lExpireTime;
    static ArrayList<VipTypeItem> cache_vItem;
}
