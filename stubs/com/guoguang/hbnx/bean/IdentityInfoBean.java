package com.guoguang.hbnx.bean;

import reader.Reader;

/** Stand-in for device 1's SDK (not the vendor's code): an ID card as it reads it. */
public class IdentityInfoBean extends Reader.IdCard {
}
