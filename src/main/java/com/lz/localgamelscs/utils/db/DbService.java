/*
 * Stores, counts, lists and deletes per-user lottery play entries (mtype, cid, cname, tid, tmtype
 * plus an insert time) in a local SQLite table created by SqlLiteHelper. One shared instance hands
 * out a single database handle whose opens and closes are reference-counted by getWriteDatabase
 * and dbclose, so every public method pairs one acquire with one release in its finally block.
 * Most methods first refresh mStringUserid from SharedPreferencesUtil and filter by that uid;
 * isInCtb uses the value its caller left, and clearTable ignores uid. Every database access runs
 * inside a transaction that is committed only when no exception is thrown.
 */
package com.lz.localgamelscs.utils.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lz.localgamelscs.bean.CtbBean;
import com.lz.localgamelscs.utils.CacheUtis.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 本地数据查询 Service
 */

public class DbService {
    private SqlLiteHelper mSql;
    /**
     * Number of callers currently holding the shared handle; the database is opened when this goes
     * from 0 to 1 and closed when it returns to 0.
     */
    private AtomicInteger mOpenCounter;
    /**
     * Shared handle reused by all callers while mOpenCounter is above zero.
     */
    private SQLiteDatabase mDatabase;
    private Context mContext;//缓存类使用

    private static DbService instance;

    /**
     * Lazily creates the single instance on the first call; later calls return it and ignore their
     * context argument.
     */
    public static DbService getInstance(Context context) {
        if (instance == null) {
            instance = new DbService(context);
        }
        return instance;
    }

    private DbService(Context context) {
        mSql = new SqlLiteHelper(context);
        mOpenCounter = new AtomicInteger();
        mContext = context;
    }

    /**
     * Bound as the uid parameter of the queries; isInCtb does not refresh it, so insertCtb sets it
     * before calling isInCtb.
     */
    private String mStringUserid;//用户id,用于标记彩种数据表中哪个用户的数据

    /**
     * 保存彩种玩法数据
     *
     * @param mtype  彩种主分类
     * @param cid    彩种小类id
     * @param cname  彩种名称
     * @param tid    玩法id
     * @param tmtype 玩法分类
     * @return 成功保存返回1    失败-1
     */
    public int insertCtb(String mtype, String cid, String cname, String tid, String tmtype) {
        mStringUserid = SharedPreferencesUtil.getInstance(mContext).getUserid();
        // A row already matching all five fields plus uid is rejected with -1, so duplicates are
        // never inserted.
        if (isInCtb(mtype, cid, cname, tid, tmtype)) {
            return -1;
        } else {
            // isInCtb has already released its own handle, so this is a fresh acquire, matched by
            // dbclose in the finally block.
            SQLiteDatabase db = getWriteDatabase();
            db.beginTransaction();
            try {
                ContentValues values = new ContentValues();
                // Insert time in whole seconds since the epoch; queryCtList orders by it, so
                // entries come back in the order they were added.
                int itime = (int) (System.currentTimeMillis() / 1000);
                values.put("uid", mStringUserid);
                values.put("mtype", mtype);
                values.put("itime", itime);
                values.put("tid", tid);
                values.put("cid", cid);
                values.put("cname", cname);
                values.put("tmtype", tmtype);
                db.insert(mSql.TABLE_CTB, null, values);
                db.setTransactionSuccessful();
                // Returning here still runs the finally block, which commits the transaction and
                // releases the handle.
                return 1;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
                dbclose(null);
            }
            // Reached only when an exception skipped setTransactionSuccessful, so endTransaction
            // rolled the insert back.
            return -1;
        }
    }

