/*
 * Downloads a dubbing material zip, unpacks it beside itself and reports the outcome through
 * OnDownloadResultListener. downloadDubbingMaterial removes an empty target dir and checks free
 * space. It then downloads to "<localDir>.zip" through FileUtils. On completion the zip is
 * extracted into its parent folder and deleted, and onCompleted receives localDir. Failures go
 * both to the listener and to the event log.
 */
package com.ixvera.ailove.utils;

import android.app.Activity;
import android.util.Log;

import com.alrabex.mediarecord.MediaBase;
import com.ixvera.ailove.log.LogInfo;
import com.ixvera.ailove.proto.wup.EventReportRequest;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class DubbingDownloadUtils extends MediaBase
{
    //目录存在且为空时删除
    private void deleteIfEmptyDir(String dirName)
    {
        // Only an existing directory with zero entries is deleted; a plain file or a non-empty
        // folder is left alone.
        File destroyDir = new File(dirName);
        File[] files = destroyDir.listFiles();
        if (destroyDir.exists() && destroyDir.isDirectory() && files != null && files.length <= 0)
        {
            destroyDir.delete();
        }
    }
    /**
     * onStart receives the task before execute() runs.
     */
    public interface OnDownloadResultListener
    {
        void onStart(FileUtils.DownloadTask downloadTask, String url);
        void onCompleted(String url, String path);
        void onFailed(String url, String errorMsg);
        void onProgress(String url, int progress);
    }
	@SuppressWarnings("resource")
	private void unzipFile(File packPicFile) throws IOException
	{
		ZipFile localZipFile = new ZipFile(packPicFile, ZipFile.OPEN_READ);
		try {
		Enumeration<?> localEnumeration = localZipFile.entries();
		byte[] buf = new byte[1024];
		int size = 0;
		File parent = new File(packPicFile.getParent());
		while (localEnumeration.hasMoreElements())
		{
			ZipEntry localZipEntry = (ZipEntry)localEnumeration
					.nextElement();
			Log.d("upZipFile", "ze.getName() = " + localZipEntry.getName());
			if (localZipEntry.isDirectory()) {
				File dir = new File(parent + File.separator
						+ localZipEntry.getName());
				// Each entry path is checked before anything is created, so a name resolving
				// outside parent (such as "../x") throws and stops the extraction.
				checkInsideDir(parent, dir, localZipEntry.getName());
				dir.mkdirs();
			} else {
				String zpfile = parent + File.separator
						+ localZipEntry.getName();
				File ff = new File(zpfile);
				checkInsideDir(parent, ff, localZipEntry.getName());
				if (ff.getParentFile() != null
						&& !ff.getParentFile().exists()) {
					ff.getParentFile().mkdirs();
				}
				ff.createNewFile();
				FileOutputStream fout = new FileOutputStream(ff);
				BufferedOutputStream Bout = new BufferedOutputStream(fout);
				BufferedInputStream Bin = null;
				try {
				Bin = new BufferedInputStream(localZipFile.getInputStream(localZipEntry));
				// Copies in 1 KB chunks until read returns -1.
				while ((size = Bin.read(buf, 0, 1024)) != -1) {
					Bout.write(buf, 0, size);
				}
				Bout.flush();
				} finally {
					try {
						// The inner finally still closes the input if closing the output throws.
						Bout.close();
					} finally {
						if (Bin != null) {
							Bin.close();
						}
					}
				}
			}
			
		}
		} finally {
			localZipFile.close();
		}
		packPicFile.delete();
	}

	/**
	 * Canonical paths resolve ".." and symlinks. The separator suffix stops "/x/base2" from
	 * matching base "/x/base". The base itself is allowed, for entries like "./".
	 */
	private static void checkInsideDir(File baseDir, File target, String entryName) throws IOException
	{
		String basePath = baseDir.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		if (!targetPath.equals(basePath) && !targetPath.startsWith(basePath + File.separator)) {
			throw new IOException("Zip entry is outside of the target dir: " + entryName);
		}
	}



    /**
     * For example, localPath "/x/dub1" downloads to "/x/dub1.zip", and the listener is later told
     * "/x/dub1".
     */
    private void downloadMaterial(final String url, final String localPath,final OnDownloadResultListener listener) {

        //保存路径
        final String localDestFile = localPath + ".zip";

        //下载任务
        FileUtils.DownloadTask downloadTask = FileUtils.createDownloadTaskWithListener(null, url, localDestFile,
                new FileUtils.FileLoadListener() {
                    @Override
                    public void loadComplete(String result) {
                        // 默认应有文件
                        File zip = new File(localDestFile);
                        //解压缩文件
                        if (zip.exists() && zip.isFile() && zip.length() > 0) {
                            try {
                                unzipFile(zip);
                                listener.onCompleted(url, localPath);//OK 有解压后的文件路径
                            } catch (Exception e) {
                                e.printStackTrace();
                                listener.onFailed(url, "解压文件失败~");
                                EventReportRequest.reportLog(new LogInfo("配音素材生成", "loadSDKNeedFile:loadComplete:unzipfile:failed:" + "url" + url + " path" + result));
                            }
                        } else {
                            listener.onFailed(url, "未知错误");
                            EventReportRequest.reportLog(new LogInfo("配音素材生成", "loadSDKNeedFile:loadComplete:failed:" + "file is empty" + ":url" + url + " path" + result));
                        }
                    }

                    @Override
                    public void loadFailed(String errorMsg) {
                        EventReportRequest.reportLog(new LogInfo("配音素材生成", "loadSDKNeedFile:loadFailed:" + "url" + url + " error" + errorMsg));
                        listener.onFailed(url, errorMsg);

                    }

                    @Override
                    public void loadProgress(int progress) {
                        // Progress is held at 99 or below while extraction is still pending;
                        // completion is signalled by onCompleted.
                        if (progress > 99) {
                            progress = 99;
                        }
                        listener.onProgress(url, progress);
                    }


                    @Override
                    public void loadStart(String path) {

                    }
                });

        //开始下载
        listener.onStart(downloadTask,url);
        // The listener's onStart is called before the download begins.
        downloadTask.execute();
    }

	public boolean downloadDubbingMaterial(Activity context, String downloadUrl,String localDir
			,float endButtonTagSize,OnDownloadResultListener listener)
    {
		
		deleteIfEmptyDir(localDir);
		
		// Free MB is compared with endButtonTagSize, so that argument is a required size in MB.
		// Example: 50 MB free against 80 returns false without calling the listener.
		if(CommonUtils.getAvailableSpaceMb() < endButtonTagSize)
		{
			EventReportRequest.reportLog(new LogInfo("配音素材生成", "downloadDubbingMaterial failed:" + "SD card no space"));
			return false;
		}
		
		downloadMaterial(downloadUrl, localDir, listener);
		return true;
	}
}
