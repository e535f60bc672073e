/*
 * Stores one user's UserInfo in the SQLite table user_tbl, reached through QiyiContentProvider,
 * and reads it back. The constructor registers this object for that table, and onCreate and
 * onUpgrade build or extend the table's columns. insert flattens a UserInfo with toContentValues
 * and hands it to the content resolver. loadLocalUserInfo queries the row with the latest
 * update_time and rebuilds the object with readUserInfo. Both directions address columns by index
 * in the shared columns array, and VIP and tennis VIP status and surplus travel as one packed
 * "status,surplus" string.
 */
package com.iqiyi.passportsdkplugin.impl;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.model.UserInfo.LoginResponse;
import com.iqiyi.passportsdk.model.UserInfo.TennisVip;
import com.iqiyi.passportsdk.model.UserInfo.USER_STATUS;
import com.iqiyi.passportsdk.model.UserInfo.Vip;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.velreren.android.corejar.CoreLogs;

import org.velreren.android.corejar.log.Logger;
import org.velreren.basecore.db.QiyiContentProvider;
import org.velreren.basecore.db.QiyiContentProvider.DatabaseHelper.SqlExecutor;
import org.velreren.basecore.db.QiyiContentProvider.ITable;
import org.velreren.basecore.utils.StringUtils;

public class UserInfoCache extends Logger implements ITable {
    protected static final String tag = UserInfoCache.class.getSimpleName();
    final Context context;

    /**
     * Column names by position; toContentValues, readUserInfo, createTableSql and onUpgrade all
     * refer to them by index, so reordering or inserting entries shifts every index-based access.
     * Entries 18 to 31 are also added by onUpgrade for tables created by older schema versions.
     */
    static final String[] columns = new String[]{"id", "userAccount", "userPwd", "currentDayDownloadCount", "uid", "uname", "cookie_qencry", "deadline", "is_login", "update_time", "icon", "vip_code", "vip_type", "type", "vipstatus", "surplus", "etc1", "etc2", "phone", "area_code", "vip_level", "email", "autoRenew", "tennis_vip_type", "tennis_type", "tennis_vip_status", "tennis_surplus", "tennis_vip_level", "tennis_vip_autoRenew", "tennis_vip_deadline", "tennis_vip_code", "tennisPwd"};
    /**
     * Builds the full current schema in columns order: id is the integer primary key,
     * currentDayDownloadCount and is_login are integers, update_time is datetime and every other
     * column is text.
     */
    static final String createTableSql = new StringBuffer().append("create table ").append("user_tbl").append("(").append(columns[0]).append(" integer primary key, ").append(columns[1]).append(" text, ").append(columns[2]).append(" text, ").append(columns[3]).append(" integer, ").append(columns[4]).append(" text, ").append(columns[5]).append(" text, ").append(columns[6]).append(" text,").append(columns[7]).append(" text,").append(columns[8]).append(" integer, ").append(columns[9]).append(" datetime,").append(columns[10]).append(" text,").append(columns[11]).append(" text,").append(columns[12]).append(" text,").append(columns[13]).append(" text,").append(columns[14]).append(" text,").append(columns[15]).append(" text,").append(columns[16]).append(" text,").append(columns[17]).append(" text,").append(columns[18]).append(" text,").append(columns[19]).append(" text,").append(columns[20]).append(" text,").append(columns[21]).append(" text,").append(columns[22]).append(" text,").append(columns[23]).append(" text,").append(columns[24]).append(" text,").append(columns[25]).append(" text,").append(columns[26]).append(" text,").append(columns[27]).append(" text,").append(columns[28]).append(" text,").append(columns[29]).append(" text,").append(columns[30]).append(" text,").append(columns[31]).append(" text);").toString();

    @Override
    public boolean isEnabled2() {
        return true;
    }

