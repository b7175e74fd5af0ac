/*
 * Drives iMateInfo device operations for identity card, Bluetooth link, IC card, magnetic card,
 * fingerprint, password and device id, and reports each outcome through a caller-supplied HashMap
 * and a Handler message code. The starter methods build an iMateInfo with a DataTypes.Operate
 * value and a callback, set a timeout of 10000 and call startImate; the callback later fills the
 * map and sends a Message with a code from 0 to 13. setAccount and setWorkKey instead build an
 * iMateInfo with no arguments and call it directly, judging success from the returned String
 * array. Error callbacks here never copy the device's message text into the map.
 */
package com.examples.outputjar;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.csii.mydevice.BankCardInfoBean;
import com.csii.mydevice.DataTypes;
import com.csii.mydevice.IdentityInfoBean;
import com.csii.mydevice.iMateCallback;
import com.csii.mydevice.iMateInfo;

import java.util.HashMap;

/**
 * Message codes come in success/failure pairs: 0/1 connect, 2/3 identity card, 4/5 IC card, 6/7
 * magnetic card, 8/9 password, 10/11 fingerprint, 12/13 device id and 14/15 work key.
 */
public class OutputUtilForShensi {
	
	final static int MSG_CONNECTED = 0;
	final static int MSG_CONNECT_FAILED = 1;
	final static int MSG_ID_CARD_READ = 2;
	final static int MSG_ID_CARD_FAILED = 3;
	
	final static String TYPE = "TYPE";
	final static String STATUS = "status";
	final static String DATA = "data";
	final static String message = "message";
	final static String CARDNUM = "cardNo";
	final static String REGION = "55Region";
	
	/**
	 * Connection type from the last successful link check, or 3 when the result has no TYPE.
	 */
	private static int type = 3;

	/**
	 * Holds the latest session. Every method, setAccount and setWorkKey included, replaces it with
	 * a new instance.
	 */
	private static iMateInfo info;

	// 获取身份证信息
	public static void IDCardInfoGet(final Context context,final Handler handler,final HashMap<String, String> hashmap,final HashMap<String, Bitmap> bitMap) {
		// On success the identity fields go into hashmap and the photo goes into bitMap under
		// "icon", all before code 2 is sent.
		info = new iMateInfo(context,DataTypes.Operate.READ_IDENTITY,new iMateCallback() {
					@Override
					public void onSucceed(Bundle bundle) {
						String status = null;
						if (bundle.containsKey(STATUS)) {
							status = bundle.getString(STATUS);
						}
						// Without DATA in the success Bundle nothing is stored and no message is
						// sent.
						if (bundle.containsKey(DATA)) {
							IdentityInfoBean identityInfo = bundle.getParcelable(DATA);
							String strName = identityInfo.fullName;
							String strSex = identityInfo.sex;
							Bitmap bmIcon = identityInfo.icon;
							String strNation = identityInfo.nation;
							String strBirthday = identityInfo.birthday;
							String strAddr = identityInfo.idAddr;
							String strNum = identityInfo.idNo;
							String strOrg = identityInfo.idOrg;
							String strBeginDate = identityInfo.beginDate;
							String strEndDate = identityInfo.endDate;

							hashmap.put("name", strName);
							hashmap.put("sex", strSex);
							hashmap.put("nation", strNation);
							hashmap.put("birthday", strBirthday);
							hashmap.put("idAddr", strAddr);
							hashmap.put("idNo", strNum);
							hashmap.put("idOrg", strOrg);
							hashmap.put("beginDate", strBeginDate);
							hashmap.put("endDate", strEndDate);
							hashmap.put("name", strName);
							
							bitMap.put("icon", bmIcon);

							Message msg = new Message();
							msg.what = MSG_ID_CARD_READ;
							handler.sendMessage(msg);
						}
					}

					@Override
					public void onError(Bundle bundle) {
						String status = null;
						if (bundle.containsKey(STATUS)) {
							status = bundle.getString(STATUS);
						}
						// The error text is read into a local variable only, so the handler gets
						// code 3 and finds no errorMsg entry.
						String strMessage = null;
						if (bundle.containsKey(message)) {
							strMessage = bundle.getString(message);
						}
						Message msg = new Message();
						msg.what = MSG_ID_CARD_FAILED;
						handler.sendMessage(msg);
					}
				});
		info.settimeOut(10000);
		info.startImate();
	}
	
