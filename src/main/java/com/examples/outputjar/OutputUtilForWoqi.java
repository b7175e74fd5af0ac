/*
 * Wraps a card reader terminal's operations: linking over Bluetooth, reading an identity card,
 * chip card or magnetic stripe card, enrolling a fingerprint, reading a keypad PIN and loading a
 * work key; it also reads the device serial number. Each operation method builds an iMateInfo for
 * one Operate value with a callback, passes 10000 to settimeOut and calls startImate last. The
 * callbacks copy results from the returned Bundle into the caller's HashMap, then send a Message
 * with an operation-specific what code to the caller's Handler. All but inputWorkPassword store
 * their iMateInfo in the one static info field, each call replacing the last.
 */
package com.examples.outputjar;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.siecom.framework.appinterface.Api;
import com.siecom.framework.bean.BankCardInfoBean;
import com.siecom.framework.bean.IdentityInfoBean;

import java.util.HashMap;

public class OutputUtilForWoqi {
    /**
     * Handler what codes are 0/1 for connect success/failure and 2/3 for an identity card
     * read/failure. The other methods use bare literals 4 to 11, 14 and 15 for their
     * success/failure pairs, so a handler must switch on those numbers too.
     */
    final static int MSG_CONNECTED = 0;
    final static int MSG_CONNECT_FAILED = 1;
    final static int MSG_ID_CARD_READ = 2;
    final static int MSG_ID_CARD_FAILED = 3;
    /**
     * Bundle keys looked up in the callback bundles; TYPE is read as an int in connectBlueTooth,
     * while status and message are read as strings.
     */
    final static String TYPE = "TYPE";
    final static String STATUS = "status";
    final static String DATA = "data";
    final static String message = "message";
    final static String CARDNUM = "cardNo";
    final static String REGION = "55Region";
    /**
     * Starts as 3. Only connectBlueTooth changes it, from the bundle's TYPE int.
     */
    private static int type = 3;
    /**
     * Holds the most recent iMateInfo built by the read and connect methods; each such call
     * overwrites it, so only the newest request stays referenced here.
     */
    private static iMateInfo info;

    /**
     * 获取身份证信息
     * context:上下文对象
     * handler:用于实现主线程与子线程之间的通信
     * hashMap:用于将获取到的信息放到hashMap中去
     */
    public static void IDCardInfoGet(Context context,
                                     final Handler handler, final HashMap<String, String> hashMap, final HashMap<String, Bitmap> bitMap) {
        // Results reach the caller only through the maps and the message sent from this callback,
        // not through a return value.
        info = new iMateInfo(context, iMateInfo.Operate.READ_IDENTITY,
                new iMateInfo.iMateCallback() {
                    @Override
                    public void onSucceed(Bundle bundle) {
                        if (bundle.containsKey(STATUS)) {
                            String sta = bundle.getString(STATUS);
                        }
                        // Fields are copied only when a data entry is present; without it neither
                        // map is touched and no message is sent, so a caller waiting on code 2
                        // hears nothing.
                        if (bundle.containsKey(DATA)) {
                            IdentityInfoBean identityInfo = bundle.getParcelable(DATA);// 解析序列化的信息
                            String name = identityInfo.fullName;// 姓名
                            String sex = identityInfo.sex;
                            Bitmap icon = identityInfo.icon;
                            String nation = identityInfo.nation;
                            String birthday = identityInfo.birthday;
                            String idAddr = identityInfo.idAddr;
                            String idNo = identityInfo.idNo;
                            String idOrg = identityInfo.idOrg;
                            String beginDate = identityInfo.beginDate;
                            String endDate = identityInfo.endDate;
                            //将获取到的信息放入到hashMap中去
                            hashMap.put("name", name);
                            hashMap.put("sex", sex);
                            hashMap.put("nation", nation);
                            hashMap.put("birthday", birthday);
                            hashMap.put("idAddr", idAddr);
                            hashMap.put("idNo", idNo);
                            hashMap.put("idOrg", idOrg);
                            hashMap.put("beginDate", beginDate);
                            hashMap.put("endDate", endDate);
                            hashMap.put("name", name);
                            bitMap.put("icon", icon);
                            Message msg = new Message();
                            msg.what = MSG_ID_CARD_READ;
                            handler.sendMessage(msg);

                        }
                    }

                    @Override
                    public void onError(Bundle bundle) {

                        if (bundle.containsKey(STATUS)) {
                            String sta = bundle.getString(STATUS);
                        }
                        if (bundle.containsKey(message)) {
                            String msgg = bundle.getString(message);
                        }
                        // The failure message carries no details; status and message from the
                        // bundle are read only into locals.
                        Message msg = new Message();
                        msg.what = MSG_ID_CARD_FAILED;
                        handler.sendMessage(msg);
                    }
                });
        info.settimeOut(10000);
        info.startImate();
    }

