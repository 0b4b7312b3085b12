/*
 * Keeps an in-process key-to-object cache shared through one lazily created instance, and wraps
 * each entry in a CacheObject stamped with its creation time. Writers call put, which replaces any
 * entry under the key and logs heap figures. Readers go through getCacheObject, which drops an
 * entry whose positive ttl has elapsed, so every getter and getTimeInCache then see that entry as
 * absent. clean and remove evict entries by age or by key, and every access to the map holds the
 * instance monitor.
 */
package com.dorbetro.android.webservices;

import android.os.Debug;
import android.util.Log;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class MemCache {
	/**
	 * Keyed by the caller's key string; every read and write of this map happens while holding
	 * this instance's monitor.
	 */
	private HashMap<String, CacheObject> hashMap = new HashMap<String, CacheObject>(1000);
	private static MemCache _memCache;
	
	/**
	 * Durations in milliseconds, matching the Date.getTime differences used for ages and ttl;
	 * MONTH is a flat 30 days, 2,592,000,000 ms, which fits because the fields are long.
	 */
	public static long SECOND = 1000;
	public static long MINUTE = 60 * SECOND;
	public static long HOUR   = 60 * MINUTE;
	public static long DAY    = 24 * HOUR;
	public static long WEEK   = 7 * DAY;
	public static long MONTH  = 30 * DAY;

	public static MemCache getSharedMemCache() {
		// Created on the first call and returned unchanged on every later call.
		if (_memCache == null) _memCache = new MemCache();
		return _memCache;
	}

	protected String dateToSQLString(Date d) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return dateFormat.format(d);
	}

	/**
	 * Returns null, after printing the trace, when s does not match the pattern.
	 */
	protected Date sqlStringToDate(String s) {
		Date d = null;
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			d = dateFormat.parse(s);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return d;
	}

    public static void logHeap() {
        // Native heap sizes become megabytes by dividing by 1048576 (2^20) as doubles; the Runtime
        // figures on the last line are divided as longs first, so they print as whole megabytes
        // such as 3.00.
        Double allocated = new Double(Debug.getNativeHeapAllocatedSize())/new Double((1048576));
        Double available = new Double(Debug.getNativeHeapSize())/1048576.0;
        Double free = new Double(Debug.getNativeHeapFreeSize())/1048576.0;
        DecimalFormat df = new DecimalFormat();
        df.setMaximumFractionDigits(2);
        df.setMinimumFractionDigits(2);

        Log.d("MemCache", "MemCache debug. =================================");
        Log.d("MemCache", "debug.heap native: allocated " + df.format(allocated) + "MB of " + df.format(available) + "MB (" + df.format(free) + "MB free)");
        Log.d("MemCache", "debug.memory: allocated: " + df.format(new Double(Runtime.getRuntime().totalMemory()/1048576)) + "MB of " + df.format(new Double(Runtime.getRuntime().maxMemory()/1048576))+"MB (" + df.format(new Double(Runtime.getRuntime().freeMemory()/1048576)) +"MB free)");
    }

	/**
	 * Age in ms of the entry, or 0 when the key is absent or has just expired, since the lookup
	 * goes through getCacheObject and may evict it.
	 */
	public long getTimeInCache(String key) {
		long timeInCache = 0;
		CacheObject co = getCacheObject(key);
		if (co != null) {
			Date currentDate = new Date();
			Date cacheDate = co.getDate();
			if (currentDate != null && cacheDate != null) {
				long now = new Date().getTime();
				long then = cacheDate.getTime();
				timeInCache = now - then;
			}
		}
		return timeInCache;
	}

	/**
	 * Checks the raw map, so unlike getCacheObject it still reports an entry whose ttl has passed
	 * until something evicts it.
	 */
	public synchronized boolean isInCache(String key) {
		return hashMap.containsKey(key);
	}

	public CacheObject put(String key, Object data) {
		return put(key, data, null, null);
	}

	public CacheObject put(String key, Object data, String type) {
		return put(key, data, type, null);
	}

	/**
	 * Builds a new CacheObject with ttl 0 and the current time, replacing any old entry; callers
	 * who want expiry set a ttl on the returned object.
	 */
	public CacheObject put(String key, Object data, String type, String annotation) {
		CacheObject co = null;
		synchronized(this) {
			co = new CacheObject(key, data, type, annotation);
			hashMap.put(key, co);
			logHeap();
		}
		return co;
	}

	/**
	 * An entry with ttl 0 or less never expires here. Example: with ttl 5000 and an entry stored
	 * 6000 ms ago, 6000 > 5000, so the entry is removed and null returned; at exactly 5000 ms it
	 * is still returned.
	 */
	public synchronized CacheObject getCacheObject(String key) {
		CacheObject co = hashMap.get(key);
		if (co != null && co.getTtl() > 0) {
			long timeInCache = 0l;
			Date currentDate = new Date();
			Date cacheDate = co.getDate();
			if (currentDate != null && cacheDate != null) {
				long now = new Date().getTime();
				long then = cacheDate.getTime();
				timeInCache = now - then;
			}
			synchronized(this) {
				if (timeInCache > co.getTtl()) {
					remove(key);
					co = null;
				}
			}
		}
		return co;
	}

	public Object getData(String key) {
		CacheObject co = getCacheObject(key);
		return co == null ? null : co.getData();
	}

	public Date getDate(String key) {
		CacheObject co = getCacheObject(key);
		return co == null ? null : co.getDate();
	}

	public String getType(String key) {
		CacheObject co = getCacheObject(key);
		return co == null ? null : co.getType();
	}

	public String getAnnotation(String key) {
		CacheObject co = getCacheObject(key);
		return co == null ? null : co.getAnnotation();
	}

	/**
	 * Removes every entry older than olderThan ms; because getTimeInCache goes through
	 * getCacheObject, entries past their ttl are also dropped during the scan whatever olderThan
	 * is.
	 */
	public void clean(long olderThan) {
		synchronized(this) {
			// iterate over a copy so entries can be removed while looping
			Set<String> keys = new HashSet<String>(hashMap.keySet());
			for (String key : keys) {
				long timeInCache = getTimeInCache(key);
				if (timeInCache > olderThan) {
					remove(key);
				}
			}
		}
	}

	public void clean(String key, long olderThan) {
		// An absent key has age 0, so a non-negative threshold never removes it.
		long timeInCache = getTimeInCache(key);
		if (timeInCache > olderThan) {
			remove(key);
		}
	}

	public void remove(String key) {
		synchronized(this) {
			hashMap.remove(key);
		}
	}

	public void clear() {
		synchronized(this) {
			hashMap.clear();
		}
	}

	public synchronized int size() {
		return hashMap.size();
	}
	
	/**
	 * Holds one cached value with its metadata; date is set when the object is constructed, and
	 * ttl in ms turns on expiry in getCacheObject only when positive.
	 */
	public static class CacheObject {
		private String key = null;
		private Object data = null;
		private String type = null;
		private String annotation = null;
		private Date date = new Date();
		private long ttl = 0;

		public CacheObject() {
		}

		public CacheObject(String key, Object data) {
			this.key = key;
			this.data = data;
		}

		public CacheObject(String key, Object data, String type) {
			this.key = key;
			this.data = data;
			this.type = type;
		}

		public CacheObject(String key, Object data, String type, String annotation) {
			this.key = key;
			this.data = data;
			this.type = type;
			this.annotation = annotation;
		}

		public Object getData() {
			return data;
		}
		public void setData(Object data) {
			this.data = data;
		}
		public String getType() {
			return type;
		}
		public void setType(String type) {
			this.type = type;
		}
		public String getKey() {
			return key;
		}
		public void setKey(String key) {
			this.key = key;
		}
		public Date getDate() {
			return date;
		}
		public void setDate(Date date) {
			this.date = date;
		}
		public String getAnnotation() {
			return annotation;
		}
		public void setAnnotation(String annotation) {
			this.annotation = annotation;
		}
		public long getTtl() {
			return ttl;
		}
		public void setTtl(long ttl) {
			this.ttl = ttl;
		}
	}
}
