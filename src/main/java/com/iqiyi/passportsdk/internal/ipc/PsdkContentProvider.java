/*
 * Serves the current user as a single-row cursor and turns such a row back into a UserInfo. query
 * fills a row ordered as COLUMNS from PassportSdk's user. fetchUserInfo queries the provider at
 * the app's own authority and rebuilds the user with fromCursor. VIP and tennis-VIP status and
 * surplus travel packed as "status,surplus" in columns 2 and 40, written by
 * getVipInfo/getTennisVipInfo and split again by parseVipStatus/parseVipSurplus.
 */
package com.iqiyi.passportsdk.internal.ipc;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.support.annotation.Nullable;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.util.PassportUtils;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.model.UserInfo.LoginResponse;
import com.iqiyi.passportsdk.model.UserInfo.TennisVip;
import com.iqiyi.passportsdk.model.UserInfo.USER_STATUS;
import com.iqiyi.passportsdk.model.UserInfo.Vip;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PsdkContentProvider extends ContentProvider {

	/**
	 * Column order is the contract between query and fromCursor: both address values by index into
	 * this array, so inserting or reordering names shifts every index on both sides. Indexes 2 and
	 * 40 carry the packed VIP strings, whatever their names say.
	 */
	protected static final String[] COLUMNS = {"id", "userAccount", "userPwd", "currentDayDownloadCount",

			"uid", "uname", "cookie_qencry", "deadline", "is_login", "update_time", "icon",

			"vip_code", "vip_type", "type", "vipstatus", "surplus", "etc1", "etc2", "phone", "activated",

			"mLastAreaCode", "mLastIcon", "vip_level", "bind_type", "birthday", "accountType", "city", "email",

			"gender", "province", "self_intro", "area_code",

			"tennis_vip_type", "tennis_type", "tennis_vip_status", "tennis_surplus", "tennis_vip_level",

			"tennis_vip_autoRenew", "tennis_vip_deadline", "tennis_vip_code",

			"tennisPwd" };

	/**
	 * SimpleDateFormat is not thread-safe, so query locks on this instance before formatting.
	 */
	public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * Returns an empty UserInfo, never null, when the query throws, yields no cursor or no row, or
	 * fromCursor throws; each failure is only logged.
	 */
	public static UserInfo fetchUserInfo() {

		UserInfo userInfo = new UserInfo();

		Cursor cursor = null;
		try {
			String authority = PassportSdk.getContext().getPackageName() + ".qypassportsdk";

			Uri CONTENT_URI = Uri.parse("content://" + authority);

			cursor = PassportSdk.getContext().getContentResolver().query(CONTENT_URI, null, null, null, null);

		} catch (Throwable e) {
			e.printStackTrace();
		}

		if (cursor != null) {
			try {
				// On a fresh cursor moveToNext lands on the first row; only that row is read.
				if (cursor.moveToNext()) {

					userInfo = fromCursor(cursor);

				}
			} catch (Throwable e) {
				e.printStackTrace();
			} finally {

				// Closed in finally so the cursor is released even when fromCursor throws.
				cursor.close();
			}
		}
		return userInfo;
	}

	/**
	 * Reads the cursor's current row, which the caller must already have positioned. The loop body
	 * runs once and breaks, so a null cursor yields an empty UserInfo. With a cursor,
	 * LoginResponse, Vip and TennisVip are created fresh even when their columns hold null.
	 */
	static UserInfo fromCursor(Cursor cursor) {
		UserInfo userInfo = new UserInfo();

		while (cursor != null) {

			// The cookie column feeds both the auth value here and cookie_qencry below.
			userInfo.setAuth(cursor.getString(cursor.getColumnIndex(COLUMNS[6])));
			userInfo.setAreaCode(cursor.getString(cursor.getColumnIndex(COLUMNS[20])));
			userInfo.setLastIcon(cursor.getString(cursor.getColumnIndex(COLUMNS[21])));
			userInfo.setUserAccount(cursor.getString(cursor.getColumnIndex(COLUMNS[1])));
			userInfo.setCurrentDayDownloadCount(cursor.getInt(cursor.getColumnIndex(COLUMNS[3])));
			// Column 8 holds the USER_STATUS ordinal written by query; a value outside the enum
			// throws ArrayIndexOutOfBoundsException, which fetchUserInfo catches.
			userInfo.setUserStatus(UserInfo.USER_STATUS.values()[cursor.getInt(cursor.getColumnIndex(COLUMNS[8]))]);
			userInfo.setLoginResponse(new UserInfo.LoginResponse());
			userInfo.getLoginResponse().setUserId(cursor.getString(cursor.getColumnIndex(COLUMNS[4])));
			userInfo.getLoginResponse().uname = cursor.getString(cursor.getColumnIndex(COLUMNS[5]));
			userInfo.getLoginResponse().cookie_qencry = cursor.getString(cursor.getColumnIndex(COLUMNS[6]));
			userInfo.getLoginResponse().icon = cursor.getString(cursor.getColumnIndex(COLUMNS[10]));
			userInfo.getLoginResponse().phone = cursor.getString(cursor.getColumnIndex(COLUMNS[18]));
			userInfo.getLoginResponse().area_code = cursor.getString(cursor.getColumnIndex(COLUMNS[31]));
			userInfo.getLoginResponse().activated = cursor.getString(cursor.getColumnIndex(COLUMNS[19]));

			userInfo.getLoginResponse().bind_type = cursor.getString(cursor.getColumnIndex(COLUMNS[23]));
			userInfo.getLoginResponse().birthday = cursor.getString(cursor.getColumnIndex(COLUMNS[24]));
			userInfo.getLoginResponse().accountType = cursor.getString(cursor.getColumnIndex(COLUMNS[25]));
			userInfo.getLoginResponse().city = cursor.getString(cursor.getColumnIndex(COLUMNS[26]));
			userInfo.getLoginResponse().email = cursor.getString(cursor.getColumnIndex(COLUMNS[27]));
			userInfo.getLoginResponse().gender = cursor.getString(cursor.getColumnIndex(COLUMNS[28]));
			userInfo.getLoginResponse().province = cursor.getString(cursor.getColumnIndex(COLUMNS[29]));
			userInfo.getLoginResponse().self_intro = cursor.getString(cursor.getColumnIndex(COLUMNS[30]));

			userInfo.getLoginResponse().vip = new UserInfo.Vip();
			userInfo.getLoginResponse().vip.deadline = cursor.getString(cursor.getColumnIndex(COLUMNS[7]));
			userInfo.getLoginResponse().vip.code = cursor.getString(cursor.getColumnIndex(COLUMNS[11]));
			userInfo.getLoginResponse().vip.v_type = cursor.getString(cursor.getColumnIndex(COLUMNS[12]));
			userInfo.getLoginResponse().vip.type = cursor.getString(cursor.getColumnIndex(COLUMNS[13]));

			// Column 2 holds getVipInfo's packed string, e.g. "1,30" gives status "1" and surplus
			// "30".
			userInfo.getLoginResponse().vip.status = parseVipStatus(cursor.getString(cursor.getColumnIndex(COLUMNS[2])));
			userInfo.getLoginResponse().vip.surplus = parseVipSurplus(cursor.getString(cursor.getColumnIndex(COLUMNS[2])));
			userInfo.getLoginResponse().vip.level = cursor.getString(cursor.getColumnIndex(COLUMNS[22]));

			userInfo.getLoginResponse().tennisVip = new UserInfo.TennisVip();
			userInfo.getLoginResponse().tennisVip.v_type = cursor.getString(cursor.getColumnIndex(COLUMNS[32]));
			userInfo.getLoginResponse().tennisVip.type = cursor.getString(cursor.getColumnIndex(COLUMNS[33]));
			// Tennis VIP uses the same packing, read from column 40.
			userInfo.getLoginResponse().tennisVip.status = parseVipStatus(cursor.getString(cursor.getColumnIndex(COLUMNS[40])));
			userInfo.getLoginResponse().tennisVip.surplus = parseVipSurplus(cursor.getString(cursor.getColumnIndex(COLUMNS[40])));
			userInfo.getLoginResponse().tennisVip.level = cursor.getString(cursor.getColumnIndex(COLUMNS[36]));

			userInfo.getLoginResponse().tennisVip.autoRenew = cursor.getString(cursor.getColumnIndex(COLUMNS[37]));
			userInfo.getLoginResponse().tennisVip.deadline = cursor.getString(cursor.getColumnIndex(COLUMNS[38]));
			userInfo.getLoginResponse().tennisVip.code = cursor.getString(cursor.getColumnIndex(COLUMNS[39]));

			break;
		}

		return userInfo;
	}

	// packs status and surplus into one column as "status,surplus"
	static String getVipInfo(UserInfo user) {
		// Returns "" when there is no LoginResponse or vip, or when both status and surplus are
		// empty.
		if (user.getLoginResponse() == null || user.getLoginResponse().vip == null) {
			return "";
		}
		String vipstatus = user.getLoginResponse().vip.status;
		String surplus = user.getLoginResponse().vip.surplus;
		if (PassportUtils.isEmpty(vipstatus) && PassportUtils.isEmpty(surplus))
			return "";
		return vipstatus + "," + surplus;
	}

	/**
	 * Takes the text before the first comma. Requiring index > 0 means no comma or a leading comma
	 * gives "", e.g. ",30" gives "". Any exception also yields "".
	 */
	static String parseVipStatus(String vipinfo) {
		String result = "";
		try {
			result = PassportUtils.isEmpty(vipinfo) ? "" : vipinfo.indexOf(",") > 0 ? vipinfo.substring(0, vipinfo.indexOf(",")) : "";
		} catch (Exception e) {
		}

		return result;
	}

	/**
	 * Same packing as getVipInfo, taken from tennisVip and stored in column 40.
	 */
	static String getTennisVipInfo(UserInfo user) {
		if (user.getLoginResponse() == null || user.getLoginResponse().tennisVip == null) {
			return "";
		}

		String vipstatus = user.getLoginResponse().tennisVip.status;
		String surplus = user.getLoginResponse().tennisVip.surplus;
		if (PassportUtils.isEmpty(vipstatus) && PassportUtils.isEmpty(surplus))
			return "";
		return vipstatus + "," + surplus;
	}

	/**
	 * Takes everything after the first comma: "1,30" gives "30", "1," gives "", and no comma gives
	 * "". Any exception yields "".
	 */
	static String parseVipSurplus(String vipinfo) {
		String result = "";
		try {
			result = PassportUtils.isEmpty(vipinfo) ? "" : vipinfo.indexOf(",") >= 0 && vipinfo.indexOf(",") < vipinfo.length() ? vipinfo.substring(vipinfo.indexOf(",") + 1)
					: "";
		} catch (Exception e) {
		}

		return result;
	}

	/**
	 * The provider is read-only: delete and update report zero rows and insert returns null.
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	@Nullable
	public String getType(Uri uri) {
		return null;
	}

	@Override
	@Nullable
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public boolean onCreate() {
		return false;
	}

	/**
	 * Ignores uri, projection, selection and sort order. Each call returns a new one-row cursor
	 * built from PassportSdk's current user, calling initPassport first when the SDK reports it is
	 * not initialised.
	 */
	@Override
	@Nullable
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

		MatrixCursor cursor = new MatrixCursor(PsdkContentProvider.COLUMNS);

		if (!PassportSdk.isInitialized()) {
			PassportSdk.getAccountManager().initPassport();
		}
		UserInfo user = PassportSdk.getUserInfo();
		// Entries not assigned below stay null. These include columns 14–17, 34, 35 and 37, plus
		// every login and VIP field when getLoginResponse() or its vip/tennisVip is null.
		Object[] host = new Object[PsdkContentProvider.COLUMNS.length];
		// The id is fixed at 1, since the cursor only ever holds this one row.
		host[0] = 1;
		host[1] = user.getUserAccount();
		host[2] = getVipInfo(user);
		host[40] = getTennisVipInfo(user);
		host[3] = user.getCurrentDayDownloadCount();
		host[20] = user.getAreaCode();
		host[21] = user.getLastIcon();

		if (user.getLoginResponse() != null) {
			host[4] = user.getLoginResponse().getUserId();
			host[5] = user.getLoginResponse().uname;
			host[6] = user.getLoginResponse().cookie_qencry;
			host[10] = user.getLoginResponse().icon;
			host[18] = user.getLoginResponse().phone;
			host[31] = user.getLoginResponse().area_code;
			host[19] = user.getLoginResponse().activated;

			host[23] = user.getLoginResponse().bind_type;
			host[24] = user.getLoginResponse().birthday;
			host[25] = user.getLoginResponse().accountType;
			host[26] = user.getLoginResponse().city;
			host[27] = user.getLoginResponse().email;
			host[28] = user.getLoginResponse().gender;
			host[29] = user.getLoginResponse().province;
			host[30] = user.getLoginResponse().self_intro;

			if (user.getLoginResponse().vip != null) {
				host[7] = user.getLoginResponse().vip.deadline;
				host[11] = user.getLoginResponse().vip.code;
				host[12] = user.getLoginResponse().vip.v_type;
				host[13] = user.getLoginResponse().vip.type;
				host[22] = user.getLoginResponse().vip.level;
			}
			if (user.getLoginResponse().tennisVip != null) {
				host[38] = user.getLoginResponse().tennisVip.deadline;
				host[39] = user.getLoginResponse().tennisVip.code;
				host[32] = user.getLoginResponse().tennisVip.v_type;
				host[33] = user.getLoginResponse().tennisVip.type;
				host[36] = user.getLoginResponse().tennisVip.level;
			}
		}
		// Status travels as its enum ordinal, which fromCursor maps back through values().
		host[8] = user.getUserStatus().ordinal();
		synchronized (dateFormat) {
			// Formatted as yyyy-MM-dd HH:mm:ss at query time; fromCursor does not read this
			// column.
			host[9] = dateFormat.format(new Date());
		}
		cursor.addRow(host);
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

}
