package com.guoguang.hbnx.bean;

import reader.Reader;

/** Stand-in for device 1's SDK (not the vendor's code): a bank card as it reads it. */
public class BankCardInfoBean extends Reader.BankCard {
}
