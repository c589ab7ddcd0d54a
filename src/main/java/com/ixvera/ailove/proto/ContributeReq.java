/*
 * Builds a POST submission carrying a picture URL, contact details and a suggestion, each passed
 * through as given.
 */
package com.ixvera.ailove.proto;

import com.ixvera.ailove.entity.ContributeRsp;
import com.ixvera.ailove.net.ProtoRequest2;
import com.ixvera.ailove.net.RequestMethod;
import com.ixvera.ailove.net.RequestParams;

/**
 * 投稿
 */

public class ContributeReq extends ProtoRequest2<ContributeRsp> {

    private String picUrl;
    private String contactInfo;
    private String suggestion;

    public ContributeReq(String picUrl, String contactInfo, String suggestion) {
        this.picUrl = picUrl;
        this.contactInfo = contactInfo;
        this.suggestion = suggestion;
    }

    @Override
    public void configure(RequestParams params) {
        params.api = "apiSubmission.php";
        params.method = RequestMethod.POST;
        // Only this request sets isWrapped to false. The others in this package leave it unset,
        // except SearchReq, which sets it to true.
        params.isWrapped = false;


        params.put("picUrl", picUrl);
        params.put("contactInfo", contactInfo);
        params.put("suggestion", suggestion);
    }
}
