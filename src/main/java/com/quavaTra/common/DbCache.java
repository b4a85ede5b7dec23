/*
 * Keeps a SQLite cache with a key-value config table and three location tables, where city rows
 * point to a province and district rows to a city through parentId. Writes go through insert,
 * which runs a whole batch in one transaction. Reads go through query, which copies every row into
 * a String array and then closes the cursor, so callers never handle cursors. The put methods only
 * append, so refreshing a level means calling its clean method first.
 */
package com.quavaTra.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quavaTra.model.CityInfo;
import com.quavaTra.model.DistrictInfo;
import com.quavaTra.model.ProvinceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地缓存：键值设置和省市区数据
 */
public class DbCache extends SQLiteOpenHelper {

    public DbCache(Context context) {
        // Version 1 of cache.db. onCreate builds the tables the first time the file is opened, and
        // onUpgrade runs only if this number is raised.
        super(context, "cache.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE config (key TEXT PRIMARY KEY, value TEXT)");
        db.execSQL("CREATE TABLE province (id TEXT, name TEXT)");
        db.execSQL("CREATE TABLE city (id TEXT, parentId TEXT, name TEXT)");
        db.execSQL("CREATE TABLE district (id TEXT, parentId TEXT, name TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * 未保存过的键返回空字符串
     */
    public String getValue(String key) {
        List<String[]> rows = query("SELECT value FROM config WHERE key = ?", key);
        // A key with no row and a stored SQL NULL, which putValue writes for a null value, both
        // come back as "".
        return rows.isEmpty() || rows.get(0)[0] == null ? "" : rows.get(0)[0];
    }

    public void putValue(String key, String value) {
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("value", value);
        // Because key is the primary key, replace overwrites an existing row, so each key holds at
        // most one value.
        getWritableDatabase().replace("config", null, values);
    }

    public void cleanProvince() {
        getWritableDatabase().delete("province", null, null);
    }

    public void cleanCity() {
        getWritableDatabase().delete("city", null, null);
    }

    public void cleanDistrict() {
        getWritableDatabase().delete("district", null, null);
    }

    public void putProvince(List<ProvinceInfo> list) {
        List<String[]> rows = new ArrayList<>();
        for (ProvinceInfo info : list) {
            rows.add(new String[]{info.getProvinceId(), info.getName()});
        }
        // The province table has no key, so calling this twice without cleanProvince stores every
        // province twice and getProvince returns both copies.
        insert("INSERT INTO province (id, name) VALUES (?, ?)", rows);
    }

    public void putCity(List<CityInfo> list) {
        List<String[]> rows = new ArrayList<>();
        for (CityInfo info : list) {
            // The province id goes into the parentId column, which getCity filters on.
            rows.add(new String[]{info.getCityId(), info.getProvinceId(), info.getName()});
        }
        insert("INSERT INTO city (id, parentId, name) VALUES (?, ?, ?)", rows);
    }

    public void putDistrict(List<DistrictInfo> list) {
        List<String[]> rows = new ArrayList<>();
        for (DistrictInfo info : list) {
            // The city id goes into the parentId column, which getDistrict filters on.
            rows.add(new String[]{info.getDistrictId(), info.getCityId(), info.getName()});
        }
        insert("INSERT INTO district (id, parentId, name) VALUES (?, ?, ?)", rows);
    }

    public List<ProvinceInfo> getProvince() {
        List<ProvinceInfo> list = new ArrayList<>();
        // The query has no ORDER BY, so rows come back in whatever order SQLite returns them.
        for (String[] row : query("SELECT id, name FROM province")) {
            ProvinceInfo info = new ProvinceInfo();
            info.setProvinceId(row[0]);
            info.setName(row[1]);
            list.add(info);
        }
        return list;
    }

    public List<CityInfo> getCity(String provinceId) {
        List<CityInfo> list = new ArrayList<>();
        for (String[] row : query("SELECT id, parentId, name FROM city WHERE parentId = ?", provinceId)) {
            CityInfo info = new CityInfo();
            info.setCityId(row[0]);
            info.setProvinceId(row[1]);
            info.setName(row[2]);
            list.add(info);
        }
        return list;
    }

    public List<DistrictInfo> getDistrict(String cityId) {
        List<DistrictInfo> list = new ArrayList<>();
        for (String[] row : query("SELECT id, parentId, name FROM district WHERE parentId = ?", cityId)) {
            DistrictInfo info = new DistrictInfo();
            info.setDistrictId(row[0]);
            info.setCityId(row[1]);
            info.setName(row[2]);
            list.add(info);
        }
        return list;
    }

    public String getProvinceById(String id) {
        return getName("province", id);
    }

    public String getCityById(String id) {
        return getName("city", id);
    }

    public String getDistrictById(String id) {
        return getName("district", id);
    }

    private String getName(String table, String id) {
        List<String[]> rows = query("SELECT name FROM " + table + " WHERE id = ?", id);
        // The table name is concatenated, but only the three literal names from the getXxxById
        // methods reach it. A missing id gives "", and when ids repeat the first row's name wins.
        return rows.isEmpty() ? "" : rows.get(0)[0];
    }

    private void insert(String sql, List<String[]> rows) {
        SQLiteDatabase db = getWritableDatabase();
        // All rows commit together: an exception skips setTransactionSuccessful, and
        // endTransaction then rolls the whole batch back.
        db.beginTransaction();
        try {
            for (String[] row : rows) {
                db.execSQL(sql, row);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private List<String[]> query(String sql, String... args) {
        List<String[]> rows = new ArrayList<>();
        Cursor cursor = getReadableDatabase().rawQuery(sql, args);
        try {
            while (cursor.moveToNext()) {
                // Every column is read with getString, so numbers come back as text and SQL NULL
                // as null.
                String[] row = new String[cursor.getColumnCount()];
                for (int i = 0; i < row.length; i++) {
                    row[i] = cursor.getString(i);
                }
                rows.add(row);
            }
        } finally {
            cursor.close();
        }
        return rows;
    }
}
