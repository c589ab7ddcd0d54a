/*
 * Routes messages from the Sly bus to handler methods on a RecordActivity, and declares which
 * message classes the activity listens for. handlerMessage tests the message payload against each
 * type in turn and calls the matching handler. messages() lists the same eight classes with their
 * delivery settings. The two boolean flags differ only for MusicDownloadReadyMessage and
 * DialogVisibilityMessage, whose handlers in RecordActivity are the ones annotated with scheduler
 * = 2.
 */
package com.vi.minivideo.main.camera.record;

import android.os.Message;

import com.vi.minivideo.opt.DbChangeMessage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import app.message.OpenCameraFailMessage;
import app.message.NewSettingShowEvent;

import expressionevent.MusicDownloadReadyMessage;
import expressionevent.PreloadFailMessage;

import tv.athena.core.sly.SlyBridge;

import app.event.FinishActivityMessage;
import app.event.DialogVisibilityMessage;

import com.vi.minivideo.main.camera.record.recordhome.ShootAnimationEndMessage;

public class RecordActivity$$SlyBinder implements SlyBridge.IMessageHandler {

    /**
     * The activity is held weakly, so a registered binder does not keep a destroyed activity
     * reachable.
     */
    private WeakReference<RecordActivity> target;

    private SlyBridge messageDispatcher;

    /**
     * Package-private, so only code in this package can create the binder.
     */
    RecordActivity$$SlyBinder(RecordActivity targetRef, SlyBridge messageDispatcher) {
        this.target = new WeakReference<>(targetRef);
        this.messageDispatcher = messageDispatcher;
    }

    @Override
    public void handlerMessage(Message message) {
        // Once the activity has been collected, every message is dropped without error.
        RecordActivity target = this.target.get();
        if (target == null) {
            return ;
        }

        // Each check is an independent if and not an else-if, so the payload is tested against
        // every type listed.
        if (message.obj instanceof MusicDownloadReadyMessage) {
            target.onAutoDownloadMusicReady((MusicDownloadReadyMessage)message.obj);
        }

        if (message.obj instanceof OpenCameraFailMessage) {
            target.openCameraFail((OpenCameraFailMessage)message.obj);
        }

        if (message.obj instanceof FinishActivityMessage) {
            target.onFinishAcitivty((FinishActivityMessage)message.obj);
        }

        if (message.obj instanceof DialogVisibilityMessage) {
            target.onRecordDialogsShow((DialogVisibilityMessage)message.obj);
        }

        if (message.obj instanceof DbChangeMessage) {
            target.onDBChange((DbChangeMessage)message.obj);
        }

        if (message.obj instanceof ShootAnimationEndMessage) {
            target.onResetImmersiveStickyEvent((ShootAnimationEndMessage)message.obj);
        }

        if (message.obj instanceof PreloadFailMessage) {
            target.preloadFailShowGameList((PreloadFailMessage)message.obj);
        }

        if (message.obj instanceof NewSettingShowEvent) {
            target.onSetingNewShowEvent((NewSettingShowEvent)message.obj);
        }
    }

    @Override
    public ArrayList<SlyBridge.MessageInfo> messages() {
        // A new list is built on each call. Each entry pairs a message class with two flags and a
        // 0L value that are passed through unchanged to SlyBridge.MessageInfo.
        ArrayList<SlyBridge.MessageInfo> list = new ArrayList<>();
        list.add(new SlyBridge.MessageInfo(MusicDownloadReadyMessage.class, false, true, 0L));
        list.add(new SlyBridge.MessageInfo(OpenCameraFailMessage.class, true, false, 0L));
        list.add(new SlyBridge.MessageInfo(FinishActivityMessage.class, true, false, 0L));
        list.add(new SlyBridge.MessageInfo(DialogVisibilityMessage.class, false, true, 0L));
        list.add(new SlyBridge.MessageInfo(DbChangeMessage.class, true, false, 0L));
        list.add(new SlyBridge.MessageInfo(ShootAnimationEndMessage.class, true, false, 0L));
        list.add(new SlyBridge.MessageInfo(PreloadFailMessage.class, true, false, 0L));
        list.add(new SlyBridge.MessageInfo(NewSettingShowEvent.class, true, false, 0L));
        return list;
    }

}
