// Stand-in for the ad SDK's advert store (com.evlavo.db.AdDbHelper, private SDK): a small SQLite
// table of adverts. The real SDK fills it from its ad server; here only saveAdvert does, so it
// stays empty unless a caller stores one.
package com.evlavo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evlavo.bean.AdvMsgBean;

public class AdDbHelper extends SQLiteOpenHelper {

    private static final String SITE_QUIT = "quit";
    private static AdDbHelper sHelper;

    private AdDbHelper(Context context, String name, int version, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory, version);
    }

    public static synchronized void initAdvDatabase(Context context, String name, int version, SQLiteDatabase.CursorFactory factory) {
        sHelper = new AdDbHelper(context.getApplicationContext(), name, version, factory);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE advert (id INTEGER PRIMARY KEY AUTOINCREMENT, site TEXT, title TEXT, url TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS advert");
        onCreate(db);
    }

    public static void saveAdvert(AdvMsgBean bean) {
        ContentValues values = new ContentValues();
        values.put("site", bean.site);
        values.put("title", bean.title);
        values.put("url", bean.url);
        sHelper.getWritableDatabase().insert("advert", null, values);
    }

    /** The latest stored advert for leaving the app, or null (also before initAdvDatabase). */
    public static AdvMsgBean searchQuitAdvertBySite() {
        if (sHelper == null) return null;
        try (Cursor c = sHelper.getReadableDatabase().query("advert", new String[]{"site", "title", "url"},
                "site = ?", new String[]{SITE_QUIT}, null, null, "id DESC", "1")) {
            if (!c.moveToFirst()) return null;
            AdvMsgBean bean = new AdvMsgBean();
            bean.site = c.getString(0);
            bean.title = c.getString(1);
            bean.url = c.getString(2);
            return bean;
        }
    }
}
