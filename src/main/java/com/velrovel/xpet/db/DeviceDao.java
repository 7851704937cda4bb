/*
 * Stores and reads device records in a SQLite table named Device, reached through BaseOpenHelper.
 * Each public method opens its own helper and writable database, does its work, and closes both in
 * its finally block, so no connection outlives a call. Rows are matched by device_id: inserts skip
 * ids already present, while updates and deletes only act on ids that exist, using the isExist
 * overload that takes an already open database. The isChecked column marks the current device; two
 * methods rewrite it across the table, and getCurDevice reads it back.
 */
package com.velrovel.xpet.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.velrovel.xpet.bean.DeviceBean;
import com.velrovel.xpet.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class DeviceDao {
	private static final String TAG = "DeviceDao";
	/**
	 * Created lazily by getInstance under the class lock; the DAO keeps no other state, so the
	 * single instance is shared only for convenience.
	 */
	private static DeviceDao mDeviceDao = null;

	private DeviceDao() {}

	public static DeviceDao getInstance() {
		// The null check and the creation both sit inside the lock, so two threads making the
		// first call at once still produce one instance.
		synchronized (DeviceDao.class) {
			if(mDeviceDao == null){
				mDeviceDao = new DeviceDao();
			}
		}
		return mDeviceDao;
	}

	/**
	 * The read methods fetch columns by position in this array (0 device_id, 1 device_pwd, 2
	 * device_name, 3 product_id, 4 online_status, 5 isChecked), so reordering it changes which
	 * value lands in which bean field.
	 */
	private static final String[] TableColumn = {  
		"device_id", "device_pwd", "device_name",
		"product_id", "online_status", "isChecked"};
	
	/**
	 * Works on the caller's open database and does not close it, which lets insert, update and
	 * remove check existence on their own connection before acting.
	 */
	public boolean isExist(SQLiteDatabase db, String deviceId) {
		String hql = "device_id = ?";// 查询条件
		String[] selectionArgs = {deviceId};
		Cursor curosr = db.query("Device", TableColumn, hql, selectionArgs, null, null, null);
		int RowCount = curosr.getCount();
		curosr.close();
		LogUtil.e(TAG,"(数据库是否存在该设备--RowCount > 0)----------"+(RowCount > 0));
		return (RowCount > 0);
	}

	/**
	 * Opens and closes its own connection. Any exception makes it return false, so a failed query
	 * looks the same as a missing device.
	 */
	public boolean isExist(Context context, String deviceId) {
		boolean isExist = false;
		BaseOpenHelper mHelper = null;
		SQLiteDatabase mDB = null;
		try {
			mHelper = new BaseOpenHelper(context);
			mDB = mHelper.getWritableDatabase();
			String hql = "device_id = ?";// 查询条件
			String[] selectionArgs = {deviceId};
			Cursor cursor = mDB.query("Device", TableColumn, hql, selectionArgs, null, null, null);
			int RowCount = cursor.getCount();
			cursor.close();
			LogUtil.e(TAG,"(数据库是否存在该设备--RowCount > 0)----------"+(RowCount > 0));
			isExist = (RowCount > 0);

        } catch (Exception e) {
            e.printStackTrace();
            return false;
		} finally {
			if (mDB != null)
				mDB.close();
			if (mHelper != null)
				mHelper.close();
		}
		return isExist;
	}


	public void insert(Context context, DeviceBean deviceBean) {
		BaseOpenHelper mHelper = null;
		SQLiteDatabase mDB = null;
		try {
			mHelper = new BaseOpenHelper(context);
			mDB = mHelper.getWritableDatabase();
			// The existence check means inserting the same id twice leaves a single row, and an
			// existing row is kept as it is rather than overwritten with the new bean.
			if (!isExist(mDB, deviceBean.getDeviceId())) {
				ContentValues values = new ContentValues();
				values.put("device_id", deviceBean.getDeviceId());
				values.put("device_pwd", deviceBean.getDevicePwd());
				values.put("device_name", deviceBean.getDeviceName());
				values.put("product_id", deviceBean.getProductId());
				values.put("online_status",deviceBean.getOnlineStatus());
                values.put("isChecked",deviceBean.getIsCheck());
				mDB.insert("Device", null, values);
			}
		} catch (Exception e) {
			// Errors are only printed; the caller gets no sign that the insert failed.
			e.printStackTrace();
		} finally {
			if (mDB != null)
				mDB.close();
			if (mHelper != null)
				mHelper.close();
		}
	}

	/**
	 * A null list does nothing and null entries are skipped. Each insert is its own statement with
	 * no transaction, so an exception partway through keeps the rows already inserted and skips
	 * the remaining ones.
	 */
	public void inserDeviceList(Context context, List<DeviceBean> deviceList) {
		if (deviceList == null) return;
		BaseOpenHelper mHelper = null;
		SQLiteDatabase mDB = null;
		try {
			mHelper = new BaseOpenHelper(context);
			mDB = mHelper.getWritableDatabase();
			for (int i = 0; i < deviceList.size(); i++) {
				DeviceBean bean = deviceList.get(i);
				if (bean == null) continue;
				if (!isExist(mDB, bean.getDeviceId())) {
					ContentValues values = new ContentValues();
					values.put("device_id", bean.getDeviceId());
					values.put("device_pwd", bean.getDevicePwd());
					values.put("device_name", bean.getDeviceName());
					values.put("product_id", bean.getProductId());
					values.put("online_status", bean.getOnlineStatus());
					values.put("isChecked",bean.getIsCheck());
					mDB.insert("Device", null, values);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mDB != null)
				mDB.close();
			if (mHelper != null)
				mHelper.close();
		}
	}

	public void update(Context context, DeviceBean deviceBean) {
		BaseOpenHelper mHelper = null;
		SQLiteDatabase mDB = null;
		try {
			mHelper = new BaseOpenHelper(context);
			mDB = mHelper.getWritableDatabase();
			// An unknown id is a no-op; update never creates a row.
			if (isExist(mDB, deviceBean.getDeviceId())) {
				ContentValues values = new ContentValues();
				values.put("device_id", deviceBean.getDeviceId());
				values.put("device_pwd", deviceBean.getDevicePwd());
				values.put("device_name", deviceBean.getDeviceName());
				values.put("product_id", deviceBean.getProductId());
				values.put("online_status",deviceBean.getOnlineStatus());
                values.put("isChecked",deviceBean.getIsCheck());
				// Every column is overwritten from the bean, isChecked included, so a bean that
				// carries 0 clears the current-device mark for that row.
				mDB.update("Device", values, "device_id =?"
						, new String[] {deviceBean.getDeviceId()});
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mDB != null)
				mDB.close();
			if (mHelper != null)
				mHelper.close();
		}
	}

	/**
	 * Marks the first row the unordered query returns as current and every other row as not
	 * current. Which row comes first is left to SQLite's default order.
	 */
	public void updateFirstDeviceCheckedStatus(Context context) {
		BaseOpenHelper mHelper = null;
		SQLiteDatabase mDB = null;
		Cursor cursor = null;
		try {
			mHelper = new BaseOpenHelper(context);
			mDB = mHelper.getWritableDatabase();
			cursor = mDB.query("Device", TableColumn, null, null, null, null, null);
			if(cursor.getCount() > 0){
				if(cursor.moveToFirst()) {
					do{
						ContentValues values = new ContentValues();
						if(cursor.isFirst()){
							values.put("isChecked",1);
						}else{
							values.put("isChecked",0);
						}
						// Each row is written as a separate statement, keyed by the device_id read
						// from column 0.
						mDB.update("Device", values, "device_id =?"
								, new String[] {cursor.getString(0)});
					}while(cursor.moveToNext()) ;
				}
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mDB != null)
				mDB.close();
			if (mHelper != null)
				mHelper.close();
		}

	}

	/**
	 * A null or empty id returns before the database is opened. For rows A, B and C and id "B",
	 * the result is A=0, B=1, C=0; an id that matches no row leaves every row at 0.
	 */
	public void updateCurDeviceCheckedStatus(Context context, String deviceId) {
		if(TextUtils.isEmpty(deviceId)) return;
		BaseOpenHelper mHelper = null;
		SQLiteDatabase mDB = null;
		try {
			mHelper = new BaseOpenHelper(context);
			mDB = mHelper.getWritableDatabase();
			Cursor cursor = mDB.query("Device", TableColumn, null, null, null, null, null);
			if(cursor.getCount() > 0){
				if(cursor.moveToFirst()) {
					do{
						String id = cursor.getString(0);
						ContentValues values = new ContentValues();
						if(id.equals(deviceId)){
							values.put("isChecked",1);
						}else {
							values.put("isChecked", 0);
						}
						mDB.update("Device", values, "device_id =?"
								, new String[] {cursor.getString(0)});
					}while(cursor.moveToNext()) ;

				}
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mDB != null)
				mDB.close();
			if (mHelper != null)
				mHelper.close();
		}
	}

	/**
	 * Deletes the row or rows with the bean's id; the prior existence check only skips the delete
	 * when nothing matches.
	 */
	public void remove(Context context, DeviceBean deviceBean) {
		BaseOpenHelper mHelper = null;
		SQLiteDatabase mDB = null;
		try {
			mHelper = new BaseOpenHelper(context);
			mDB = mHelper.getWritableDatabase();
			if (isExist(mDB, deviceBean.getDeviceId())) {
				mDB.delete("Device", "device_id =?", new String[] { deviceBean.getDeviceId() });
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mDB != null)
				mDB.close();
			if (mHelper != null)
				mHelper.close();
		}
	}

	/**
	 * Deletes each listed id in turn without a transaction, so an exception stops the loop and
	 * keeps the deletions already made.
	 */
	public void removeAll(Context context, List<DeviceBean> deviceList) {
		if (deviceList == null) {
			return;
		}
		BaseOpenHelper mHelper = null;
		SQLiteDatabase mDB = null;
		try {
			mHelper = new BaseOpenHelper(context);
			mDB = mHelper.getWritableDatabase();
			for (int i = 0; i < deviceList.size(); i++) {
				DeviceBean bean = deviceList.get(i);
				if (isExist(mDB, bean.getDeviceId())) {
					mDB.delete("Device", "device_id =?", new String[]{bean.getDeviceId()});
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mDB != null)
				mDB.close();
			if (mHelper != null)
				mHelper.close();
		}
	}

	/**
	 * Returns a blank DeviceBean, not null, when no row matches, and fills it from the first
	 * matching row only. Only SQLException is caught; other runtime exceptions propagate once the
	 * finally block has closed the database.
	 */
	public DeviceBean getDevice(Context mContext, String deviceId) {
		DeviceBean bean = null;
		BaseOpenHelper mHelper = null;
		SQLiteDatabase mDB = null;
		try {
			mHelper = new BaseOpenHelper(mContext);
			mDB = mHelper.getWritableDatabase();
			String hql = "device_id = ? ";
			String[] selectionArgs = {deviceId};
			Cursor cursor = mDB.query("Device", TableColumn, hql, selectionArgs, null, null, null);
			int count = cursor.getCount();
			bean = new DeviceBean();
			if (count > 0) {
				if (cursor.moveToNext()) {
					bean.setDeviceId(cursor.getString(0));
					bean.setDevicePwd(cursor.getString(1));
					bean.setDeviceName(cursor.getString(2));
					bean.setProductId(cursor.getString(3));
					bean.setOnlineStatus(cursor.getInt(4));
					bean.setIsCheck(cursor.getInt(5));
				}
			}
			cursor.close();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (mDB != null)
				mDB.close();
			if (mHelper != null)
				mHelper.close();
		}
		return bean;
	}


	/**
	 * Unlike getDevice, returns null when no row has isChecked set to 1. If several rows carry 1,
	 * only the first one returned is used.
	 */
	public DeviceBean getCurDevice(Context mContext) {
		DeviceBean bean = null;
	    BaseOpenHelper mHelper = null;
		SQLiteDatabase mDB = null;
		try {
			mHelper = new BaseOpenHelper(mContext);
			mDB = mHelper.getWritableDatabase();
			String hql = "isChecked = ? ";
			String[] selectionArgs = {"1"};

			Cursor cursor = mDB.query("Device", TableColumn, hql, selectionArgs, null, null, null);
			if(cursor.getCount() > 0){
                bean = new DeviceBean();
                if(cursor.moveToNext()) {
					bean.setDeviceId(cursor.getString(0));
					bean.setDevicePwd(cursor.getString(1));
					bean.setDeviceName(cursor.getString(2));
					bean.setProductId(cursor.getString(3));
					bean.setOnlineStatus(cursor.getInt(4));
					bean.setIsCheck(cursor.getInt(5));
				}
            }
            cursor.close();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally{
			if(mDB != null)
				mDB.close();
			if(mHelper != null)
				mHelper.close();
		}
		return bean;
	}

	/**
	 * Returns every row in query order and never null. On SQLException the list is cleared, so the
	 * caller receives an empty list instead of a partial one.
	 */
	public ArrayList<DeviceBean> getDeviceList(Context mContext) {
		ArrayList<DeviceBean> deviceList = new ArrayList<DeviceBean>();
		DeviceBean bean = null;
		BaseOpenHelper mHelper = null;
		SQLiteDatabase mDB = null;
		
		try {
			mHelper = new BaseOpenHelper(mContext);
			mDB = mHelper.getWritableDatabase();
			Cursor cursor = mDB.query("Device", TableColumn, null, null, null, null, null);
			if(cursor.getCount() > 0){
				if(cursor.moveToFirst()) {
					do{
						bean = new DeviceBean();
						bean.setDeviceId(cursor.getString(0));
						bean.setDevicePwd(cursor.getString(1));
						bean.setDeviceName(cursor.getString(2));
						bean.setProductId(cursor.getString(3));
						bean.setOnlineStatus(cursor.getInt(4));
						bean.setIsCheck(cursor.getInt(5));
						deviceList.add(bean);
					}while(cursor.moveToNext()) ;
				}
			}
			cursor.close();
		} catch (SQLException e) {
			deviceList.clear();
		} finally {
			if(mDB != null)
				mDB.close();
			if(mHelper != null)
				mHelper.close();
		}
		return deviceList;
	}

	
}
