package com.dralavo.common.ZCOMM;

import com.dralavo.musicstore.ZCOMM.UserId;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;

/**
 * Request for an upload's STS credentials, carrying the user at tag 0.
 */
public class STSReq extends JceStruct {

    public UserId tId = null;

    static UserId cache_tId;

    public void readFrom(JceInputStream stream) {
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        this.tId = (UserId) stream.read(cache_tId, 0, false);
    }

    public void writeTo(JceOutputStream stream) {
        if (this.tId != null) {
            stream.write(this.tId, 0);
        }
    }
}
