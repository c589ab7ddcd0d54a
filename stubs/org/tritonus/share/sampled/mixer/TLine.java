// Stand-in for tritonus-share's TLine (org.tritonus.share.sampled.mixer): the served 0.3.7.4 builds a
// line only from its mixer and info, while the project's line classes call a no-argument constructor.
// A line that opens, closes and tells its listeners; no controls.
package org.tritonus.share.sampled.mixer;

import java.util.ArrayList;
import java.util.List;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Control;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.LineUnavailableException;

public abstract class TLine implements Line {
	private final List<LineListener> listeners = new ArrayList<>();
	private boolean open;

	protected TLine() {
	}

	@Override
	public Line.Info getLineInfo() {
		return new Line.Info(getClass());
	}

	@Override
	public void open() throws LineUnavailableException {
		if (!open) {
			open = true;
			notifyLineEvent(LineEvent.Type.OPEN);
		}
	}

	@Override
	public void close() {
		if (open) {
			open = false;
			notifyLineEvent(LineEvent.Type.CLOSE);
		}
	}

	@Override
	public boolean isOpen() {
		return open;
	}

	@Override
	public Control[] getControls() {
		return new Control[0];
	}

	@Override
	public boolean isControlSupported(Control.Type controlType) {
		return false;
	}

	@Override
	public Control getControl(Control.Type controlType) {
		throw new IllegalArgumentException("unsupported control type: " + controlType);
	}

	@Override
	public void addLineListener(LineListener listener) {
		synchronized (listeners) {
			listeners.add(listener);
		}
	}

	@Override
	public void removeLineListener(LineListener listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}

	protected void notifyLineEvent(LineEvent.Type type) {
		notifyLineEvent(new LineEvent(this, type, AudioSystem.NOT_SPECIFIED));
	}

	protected void notifyLineEvent(LineEvent event) {
		List<LineListener> copy;
		synchronized (listeners) {
			copy = new ArrayList<>(listeners);
		}
		for (LineListener listener : copy) {
			listener.update(event);
		}
	}
}
