package com.csii.mydevice;

import reader.Reader;

/** Stand-in for device 2's SDK (not the vendor's code): a bank card as it reads it. */
public class BankCardInfoBean extends Reader.BankCard {
}