    /**
     * Returns the part before the first comma, for example "1,30" gives "1". Empty or null input,
     * a string with no comma, or a leading comma (index 0) all give "".
     */
    static String getVipStatus(String vipinfo) {
        String vipstatus = "";
        try {
            if (StringUtils.isEmpty(vipinfo)) {
                return vipstatus;
            }
            if (vipinfo.indexOf(",") > 0) {
                return vipinfo.substring(0, vipinfo.indexOf(","));
            }
            return vipstatus;
        } catch (Exception e) {
            return vipstatus;
        }
    }

    /**
     * Returns everything after the first comma, so "1,30" gives "30" and "1,30,5" gives "30,5".
     * Empty or null input, a missing comma or a comma at index 0 give "".
     */
    static String getVipSurplus(String vipinfo) {
        String vipsurplus = "";
        try {
            if (StringUtils.isEmpty(vipinfo)) {
                return vipsurplus;
            }
            if (vipinfo.indexOf(",") <= 0 || vipinfo.indexOf(",") >= vipinfo.length()) {
                return vipsurplus;
            }
            return vipinfo.substring(vipinfo.indexOf(",") + 1);
        } catch (Exception e) {
            return vipsurplus;
        }
    }

    // Vip status and surplus are stored together as "status,surplus"
    static String packVipInfo(UserInfo info) {
        String vipstatus = "";
        if (!(info.getLoginResponse() == null || info.getLoginResponse().vip == null)) {
            String v_status = info.getLoginResponse().vip.status;
            String v_surplus = info.getLoginResponse().vip.surplus;
            if (StringUtils.isEmpty(v_status) && StringUtils.isEmpty(v_surplus)) {
                return vipstatus;
            }
            return v_status + "," + v_surplus;
        }
        return vipstatus;
    }

    /**
     * Same split as getVipStatus, applied to the packed tennis VIP string read from the tennisPwd
     * column.
     */
    static String getTennisVipStatus(String vipinfo) {
        String vipstatus = "";
        try {
            if (StringUtils.isEmpty(vipinfo)) {
                return vipstatus;
            }
            if (vipinfo.indexOf(",") > 0) {
                return vipinfo.substring(0, vipinfo.indexOf(","));
            }
            return vipstatus;
        } catch (Exception e) {
            return vipstatus;
        }
    }

    /**
     * Same packing as packVipInfo but for tennisVip; toContentValues stores the result in the
     * tennisPwd column.
     */
    static String packTennisVipInfo(UserInfo info) {
        String vipstatus = "";
        if (!(info.getLoginResponse() == null || info.getLoginResponse().tennisVip == null)) {
            String v_status = info.getLoginResponse().tennisVip.status;
            String v_surplus = info.getLoginResponse().tennisVip.surplus;
            if (StringUtils.isEmpty(v_status) && StringUtils.isEmpty(v_surplus)) {
                return vipstatus;
            }
            return v_status + "," + v_surplus;
        }
        return vipstatus;
    }

    /**
     * Same split as getVipSurplus, applied to the packed tennis VIP string.
     */
    static String getTennisVipSurplus(String vipinfo) {
        String vipsurplus = "";
        try {
            if (StringUtils.isEmpty(vipinfo)) {
                return vipsurplus;
            }
            if (vipinfo.indexOf(",") <= 0 || vipinfo.indexOf(",") >= vipinfo.length()) {
                return vipsurplus;
            }
            return vipinfo.substring(vipinfo.indexOf(",") + 1);
        } catch (Exception e) {
            return vipsurplus;
        }
    }

    /**
     * Registers this object with QiyiContentProvider under the table name user_tbl, and keeps the
     * context for the content resolver calls in loadLocalUserInfo and insert.
     */
    public UserInfoCache(Context context) {
        this.context = context;
        // The name must match the one passed to createUri in loadLocalUserInfo and insert.
        QiyiContentProvider.registerTable(context, "user_tbl", this);
    }

