/*
 * Walks each of the three devices through connect, the card and PIN reads, the fingerprint, the
 * device id and the work key, in that order, against one paired reader. Every job call is followed
 * by print, which waits for that job's message by idling the main looper and then sleeps two
 * seconds. As a result, jobs never overlap and no read lands inside BlueUtils' two-second window.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.examples.outputjar.BlueUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import reader.Reader;

/**
 * What an app does with outputjar, here under Robolectric: pairs a reader, puts an ID card, a bank
 * card, a PIN, a finger and a serial number on the reader stand-in, then runs every job on devices
 * 1, 2 and 3, printing each message code with what the maps then hold.
 * Run: mvn -q test -Dtest=ReaderExample
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderExample {
	private static final String MAC = "00:11:22:33:44:55";
	/**
	 * The handler below fills this on the main looper, and print empties it oldest first.
	 */
	private final List<Integer> codes = new ArrayList<>();

	@Test
	public void run() throws InterruptedException {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.READ_PHONE_STATE);
		BluetoothDevice device = ShadowBluetoothDevice.newInstance(MAC);
		shadowOf(device).setName("Card reader");
		// This one bonded device is what blueToothInfoGet lists and what every ConnectDevice call
		// below names by MAC.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(device));
		System.out.println("paired readers: " + BlueUtils.blueToothInfoGet(app));

		// The person's part: what is put on the reader.
		Reader.idCard = new Reader.IdCard();
		Reader.idCard.fullName = "Zhang San";
		Reader.idCard.sex = "M";
		Reader.idCard.nation = "Han";
		Reader.idCard.birthday = "19800101";
		Reader.idCard.idAddr = "1 Chang'an Avenue, Beijing";
		Reader.idCard.idNo = "110101198001010010";
		Reader.idCard.idOrg = "Beijing Public Security Bureau";
		Reader.idCard.beginDate = "20150101";
		Reader.idCard.endDate = "20350101";
		Reader.idCard.icon = Bitmap.createBitmap(102, 126, Bitmap.Config.ARGB_8888);
		Reader.cardNo = "6222021234567890123";
		Reader.pin = "147258";
		Reader.finger = "4A8F0C2D9E";
		Reader.serialNo = "RD20261216";

		Handler handler = new Handler(Looper.getMainLooper(), msg -> codes.add(msg.what));
		for (int typeId = 1; typeId <= 3; typeId++) {
			System.out.println("device " + typeId + ":");
			BlueUtils.ConnectDevice(typeId, app, handler, MAC);
			// whetherConnectMap is printed after print's wait, so it shows this connect's outcome.
			print("connect", BlueUtils.whetherConnectMap);
			HashMap<String, String> map = new HashMap<>();
			HashMap<String, Bitmap> bitmaps = new HashMap<>();
			BlueUtils.IdCardInfoGet(typeId, app, handler, map, bitmaps);
			print("ID card", map);
			System.out.println("  photo " + bitmaps.get("icon").getWidth() + "x" + bitmaps.get("icon").getHeight());
			// A new map for each job keeps one job's keys out of the next job's printout.
			BlueUtils.IcCardInfoGet(typeId, app, handler, map = new HashMap<>());
			print("IC card", map);
			BlueUtils.MagCardInfoGet(typeId, app, handler, map = new HashMap<>());
			print("magnetic card", map);
			BlueUtils.PasswordInfoGet(typeId, app, handler, map = new HashMap<>(), Reader.cardNo);
			print("PIN", map);
			BlueUtils.FingerInfoGet(typeId, app, handler, map = new HashMap<>());
			print("fingerprint", map);
			BlueUtils.GetDeviceId(typeId, app, handler, map = new HashMap<>());
			print("device id", map);
			// The last hex digit is the typeId, for example "3C8F2A91D04E7B62" for device 2, so
			// the printed Reader.workKey shows which device wrote it.
			BlueUtils.putWorkKey(typeId, "3C8F2A91D04E7B6" + typeId, handler, app);
			print("work key", Collections.singletonMap("on the reader", Reader.workKey));
		}
	}

	/** Waits for the job's message, prints its code and the map, then waits out the 2 s between reads. */
	private void print(String job, Map<String, String> map) throws InterruptedException {
		// At most 1500 passes of 10 ms, about 15 s. Each pass idles the main looper so that a
		// posted answer reaches the handler.
		for (int i = 0; i < 1500 && codes.isEmpty(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// "none" is printed when no message came, and the map is printed as the job left it.
		System.out.println("  " + job + ": message " + (codes.isEmpty() ? "none" : codes.remove(0)) + " " + map);
		// Always waits, even after a missing message, so the next job falls outside the two-second
		// window.
		Thread.sleep(2000);
	}
}
