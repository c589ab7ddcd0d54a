package com.dralavo.musicstore.ZCOMM;

import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;

/**
 * The user sent with each music request (and an upload's STS request): uid, device guid, app
 * version, app id and country.
 */
public class UserId extends JceStruct implements Cloneable {

    public long lUid = 0L;

    public String sGuid = "";

    public String sVersion = "";

    public int iAppId = 0;

    public String sCountry = "";

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(this.lUid, 0);
        if (this.sGuid != null) {
            _os.write(this.sGuid, 1);
        }
        if (this.sVersion != null) {
            _os.write(this.sVersion, 2);
        }
        _os.write(this.iAppId, 3);
        if (this.sCountry != null) {
            _os.write(this.sCountry, 4);
        }
    }

    @Override
    public void readFrom(JceInputStream _is) {
        this.lUid = _is.read(this.lUid, 0, false);
        this.sGuid = _is.readString(1, false);
        this.sVersion = _is.readString(2, false);
        this.iAppId = _is.read(this.iAppId, 3, false);
        this.sCountry = _is.readString(4, false);
    }
}
