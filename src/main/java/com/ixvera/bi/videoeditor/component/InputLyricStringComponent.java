/*
 * Form input that shows a lyric list. On bind it reads a JSON array of OfLrcInfo from the file at
 * getTag() plus the input bean's path, caches it in lyricList and shows the first entry's text.
 * Tapping the title or the value opens InputLyricActivity with the cached list under getFirstId().
 * A successful result replaces the cache, updates the shown line and calls requestHandle().
 * bindInput and setupListeners use the views that inflateView looks up, so they rely on it having
 * run first.
 */
package com.ixvera.bi.videoeditor.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.ixvera.bi.videoeditor.R;
import com.ixvera.bi.videoeditor.pojo.InputBean;
import com.ixvera.bi.videoeditor.ui.InputLyricActivity;
import com.ixvera.bi.videoeditor.ui.bean.OfLrcInfo;
import com.ixvera.bi.videoeditor.utils.JsonUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.List;

import logging.Logger;

public class InputLyricStringComponent extends BaseInputComponent {
    /**
     * Cached lyric entries. Stays null until the file parses or an editor result arrives; while
     * null, every loadLyricList call tries the file again.
     */
    private List<OfLrcInfo> lyricList = null;
    private TextView titleView;
    private TextView valueView;
    private View rootView;

    public InputLyricStringComponent(@NonNull Context context, @NonNull ViewGroup parentView, int position) {
        super(context, parentView, position);
    }

    @Override
    public boolean validate(boolean showError) {
        // Lyric input has no required-value check, so it always passes.
        return true;
    }

    @Override
    void bindInput(@NonNull InputBean inputBean) {
        titleView.setText(inputBean.title);
        valueView.setHint(inputBean.tips);
        // On a read failure the list stays null and only the hint is shown.
        loadLyricList();
        if (lyricList != null && lyricList.size() > 0) {
            valueView.setText(lyricList.get(0).text);
        }
    }

    @Override
    void setupListeners(@NonNull final Context context) {
        valueView.setOnClickListener(this::onValueClick);
        titleView.setOnClickListener(this::onTitleClick);
    }

    @Override
    void inflateView(@NonNull final LayoutInflater inflater, @NonNull final ViewGroup parentView) {
        rootView = inflater.inflate(R.layout.video_editor_input_lyric, parentView, false);
        titleView = rootView.findViewById(R.id.title_tv);
        valueView = rootView.findViewById(R.id.value_et);
    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent intentData) {
        // Both request ids belong to this component, so either one is claimed as handled. That
        // includes a cancelled result and anything under the second id, neither of which changes
        // state.
        if (requestCode == getFirstId() || requestCode == getSecondId()) {
            if (requestCode == getFirstId() && resultCode == Activity.RESULT_OK) {
                List<OfLrcInfo> lrcInfoList = InputLyricActivity.parseResult(intentData);
                setLyricList(lrcInfoList);
            }
            return true;
        }
        return false;
    }

    private void onTitleClick(View v) {
        openLyricEditor();
    }

    private void onValueClick(View v){
        openLyricEditor();
    }

    private void openLyricEditor() {
        // Nothing opens when the lyric file can't be read. The second loadLyricList call below
        // returns the cached list rather than reading the file again.
        if (loadLyricList() == null) {
            return;
        }

        InputLyricActivity.launch(getFragment(), getInputBean(),
                loadLyricList(), getFirstId(), key, value, getTag());
    }

    public String getDefaultValue() {
        return "";
    }

    @Override
    public View getRootView() {
        return rootView;
    }

    public List<OfLrcInfo> loadLyricList() {
        if (lyricList == null) {
            // The tag and the bean path are joined as plain strings with no separator added
            // between them.
            String urlLrc = getTag() + getInputBean().path;
            String result = "";
            try (BufferedReader bfr = new BufferedReader(new InputStreamReader(new FileInputStream(urlLrc)))) {
                String line;
                StringBuilder lrcBuffer = new StringBuilder();
                // readLine drops line breaks, so lines are joined without newlines; JSON structure
                // does not depend on them.
                while ((line = bfr.readLine()) != null) {
                    lrcBuffer.append(line);
                }

                result = lrcBuffer.toString();
                Type listType = new TypeToken<List<OfLrcInfo>>() {
                }.getType();
                // The anonymous TypeToken keeps the List<OfLrcInfo> element type, which erasure
                // would otherwise lose.
                lyricList = JsonUtils.fromJson(result, listType);
            } catch (FileNotFoundException e) {
                Logger.errorWithThrowable("InputLyricStringComponent", "getLyricList fail", e);
            } catch (IOException e) {
                Logger.errorWithThrowable("InputLyricStringComponent", "getLyricList fail(1)", e);
            }
        }
        return lyricList;
    }

    private void setLyricList(List<OfLrcInfo> list) {
        // A null result clears the shown text but keeps the previous cached list and skips
        // requestHandle.
        if (list == null) {
            valueView.setText("");
            return;
        }
        this.lyricList = list;
        // An empty list is stored and reported, but the previously shown text stays on screen.
        if (lyricList.size() > 0) {
            valueView.setText(lyricList.get(0).text);
        }
        requestHandle();
    }
}
