/*
 * Plays the bracelet's side of the Bluetooth link under Robolectric. connect bonds one fake
 * device, walks the sync tab's tip dialog and device list, and sends an info frame. After that,
 * send writes to the socket's input feeder and receive takes one whole frame from its output sink.
 * The app reads on its own thread, so each step that waits on it goes through waitFor, which idles
 * the main looper for up to 10 s. frame, text and record build the byte layouts for the data sync,
 * firmware upgrade, NAK, password, checksum and parsing tests.
 */
package com.telbetix.ui.bracelet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telbetix.app.MainActivityGroup;
import com.telbetix.database.HealthStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;

/**
 * The sync tab against a bracelet whose side of the protocol the test plays over the shadow
 * socket's streams: frames are '$', type, length, payload, XOR of type, length and payload, '^'.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {
	private static final String MAC = "00:11:22:33:44:55";
	/**
	 * Today in the form the parsed records and stored rows use for their times.
	 */
	private static final String DAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	private MainActivityGroup group;
	private SynDataActivity sync;
	/** What the app sends (device side reads) and what the device sends (app reads). */
	private InputStream sink;
	private OutputStream feeder;

	@After
	public void endLink() {
		if (sync != null)
			sync.disconnect();
	}

	@Test
	public void getDataStoresTheDayAndShowsItOnTheActivityRecord() throws Exception {
		// Firmware byte 0 goes in the info frame; the app's first frame is the data request.
		connect(R.id.framework_center_synchronous_getdata_lin, 0);
		assertArrayEquals(text("DATREQ"), receive());
		send(text("PSWREQ"));
		// No saved password: the dialog asks; three characters get the tip and the dialog again.
		password("123");
		assertEquals(sync.getString(R.string.tip_input_valid_passward), ShadowToast.getTextOfLatestToast());
		password("1234");
		assertArrayEquals(text("PSW1234"), receive());
		send(text("PSWOK"));
		// After PSWOK the app sends VINREQ and stores the accepted PIN under devicepass.
		assertArrayEquals(text("VINREQ"), receive());
		assertEquals("1234", sync.getSharedPreferences("user_info", 0).getString("devicepass", null));

		// One frame per record type, E1 to E5. For example, the step record has 0,0,1,44 at bytes
		// 13 to 16, which reads big-endian as 1*256+44 = 300, the step value the record tab shows.
		byte[][] data = { frame(0xE1, record(12, 7, 0, 36, 5)), frame(0xE2, record(116, 16, 72)),
				frame(0xE3, record(20, 13, 0, 0, 1, 44)), frame(0xE4, record(132, 116, 0, 0, 1, 224)),
				frame(0xE5, record(20, 13, 0, 0, 19, 136)) };
		for (byte[] frame : data) {
			// The step frame comes in two reads.
			int cut = frame[1] == (byte) 0xE3 ? 9 : frame.length;
			send(Arrays.copyOf(frame, cut));
			Thread.sleep(100);
			send(Arrays.copyOfRange(frame, cut, frame.length));
			assertArrayEquals(text("ACK"), receive());
		}
		// The sync is running: the screen stays, and Back is refused too.
		sync.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertFalse(sync.isFinishing());
		// DatComplete is answered with a type-0 frame: TIMREQ, then year minus 1900, zero-based
		// month and day, each as a single byte.
		send(text("DatComplete"));
		byte[] time = receive();
		// The payload sits between the 3 header bytes and the 2 trailing bytes. Rebuilding the
		// frame from it checks type, length and checksum at once.
		byte[] payload = Arrays.copyOfRange(time, 3, time.length - 2);
		assertArrayEquals(frame(0, payload), time);
		Calendar now = Calendar.getInstance();
		assertEquals("TIMREQ" + (now.get(Calendar.YEAR) - 1900) + now.get(Calendar.MONTH) + now.get(Calendar.DATE),
				new String(payload, 0, 6) + payload[6] + payload[7] + payload[8]);
		send(text("TIMOK"));
		ended();
		// The status text gathers all four stages of the sync and storing.
		for (int id : new int[] { R.string.tip_synchronization, R.string.tip_synchronization_complete,
				R.string.tip_in_store_ing, R.string.tip_in_store_complete })
			assertTrue(sync.syncStateText.getText().toString().contains(sync.getString(id)));
		// Exactly one step row is stored for today, up to 23:59:59.
		assertEquals(1, HealthStore.getInstance(sync).countSteps(DAY, DAY + " 23:59:59"));

		group.findViewById(R.id.framework_bottom_activerecord_lin).performClick();
		Activity record = Host.child(group);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("300", ((TextView) record.findViewById(R.id.text_ctv_smtek_stepValue)).getText().toString());

		// "Don't show again" was ticked: the row now starts the sync with no tip.
		group.findViewById(R.id.framework_bottom_synchronous_lin).performClick();
		Dialog before = ShadowDialog.getLatestDialog();
		Host.child(group).findViewById(R.id.framework_center_synchronous_getdata_lin).performClick();
		// No new dialog appears, and the queued start carries DATREQ as its command.
		assertSame(before, ShadowDialog.getLatestDialog());
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("DATREQ", next.getStringExtra("command"));
	}

	@Test
	public void upgradeSendsTheHeaderAndTheFirmwareOneFrameForEachAck() throws Exception {
		// Byte 1 of the info frame, 1, picks the click bracelet's firmware.
		connect(R.id.framework_center_synchronous_upgradesystem_lin, 1);
		waitFor(() -> sync.connectState == 15);
		// The upgrade first asks with this tip; its negative button lets it go on to BINREQ.
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(sync.getString(R.string.tip_sync_is_getdata), shadowOf(ask).getTitle());
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertArrayEquals(text("BINREQ"), receive());

		// The same asset the app sends is read here so the frames can be compared byte for byte.
		InputStream in = sync.getAssets().open("ns_bracelet_click.bin");
		byte[] firmware = new byte[in.available()];
		in.read(firmware);
		send(text("BinC"));
		byte[] version = "Version.1.1".getBytes();
		// The header is the version text plus four bytes, of which only the last, the firmware
		// length cast to a byte, is set.
		byte[] header = Arrays.copyOf(version, version.length + 4);
		header[header.length - 1] = (byte) firmware.length;
		assertArrayEquals(frame(0xFF, header), receive());
		// The firmware goes out in type-1 frames of 32 bytes, one per ACK, the last one shorter:
		// 100 bytes would make 32, 32, 32 and 4.
		for (int i = 0; i < firmware.length; i += 32) {
			send(text("ACK"));
			assertArrayEquals(frame(1, Arrays.copyOfRange(firmware, i, Math.min(i + 32, firmware.length))), receive());
		}
		// The ACK after the last chunk is answered with BINOK, and the status reaches the 100
		// percent tip.
		send(text("ACK"));
		assertArrayEquals(text("BINOK"), receive());
		String done = String.format(sync.getString(R.string.tip_upgraded), 100);
		waitFor(() -> sync.syncStateText.getText().toString().contains(done));
	}

	@Test
	public void nakResendsAndAThirdWrongPasswordEndsWithTheServiceTip() throws Exception {
		// With a saved PIN no dialog appears, and every PSWREQ gets that PIN.
		RuntimeEnvironment.getApplication().getSharedPreferences("user_info", 0).edit()
				.putString("devicepass", "4321").commit();
		connect(R.id.framework_center_synchronous_getdata_lin, 0);
		assertArrayEquals(text("DATREQ"), receive());
		// Two frames in one read can't be told apart: they are dropped, and the next frame is read.
		send(concat(text("NAK"), text("NAK")));
		// Waits until the reader has taken both frames, so the next NAK arrives as a read of its
		// own.
		waitFor(() -> sync.inputStream.available() == 0);
		send(text("NAK"));
		// A single NAK makes the app send its last frame, DATREQ, again.
		assertArrayEquals(text("DATREQ"), receive());
		send(text("PSWREQ"));
		// Each PSWER makes the app send the saved PIN again. The third one ends the link with the
		// tip_get_password_from_service toast.
		for (int i = 0; i < 3; i++) {
			assertArrayEquals(text("PSW4321"), receive());
			send(text("PSWER"));
		}
		ended();
		assertEquals(sync.getString(R.string.tip_get_password_from_service), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void badChecksumsAreAnsweredWithNakAndTheThirdEndsTheLink() throws Exception {
		connect(R.id.framework_center_synchronous_getdata_lin, 0);
		assertArrayEquals(text("DATREQ"), receive());
		byte[] bad = text("PSWREQ");
		// Flipping the checksum's low bit makes the XOR check fail. Two bad frames are answered
		// with NAK, and the third ends the link.
		bad[bad.length - 2] ^= 1;
		for (int i = 0; i < 2; i++) {
			send(bad);
			assertArrayEquals(text("NAK"), receive());
		}
		send(bad);
		ended();
	}

	@Test
	public void withoutBluetoothTheSyncScreenClosesAtOnce() throws Exception {
		// Without Bluetooth support, the queued sync screen finishes during setup; destroy then
		// releases it.
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		group = Host.startGroup();
		group.findViewById(R.id.framework_bottom_synchronous_lin).performClick();
		Host.child(group).findViewById(R.id.framework_center_synchronous_getdata_lin).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_tip_ok).performClick();
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		ActivityController<SynDataActivity> screen = Robolectric.buildActivity(SynDataActivity.class, next).setup();
		assertTrue(screen.get().isFinishing());
		screen.destroy();
	}

	@Test
	public void framingAndRecordLayouts() throws Exception {
		// Built with no lifecycle, with a byte stream as its output, so the frame sendCommand
		// writes can be read back.
		SynDataActivity activity = new SynDataActivity();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		activity.outputStream = out;
		SynDataActivity.sendCommand(activity, "ACK");
		// ACK framed: 36 for '$', type 0, length 3, the letters, checksum 0^3^65^67^75 = 74, and
		// 94 for '^'.
		assertArrayEquals(new byte[] { 36, 0, 3, 65, 67, 75, 74, 94 }, out.toByteArray());

		// A step record split over two frames, then a trailing partial record, which is dropped.
		byte[] steps = Arrays.copyOf(record(20, 13, 1, 2, 3, 4), 30);
		steps[20] = (byte) 0xFE;
		// A 132-byte sleep record: 2 and 1 at bytes 13 and 14, 9 at byte 20 (index 5 of
		// zuotuData), 1 at 115, then four big-endian ints from 116: 300, 5, 7, and 0x00010102 =
		// 65794.
		byte[] sleep = record(132, 13, 2, 1);
		sleep[20] = 9;
		sleep[115] = 1;
		System.arraycopy(new byte[] { 0, 0, 1, 44, 0, 0, 0, 5, 0, 0, 0, 7, 0, 1, 1, 2 }, 0, sleep, 116, 16);
		// Temperature uses bytes 7 to 9: 0,36,5 reads 36.5, and 1,1,2 reads -1.2. The all-zero
		// heart-rate record gives no entry, and the second one's byte 115 becomes index 99 of
		// heartrate. The step int is bytes 13 to 16, and calorie 0,0,1,44 gives 300.
		List lists = SynDataActivity.parseSyncData(activity, Arrays.asList(
				frame(0xE1, concat(record(12, 7, 0, 36, 5), record(12, 7, 1, 1, 2))),
				frame(0xE2, concat(record(116, 16), record(116, 115, 80))),
				frame(0xE3, Arrays.copyOf(steps, 10)), frame(0xE3, Arrays.copyOfRange(steps, 10, 30)),
				frame(0xE4, sleep), frame(0xE5, record(20, 13, 0, 0, 1, 44))));
		List<Map> temperature = (List) lists.get(0);
		assertEquals(36.5, (Double) temperature.get(0).get("temperature"), 1e-9);
		assertEquals(-1.2, (Double) temperature.get(1).get("temperature"), 1e-9);
		assertEquals(DAY + " 08:00:00", temperature.get(0).get("time"));
		List<Map> heartRate = (List) lists.get(1);
		assertEquals(1, heartRate.size());
		assertEquals(80, ((byte[]) heartRate.get(0).get("heartrate"))[99]);
		assertEquals(DAY + " 09:00:00", heartRate.get(0).get("endtime"));
		List<Map> step = (List) lists.get(2);
		assertEquals(1, step.size());
		assertEquals(0x01020304, step.get(0).get("step"));
		Map s = (Map) ((List) lists.get(3)).get(0);
		assertEquals(Arrays.asList(2, 1, 9, 1, 300, 5, 7, 65794), Arrays.asList(s.get("sleepquality"),
				s.get("getupnumber"), (int) ((byte[]) s.get("zuotuData"))[5], s.get("zuotu_bzw"), s.get("allTime"),
				s.get("wakeTime"), s.get("lightTime"), s.get("deepTime")));
		assertEquals(300, ((Map) ((List) lists.get(4)).get(0)).get("calorie"));
	}

	/**
	 * The sync tab with one paired device; taps the row, ticks "don't show again", confirms the
	 * tip, taps the listed device and sends the device's info frame.
	 */
	private void connect(int row, int firmwareByte) throws Exception {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// An enabled adapter with one bonded device at MAC, the device the app lists.
		shadowOf(adapter).setEnabled(true);
		BluetoothDevice device = adapter.getRemoteDevice(MAC);
		shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
		shadowOf(adapter).setBondedDevices(Collections.singleton(device));
		// Both streams come from a socket made on the same device before the app connects, and the
		// exchange relies on the app's link using them.
		BluetoothSocket socket = device.createRfcommSocketToServiceRecord(UUID.randomUUID());
		feeder = shadowOf(socket).getInputStreamFeeder();
		sink = shadowOf(socket).getOutputStreamSink();
		group = Host.startGroup();
		group.findViewById(R.id.framework_bottom_synchronous_lin).performClick();
		Host.child(group).findViewById(row).performClick();
		AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
		tip.findViewById(R.id.dialog_tip_checked).performClick();
		tip.findViewById(R.id.dialog_tip_ok).performClick();
		sync = (SynDataActivity) Host.startNext();
		// The sync dialog's title names the action of the row that was tapped.
		int title = row == R.id.framework_center_synchronous_getdata_lin ? R.string.get_data : R.string.upgrade_system;
		assertEquals(sync.getString(title),
				((TextView) sync.dialog.findViewById(R.id.synchronous_dialog_title_text)).getText().toString());
		// The device list's adapter is set later, so the test waits for it.
		waitFor(() -> sync.devicesList.getAdapter() != null);
		ListView list = sync.devicesList;
		View item = list.getAdapter().getView(0, null, list);
		assertEquals(MAC, ((TextView) item.findViewById(R.id.txt_devicemac)).getText().toString());
		list.performItemClick(item, 0, 0);
		waitFor(() -> sync.outputStream != null);
		// Once the app holds its output stream, the type-1 info frame 2, firmwareByte goes out.
		send(frame(1, new byte[] { 2, (byte) firmwareByte }));
	}

	private void password(String pin) throws Exception {
		waitFor(() -> sync.pendingDialog != null && sync.pendingDialog.isShowing());
		((EditText) sync.pendingDialog.findViewById(R.id.ext_ctv_smtek_password)).setText(pin);
		// Confirms the PIN and idles the main looper so the resulting toast or send takes place.
		sync.pendingDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The link ends: the reader stops and the device reads the end of the stream. */
	private void ended() throws Exception {
		waitFor(() -> !sync.syncThread.isAlive());
		shadowOf(Looper.getMainLooper()).idle();
		// -1 means the app has closed its side of the stream.
		assertEquals(-1, sink.read());
	}

	private void send(byte[] bytes) throws Exception {
		feeder.write(bytes);
		feeder.flush();
	}

	/** The next whole frame the app sent. */
	private byte[] receive() throws Exception {
		ByteArrayOutputStream in = new ByteArrayOutputStream();
		// Reads one byte at a time and stops at a whole frame, so bytes of a following frame stay
		// in the sink for the next call.
		waitFor(() -> {
			while (sink.available() > 0 && !whole(in))
				in.write(sink.read());
			return whole(in);
		});
		return in.toByteArray();
	}

	private static boolean whole(ByteArrayOutputStream in) {
		// A frame is whole once its length byte at index 2 has arrived and the size equals that
		// length plus 5. & 255 reads the length as unsigned, so text("ACK") with length 3 is whole
		// at 8 bytes.
		return in.size() > 2 && in.size() == (in.toByteArray()[2] & 255) + 5;
	}

	/** Runs the main looper until the condition holds, for at most 10 s. */
	private static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Idling first lets main-thread work posted by the reader run before each check, and
			// the sleep gives the reader thread time.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	private static byte[] frame(int type, byte[] payload) {
		byte[] frame = new byte[payload.length + 5];
		frame[0] = '$';
		frame[1] = (byte) type;
		// The length is a single byte, so payloads must stay under 256 bytes.
		frame[2] = (byte) payload.length;
		System.arraycopy(payload, 0, frame, 3, payload.length);
		// The checksum starts from type XOR length and folds in every payload byte.
		byte sum = (byte) (type ^ payload.length);
		for (byte b : payload)
			sum ^= b;
		frame[frame.length - 2] = sum;
		frame[frame.length - 1] = '^';
		return frame;
	}

	private static byte[] text(String command) {
		// A command is a type-0 frame of its characters.
		return frame(0, command.getBytes());
	}

	/** A record of today, 08:00:00 to 09:00:00 (bytes 0-12), with the values from byte at on. */
	private static byte[] record(int length, int at, int... values) {
		Calendar now = Calendar.getInstance();
		// The stamp is 0xFE, then start and end as year minus 1900, zero-based month, day, hour,
		// minute and second.
		int[] stamp = { 0xFE, now.get(Calendar.YEAR) - 1900, now.get(Calendar.MONTH), now.get(Calendar.DATE), 8, 0, 0,
				now.get(Calendar.YEAR) - 1900, now.get(Calendar.MONTH), now.get(Calendar.DATE), 9, 0, 0 };
		byte[] record = new byte[length];
		// Records shorter than 13 bytes get only part of the stamp. Values at offsets below 13
		// overwrite stamp bytes, as the temperature values at 7 do.
		for (int i = 0; i < stamp.length && i < length; i++)
			record[i] = (byte) stamp[i];
		for (int i = 0; i < values.length; i++)
			record[at + i] = (byte) values[i];
		return record;
	}

	private static byte[] concat(byte[] a, byte[] b) {
		byte[] both = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, both, a.length, b.length);
		return both;
	}
}
