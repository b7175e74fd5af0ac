/*
 * Drives every BlueUtils job once per typeId and checks the message code each job sends and what
 * it leaves in the maps or on Reader. Before each test, connect pairs a reader, loads Reader's
 * static fields, links and then waits two seconds. Jobs answer by posting to the main looper, so
 * each result is read through await, which idles that looper until the handler has added a code to
 * the shared codes list.
 */
package com.examples.outputjar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;

import reader.Reader;

/** Each job through BlueUtils, for devices 1, 2 and 3, against the reader stand-in. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class JobsTest {
	static final String MAC = "00:11:22:33:44:55";
	/**
	 * Static so that RulesTest can share it through the helpers; handler() fills it on the main
	 * looper and await drains it oldest first.
	 */
	static final List<Integer> codes = new ArrayList<>();

	@ParameterizedRobolectricTestRunner.Parameters(name = "typeId {0}")
	public static List<Object[]> typeIds() {
		return Arrays.asList(new Object[] {1}, new Object[] {2}, new Object[] {3});
	}

	private final int typeId;
	private final Handler handler = handler();
	private final Application app = RuntimeEnvironment.getApplication();
	private final HashMap<String, String> map = new HashMap<>();
	private final Bitmap photo = Bitmap.createBitmap(4, 6, Bitmap.Config.ARGB_8888);

	public JobsTest(int typeId) {
		this.typeId = typeId;
	}

	/** Pairs the named devices in Android's Bluetooth settings, the first with MAC. */
	static void pair(String... names) {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
				Manifest.permission.READ_PHONE_STATE);
		LinkedHashSet<BluetoothDevice> devices = new LinkedHashSet<>();
		for (int i = 0; i < names.length; i++) {
			// The first device always gets MAC, so the jobs link to it; the others get
			// "00:11:22:33:44:51", "00:11:22:33:44:52" and so on.
			BluetoothDevice device = ShadowBluetoothDevice.newInstance(i == 0 ? MAC : "00:11:22:33:44:5" + i);
			shadowOf(device).setName(names[i]);
			devices.add(device);
		}
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(devices);
		// Clearing here drops codes left from an earlier test, so each await sees only this test's
		// messages.
		codes.clear();
	}

	/** A Handler on the main looper, as the app makes, that keeps each message's code. */
	static Handler handler() {
		return new Handler(Looper.getMainLooper(), msg -> codes.add(msg.what));
	}

	/** The next message code sent to the handler within waitMs, or -1. */
	static int await(long waitMs) throws InterruptedException {
		// Each pass sleeps 10 ms and then idles the main looper, because answers are posted there
		// from another thread and reach the handler only when the looper runs; a waitMs of 3000
		// allows about 300 passes.
		for (long end = System.currentTimeMillis() + waitMs; codes.isEmpty() && System.currentTimeMillis() < end;) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// -1 means no message came in time, which the tests use to show that a job was dropped or
		// ignored.
		return codes.isEmpty() ? -1 : codes.remove(0);
	}

	/** Waits out BlueUtils' 2-second throttle on reads. */
	static void throttle() throws InterruptedException {
		Thread.sleep(2000);
	}

	/** The connect job: every test starts on a reader, with items on it, that it has linked to. */
	@Before
	public void connect() throws InterruptedException {
		pair("Reader");
		Reader.idCard = new Reader.IdCard();
		Reader.idCard.fullName = "Li Si";
		Reader.idCard.sex = "F";
		Reader.idCard.nation = "Han";
		Reader.idCard.birthday = "19900102";
		Reader.idCard.idAddr = "1 Road";
		Reader.idCard.idNo = "110101199001020000";
		Reader.idCard.idOrg = "Police";
		Reader.idCard.beginDate = "20200101";
		Reader.idCard.endDate = "20400101";
		Reader.idCard.icon = photo;
		Reader.cardNo = "6222020200112233";
		Reader.pin = "123456";
		Reader.finger = "F1A2B3";
		// Differs per typeId, for example "SN2" for device 2, so the deviceId check cannot pass on
		// a value set for another typeId.
		Reader.serialNo = "SN" + typeId;
		// Reader's fields are static and outlive a test, so these two are reset to let pin,
		// workKey and failsBeforeLinking see only what their own job wrote.
		Reader.account = Reader.workKey = null;
		BlueUtils.ConnectDevice(typeId, app, handler, MAC);
		assertEquals(0, await(3000));
		assertEquals("success", BlueUtils.whetherConnectMap.get("whetherConnect"));
		// Without this wait the test's first read would fall within BlueUtils' two-second window
		// and get no message.
		throttle();
	}

	@Test
	public void idCard() throws InterruptedException {
		HashMap<String, Bitmap> bitmaps = new HashMap<>();
		BlueUtils.IdCardInfoGet(typeId, app, handler, map, bitmaps);
		assertEquals(2, await(3000));
		assertEquals(Arrays.asList("Li Si", "F", "Han", "19900102", "1 Road", "110101199001020000", "Police", "20200101", "20400101"),
				Arrays.asList(map.get("name"), map.get("sex"), map.get("nation"), map.get("birthday"), map.get("idAddr"),
						map.get("idNo"), map.get("idOrg"), map.get("beginDate"), map.get("endDate")));
		// The map must hold the very Bitmap that was put on the reader, not a copy.
		assertSame(photo, bitmaps.get("icon"));
	}

	@Test
	public void icCard() throws InterruptedException {
		BlueUtils.IcCardInfoGet(typeId, app, handler, map);
		assertEquals(4, await(3000));
		assertEquals("6222020200112233", map.get("cardNo"));
	}

	@Test
	public void magneticCard() throws InterruptedException {
		BlueUtils.MagCardInfoGet(typeId, app, handler, map);
		assertEquals(6, await(3000));
		assertEquals("6222020200112233", map.get("cardNo"));
	}

	@Test
	public void pin() throws InterruptedException {
		BlueUtils.PasswordInfoGet(typeId, app, handler, map, "6222020200112233");
		assertEquals(8, await(3000));
		assertEquals("123456", map.get("password"));
		// Shows that the card number passed as the account reached the reader when the PIN was
		// read.
		assertEquals("6222020200112233", Reader.account);
	}

	@Test
	public void finger() throws InterruptedException {
		BlueUtils.FingerInfoGet(typeId, app, handler, map);
		assertEquals(10, await(3000));
		assertEquals("F1A2B3", map.get("fingerKey"));
	}

	@Test
	public void deviceId() throws InterruptedException {
		BlueUtils.GetDeviceId(typeId, app, handler, map);
		assertEquals(12, await(3000));
		assertEquals("SN" + typeId, map.get("deviceId"));
	}

	@Test
	public void workKey() throws InterruptedException {
		BlueUtils.putWorkKey(typeId, "0123456789ABCDEF", handler, app);
		assertEquals(14, await(3000));
		assertEquals("0123456789ABCDEF", Reader.workKey);
	}

	/** With no reader paired, connecting fails, and so do a read (device 1 keeps its message) and the work key. */
	@Test
	public void failsBeforeLinking() throws InterruptedException {
		// Pairing nothing empties the bonded devices, so the link has to fail.
		pair();
		BlueUtils.ConnectDevice(typeId, app, handler, MAC);
		assertEquals(1, await(3000));
		assertEquals("false", BlueUtils.whetherConnectMap.get("whetherConnect"));
		BlueUtils.IcCardInfoGet(typeId, app, handler, map);
		assertEquals(5, await(3000));
		// On failure only device 1 is expected to put an errorMsg in the map; devices 2 and 3
		// leave it out.
		assertEquals(typeId == 1, map.get("errorMsg") != null);
		BlueUtils.putWorkKey(typeId, "0123456789ABCDEF", handler, app);
		assertEquals(15, await(3000));
		// Still null from connect, so the failed job wrote nothing.
		assertEquals(null, Reader.workKey);
	}
}
