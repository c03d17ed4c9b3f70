/*
 * Loads bitmaps into views by URL. DisplayImage serves a shared memory cache at once; on a miss it
 * queues a download on a three-thread pool, decodes a downsampled bitmap, caches it and posts it
 * to the main thread. A weak map records the latest URL asked for each view. Both the worker and
 * the main-thread post check it, so a recycled view never shows an image requested for an earlier
 * row. After stop(), misses are no longer fetched.
 */
package com.rl.fwimageload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 后台下载图片并放入内存缓存
 */
public class ImageLoaderHm<T extends View> {
	/**
	 * Static, so all loader instances share one cache. It is sized in bytes at an eighth of the
	 * heap limit (256 MB gives 32 MB), and each entry is weighed by its bitmap's byte count.
	 */
	private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	/**
	 * Weak keys let views that are no longer referenced drop out without explicit removal.
	 */
	private final Map<T, String> views = Collections.synchronizedMap(new WeakHashMap<T, String>());
	private final ThreadPoolExecutor pool = new ThreadPoolExecutor(3, 3, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final int size;

	/** size：图片解码的最大边长 */
	public ImageLoaderHm(Context context, int size) {
		this.size = size;
		pool.allowCoreThreadTimeOut(true);
	}

	/** 已缓存时立即显示并返回 true，否则后台下载，下载成功后显示 */
	public boolean DisplayImage(final String url, final T view, boolean b) {
		// Recorded before the null check, so a null URL still makes any pending download for this
		// view skip its result.
		views.put(view, url);
		if (url == null) {
			return false;
		}
		Bitmap bm = CACHE.get(url);
		if (bm != null) {
			((ImageView) view).setImageBitmap(bm);
			return true;
		}
		if (!pool.isShutdown()) {
			pool.execute(new Runnable() {
				@Override
				public void run() {
					if (!url.equals(views.get(view))) {
						return;
					}
					final Bitmap bm = download(url);
					if (bm == null) {
						return;
					}
					CACHE.put(url, bm);
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (url.equals(views.get(view))) {
								((ImageView) view).setImageBitmap(bm);
							}
						}
					});
				}
			});
		}
		return false;
	}

	private Bitmap download(String url) {
		try {
			URLConnection c = new URL(url).openConnection();
			c.setConnectTimeout(10000);
			c.setReadTimeout(10000);
			InputStream in = c.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			in.close();
			byte[] data = out.toByteArray();
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, o);
			int scale = 1;
			// Doubles the sample size while both halved sides stay at least size. For example, a
			// 1000x800 image with size 200 goes 1, 2, 4 and decodes at 250x200.
			while (o.outWidth / scale / 2 >= size && o.outHeight / scale / 2 >= size) {
				scale *= 2;
			}
			o = new BitmapFactory.Options();
			o.inSampleSize = scale;
			return BitmapFactory.decodeByteArray(data, 0, data.length, o);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public void clearCache() {
		CACHE.evictAll();
	}

	public void stop() {
		pool.shutdownNow();
	}
}
