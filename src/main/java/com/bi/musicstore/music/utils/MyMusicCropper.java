package com.bi.musicstore.music.utils;

import com.alrabex.api.process.IMediaListener;
import com.alrabex.api.process.CropProcessor;
import com.alrabex.mediarecord.MediaBase;

public class MyMusicCropper extends MediaBase
{
	private CropProcessor audioTranscode=new CropProcessor();
	
			
		/**
		 * The same listener is handed to the base class and to audioTranscode, so both report to
		 * one listener.
		 */
		@Override  
		public void setMediaListener(IMediaListener listener) {
			super.setMediaListener(listener);
			audioTranscode.setMediaListener(listener);
		}
		
		/**
		 * 开始裁剪
		 *
		 * @param filePath
		 *            音乐文件路径
		 * @param startTime
		 *            起始时间
		 * @param duration
		 *            整体长度
		 * @param dstPath
		 *            裁剪文件存放地址
		 */
		public void startCrop(String filePath, float startTime, float duration,
				String dstPath) {
			// The time range is passed before the file paths, and start() is called only after both;
			// keep this order.
			audioTranscode.setTimeRange(startTime, duration);
			
			audioTranscode.setPaths(filePath, dstPath);
			audioTranscode.start();
		}
		@Override
		public void cancel() {
			audioTranscode.cancel();
			super.cancel();
		}
		@Override
		public void release() {
			audioTranscode.release();
			super.release();
		}
		
}
