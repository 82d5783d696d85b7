/*
 * Loads images into ImageViews. display checks a memory cache, then a file cache, then starts an
 * AsyncTask download. A placeholder AsyncDrawable holds a weak reference to its task, so each view
 * knows which download it is waiting for, and a finished task sets its bitmap only if it is still
 * that view's task. One loader exists per default-image asset name, and its default bitmap stands
 * in for missing or failed images.
 */
package com.welsara.other;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ImageLoader {
	private MemoryCache memCache;
	FileCache fileCache;

	/**
	 * Keyed by the default image file name: getInstance with the same name returns the same
	 * loader, and the Context passed on later calls is ignored.
	 */
	private static HashMap<String, ImageLoader> instanceCache=new HashMap<String, ImageLoader>();

	
	private Drawable drawable = null;
	private Bitmap bitmap = null;

	/**
	 * If the asset cannot be opened, bitmap and drawable both stay null, so placeholders and
	 * failed downloads show no image.
	 */
	private ImageLoader(Context context,String defaultImgFile) {
		memCache = MemoryCache.create();
		fileCache = new FileCache(context);
		try {
			InputStream in = context.getResources().getAssets().open(defaultImgFile);
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
			drawable = new BitmapDrawable(bitmap);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the default bitmap only when the default drawable was built, so the two stay
	 * consistent.
	 */
	private Bitmap getLoadedBitmap() {
		return drawable!=null?bitmap:null;
	}
	
	public synchronized static ImageLoader getInstance(Context context,String defaultImgFile){
		ImageLoader imageLoader=instanceCache.get(defaultImgFile);
		if(imageLoader==null){
			imageLoader=new ImageLoader(context,defaultImgFile);
			instanceCache.put(defaultImgFile, imageLoader);
		}
		return imageLoader;
	}

	/**
	 * Downloads one URL in the background. url is set when the work starts, and
	 * cancelPotentialDownload compares it to tell whether a new request is for the same image.
	 */
	class BitmapDownloadTask extends AsyncTask<String, Void, Bitmap> {
		private final WeakReference<ImageView> imageViewRef;
		private String url;

		public BitmapDownloadTask(ImageView imageView) {
			imageViewRef = new WeakReference<ImageView>(imageView);
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			
			url = params[0];
			return downloadBitmap(url);
		}

		/**
		 * A cancelled or failed download falls back to the default bitmap and is not cached. A
		 * good one is stored in both caches under its URL before being shown.
		 */
		@Override
		protected void onPostExecute(Bitmap bitmap) {
			if (isCancelled() || bitmap == null) {
				bitmap = ImageLoader.this.bitmap;
			} else {
				memCache.put(url, bitmap);
				fileCache.save(bitmap, url);
			}

			if (imageViewRef != null) {
				ImageView imageView = imageViewRef.get();
				BitmapDownloadTask bitmapDownloadTask = getBitmapTask(imageView);
				// The view is updated only if its current drawable still points to this task; a
				// view recycled for another URL keeps the newer request's image.
				if (this == bitmapDownloadTask) {
					imageView.setImageBitmap(bitmap);
				}
			}
		}
	}

	/**
	 * Placeholder drawable showing the default bitmap. It keeps a weak reference to its download
	 * task so getBitmapTask can match a view to its pending download.
	 */
	class AsyncDrawable extends BitmapDrawable {

		private final WeakReference<BitmapDownloadTask> taskRef;

		public AsyncDrawable(BitmapDownloadTask task) throws IOException {
			super(getLoadedBitmap());
			taskRef = new WeakReference<BitmapDownloadTask>(task);
		}

		public BitmapDownloadTask getBitmapTask() {
			return taskRef.get();
		}

	}

	/**
	 * Returns null when the view is null, has some other drawable, or its task has been
	 * garbage-collected.
	 */
	private static BitmapDownloadTask getBitmapTask(ImageView imageView) {
		Drawable drawable = null;
		if (imageView != null) {
			 drawable = imageView.getDrawable();
			if (drawable instanceof AsyncDrawable) {
				AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
				return asyncDrawable.getBitmapTask();
			}
		}
		return null;
	}

	
	/**
	 * 没有缓存，默认从网络下载
	 */
	private void loadImage(String url, ImageView imageView) {
		if (url == null) {
			imageView.setImageDrawable(drawable);
		} else {
			if (cancelPotentialDownload(url, imageView)) {
				BitmapDownloadTask task = new BitmapDownloadTask(imageView);
				AsyncDrawable asyncDrawable = null;
				try {
					asyncDrawable = new AsyncDrawable(task);
				} catch (IOException e) {
					e.printStackTrace();
				}
				imageView.setImageDrawable(asyncDrawable);
				task.execute(url);
			}
		}

	}
	/**
	 * Opens a new HTTP client for each call and returns null for any status other than 200, an
	 * empty entity or any exception. The finally block aborts the request and shuts the connection
	 * manager down on every path.
	 */
	final Bitmap downloadBitmap(String url) {
		final HttpClient client = new DefaultHttpClient();
		final HttpGet getRequest = new HttpGet(url);
		try {
			HttpResponse response = client.execute(getRequest);
			final int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode != HttpStatus.SC_OK) {
				return null;
			}

			final HttpEntity entity = response.getEntity();
			if (entity != null) {
				InputStream inputStream = null;
				try {
					inputStream = entity.getContent();
					// The stream is fully read into memory and then decoded.
					return ImageDecoder.decode(AppFileUtils.readStream(inputStream), true);
				} finally {
					if (inputStream != null) {
						inputStream.close();
					}
					entity.consumeContent();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			getRequest.abort();
			client.getConnectionManager().shutdown();
		}
		return null;
	}



	// 取消已有下载任务
	private static boolean cancelPotentialDownload(String url,
			ImageView imageView) {
		BitmapDownloadTask bitmapDownloadTask = getBitmapTask(imageView);

		if (bitmapDownloadTask != null) {
			String bitmapUrl = bitmapDownloadTask.url;
			if ((bitmapUrl == null) || (!bitmapUrl.equals(url))) {
				bitmapDownloadTask.cancel(true);
			} else {
				// 相同的任务继续执行
				return false;
			}
		}
		return true;
	}

	/**
	 * Empty URLs skip both caches. A file-cache hit is copied into memory so the next lookup for
	 * that URL is served from memory.
	 */
	private Bitmap getCachedBitmap(String url) {
		Bitmap bitmap = null;
		if (!TextUtils.isEmpty(url)) {
			memCache.trimToSize();
			bitmap = memCache.get(url);
			if (bitmap == null) {
				bitmap = fileCache.load(url);
				if (bitmap != null) {
					memCache.put(url, bitmap);
				}
			}
		}
		return bitmap;
	}
	
	public Bitmap loadFromFile(String url){
		return fileCache.load(url);
	}
	

	/**
	 * On a cache hit, any pending download for this view is cancelled first so it cannot overwrite
	 * the cached image later.
	 */
	public void display(String url, ImageView imageView) {
		Bitmap bitmap = getCachedBitmap(url);
		if (bitmap == null) {
			loadImage(url, imageView);
		} else {
			cancelPotentialDownload(url, imageView);
			imageView.setImageBitmap(bitmap);
		}
	}
	
	/**
	 * Warms only the file cache: the download runs on a new thread, and the handler saves the
	 * result on the thread that called preload. That thread must have a Looper for the handler to
	 * be created.
	 */
	public void preload(String url) {
		ImageSetHandler handler = new ImageSetHandler(this, url);
		new ImageDownloadThread(this, handler, url).start();
	}

	
	
	
}
