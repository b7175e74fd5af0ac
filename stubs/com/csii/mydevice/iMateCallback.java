package com.csii.mydevice;

import android.os.Bundle;

/** Stand-in for device 2's SDK (not the vendor's code): where an operation answers. */
public interface iMateCallback {
	void onSucceed(Bundle bundle);

	void onError(Bundle bundle);
}
