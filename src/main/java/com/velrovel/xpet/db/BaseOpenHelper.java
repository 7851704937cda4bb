/*
 * Defines the SQLite database "xPet" at schema version 1, holding three tables for devices, pets
 * and feed records. SQLiteOpenHelper calls onCreate when the database file is first created, and
 * onCreate builds the three tables in turn. onUpgrade runs when the stored version is lower than
 * the one passed to the constructor. It drops all three tables and then calls onCreate again, so
 * an upgrade discards every stored row. The table name constants are public so other code can use
 * them in queries.
 */
package com.velrovel.xpet.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velrovel.xpet.utils.LogUtil;

public class BaseOpenHelper extends SQLiteOpenHelper {
    private final static String TAG = "BaseOpenHelper";

    private final static String DB_NAME = "xPet";
    /**
     * Raising this number makes onUpgrade run on existing installs, which drops and recreates
     * every table.
     */
    private final static int DB_VERSION = 1;

    public static final String TABLE_NAME_DEVICE = "Device";
    public static final String TABLE_NAME_PET = "Pet";
    public static final String TABLE_NAME_FEED_RECORD = "FeedRecord";

    public BaseOpenHelper(Context context) {
        // Passes a null CursorFactory so the framework's default cursor is used.
        this(context, DB_NAME, null, DB_VERSION);
    }

    public BaseOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        LogUtil.e(TAG, "--BaseOpenHelper--onCreate--");
        createDeviceTable(db);
        createPetTable(db);
        createFeedRecordTable(db);
    }

    /**
     * 建设备表，用于存储用户添加的设备列表
     */
    private void createDeviceTable(SQLiteDatabase db) {
        LogUtil.e(TAG, "--建设备表--");
        // IF NOT EXISTS lets onCreate run again from onUpgrade without error. The table declares
        // no primary key or constraints, so rows with the same device_id can coexist.
        String sql = "CREATE TABLE IF NOT EXISTS " +
                TABLE_NAME_DEVICE + " ( " +
                "device_id VARCHAR(50) , " +
                "device_pwd VARCHAR(50) , " +
                "device_name VARCHAR(50) , " +
                "product_id VARCHAR(50) , " +
                "online_status INTEGER , " +
                "isChecked INTEGER " +
                ");";
        db.execSQL(sql);
    }

    /**
     * 建宠物信息表，用于存储喂食器所属宠物的具体信息
     */
    private void createPetTable(SQLiteDatabase db) {
        LogUtil.e(TAG, "--建宠物信息表--");
        String sql = "CREATE TABLE IF NOT EXISTS " +
                TABLE_NAME_PET + " ( " +
                "device_id VARCHAR(50) , " +
                "pet_id VARCHAR(50) , " +
                "pet_nick VARCHAR(50) , " +
                "pet_age VARCHAR(50) , " +
                "pet_sex VARCHAR(50) , " +
                "pet_weight VARCHAR(50) , " +
                "pet_variety VARCHAR(50) , " +
                "pet_feature VARCHAR(50) , " +
                "pet_photo_url VARCHAR(100)  " +
                ");";
        db.execSQL(sql);
    }

    /**
     * 建喂食信息表，用于存储喂食器的历史喂食信息
     */
    private void createFeedRecordTable(SQLiteDatabase db) {
        LogUtil.e(TAG, "--建喂食信息表--");
        // The id column is not a PRIMARY KEY or AUTOINCREMENT, so SQLite does not fill it in; any
        // value must come from the insert itself.
        String sql = "CREATE TABLE IF NOT EXISTS " +
                TABLE_NAME_FEED_RECORD + " ( " +
                "id INTEGER  , " +
                "device_id VARCHAR(50)  , " +
                "type INTEGER  , " +
                "number INTEGER , " +
                "weight INTEGER , " +
                "state INTEGER , " +
                "feeding_time VARCHAR(50)  " +
                ");";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The drop order does not matter because no table declares foreign keys. The onCreate call
        // that follows must stay, or the tables would be missing after an upgrade.
        upgradeDeviceTable(db);
        upgradePetTable(db);
        upgradeFeedRecordTable(db);
        onCreate(db);
    }

    /**
     * 更新设备表.
     */
    private void upgradeDeviceTable(SQLiteDatabase db) {
        String sql = "DROP TABLE IF EXISTS " + TABLE_NAME_DEVICE;
        db.execSQL(sql);
    }

    /**
     * 更新宠物信息表.
     */
    private void upgradePetTable(SQLiteDatabase db) {
        String sql = "DROP TABLE IF EXISTS " + TABLE_NAME_PET;
        db.execSQL(sql);
    }

    /**
     * 更新喂食记录表.
     */
    private void upgradeFeedRecordTable(SQLiteDatabase db) {
        String sql = "DROP TABLE IF EXISTS " + TABLE_NAME_FEED_RECORD;
        db.execSQL(sql);
    }
}