    @Override
    public void onCreate(SQLiteDatabase db, SqlExecutor db_manager) {
        // A fresh database gets every column at once, so none of the onUpgrade steps are needed
        // for it.
        db_manager.execSql(db, createTableSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion, SqlExecutor db_manager) {
        // The version checks are not exclusive, so an old database passes through every later
        // step; for example oldVersion 60 skips the first two and runs the 64, 71 and 73 steps. A
        // failing statement is logged and the remaining steps still run.
        if (oldVersion <= 50) {
            try {
                db_manager.execSql(db, "alter table user_tbl add column " + columns[18] + " text");
            } catch (Exception e) {
                Logger.error(tag, "alter table", "user_tbl", " error!");
            }
        }
        if (oldVersion <= 51) {
            try {
                db_manager.execSql(db, "alter table user_tbl add column " + columns[19] + " text");
            } catch (Exception e) {
                Logger.error(tag, "alter table", "user_tbl", " error!");
            }
        }
        if (oldVersion <= 64) {
            try {
                db_manager.execSql(db, "alter table user_tbl add column " + columns[20] + " text");
            } catch (Exception e) {
                Logger.error(tag, "alter table", "user_tbl", " error!");
            }
        }
        // Both statements share one try, so if adding email fails, autoRenew is not attempted for
        // this upgrade.
        if (oldVersion <= 71) {
            try {
                db_manager.execSql(db, "alter table user_tbl add column " + columns[21] + " text");
                db_manager.execSql(db, "alter table user_tbl add column " + columns[22] + " text");
            } catch (Exception e) {
                Logger.error(tag, "alter table", "user_tbl", " error!");
            }
        }
        if (oldVersion <= 73) {
            // All nine tennis columns share one try; the first failing statement skips the rest of
            // this block.
            try {
                db_manager.execSql(db, "alter table user_tbl add column " + columns[23] + " text");
                db_manager.execSql(db, "alter table user_tbl add column " + columns[24] + " text");
                db_manager.execSql(db, "alter table user_tbl add column " + columns[25] + " text");
                db_manager.execSql(db, "alter table user_tbl add column " + columns[26] + " text");
                db_manager.execSql(db, "alter table user_tbl add column " + columns[27] + " text");
                db_manager.execSql(db, "alter table user_tbl add column " + columns[28] + " text");
                db_manager.execSql(db, "alter table user_tbl add column " + columns[29] + " text");
                db_manager.execSql(db, "alter table user_tbl add column " + columns[30] + " text");
                db_manager.execSql(db, "alter table user_tbl add column " + columns[31] + " text");
            } catch (Exception e) {
                Logger.error(tag, "alter table", "user_tbl", " error!");
            }
        }
    }

    @Override
    public String getSelection(ContentValues values) {
        // Matches rows by userAccount; getSelectionArgs supplies the value for the placeholder.
        return columns[1] + " = ?";
    }

    /**
     * Returns an empty ContentValues for a null user. The id is always 1, so every stored user is
     * written with the same primary key.
     */
    protected ContentValues toContentValues(UserInfo userInfo) {
        ContentValues cv = new ContentValues();
        if (userInfo != null) {
            cv.put(columns[0], Integer.valueOf(1));
            cv.put(columns[1], userInfo.getUserAccount());
            // This icon value is overwritten by the login response's icon further down whenever a
            // login response exists.
            cv.put(columns[10], userInfo.getLastIcon());
            cv.put(columns[19], userInfo.getAreaCode());
            // The packed vip "status,surplus" string is written into the userPwd column, and
            // readUserInfo splits it from there.
            cv.put(columns[2], packVipInfo(userInfo));
            cv.put(columns[31], packTennisVipInfo(userInfo));
            cv.put(columns[3], Integer.valueOf(userInfo.getCurrentDayDownloadCount()));
            // Without a login response only account, icon, area code, packed VIP strings, download
            // count, status and timestamp are written.
            if (userInfo.getLoginResponse() != null) {
                cv.put(columns[4], userInfo.getLoginResponse().getUserId());
                cv.put(columns[5], userInfo.getLoginResponse().uname);
                cv.put(columns[6], userInfo.getLoginResponse().cookie_qencry);
                cv.put(columns[10], userInfo.getLoginResponse().icon);
                cv.put(columns[18], userInfo.getLoginResponse().phone);
                cv.put(columns[21], userInfo.getLoginResponse().email);
                if (userInfo.getLoginResponse().vip != null) {
                    cv.put(columns[7], userInfo.getLoginResponse().vip.deadline);
                    cv.put(columns[11], userInfo.getLoginResponse().vip.code);
                    cv.put(columns[12], userInfo.getLoginResponse().vip.v_type);
                    cv.put(columns[13], userInfo.getLoginResponse().vip.type);
                    cv.put(columns[20], userInfo.getLoginResponse().vip.level);
                    cv.put(columns[22], userInfo.getLoginResponse().vip.autoRenew);
                }
                if (userInfo.getLoginResponse().tennisVip != null) {
                    cv.put(columns[23], userInfo.getLoginResponse().tennisVip.v_type);
                    cv.put(columns[24], userInfo.getLoginResponse().tennisVip.type);
                    cv.put(columns[27], userInfo.getLoginResponse().tennisVip.level);
                    cv.put(columns[28], userInfo.getLoginResponse().tennisVip.autoRenew);
                    cv.put(columns[29], userInfo.getLoginResponse().tennisVip.deadline);
                    cv.put(columns[30], userInfo.getLoginResponse().tennisVip.code);
                }
            }
            // Status is stored as the enum ordinal, and readUserInfo indexes USER_STATUS.values()
            // with it, so reordering USER_STATUS changes how saved rows are read.
            cv.put(columns[8], Integer.valueOf(userInfo.getUserStatus().ordinal()));
            // The fixed-width yyyy-MM-dd HH:mm:ss text sorts in time order, which the "update_time
            // desc" ordering in loadLocalUserInfo relies on to pick the newest row.
            cv.put(columns[9], new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        }
        return cv;
    }

    /**
     * Reads the cursor's current row; the caller must have moved it onto a row. A null cursor
     * yields an empty UserInfo with no login response.
     */
    protected UserInfo readUserInfo(Cursor c) {
        UserInfo userInfo = new UserInfo();
        if (c != null) {
            userInfo.setUserAccount(c.getString(c.getColumnIndex(columns[1])));
            userInfo.setLastIcon(c.getString(c.getColumnIndex(columns[10])));
            userInfo.setAreaCode(c.getString(c.getColumnIndex(columns[19])));
            userInfo.setCurrentDayDownloadCount(c.getInt(c.getColumnIndex(columns[3])));
            // Maps the stored ordinal back to a USER_STATUS; a value outside the enum's range
            // throws here.
            userInfo.setUserStatus(USER_STATUS.values()[c.getInt(c.getColumnIndex(columns[8]))]);
            // A LoginResponse, Vip and TennisVip are always created for a non-null cursor, even if
            // the row was written without them, so their fields may simply be null.
            userInfo.setLoginResponse(new LoginResponse());
            userInfo.getLoginResponse().setUserId(c.getString(c.getColumnIndex(columns[4])));
            userInfo.getLoginResponse().uname = c.getString(c.getColumnIndex(columns[5]));
            userInfo.getLoginResponse().cookie_qencry = c.getString(c.getColumnIndex(columns[6]));
            userInfo.getLoginResponse().icon = c.getString(c.getColumnIndex(columns[10]));
            userInfo.getLoginResponse().phone = c.getString(c.getColumnIndex(columns[18]));
            userInfo.getLoginResponse().email = c.getString(c.getColumnIndex(columns[21]));
            userInfo.getLoginResponse().vip = new Vip();
            userInfo.getLoginResponse().vip.deadline = c.getString(c.getColumnIndex(columns[7]));
            userInfo.getLoginResponse().vip.code = c.getString(c.getColumnIndex(columns[11]));
            userInfo.getLoginResponse().vip.v_type = c.getString(c.getColumnIndex(columns[12]));
            userInfo.getLoginResponse().vip.type = c.getString(c.getColumnIndex(columns[13]));
            userInfo.getLoginResponse().vip.level = c.getString(c.getColumnIndex(columns[20]));
            userInfo.getLoginResponse().vip.autoRenew = c.getString(c.getColumnIndex(columns[22]));
            // The packed "status,surplus" text from the userPwd column is split into the two vip
            // fields, for example "1,30" into status "1" and surplus "30".
            userInfo.getLoginResponse().vip.status = getVipStatus(c.getString(c.getColumnIndex(columns[2])));
            userInfo.getLoginResponse().vip.surplus = getVipSurplus(c.getString(c.getColumnIndex(columns[2])));
            userInfo.getLoginResponse().tennisVip = new TennisVip();
            userInfo.getLoginResponse().tennisVip.v_type = c.getString(c.getColumnIndex(columns[23]));
            userInfo.getLoginResponse().tennisVip.type = c.getString(c.getColumnIndex(columns[24]));
            // The tennis status and surplus come from the packed tennisPwd column, in the same way
            // as the vip fields.
            userInfo.getLoginResponse().tennisVip.status = getTennisVipStatus(c.getString(c.getColumnIndex(columns[31])));
            userInfo.getLoginResponse().tennisVip.surplus = getTennisVipSurplus(c.getString(c.getColumnIndex(columns[31])));
            userInfo.getLoginResponse().tennisVip.level = c.getString(c.getColumnIndex(columns[27]));
            userInfo.getLoginResponse().tennisVip.autoRenew = c.getString(c.getColumnIndex(columns[28]));
            userInfo.getLoginResponse().tennisVip.deadline = c.getString(c.getColumnIndex(columns[29]));
            userInfo.getLoginResponse().tennisVip.code = c.getString(c.getColumnIndex(columns[30]));
        }
        return userInfo;
    }

    /**
     * Never returns null: a failed query, a null cursor, an empty result or a read error all leave
     * the fresh empty UserInfo.
     */
    public UserInfo loadLocalUserInfo() {
        Cursor cursor = null;
        UserInfo user_info = new UserInfo();
        try {
            // The limit is carried inside the sort order string, so at most the single row with
            // the latest update_time is returned.
            cursor = this.context.getContentResolver().query(QiyiContentProvider.createUri("user_tbl"), columns, null, null, columns[9] + " desc limit 1");
        } catch (Throwable t) {
            t.printStackTrace();
            CoreLogs.e(tag, "UserInfoCache contentprovider query failed " + t.getMessage(), new Object[0]);
        }
        if (cursor != null) {
            try {
                if (cursor.moveToNext()) {
                    user_info = readUserInfo(cursor);
                    CoreLogs.d(tag, "loadlocal userInfo " + user_info);
                }
            } catch (Throwable t) {
                t.printStackTrace();
            } finally {
                // Closing in finally releases the cursor even when readUserInfo throws.
                cursor.close();
            }
        }
        return user_info;
    }

    /**
     * Returns the row id parsed from the URI the resolver gives back, or -1 for a null user or
     * when the insert or the parse throws.
     */
    public long insert(UserInfo userInfo) {
        long ret = -1;
        if (userInfo != null) {
            try {
                ret = ContentUris.parseId(this.context.getContentResolver().insert(QiyiContentProvider.createUri("user_tbl"), toContentValues(userInfo)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    @Override
    public String[] getSelectionArgs(ContentValues values) {
        // Supplies the userAccount value for the placeholder in getSelection; if the values hold
        // no userAccount, String.valueOf turns the null into the text "null".
        return new String[]{String.valueOf(values.get(columns[1]))};
    }
}
