/*
 * Persists cached web responses and cookies in a local SQLite database through Android's
 * SQLiteOpenHelper, with one table for keyed data blobs and one for cookie fields. Bitmaps are
 * stored as PNG bytes and strings as platform-encoded bytes, both through setData, and they are
 * read back through getData. Each setter deletes the old row for the key before inserting, so a
 * key normally maps to one row. Dates are written and read as "yyyy-MM-dd HH:mm:ss" text, which
 * lets getCacheDate and getTimeInCache compute an entry's age.
 */
package com.dorbetro.android.webservices;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie2;

public class WebCache extends SQLiteOpenHelper {
    private static final String dbName = "webcache.sqlite";

    /**
     * Passed to SQLiteOpenHelper; raising it routes an existing database through onUpgrade, which
     * makes no schema change.
     */
    private static final int version = 1;

    /**
     * Millisecond durations, directly comparable with getTimeInCache results.
     */
    public static long SECOND = 1000;
    public static long MINUTE = 60 * SECOND;
    public static long HOUR = 60 * MINUTE;
    public static long DAY = 24 * HOUR;
    public static long WEEK = 7 * DAY;
    public static long MONTH = 30 * DAY;

    public WebCache(Context context) {
        super(context, dbName, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // cache_date defaults to a date-only value, but setData always writes a full timestamp
            // that sqlStringToDate can parse; a failure creating either table is logged, not
            // rethrown.
            db.execSQL("create table cache ( _id integer primary key, key text, data blob, type text, cache_date date default CURRENT_DATE)");
            db.execSQL("create table cookies ( _id integer primary key, key text, value text, version integer, comment text, domain text, path text, expiration datetime, creation_date date default CURRENT_DATE)");
        } catch (Exception e) {
            Log.e("DatabaseHelper", e.getLocalizedMessage());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Replaces any cookie saved under the key. A session cookie is saved without an expiration.
     */
    public void setCookie(String key, Cookie cookie) {
        SQLiteDatabase db = getWritableDatabase();
        Date expiration = cookie.getExpiryDate();
        ContentValues cv = new ContentValues();
        cv.put("key", key);
        cv.put("value", cookie.getValue());
        cv.put("version", cookie.getVersion());
        cv.put("comment", cookie.getComment());
        cv.put("domain", cookie.getDomain());
        cv.put("path", cookie.getPath());
        // getExpiryDate is null for session cookies.
        cv.put("expiration", expiration == null ? null : dateToSQLString(expiration));
        // Deleting before inserting keeps one cookie row per key, so getCookie's limit 1 finds the
        // latest cookie.
        db.delete("cookies", "key = ?", new String[] { key });
        db.insert("cookies", null, cv);
    }

    /**
     * Rebuilds the cookie from the first row for key, using the stored key as the cookie's name;
     * returns null when no row exists or reading fails.
     */
    public Cookie getCookie(String key) {
        BasicClientCookie2 cookie = null;
        try {
            SQLiteDatabase db = getWritableDatabase();
            SQLiteCursor cursor = (SQLiteCursor) db.rawQuery("select * from cookies where key = ? limit 1", new String[] { key });
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                String name = cursor.getString(cursor.getColumnIndex("key"));
                String value = cursor.getString(cursor.getColumnIndex("value"));
                String comment = cursor.getString(cursor.getColumnIndex("comment"));
                String domain = cursor.getString(cursor.getColumnIndex("domain"));
                String path = cursor.getString(cursor.getColumnIndex("path"));
                int version = cursor.getInt(cursor.getColumnIndex("version"));
                String expiration = cursor.getString(cursor.getColumnIndex("expiration"));
                cookie = new BasicClientCookie2(name, value);
                cookie.setVersion(version);
                cookie.setComment(comment);
                cookie.setDomain(domain);
                cookie.setPath(path);
                // A null column marks a session cookie; an unparseable date also ends up as no
                // expiry because sqlStringToDate returns null.
                cookie.setExpiryDate(expiration == null ? null : sqlStringToDate(expiration));
            }
            cursor.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cookie;
    }

    protected String dateToSQLString(Date d) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return dateFormat.format(d);
    }

    /**
     * Returns null, after printing the trace, when s does not match the pattern, for example a
     * date-only "yyyy-MM-dd" value.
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

    /**
     * Returns null when the key has no row or when its cache_date text fails to parse.
     */
    public Date getCacheDate(String key) {
        String cacheDateString = null;
        try {
            SQLiteDatabase db = getWritableDatabase();
            SQLiteCursor cursor = (SQLiteCursor) db.rawQuery("select cache_date from cache where key = ? limit 1", new String[] { key });
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                cacheDateString = cursor.getString(0);
            }
            db.close();
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // parse the stored date string
        Date cacheDate = null;
        if (cacheDateString != null) {
            cacheDate = sqlStringToDate(cacheDateString);
        }
        return cacheDate;
    }

    /**
     * Age in ms from the stored cache_date: an entry written at 10:00:00 and read at 10:05:00
     * gives 300000, which equals 5 * MINUTE. A missing entry gives 0, and the stored format limits
     * precision to one second.
     */
    public long getTimeInCache(String key) {
        long timeInCache = 0;
        Date currentDate = new Date();
        Date cacheDate = getCacheDate(key);
        if (currentDate != null && cacheDate != null) {
            long now = new Date().getTime();
            long then = getCacheDate(key).getTime();
            timeInCache = now - then;
        }
        return timeInCache;
    }

    public void setBitmap(String key, Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument 100 does not change the stored bytes.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        setData(key, baos.toByteArray(), "bitmap");
    }

    public Bitmap getBitmap(String key) {
        Bitmap bitmap = null;
        byte[] data = getData(key);
        if (data != null) {
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        }
        return bitmap;
    }

    public void setString(String key, String s) {
        // Encodes with the platform default charset, the same one getString uses to decode.
        setData(key, s.getBytes(), "string");
    }

    public String getString(String key) {
        String result = null;
        byte[] data = getData(key);
        if (data != null) {
            result = new String(data);
        }
        return result;
    }

    /**
     * Replaces any data cached under the key.
     */
    public void setData(String key, byte[] data, String type) {
        // type is lower-cased, so "Bitmap" becomes "bitmap", and cache_date is set to now, so the
        // entry's age restarts on every write.
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("key", key);
        cv.put("data", data);
        cv.put("type", type.toLowerCase());
        cv.put("cache_date", dateToSQLString(new Date()));
        db.delete("cache", "key = ?", new String[] { key });
        db.insert("cache", null, cv);
    }

    /**
     * Returns the blob of the first row for key, or null when none exists or the query fails.
     */
    public byte[] getData(String key) {
        byte[] result = null;
        try {
            SQLiteDatabase db = getWritableDatabase();
            SQLiteCursor cursor = (SQLiteCursor) db.rawQuery("select data from cache where key = ? limit 1", new String[] { key });
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                result = cursor.getBlob(cursor.getColumnIndex("data"));
            }
            cursor.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public void clearCookies() {
        try {
            SQLiteDatabase db = getWritableDatabase();
            db.delete("cookies", null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeCookie(String key) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            db.execSQL("delete from cookies where key = ?", new Object[] { key });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes every row for key; an absent key deletes nothing.
     */
    public void removeItem(String key) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            db.execSQL("delete from cache where key = ?", new Object[] { key });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clearCache() {
        try {
            SQLiteDatabase db = getWritableDatabase();
            db.delete("cache", null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
