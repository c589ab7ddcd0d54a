/*
 * Bridges SlyBridge messages to a VideoLocalPresenter. messages() registers four event types, and
 * handlerMessage tests message.obj against each type and calls the matching presenter method. The
 * presenter is held through a WeakReference, so the binder does not keep it alive, and messages
 * are dropped once it has been collected.
 */
package com.vi.minivideo.main.camera.localvideo.presenter;

import android.os.Message;

import com.vi.minivideo.opt.DbChangeEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import event.AppForegroundEvent;
import events.HideDownloadProgressEvent;
import events.TranscodeVideoEvent;

import tv.athena.core.sly.SlyBridge;

public class VideoLocalPresenter$$SlyBinder implements SlyBridge.IMessageHandler {

  private WeakReference<VideoLocalPresenter> target;
  private SlyBridge messageDispatcher;

VideoLocalPresenter$$SlyBinder(VideoLocalPresenter target, SlyBridge
  messageDispatcher){
this.target = new WeakReference<>(target);
this.messageDispatcher = messageDispatcher;
}

@Override
public void handlerMessage(Message message){
  VideoLocalPresenter targetObj = target.get();
  // The presenter has already been garbage-collected, so there is nothing to deliver to.
  if (targetObj == null) {
    return;
  }
  if (message.obj instanceof TranscodeVideoEvent) {
    targetObj.onTranscodeVideo(((TranscodeVideoEvent)message.obj));
  }
  if (message.obj instanceof HideDownloadProgressEvent) {
    targetObj.hideDownloadProgressDialog(((HideDownloadProgressEvent)message.obj));
  }
  if (message.obj instanceof DbChangeEvent) {
    targetObj.onDBChange(((DbChangeEvent)message.obj));
  }
  if (message.obj instanceof AppForegroundEvent) {
    targetObj.onBack2foreground(((AppForegroundEvent)message.obj));
  }
}

@Override
public ArrayList<SlyBridge.MessageInfo> messages(){
  ArrayList<SlyBridge.MessageInfo> messageInfoList = new ArrayList<>();
  messageInfoList.add(new SlyBridge.MessageInfo(TranscodeVideoEvent.class, true, false, 0L));
  messageInfoList.add(new SlyBridge.MessageInfo(HideDownloadProgressEvent.class, true, false, 0L));
  messageInfoList.add(new SlyBridge.MessageInfo(DbChangeEvent.class, true, false, 0L));
  // AppForegroundEvent is registered with different flags from the other three events.
  messageInfoList.add(new SlyBridge.MessageInfo(AppForegroundEvent.class, false, true, 0L));
  return messageInfoList ;
  }
}
