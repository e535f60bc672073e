/*
 * Stores the signed-in user in the user_tbl table, reached through a content provider, and reads
 * that user back. The constructor registers this object with QiyiContentProvider for the table,
 * and the registrant callbacks below build and migrate the schema and say how a row is matched by
 * userAccount. saveOrUpdate turns a UserInfo into ContentValues with user2ContentValues and
 * inserts them. getLatestActiveUser reads the most recently written row and rebuilds a UserInfo
 * with cursor2User. The status and surplus of each membership share one text column: they are
 * packed as "status,surplus" on write and split again on read.
 */
package com.iqiyi.passportsdkplugin.passport;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.iqiyi.passportsdk.model.UserInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.velreren.android.corejar.CoreLogs;

import org.velreren.android.corejar.CoreLogs.Log2;
import org.velreren.basecore.db.QiyiContentProvider;
import org.velreren.basecore.utils.StringUtils;

public class UserRecordOperator extends Log2 implements QiyiContentProvider.ContentRegistrant {

    protected final static String TAG = UserRecordOperator.class.getSimpleName();
    private static final String TABLE_NAME = "user_tbl";
    /**
     * The code reaches columns by their index in this array, so order matters. Index 2 (userPwd)
     * holds the vip "status,surplus" pair, 31 (tennisPwd) holds the tennis pair, and 9
     * (update_time) is the sort key. Inserting a name would shift every index used in
     * CREATE_TABLE_SQL, the migrations and both mapping methods.
     */
    private static final String[] TABLE_COLUMNS = {"id", "userAccount", "userPwd", "currentDayDownloadCount", "uid", "uname", "cookie_qencry", "deadline", "is_login", "update_time", "icon", "vip_code", "vip_type", "type", "vipstatus", "surplus", "etc1", "etc2","phone","area_code","vip_level","email","autoRenew"
                   ,"tennis_vip_type","tennis_type","tennis_vip_status","tennis_surplus","tennis_vip_level","tennis_vip_autoRenew","tennis_vip_deadline", "tennis_vip_code", "tennisPwd"};
    /**
     * Creates all 32 columns for a new database. id is the integer primary key,
     * currentDayDownloadCount and is_login are integer, update_time is datetime and the rest are
     * text. Columns 18 to 31 are also added as text in onUpgrade, so new and migrated tables end
     * with the same types.
     */
    private static final String CREATE_TABLE_SQL = (new StringBuffer())
            .append("create table ")
            .append(TABLE_NAME)
            .append("(")
            .append(TABLE_COLUMNS[0])
            .append(" integer primary key, ")
            .append(TABLE_COLUMNS[1])
            .append(" text, ")
            .append(TABLE_COLUMNS[2])
            .append(" text, ")
            .append(TABLE_COLUMNS[3])
            .append(" integer, ")
            .append(TABLE_COLUMNS[4])
            .append(" text, ")
            .append(TABLE_COLUMNS[5])
            .append(" text, ")
            .append(TABLE_COLUMNS[6])
            .append(" text,")
            .append(TABLE_COLUMNS[7])
            .append(" text,")
            .append(TABLE_COLUMNS[8])
            .append(" integer, ")
            .append(TABLE_COLUMNS[9])
            .append(" datetime,")
            .append(TABLE_COLUMNS[10])
            .append(" text,")
            .append(TABLE_COLUMNS[11])
            .append(" text,")
            .append(TABLE_COLUMNS[12])
            .append(" text,")
            .append(TABLE_COLUMNS[13])
            .append(" text,")
            .append(TABLE_COLUMNS[14])
            .append(" text,")
            .append(TABLE_COLUMNS[15])
            .append(" text,")
            .append(TABLE_COLUMNS[16])
            .append(" text,")
            .append(TABLE_COLUMNS[17])
            .append(" text,")
            .append(TABLE_COLUMNS[18])
            .append(" text,")
            .append(TABLE_COLUMNS[19])
            .append(" text,")
            .append(TABLE_COLUMNS[20])
            .append(" text,")
            .append(TABLE_COLUMNS[21])
            .append(" text,")
            .append(TABLE_COLUMNS[22])
            .append(" text,")
            .append(TABLE_COLUMNS[23])
            .append(" text,")
            .append(TABLE_COLUMNS[24])
            .append(" text,")
            .append(TABLE_COLUMNS[25])
            .append(" text,")
            .append(TABLE_COLUMNS[26])
            .append(" text,")
            .append(TABLE_COLUMNS[27])
            .append(" text,")
            .append(TABLE_COLUMNS[28])
            .append(" text,")
            .append(TABLE_COLUMNS[29])
            .append(" text,")
            .append(TABLE_COLUMNS[30])
            .append(" text,")
            .append(TABLE_COLUMNS[31])
            .append(" text);")
            .toString();

