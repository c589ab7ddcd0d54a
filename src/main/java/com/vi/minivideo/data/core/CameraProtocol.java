/*
 * Defines the binary wire messages for deleting a captured small video on the server. A request
 * and its response share one max type and differ only in their min type; together the pair is what
 * getMaxType and getMinType report. The request is encoded in toString(ByteString) by pushing
 * fields into a Pack. The response is decoded in unString by popping fields from an Unpack in a
 * fixed order, so the field order in both methods is the message layout.
 */
package com.vi.minivideo.data.core;

import com.vi.baseapi.service.protocol.IEntProtocol;
import com.yy.mobile.yyprotocol.core.ByteString;
import com.yy.mobile.yyprotocol.core.MarshalContainer;
import com.yy.mobile.yyprotocol.core.Pack;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.mobile.yyprotocol.core.Uint64;
import com.yy.mobile.yyprotocol.core.UnmarshalContainer;
import com.yy.mobile.yyprotocol.core.Unpack;

import java.util.HashMap;
import java.util.Map;

public class CameraProtocol {

    private static final String TAG = "SmallVideoAttentionProtocol";

    public static void registerProtocols() {
    }

    /**
     * Both message classes below report MSG_MAX_MOBILE_USERINFO; MSG_MAX_MOBILE_VIDEOINFO is not
     * referenced in this file.
     */
    public static final class MsgMaxType {
        public static final Uint32 MSG_MAX_MOBILE_VIDEOINFO = new Uint32(0x0c2f);//小视频消息类型最大值
        public static final Uint32 MSG_MAX_MOBILE_USERINFO = new Uint32(0x0c26);//小视频（拍摄上传）消息类型最大值

    }

    /**
     * Request 0x78 and response 0x79 sit next to each other under the same max type.
     */
    public static class MsgMinType {
        //小视频(拍摄上传)
        public static final Uint32 TINY_VIDEO_DELETE_REQ = new Uint32(0x78);
        public static final Uint32 TINY_VIDEO_DELETE_RSP = new Uint32(0x79);

    }

    /**
     * 小视频删除请求
     */
    public static class PTinyVideoDeleteReq implements IEntProtocol {

        /**
         * Static, so every instance reports the same type pair whatever its field values.
         */
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.TINY_VIDEO_DELETE_REQ;

        /**
         * Stays 0 unless the caller sets the resource to delete before encoding.
         */
        public Uint64 resid = new Uint64(0);//资源ID
        public Map<String, String> extendInfo = new HashMap<>();//扩展字段

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ByteString outStr) {
            // The body is the 64-bit resid followed by the string map; swapping the pushes changes
            // the byte layout.
            Pack p = new Pack();

            //pack body
            p.push(resid);
            MarshalContainer.marshalMapStringString(p, extendInfo);

            // The result is written into the caller's outStr rather than returned.
            outStr.setBytes(p.toBytes());
        }

        @Override
        public void unString(ByteString strIn) {
        }


        @Override
        public String toString() {
            return "PTinyVideoDeleteReq{" +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }


    /**
     *  小视频删除响应
     */
    public static class PTinyVideoDeleteRsp implements IEntProtocol {

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.TINY_VIDEO_DELETE_RSP;

        /**
         * Holds 0 until unString decodes a response.
         */
        public Uint32 result = new Uint32(0);//返回码
        public Uint64 resid = new Uint64(0);//资源ID
        public Map<String, String> extendInfo = new HashMap<>();//扩展字段

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ByteString outStr) {
        }

        @Override
        public void unString(ByteString strIn) {
            // Fields are popped in layout order (32-bit result, 64-bit resid, then the map);
            // reading them in another order misreads every later field.
            Unpack up = new Unpack(strIn.getBytes());
            result = up.popUint32();
            resid = up.popUint64();
            UnmarshalContainer.unmarshalMapStringString(up, extendInfo);
        }

        @Override
        public String toString() {
            return "PTinyVideoDeleteRsp{" +
                    "result=" + result +
                    "resid=" + resid +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }
}
