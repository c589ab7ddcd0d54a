/*
 * Lets the user replace a template's default music with a picked track, restore the default, and
 * show or hide the track's downloaded lyrics. Choosing music first backs up the default audio and
 * the lyric and segment files, then opens the picker. handleActivityResult then copies the picked
 * clip into a fixed temp wav and downloads lyrics asynchronously. Restoring copies the backups
 * back and points tempMusicPath at the saved original. Fields such as selectedMusic and lyricText
 * are rendered by updateMusicTitle and updateLyricVisibility, and callers read the outcome through
 * the getters.
 */
package com.ixvera.bi.videoeditor.component;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ixvera.ailove.view.DensityUtils;
import com.dralavo.commonutil.util.TextUtil;
import com.ixvera.bi.videoeditor.R;
import com.ixvera.bi.videoeditor.bean.VideoEditOptions;
import com.ixvera.bi.videoeditor.interfaces.VideoEditorServices;
import com.ixvera.bi.videoeditor.lrc.LyricUtils;
import com.ixvera.bi.videoeditor.mediapicker.MusicBean;
import com.ixvera.bi.videoeditor.pojo.InputBean;
import com.ixvera.bi.videoeditor.utils.FileUtils2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import logging.Logger;

import tv.athena.util.common.FileUtils;

/**
 * 音乐选择组件
 */
public class InputMusicComponent extends BaseInputComponent<MusicBean> {

    private View rootView;

    private TextView titleView;

    private TextView clearView;

    /**
     * 选择音频的选择图片
     */
    private ImageView chooseImage;

    /**
     * Set from the picker only when a clip file exists, or from the bound bean; null means the
     * default music is in use, and updateMusicTitle chooses the title from it.
     */
    private MusicBean selectedMusic;

    /**
     * Its tag holds the lyric state: 0 while lyrics are shown (the button offers hide), 1 while
     * they are hidden (the button offers show).
     */
    private TextView lyricButton;

    private String lyricText = "";

    /**
     * Read once at bind from whether the template's lyric file exists; the lyric button can appear
     * only when this is true, and later picks don't update it.
     */
    private boolean hasLyric = false;

    public InputMusicComponent(@NonNull Context context, @NonNull ViewGroup parent, int type) {
        super(context, parent, type);
    }

    /**
     * 选中的音频素材路径
     */
    private String selectedMusicPath;

    /**
     * Audio file callers should use: the copied clip ("music_wtp_<type>_<id>.wav" in the template
     * folder), or after a restore the backup of the original.
     */
    private String tempMusicPath;

    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private String backupMusicPath;

    /**
     * Returns early once a backup exists, so later picks never overwrite the first copy of the
     * original audio. A failed copy resets the path to null, so the next pick tries again.
     */
    private void backupDefaultMusic() {
        if (backupMusicPath != null) return;
        final InputBean in = getInputBean();
        String srcPath = VideoEditOptions.getResAbsolutePath(getTag(), in.path);
        File src = new File(srcPath);
        backupMusicPath = new File(getTag(), "backup_original_music_" + in.type + "_" + in.id + ".wav").getAbsolutePath();
        try {
            FileUtils2.copyFile(src, new File(backupMusicPath));
        } catch (Exception e) {
            e.printStackTrace();
            VideoEditorServices.getInstance().getToast().error("failed to backup music file");
            Logger.errorWithThrowable("InputMusicComponent", "backupDefaultMusic copyFile error, cause=%s, message=%s", e, e.getCause(), e.getMessage());
            backupMusicPath = null;
        }
    }

    private void onChooseMusic(final View view) {

        backupDefaultMusic();

        bakOrResumeMusicLyric(false);
        bakOrResumeMusicSegments(false);
        getMediaPicker().startMusicPickerForResult(getFragment(),
                getInputBean().maxLength, new String[]{"mp3", "aac"}, getFirstId());

        VideoEditorServices.getInstance().getStatistics().onEvent("MaterialLocalVideoSelectMusic", key);
    }

    private String getMusicLyricPath() {
        InputBean inputBean = getInputBean();

        return inputBean.getMusicLyric(getTag());
    }

