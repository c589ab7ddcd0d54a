// Stand-in for the WeChat SDK (com.tencent.mm.sdk): an animated picture to share, by its file.
package com.tencent.mm.sdk.modelmsg;

public class WXEmojiObject implements WXMediaMessage.IMediaObject {
    public String emojiPath;
}