    /**
     * Every content-resolver query and insert in this class goes through this context.
     */
    private final Context mContext;

    public UserRecordOperator(Context context) {
        mContext = context;
        QiyiContentProvider.register(context, TABLE_NAME, this);
    }

    /**
     * Returns the text before the first comma, e.g. "1,30" gives "1". Empty input, no comma, or a
     * comma at index 0 such as ",30" gives "". Any exception also leaves "".
     */
    private static String getTennisVipStatus(String strStatus){
        String status= "";
        try{
            status = StringUtils.isEmpty( strStatus )? "" : strStatus.indexOf( "," ) > 0 ? strStatus.substring( 0, strStatus.indexOf( "," ) ) : "";
        }catch (Exception e){

        }
        return  status;
    }
    /**
     * Returns everything after the first comma, e.g. "1,30" gives "30" and "1," gives "". The
     * comma must lie past index 0, so ",30" gives "".
     */
    private static String getTennisVipSurplus(String strSurplus){
        String surplus = "";
        try{
            surplus = StringUtils.isEmpty( strSurplus)? "" : strSurplus.indexOf( "," ) > 0 && strSurplus.indexOf( "," ) < strSurplus.length() ? strSurplus.substring( strSurplus.indexOf( "," ) + 1 ) : "";
        }catch (Exception e){

        }
        return surplus;
    }

    /**
     * Same split as getTennisVipStatus, applied to the regular vip pair read from userPwd.
     */
    private static String getVipStatus(String strStatus){
        String status= "";
        try{
            status = StringUtils.isEmpty( strStatus )? "" : strStatus.indexOf( "," ) > 0 ? strStatus.substring( 0, strStatus.indexOf( "," ) ) : "";
        }catch (Exception e){

        }
        return  status;
    }
    /**
     * Same split as getTennisVipSurplus, applied to the regular vip pair read from userPwd.
     */
    private static String getVipSurplus(String strSurplus){
        String surplus = "";
        try{
            surplus = StringUtils.isEmpty( strSurplus)? "" : strSurplus.indexOf( "," ) > 0 && strSurplus.indexOf( "," ) < strSurplus.length() ? strSurplus.substring( strSurplus.indexOf( "," ) + 1 ) : "";
        }catch (Exception e){

        }
        return surplus;
    }

    /**
     * Packs vip status and surplus as "status,surplus", e.g. "1" and "30" give "1,30", and "1"
     * with "" gives "1,", which reads back as status "1" and surplus "". The result is "" when
     * both are empty or when the login response or vip is absent.
     */
    private static String setStatusAndSurplus(UserInfo userInfo){
        String resultStr = "";
        if(userInfo.getLoginResponse() != null && userInfo.getLoginResponse().vip != null){
            String status = userInfo.getLoginResponse().vip.status;
            String surplus = userInfo.getLoginResponse().vip.surplus;
            resultStr = StringUtils.isEmpty( status ) && StringUtils.isEmpty( surplus ) ? "" : status +","+ surplus;
        }
        return resultStr;
    }

    /**
     * The tennis counterpart of setStatusAndSurplus, written to tennisPwd and split again by
     * getTennisVipStatus and getTennisVipSurplus.
     */
    private static String setTennisStatusAndSurplus(UserInfo userInfo){
        String resultStr = "";
        if(userInfo.getLoginResponse() != null && userInfo.getLoginResponse().tennisVip != null){
            String status = userInfo.getLoginResponse().tennisVip.status;
            String surplus = userInfo.getLoginResponse().tennisVip.surplus;
            resultStr = StringUtils.isEmpty( status ) && StringUtils.isEmpty( surplus ) ? "" : status +","+ surplus;
        }
        return resultStr;
    }
    /**
     * The result is never null. A failed query, an empty table or an error while reading the row
     * all return a fresh, empty UserInfo.
     */
    public UserInfo getLatestActiveUser(){
        UserInfo userInfo = new UserInfo();
        Cursor cursor = null;
        try{
            // "limit 1" is appended to the sort clause, so the newest update_time comes back
            // alone. A Throwable here is only logged and leaves cursor null.
            cursor = mContext.getContentResolver().query(QiyiContentProvider.createUri(TABLE_NAME),
                    TABLE_COLUMNS, null, null, TABLE_COLUMNS[9]+" desc limit 1");
        }catch (Throwable e){
            e.printStackTrace();
            if(CoreLogs.isDebug){
                CoreLogs.e(TAG, "UserInfoCache contentprovider query failed " + e.getMessage());
            }
        }
        if(cursor != null){

            try{
                // Only the first row is read. If cursor2User throws, userInfo keeps its empty
                // default, and the finally block still closes the cursor.
                if(cursor.moveToNext()){
                    userInfo = cursor2User(cursor);
                    CoreLogs.d(TAG, "loadlocal userInfo " + userInfo);
                }
            }catch (Throwable e){
                e.printStackTrace();
            }finally {
                cursor.close();
            }
        }
        return userInfo;
    }

