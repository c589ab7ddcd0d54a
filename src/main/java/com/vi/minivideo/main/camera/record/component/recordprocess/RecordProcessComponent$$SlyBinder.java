/*
 * Connects a SlyBridge dispatcher to a RecordProcessComponent that it holds only through a weak
 * reference. messages() registers interest in VideoRecordEventResult, and handlerMessage passes
 * each matching payload to onMergeVideo.
 */
package com.vi.minivideo.main.camera.record.component.recordprocess;

import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import app.message.VideoRecordEventResult;

import tv.athena.core.sly.SlyBridge;

public class RecordProcessComponent$$SlyBinder implements SlyBridge.IMessageHandler {

	private WeakReference<RecordProcessComponent> target;
	private SlyBridge messageDispatcher;

	RecordProcessComponent$$SlyBinder(RecordProcessComponent target, SlyBridge messageDispatcher) {
		this.target = new WeakReference<RecordProcessComponent>(target);
		this.messageDispatcher = messageDispatcher;
	}


	@Override
	public void handlerMessage(Message msg) {
		RecordProcessComponent target = this.target.get();
		// A cleared reference means the component has been collected, so the message is dropped
		// and nothing is delivered.
		if (target == null) {
			return;
		}
		if (msg.obj instanceof VideoRecordEventResult) {
			target.onMergeVideo((VideoRecordEventResult) msg.obj);
		}

	}

	@Override
	public ArrayList<SlyBridge.MessageInfo> messages() {
		ArrayList<SlyBridge.MessageInfo> messageInfos = new ArrayList<>();
		messageInfos.add(new SlyBridge.MessageInfo(VideoRecordEventResult.class,true,false,0L));
		return messageInfos;
	}
}