    /**
     * 判断该彩种玩法投注项是否存在
     *
     * @param mtype  彩种主分类
     * @param cid    彩种小类id
     * @param cname  彩种名称
     * @param tid    玩法id
     * @param tmtype 玩法分类
     * @return 存在返回true  反之false
     */
    public boolean isInCtb(String mtype, String cid, String cname, String tid, String tmtype) {
        int cnt = 0;
        Cursor cursor = null;
        boolean bIn = false;
        SQLiteDatabase db = getWriteDatabase();
        db.beginTransaction();
        try {
            String sql = "select count(1) from " + mSql.TABLE_CTB + " where mtype=? and tid=? and cid=? and cname=? and tmtype=? and uid=?";
            cursor = db.rawQuery(sql, new String[]{mtype, tid, cid, cname, tmtype, mStringUserid});
            // move(-1) leaves the cursor before the first row, so the single moveToNext reads the
            // only result row.
            cursor.move(-1);
            if (cursor.moveToNext()) {
                cnt = cursor.getInt(0);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            dbclose(cursor);
        }
        // On an exception cnt stays 0, so a failed query reports the entry as absent.
        if (cnt > 0) {
            bIn = true;
        }
        return bIn;
    }

    /**
     * 查询某彩种下投注项
     *
     * @param mtype 彩种主分类
     * @param cid   彩种小类id
     * @return 玩法id和玩法分类的集合，比如结果集为：7_zxlx，分割后第一个为tid，第二个为tmtype
     */
    public List<String> queryCtList(String mtype, String cid) {
        mStringUserid = SharedPreferencesUtil.getInstance(mContext).getUserid();
        List<String> list = new ArrayList<String>();
        SQLiteDatabase db = getWriteDatabase();
        db.beginTransaction();
        Cursor cursor = null;
        try {
            String sql = "select * from " + mSql.TABLE_CTB + " where mtype=? and cid=? and uid=? order by itime asc;";
            cursor = db.rawQuery(sql, new String[]{mtype, cid, mStringUserid});
            cursor.move(-1);
            String tid;
            String tmtype;
            String tidAndType;
            // Each row becomes tid + "_" + tmtype, e.g. tid 7 and tmtype zxlx give 7_zxlx; a null
            // tmtype yields 7_null, since Java concatenates null as the text null.
            while (cursor.moveToNext()) {
                tidAndType = "";
                int tid_index = cursor.getColumnIndex("tid");
                if (tid_index >= 0) {
                    tid = cursor.getString(tid_index);
                    tidAndType = tid;
                }
                int tmtype_index = cursor.getColumnIndex("tmtype");
                if (tmtype_index >= 0) {
                    tmtype = cursor.getString(tmtype_index);
                    tidAndType += "_" + tmtype;
                }
                list.add(tidAndType);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            dbclose(cursor);
        }
        return list;
    }


    /**
     * 清空表
     */
    public void clearTable() {
        SQLiteDatabase db = getWriteDatabase();
        db.beginTransaction();
        try {
            // Removes every row for every uid, not only the current user's.
            db.execSQL("DELETE FROM " + mSql.TABLE_CTB);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            dbclose(null);
        }
    }

    /**
     * 按类型分组查询,这里是单纯玩法数据汇总到彩种上，所以按照cid分组，ct数量也是这么来的
     */
    public List<CtbBean> getCtbDataGroupByCid() {
        mStringUserid = SharedPreferencesUtil.getInstance(mContext).getUserid();
        String mCid = "cid";
        String mCname = "cname";
        String mCnt = "cnt";
        List<CtbBean> list = new ArrayList<CtbBean>();
        SQLiteDatabase db = getWriteDatabase();
        db.beginTransaction();
        Cursor cursor = null;
        try {
            // Groups the user's rows by cid; count(1) gives how many plays each cid has, and cname
            // comes from one of the grouped rows. cid is text, so ordering is lexical: cid 10
            // sorts before cid 2.
            String sql = "select count(1) as " + mCnt + ", " + mCid + ", " + mCname + " from " + mSql.TABLE_CTB + " where uid=?" + " group by " + mCid + " order by cid asc";
            cursor = db.rawQuery(sql, new String[]{mStringUserid});
            cursor.move(-1);
            String cid;
            while (cursor.moveToNext()) {
                CtbBean ctbBean = new CtbBean();
                int cnt_index = cursor.getColumnIndex("cnt");
                if (cnt_index >= 0) {
                    // The count is stored as a string, e.g. 3 becomes "3".
                    ctbBean.setCnt(cursor.getInt(cnt_index) + "");
                }
                int cid_index = cursor.getColumnIndex("cid");
                if (cid_index >= 0) {
                    cid = cursor.getString(cid_index);
                    ctbBean.setCid(cid);
                    // cid 0 is mapped to the zhlx main category; any other cid, including null,
                    // gets zxlx.
                    if ("0".equals(cid)) {
                        ctbBean.setMtype("zhlx");
                    } else {
                        ctbBean.setMtype("zxlx");
                    }
                }
                int cname_index = cursor.getColumnIndex("cname");
                if (cname_index >= 0) {
                    ctbBean.setCname(cursor.getString(cname_index));
                }
                list.add(ctbBean);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            dbclose(cursor);
        }
        return list;
    }

    /**
     * 删除彩种玩法
     *
     * @param mtype  彩种主分类
     * @param cid    彩种小类id
     * @param tid    玩法id
     * @param tmtype 玩法分类
     */
    public void removeCtb(String mtype, String cid, String tid, String tmtype) {
        mStringUserid = SharedPreferencesUtil.getInstance(mContext).getUserid();
        SQLiteDatabase db = getWriteDatabase();
        db.beginTransaction();
        try {
            // Deletes all of this user's rows matching the four keys; cname is not part of the
            // match.
            db.delete(mSql.TABLE_CTB, "uid=? and mtype=? and tid=? and cid=? and tmtype=?", new String[]{mStringUserid, mtype, tid, cid, tmtype});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            dbclose(null);
        }
    }

    /**
     * 查询所有彩种玩法数据的数量
     */
    public int queryAllCtbCnt() {
        mStringUserid = SharedPreferencesUtil.getInstance(mContext).getUserid();
        SQLiteDatabase db = getWriteDatabase();
        db.beginTransaction();
        int cnt = 0;
        Cursor cursor = null;
        try {
            String sql = "select count(1) from " + mSql.TABLE_CTB + " where uid=?";
            cursor = db.rawQuery(sql, new String[]{mStringUserid});
            cursor.move(-1);
            // Returns 0 when the user has no rows or the query throws.
            if (cursor.moveToNext()) {
                cnt = cursor.getInt(0);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            dbclose(cursor);
        }
        return cnt;
    }

    /**
     * Synchronized with dbclose so the counter change and the open happen as one step; only the
     * caller that takes the count from 0 to 1 opens the database.
     */
    private synchronized SQLiteDatabase getWriteDatabase() {
        if (mOpenCounter.incrementAndGet() == 1) {
            mDatabase = mSql.getWritableDatabase();
        }
        return mDatabase;
    }

    /**
     * Closes the given cursor if still open, then drops one reference; the last release closes the
     * shared handle, and the next getWriteDatabase reopens it.
     */
    private synchronized void dbclose(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        if (mOpenCounter.decrementAndGet() == 0 && mDatabase != null) {
            mDatabase.close();
        }
    }

}
