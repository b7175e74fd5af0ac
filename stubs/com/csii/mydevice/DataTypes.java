package com.csii.mydevice;

/** Stand-in for device 2's SDK (not the vendor's code): the operations that it runs. */
public class DataTypes {
	public enum Operate {
		BLUETOOTH_LINK_STATUS, READ_IDENTITY, READ_IC_CARD, READ_MAGNETISM, READ_PASSWORD, FINGERPRINTEROLL, GET_DEVICE_ID
	}
}