    /**
     * Here musicLrcBak holds the lyric path and musicLrc holds that path plus ".bak". With isBack
     * true, the ".bak" copy is written back over the lyric file. With false, the lyric file is
     * copied to ".bak" only if no ".bak" exists yet, so repeated picks keep the first saved
     * version.
     */
    private void bakOrResumeMusicLyric(boolean isBack) {
        String musicLrcBak = getMusicLyricPath();
        String musicLrc = musicLrcBak + ".bak";

        if (isBack) {
            if (FileUtils.isFileExists(musicLrc)) {
                FileUtils.copyFile(musicLrc, musicLrcBak);
            } else {
                Logger.log("InputMusicComponent", "bakOrResumeMusicLyric fail: lrcBakFile not found");
            }
        } else {
            if (FileUtils.isFileExists(musicLrcBak) && !FileUtils.isFileExists(musicLrc)) {
                FileUtils.copyFile(musicLrcBak, musicLrc);
            } else {
                Logger.log("InputMusicComponent", "bakOrResumeMusicLyric fail: lrcFile not found | lrcBak is exist");
            }
        }
    }

    /**
     * Same scheme for the segments file, except that with isBack false the ".bak" copy is
     * rewritten on every call while the segments file exists.
     */
    private void bakOrResumeMusicSegments(boolean isBack) {
        String musicLrcBak = getSegmentsPath();
        String musicLrc = musicLrcBak + ".bak";

        if (isBack) {
            if (FileUtils.isFileExists(musicLrc)) {
                FileUtils.copyFile(musicLrc, musicLrcBak);
            } else {
                Logger.log("InputMusicComponent", "bakOrResumeMusicSegments fail: bak not found");
            }
        } else {
            if (FileUtils.isFileExists(musicLrcBak)) {
                FileUtils.copyFile(musicLrcBak, musicLrc);
            } else {
                Logger.log("InputMusicComponent", "bakOrResumeMusicSegments fail: segmentsPath not found");
            }
        }
    }

    private String getSegmentsPath() {
        InputBean inputBean = getInputBean();
        // Plain string concatenation with no separator added, so segmentRelativePath is appended
        // directly to the tag.
        return getTag() + inputBean.segmentRelativePath;
    }

    private String lyricBackupText = "";

    /**
     * With keep true, the stashed text moves back into lyricText; with false, lyricText is stashed
     * and emptied. If the source side is empty, nothing moves and only a warning is logged. Either
     * way requestHandle runs.
     */
    private void toggleMusicLyric(boolean keep) {
        boolean enable = keep;
        if (enable) {
            if (!TextUtil.isEmpty(lyricBackupText)) {
                lyricText = lyricBackupText;
                lyricBackupText = "";
            } else {
                Logger.warn("InputMusicComponent", "close music lyric fail: lrcBakFile not found");
            }
        } else {
            if (!TextUtil.isEmpty(lyricText)) {
                lyricBackupText = lyricText;
                lyricText = "";
            } else {
                Logger.warn("InputMusicComponent", "close music lyric fail: lrcFile not found");
            }
        }
        requestHandle();
    }

    private void onRestoreDefaultMusic(final View view) {
        clearView.setVisibility(View.GONE);

        titleView.setText(getInputBean().title);
        restoreDefaultMusic();

        VideoEditorServices.getInstance().getStatistics().onEvent("MaterialLocalVideoRestoreDefaultMusic", key);
    }

    private void restoreDefaultMusic() {
        // After a restore, getTempMusicPath returns the backed-up original audio, or null if no
        // backup was ever made.
        tempMusicPath = backupMusicPath;
        selectedMusic = null;
        selectedMusicPath = null;
        setSelectData(null);

        lyricText = "";

        bakOrResumeMusicLyric(true);
        bakOrResumeMusicSegments(true);

        lyricButton.setVisibility(View.GONE);
        chooseImage.setVisibility(View.VISIBLE);
        requestHandle();
    }

