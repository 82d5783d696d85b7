package com.welsara.other;

import android.graphics.Bitmap;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Bitmaps by url, least recently used first, bounded to an eighth of the heap.
 */
public class MemoryCache {
	private LinkedHashMap<String, Bitmap> cache = new LinkedHashMap<String, Bitmap>(16, 0.75F, true);
	private long limit;
	private long size = 0;

	private MemoryCache(long limit) {
		this.limit = limit;
	}

	public static MemoryCache create() {
		return new MemoryCache(Runtime.getRuntime().maxMemory() / 8);
	}

	private static long sizeOf(Bitmap bitmap) {
		return bitmap == null ? 0 : (long) bitmap.getRowBytes() * bitmap.getHeight();
	}

	public synchronized Bitmap get(String url) {
		return cache.get(url);
	}

	public synchronized void put(String url, Bitmap bitmap) {
		size += sizeOf(bitmap) - sizeOf(cache.put(url, bitmap));
		trimToSize();
	}

	/**
	 * Drops the least recently used bitmaps until the cache is within its limit.
	 */
	public synchronized void trimToSize() {
		Iterator<Map.Entry<String, Bitmap>> it = cache.entrySet().iterator();
		while (size > limit && it.hasNext()) {
			size -= sizeOf(it.next().getValue());
			it.remove();
		}
	}
}
