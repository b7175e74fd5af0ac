/*
 * Checks rules shared by all devices. No connect runs before each test, so each test pairs and
 * links for itself through JobsTest's helpers and its shared code list. It also covers cases the
 * job tests skip: how paired names are listed, reads sent too close together, unknown typeIds,
 * unpaired MACs and a timeout inside iMateInfo.
 */
package com.examples.outputjar;

import static com.examples.outputjar.JobsTest.MAC;
import static com.examples.outputjar.JobsTest.await;
import static com.examples.outputjar.JobsTest.handler;
import static com.examples.outputjar.JobsTest.pair;
import static com.examples.outputjar.JobsTest.throttle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.os.Bundle;
import android.os.Handler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import reader.Reader;

/** The rules that the jobs rest on, and iMateInfo's failure paths. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	private final Handler handler = handler();
	private final Application app = RuntimeEnvironment.getApplication();
	private final HashMap<String, String> map = new HashMap<>();

	@Test
	public void pairedReaders() {
		pair();
		assertEquals("", BlueUtils.blueToothInfoGet(app));
		pair("A", "B");
		// Each paired name is followed by "---", so two readers give "A---B---" and none gives an
		// empty string.
		assertEquals("A---B---", BlueUtils.blueToothInfoGet(app));
	}

	@Test
	public void readWithinTwoSecondsOfAnotherIsDropped() throws InterruptedException {
		pair("Reader");
		Reader.cardNo = "6222020200112233";
		BlueUtils.ConnectDevice(1, app, handler, null);
		assertEquals(0, await(3000));
		throttle();
		BlueUtils.IcCardInfoGet(1, app, handler, map);
		assertEquals(4, await(3000));
		BlueUtils.MagCardInfoGet(1, app, handler, map);
		// The magnetic read comes within two seconds of the IC read, so no message arrives; the
		// 500 ms only limits how long the test watches.
		assertEquals(-1, await(500));
		throttle();
		BlueUtils.MagCardInfoGet(1, app, handler, map);
		assertEquals(6, await(3000));
	}

	@Test
	public void unknownTypeIdDoesNothing() throws InterruptedException {
		pair("Reader");
		// Waiting first rules out the two-second drop, so any silence below can only come from
		// typeId 4.
		throttle();
		BlueUtils.ConnectDevice(4, app, handler, MAC);
		BlueUtils.IdCardInfoGet(4, app, handler, map, new HashMap<>());
		BlueUtils.GetDeviceId(4, app, handler, map);
		BlueUtils.putWorkKey(4, "0123456789ABCDEF", handler, app);
		assertEquals(-1, await(500));
		assertEquals(0, map.size());
	}

	@Test
	public void unpairedMacDoesNotConnect() throws InterruptedException {
		pair("Reader");
		BlueUtils.ConnectDevice(3, app, handler, "66:77:88:99:AA:BB");
		assertEquals(1, await(3000));
		assertEquals("false", BlueUtils.whetherConnectMap.get("whetherConnect"));
	}

	@Test
	public void itemMissingByTheTimeoutFails() throws InterruptedException {
		pair("Reader");
		BlueUtils.ConnectDevice(3, app, handler, MAC);
		assertEquals(0, await(3000));
		Reader.idCard = null;
		// A one-slot array lets the anonymous callback hand its bundle back, because a captured
		// local must stay effectively final.
		Bundle[] error = new Bundle[1];
		iMateInfo info = new iMateInfo(app, iMateInfo.Operate.READ_IDENTITY, new iMateInfo.iMateCallback() {
			@Override
			public void onSucceed(Bundle bundle) {
				// A success would send 2, so the code also shows which callback ran.
				handler.sendEmptyMessage(2);
			}

			@Override
			public void onError(Bundle bundle) {
				error[0] = bundle;
				handler.sendEmptyMessage(3);
			}
		});
		// With no ID card on the reader and only 100 ms to wait, the read has to fail, and onError
		// has to carry a message.
		info.settimeOut(100);
		info.startImate();
		assertEquals(3, await(3000));
		assertNotNull(error[0].getString("message"));
	}
}
