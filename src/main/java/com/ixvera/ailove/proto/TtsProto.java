/*
 * Requests text-to-speech audio from the video pool and returns a list of TTSResult. The
 * constructor packs the text lines into a JSON object and applies the voice settings over the
 * defaults. configure sends these along with a signature over the JSON text.
 */
package com.ixvera.ailove.proto;

import com.dralavo.commonutil.util.SignUtil;
import com.ixvera.ailove.model.UserModel;
import com.ixvera.ailove.net.Address.AddressType;
import com.ixvera.ailove.net.ProtoRequest2;
import com.ixvera.ailove.net.RequestParams;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class TtsProto extends ProtoRequest2<ProGetTTSResultRsp> {

    private String textJson;
    /**
     * These defaults are used when the constructor gets an empty voice name or a speed or volume
     * that is not positive.
     */
    private String voiceName = "xiaoyu";
    private int speed = 60;
    private int pitch;
    private int volume = 70;

    /**
     * 返回人声音文件
     */
    public TtsProto(String[] text, String voiceName, int prosody, int pitch, int volume) {
        // Null or empty text becomes "{}".
        this.textJson = this.toJsonText(text);

        if (voiceName != null && voiceName.length() > 0) {
            this.voiceName = voiceName;
        }
        // A prosody of zero or less keeps speed at 60; pitch, unlike speed and volume, is copied
        // as given, even when it is 0 or negative.
        if (prosody > 0) {
            this.speed = prosody;
        }
        if (volume > 0){
            this.volume = volume;
        }
        this.pitch = pitch;
    }

    private Object sign(String text, String call_from) {
        // The signed string embeds call_from and the exact JSON text, so the text passed here must
        // match the text parameter that is sent.
        return SignUtil.sign(String.format(Locale.getDefault(),
                "func:translator&call_from:%s&content:%s", call_from, text));
    }

    @Override
    public void configure(RequestParams params) {
        params.api = "index.php";
        // The biId comes from toString, which covers the text, voice, speed and volume.
        params.biId = this.toString();

        params.put("funcName", "tools/Translator");
        params.put("r", "tools/Translator");

        params.put("uId", UserModel.isLogined() ? UserModel.getUserUid() : -1L);

        params.put("text", this.textJson);
        params.put("voice_name", this.voiceName);
        params.put("speed", this.speed);
        params.put("pit", this.pitch);
        params.put("volume", this.volume);

        params.put("sign", this.sign(textJson, "Android"));

        params.put("os", "Android");

        params.addressType = AddressType.VIDEO;
    }

    @Override
    public String toString() {
        return "ProGetTTS{" +
                "textJson='" + this.textJson + '\'' +
                ", voiceName='" + this.voiceName + '\'' +
                ", speed=" + this.speed +
                ", volume=" + this.volume +
                '}';
    }

    private String toJsonText(String[] text) {
        if (text == null || text.length <= 0) {
            return "{}";
        }

        JSONObject jsonObject = new JSONObject();

        // Keys start at 1: {"a","b"} becomes {"text1":"a","text2":"b"}.
        for (int i = 0; i < text.length; i++) {
            try {
                jsonObject.put("text" + (i + 1), text[i]);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject.toString();
    }
}
