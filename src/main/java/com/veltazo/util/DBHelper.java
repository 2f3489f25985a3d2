/*
 * Keeps the search history in a local SQLite table. onCreate makes the table, and insertData
 * writes rows built from nested maps. getSearchHistory reads the rows newest first into SearchBO
 * objects, and deleteDatas removes the rows that match one column value.
 */
package com.veltazo.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sysavio.model.SearchBO;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 本地数据库，保存搜索历史（表 searchHistory：name TEXT, createTime INTEGER）
 */
public class DBHelper extends SQLiteOpenHelper {

    public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * 创建表，已存在时不做任何事，所以每次启动都可调用
     */
    public void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS searchHistory(name TEXT, createTime INTEGER)");
    }

    /**
     * 获取搜索历史，最新的在前
     *
     * @param table 表名
     * @return 搜索历史，没有时为空列表
     */
    public List<SearchBO> getSearchHistory(String table) {
        List<SearchBO> list = new ArrayList<SearchBO>();
        // The cursor is closed in finally, so it is released even if reading a row throws. An
        // empty table gives an empty list.
        Cursor cursor = getReadableDatabase().query(table, new String[]{"name", "createTime"},
                null, null, null, null, "createTime DESC");
        try {
            while (cursor.moveToNext()) {
                SearchBO searchBO = new SearchBO();
                searchBO.setName(cursor.getString(0));
                searchBO.setCreateTime(cursor.getLong(1));
                list.add(searchBO);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * 删除 column 等于 value 的记录
     */
    public void deleteDatas(String table, String column, String value) {
        // The value is bound through the ? placeholder, so it is matched as a value. Every row
        // holding that value is deleted, duplicates included.
        getWritableDatabase().delete(table, column + " = ?", new String[]{value});
    }

    /**
     * 插入数据
     *
     * @param table 表名
     * @param rows  每个值是一条记录：列名 → 值
     */
    public void insertData(String table, Map<String, Map<String, Object>> rows) {
        SQLiteDatabase db = getWritableDatabase();
        // The outer map's keys are not used. Each inner map becomes one inserted row.
        for (Map<String, Object> row : rows.values()) {
            ContentValues values = new ContentValues();
            for (Map.Entry<String, Object> entry : row.entrySet()) {
                Object value = entry.getValue();
                // Long values keep their type, so createTime stays a number. Any other value, an
                // Integer included, is stored as its String form, and null is stored as SQL NULL.
                if (value instanceof Long) {
                    values.put(entry.getKey(), (Long) value);
                } else {
                    values.put(entry.getKey(), value == null ? null : String.valueOf(value));
                }
            }
            db.insert(table, null, values);
        }
    }
}