    /**
     * 连接蓝牙
     */
    public static void connectBlueTooth(Context context, final Handler handler, final HashMap<String, String> hashmap, String macAddress) {
        info = new iMateInfo(context, iMateInfo.Operate.BLUETOOTH_LINK_STATUS,
                new iMateInfo.iMateCallback() {
                    @Override
                    public void onSucceed(Bundle bundle) {
                        if (bundle.containsKey(STATUS)) {
                            String sta = bundle.getString(STATUS);
                        }
                        // Every successful connect sets type, so a later connect whose bundle
                        // lacks TYPE resets it to 3 rather than keeping an earlier value.
                        if (bundle.containsKey(TYPE)) {
                            // A default of 3 keeps the starting value when TYPE holds no int.
                            type = bundle.getInt(TYPE, 3);
                        } else {
                            type = 3;
                        }
                        Message msg = new Message();
                        // Callers check the link through the literal strings success and false
                        // under whetherConnect; onError writes false before sending code 1.
                        hashmap.put("whetherConnect", "success");
                        msg.what = MSG_CONNECTED;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onError(Bundle bundle) {
                        if (bundle.containsKey(STATUS)) {
                            String sta = bundle.getString(STATUS);
                        }

                        Message msg = new Message();
                        hashmap.put("whetherConnect", "false");
                        msg.what = MSG_CONNECT_FAILED;
                        handler.sendMessage(msg);
                    }
                });
        // The MAC address and timeout are set on the instance before startImate, which this method
        // calls last.
        info.setMacAddress(macAddress);
        info.settimeOut(10000);
        info.startImate();
    }

    /**
     * 读取IC卡信息
     */
    public static void ICCardInfoGet(Context context, final HashMap<String, String> hashMap, final Handler handler) {
        info = new iMateInfo(context, iMateInfo.Operate.READ_IC_CARD,
                new iMateInfo.iMateCallback() {
                    @Override
                    public void onSucceed(Bundle bundle) {
                        if (bundle.containsKey("STATUS")) {
                            String sta = bundle.getString("status");
                        }
                        if (bundle.containsKey(REGION)) {
                            String region = bundle.getString(REGION);
                        }
                        // The card number is stored under cardNo, the same key MagneticInfoGet
                        // uses, so a map shared between both reads keeps only the latest number.
                        BankCardInfoBean card = bundle.getParcelable(DATA);// 解析序列化的信息
                        String cardNo = card.cardNo;
                        hashMap.put("cardNo", cardNo);
                        Message msg = new Message();
                        msg.what = 4;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onError(Bundle bundle) {
                        if (bundle.containsKey(STATUS)) {
                            String sta = bundle.getString(STATUS);
                        }
                        if (bundle.containsKey(message)) {
                            String msgg = bundle.getString(message);
                        }
                        Message msg = new Message();
                        msg.what = 5;
                        handler.sendMessage(msg);
                    }
                });
        info.settimeOut(10000);
        info.startImate();
    }

    /**
     * 获取指纹信息
     */
    public static void FingerInfoGet(Context context, final HashMap<String, String> hashMap, final Handler handler) {
        info = new iMateInfo(context, iMateInfo.Operate.FINGERPRINTEROLL,
                new iMateInfo.iMateCallback() {

                    @Override
                    public void onSucceed(Bundle bundle) {
                        // The fingerprint result comes from the bundle's key entry, the same entry
                        // getPassword reads, and is stored under fingerKey before code 10 is sent.
                        String key = bundle.getString("key");
                        hashMap.put("fingerKey", key);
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
        // The finger type is set after the timeout and before startImate.
        info.setFingerType(iMateInfo.Finger.FINGER_GET_INPUT);
        info.startImate();
    }

    /**
     * 读取磁条卡信息
     */
    public static void MagneticInfoGet(Context context, final HashMap<String, String> hashMap, final Handler handler) {
        info = new iMateInfo(context, iMateInfo.Operate.READ_MAGNETISM,
                new iMateInfo.iMateCallback() {
                    @Override
                    public void onSucceed(Bundle bundle) {
                        if (bundle.containsKey("STATUS")) {
                            String sta = bundle.getString("status");
                        }
                        if (bundle.containsKey(REGION)) {
                            String region = bundle.getString(REGION);
                        }
                        // Reads the data entry through the literal data, which equals DATA; code 6
                        // is sent only after cardNo is in the map.
                        BankCardInfoBean card = bundle.getParcelable("data");// 解析序列化的信息
                        String cardNo = card.cardNo;
                        hashMap.put("cardNo", cardNo);
                        Message msg = new Message();
                        msg.what = 6;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onError(Bundle bundle) {
                        if (bundle.containsKey(STATUS)) {
                            String sta = bundle.getString(STATUS);
                        }
                        if (bundle.containsKey(message)) {
                            String msgg = bundle.getString(message);
                        }
                        Message msg = new Message();
                        msg.what = 7;
                        handler.sendMessage(msg);
                    }
                });
        info.settimeOut(10000);
        info.startImate();
    }

    /**
     * 获取密码(获取密码键盘上的密码，并存储到hashMap中去)
     */
    public static void getPassword(Context context, final HashMap<String, String> hashMap, final Handler handler, String account) {
        info = new iMateInfo(context, iMateInfo.Operate.READ_PASSWORD,
                new iMateInfo.iMateCallback() {

                    @Override
                    public void onSucceed(Bundle bundle) {

                        if (bundle.containsKey(STATUS)) {
                            String sta = bundle.getString("status");

                        }

                        // The keypad result is read from key and stored under password; the
                        // account argument goes only to the iMateInfo constructor, not into the
                        // map.
                        String password = bundle.getString("key");
                        hashMap.put("password", password);
                        Message msg = new Message();
                        msg.what = 8;
                        handler.sendMessage(msg);

                    }

                    @Override
                    public void onError(Bundle bundle) {
                        if (bundle.containsKey(STATUS)) {
                            String sta = bundle.getString(STATUS);
                        }
                        if (bundle.containsKey(message)) {
                            String msgg = bundle.getString(message);
                        }
                        Message msg = new Message();
                        msg.what = 9;
                        handler.sendMessage(msg);
                    }
                }, account);

        info.settimeOut(10000);
        info.startImate();
    }

    /**
     * 获取设备序列号
     */
    public static String getDeviceNo() {

        // Calls the Api directly, with no iMateInfo, callback or Handler, so the serial comes back
        // as this method's return value.
        Api api = new Api();
        byte[] bSN = new byte[20];
        api.Sys_GetSNTwo(bSN);
        // The 20-byte buffer starts zeroed; decoding with the default charset and trimming removes
        // trailing zero bytes and spaces, since trim drops every char up to U+0020. Example: a
        // 12-character serial followed by 8 zero bytes becomes a 12-character string.
        return new String(bSN).trim();
    }

    /**
     * 输入工作密钥
     */
    public static void inputWorkPassword(String WorkKey, Context context, final Handler handler) {
        iMateInfo.iMateCallback callback = new iMateInfo.iMateCallback() {

            @Override
            public void onSucceed(Bundle bundle) {
                // Only a fixed text is logged; the work key itself is never written to the log.
                Log.i("---", "---灌入工作密钥成功");
                Message msg = new Message();
                msg.what = 14;
                handler.sendMessage(msg);
            }

            @Override
            public void onError(Bundle bundle) {
                Log.i("---", "---灌入工作密钥失败");
                Message msg = new Message();
                msg.what = 15;
                handler.sendMessage(msg);
            }
        };
        // A local variable shadows the static info field, so loading a work key leaves the field
        // pointing at the previous operation's instance.
        iMateInfo info = new iMateInfo(context, iMateInfo.Operate.WRITEWORKKEY, callback);
        // The work key string is set before the timeout and startImate; success sends 14 and
        // failure 15.
        info.setWorkKey(WorkKey);
        info.settimeOut(10000);
        info.startImate();
    }
}
