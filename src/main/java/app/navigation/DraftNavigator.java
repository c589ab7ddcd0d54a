package app.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.io.File;

import com.vi.baseapi.music.service.IMusicStoreService;
import com.vi.minivideo.main.camera.record.RecordActivity;

import app.axis.AxisService;

/**
 * Where the record and edit screens lead: the editor, the music store and back to recording.
 */
public class DraftNavigator {
    private static final String KEY_VIDEO_FROM = "KEY_DATA_VIDEO_FROM";
    private static final String KEY_DRAFT_ID = "KEY_DATA_DRAFT_ID";
    private static final String KEY_EDIT_DRAFT_ID = "KEY_DATA_DRAF_ID";
    private static final String EDIT_ACTIVITY = "com.vi.minivideo.main.camera.edit.EditActivity";

    /** Opens the editor on the current draft; from tells the editor where the video comes from. */
    public static void openEdit(Activity activity, int from, long hashTag) {
        Intent intent = new Intent().setClassName(activity, EDIT_ACTIVITY);
        intent.putExtra(KEY_VIDEO_FROM, from);
        intent.putExtra("hashTag", hashTag);
        activity.startActivity(intent);
    }

    /** Opens the editor on the draft kept in the folder draftPath, which is named by its id. */
    public static void toEditPage(Activity activity, int from, String draftPath) {
        Intent intent = new Intent().setClassName(activity, EDIT_ACTIVITY);
        intent.putExtra(KEY_VIDEO_FROM, from);
        intent.putExtra(KEY_EDIT_DRAFT_ID, Long.parseLong(new File(draftPath).getName()));
        activity.startActivity(intent);
    }

    /** A draft ready to publish opens in the editor too, where the publish page is. */
    public static void toPublishPage(Activity activity, String draftPath) {
        toEditPage(activity, 2, draftPath);
    }

    public static void navigateToEdit(Activity activity, int from, long hashTag) {
        openEdit(activity, from, hashTag);
    }

    public static void open(Activity activity, int from, long hashTag) {
        openEdit(activity, from, hashTag);
    }

    /** Goes back to recording the given draft. */
    public static void navigateToDraft(Context context, long draftId) {
        Intent intent = new Intent(context, RecordActivity.class);
        intent.putExtra(KEY_DRAFT_ID, draftId);
        context.startActivity(intent);
    }

    public static void startVideoRecord(Activity activity) {
        activity.startActivity(new Intent(activity, RecordActivity.class));
    }

    /** Opens the music store; the picked music comes back to onActivityResult with requestCode. */
    public static void openMusicStore(Activity activity, int requestCode, int durationS, String from) {
        AxisService.factory.getService(IMusicStoreService.class).start(activity, durationS, null, requestCode);
    }

    public static void openMusicStore(Activity activity, int requestCode, int durationS, String from, int musicId) {
        openMusicStore(activity, requestCode, durationS, from);
    }

    public static void startMusicSelect(Activity activity, int requestCode, int durationS, String from) {
        openMusicStore(activity, requestCode, durationS, from);
    }

    public static void navigateToMusicPicker(Activity activity, int requestCode, int durationS, String from) {
        openMusicStore(activity, requestCode, durationS, from);
    }
}
