/*
 * Column names and the create statement for table recom. bizId, the first column, is the integer
 * primary key that the provider's insert matches on.
 */
package com.iqiyi.video.download.recom.db;

public class RecomDbConstants {

	protected static final String[] COLUMN_NAMES = new String[] {
		"bizId", 
		"bizName", 
		"bizClick",
		"bizTime"
	};
	
	/**
	 * 创建table的语句
	 */
	protected static final String CREATE_TABLE_SQL = "create table recom(" 
					+ COLUMN_NAMES[0] + " integer primary key ," 
					+ COLUMN_NAMES[1] + " text not null,"
					+ COLUMN_NAMES[2] + " integer,"
					+ COLUMN_NAMES[3] + " long);";
}
