/*
 * Caches bitmaps by key in a LinkedHashMap and keeps their total pixel count in currentSize. A put
 * adds the bitmap's pixels to that total. After each new insertion the map's hook drops entries
 * while the total exceeds trimSize or the entry count exceeds maxEntries.
 */
package okhttp3;

import android.graphics.Bitmap;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class BitmapLruCache extends LinkedHashMap<String, Bitmap> {
	private int currentSize;
	private int maxEntries;
	private int maxSize;
	private int trimSize;

	public BitmapLruCache(int size , int maxSize, int trimSize) {
		// The true flag orders entries by access, so the iterator in trim starts with the least
		// recently used entry.
		super(8, 0.75F, true);
		maxEntries = size;
		this.maxSize = maxSize;
		this.trimSize = trimSize;
	}
	
	private int sizeOf(Bitmap bitmap) {
		return bitmap == null?0:bitmap.getWidth() * bitmap.getHeight();
	}
	
	// Evicts least recently used entries until the total pixel count is within trimSize.
	private void trim() {
		if (currentSize > trimSize) {
			Iterator<Map.Entry<String, Bitmap>> iter = entrySet().iterator();

			while (iter.hasNext()) {
				Bitmap bitmap = iter.next().getValue();
				// The iterator's remove bypasses the overridden remove, so the pixel count is
				// subtracted by hand on the next line.
				iter.remove();
				currentSize -= sizeOf(bitmap);
				if (currentSize <= trimSize) {
					break;
				}
			}
		}

	}
	
	@Override
	public Bitmap put(String key, Bitmap bitmap) {
		int size = sizeOf(bitmap);
		Bitmap previous;
		// A bitmap with more pixels than maxSize is not stored, and put returns null.
		if(size <= maxSize) {
			currentSize += size;
			previous = super.put(key, bitmap);
			if(previous != null) {
				currentSize -= sizeOf(previous);
			}
			return previous;
		}
		return null;		
	}
	
	 @Override
	 public void clear()
	 {
		super.clear();
		currentSize = 0;
	}
	 
	@Override
	public Bitmap remove(Object key) {
		Bitmap bitmap = super.remove(key);
		if(bitmap != null) {
			currentSize -= sizeOf(bitmap);
		}
		
		return bitmap;
	}	

	@Override	
	public boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
		if(currentSize > trimSize || size() > maxEntries) {
			remove(eldest.getKey());
		}
		trim();	
		return false;
	}
	
}
