/*
 * Carries two int settings as a JCE struct: iVerifyPhone at tag 0 and iModGender at tag 1. Both
 * are primitives, so writeTo emits both tags unconditionally and readFrom needs no template
 * object. equals, hashCode and display each walk the same two fields in tag order.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class UserSet extends JceStruct implements Cloneable
{
    public int iVerifyPhone = 0;
    public int iModGender   = 0;

    public UserSet()
    {

    }

    public UserSet(int iVerifyPhone, int iModGender)
    {
        this.iVerifyPhone = iVerifyPhone;
        this.iModGender = iModGender;
    }

    public String className()
    {
        return "ZB.UserSet";
    }

    public String fullClassName()
    {
        return "com.duowan.bi.wup.ZB.UserSet";
    }

    public void writeTo(JceOutputStream _os)
    {
        _os.write(iVerifyPhone, 0);
        _os.write(iModGender, 1);
    }

    public void display(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.iVerifyPhone, "iVerifyPhone");
        _ds.display(this.iModGender, "iModGender");
    }

    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        UserSet t = (UserSet) o;

        return (JceUtil.equals(this.iVerifyPhone, t.iVerifyPhone))
                && (JceUtil.equals(this.iModGender, t.iModGender))
         ;
    }

    public Object clone()
    {
        Object o = null;
        try {
            // A shallow copy is enough here because both fields are primitives, so the clone is
            // fully independent of the original.
            o = super.clone();
        } catch (CloneNotSupportedException e)
        {
        }
        return o; 
    }

    public void readFrom(JceInputStream _is)
    {
        // Reading tag 0 before tag 1 matches the order in which writeTo emits them. Each read is
        // optional and falls back to the value the field already holds.
        this.iVerifyPhone = _is.read(this.iVerifyPhone, 0, false);

        this.iModGender = _is.read(this.iModGender, 1, false);

    }

    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.iVerifyPhone), JceUtil.hashCode(this.iModGender)});
    }
}
