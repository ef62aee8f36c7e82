/*
 * Stores and reads one row per user in a local SQLite table, found by the user ID column, through
 * the helper from DbOpenHelper.getInstance. saveContact writes a row from a User object, and
 * updateUserInfo changes chosen columns of an existing row. haveUser, getUser and havepaypwd read
 * that row back by ID. Each method gets the database from getWritableDatabase and writes nothing,
 * or returns its default, when the database is not open.
 */
package com.garverel.db;

import com.garverel.util.MyAppApiConfig;
import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garverel.bean.User;

@SuppressLint("DefaultLocale")
public class UserDao {
    public static final String HOST = "http://192.168.0.202:8080";
    /**
     * Table used by every query here; the constants below are its column names, and the keys in
     * any ContentValues passed to updateUserInfo must be among them.
     */
    public static final String TABLE_NAME = "myguanzhu";   //表名
    //用户ID
    public static final String COLUMN_NAME_ID = "userId";
    //用户nike
    public static final String COLUMN_NAME_USERNIKE = "userNike";
    //用户头像
    public static final String COLUMN_NAME_HEADPORTRAIT = "headPortrait";
    //用户手机号
    public static final String COLUMN_NAME_USERNUMBER = "userNumber";
    //用户有没有设置密码(类型)
    public static final String COLUMN_NAME_PAYPWD = "paypwd";
    //用户名
    public static final String COLUMN_NAME_USERNAME = "userName";
    //车辆的价格
    public static final String COLUMN_NAME_HECHEPRICE = "garverelPrice";
    //车辆的年份
    public static final String COLUMN_NAME_CARYEAS = "carYears";
    //车所在的城市
    public static final String COLUMN_NAME_CARCITY = "carCity";
    //车的风格
    public static final String COLUMN_NAME_CARSTYLE = "carStyle";
    //车显示的图片
    public static final String COLUMN_NAME_CARURL = "carUrl";

    //车显示的ID
    public static final String COLUMN_NAME_CARID = "carId";
    //车的状态
    public static final String COLUMN_NAME_CARSTATA = "carStata";
    //车的公里数
    public static final String COLUMN_NAME_CARMILIAM = "carMillam";
    public static final String COLUMN_NAME_CARPROGRESS = "carProgress";
    public static final String COLUMN_NAME_CARISGUANZHU = "isGuanzhu";
    /**
     * Helper from DbOpenHelper.getInstance, taken once in the constructor and used by every method
     * to get the database.
     */
    private DbOpenHelper dbHelper;

    public UserDao(Context context) {
        dbHelper = DbOpenHelper.getInstance(context);
    }

    /**
     * Returns true when at least one row has this user ID. Only the ID column is fetched, since
     * just the row count matters, and the cursor is closed before returning. A database that is
     * not open gives false.
     */
    public boolean haveUser(int userId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            Cursor cursor = db.query(TABLE_NAME, new String[]{COLUMN_NAME_ID}, COLUMN_NAME_ID + "=" + userId, null, null, null, null);
            int count = cursor.getCount();
            cursor.close();
            if (count != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * The ID is passed as a bound argument, so only the columns present in values change. When no
     * row has this ID, no row is updated.
     */
    public void updateUserInfo(int userId, ContentValues values) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            db.update(TABLE_NAME, values, COLUMN_NAME_ID + " = ?", new String[]{String.valueOf(userId)});
        }
    }

    /**
     * 保存用户信息
     *
     * @param user
     */
    public void saveContact(User user) {
        // Builds the row from the user's ID, head image, nickname, phone number and pay-password
        // type; the stored head image is MyAppApiConfig.IMGHOST_URL followed by the user's image
        // path.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_ID, user.getUserId());

        //头像连接
        if (String.valueOf(user.getHeadImg()) != null)
            values.put(COLUMN_NAME_HEADPORTRAIT, MyAppApiConfig.IMGHOST_URL + user.getHeadImg());
        if (String.valueOf(user.getNickName()) != null)
            values.put(COLUMN_NAME_USERNIKE, user.getNickName());
        if (String.valueOf(user.getUserNumber()) != null)
            values.put(COLUMN_NAME_USERNUMBER, user.getUserNumber());

        //密码类型
        if (String.valueOf(user.getPayPwd()) != null)
            values.put(COLUMN_NAME_PAYPWD, Integer.valueOf(user.getPayPwd()));

        // replace inserts the row, and on a unique-key clash SQLite deletes the old row first, so
        // any column not put above is left at its default in the new row.
        if (db.isOpen()) {
            db.replace(TABLE_NAME, null, values);
        }

    }

    /**
     * 获取用户信息
     */
    public User getUser(int userId) {
        User user = null;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // A new User is always returned, never null; when no row matches or the database is not
        // open, its nickname and head image are never set here.
        User result = new User();
        if (db.isOpen()) {
            // Only the nickname and head image columns are read; if several rows matched, the last
            // row's values would be the ones kept.
            Cursor cursor = db.query(TABLE_NAME, new String[]{COLUMN_NAME_USERNIKE, COLUMN_NAME_HEADPORTRAIT}, COLUMN_NAME_ID + "=" + userId, null, null, null, null);
            while (cursor.moveToNext()) {
                String usernike = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_USERNIKE));//userNike
                String userhead = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_HEADPORTRAIT));//user头像
                result.setNickName(usernike);
                result.setHeadImg(userhead);
            }
            cursor.close();
        }
        return result != null ? result : user;
    }

    //判断用户有没有设置支付密码
    public int havepaypwd(int userId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Stays 0 when no row matches or the database is not open; otherwise it holds the value
        // from the last matching row.
        int paypwd = 0;
        if (db.isOpen()) {
            Cursor cursor = db.query(TABLE_NAME, new String[]{COLUMN_NAME_PAYPWD}, COLUMN_NAME_ID + "=" + userId, null, null, null, null);
            while (cursor.moveToNext()) {
                paypwd = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_PAYPWD));
            }
            cursor.close();
        }
        return paypwd;
    }

}
