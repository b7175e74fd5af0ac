/*
 * Runs one operation on a card reader through Api on a worker thread and hands the result to the
 * callback on the main thread. Call the setters before startImate, because the worker reads
 * macAddress, timeout and workKey only when run executes. run picks the Api call from operate and
 * fills the bundle, and its return code alone decides whether onSucceed or onError gets that
 * bundle.
 */
package com.examples.outputjar;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.siecom.framework.appinterface.Api;
import com.siecom.framework.bean.BankCardInfoBean;
import com.siecom.framework.bean.IdentityInfoBean;

/**
 * One operation on device 3's reader (typeId 3) through its SDK's Api. startImate runs it off the
 * main thread and answers the callback on the main looper: "data" carries the ID card or bank card,
 * "key" the PIN or the finger's template; a failure carries a "message".
 */
public class iMateInfo {
	public enum Operate {
		BLUETOOTH_LINK_STATUS, READ_IDENTITY, READ_IC_CARD, READ_MAGNETISM, READ_PASSWORD, FINGERPRINTEROLL, WRITEWORKKEY
	}

	public enum Finger {
		FINGER_GET_INPUT
	}

	public interface iMateCallback {
		void onSucceed(Bundle bundle);

		void onError(Bundle bundle);
	}

	private final Context context;
	private final Operate operate;
	private final iMateCallback callback;
	private final String account;
	private String macAddress;
	private String workKey;
	/**
	 * Passed unchanged to every read call and named in the -2 message; it stays 0 unless
	 * settimeOut is called.
	 */
	private int timeout;

	public iMateInfo(Context context, Operate operate, iMateCallback callback) {
		this(context, operate, callback, null);
	}

	/** account: the card number that the PIN is keyed for. */
	public iMateInfo(Context context, Operate operate, iMateCallback callback, String account) {
		this.context = context;
		this.operate = operate;
		this.callback = callback;
		this.account = account;
	}

	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	public void settimeOut(int timeout) {
		this.timeout = timeout;
	}

	/** FINGER_GET_INPUT, the one mode, takes the template of the finger on the reader. */
	public void setFingerType(Finger finger) {
	}

	public void setWorkKey(String workKey) {
		this.workKey = workKey;
	}

	public void startImate() {
		Handler main = new Handler(context.getMainLooper());
		new Thread(() -> {
			Bundle bundle = new Bundle();
			// A fresh Api is made for every run. run fills the bundle on this thread before the
			// post below hands it to the main thread.
			int ret = run(new Api(), bundle);
			if (ret != 0) {
				// Only -2 gets the timeout wording; any other nonzero code, such as -1, becomes
				// "reader error -1". The message goes in beside whatever run already put in the
				// bundle.
				bundle.putString("message", ret == -2 ? "no answer from the reader in " + timeout + " ms" : "reader error " + ret);
			}
			main.post(() -> {
				if (ret == 0) {
					callback.onSucceed(bundle);
				} else {
					callback.onError(bundle);
				}
			});
		}).start();
	}

	/** Runs the operation on api, puts its answer in bundle and returns api's code, 0 when done. */
	private int run(Api api, Bundle bundle) {
		int ret;
		switch (operate) {
		case BLUETOOTH_LINK_STATUS:
			// This branch only checks the link and puts nothing in the bundle, so onSucceed gets
			// an empty bundle and onError gets just the message.
			return api.Sys_Connect(macAddress);
		case READ_IDENTITY:
			IdentityInfoBean identity = new IdentityInfoBean();
			ret = api.Id_ReadCard(identity, timeout);
			// The bean goes in even when ret is nonzero, so onError's bundle also holds "data".
			bundle.putParcelable("data", identity);
			return ret;
		case READ_IC_CARD:
		case READ_MAGNETISM:
			BankCardInfoBean card = new BankCardInfoBean();
			ret = operate == Operate.READ_IC_CARD ? api.Ic_GetCardNo(card, timeout) : api.Mag_ReadCard(card, timeout);
			bundle.putParcelable("data", card);
			return ret;
		case READ_PASSWORD:
			byte[] pin = new byte[32];
			ret = api.Pin_Input(account, pin, timeout);
			// new String decodes the whole 32-byte buffer, and trim drops the trailing zero bytes
			// left unwritten, so a six-digit PIN gives "123456" rather than 32 characters.
			bundle.putString("key", new String(pin).trim());
			return ret;
		case FINGERPRINTEROLL:
			byte[] template = new byte[1024];
			ret = api.Fp_GetTemplate(template, timeout);
			bundle.putString("key", new String(template).trim());
			return ret;
		default:
			// Only WRITEWORKKEY reaches this branch; workKey is null unless setWorkKey was called.
			return api.Pin_WriteWorkKey(workKey);
		}
	}
}
