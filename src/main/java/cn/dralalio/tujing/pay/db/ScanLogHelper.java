/*
 * Keeps a local SQLite table, scanlog, with one row per scanned id that holds a paid flag and a
 * scan counter. findCountByScanId is the lookup that merge, setIsPay, getIsPay and getScanCount
 * use to decide whether a row exists, and merge and setIsPay insert a row when it does not. Paid
 * is the string "1" and unpaid is "0". Counts are parsed back with Integer.parseInt, so a
 * non-numeric count throws NumberFormatException. initScanLog empties the table.
 */
package cn.dralalio.tujing.pay.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import cn.dralalio.tujing.bean.ScanLog;
import cn.dralalio.tujing.util.FYLog;

import java.util.ArrayList;
import java.util.List;

public class ScanLogHelper extends SQLiteOpenHelper {

    /**
     * Every value column is varchar, so isPay and scanCount are written and read as strings and
     * converted by the callers.
     */
    private static final String CREATE_PEOPLE = "create table scanlog (" +
            "id integer primary key autoincrement , " +
            "scanId varchar(50)," +
            "isPay varchar(5)," +
            "scanCount varchar(50)" +
            ")";
    private static final String TAG = "ScanLogHelper";

    public ScanLogHelper(Context context) {
        // Opens the database file named "scan" at schema version 1. onCreate builds the table only
        // when that file is first created.
        super(context, "scan", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(CREATE_PEOPLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }


    /**
     * A new id is inserted with count "0", and each later call reads the stored count and writes
     * it back plus one. Calling merge three times for id "A" leaves its count at 2.
     */
    public void merge(final String scanId) {
        SQLiteDatabase dataBase = getWritableDatabase();
        ScanLog scanLog = findCountByScanId(scanId);
        //新添加
        if (scanLog == null) {
            ContentValues values = new ContentValues();
            values.put("scanId", scanId);
            values.put("isPay", "0");
            values.put("scanCount", "0");
            dataBase.insert("scanlog", null, values);
            FYLog.d(TAG, "insert---成功");
        } else {
            //该项目已经存在，需要更新
            int scanCount = Integer.parseInt(scanLog.getScanCount().trim());
            ContentValues values = new ContentValues();
            values.put("scanCount", "" + (scanCount + 1));
            dataBase.update("scanlog", values, "scanId = ?", new String[]{String.valueOf(scanId)});
        }

        dataBase.close();

    }

    /**
     * Returns null for a null or empty id and for an id with no row. Otherwise it builds a ScanLog
     * from the first matching row. The cursor is closed in finally on both paths.
     */
    public ScanLog findCountByScanId(String scanId) {
        if (TextUtils.isEmpty(scanId)) {
            return null;
        }
        SQLiteDatabase dataBase = getWritableDatabase();
        String str = "select * from scanlog where scanId = ?";
        Cursor cursor1 = null;
        try {
            cursor1 = dataBase.rawQuery(str, new String[]{scanId.trim()});

            if (cursor1.getCount() != 0) {
                cursor1.moveToFirst();
                ScanLog sl = new ScanLog();
                sl.setIsPay(cursor1.getString(cursor1.getColumnIndex("isPay")));
                sl.setScanCount(cursor1.getString(cursor1.getColumnIndex("scanCount")));
                sl.setScanId(cursor1.getString(cursor1.getColumnIndex("scanId")));
                FYLog.e(TAG, "findCountByScanId查询---成功" + sl);
                return sl;
            } else {
                FYLog.e(TAG, "findCountByScanId查询---失败");
                return null;
            }
        } finally {
            if (cursor1 != null) {
                cursor1.close();
            }
        }
    }

    /**
     * 获取所有的扫描过的景点id
     */
    public List<String> getAllId() {
        // Returns null rather than an empty list when the table has no rows, so callers must check
        // for null before iterating.
        List<String> mIds = new ArrayList<String>();
        SQLiteDatabase dataBase = getWritableDatabase();
        String str = "select * from scanlog";
        Cursor cursor1 = null;
        try {
            cursor1 = dataBase.rawQuery(str, null);

            if (cursor1.getCount() != 0) {
                while (cursor1.moveToNext()) {
                    mIds.add(cursor1.getString(cursor1.getColumnIndex("scanId")));
                }
            } else {
                FYLog.e(TAG, "findCountByScanId查询---失败");
                return null;
            }
            return mIds;
        } finally {
            if (cursor1 != null) {
                cursor1.close();
            }
        }
    }

    /**
     * Makes sure a row exists, inserting one with isPay "0" and count "0" when needed, then sets
     * isPay to "1". A first call for an unseen id therefore leaves a paid row with count 0.
     */
    public void setIsPay(String scanId) {
        SQLiteDatabase dataBase = getWritableDatabase();
        ScanLog scanLog = findCountByScanId(scanId);
        //新添加
        if (scanLog == null) {
            ContentValues values = new ContentValues();
            values.put("scanId", scanId);
            values.put("isPay", "0");
            values.put("scanCount", "0");
            dataBase.insert("scanlog", null, values);
            FYLog.e(TAG, "insert---成功");
            dataBase.close();
        }

        SQLiteDatabase dataBase2 = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("isPay", "1");
        dataBase2.update("scanlog", values, "scanId = ?", new String[]{String.valueOf(scanId)});

    }

    /**
     * Only updates an existing row. For an id that was never stored nothing is written, and
     * getIsPay keeps returning false.
     */
    public void setNotPay(String scanId) {
        SQLiteDatabase dataBase = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("isPay", "0");
        dataBase.update("scanlog", values, "scanId = ?", new String[]{String.valueOf(scanId)});
    }

    //判断景区是否已经支付
    public boolean getIsPay(String scanId) {
        SQLiteDatabase dataBase = getWritableDatabase();
        ScanLog scanLog = findCountByScanId(scanId);
        // A missing row counts as unpaid. Otherwise only the exact string "1" counts as paid.
        if (scanLog == null) {
            dataBase.close();
            return false;
        }
        dataBase.close();
        return scanLog.getIsPay().equals("1");
    }

    //获取景区的扫描次数
    public int getScanCount(String scanId) {
        // A missing or empty id gives 0, the same value a freshly inserted row has, so the result
        // alone cannot tell the two apart.
        ScanLog scanLog = findCountByScanId(scanId);
        if (scanLog == null) {
            return 0;
        }
        FYLog.e(TAG, "getScanCount---成功" + scanLog.getScanCount());
        return Integer.parseInt(scanLog.getScanCount().trim());
    }

    public void initScanLog() {
        SQLiteDatabase dataBase = getWritableDatabase();
        // A null where clause deletes every row, which resets the paid flags and counts for all
        // ids at once.
        dataBase.delete("scanlog",null,null);
    }

}
