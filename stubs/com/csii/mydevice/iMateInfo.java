package com.csii.mydevice;

import android.content.Context;

import java.util.function.Supplier;

import reader.Reader;

/**
 * Stand-in for device 2's SDK (not the vendor's code), with only what OutputUtilForShensi calls.
 * It links when Android's Bluetooth adapter has a paired device and answers each operation on the
 * main looper from the reader stand-in; the account and work key calls answer at once.
 */
public class iMateInfo {
	private static volatile boolean linked;
	private DataTypes.Operate operate;
	private iMateCallback callback;
	private int timeout;

	public iMateInfo() {
	}

	public iMateInfo(Context context, DataTypes.Operate operate, iMateCallback callback) {
		this.operate = operate;
		this.callback = callback;
	}

	public void settimeOut(int timeout) {
		this.timeout = timeout;
	}

	/** Writes the PIN's account to the reader: {"0"} when written, {"-1"} when not linked. */
	public String[] setAccout(String account) {
		if (!linked) {
			return new String[] {"-1"};
		}
		Reader.account = account;
		return new String[] {"0"};
	}

	/** Writes the work key to the reader: {"0"} when written, {"-1"} when not linked. */
	public String[] PutEWkey(int keyIndex, String workKey, int mode, String checkValue) {
		if (!linked) {
			return new String[] {"-1"};
		}
		Reader.workKey = workKey;
		return new String[] {"0"};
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
			key = "key";
			item = () -> Reader.pin;
			break;
		case FINGERPRINTEROLL:
			item = () -> Reader.finger;
			break;
		default:
			key = "deviceid";
			item = () -> Reader.serialNo;
		}
		Reader.answer(linked, key, item, timeout, callback::onSucceed, callback::onError);
	}
}
