/*
 * Describes one item made of an int eType, a description string and an int amount, encoded as JCE
 * tags 0 to 2, and serves as the element type of VipInfoRsp's item list. Only the description can
 * be null, and writeTo omits tag 1 in that case.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class VipTypeItem
    extends JceStruct
    implements Cloneable
{

    /**
     * The description starts as an empty string rather than null, so a default item still writes
     * all three tags.
     */
    public VipTypeItem()
    {
        eType = 0;
        sDesc = "";
        iMoney = 0;
    }

    public VipTypeItem(int type, String desc, int money)
    {
        eType = 0;
        sDesc = "";
        iMoney = 0;
        eType = type;
        sDesc = desc;
        iMoney = money;
    }

    public String className()
    {
        return "ZB.VipTypeItem";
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
        jcedisplayer.display(eType, "eType");
        jcedisplayer.display(sDesc, "sDesc");
        jcedisplayer.display(iMoney, "iMoney");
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
            VipTypeItem viptypeitem = (VipTypeItem)obj;
            return JceUtil.equals(eType, viptypeitem.eType) && JceUtil.equals(sDesc, viptypeitem.sDesc) && JceUtil.equals(iMoney, viptypeitem.iMoney);
        }
    }

    public String fullClassName()
    {
        return "com.duowan.bi.wup.ZB.VipTypeItem";
    }

    public int hashCode()
    {
        // The three field hashes are combined in tag order and match the fields that equals
        // compares.
        int hashes[] = new int[3];
        hashes[0] = JceUtil.hashCode(eType);
        hashes[1] = JceUtil.hashCode(sDesc);
        hashes[2] = JceUtil.hashCode(iMoney);
        return Arrays.hashCode(hashes);
    }

    public void readFrom(JceInputStream jceinputstream)
    {
        eType = jceinputstream.read(eType, 0, false);
        // The description comes from readString and replaces the current value outright, unlike
        // the int fields, whose current values are passed to the stream.
        sDesc = jceinputstream.readString(1, false);
        iMoney = jceinputstream.read(iMoney, 2, false);
    }

    public void writeTo(JceOutputStream jceoutputstream)
    {
        jceoutputstream.write(eType, 0);
        if(sDesc != null)
            jceoutputstream.write(sDesc, 1);
        jceoutputstream.write(iMoney, 2);
    }

    static int cache_eType;
    public int eType;
    public String sDesc;
    public int iMoney;
}
