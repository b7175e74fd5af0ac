package com.siecom.framework.bean;

import reader.Reader;

/** Stand-in for device 3's SDK (not the vendor's code): an ID card as it reads it. */
public class IdentityInfoBean extends Reader.IdCard {
}
