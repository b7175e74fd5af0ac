package com.guoguang.hbnx.impl;

import android.content.Context;
import android.os.Bundle;

import com.guoguang.hbnx.bean.BankCardInfoBean;
import com.guoguang.hbnx.bean.IdentityInfoBean;

import java.util.function.Supplier;

import reader.Reader;

/**
 * Stand-in for device 1's SDK (not the vendor's code), with only what OutputUtilForGuoguang calls.
 * It links when Android's Bluetooth adapter has a paired device and answers each operation on the
 * main looper from the reader stand-in.
 */
public class iMateInfo {
	public enum Operate {
		BLUETOOTH_LINK_STATUS, READ_IDENTITY, READ_IC_CARD, READ_MAGNETISM, READ_PASSWORD, FINGERPRINTEROLL, GET_DEV_SERIALNUMBER
	}

	/** The reader stand-in has one finger mode: taking the template of the finger on it. */
	public enum Finger {
		FINGER_GET_INPUT
	}

	public interface iMateCallback {
		void onSucceed(Bundle bundle);

		void onError(Bundle bundle);
	}

	private static volatile boolean linked;
	private final Operate operate;
	private final iMateCallback callback;
	private int timeout;
	private String account;

	public iMateInfo(Context context, Operate operate, iMateCallback callback) {
		this.operate = operate;
		this.callback = callback;
	}

	public void settimeOut(int timeout) {
		this.timeout = timeout;
	}

	public void setFingerType(Finger finger) {
	}

	public void setAccout(String account) {
		this.account = account;
	}

	/** Writes the work key to the reader: 0 when written, -1 when the SDK has not linked. */
	public int PutEWkey(String workKey, String checkValue) {
		if (!linked) {
			return -1;
		}
		Reader.workKey = workKey;
		return 0;
	}

	public void startImate() {
		String key = "data";
		Supplier<?> item;
		switch (operate) {
		case BLUETOOTH_LINK_STATUS:
			String name = Reader.paired(null);
			linked = name != null;
			key = "status";
			item = () -> name;
			break;
		case READ_IDENTITY:
			item = () -> Reader.idCard(new IdentityInfoBean());
			break;
		case READ_IC_CARD:
			key = "CardNum";
			item = () -> Reader.cardNo;
			break;
		case READ_MAGNETISM:
			item = () -> Reader.bankCard(new BankCardInfoBean());
			break;
		case READ_PASSWORD:
			if (linked) {
				Reader.account = account;
			}
			key = "password";
			item = () -> Reader.pin;
			break;
		case FINGERPRINTEROLL:
			key = "key";
			item = () -> Reader.finger;
			break;
		default:
			key = "serialNo";
			item = () -> Reader.serialNo;
		}
		Reader.answer(linked, key, item, timeout, callback::onSucceed, callback::onError);
	}
}
