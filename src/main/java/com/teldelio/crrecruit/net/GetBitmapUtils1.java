/*
 * Downloads through GetBitmapUtils and then saves a copy on external storage under Images.
 */
package com.teldelio.crrecruit.net;

import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;

/** 下载网络图片, 并存入 sd 卡的 Images 目录 (首页轮播图从该目录读取) */
public class GetBitmapUtils1 {

	public static Bitmap getBitmap(String path) {
		Bitmap bitmap = GetBitmapUtils.getBitmap(path);
		if (bitmap != null) {
			File dir = new File(Environment.getExternalStorageDirectory(), "Images");
			dir.mkdirs();
			// Named after the last path segment: a path ending "/img/banner.png" saves
			// "banner.png" as PNG, and any other ending saves as JPEG at quality 100.
			String name = path.substring(path.lastIndexOf('/') + 1);
			try {
				FileOutputStream out = new FileOutputStream(new File(dir, name));
				bitmap.compress(name.endsWith("png") ? Bitmap.CompressFormat.PNG
						: Bitmap.CompressFormat.JPEG, 100, out);
				out.close();
			} catch (Exception e) {
				// A save failure is only logged; the downloaded bitmap is still returned.
				Log.e("GetBitmapUtils1", "save failed: " + name, e);
			}
		}
		// Null when the download failed, and in that case nothing is written.
		return bitmap;
	}
}