    @Override
    void bindInput(@NonNull InputBean in) {
        if (in.selectData instanceof MusicBean) {
            selectedMusic = (MusicBean) in.selectData;
            // Rebuilds the same temp path that handleActivityResult writes the clip to, so an
            // earlier selection still resolves after rebinding.
            tempMusicPath = VideoEditOptions.getResAbsolutePath(getTag(), "music_wtp_" + in.type + "_" + in.id + ".wav");
            File bakMusic = new File(getTag(), "backup_original_music_" + in.type + "_" + in.id + ".wav");
            if (bakMusic.exists())
                backupMusicPath = bakMusic.getAbsolutePath();
        }
        hasLyric = FileUtils.isFileExists(getInputBean().getMusicLyric(getTag()));
        updateMusicTitle();
    }

    private void updateMusicTitle() {
        // The first branch shows a non-empty name. The second is reached only with a null or empty
        // name and a path, so it shows the file name: for example "x/song.mp3" gives "song.mp3".
        // With no selection, the template title is shown and clear is hidden.
        if (selectedMusic != null && selectedMusic.name != null && selectedMusic.name.length() > 0) {
            titleView.setText(selectedMusic.name);
            clearView.setVisibility(View.VISIBLE);
        } else if (selectedMusic != null && selectedMusic.path != null) {
            File musicFile = new File(selectedMusic.path);

            titleView.setText(TextUtils.isEmpty(selectedMusic.name) ? musicFile.getName() : selectedMusic.name);
            clearView.setVisibility(View.VISIBLE);
        } else if (getInputBean() != null) {
            titleView.setText(getInputBean().title);
            clearView.setVisibility(View.GONE);
        }
        // The clear view marks custom music: lyric controls can appear only while it is visible;
        // otherwise the choose icon is restored.
        if (clearView.getVisibility() == View.VISIBLE) {
            updateLyricVisibility();
        } else {
            lyricButton.setVisibility(View.GONE);
            chooseImage.setVisibility(View.VISIBLE);
        }
    }

    private void updateLyricVisibility() {
        // Needs both a template lyric file and non-empty text; showing the button resets its tag
        // to 0 and hides the choose icon in its place.
        if (hasLyric && !TextUtil.isEmpty(lyricText)) {
            lyricButton.setTag(Integer.valueOf(0));
            lyricButton.setText(R.string.video_editor_hide_lyric);
            lyricButton.setVisibility(View.VISIBLE);
            chooseImage.setVisibility(View.GONE);
            onLyricShown();
        } else {
            lyricButton.setVisibility(View.GONE);
            chooseImage.setVisibility(View.VISIBLE);
        }
    }

    private void onLyricShown() {
    }

    private void onLyricHidden() {
    }

    @Override
    void setupListeners(@NonNull Context context) {
        final View.OnClickListener lsn = this::onChooseMusic;
        titleView.setOnClickListener(lsn);
        chooseImage.setOnClickListener(lsn);
        rootView.setOnClickListener(lsn);
        titleView.setOnClickListener(lsn);
        //取消音乐
        clearView.setOnClickListener(this::onRestoreDefaultMusic);
    }

