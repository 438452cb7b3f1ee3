/*
 * Caches bitmaps by key behind soft references, so the collector may reclaim them under memory
 * pressure, and get then returns null just as it does for a missing key. Both clear methods
 * recycle each bitmap that is still live before dropping its entry.
 */
package com.dalsatec.poolvideo.utils;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

public class MemoryCache {
	private Hashtable<String, SoftReference<Bitmap>> cache=new Hashtable<String, SoftReference<Bitmap>>();
	public Bitmap get(String id){
		Bitmap bitmap = null;
		if(!cache.containsKey(id))
			return null;
		SoftReference<Bitmap> ref=cache.get(id);
		if (ref !=null) {
			bitmap = ref.get();
		}
		return bitmap;
	}
	
	public void put(String id, Bitmap bitmap) {
		// Replaces any earlier entry for the key without recycling the old bitmap.
		cache.put(id, new SoftReference<Bitmap>(bitmap));
	}
	
	public synchronized void clear() {
		Iterator<Map.Entry<String, SoftReference<Bitmap>>> i = cache.entrySet().iterator();
		while (i.hasNext()) {
			Map.Entry<String, SoftReference<Bitmap>> en = i.next();
			SoftReference<Bitmap> softReference = en.getValue();
			clearSoftReference(softReference);
		}
        cache.clear();
    }
	
	public void clear(String url) {
		// A key that is not in the cache gives a null reference, which clearSoftReference skips.
		clearSoftReference(cache.get(url));
		cache.remove(url);
    }
	
	
	public void clearSoftReference(SoftReference<Bitmap> softReference){
		if (softReference != null) {
			clear(softReference.get());
			softReference.clear();
		}
	}
	
	private void clear(Bitmap bitmap){
		if (bitmap!=null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}
}
