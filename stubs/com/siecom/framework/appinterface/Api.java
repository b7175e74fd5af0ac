package com.siecom.framework.appinterface;

import com.siecom.framework.bean.BankCardInfoBean;
import com.siecom.framework.bean.IdentityInfoBean;

import java.util.function.Supplier;

import reader.Reader;

/**
 * Stand-in for device 3's SDK (not the vendor's code), with only the calls that iMateInfo and
 * OutputUtilForWoqi make. Each call blocks and answers from the reader stand-in: 0 when done, -1
 * when not linked to the paired reader, -2 when its item is not on the reader by timeoutMs.
 */
public class Api {
	private static volatile boolean linked;

	/** Links to the device paired in Android's Bluetooth settings with this MAC address. */
	public int Sys_Connect(String macAddress) {
		linked = Reader.paired(macAddress) != null;
		return linked ? 0 : -1;
	}

	public int Id_ReadCard(IdentityInfoBean info, int timeoutMs) {
		return await(() -> Reader.idCard(info), timeoutMs);
	}

	public int Ic_GetCardNo(BankCardInfoBean card, int timeoutMs) {
		return await(() -> Reader.bankCard(card), timeoutMs);
	}

	public int Mag_ReadCard(BankCardInfoBean card, int timeoutMs) {
		return await(() -> Reader.bankCard(card), timeoutMs);
	}

	/** Gives the reader the PIN's account, then copies the PIN keyed on its pad into pin. */
	public int Pin_Input(String account, byte[] pin, int timeoutMs) {
		if (linked) {
			Reader.account = account;
		}
		return await(() -> copy(Reader.pin, pin), timeoutMs);
	}

	/** Copies the template of the finger on the reader into template. */
	public int Fp_GetTemplate(byte[] template, int timeoutMs) {
		return await(() -> copy(Reader.finger, template), timeoutMs);
	}

	public int Pin_WriteWorkKey(String workKey) {
		if (!linked) {
			return -1;
		}
		Reader.workKey = workKey;
		return 0;
	}

	/** Copies the reader's serial number into sn, cut to its length. */
	public int Sys_GetSNTwo(byte[] sn) {
		return await(() -> copy(Reader.serialNo, sn), 0);
	}

	private static int await(Supplier<?> item, int timeoutMs) {
		if (!linked) {
			return -1;
		}
		return Reader.waitFor(item, timeoutMs) != null ? 0 : -2;
	}

	private static byte[] copy(String value, byte[] out) {
		if (value == null) {
			return null;
		}
		byte[] bytes = value.getBytes();
		System.arraycopy(bytes, 0, out, 0, Math.min(bytes.length, out.length));
		return out;
	}
}
