// Stand-in for the Alibaba feedback SDK's feedback page (FeedbackActivity): a text field and a send
// button, made in code. Send posts the text with the user nick and extra info given to FeedbackAPI
// to the feedback server (funcName feedback) and shows its answer; a feedback taken closes the page.
package com.alibaba.sdk.android.feedback.impl;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FeedbackActivity extends Activity {

    private static final String URL = "https://feedback.example/feedback";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        EditText text = new EditText(this);
        text.setHint("请输入您的意见或建议");
        text.setGravity(Gravity.TOP);
        text.setMinLines(5);
        Button send = new Button(this);
        send.setText("发送");
        send.setOnClickListener(v -> send(text.getText().toString()));
        page.addView(text);
        page.addView(send);
        setContentView(page);
    }

    private void send(String content) {
        FormBody form = new FormBody.Builder().add("funcName", "feedback").add("content", content)
                .add("nick", String.valueOf(FeedbackAPI.userNick)).add("appExtInfo", String.valueOf(FeedbackAPI.appExtInfo)).build();
        new OkHttpClient().newCall(new Request.Builder().url(URL).post(form).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                show(-1, "发送失败：" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject reply = new JSONObject(response.body().string());
                    show(reply.getInt("code"), reply.optString("msg"));
                } catch (JSONException e) {
                    show(-1, "发送失败：" + response.code());
                }
            }
        });
    }

    /** Shows the server's answer on the page; a feedback taken (code 0) is thanked for and closes it. */
    private void show(int code, String msg) {
        runOnUiThread(() -> {
            Toast.makeText(this, code == 0 ? "反馈已发送，谢谢" : msg, Toast.LENGTH_SHORT).show();
            if (code == 0) {
                finish();
            }
        });
    }
}
