/*
 * Wraps an iMateInfo device session for identity card, Bluetooth link, IC card, magnetic card,
 * fingerprint, password and serial-number operations, and reports each outcome through a HashMap
 * the caller passes in and a Handler message. Each starter method builds a new iMateInfo with one
 * Operate value and a callback, sets a timeout of 10000 and calls startImate, so the result
 * arrives later in onSucceed or onError. The callbacks write values into the caller's map before
 * they send an empty Message whose what code names the outcome, so the handler can read the map
 * when the message arrives. The static info field holds the most recent session, and setWorkKey
 * runs on that session.
 */
package com.examples.outputjar;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.guoguang.hbnx.bean.BankCardInfoBean;
import com.guoguang.hbnx.bean.IdentityInfoBean;
import com.guoguang.hbnx.impl.iMateInfo;
import com.guoguang.hbnx.impl.iMateInfo.Finger;
import com.guoguang.hbnx.impl.iMateInfo.Operate;
import com.guoguang.hbnx.impl.iMateInfo.iMateCallback;

import java.util.HashMap;

/**
 * Message codes come in success/failure pairs: 0/1 connect, 2/3 identity card, 4/5 IC card, 6/7
 * magnetic card, 8/9 password, 10/11 fingerprint, 12/13 serial number and 14/15 work key. Only the
 * first four pairs have named constants; the methods write the rest as literals.
 */
public class OutputUtilForGuoguang {

	final static int MSG_CONNECTED = 0;
	final static int MSG_CONNECT_FAILED = 1;
	final static int MSG_ID_CARD_READ = 2;
	final static int MSG_ID_CARD_FAILED = 3;
	
	/**
	 * Keys looked up in the Bundles that the device callbacks deliver.
	 */
	final static String TYPE = "TYPE";
	final static String STATUS = "status";
	final static String DATA = "data";
	final static String message = "message";
	final static String CARDNUM = "cardNo";
	final static String REGION = "55Region";
	
	/**
	 * Connection type from the last successful Bluetooth link check, or 3 when the result carries
	 * no TYPE.
	 */
	private static int type = 3;

	/**
	 * Session of the most recent operation. Every starter method overwrites it, so starting a new
	 * operation drops the reference to the previous session.
	 */
	private static iMateInfo info;
	

