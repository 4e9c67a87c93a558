/*
 * Creates the lscs.db SQLite file at version 1 with one table, table_ctb, holding the user id,
 * category and play fields and the integer insert time DbService writes.
 */
package com.lz.localgamelscs.utils.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库  SqlLiteHelper
 */

public class SqlLiteHelper extends SQLiteOpenHelper {

    public final String TABLE_CTB = "table_ctb";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade, which changes nothing, so the table
     * keeps its version-1 shape.
     */
    private static final int DBVersion = 1;

    public SqlLiteHelper(Context context) {
        super(context, "lscs.db", null, DBVersion);
    }

    // 数据库首次创建时，执行oncreate方法，完成数据库表结构的创建
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists " + TABLE_CTB
                + "(uid integer default 0, mtype text null, tid text null, cid text null" +
                ", cname text null, tmtype text null, itime integer default 0);");


    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
