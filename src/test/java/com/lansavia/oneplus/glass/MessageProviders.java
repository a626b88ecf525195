/*
 * Backs both the sms and call_log authorities with one provider class under Robolectric. register
 * installs one instance per authority, and each instance's onCreate builds its own table t.
 * Queries ignore the uri and read that table, and inserts notify observers of the uri they were
 * given.
 */
package com.lansavia.oneplus.glass;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.robolectric.Robolectric;

/**
 * Stand-ins for the device's SMS and call-log providers: one in-memory table each, with the
 * columns that the lockscreen's counts select on.
 */
public class MessageProviders extends ContentProvider {
  /**
   * An in-memory database created in onCreate, so each registered instance holds its own rows.
   */
  private SQLiteDatabase db;

  public static void register() {
    Robolectric.setupContentProvider(MessageProviders.class, "sms");
    Robolectric.setupContentProvider(MessageProviders.class, "call_log");
  }

  @Override
  public boolean onCreate() {
    db = SQLiteDatabase.create(null);
    db.execSQL("CREATE TABLE t (_id INTEGER PRIMARY KEY, read INTEGER, type INTEGER, new INTEGER)");
    return true;
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
      String sortOrder) {
    return db.query("t", projection, selection, selectionArgs, null, null, sortOrder);
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    long id = db.insert("t", null, values);
    // Tells content observers of this uri about the insert, so code watching these counts
    // re-queries.
    getContext().getContentResolver().notifyChange(uri, null);
    return ContentUris.withAppendedId(uri, id);
  }

  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    // Delete and update change nothing and report zero rows.
    return 0;
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    return 0;
  }

  @Override
  public String getType(Uri uri) {
    return null;
  }
}