	// 获取身份证信息
	public static void IDCardInfoGet(final Context context, final Handler handler,
			final HashMap<String, String> hashmap, final HashMap<String, Bitmap> bitMap) {
		// The identity fields go into hashmap as strings, and the photo Bitmap goes into the
		// separate bitMap under "icon".
		info = new iMateInfo(context,
				Operate.READ_IDENTITY,
				new iMateCallback() {
					@Override
					public void onSucceed(Bundle bundle) {
						String status = null;
						if (bundle.containsKey(STATUS)) {
							status = bundle.getString(STATUS);
						}
						// A success Bundle without DATA fills nothing and sends no message, so the
						// handler receives neither code 2 nor code 3.
						if (bundle.containsKey(DATA)) {
							IdentityInfoBean identityInfo = bundle
									.getParcelable(DATA);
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
							
							// The message is sent only after both maps are filled, so a handler
							// for MSG_ID_CARD_READ can read every field at once.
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
						// The error text is stored only when the Bundle carries it. Code 3 is sent
						// either way, so the handler may find no errorMsg entry.
						if (bundle.containsKey(message)) {
							String strMessage = bundle.getString(message);
							hashmap.put("errorMsg", strMessage);
						}
						Message msg = new Message();
						msg.what = MSG_ID_CARD_FAILED;
						handler.sendMessage(msg);
					}
				});
		// The timeout is set after construction and before startImate; the callback can fire only
		// once startImate runs.
		info.settimeOut(10000);
		info.startImate();

	}

	// 连接蓝牙
	public static void connectBlueTooth(final Context context, final Handler handler,
			final HashMap<String, String> hashmap) {
		// The link outcome is reported twice: as a "whetherConnect" value of "success" or "false",
		// and as message code 0 or 1.
		info = new iMateInfo(
				context,
				Operate.BLUETOOTH_LINK_STATUS,
				new iMateCallback() {

					@Override
					public void onSucceed(Bundle bundle) {

						String status = null;
						if (bundle.containsKey(STATUS)) {
							status = bundle.getString(STATUS);
						}
						if (bundle.containsKey(TYPE)) {
							// getInt also falls back to 3, matching the else branch, so type is 3
							// whenever no TYPE value is present.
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
						if (bundle.containsKey(message)) {
							String strMessage = bundle.getString(message);
							hashmap.put("errorMsg", strMessage);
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
	
	/**
	 * The body is empty; calling this method does nothing.
	 */
	public static void checkConnectStatus(Context context) {
	}

	// 获取IC卡信息
	public static void ICCardInfoGet(final Context context, final HashMap<String, String> hashmap, final Handler handler) {
		// On success the number read from the "CardNum" key is stored under "cardNo" and code 4 is
		// sent; on error code 5 is sent.
		info = new iMateInfo(context,
				Operate.READ_IC_CARD,
				new iMateCallback() {

					@Override
					public void onSucceed(Bundle bundle) {

						String status = null;
						if (bundle.containsKey("STATUS")) {
							status = bundle.getString(STATUS);
						}
						// The region value is kept in a local variable only and never reaches the
						// map.
						if (bundle.containsKey(REGION)) {
							String strRegion = bundle.getString(REGION);
						}

						// Bundle.getString returns null for an absent key, so "cardNo" can be
						// mapped to null.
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
						if (bundle.containsKey(message)) {
							String strMessage = bundle.getString(message);
							hashmap.put("errorMsg", strMessage);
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
		// Fingerprint capture stores the "key" value under "fingerKey" and sends code 10. Failure
		// stores any error text and sends code 11.
		info = new iMateInfo(context, 
				Operate.FINGERPRINTEROLL, 
				new iMateCallback() {

					@Override
					public void onSucceed(Bundle bundle) {
						
						String key = bundle.getString("key");
						
						hashmap.put("fingerKey", key);
						
						Message msg = new Message();
						msg.what = 10;
						handler.sendMessage(msg);
					}

					@Override
					public void onError(Bundle bundle) {
						
						if (bundle.containsKey(message)) {
							String strMessage = bundle.getString(message);
							hashmap.put("errorMsg", strMessage);
						}
						Message msg = new Message();
						msg.what = 11;
						handler.sendMessage(msg);
					}
				});
		// The finger type is set before startImate so the capture mode applies to this run.
		info.setFingerType(Finger.FINGER_GET_INPUT);
		info.settimeOut(10000);
		info.startImate();
	}

	// 获取磁条卡信息
	public static void MagneticInfoGet(final Context context,final HashMap<String, String> hashmap,final Handler handler) {
		// The magnetic card result is read from the DATA parcelable as a BankCardInfoBean, and
		// only its cardNo is kept. Success sends code 6 and failure sends code 7.
		info = new iMateInfo(context,
				Operate.READ_MAGNETISM,
				new iMateCallback() {

					@Override
					public void onSucceed(Bundle bundle) {
						
						String status = null;
						if (bundle.containsKey("STATUS")) {
							status = bundle.getString(STATUS);
						}
						if (bundle.containsKey(REGION)) {
							String strRegion = bundle.getString(REGION);
						}
						// Unlike the identity path, DATA is read here without a containsKey check.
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
						if (bundle.containsKey(message)) {
							String strMessage = bundle.getString(message);
							hashmap.put("errorMsg", strMessage);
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
	public static void getPassword(final Context context, final HashMap<String, String> hashmap,final Handler handler, final String account) {
		// PIN entry stores the "password" value from the success Bundle under "password" and sends
		// code 8; failure sends code 9.
		info = new iMateInfo(context,
				Operate.READ_PASSWORD,
				new iMateCallback() {

					@Override
					public void onSucceed(Bundle bundle) {

						String status = null;
						if (bundle.containsKey(STATUS)) {
							status = bundle.getString(STATUS);
						}
						String key = bundle.getString("password");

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
						if (bundle.containsKey(message)) {
							String strMessage = bundle.getString(message);
							hashmap.put("errorMsg", strMessage);
						}
						Message msg = new Message();
						msg.what = 9;
						handler.sendMessage(msg);
					}

				});
		// The account and the timeout are both set before startImate, so both apply to this entry.
		info.setAccout(account);
		info.settimeOut(10000);
		info.startImate();
	}
	
	//获取设备序列号
	public static void GetSerialNo(final Context context, final HashMap<String, String> hashmap, final Handler handler) {
		// The serial number from "serialNo" is logged and stored under "deviceId" with code 12.
		// Failure logs, stores any error text and sends code 13.
		info = new iMateInfo(context,
				Operate.GET_DEV_SERIALNUMBER,
				new iMateCallback() {

					@Override
					public void onSucceed(Bundle bundle) {
						// A success Bundle without "serialNo" sends no message at all.
						if (bundle.containsKey("serialNo")) {
							String deviceId = bundle.getString("serialNo");
							Log.i("---serialno---", "---serialno---"+deviceId);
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
						if (bundle.containsKey(message)) {
							String strMessage = bundle.getString(message);
							hashmap.put("errorMsg", strMessage);
						}
						Log.i("---serialno---", "---serialno---false");
						Message msg = new Message();
						msg.what = 13;
						handler.sendMessage(msg);
					}
				});
		info.settimeOut(10000);
		info.startImate();
	}
	
	//录入工作密钥
	public static void setWorkKey(String workKey, String checkValue, final Handler handler) {
		// No new iMateInfo is built here; PutEWkey runs on whatever session the last starter
		// method left in info. A return of 0 logs success and sends code 14; any other value sends
		// code 15.
		int ret = info.PutEWkey(workKey, checkValue);
		Log.i("---putworkkey ret---", "---putworkkey ret---"+ ret);
		if (ret == 0) {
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
