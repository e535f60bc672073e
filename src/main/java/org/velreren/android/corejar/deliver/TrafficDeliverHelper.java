/*
 * Fills traffic statistics beans and passes them to the MessageDelivery singleton, which sends
 * them through the application context. The shorter overloads pass empty strings for the trailing
 * rse fields and call the full method. The public constants are values for callers to put into
 * those fields; nothing in this class reads them.
 */
package org.velreren.android.corejar.deliver;

import org.velreren.android.corejar.CoreLogs.Log2;
import org.velreren.context.ContextHolder;
import org.velreren.video.module.deliver.exbean.TrafficStatBean;

public class TrafficDeliverHelper
{
	private static final String TAG = "TrafficDeliverHelper";
	public static final String JNI_ACT_START = "Call start";
	public static final String JNI_ACT_STOP = "Call stop";
	
	public static final String JNI_ACT_NO = "";
	
	public static final String DW_NOTICE_OFF = "0";
	public static final String DW_NOTICE_ON = "1";
	
	public static final String DW_TIP_OFF = "0";
	public static final String DW_TIP_ON = "1";
	
	public static final String DW_ALLOW_ON = "1";
	public static final String DW_ALLOW_OFF = "0";
	
	
	public static final String FLOW_TYPE_TELECOM = "2";
	public static final String FLOW_TYPE_CMCC = "1";
	public static final String FLOW_TYPE_NO = "0";
	public static final String FLOW_TYPE_UNICOM_PACK = "3";
	public static final String FLOW_TYPE_UNICOM_SHENG_CARD = "4";

	public static final String ACTION_DL_NETCHANGE = "dl_netchange";
	public static final String ACTION_DL_SETTING = "dl_setting";
	public static final String ACTION_DL_SETTING_CLOSE = "dl_setting_close";
	public static final String ACTION_DL_ADD = "dl_add";
	public static final String ACTION_DL_CLICK = "dl_click";
	public static final String ACTION_DL_CLICK_ALL = "dl_click_all";
	
	public static final String ACTION_DL_FLOW_ADD = "dl_flow_add";
	public static final String ACTION_DL_FLOW_CLICK =  "dl_flow_click";
	public static final String ACTION_DL_FLOW_CLICK_ALL = "dl_flow_click_all";
	public static final String ACTION_DL_FLOW_NETCHANGE = "dl_flow_netchange";
	
	public static final String ACTION_DL_CMCC_CLICK = "dl_cmcc_click";
	public static final String ACTION_DL_CMCC_CLICK_ALL = "dl_cmcc_click_all";
	

	/**
	 * 实质最终统一调用这个方法；其他的deliverTrafficStatistics()方法，只是简化这个方法而已，不再具体注释，参考这个方法即可
	 */
	public static void deliverTrafficStatistics(String ost, String oct,String oev, String rpage, String rse1, String rse2,String rse3, String rse4)
	{
		

		// A new bean is made on each call, and its platform is always the same fixed string.
		TrafficStatBean tfBean = new TrafficStatBean();
		
		tfBean.platform = "AndroidAcmeDownload";
		
		tfBean.ost = ost;
		
		tfBean.oct = oct;
		
		tfBean.oev = oev;
		
		tfBean.rpage = rpage;
		
		
		tfBean.rse1 = rse1;
		tfBean.rse2 = rse2;
		tfBean.rse3 = rse3;
		tfBean.rse4 = rse4;
		
		// 对具体的数据进行打印
		Log2.log(TAG, "statistics:", tfBean.toString());
		// Delivery goes through MessageDelivery.deliver, so URL building follows the
		// DeliverOptimize switch, and the first call also creates the MessageDelivery singleton.
		MessageDelivery.getInstance().deliver(ContextHolder.appContext, tfBean);
	}

	public static void deliverTrafficStatistics(String ost, String oct,String oev, String rpage, String rse1, String rse2){
		// rse3 and rse4 are sent as empty strings.
		deliverTrafficStatistics( ost,  oct, oev, rpage, rse1, rse2, "","");
	}
	public static void deliverTrafficStatistics(String ost, String oct,String oev, String rpage, String rse1){
		// rse2, rse3 and rse4 are sent as empty strings.
		deliverTrafficStatistics( ost,  oct, oev, rpage,rse1, "","","");
	}


	/**
	 * 直接投递已填好的统计bean
	 */
	public static void deliverTrafficStatistics(TrafficStatBean t){
		// A null bean throws NullPointerException here, before anything is delivered.
		Log2.log(TAG, "statistics:", t.toString());
		MessageDelivery.getInstance().deliver(ContextHolder.appContext, t);

	};

}
