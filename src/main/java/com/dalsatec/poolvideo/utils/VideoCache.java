/*
 * Picks a poolvideo/video directory on external storage when it is mounted, or else under the app
 * cache directory, and creates it if needed. deleteVideo removes a file by name inside such a
 * directory.
 */
package com.dalsatec.poolvideo.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class VideoCache {

	private File cacheDir;
	private String path;
	
	public VideoCache(Context context) {
		if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
			File mSDPath = Environment.getExternalStorageDirectory();
			path = mSDPath.getAbsolutePath() + "/poolvideo/video";
			cacheDir = new File(path);
			// path always ends with a slash while cacheDir does not, so getVideoPath can be joined
			// directly with a file name.
			path = path+"/";
		} else {
			//内置存储器添加上一层目录
			cacheDir = context.getCacheDir();
			path = cacheDir.getAbsolutePath()+"/poolvideo/video";
			path = path+"/";
			cacheDir = new File(path);
		}
		if (!cacheDir.exists())
			cacheDir.mkdirs();
	}
	
	/**
	 * 删除视频文件
	 * @param videoPath
	 * @param unPinName
	 */
	public void deleteVideo(String videoPath, String unPinName) {
		File cacheDir = new File(videoPath);
		// Joined without a separator, so videoPath must end with one, as the result of
		// getVideoPath does.
		File file = new File(videoPath + unPinName);
		if(cacheDir.exists() && cacheDir.isDirectory()){
			if (file.exists() && file.isFile()) {
				file.delete();
			}
		}
	}
	
	public String getVideoPath() {
		return path;
	}
}
