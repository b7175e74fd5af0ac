package reader;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * Stand-in (not the real device): the Bluetooth card reader that the three SDK stand-ins talk to.
 * It holds what a person put on it and what the phone wrote to it, each null until set.
 */
public final class Reader {
	// Put on the reader by a person: an ID card, a bank card's number (its chip and its stripe
	// carry the same one), the PIN keyed on its pad, a finger's template, its serial number.
	public static volatile IdCard idCard;
	public static volatile String cardNo, pin, finger, serialNo;
	// Written to the reader by the phone.
	public static volatile String account, workKey;

	private Reader() {
	}

	/** An ID card as the reader reads it; each SDK's IdentityInfoBean extends it. */
	public static class IdCard implements Parcelable {
		public String fullName, sex, nation, birthday, idAddr, idNo, idOrg, beginDate, endDate;
		public Bitmap icon;

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			for (String s : new String[] {fullName, sex, nation, birthday, idAddr, idNo, idOrg, beginDate, endDate}) {
				dest.writeString(s);
			}
			dest.writeParcelable(icon, flags);
		}
	}

	/** A bank card as the reader reads it; each SDK's BankCardInfoBean extends it. */
	public static class BankCard implements Parcelable {
		public String cardNo;

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(cardNo);
		}
	}

	/** Fills an SDK's bean from the ID card on the reader; null while there is none. */
	public static <T extends IdCard> T idCard(T bean) {
		IdCard card = idCard;
		if (card == null) {
			return null;
		}
		bean.fullName = card.fullName;
		bean.sex = card.sex;
		bean.nation = card.nation;
		bean.birthday = card.birthday;
		bean.idAddr = card.idAddr;
		bean.idNo = card.idNo;
		bean.idOrg = card.idOrg;
		bean.beginDate = card.beginDate;
		bean.endDate = card.endDate;
		bean.icon = card.icon;
		return bean;
	}

	/** Fills an SDK's bean from the bank card on the reader; null while there is none. */
	public static <T extends BankCard> T bankCard(T bean) {
		String no = cardNo;
		if (no == null) {
			return null;
		}
		bean.cardNo = no;
		return bean;
	}

	/** The name of the device paired in Android's Bluetooth settings (with this MAC unless null), or null. */
	public static String paired(String mac) {
		for (BluetoothDevice device : BluetoothAdapter.getDefaultAdapter().getBondedDevices()) {
			if (mac == null || mac.equalsIgnoreCase(device.getAddress())) {
				return device.getName();
			}
		}
		return null;
	}

	/** Waits up to timeoutMs of real time for item to be on the reader; null when it isn't. */
	public static <T> T waitFor(Supplier<T> item, long timeoutMs) {
		long deadline = System.nanoTime() + timeoutMs * 1000000L;
		T value = item.get();
		while (value == null && System.nanoTime() < deadline) {
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return null;
			}
			value = item.get();
		}
		return value;
	}

	/**
	 * One SDK operation: off the main thread, waits for item, then answers on the main looper with
	 * it under key, or with a "message" when the SDK has not linked or the timeout passed first.
	 */
	public static void answer(boolean linked, String key, Supplier<?> item, int timeoutMs,
			Consumer<Bundle> onSucceed, Consumer<Bundle> onError) {
		new Thread(() -> {
			Object value = linked ? waitFor(item, timeoutMs) : null;
			Bundle bundle = new Bundle();
			if (value instanceof Parcelable) {
				bundle.putParcelable(key, (Parcelable) value);
			} else if (value != null) {
				bundle.putString(key, value.toString());
			} else {
				bundle.putString("message", linked ? "nothing on the reader after " + timeoutMs + " ms" : "reader not linked");
			}
			new Handler(Looper.getMainLooper()).post(() -> (value != null ? onSucceed : onError).accept(bundle));
		}).start();
	}
}
