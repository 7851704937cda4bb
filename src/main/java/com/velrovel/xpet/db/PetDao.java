/*
 * Stores one pet profile per device in the "Pet" table of the database opened through
 * BaseOpenHelper, keyed by device_id. Each public method that takes a Context opens its own helper
 * and writable database, does one check-then-act step, and closes the database and then the helper
 * in finally, so no connection outlives a call. The singleton holds no state between calls. The
 * instance isExist takes an already open database, so insert, update and remove reuse their own
 * connection for the existence check. Exceptions are printed and swallowed, so insert, update and
 * remove return normally even when the write fails.
 */
package com.velrovel.xpet.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.velrovel.xpet.bean.PetBean;
import com.velrovel.xpet.utils.LogUtil;

public class PetDao {
    /**
     * The order of columns here is the order getPet reads them by index, 0 for device_id to 8 for
     * pet_photo_url. Keep both in step when adding or moving a column.
     */
    private static final String[] TableColumn = new String[]{"device_id", "pet_id", "pet_nick", "pet_age", "pet_sex", "pet_weight", "pet_variety", "pet_feature", "pet_photo_url"};
    private static final String TAG = "PetDao";
    /**
     * Created lazily in getInstance; the class has no instance fields, so every caller shares an
     * object with nothing to corrupt.
     */
    private static PetDao mPetDao = null;

    private PetDao() {
    }

    /**
     * 实例化数据访问对象
     *
     * @return PetDao 实例
     */
    public static PetDao getInstance() {
        // Locking on the class object makes the null check and the creation one atomic step, so
        // concurrent first calls still end up with a single instance.
        synchronized (PetDao.class) {
            if (mPetDao == null) {
                mPetDao = new PetDao();
            }
        }
        return mPetDao;
    }


    /**
     * 查询数据库中是否存在该设备的宠物
     */
    public boolean isExist(SQLiteDatabase db, String device_id) {
        boolean isExist = false;
        int rowCount = 0;
        String where = "device_id = ?";
        String[] table_paramets = new String[]{device_id};
        Cursor mCursor;
        // Binds device_id to the placeholder and selects every matching row. Only the row count is
        // used, so the cursor is closed at once. The caller owns db and must keep it open; this
        // method never closes it.
        mCursor = db.query("Pet", TableColumn, where, table_paramets, null, null, null);
        rowCount = mCursor.getCount();
        mCursor.close();
        LogUtil.e(TAG, "(数据库是否存在该宠物--RowCount > 0)----------" + (rowCount > 0));
        // Any match counts as existing. For example, 0 rows gives false, and 1 or 2 rows give
        // true.
        if (rowCount > 0) {
            isExist = true;
        } else {
            isExist = false;
        }
        return isExist;
    }

    /**
     * Does the same check as the instance overload but manages its own connection. It returns
     * false both when no row matches and when any exception is thrown, so false does not prove the
     * device is absent.
     */
    public static boolean isExist(Context mContext, String device_id){
        boolean isExist = false;
        BaseOpenHelper helper = null;
        SQLiteDatabase db = null;
        try {
            helper = new BaseOpenHelper(mContext);
            db = helper.getWritableDatabase();
            int rowCount = 0;
            String where = "device_id = ?";
            String[] table_paramets = new String[]{device_id};
            Cursor mCursor;
            mCursor = db.query("Pet", TableColumn, where, table_paramets, null, null, null);
            rowCount = mCursor.getCount();
            mCursor.close();
            LogUtil.e(TAG, "(数据库是否存在该宠物--RowCount > 0)----------" + (rowCount > 0));
            if (rowCount > 0) {
                isExist = true;
            } else {
                isExist = false;
            }
        } catch (Exception e){
            e.printStackTrace();
        } finally {
            // The database is closed before its helper. Both closes are null-guarded because the
            // helper constructor or getWritableDatabase may have thrown.
            if (db != null){
                db.close();
            }

            if (helper != null){
                helper.close();
            }
        }
        return isExist;
    }