	// 连接蓝牙
	public static void connectBlueTooth(final Context context, final Handler handler,final HashMap<String, String> hashmap) {
		
		// The outcome is reported as "whetherConnect" set to "success" or "false", together with
		// message code 0 or 1.
		info = new iMateInfo(context,DataTypes.Operate.BLUETOOTH_LINK_STATUS,new iMateCallback() {

					@Override
					public void onSucceed(Bundle bundle) {
						
						String status = null;
						if (bundle.containsKey(STATUS)) {
							status = bundle.getString(STATUS);
						}
						if (bundle.containsKey(TYPE)) {
							// The default of 3 matches the else branch, so type ends up 3 whenever
							// TYPE is absent.
							type = bundle.getInt(TYPE, 3);
						} else {
							type = 3;
						}
						Message msg = new Message();
						hashmap.put("whetherConnect", "success");
						msg.what = MSG_CONNECTED;
						handler.sendMessage(msg);
					}

					@Override
					public void onError(Bundle bundle) {

						String status = null;
						if (bundle.containsKey(STATUS)) {
							status = bundle.getString(STATUS);
						}
						Message msg = new Message();
						hashmap.put("whetherConnect", "false");
						msg.what = MSG_CONNECT_FAILED;
						handler.sendMessage(msg);
					}
				});
		info.settimeOut(10000);
		info.startImate();
	}
	
	// 获取IC卡信息
	public static void ICCardInfoGet(final Context context, final HashMap<String, String> hashmap, final Handler handler) {
		// On success the "CardNum" value is stored under "cardNo" and code 4 is sent; on error
		// code 5 is sent.
		info = new iMateInfo(context,DataTypes.Operate.READ_IC_CARD,new iMateCallback() {

					@Override
					public void onSucceed(Bundle bundle) {

						String status = null;
						if (bundle.containsKey("STATUS")) {
							status = bundle.getString(STATUS);
						}
						// The region is read into a local variable only and is not kept.
						String strRegion = null;
						if (bundle.containsKey(REGION)) {
							strRegion = bundle.getString(REGION);
						}

						String cardNo = bundle.getString("CardNum");
						hashmap.put("cardNo", cardNo);
						Message msg = new Message();
						msg.what = 4;
						handler.sendMessage(msg);
					}

					@Override
					public void onError(Bundle bundle) {

						String status = null;
						if (bundle.containsKey(STATUS)) {
							status = bundle.getString(STATUS);
						}
						String strMessage = null;
						if (bundle.containsKey(message)) {
							strMessage = bundle.getString(message);
						}
						Message msg = new Message();
						msg.what = 5;
						handler.sendMessage(msg);
					}
				});
		info.settimeOut(10000);
		info.startImate();
	}
	
	// 获取指纹信息
	public static void FingerInfoGet(final Context context, final HashMap<String, String> hashmap, final Handler handler) {
		// The fingerprint result is read as a String from the "data" key and stored under
		// "fingerKey" with code 10. No finger type is set before the start, and failure sends code
		// 11 without reading the Bundle.
		info = new iMateInfo(context, DataTypes.Operate.FINGERPRINTEROLL, new iMateCallback() {

					@Override
					public void onSucceed(Bundle bundle) {
						
						String key = bundle.getString("data");
						
						hashmap.put("fingerKey", key);
						
						Message msg = new Message();
						msg.what = 10;
						handler.sendMessage(msg);
					}

					@Override
					public void onError(Bundle bundle) {
						
						Message msg = new Message();
						msg.what = 11;
						handler.sendMessage(msg);
					}
				});
		info.settimeOut(10000);
		info.startImate();
	}

	// 获取磁条卡信息
	public static void MagneticInfoGet(final Context context,final HashMap<String, String> hashmap,final Handler handler) {
		info = new iMateInfo(context,DataTypes.Operate.READ_MAGNETISM, new iMateCallback() {

					@Override
					public void onSucceed(Bundle bundle) {
						
						String status = null;
						if (bundle.containsKey("STATUS")) {
							status = bundle.getString(STATUS);
						}
						String strRegion = null;
						if (bundle.containsKey(REGION)) {
							strRegion = bundle.getString(REGION);
						}
						// The DATA parcelable is read as a BankCardInfoBean without a containsKey
						// check, and only its cardNo is kept under "cardNo".
						BankCardInfoBean bankCardInfo = bundle.getParcelable(DATA);
						String strCardNo = bankCardInfo.cardNo;
						hashmap.put("cardNo", strCardNo);
						Message msg = new Message();
						msg.what = 6;
						handler.sendMessage(msg);
					}

					@Override
					public void onError(Bundle bundle) {

						String status = null;
						if (bundle.containsKey(STATUS)) {
							status = bundle.getString(STATUS);
						}
						String strMessage = null;
						if (bundle.containsKey(message)) {
							strMessage = bundle.getString(message);
						}
						Message msg = new Message();
						msg.what = 7;
						handler.sendMessage(msg);
					}
				});
		info.settimeOut(10000);
		info.startImate();
	}

