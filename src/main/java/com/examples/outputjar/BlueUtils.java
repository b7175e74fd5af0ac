/*
 * Routes card, PIN, fingerprint, device-id, work-key and Bluetooth-connect requests to one of
 * three helper classes, chosen by the integer typeId (1, 2 or 3); any other id does nothing.
 * Results come back through the caller's HashMap and Handler rather than return values. The five
 * read methods (ID card, IC card, magnetic card, password, fingerprint) share one static 2000 ms
 * throttle, so at most one of them is dispatched per window. Connect, device-id and work-key calls
 * skip the throttle. Every connect call receives the same static whetherConnectMap.
 */
package com.examples.outputjar;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class BlueUtils
{
	public static final int DEVICE_GUOGUANG_ID = 1;//国广设备
	public static final int DEVICE_SHENSI_ID = 2;//深思设备
	public static final int DEVICE_WOQI_ID = 3;//沃奇设备
	
	/**
	 * One static instance for the whole process, passed to every connectBlueTooth call whatever
	 * the typeId, so all three device types share it.
	 */
	public static HashMap<String,String> whetherConnectMap = new HashMap<String,String>();
	
	//获取相应的蓝牙信息
	public static String blueToothInfoGet(Context context)
	{
		// Each name is followed by "---", so paired devices "A" and "B" give "A---B---"; with no
		// paired devices the empty string is returned.
		String deviceNames = "";
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        //获得所有已配对的蓝牙设备
        Set<BluetoothDevice> bondedDevices = bluetoothAdapter.getBondedDevices();
        if (bondedDevices.size() > 0)
        {
            //存在已配对的设备
            for (Iterator<BluetoothDevice> iterator = bondedDevices.iterator(); iterator.hasNext();)
            {
                BluetoothDevice device = iterator.next();
                String deviceName = device.getName();
                deviceNames = deviceNames + deviceName + "---";
            }
        }
        
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        tm.getDeviceId();
		return deviceNames;
	}

	/**
	 * Only the DEVICE_WOQI_ID branch forwards macAddress; the other two helpers are called without
	 * it.
	 */
	public static void ConnectDevice(int typeId,Context context,Handler handler,String macAddress)
	{
		switch (typeId) 
		{
		//国广项目
		case DEVICE_GUOGUANG_ID:
			OutputUtilForGuoguang.connectBlueTooth(context,handler,whetherConnectMap);
			break;
		//深思项目
		case DEVICE_SHENSI_ID:
			OutputUtilForShensi.connectBlueTooth(context,handler,whetherConnectMap);
			break;
		//沃奇项目
		case DEVICE_WOQI_ID:
			OutputUtilForWoqi.connectBlueTooth(context,handler,whetherConnectMap,macAddress);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Time of the last accepted read request, shared by all throttled methods; it starts at 0, so
	 * the first call passes.
	 */
	private static long lastClickTime;
	//防止短时间内重复点击
	public static  boolean isFastDouleClick(){
		// Returns true and stores the time only when at least 2000 ms have passed. For example,
		// after acceptance at t=10000, a call at 11500 returns false and leaves lastClickTime at
		// 10000, so a call at 12000 is accepted. Rejected calls therefore never extend the window.
		long time = System.currentTimeMillis();
		if(time - lastClickTime < 2000){
			return false;
		}
		lastClickTime = time;
		return true;
		
	}
    public static void IdCardInfoGet(int typeId,Context context,Handler handler,HashMap<String, String> map,HashMap<String, Bitmap> bitmap)
    {
    	// When the throttle rejects the call, nothing is dispatched and no helper fills map or
    	// bitmap or messages the handler.
    	if(isFastDouleClick())
    	{
    		Log.i("---connect---","---connect---"+true);
    		 switch (typeId) 
    		 {
    		 //国广项目
    		case DEVICE_GUOGUANG_ID:
    		           OutputUtilForGuoguang.IDCardInfoGet(context,handler,map,bitmap);
    			break;
    			//深思项目
    		case DEVICE_SHENSI_ID:
	    		  	   Log.i("---connect---","---connect---"+2);
			           OutputUtilForShensi.IDCardInfoGet(context,handler,map,bitmap);
			     	break;
			    	//沃奇项目
    		case DEVICE_WOQI_ID:
    			      Log.i("---connect---","---connect---"+3);
	    			   OutputUtilForWoqi.IDCardInfoGet(context,handler,map,bitmap);
    			    break;
	
    		default:
	    			break;
		
    		}
    	}
    }
    //通过Handler获取IC卡信息
    public static void IcCardInfoGet(int typeId,Context context,Handler handler,HashMap<String, String> hashMap)
    {
    	// Uses the same lastClickTime as the ID-card, magnetic, password and fingerprint reads, so
    	// an IC request within 2000 ms of any of them is dropped without notice.
    	if(isFastDouleClick())
    	{
    		 switch (typeId) 
    		 {
    		 	
    		 //国广项目
    		case DEVICE_GUOGUANG_ID:
    			OutputUtilForGuoguang.ICCardInfoGet(context,hashMap,handler);
    			break;
    			//深思项目
    		case DEVICE_SHENSI_ID:
	    			OutputUtilForShensi.ICCardInfoGet(context,hashMap,handler);
	    			break;
		    	//沃奇项目
    		case DEVICE_WOQI_ID:
    			OutputUtilForWoqi.ICCardInfoGet(context,hashMap,handler);
    			break;

    		default:
    			break;
    		}
    	}
    }
    
    //通过Handler获取磁卡信息
    public static void MagCardInfoGet(int typeId,Context context,Handler handler,HashMap<String, String> hashMap) 
    {
    	// Note the helper argument order here is context, map, handler, unlike the public method's
    	// handler-before-map order.
    	if(isFastDouleClick())
    	{
    		switch (typeId) 
    		{
    		//国广项目
    		case DEVICE_GUOGUANG_ID:
    			OutputUtilForGuoguang.MagneticInfoGet(context,hashMap,handler);
    			break;
    			//深思项目
    		case DEVICE_SHENSI_ID:
    			OutputUtilForShensi.MagneticInfoGet(context,hashMap,handler);
    			break;
		    	//沃奇项目
    		case DEVICE_WOQI_ID:
    			OutputUtilForWoqi.MagneticInfoGet(context,hashMap,handler);
    			break;

    		default:
    			break;
    		}
    	}
    	
    }
    
    //输密
    public static void PasswordInfoGet(int typeId,Context context,Handler handler,HashMap<String, String> hashMap,String cardNumber)
    {
    	if(isFastDouleClick())
    	{
    		 switch (typeId) 
    		 {
    		//国广项目
    		case DEVICE_GUOGUANG_ID:
    			OutputUtilForGuoguang.getPassword(context, hashMap,handler,cardNumber);
    			break;
    			//深思项目
    		case DEVICE_SHENSI_ID:
    			// This helper takes the card number through setAccount instead of as an argument,
    			// so it must be set before getPassword runs; the other two helpers receive
    			// cardNumber directly.
    			OutputUtilForShensi.setAccount(cardNumber);
            	OutputUtilForShensi.getPassword(context, hashMap,handler);
    			break;
		    	//沃奇项目
    		case DEVICE_WOQI_ID:
    			OutputUtilForWoqi.getPassword(context, hashMap,handler,cardNumber);
    			break;

    		default:
    			break;

    		}
    	}
    }
    //指纹
    public static void FingerInfoGet(int typeId,Context context,Handler handler,HashMap<String, String> hashMap) 
    {
    
    	if(isFastDouleClick())
    	{
    		 Log.i("---connect---","---connect---"+1);
    		 switch (typeId) 
    		 {
    		//国广项目
    		case DEVICE_GUOGUANG_ID:
    			OutputUtilForGuoguang.FingerInfoGet(context, hashMap,handler);
    			break;
    			//深思项目
    		case DEVICE_SHENSI_ID:
    			OutputUtilForShensi.FingerInfoGet(context, hashMap,handler);
    			break;
		    //沃奇项目
    		case DEVICE_WOQI_ID:
    			Log.i("---connect---","---connect---"+2);
    			OutputUtilForWoqi.FingerInfoGet(context, hashMap,handler);
    			break;

    		default:
    			break;
    		}
    	}
    }
    

    
	//获得DeviceId
	public static void GetDeviceId(int typeId,Context context,Handler handler,HashMap<String, String> map)
	{
		// Not throttled, so repeated calls each reach the helper.
		switch (typeId) 
		{
		//国广项目
		case DEVICE_GUOGUANG_ID:
			OutputUtilForGuoguang.GetSerialNo(context, map,handler);
			break;
			//深思项目
		case DEVICE_SHENSI_ID:
			OutputUtilForShensi.GetDeviceId(context, map,handler);
			break;
			//沃奇项目
		case DEVICE_WOQI_ID:
			// For this type the number is fetched synchronously and reported here rather than by
			// the helper; it is stored under "deviceId" before the message is sent, so the handler
			// can read it from map.
			String serialNo = OutputUtilForWoqi.getDeviceNo();
			map.put("deviceId",serialNo);
			Message message = new Message();
			//设备号已获取的消息
			message.what = 12;
			handler.sendMessage(message);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Not throttled; each type receives workKey through a different call, and only the
	 * DEVICE_WOQI_ID path passes context.
	 */
	public static void putWorkKey(int typeId,String workKey,Handler handler,Context context)
	{
		switch (typeId) 
		{
 		//国广项目
 		case DEVICE_GUOGUANG_ID:
 			OutputUtilForGuoguang.setWorkKey(workKey, "0000000000000000",handler);
 			break;
 			//深思项目
 		case DEVICE_SHENSI_ID:
 			OutputUtilForShensi.setWorkKey(workKey,"",handler);
 			break;
		    	//沃奇项目
 		case DEVICE_WOQI_ID:
 			OutputUtilForWoqi.inputWorkPassword(workKey, context,handler);
 			break;

 		default:
 			break;
		}
	}
}