    /**
     * Returns the row id parsed from the URI the insert returns. It returns -1 when userInfo is
     * null or when the insert or the id parsing throws, for example through the
     * NullPointerException that user2ContentValues raises for a null user status.
     */
    public long saveOrUpdate(UserInfo userInfo) {
        long index = -1;
        if(userInfo != null){
            try {
                index = ContentUris.parseId(mContext.getContentResolver()
                        .insert(QiyiContentProvider.createUri(TABLE_NAME), user2ContentValues(userInfo)));
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return index;
    }

    /**
     * Reads columns by name, so the cursor must carry these columns; getLatestActiveUser projects
     * all of TABLE_COLUMNS. The icon column fills both lastIcon and loginResponse.icon. vip and
     * tennisVip are always created, even when their columns are empty.
     */
    protected UserInfo cursor2User(Cursor cursor){
        UserInfo userInfo = new UserInfo();
        if(cursor != null){
            userInfo.setUserAccount(cursor.getString(cursor.getColumnIndex(TABLE_COLUMNS[1])));
            userInfo.setLastIcon(cursor.getString(cursor.getColumnIndex(TABLE_COLUMNS[10])));
            userInfo.setAreaCode(cursor.getString(cursor.getColumnIndex(TABLE_COLUMNS[19])));
            userInfo.setCurrentDayDownloadCount(cursor.getInt(cursor.getColumnIndex(TABLE_COLUMNS[3])));
            // is_login holds a USER_STATUS ordinal written by user2ContentValues. A stored value
            // outside the range of values() throws here, and getLatestActiveUser catches that.
            userInfo.setUserStatus(UserInfo.USER_STATUS.values()[cursor.getInt(cursor.getColumnIndex(TABLE_COLUMNS[8]))]);
            userInfo.setLoginResponse(new UserInfo.LoginResponse());
            userInfo.getLoginResponse().setUserId(cursor.getString(cursor.getColumnIndex(TABLE_COLUMNS[4])));
            userInfo.getLoginResponse().uname = cursor.getString(cursor.getColumnIndex(TABLE_COLUMNS[5]));
            userInfo.getLoginResponse().cookie_qencry = cursor.getString(cursor.getColumnIndex(TABLE_COLUMNS[6]));
            userInfo.getLoginResponse().icon = cursor.getString(cursor.getColumnIndex(TABLE_COLUMNS[10]));
            userInfo.getLoginResponse().phone = cursor.getString(cursor.getColumnIndex(TABLE_COLUMNS[18]));
            userInfo.getLoginResponse().email = cursor.getString(cursor.getColumnIndex(TABLE_COLUMNS[21]));
            userInfo.getLoginResponse().vip = new UserInfo.Vip();
            userInfo.getLoginResponse().vip.deadline = cursor.getString(cursor.getColumnIndex(TABLE_COLUMNS[7]));
            userInfo.getLoginResponse().vip.code = cursor.getString(cursor.getColumnIndex(TABLE_COLUMNS[11]));
            userInfo.getLoginResponse().vip.v_type = cursor.getString(cursor.getColumnIndex(TABLE_COLUMNS[12]));
            userInfo.getLoginResponse().vip.type = cursor.getString(cursor.getColumnIndex(TABLE_COLUMNS[13]));
            userInfo.getLoginResponse().vip.level = cursor.getString(cursor.getColumnIndex(TABLE_COLUMNS[20]));
            userInfo.getLoginResponse().vip.autoRenew = cursor.getString(cursor.getColumnIndex(TABLE_COLUMNS[22]));
            // status and surplus are stored together as "status,surplus"
            userInfo.getLoginResponse().vip.status =  getVipStatus( cursor.getString(cursor.getColumnIndex(TABLE_COLUMNS[2]  )));
            userInfo.getLoginResponse().vip.surplus = getVipSurplus( cursor.getString(cursor.getColumnIndex(TABLE_COLUMNS[2]  )));

            userInfo.getLoginResponse().tennisVip = new UserInfo.TennisVip();
            userInfo.getLoginResponse().tennisVip.v_type = cursor.getString(cursor.getColumnIndex(TABLE_COLUMNS[23]));
            userInfo.getLoginResponse().tennisVip.type = cursor.getString(cursor.getColumnIndex(TABLE_COLUMNS[24]));
            // The tennis pair comes from tennisPwd (index 31) and is split in the same way as the
            // vip pair above.
            userInfo.getLoginResponse().tennisVip.status = getTennisVipStatus(cursor.getString(cursor.getColumnIndex(TABLE_COLUMNS[31])));
            userInfo.getLoginResponse().tennisVip.surplus = getTennisVipSurplus(cursor.getString(cursor.getColumnIndex(TABLE_COLUMNS[31])));
            userInfo.getLoginResponse().tennisVip.level = cursor.getString(cursor.getColumnIndex(TABLE_COLUMNS[27]));
            userInfo.getLoginResponse().tennisVip.autoRenew = cursor.getString(cursor.getColumnIndex(TABLE_COLUMNS[28]));
            userInfo.getLoginResponse().tennisVip.deadline = cursor.getString(cursor.getColumnIndex(TABLE_COLUMNS[29]));
            userInfo.getLoginResponse().tennisVip.code = cursor.getString(cursor.getColumnIndex(TABLE_COLUMNS[30]));
        }

        return userInfo;
    }

    /**
     * id is always 1, so every write targets the same primary key, while getSelectionForUpdate
     * matches on userAccount. Without a login response, the uid, uname, cookie, phone, email and
     * all vip columns are left out of the values instead of being set to null. getUserStatus()
     * must not be null, because ordinal() is called on it.
     */
    protected ContentValues user2ContentValues(UserInfo user){
        ContentValues contentValues = new ContentValues();
        if(user != null){
            contentValues.put(TABLE_COLUMNS[0], 1);
            contentValues.put(TABLE_COLUMNS[1], user.getUserAccount());
            contentValues.put(TABLE_COLUMNS[10], user.getLastIcon());
            contentValues.put(TABLE_COLUMNS[19],user.getAreaCode());
            // The packed pairs are put even when the login response is null; they are then "".
            contentValues.put(TABLE_COLUMNS[2], setStatusAndSurplus( user ) );
            contentValues.put( TABLE_COLUMNS[31],setTennisStatusAndSurplus( user ));

            contentValues.put(TABLE_COLUMNS[3], user.getCurrentDayDownloadCount());

            if(user.getLoginResponse() != null){
                contentValues.put(TABLE_COLUMNS[4], user.getLoginResponse().getUserId());
                contentValues.put(TABLE_COLUMNS[5], user.getLoginResponse().uname);
                contentValues.put(TABLE_COLUMNS[6], user.getLoginResponse().cookie_qencry);
                // When a login response exists, this replaces the value that getLastIcon put in
                // the same column above.
                contentValues.put(TABLE_COLUMNS[10], user.getLoginResponse().icon);
                contentValues.put(TABLE_COLUMNS[18], user.getLoginResponse().phone);
                contentValues.put(TABLE_COLUMNS[21], user.getLoginResponse().email);

                if(user.getLoginResponse().vip != null){
                    contentValues.put(TABLE_COLUMNS[7], user.getLoginResponse().vip.deadline);
                    contentValues.put(TABLE_COLUMNS[11], user.getLoginResponse().vip.code);
                    contentValues.put(TABLE_COLUMNS[12], user.getLoginResponse().vip.v_type);
                    contentValues.put(TABLE_COLUMNS[13], user.getLoginResponse().vip.type);
                    contentValues.put(TABLE_COLUMNS[20], user.getLoginResponse().vip.level);
                    contentValues.put(TABLE_COLUMNS[22], user.getLoginResponse().vip.autoRenew);
                }
                if(user.getLoginResponse().tennisVip != null ){
                    contentValues.put(TABLE_COLUMNS[23], user.getLoginResponse().tennisVip.v_type);
                    contentValues.put(TABLE_COLUMNS[24], user.getLoginResponse().tennisVip.type);
                    contentValues.put(TABLE_COLUMNS[27], user.getLoginResponse().tennisVip.level);
                    contentValues.put(TABLE_COLUMNS[28], user.getLoginResponse().tennisVip.autoRenew);
                    contentValues.put(TABLE_COLUMNS[29], user.getLoginResponse().tennisVip.deadline);
                    contentValues.put(TABLE_COLUMNS[30], user.getLoginResponse().tennisVip.code);
                }
            }
            // Stores the enum ordinal, which cursor2User uses as an index into
            // USER_STATUS.values(). Reordering that enum would change what existing rows decode
            // to.
            contentValues.put(TABLE_COLUMNS[8],user.getUserStatus().ordinal());

            // This zero-padded format sorts as text in time order, e.g. "2023-01-09 08:00:00"
            // sorts before "2023-01-10 07:00:00". That makes the "desc limit 1" query return the
            // most recent write. The time is the device's local time.
            SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            contentValues.put(TABLE_COLUMNS[9], timeFormat.format(new Date()));
        }
        return contentValues;
    }

    /**
     * Runs the full create statement through the provider's callback. Columns that exist only in
     * CREATE_TABLE_SQL must also get a migration step in onUpgrade.
     */
    @Override
    public void onCreate(SQLiteDatabase db, QiyiContentProvider.SchemaHelper.SchemaCallback callback) {
        callback.execute(db,CREATE_TABLE_SQL );
    }

    /**
     * Each step adds the columns of a later schema and runs when oldVersion is at or below its
     * threshold, so old databases take every later step in order. For example, oldVersion 60 skips
     * the phone and area_code steps but runs vip_level, email with autoRenew, and the nine tennis
     * columns. Each step has its own try, so a failure is logged and later steps still run. Within
     * one step, a failing ALTER skips the rest of that step.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion, QiyiContentProvider.SchemaHelper.SchemaCallback callback) {
                try {
                    if (oldVersion  <= 50) {
                        callback.execute(db, "alter table "+ TABLE_NAME+" add column "+TABLE_COLUMNS[18]+" text");

                    }
                }catch (Exception e){
                    Log2.e(TAG,"alter table",TABLE_NAME," error!");
                }
                try{
                    if(oldVersion <= 51){
                        callback.execute(db, "alter table "+TABLE_NAME+" add column "+TABLE_COLUMNS[19]+" text");
                    }
                }catch (Exception e){
                    Log2.e(TAG,"alter table",TABLE_NAME," error!");
                }
                try{
                    if(oldVersion <= 64){
                        callback.execute(db, "alter table "+TABLE_NAME+" add column "+ TABLE_COLUMNS[20]+ " text");
                    }
                }catch (Exception e){
                    Log2.e(TAG,"alter table",TABLE_NAME," error!");
                }
                try{
                    if(oldVersion <= 71){
                        callback.execute(db, "alter table "+TABLE_NAME+" add column "+TABLE_COLUMNS[21]+" text");
                        callback.execute(db, "alter table "+TABLE_NAME+" add column "+ TABLE_COLUMNS[22]+ " text");
                    }
                }catch (Exception e){
                    Log2.e(TAG,"alter table",TABLE_NAME," error!");
                }

                try{
                    if(oldVersion <= 73){
                        callback.execute(db, "alter table "+TABLE_NAME+" add column "+TABLE_COLUMNS[23]+" text");
                        callback.execute(db, "alter table "+TABLE_NAME+" add column "+TABLE_COLUMNS[24]+" text");
                        callback.execute(db, "alter table "+TABLE_NAME+" add column "+TABLE_COLUMNS[25]+" text");
                        callback.execute(db, "alter table "+TABLE_NAME+" add column "+TABLE_COLUMNS[26]+" text");
                        callback.execute(db, "alter table "+TABLE_NAME+" add column "+ TABLE_COLUMNS[27]+ " text");
                        callback.execute(db, "alter table "+TABLE_NAME+" add column "+TABLE_COLUMNS[28]+" text");
                        callback.execute(db, "alter table "+TABLE_NAME+" add column "+TABLE_COLUMNS[29]+" text");
                        callback.execute( db, "alter table "+TABLE_NAME+" add column "+TABLE_COLUMNS[30]+" text" );
                        callback.execute( db,"alter table "+TABLE_NAME+" add column "+TABLE_COLUMNS[31]+" text" );
                    }
                }catch (Exception e){
                    Log2.e(TAG,"alter table",TABLE_NAME," error!");
                }
    }

    @Override
    public boolean endRegister() {
        return true;
    }

    /**
     * Matches rows by userAccount with one bind parameter, whose value getSelectionArgsForUpdate
     * takes from the same ContentValues.
     */
    @Override
    public String getSelectionForUpdate(ContentValues values) {
        return TABLE_COLUMNS[1] + " = ?";
    }

    /**
     * String.valueOf turns a missing or null userAccount into the text "null". The selection then
     * compares against that literal text, not against SQL NULL.
     */
    @Override
    public String[] getSelectionArgsForUpdate(ContentValues values) {
        return new String[]{String.valueOf(values.get(TABLE_COLUMNS[1]))};
    }
}
