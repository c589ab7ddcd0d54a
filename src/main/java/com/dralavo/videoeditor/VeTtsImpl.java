/*
 * Turns text into a speech file in two asynchronous steps: a TTS request for the single string,
 * then a download of the returned audio URL to outputPath. The listener ends with onDone after the
 * download, with onCancel if it is canceled by the time the TTS reply arrives, or with onError
 * carrying a VideoEditException for each failure. Cancellation is checked only when the TTS reply
 * arrives.
 */
package com.dralavo.videoeditor;

import android.util.Pair;
import android.webkit.URLUtil;

import com.vi.network.util.CachePolicy;
import com.ixvera.ailove.entity.TTSResult;
import com.ixvera.ailove.net.ErrorCode;
import com.ixvera.ailove.net.ProtoCallback2;
import com.ixvera.ailove.net.ProtoResponse;
import com.ixvera.ailove.net.RequestFactory;
import com.ixvera.ailove.proto.ProGetTTSResultRsp;
import com.ixvera.ailove.proto.TtsProto;
import com.ixvera.bi.retrofithttpclient.HttpRequestManager;
import com.ixvera.bi.retrofithttpclient.net.CallbackProgressObserver;
import com.ixvera.bi.videoeditor.VideoEditException;
import com.ixvera.bi.videoeditor.interfaces.IVeTTS;
import com.ixvera.bi.videoeditor.interfaces.TaskExecuteListener;

class VeTtsImpl implements IVeTTS {
    @Override
    public void getTTS(String said, String mVoiceType, int mSpeed, int mPitch, int mVolume, String outputPath, final TaskExecuteListener listener) {
        TtsProto ttsProto = new TtsProto(new String[]{said}, mVoiceType, mSpeed, mPitch, mVolume);
        // The request is tagged with this object's hashCode and sent with the network-only cache
        // policy. The voice, speed, pitch and volume go into the proto unchanged.
        RequestFactory.createTagged(hashCode(), ttsProto).execute(CachePolicy.ONLY_NET, new ProtoCallback2() {
            @Override
            public void onResponse(ProtoResponse presult) {
                if (listener.isCanceled()) {
                    listener.onCancel();
                    return;
                }

                if (presult.code == ErrorCode.CODE_OK) {
                    ProGetTTSResultRsp _response = presult.getData(TtsProto.class);
                    // Only the first TTSResult is read. Success needs result_code 1 and an http or
                    // https url, e.g. code 1 with an empty url reports the bad-address error.
                    if (_response != null && _response.size() > 0) {
                        TTSResult m = _response.get(0);
                        if (m.result_code == 1 && URLUtil.isNetworkUrl(m.url)) {
                            loadTtsFromUrl(m.url, outputPath, listener);
                        } else {
                            if (m.result_code != 1) {
                                listener.onError(new VideoEditException("文字转语音失败, 返回码(" + m.result_code + ")", "TTSResult.mResultCode is not equal success!"));
                            } else {
                                listener.onError(new VideoEditException("文字转语音失败, 返回地址错误", "TTSResult.url is invalid!"));
                            }
                        }
                    } else {
                        listener.onError(new VideoEditException("文字转语音失败，数据为空", "ProGetTTSResultRsp is null or empty"));
                    }
                } else if (presult.code == ErrorCode.CODE_NO_NETWORK) {
                    listener.onError(new VideoEditException("文字转语音失败, 网络不可用", "result.code is " + presult.code));
                } else {
                    listener.onError(new VideoEditException("文字转语音失败," + presult.code, "result.code is " + presult.code));
                }
            }
        });
    }

    private void loadTtsFromUrl(String url, String outputPath, final TaskExecuteListener listener) {
        // The url is passed as both of the first two arguments. Download success or failure goes
        // straight to the listener, with no further cancel check.
        HttpRequestManager.getInstance().downloadFile(url, url, outputPath, new CallbackProgressObserver<Pair<String, String>>() {
            @Override
            public void handleResult(Pair<String, String> fileDownloadedBean) {
                listener.onDone();
            }

            @Override
            public void handleError(Throwable e) {
                listener.onError(new VideoEditException("下载语音数据失败", e));
            }
        });
    }

}