    @Override
    void inflateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup root) {
        rootView = inflater.inflate(R.layout.video_editor_input_music, root, false);
        titleView = rootView.findViewById(R.id.title_tv);
        clearView = rootView.findViewById(R.id.clear_tv);
        chooseImage = rootView.findViewById(R.id.choose_image);
        lyricButton = rootView.findViewById(R.id.lyric_btn);

        titleView.setMaxWidth(DensityUtils.getScreenWidth() - DensityUtils.dipToPx(160f));
        lyricButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null or 0 tag counts as shown, so the first tap hides the lyrics: the tag
                // becomes 1, the text offers show, and lyricText is stashed. The next tap reverses
                // this.
                if (lyricButton.getTag() != null && ((Integer) lyricButton.getTag()) == 1) {
                    lyricButton.setTag(Integer.valueOf(0));
                    lyricButton.setText(R.string.video_editor_hide_lyric);

                    toggleMusicLyric(true);
                    onLyricShown();
                } else {
                    lyricButton.setTag(Integer.valueOf(1));
                    lyricButton.setText(R.string.video_editor_show_lyric);

                    toggleMusicLyric(false);
                    onLyricHidden();
                }
            }
        });
    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes return false so that another component can handle them; the second
        // id is claimed with true, but nothing is done for it.
        if (requestCode != getFirstId() && requestCode != getSecondId()) {
            return false;
        }
        Logger.info("InputMusicComponent", "onActivityResult==");
        if (requestCode == getFirstId()) {
            MusicBean result = getMediaPicker().parseMusicResult(requestCode, resultCode, data);
            Logger.info("InputMusicComponent", "result==" + result);
            // A null or empty result, such as from a cancelled picker, leaves everything unchanged
            // but still returns true.
            if (result != null && result.path != null && result.path.length() > 0) {
                File orgFile = new File(result.path);
                if (orgFile.exists() && orgFile.isFile()) {
                    selectedMusicPath = result.path;
                    lyricText = "";
                    // With a usable clip, the clip becomes the selection. With no clipPath, only
                    // selectedMusicPath changes and lyrics are fetched, while selectedMusic,
                    // tempMusicPath and the title keep their old values.
                    if (!TextUtils.isEmpty(result.clipPath)) {
                        File clipFile = new File(result.clipPath);
                        if (clipFile.exists() && clipFile.isFile()) {
                            selectedMusic = result;
                            setSelectData(result);

                            tempMusicPath = VideoEditOptions.getResAbsolutePath(getTag(), "music_wtp_" + getInputBean().type + "_" + getInputBean().id + ".wav");
                            FileOutputStream fos = null;
                            FileInputStream fis = null;
                            try {
                                // Overwrites the fixed temp file with the clip's bytes. On failure
                                // the component falls back to the default music and returns, and
                                // the finally block still closes both streams.
                                fos = new FileOutputStream(tempMusicPath);
                                fis = new FileInputStream(clipFile);
                                FileUtils2.copyStream(fis, fos);
                            } catch (Exception e) {
                                e.printStackTrace();
                                VideoEditorServices.getInstance().getToast().error(getAppContext().getString(R.string.video_editor_music_path_error, result.path));
                                restoreDefaultMusic();
                                updateMusicTitle();
                                return true;
                            } finally {
                                FileUtils2.closeQuietly(fos);
                                FileUtils2.closeQuietly(fis);
                            }
                            updateMusicTitle();
                            LyricUtils.getInstance().downloadLyric(result.lyricUrl, new LyricUtils.DownloadLyricListener() {
                                @Override
                                public void onComplate(String lyricText) {
                                    // Assigns the field rather than the parameter, then refreshes
                                    // the lyric button and calls requestHandle.
                                    InputMusicComponent.this.lyricText = lyricText;
                                    updateLyricVisibility();
                                    Logger.info("InputMusicComponent", "download Lyric complate");

                                    requestHandle();
                                }
                            });
                        } else {
                            VideoEditorServices.getInstance().getToast().error(getAppContext().getString(R.string.video_editor_music_path_error, result.path));
                        }
                    } else {
                        LyricUtils.getInstance().downloadLyric(result.lyricUrl, new LyricUtils.DownloadLyricListener() {
                            @Override
                            public void onComplate(String lyricText) {
                                InputMusicComponent.this.lyricText = lyricText;
                                updateLyricVisibility();

                                Logger.info("InputMusicComponent", "download Lyric complate(1)");
                            }
                        });
                    }
                } else {
                    VideoEditorServices.getInstance().getToast().error(getAppContext().getString(R.string.video_editor_music_path_error, result.path));
                }
            }
            return true;
        }
        return true;
    }

    public String getLyricText() {
        return lyricText;
    }

    public String getSelectedMusicPath() {
        return selectedMusicPath;
    }

    public MusicBean getSelectedMusic() {
        return selectedMusic;
    }

    public String getTempMusicPath() {
        return tempMusicPath;
    }

    /**
     * True while custom music is shown, since updateMusicTitle makes the clear view visible only
     * for a selection.
     */
    public boolean isClearVisible(){
        return clearView.getVisibility() == View.VISIBLE;
    }

    @Override
    public boolean validate(boolean autoPop) {
        return true;
    }

    @Override
    public View getRootView() {
        return rootView;
    }
}
