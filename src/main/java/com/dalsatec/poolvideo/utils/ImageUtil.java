/*
 * Bitmap helpers that use a Context: one rounds corners in memory, the other saves a bitmap as a
 * PNG in the app cache directory.
 */
package com.dalsatec.poolvideo.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtil {
	private Context context;

	public ImageUtil(Context context) {
		this.context = context;
	}

	/**
	 * 圆角图片，pixels为圆角半径
	 */
	public Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		paint.setAntiAlias(true);
		// The output starts fully transparent, and the rounded rectangle is drawn as a mask.
		// SRC_IN keeps source pixels only where the mask is, so the corners stay transparent.
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawRoundRect(new RectF(rect), pixels, pixels, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/**
	 * 以PNG保存到缓存目录，name为null时以当前时间命名，返回文件路径
	 */
	public String saveBitmap(Bitmap bitmap, String name) throws IOException {
		if (name == null)
			name = System.currentTimeMillis() + ".png";
		// An existing file with the same name is overwritten; the default name uses the current
		// millisecond.
		File file = new File(context.getCacheDir(), name);
		FileOutputStream fos = new FileOutputStream(file);
		try {
			// PNG is lossless, so the quality value of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
		} finally {
			fos.close();
		}
		return file.getAbsolutePath();
	}
}
