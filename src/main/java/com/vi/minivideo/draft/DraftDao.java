package com.vi.minivideo.draft;

import android.content.Context;

import com.google.gson.Gson;
import com.vi.minivideo.opt.EditPrivate;
import com.vi.minivideo.opt.ExposePrivate;
import com.vi.minivideo.opt.LocalVideo;
import com.vi.minivideo.opt.RecordPrivate;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.BasicFileUtils;
import com.yy.mobile.util.YYFileUtils;
import com.yy.mobile.util.log.MLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * The draft box: one folder per draft id under the app's files, holding the recorded segments and
 * snapshots, and beside it the draft's record part as JSON. Videos are kept in memory once read.
 */
public class DraftDao {
    private static final Map<Long, LocalVideo> VIDEOS = new HashMap<>();
    private static final Gson GSON = new Gson();

    private static File draftRoot() {
        Context context = BasicConfig.getInstance().getAppContext();
        return new File(context.getFilesDir(), "draft");
    }

    /** Makes a new draft with the next free id (1 for the first). */
    public long insertDraft() {
        synchronized (VIDEOS) {
            long id = 0;
            for (long known : VIDEOS.keySet()) {
                id = Math.max(id, known);
            }
            String[] names = draftRoot().list();
            if (names != null) {
                for (String name : names) {
                    try {
                        id = Math.max(id, Long.parseLong(name));
                    } catch (NumberFormatException ignored) {
                        // not a draft folder
                    }
                }
            }
            LocalVideo video = new LocalVideo();
            video.id = id + 1;
            RecordPrivate record = new RecordPrivate();
            record.id = video.id;
            record.timestamp = System.currentTimeMillis();
            video.record.setTarget(record);
            addParts(video);
            VIDEOS.put(video.id, video);
            new File(getDraftPath(video.id)).mkdirs();
            writeRecord(video.id, record);
            return video.id;
        }
    }

    /** A draft holds its edit and export parts from the start, as it holds its record part. */
    private static void addParts(LocalVideo video) {
        EditPrivate edit = new EditPrivate();
        edit.id = video.id;
        edit.parent.setTarget(video);
        video.edit.setTarget(edit);
        ExposePrivate expose = new ExposePrivate();
        expose.id = video.id;
        video.expose.setTarget(expose);
    }

    public void setDraftInfo(long draftId, String src, String videoName, int videoType, int from) {
        LocalVideo video = getVideo(draftId);
        if (video == null) {
            return;
        }
        video.from = from;
        RecordPrivate record = video.record.getTarget();
        record.src = src;
        record.videoName = videoName;
        record.videoType = videoType;
        save(draftId, record);
    }

    public LocalVideo getVideo(long draftId) {
        synchronized (VIDEOS) {
            LocalVideo video = VIDEOS.get(draftId);
            if (video == null) {
                RecordPrivate record = readRecord(draftId);
                if (record == null) {
                    return null;
                }
                video = new LocalVideo();
                video.id = draftId;
                video.record.setTarget(record);
                addParts(video);
                VIDEOS.put(draftId, video);
            }
            return video;
        }
    }

    public LocalVideo getLocalVideo(long draftId) {
        return getVideo(draftId);
    }

    public boolean exists(long draftId) {
        return getVideo(draftId) != null;
    }

    /** The record part of the draft, or null for an unknown id. */
    public RecordPrivate getDraft(long draftId) {
        LocalVideo video = getVideo(draftId);
        return video == null ? null : video.record.getTarget();
    }

    public RecordPrivate getRecord(long draftId) {
        return getDraft(draftId);
    }

    public RecordPrivate getRecordPrivate(long draftId) {
        return getDraft(draftId);
    }

    public RecordPrivate queryDraft(long draftId) {
        return getDraft(draftId);
    }

    /** Stores the record part of an existing draft. */
    public void save(long draftId, RecordPrivate record) {
        LocalVideo video = getVideo(draftId);
        if (video == null || record == null) {
            return;
        }
        record.id = draftId;
        video.record.setTarget(record);
        video.modify = System.currentTimeMillis();
        writeRecord(draftId, record);
    }

    public void updateRecord(long draftId, RecordPrivate record) {
        save(draftId, record);
    }

    public void updateRecordPrivate(long draftId, RecordPrivate record) {
        save(draftId, record);
    }

    public EditPrivate getEditPrivate(long draftId) {
        LocalVideo video = getVideo(draftId);
        return video == null ? null : video.edit.getTarget();
    }

    public ExposePrivate getExposePrivate(long draftId) {
        LocalVideo video = getVideo(draftId);
        return video == null ? null : video.expose.getTarget();
    }

    public void updateEditPrivate(long draftId, EditPrivate edit) {
        LocalVideo video = getVideo(draftId);
        if (video != null) {
            video.edit.setTarget(edit);
            video.modify = System.currentTimeMillis();
        }
    }

    public void updateStage(long draftId, int stage) {
        LocalVideo video = getVideo(draftId);
        if (video != null) {
            video.stage = stage;
        }
    }

    public void updateState(long draftId, int stage) {
        updateStage(draftId, stage);
    }

    public void updateStatus(long draftId, int status) {
        LocalVideo video = getVideo(draftId);
        if (video != null) {
            video.status = status;
        }
    }

    public void setDraftStatus(long draftId, int status) {
        updateStatus(draftId, status);
    }

    public void updateDraftState(long draftId, int status) {
        updateStatus(draftId, status);
    }

    /** Deletes the draft and its folder. */
    public void delete(long draftId) {
        synchronized (VIDEOS) {
            VIDEOS.remove(draftId);
        }
        BasicFileUtils.removeDir(getDraftPath(draftId));
        recordFile(draftId).delete();
    }

    public void deleteDraft(long draftId) {
        delete(draftId);
    }

    public void deleteDraftById(long draftId) {
        delete(draftId);
    }

    /** The folder of the draft: segments, snapshots and its record file. */
    public String getDraftPath(long draftId) {
        return new File(draftRoot(), String.valueOf(draftId)).getAbsolutePath();
    }

    public String getDraftDirPath(long draftId) {
        return getDraftPath(draftId);
    }

    /** The snapshots taken while recording serve as the covers. */
    public String getCoverDir(long draftId) {
        return getDraftPath(draftId);
    }

    /** The folder of the recorded videos of the draft, made when missing. */
    public String getVideoDir(long draftId) {
        File dir = new File(getDraftPath(draftId), "video");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public String getSavePath(long draftId) {
        return getVideoDir(draftId);
    }

    /** The folder of the cover frames that the editor lists (its snapshots). */
    public String getVideoCoverPath(long draftId) {
        return getCoverDir(draftId);
    }

    /** The record part is kept beside the draft's folder, which holds only media and cover frames. */
    private static File recordFile(long draftId) {
        return new File(draftRoot(), draftId + ".json");
    }

    private void writeRecord(long draftId, RecordPrivate record) {
        File dir = new File(getDraftPath(draftId));
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(recordFile(draftId))) {
            out.write(GSON.toJson(record).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            MLog.error("DraftDao", e);
        }
    }

    private RecordPrivate readRecord(long draftId) {
        File file = recordFile(draftId);
        if (!file.isFile()) {
            return null;
        }
        RecordPrivate record = GSON.fromJson(YYFileUtils.readJsonData(file.getAbsolutePath()), RecordPrivate.class);
        if (record != null) {
            record.id = draftId;
        }
        return record;
    }
}