    /**
     * 插入
     */
    public void insert(Context mContext, PetBean mPetBean) {
        BaseOpenHelper helper = null;
        SQLiteDatabase db = null;
        try {
            helper = new BaseOpenHelper(mContext);
            db = helper.getWritableDatabase();
            // Inserts only when no row exists for this device id, so a second insert for the same
            // device is skipped without adding a duplicate. Changing an existing profile must go
            // through update.
            if (!isExist(db, mPetBean.getDeviceId())) {
                ContentValues args = new ContentValues();
                args.put("device_id", mPetBean.getDeviceId());
                args.put("pet_id", mPetBean.getId());
                args.put("pet_nick", mPetBean.getNickName());
                args.put("pet_age", mPetBean.getAge());
                args.put("pet_sex", mPetBean.getSex());
                args.put("pet_weight", mPetBean.getWeight());
                args.put("pet_variety", mPetBean.getVariety());
                args.put("pet_feature", mPetBean.getFeature());
                args.put("pet_photo_url", mPetBean.getPhotoUrl());
                db.insert("Pet", null, args);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
            if (helper != null) {
                helper.close();
            }
        }
    }

    /**
     * 更新
     */
    public void update(Context mContext, PetBean mPetBean) {
        BaseOpenHelper helper = null;
        SQLiteDatabase db = null;
        try {
            helper = new BaseOpenHelper(mContext);
            db = helper.getWritableDatabase();
            // Works the opposite way to insert: it runs only when a row already exists, so
            // updating an unknown device does nothing and never creates a row.
            if (isExist(db, mPetBean.getDeviceId())) {
                ContentValues args = new ContentValues();
                args.put("device_id", mPetBean.getDeviceId());
                args.put("pet_id", mPetBean.getId());
                args.put("pet_nick", mPetBean.getNickName());
                args.put("pet_age", mPetBean.getAge());
                args.put("pet_sex", mPetBean.getSex());
                args.put("pet_weight", mPetBean.getWeight());
                args.put("pet_variety", mPetBean.getVariety());
                args.put("pet_feature", mPetBean.getFeature());
                args.put("pet_photo_url", mPetBean.getPhotoUrl());

                // Every column, device_id included, is overwritten with the bean's values, and
                // every row matching the device id is affected.
                db.update("Pet", args, "device_id =?", new String[]{mPetBean.getDeviceId()});
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
            if (helper != null) {
                helper.close();
            }
        }
    }

    /**
     * 删除
     */
    public void remove(Context mContext, String mDeviceId) {
        BaseOpenHelper helper = null;
        SQLiteDatabase db = null;
        try {
            helper = new BaseOpenHelper(mContext);
            db = helper.getWritableDatabase();
            // The delete runs only after the existence check finds a row. When no row matches, the
            // method just runs the query and closes.
            if (isExist(db, mDeviceId)){
                db.delete("Pet", "device_id =?", new String[]{mDeviceId});
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
            if (helper != null) {
                helper.close();
            }
        }
    }


    /**
     * 根据设备ID获取宠物
     */
    public PetBean getPet(Context mContext, String mDeviceId) {
        BaseOpenHelper helper = null;
        SQLiteDatabase db = null;
        // Stays null only if a SQLException is thrown before the bean is created. Otherwise the
        // caller gets a bean, and it has all fields unset when no row matches.
        PetBean mPetBean = null;
        try {
            helper = new BaseOpenHelper(mContext);
            db = helper.getWritableDatabase();
            String where = "device_id = ? ";
            String[] table_paramets = new String[]{mDeviceId};
            Cursor mCursor = db.query("Pet", TableColumn, where, table_paramets, null, null, null);
            int mCount = mCursor.getCount();
            mPetBean = new PetBean();
            if (mCount > 0) {
                // Copies only the first matching row; the break stops after it, so any further
                // rows for the same device are ignored.
                while (mCursor.moveToNext()) {
                    mPetBean.setDeviceId(mCursor.getString(0));
                    mPetBean.setId(mCursor.getString(1));
                    mPetBean.setNickName(mCursor.getString(2));
                    mPetBean.setAge(mCursor.getString(3));
                    mPetBean.setSex(mCursor.getString(4));
                    mPetBean.setWeight(mCursor.getString(5));
                    mPetBean.setVariety(mCursor.getString(6));
                    mPetBean.setFeature(mCursor.getString(7));
                    mPetBean.setPhotoUrl(mCursor.getString(8));
                    break;
                }
            }
            mCursor.close();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
            if (helper != null) {
                helper.close();
            }
        }
        return mPetBean;
    }


}
