/*
 * Stores and reads feeding records in a SQLite table named FeedRecord, where each record is
 * identified by the pair of device_id and id. Callers get one shared instance from getInstance.
 * Each method that takes a Context opens its own helper and database, runs one query or a batch of
 * inserts, and closes both in finally, so no connection is kept between calls. Inserts skip any
 * pair that already exists, using the isExist overload that works on an already open database.
 * Reads turn cursor columns, taken by position in TableColumn order, into FeedRecordBean objects,
 * and caught database errors give back false, zero, an empty list or null.
 */
package com.velrovel.xpet.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.velrovel.xpet.bean.FeedRecordBean;
import com.velrovel.xpet.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class FeedRecordDao {
    /**
     * The read methods take cursor values by index 0 to 6 in this exact order, so reordering or
     * adding columns here means changing every getInt and getString index below.
     */
    private static final String[] TableColumn = {"id", "device_id", "number", "type", "weight", "state", "feeding_time"};
    private static final String TAG = FeedRecordDao.class.getSimpleName();
    private static FeedRecordDao mFeedRecordDao = null;

    private FeedRecordDao() {

    }

    /**
     * The lock is taken on every call, and only the first caller creates the instance. The class
     * keeps no per-instance state, so every caller shares the same object with nothing to reset.
     */
    public static FeedRecordDao getInstance() {
        synchronized (FeedRecordDao.class) {
            if (null == mFeedRecordDao) {
                mFeedRecordDao = new FeedRecordDao();
            }
        }
        return mFeedRecordDao;
    }

    /**
     * Uses the caller's open database and does not close it, so the insert methods can check many
     * rows on one connection. The int id becomes a string selection argument, so id 42 is bound as
     * "42". Any count of one or more matching rows gives true.
     */
    public boolean isExist(SQLiteDatabase db, String deviceId, int id) {
        boolean isExist = false;
        Cursor c = db.query("FeedRecord", TableColumn, "device_id = ? and id = ?",
                new String[]{deviceId, "" + id}, null, null, null);
        int rowCount = c.getCount();
        c.close();
        isExist = rowCount > 0;
        LogUtil.d("djw", "(数据库是否存在该数据--RowCount > 0)----------" + isExist);
        return isExist;
    }

    /**
     * Opens and closes its own helper and database. Any exception is caught and returns false,
     * which the caller cannot tell apart from a record that is absent.
     */
    public boolean isExist(Context context, String deviceId, int id) {
        SQLiteDatabase db = null;
        BaseOpenHelper databaseHelper = null;
        boolean isExist = false;

        try {
            databaseHelper = new BaseOpenHelper(context);
            db = databaseHelper.getWritableDatabase();

            Cursor c = db.query("FeedRecord", TableColumn, "device_id = ? and id = ?",
                    new String[]{deviceId, "" + id}, null, null, null);
            int rowCount = c.getCount();
            c.close();
            isExist = rowCount > 0;
            LogUtil.d("djw", "(数据库是否存在该数据--RowCount > 0)----------" + isExist);

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (db != null) {
                db.close();
            }
            if (databaseHelper != null) {
                databaseHelper.close();
            }
        }

        return isExist;
    }

    /**
     * Inserts the bean only when its device_id and id pair is not yet stored. An existing row is
     * left unchanged and not updated, and the caller is not told the insert was skipped.
     */
    public void insert(Context context, FeedRecordBean feedRecordBean) {
        SQLiteDatabase db = null;
        BaseOpenHelper databaseHelper = null;

        try {
            databaseHelper = new BaseOpenHelper(context);
            db = databaseHelper.getWritableDatabase();
            // The check runs on this same open database. The Context overload would open and close
            // a second connection instead.
            boolean isExist = isExist(db, feedRecordBean.getDeviceId(), feedRecordBean.getId());
            if (!isExist) {
                ContentValues values = new ContentValues();
                values.put("id", feedRecordBean.getId());
                values.put("device_id", feedRecordBean.getDeviceId());
                values.put("number", feedRecordBean.getNumber());
                values.put("type", feedRecordBean.getType());
                values.put("weight", feedRecordBean.getWeight());
                values.put("state", feedRecordBean.getState());
                values.put("feeding_time", feedRecordBean.getFeeding_time());
                db.insert("FeedRecord", null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (db != null) {
                db.close();
            }
            if (databaseHelper != null) {
                databaseHelper.close();
            }
        }
    }

    /**
     * Every element is checked and inserted on one connection, with no transaction opened here. An
     * exception partway through jumps to the catch after the loop, so earlier rows stay inserted
     * and later ones are not tried. Two list entries with the same pair, say device "A" and id 5,
     * insert only the first, because the second check already sees the first row.
     */
    public void insertFeedRecordList(Context context, List<FeedRecordBean> list) {
        // 若list为空，则不执行插入语句
        if (list == null) {
            return;
        }

        // 执行插入语句
        SQLiteDatabase db = null;
        BaseOpenHelper databaseHelper = null;
        try {
            databaseHelper = new BaseOpenHelper(context);
            db = databaseHelper.getWritableDatabase();
            for (int i = 0; i < list.size(); i++) {
                FeedRecordBean feedRecordBean = list.get(i);
                // Null elements are skipped so that one gap does not stop the rest of the batch.
                if (feedRecordBean == null) {
                    continue;
                }
                boolean isExist = isExist(db, feedRecordBean.getDeviceId(), feedRecordBean.getId());
                if (!isExist) {
                    ContentValues values = new ContentValues();
                    values.put("id", feedRecordBean.getId());
                    values.put("device_id", feedRecordBean.getDeviceId());
                    values.put("number", feedRecordBean.getNumber());
                    values.put("type", feedRecordBean.getType());
                    values.put("weight", feedRecordBean.getWeight());
                    values.put("state", feedRecordBean.getState());
                    values.put("feeding_time", feedRecordBean.getFeeding_time());
                    db.insert("FeedRecord", null, values);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (db != null) {
                db.close();
            }
            if (databaseHelper != null) {
                databaseHelper.close();
            }
        }
    }

    /**
     * Counts the rows by fetching every matching row with all columns and reading the cursor
     * count. The "id desc" order has no effect on the total.
     */
    public int getTotalFeedRecordSize(Context context, String deviceId) {

        int total = 0;

        SQLiteDatabase db = null;
        BaseOpenHelper databaseHelper = null;
        try {
            databaseHelper = new BaseOpenHelper(context);
            db = databaseHelper.getWritableDatabase();
            Cursor c = db.query("FeedRecord", TableColumn, "device_id = ?",
                    new String[]{deviceId}, null, null, "id desc");
            total = c.getCount();
            c.close();

        } catch (SQLException e) {
            // A database error leaves the total as it was
        } finally {
            if (db != null) {
                db.close();
            }
            if (databaseHelper != null) {
                databaseHelper.close();
            }
        }

        return total;
    }

    /**
     * Returns the device's records sorted by id from highest to lowest, so stored ids 3, 7 and 5
     * come back as 7, 5, 3. The result is never null: an empty list means no rows or a caught
     * database error.
     */
    public ArrayList<FeedRecordBean> getFeedRecordList(Context context, String deviceId) {
        ArrayList<FeedRecordBean> list = new ArrayList<FeedRecordBean>();

        SQLiteDatabase db = null;
        BaseOpenHelper databaseHelper = null;
        try {
            databaseHelper = new BaseOpenHelper(context);
            db = databaseHelper.getWritableDatabase();
            Cursor c = db.query("FeedRecord", TableColumn, "device_id = ? ",
                    new String[]{deviceId}, null, null, "id desc");
            int rowCount = c.getCount();
            if (rowCount > 0) {
                // The do-while reads the first row before calling moveToNext, so a single-row
                // result still gives one bean.
                if (c.moveToFirst()) {
                    do {
                        FeedRecordBean feedRecordBean = new FeedRecordBean();
                        // Each setter reads the column at the index given by the TableColumn
                        // order, with id at 0 and feeding_time at 6.
                        feedRecordBean.setId(c.getInt(0));
                        feedRecordBean.setDeviceId(c.getString(1));
                        feedRecordBean.setNumber(c.getInt(2));
                        feedRecordBean.setType(c.getInt(3));
                        feedRecordBean.setWeight(c.getInt(4));
                        feedRecordBean.setState(c.getInt(5));
                        feedRecordBean.setFeeding_time(c.getString(6));
                        list.add(feedRecordBean);
                    } while (c.moveToNext());
                }
                c.close();
            }

        } catch (SQLException e) {
            // Clearing drops any beans added before the error, so callers never get a partial
            // list.
            list.clear();
        } finally {
            if (db != null) {
                db.close();
            }
            if (databaseHelper != null) {
                databaseHelper.close();
            }
        }

        return list;
    }

    /**
     * Returns null when no row matches the pair or when a database error is caught. A fresh cursor
     * starts before the first row, so one moveToNext lands on the first match.
     */
    public FeedRecordBean getFeedRecord(Context context, int id, String deviceId) {
        FeedRecordBean feedRecordBean = null;

        SQLiteDatabase db = null;
        BaseOpenHelper databaseHelper = null;

        try {
            databaseHelper = new BaseOpenHelper(context);
            db = databaseHelper.getWritableDatabase();
            Cursor c = db.query("FeedRecord", TableColumn, "device_id = ? and id = ?",
                    new String[]{deviceId, "" + id}, null, null, null);
            int rowCount = c.getCount();
            if (rowCount > 0) {
                if (c.moveToNext()) {
                    feedRecordBean = new FeedRecordBean();
                    feedRecordBean.setId(c.getInt(0));
                    feedRecordBean.setDeviceId(c.getString(1));
                    feedRecordBean.setNumber(c.getInt(2));
                    feedRecordBean.setType(c.getInt(3));
                    feedRecordBean.setWeight(c.getInt(4));
                    feedRecordBean.setState(c.getInt(5));
                    feedRecordBean.setFeeding_time(c.getString(6));
                }
                c.close();
            }

        } catch (SQLException e) {
            e.printStackTrace();

        } finally {
            if (db != null) {
                db.close();
            }
            if (databaseHelper != null) {
                databaseHelper.close();
            }
        }

        return feedRecordBean;
    }

    /**
     * "Newest" here means the row with the highest id for the device, because of the "id desc"
     * order, and not the latest feeding_time value, which is read only as a string.
     */
    public FeedRecordBean getNewestFeedRecord(Context context, String deviceId) {
        FeedRecordBean feedRecordBean = null;

        SQLiteDatabase db = null;
        BaseOpenHelper databaseHelper = null;

        try {
            databaseHelper = new BaseOpenHelper(context);
            db = databaseHelper.getWritableDatabase();
            Cursor c = db.query("FeedRecord", TableColumn, "device_id = ?",
                    new String[]{deviceId}, null, null, "id desc");
            int rowCount = c.getCount();
            if (rowCount > 0) {
                // Only the first row of the sorted result is read, and the rest of the device's
                // rows are ignored.
                if (c.moveToNext()) {
                    feedRecordBean = new FeedRecordBean();
                    feedRecordBean.setId(c.getInt(0));
                    feedRecordBean.setDeviceId(c.getString(1));
                    feedRecordBean.setNumber(c.getInt(2));
                    feedRecordBean.setType(c.getInt(3));
                    feedRecordBean.setWeight(c.getInt(4));
                    feedRecordBean.setState(c.getInt(5));
                    feedRecordBean.setFeeding_time(c.getString(6));
                }
                c.close();
            }

        } catch (SQLException e) {
            e.printStackTrace();

        } finally {
            if (db != null) {
                db.close();
            }
            if (databaseHelper != null) {
                databaseHelper.close();
            }
        }

        return feedRecordBean;
    }


}
