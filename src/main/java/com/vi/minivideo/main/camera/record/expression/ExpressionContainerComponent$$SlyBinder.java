/*
 * Routes events delivered by SlyBridge to an ExpressionContainerComponent. messages() names the
 * two event classes this binder handles, and handlerMessage checks the type of msg.obj and calls
 * the matching callback on the component. The component is held only weakly, so the binder does
 * not keep it alive.
 */
package com.vi.minivideo.main.camera.record.expression;

import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import app.event.ExpressionListErrorEvent;
import app.event.ExpressionTypeListEvent;

import tv.athena.core.sly.SlyBridge;

public class ExpressionContainerComponent$$SlyBinder implements SlyBridge.IMessageHandler {

	private SlyBridge messageDispatcher;
	private WeakReference<ExpressionContainerComponent> target;

	ExpressionContainerComponent$$SlyBinder(ExpressionContainerComponent aTarget, SlyBridge aMessageDispatcher) {
		this.target = new WeakReference<>(aTarget);
		this.messageDispatcher = aMessageDispatcher;
	}

	@Override
	public void handlerMessage(Message msg) {
		ExpressionContainerComponent t = target.get();
		// Once the component has been collected, incoming messages are silently dropped.
		if (t == null) return;
		if (msg.obj instanceof ExpressionTypeListEvent) {
			t.onExpressionTypeSuccess((ExpressionTypeListEvent) msg.obj);
		}
		if (msg.obj instanceof ExpressionListErrorEvent) {
			t.onExpressionTypeError((ExpressionListErrorEvent) msg.obj);
		}
	}

	@Override
	public ArrayList<SlyBridge.MessageInfo> messages() {
		ArrayList<SlyBridge.MessageInfo> infos = new ArrayList<>();
		infos.add(new SlyBridge.MessageInfo(ExpressionTypeListEvent.class, true, false,0l));
		infos.add(new SlyBridge.MessageInfo(ExpressionListErrorEvent.class, true, false,0l));
		return infos;
	}

}