	// 获取密码
	public static void getPassword(final Context context, final HashMap<String, String> hashmap, final Handler handler) {
		// The password is read from the "key" entry and stored under "password" with code 8;
		// failure sends code 9. No account is passed to this session.
		info = new iMateInfo(context,DataTypes.Operate.READ_PASSWORD,new iMateCallback() {

					@Override
					public void onSucceed(Bundle bundle) {

						String status = null;
						if (bundle.containsKey(STATUS)) {
							status = bundle.getString(STATUS);
						}
						String key = bundle.getString("key");

						hashmap.put("password", key);
						Message msg = new Message();
						msg.what = 8;
						handler.sendMessage(msg);
					}

					@Override
					public void onError(Bundle bundle) {
						
						String status = null;
						if (bundle.containsKey(STATUS)) {
							status = bundle.getString(STATUS);
						}
						String strMessage = null;
						if (bundle.containsKey(message)) {
							strMessage = bundle.getString(message);
						}
						Message msg = new Message();
						msg.what = 9;
						handler.sendMessage(msg);
					}

				});
		info.settimeOut(10000);
		info.startImate();
	}
	
	//获取设备唯一标识
	public static void GetDeviceId(final Context context, final HashMap<String, String> hashmap, final Handler handler) {
		// The device id from "deviceid" is logged and stored under "deviceId" with code 12;
		// failure sends code 13. A success Bundle lacking "deviceid" sends nothing.
		info = new iMateInfo(context,DataTypes.Operate.GET_DEVICE_ID,new iMateCallback() {

					@Override
					public void onSucceed(Bundle bundle) {
						if (bundle.containsKey("deviceid")) {
							String deviceId = bundle.getString("deviceid");
							Log.i("---id---", "---id---"+deviceId);
							hashmap.put("deviceId", deviceId);
							Message msg = new Message();
							msg.what = 12;
							handler.sendMessage(msg);
						}
					}

					@Override
					public void onError(Bundle bundle) {
						
						String status = null;
						if (bundle.containsKey(STATUS)) {
							status = bundle.getString(STATUS);
						}
						String strMessage = null;
						if (bundle.containsKey(message)) {
							strMessage = bundle.getString(message);
						}
						Message msg = new Message();
						msg.what = 13;
						handler.sendMessage(msg);
					}
				});
		info.settimeOut(10000);
		info.startImate();
	}
	
	//设置设备账号
	public static void setAccount(String strAccount) {
		// Builds a fresh no-argument iMateInfo, replacing info, and calls setAccout directly. The
		// outcome is only logged; nothing is returned to the caller or sent to a handler.
		info = new iMateInfo();
		String[] ret = info.setAccout(strAccount);
		// Success means the first array element ends in "0". For example, "0" logs success and "1"
		// logs failure.
		if (ret[0].endsWith("0")) {
			Log.i("---ret---", "---ret---设置账号成功！");
		} else {
			Log.i("---ret---", "---ret---设置账号失败！");
		}
	}
	
	//录入工作密钥
	public static void setWorkKey(String workKey, String checkValue, final Handler handler) {
		// A fresh instance replaces info before PutEWkey is called directly. The same ends-in-"0"
		// test on the first result element picks code 14 for success and code 15 otherwise.
		info = new iMateInfo();
		String[] ret = info.PutEWkey(0, workKey, 0, checkValue);
		if (ret[0].endsWith("0")) {
			Log.i("---", "---灌入工作秘钥成功---");
			Message msg = new Message();
			msg.what = 14;
			handler.sendMessage(msg);
		} else {
			Log.i("---", "---灌入工作秘钥失败---");
			Message msg = new Message();
			msg.what = 15;
			handler.sendMessage(msg);
		}
	}
	
}
