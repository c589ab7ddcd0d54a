/*
 * Holds a request of five tagged fields (a user id struct, a long id and three int timing values)
 * and converts it to and from the JCE tagged binary format. writeTo and readFrom use the same tags
 * 0 to 4, so an instance that is written out reads back into the matching fields. equals, hashCode
 * and display walk the same five fields in that order. The user id is the only field that can be
 * null, and it is left out of the output when null.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class VideoPlayTimeReq
    extends JceStruct
    implements Cloneable
{

    public VideoPlayTimeReq()
    {
        tId = null;
        lId = 0L;
        iDuration = 0;
        iPlayTime = 0;
        iGetTime = 0;
    }

    /**
     * Every field is first reset to its default and then overwritten by its argument, so a null
     * userId is kept and later skipped by writeTo.
     */
    public VideoPlayTimeReq(UserId userId, long id, int duration, int playTime, int getTime)
    {
        tId = null;
        lId = 0L;
        iDuration = 0;
        iPlayTime = 0;
        iGetTime = 0;
        tId = userId;
        lId = id;
        iDuration = duration;
        iPlayTime = playTime;
        iGetTime = getTime;
    }

    public String className()
    {
        return "ZB.VideoPlayTimeReq";
    }

    public Object clone()
    {
        Object obj = null;
        try
        {
            // If the superclass throws CloneNotSupportedException, it is swallowed here and the
            // method returns null instead of throwing.
            obj = super.clone();
        }
        catch(CloneNotSupportedException clonenotsupportedexception) { }
        return obj;
    }

    public void display(StringBuilder stringbuilder, int i)
    {
        JceDisplayer jcedisplayer = new JceDisplayer(stringbuilder, i);
        jcedisplayer.display(tId, "tId");
        jcedisplayer.display(lId, "lId");
        jcedisplayer.display(iDuration, "iDuration");
        jcedisplayer.display(iPlayTime, "iPlayTime");
        jcedisplayer.display(iGetTime, "iGetTime");
    }

    public boolean equals(Object obj)
    {
        if(this == obj)
            return true;
        if(null == obj)
            return false;
        // Because the classes must match exactly, a subclass instance is never equal to an
        // instance of this class.
        if(getClass() != obj.getClass())
            return false;
        VideoPlayTimeReq videoplaytimereq = (VideoPlayTimeReq)obj;
        return JceUtil.equals(tId, videoplaytimereq.tId) && JceUtil.equals(lId, videoplaytimereq.lId) && JceUtil.equals(iDuration, videoplaytimereq.iDuration) && JceUtil.equals(iPlayTime, videoplaytimereq.iPlayTime) && JceUtil.equals(iGetTime, videoplaytimereq.iGetTime);
    }

    public String fullClassName()
    {
        return "com.duowan.bi.wup.ZB.VideoPlayTimeReq";
    }

    public int hashCode()
    {
        int hashes[] = new int[5];
        hashes[0] = JceUtil.hashCode(tId);
        hashes[1] = JceUtil.hashCode(lId);
        hashes[2] = JceUtil.hashCode(iDuration);
        hashes[3] = JceUtil.hashCode(iPlayTime);
        hashes[4] = JceUtil.hashCode(iGetTime);
        return Arrays.hashCode(hashes);
    }

    public void readFrom(JceInputStream jceinputstream)
    {
        // The static template is built on the first read and then shared by every instance; the
        // stream uses it to know which struct type to decode at tag 0.
        if(cache_tId == null)
            cache_tId = new UserId();
        tId = (UserId)jceinputstream.read(cache_tId, 0, false);
        lId = jceinputstream.read(lId, 1, false);
        iDuration = jceinputstream.read(iDuration, 2, false);
        iPlayTime = jceinputstream.read(iPlayTime, 3, false);
        iGetTime = jceinputstream.read(iGetTime, 4, false);
    }

    public void writeTo(JceOutputStream jceoutputstream)
    {
        if(tId != null)
            jceoutputstream.write(tId, 0);
        jceoutputstream.write(lId, 1);
        jceoutputstream.write(iDuration, 2);
        jceoutputstream.write(iPlayTime, 3);
        jceoutputstream.write(iGetTime, 4);
    }

    static UserId cache_tId;
    public UserId tId;
    public long lId;
    public int iDuration;
    public int iPlayTime;
    public int iGetTime;
}
