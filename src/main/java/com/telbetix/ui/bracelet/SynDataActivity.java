/*
 * Runs a Bluetooth sync screen: it scans for devices, lets the user pick one, connects, exchanges
 * framed commands, and decodes the time-stamped temperature, heart-rate, step, sleep and calorie
 * records that come back. onCreate registers the discovery and connection receivers, shows the
 * device-picker dialog and calls startScan. Tapping a found device in onItemClick starts a
 * BraceletSyncThread and a ConnectThread with the chosen address. Outgoing bytes go through
 * sendCommand or sendFrame on the shared outputStream, and status text reaches the UI as what=1
 * messages on messageHandler. parseSyncData turns received packets into five lists of maps,
 * disconnect tears down threads, streams, socket and bond, and the syncInProgress flag decides
 * whether the screen may close.
 */
package com.telbetix.ui.bracelet;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telbetix.adapter.DeviceListAdapter;
import com.telbetix.app.MainActivityGroup;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Also serves as the click listener of the other-devices list, so onItemClick below receives taps
 * on newly found devices.
 */
public class SynDataActivity extends Activity implements AdapterView.OnItemClickListener {
	
	/**
	 * Thirteen command tokens, each wrapped in '$' and '^'.
	 */
	private String[] syncCommands = {
			"$BinC^", "$BinN^", "$ACK^", "$NAK^",
			"$DatComplete^", "$DatError^", "$PSWREQ^", "$PSWOK^",
			"$PSWER^", "$TIMOK^", "$TIMER^", "$PSWSETOK^", "$PSWSETER^" }; 
	private String devIdCommand = "$DEVID02^";
	/**
	 * Parsed into sppUuid in the constructor; a malformed string would make UUID.fromString throw
	 * and the activity could not be created.
	 */
	private static final String ALIBABA_SPP = "00001101-0000-1000-8000-00805F9B34FB";
	OutputStream outputStream;
	InputStream inputStream;
	BluetoothSocket socket;
	TextView syncStateText;
	BluetoothAdapter bluetoothAdapter;
	DeviceListAdapter deviceAdapter;
	List<Map<String, String>> otherDevices;
	List<Map<String, String>> pairedDevices;
	ListView otherDevicesList;
	ListView devicesList;
	String pendingText;
	private TextView otherDevicesText;
	TextView pairDevicesText;
	/**
	 * Records at scan start whether the adapter was already on; disconnect turns the adapter off
	 * only when this is false.
	 */
	private boolean bluetoothWasEnabled;
	boolean active;
	AlertDialog dialog;
	AlertDialog pendingDialog;
	int connectState;
	/**
	 * Set by onPasswordAccepted and cleared by resetSyncState and disconnect; while true,
	 * finishIfIdle refuses to close the screen.
	 */
	boolean syncInProgress;
	String lastPassword;
	Handler messageHandler;
	private TextView dialogTitleText;
	private BroadcastReceiver deviceFoundReceiver;
	private BroadcastReceiver discoveryReceiver;
	private BroadcastReceiver bondReceiver;
	ProgressBar progressBar;
	TextView tipText;
	AnimationDrawable syncAnimation;
	private ImageView syncImage;
	UUID sppUuid;
	BraceletSyncThread syncThread;
	ConnectThread connectThread;
	/**
	 * Cleared by disconnect, or set to null when a stream or socket close there throws.
	 */
	List dataBuffers;
	private int restartCount;
	private int packetCount;
	private int packetType;
	int frameIndex;
	private int errorCount;
	/**
	 * Holds the bytes of the most recent sendCommand or sendFrame write; starts as an empty array
	 * rather than null.
	 */
	byte[] lastSentFrame;
	AlertDialog syncingDialog;
	boolean cancelled;
	private String appPackageName = "com.telbetix" + ".maibu";
	private String braceletFileName = "bracelet.smtk";
	private String watchFileName = "watch.smtk";
	private String graphFileName = "graphxy.bin";
	private int maxFileSize = 199428;
	private String firmwareVersion="Version.1.1";

	/**
	 * Fields are set here rather than in onCreate; the handler and the three receivers each get
	 * this activity, and the receivers are registered only later in onCreate.
	 */
	public SynDataActivity() {
		sppUuid = UUID.fromString(ALIBABA_SPP);
		otherDevices = new ArrayList();
		pairedDevices = new ArrayList();
		pendingText = "";
		syncInProgress = false;
		deviceAdapter = null;
		bluetoothWasEnabled = false;
		active = false;
		pendingDialog = null;
		connectState = -1;
		lastPassword = "";
		messageHandler = new SyncMessageHandler(this);
		deviceFoundReceiver = new DeviceFoundReceiver(this);
		discoveryReceiver = new DiscoveryReceiver(this);
		bondReceiver = new ConnectionStateReceiver(this);
		syncAnimation = null;
		syncImage = null;
		syncThread = null;
		dataBuffers = new ArrayList();
		restartCount = 0;
		packetCount = 0;
		packetType = -1;
		frameIndex = 0;
		errorCount = 0;
		cancelled = false;
		lastSentFrame = new byte[0];
	}

	/**
	 * Splits the received packets into temperature, heart rate, step, sleep and
	 * calorie records. Each record starts with the marker byte 0xFE.
	 */
	static List parseSyncData(SynDataActivity activity, List packets) {
		// The grouped list holds one concatenated byte array per type byte, in the fixed order
		// 0xE1 to 0xE5, which this method reads as temperature, heart rate, steps, sleep and
		// calories. Each type is scanned the same way: the index stops on 0xFE only when a whole
		// record still fits, copies it and jumps a full record length; otherwise it moves on by
		// one byte, so leading noise and a short trailing fragment are skipped. Any of the five
		// lists may be empty.
		List result = new ArrayList();
		List grouped = groupPacketsByType(packets);
		List temperatureList = new ArrayList();
		List heartRateList = new ArrayList();
		List stepList = new ArrayList();
		List sleepList = new ArrayList();
		List calorieList = new ArrayList();

		// temperature: 12-byte records
		ArrayList temperatureRecords = new ArrayList();
		byte[] temperatureData = (byte[]) grouped.get(0);
		int tempIndex = 0;
		while (tempIndex < temperatureData.length) {
			// Worked example: with 30 bytes starting with 0xFE, records are taken at 0 and 12,
			// then index 24 has only 6 bytes left, so the tail is stepped over byte by byte.
			if ((temperatureData[tempIndex] & 255) == 254 && tempIndex + 12 <= temperatureData.length) {
				byte[] record = new byte[12];
				System.arraycopy(temperatureData, tempIndex, record, 0, record.length);
				temperatureRecords.add(record);
				tempIndex += 12;
				continue;
			}
			tempIndex++;
		}
		Iterator temperatureIterator = temperatureRecords.iterator();
		while (temperatureIterator.hasNext()) {
			byte[] record = (byte[]) temperatureIterator.next();
			Map map = new HashMap();
			// Bytes 1 to 6 are the timestamp; reformatDate returns an empty string if it cannot be
			// parsed.
			String time = reformatDate(formatTimestamp(record));
			double temperature;
			// Byte 7 is a sign flag, byte 8 the whole degrees and byte 9 tenths: 0, 36, 5 gives
			// 36.5, and a non-zero flag with 2, 3 gives -2.3.
			if ((record[7] & 255) == 0) {
				double whole = record[8] & 255;
				temperature = (record[9] & 255) * 0.1 + whole;
			} else {
				double whole = record[8] & 255;
				temperature = ((record[9] & 255) * 0.1 + whole) * -1.0;
			}
			// Each decoded value is also echoed to the status text through messageHandler.
			activity.showMessage("time:" + time + "-temperature:" + temperature);
			map.put("time", time);
			map.put("temperature", temperature);
			temperatureList.add(map);
		}

		// heart rate: 116-byte records, kept only if any sample is non-zero
		byte[] heartRateData = (byte[]) grouped.get(1);
		int heartIndex = 0;
		while (heartIndex < heartRateData.length) {
			if ((heartRateData[heartIndex] & 255) == 254 && heartIndex + 116 <= heartRateData.length) {
				byte[] record = new byte[116];
				System.arraycopy(heartRateData, heartIndex, record, 0, record.length);
				Map map = new HashMap();
				String startTime = reformatDate(formatTimestamp(record));
				// The end time uses bytes 7 to 12 with the same year, month and field layout as
				// formatTimestamp.
				String endTime = reformatDate(new StringBuilder(String.valueOf((record[7] & 255) + 1900))
						.append("-").append(padTwoDigits((record[8] & 255) + 1))
						.append("-").append(padTwoDigits(record[9] & 255))
						.append(" ").append(padTwoDigits(record[10] & 255))
						.append(":").append(padTwoDigits(record[11] & 255))
						.append(":").append(padTwoDigits(record[12] & 255)).toString());
				// The 100 samples are bytes 16 to 115, the last byte of the 116-byte record.
				byte[] samples = new byte[100];
				System.arraycopy(record, 16, samples, 0, samples.length);
				map.put("starttime", startTime);
				map.put("endtime", endTime);
				map.put("heartrate", samples);
				byte[] storedSamples = (byte[]) map.get("heartrate");
				int sampleIndex;
				// Stops at the first non-zero sample; reaching the end means every sample was
				// zero.
				for (sampleIndex = 0; sampleIndex < storedSamples.length
						&& (storedSamples[sampleIndex] & 255) == 0; sampleIndex++) {
				}
				if (sampleIndex < storedSamples.length) {
					heartRateList.add(map);
				}
				heartIndex += 116;
				continue;
			}
			heartIndex++;
		}

		// steps: 20-byte records
		ArrayList stepRecords = new ArrayList();
		byte[] stepData = (byte[]) grouped.get(2);
		int stepIndex = 0;
		while (stepIndex < stepData.length) {
			if ((stepData[stepIndex] & 255) == 254 && stepIndex + 20 <= stepData.length) {
				byte[] record = new byte[20];
				System.arraycopy(stepData, stepIndex, record, 0, record.length);
				stepRecords.add(record);
				stepIndex += 20;
				continue;
			}
			stepIndex++;
		}
		Iterator stepIterator = stepRecords.iterator();
		while (stepIterator.hasNext()) {
			byte[] record = (byte[]) stepIterator.next();
			Map map = new HashMap();
			String startTime = reformatDate(formatTimestamp(record));
			String endTime = reformatDate(new StringBuilder(String.valueOf((record[7] & 255) + 1900))
					.append("-").append(padTwoDigits((record[8] & 255) + 1))
					.append("-").append(padTwoDigits(record[9] & 255))
					.append(" ").append(padTwoDigits(record[10] & 255))
					.append(":").append(padTwoDigits(record[11] & 255))
					.append(":").append(padTwoDigits(record[12] & 255)).toString());
			// Bytes 13 to 16 form a big-endian 32-bit count: 0, 0, 1, 44 gives 256 + 44 = 300. A
			// first byte of 128 or more exceeds the int range and the sum wraps to a negative
			// value.
			int high = (record[13] & 255) * 16777216 + (record[14] & 255) * 65536 + (record[15] & 255) * 256;
			int steps = (record[16] & 255) + high;
			map.put("starttime", startTime);
			map.put("endtime", endTime);
			map.put("step", steps);
			stepList.add(map);
		}

		// sleep: 132-byte records
		byte[] sleepData = (byte[]) grouped.get(3);
		ArrayList sleepRecords = new ArrayList();
		int sleepIndex = 0;
		while (sleepIndex < sleepData.length) {
			if ((sleepData[sleepIndex] & 255) == 254 && sleepIndex + 132 <= sleepData.length) {
				byte[] record = new byte[132];
				System.arraycopy(sleepData, sleepIndex, record, 0, record.length);
				sleepRecords.add(record);
				sleepIndex += 132;
				continue;
			}
			sleepIndex++;
		}
		Iterator sleepIterator = sleepRecords.iterator();
		while (sleepIterator.hasNext()) {
			byte[] record = (byte[]) sleepIterator.next();
			Map map = new HashMap();
			String startTime = reformatDate(formatTimestamp(record));
			String endTime = reformatDate(new StringBuilder(String.valueOf((record[7] & 255) + 1900))
					.append("-").append(padTwoDigits((record[8] & 255) + 1))
					.append("-").append(padTwoDigits(record[9] & 255))
					.append(" ").append(padTwoDigits(record[10] & 255))
					.append(":").append(padTwoDigits(record[11] & 255))
					.append(":").append(padTwoDigits(record[12] & 255)).toString());
			// Layout after the timestamps: byte 13 quality, 14 get-up count, 15 to 114 a 100-byte
			// chart, 115 a chart flag, then four big-endian 32-bit totals at 116, 120, 124 and
			// 128.
			int sleepQuality = record[13] & 255;
			int getUpNumber = record[14] & 255;
			byte[] chartData = new byte[100];
			System.arraycopy(record, 15, chartData, 0, chartData.length);
			int chartFlag = record[115] & 255;
			int allTime = (record[116] & 255) * 16777216 + (record[117] & 255) * 65536
					+ (record[118] & 255) * 256 + (record[119] & 255);
			int wakeTime = (record[120] & 255) * 16777216 + (record[121] & 255) * 65536
					+ (record[122] & 255) * 256 + (record[123] & 255);
			int lightTime = (record[124] & 255) * 16777216 + (record[125] & 255) * 65536
					+ (record[126] & 255) * 256 + (record[127] & 255);
			int deepHigh = (record[128] & 255) * 16777216 + (record[129] & 255) * 65536
					+ (record[130] & 255) * 256;
			int deepTime = (record[131] & 255) + deepHigh;
			map.put("starttime", startTime);
			map.put("endtime", endTime);
			map.put("sleepquality", sleepQuality);
			map.put("getupnumber", getUpNumber);
			// Key names here, including zuotuData and zuotu_bzw, are what readers of the returned
			// maps look up, so renaming them changes the output.
			map.put("zuotuData", chartData);
			map.put("zuotu_bzw", chartFlag);
			map.put("allTime", allTime);
			map.put("wakeTime", wakeTime);
			map.put("lightTime", lightTime);
			map.put("deepTime", deepTime);
			sleepList.add(map);
		}

		// calories: 20-byte records
		ArrayList calorieRecords = new ArrayList();
		byte[] calorieData = (byte[]) grouped.get(4);
		int calorieIndex = 0;
		while (calorieIndex < calorieData.length) {
			if ((calorieData[calorieIndex] & 255) == 254 && calorieIndex + 20 <= calorieData.length) {
				byte[] record = new byte[20];
				System.arraycopy(calorieData, calorieIndex, record, 0, record.length);
				calorieRecords.add(record);
				calorieIndex += 20;
				continue;
			}
			calorieIndex++;
		}
		Iterator calorieIterator = calorieRecords.iterator();
		while (calorieIterator.hasNext()) {
			byte[] record = (byte[]) calorieIterator.next();
			Map map = new HashMap();
			String startTime = reformatDate(formatTimestamp(record));
			String endTime = reformatDate(new StringBuilder(String.valueOf((record[7] & 255) + 1900))
					.append("-").append(padTwoDigits((record[8] & 255) + 1))
					.append("-").append(padTwoDigits(record[9] & 255))
					.append(" ").append(padTwoDigits(record[10] & 255))
					.append(":").append(padTwoDigits(record[11] & 255))
					.append(":").append(padTwoDigits(record[12] & 255)).toString());
			// Same big-endian layout as the step count in bytes 13 to 16.
			int high = (record[13] & 255) * 16777216 + (record[14] & 255) * 65536 + (record[15] & 255) * 256;
			int calories = (record[16] & 255) + high;
			map.put("starttime", startTime);
			map.put("endtime", endTime);
			map.put("calorie", calories);
			calorieList.add(map);
		}

		// The order matters: callers find the lists at indexes 0 to 4 as temperature, heart rate,
		// steps, sleep and calories.
		result.add(temperatureList);
		result.add(heartRateList);
		result.add(stepList);
		result.add(sleepList);
		result.add(calorieList);
		return result;
	}

	/**
	 * Two passes over the packets: the first sums, per type byte at index 1, the payload length
	 * (packet length minus 5) so each output array can be sized exactly; the second copies that
	 * payload, which starts at index 3, into place. A 25-byte 0xE3 packet thus adds 20 bytes to
	 * the third array. Null packets, packets under 5 bytes and unknown type bytes are skipped in
	 * both passes, which keeps sizes and copies in step.
	 */
	private static List groupPacketsByType(List packets) {
		ArrayList groupedData = new ArrayList();
		Iterator iterator = packets.iterator();
		int temLen = 0;
		int smplen = 0;
		int minlen = 0;
		int hourlen = 0;
		int daylen = 0;
		while (iterator.hasNext()) {
			byte[] packet = (byte[]) iterator.next();
			if (packet == null || packet.length < 5) {
				continue;
			}
			if ((0xFF & packet[1]) == 0xE1) {
				temLen += (packet.length - 5);
			} else if ((0xFF & packet[1]) == 0xE2) {
				smplen += (packet.length - 5);
			} else if ((0xFF & packet[1]) == 0xE3) {
				minlen += (packet.length - 5);
			} else if ((0xFF & packet[1]) == 0xE4) {
				hourlen += (packet.length - 5);
			} else if ((0xFF & packet[1]) == 0xE5) {
				daylen += (packet.length - 5);
			}
		}
		byte[] tempData = new byte[temLen];
		byte[] smpData = new byte[smplen];
		byte[] minData = new byte[minlen];
		byte[] hourData = new byte[hourlen];
		byte[] dayData = new byte[daylen];
		int tempIndex = 0;
		int smpIndex = 0;
		int minIndex = 0;
		int hourIndex = 0;
		int dayIndex = 0;
		Iterator iterator2 = packets.iterator();
		while (iterator2.hasNext()) {
			byte[] packet = (byte[]) iterator2.next();
			if (packet == null || packet.length < 5) {
				continue;
			}
			if ((0xFF & packet[1]) == 0xE1) {
				System.arraycopy(packet, 3, tempData, tempIndex,
						(packet.length - 5));
				tempIndex += (packet.length - 5);
			} else if ((0xFF & packet[1]) == 0xE2) {
				System.arraycopy(packet, 3, smpData, smpIndex,
						(packet.length - 5));
				smpIndex += (packet.length - 5);
			} else if ((0xFF & packet[1]) == 0xE3) {
				System.arraycopy(packet, 3, minData, minIndex,
						(packet.length - 5));
				minIndex += (packet.length - 5);
			} else if ((0xFF & packet[1]) == 0xE4) {
				System.arraycopy(packet, 3, hourData, hourIndex,
						(packet.length - 5));
				hourIndex += (packet.length - 5);
			} else if ((0xFF & packet[1]) == 0xE5) {
				System.arraycopy(packet, 3, dayData, dayIndex,
						(packet.length - 5));
				dayIndex += (packet.length - 5);
			}
		}
		// A type with no packets still yields an empty array, so the result always has five
		// entries for parseSyncData to read.
		groupedData.add(tempData);
		groupedData.add(smpData);
		groupedData.add(minData);
		groupedData.add(hourData);
		groupedData.add(dayData);
		return groupedData;
	}

	 
	/**
	 * Must run after onCreate has set otherDevicesText, tipText and bluetoothAdapter. If Bluetooth
	 * is off, the system enable request is started with request code 1, which onActivityResult
	 * handles; discovery is still handed to DiscoveryStarter on a new thread without waiting for
	 * that answer.
	 */
	final void startScan() {
		otherDevicesText.setVisibility(android.view.View.VISIBLE);
		tipText.setText(R.string.tip_scaning_device);
		if (!bluetoothAdapter.isEnabled()) {
			bluetoothWasEnabled = false;
			Intent enableBluetoothIntent = new Intent(
					"android.bluetooth.adapter.action.REQUEST_ENABLE");
			startActivityForResult(enableBluetoothIntent, 1);
		} else {
			bluetoothWasEnabled = true;
		}
		// The found-device list backs deviceAdapter, so clearing it empties the visible list for a
		// fresh scan.
		otherDevices.clear();
		active = true;
		new Thread(new DiscoveryStarter(this)).start();
	}

	/**
	 * Resolves the string resource here and posts it with what=1 and a trailing newline; nothing
	 * is sent when messageHandler is null.
	 */
	void showMessage(int stringId) {
		if (messageHandler != null) {
			Message msg = messageHandler.obtainMessage();
			msg.what = 1;
			msg.obj = getString(stringId) + "\n";
			messageHandler.sendMessage(msg);
		}
	}

	/**
	 * Scrolls so the bottom of content lines up with the bottom of scrollView: content 800 px tall
	 * in a 500 px view scrolls to 300, while content shorter than the view gives a negative offset
	 * that is clamped to 0. Null views are ignored.
	 */
	static void scrollToBottom(View scrollView, View content) {
		if (scrollView != null && content != null) {
			int offset = content.getMeasuredHeight() - scrollView.getHeight();
			scrollView.scrollTo(0, offset < 0 ? 0 : offset);
		}
	}

	/**
	 * Same as showMessage(int), but the resource's format placeholders are filled with args
	 * through String.format first.
	 */
	static void showFormattedMessage(SynDataActivity activity, int stringId, Object... args) {
		if (activity.messageHandler != null) {
			Message msg = activity.messageHandler.obtainMessage();
			msg.what = 1;
			msg.obj = String.format(activity.getString(stringId), args) + "\n";
			activity.messageHandler.sendMessage(msg);
		}
	}

	/**
	 * Sends a text command framed as '$', 0, length, payload, XOR checksum, '^'.
	 */
	static void sendCommand(SynDataActivity activity, String command) {
		// Example for "$ACK^": 5 payload bytes give a 10-byte frame of 36, 0, 5, the payload at 3
		// to 7, the checksum at index 8 and 94 at index 9. The checksum starts from the length
		// byte and XORs in every payload byte. The length is one byte, so a payload over 255 bytes
		// keeps only its low 8 bits there. getBytes uses the platform default charset. Nothing is
		// written when the stream is null, and a write failure tears the connection down through
		// disconnect.
		int index = 0;
		OutputStream stream = activity.outputStream;
		try {
			if (stream != null) {
				byte[] payload = command.getBytes();
				byte[] frame = new byte[payload.length + 5];
				frame[0] = 36;
				frame[1] = 0;
				frame[2] = (byte) payload.length;
				System.arraycopy(payload, 0, frame, 3, payload.length);
				int checksumIndex = payload.length + 2 + 1;
				byte checksum = (byte) payload.length;
				for (; index < payload.length; index++) {
					checksum ^= payload[index];
				}
				frame[checksumIndex] = checksum;
				frame[frame.length - 1] = 94;
				// Stored before writing, so it holds this frame even if the write then fails.
				activity.lastSentFrame = frame;
				activity.outputStream.write(frame);
				activity.outputStream.flush();
				return;
			}
		} catch (IOException e) {
			activity.disconnect();
		}
	}

	/**
	 * Writes an already built frame unchanged, records it in lastSentFrame and disconnects on an
	 * IOException, like sendCommand; a null stream means nothing is written.
	 */
	static void sendFrame(SynDataActivity activity, byte[] frame) {
		if (activity.outputStream != null) {
			try {
				activity.lastSentFrame = frame;
				activity.outputStream.write(frame);
				activity.outputStream.flush();
			} catch (IOException e) {
				activity.disconnect();
			}
		}
	}

	/**
	 * String form of showMessage; the text is posted as is plus a newline.
	 */
	void showMessage(String text) {
		if (messageHandler != null) {
			Message msg = messageHandler.obtainMessage();
			msg.what = 1;
			msg.obj = text + "\n";
			messageHandler.sendMessage(msg);
		}
	}

	/**
	 * Adds a leading zero below 10: 7 gives "07", 12 stays "12".
	 */
	private static String padTwoDigits(int number) {
		return number >= 10 ? String.valueOf(number) : "0" + number;
	}

	/**
	 * Reads bytes 1 to 6 as year since 1900, zero-based month, day, hour, minute and second; a
	 * month byte of 0 prints as 01 and a minute byte of 5 as 05. Byte 0, the record marker, is not
	 * read.
	 */
	private static String formatTimestamp(byte command[]) {
		StringBuilder builder = new StringBuilder(String
				.valueOf((command[1] & 255) + 1900));
		builder.append("-");
		builder.append(padTwoDigits((command[2] & 255) + 1));
		builder.append("-");
		builder.append(padTwoDigits(command[3] & 255));
		builder.append(" ");
		builder.append(padTwoDigits(command[4] & 255));
		builder.append(":");
		builder.append(padTwoDigits(command[5] & 255));
		builder.append(":");
		builder.append(padTwoDigits(command[6] & 255));
		return builder.toString();
	}

	/**
	 * Parses and reprints with the same pattern, so valid input comes back unchanged;
	 * SimpleDateFormat is lenient by default, so out-of-range fields roll over, for example month
	 * 13 becomes January of the next year. Unparseable input is logged and yields an empty string.
	 */
	private static String reformatDate(String date) {
		String time = "";
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date d = format.parse(date);
			time = format.format(d);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return time;
	}

	/**
	 * Teardown order: drop the bond of the connected device, stop both threads, close the streams
	 * then the socket, turn the adapter off when bluetoothWasEnabled is false, and clear the
	 * buffer list. An IOException from any close skips the remaining steps and nulls the
	 * connection fields, bluetoothAdapter and dataBuffers instead, so later calls skip them.
	 * syncInProgress ends false in both cases.
	 */
	final void disconnect() {
		android.util.Log.d("terminateConnect", "terminateConnect");
	    if(socket!=null){
	    	removeBond(socket.getRemoteDevice());
	    }
		try {
			if (connectThread != null) 
				connectThread.cancel();
			if (syncThread != null) 
				syncThread.stopSync();
			if (inputStream != null) 
				inputStream.close();
			if (outputStream != null) 
				outputStream.close();
			if (socket != null) 
				socket.close();
			if (!bluetoothWasEnabled && bluetoothAdapter != null) 
				bluetoothAdapter.disable();
			if (dataBuffers != null) 
				dataBuffers.clear();
		} catch (IOException e) {
			connectThread = null;
			syncThread = null;
			socket = null;
			inputStream = null;
			outputStream = null;
			socket = null;
			bluetoothAdapter = null;
			dataBuffers = null;
		}
		syncInProgress = false;
	}
	
	/**
	 * Acts only on a bonded device and calls BluetoothDevice's removeBond by reflection; any
	 * reflection failure is printed and ignored, so the caller carries on either way.
	 */
	static void removeBond(BluetoothDevice btDevice) {
		 if (btDevice != null && btDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
	        try {
	        	Class btDeviceClass = BluetoothDevice.class;
	            Method  removeBondMethod = btDeviceClass.getMethod("removeBond");
	            removeBondMethod.invoke(btDevice);
	        } catch (SecurityException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
	     }
	}

	/**
	 * The sync runs from $PSWOK^ until the syncing dialog is dismissed or the connection ends.
	 */
	static void onPasswordAccepted(SynDataActivity activity) {
		activity.syncInProgress = true;
	}

	/**
	 * Counterpart of onPasswordAccepted that lets the screen close again.
	 */
	static void resetSyncState(SynDataActivity activity) {
		activity.syncInProgress = false;
	}

	/**
	 * Full teardown through disconnect, including dropping the bond and possibly turning Bluetooth
	 * off.
	 */
	final void onSyncInterrupted() {
		disconnect();
	}

	/**
	 * For the reader thread, which can't show a toast: finishes only when no sync is running.
	 */
	static void finishIfIdle(SynDataActivity activity) {
		if (!activity.syncInProgress)
			activity.finish();
	}

	/**
	 * Back-key path: closes when idle, otherwise keeps the screen and shows the in-progress toast.
	 */
	final void finishIfIdle() {
		if (!syncInProgress)
			finish();
		else
			Toast.makeText(this, R.string.tip_in_store_ing, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Not cancelable, so the back key and outside taps cannot dismiss it; the dialog is kept in
	 * syncingDialog so it can be dismissed later.
	 */
	static void showSyncingDialog(SynDataActivity activity) {
		View view = LayoutInflater.from(activity).inflate(R.layout.syning_dialog, null);
		activity.syncingDialog = new AlertDialog.Builder(activity).setCancelable(false)
				.setView(view).show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the enable request sent by startScan; result codes other than OK and
		// CANCELED show nothing.
		if (requestCode == 1) {
			// Declining to enable Bluetooth closes the activity.
			if (resultCode == RESULT_OK) {
				Toast.makeText(this, "蓝牙已经开启", Toast.LENGTH_SHORT).show();
			} else if (resultCode == RESULT_CANCELED) {
				Toast.makeText(this, "不允许蓝牙开启", Toast.LENGTH_SHORT).show();
				finish();
			}
		}
	}

	/**
	 * Views are looked up first because later steps use them, and a missing Bluetooth adapter ends
	 * the activity before any receiver is registered. The launching intent must carry a "command"
	 * extra: BINREQ or DATREQ picks the dialog title, any other value leaves it unchanged, and a
	 * missing extra makes equals throw a NullPointerException.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.framework_center_syndata);
		
		ImageView rightImageView = (ImageView)findViewById(R.id.imgview_ctv_smtk_basic_title_right);
		rightImageView.setVisibility(View.GONE);
		ImageView titleImageView = (ImageView)findViewById(R.id.imgview_ctv_smtk_basic_title_title);
		titleImageView.setImageResource(R.drawable.sync_title);
		RelativeLayout leftBtn = (RelativeLayout)findViewById(R.id.rel_ctv_smtk_basic_title_left);
		leftBtn.setOnClickListener(new ActivityClickListener(this));
		
		syncStateText = (TextView) findViewById(R.id.framework_center_syndata_synstate);
		syncImage = (ImageView) findViewById(R.id.img_ctv_smtek_synani);
		// The image's background must be an AnimationDrawable or this cast throws.
		syncAnimation = (AnimationDrawable) syncImage.getBackground();

		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (bluetoothAdapter == null) {
			Toast.makeText(getApplicationContext(), R.string.not_support_bluetooth, Toast.LENGTH_LONG).show();
			finish();
			return;
		} else {
			IntentFilter discoveryFinishedFilter = new IntentFilter("android.bluetooth.adapter.action.DISCOVERY_FINISHED");
			// Each receiver is registered once per action, so discoveryReceiver hears discovery
			// start and finish, and bondReceiver hears all five connection, bond and name actions.
			registerReceiver(discoveryReceiver, discoveryFinishedFilter);
			IntentFilter discoveryStartedFilter = new IntentFilter("android.bluetooth.adapter.action.DISCOVERY_STARTED");
			registerReceiver(discoveryReceiver, discoveryStartedFilter);
			IntentFilter foundFilter = new IntentFilter("android.bluetooth.device.action.FOUND");
			registerReceiver(deviceFoundReceiver, foundFilter);
			IntentFilter aclDisconnectRequestedFilter = new IntentFilter(
					"android.bluetooth.device.action.ACL_DISCONNECT_REQUESTED");
			IntentFilter aclDisconnectedFilter = new IntentFilter(
					"android.bluetooth.device.action.ACL_DISCONNECTED");
			IntentFilter bondStateFilter = new IntentFilter(
					"android.bluetooth.device.action.BOND_STATE_CHANGED");
			IntentFilter aclConnectedFilter = new IntentFilter(
					"android.bluetooth.device.action.ACL_CONNECTED");
			IntentFilter nameChangedFilter = new IntentFilter(
					"android.bluetooth.device.action.NAME_CHANGED");
			registerReceiver(bondReceiver, aclDisconnectRequestedFilter);
			registerReceiver(bondReceiver, aclDisconnectedFilter);
			registerReceiver(bondReceiver, bondStateFilter);
			registerReceiver(bondReceiver, aclConnectedFilter);
			registerReceiver(bondReceiver, nameChangedFilter);

			LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
			View dialogView = inflater.inflate(R.layout.dialog, null);
			// The dialog is shown first and its content then replaced with the inflated view;
			// touching outside it does not dismiss it.
			dialog = (new android.app.AlertDialog.Builder(this)).show();
			dialog.setCanceledOnTouchOutside(false);
			dialog.setContentView(dialogView);
			dialogTitleText = (TextView) dialogView.findViewById(R.id.synchronous_dialog_title_text);
			Intent intent = getIntent();
			String command = intent.getStringExtra("command");
			if (command.equals("BINREQ"))
				dialogTitleText.setText(getString(R.string.upgrade_system));
			else if (command.equals("DATREQ"))
				dialogTitleText.setText(getString(R.string.get_data));
			tipText = (TextView) dialogView.findViewById(R.id.txt_bluetoothdevice_tip);
			progressBar = (ProgressBar) dialogView.findViewById(R.id.progress_horizontal);
			pairDevicesText = (TextView) dialogView.findViewById(R.id.txt_pair_devices);
			devicesList = (ListView) dialogView.findViewById(R.id.listview_devices);
			// The first list is handled by DeviceItemClickListener, while the found-device list
			// uses this activity's onItemClick.
			devicesList.setOnItemClickListener(new DeviceItemClickListener(this, (byte) 0));
			Button searchButton = (Button) dialogView.findViewById(R.id.btn_search);
			otherDevicesText = (TextView) dialogView.findViewById(R.id.txt_other_devices);
			otherDevicesList = (ListView) dialogView.findViewById(R.id.listview_devices_others);
			otherDevicesList.setOnItemClickListener(this);
			deviceAdapter = new DeviceListAdapter(this, otherDevices,
					(byte) 0);
			otherDevicesList.setAdapter(deviceAdapter);
			searchButton.setOnClickListener(new ActionButtonListener(this));
			// Scanning starts at once, without waiting for the search button.
			startScan();
			if (Environment.getExternalStorageState().equals("mounted")) {
				String root = Environment.getExternalStorageDirectory()
						.getAbsolutePath();
				// Any receiveInfo.txt left in the external storage root is deleted so the run
				// starts without it.
				File file = new File(root + "//" + "receiveInfo.txt");
				if (file.exists()) {
					file.delete();
				}
			} else {
				Toast.makeText(getApplicationContext(), R.string.tip_no_sd, Toast.LENGTH_SHORT).show();
			}
			showMessage(R.string.tip_waiting_for_connect_devices);
			return;
		}
	}

	@Override
	protected void onDestroy() {
		android.util.Log.d("SynDataActivity", "onDestroy---");
		active = false;
		// Receivers are unregistered before disconnect, so no broadcast reaches the activity
		// during teardown. Without an adapter onCreate registered none.
		if (bluetoothAdapter != null) {
			unregisterReceiver(deviceFoundReceiver);
			unregisterReceiver(discoveryReceiver);
			unregisterReceiver(bondReceiver);
		}
		// Runs even when no connection was made; each step in disconnect checks its field for null
		// first.
		disconnect();
		if (syncStateText != null){
			syncStateText.setText("");
		}
		System.gc();
		android.util.Log.d("SynDataActivity", "onDestroy=====");
		super.onDestroy();
	}


	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// Closing the picker and cancelling discovery come first; the row's second child is read
		// as the device address, so the row layout must keep that order.
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		bluetoothAdapter.cancelDiscovery();
		RelativeLayout layout = (RelativeLayout) view;
		TextView address = (TextView) layout.getChildAt(1);

		String macAddress = address.getText().toString();
		// The sync thread is started before the connect thread that opens the link to macAddress.
		syncThread = new BraceletSyncThread(this, this);
		syncThread.startSync();
		connectThread = new ConnectThread(this, macAddress);
		connectThread.start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		// Returning false after finishIfIdle keeps the default back handling from also running.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishIfIdle();
			return false;
		}
		return super.onKeyDown(keyCode, keyEvent);
	}

	@Override
	protected void onStop() {
		android.util.Log.d("SynDataActivity", "onStop");
		// Relies on MainActivityGroup.instance and its rightIcon being set; each stop hides that
		// icon.
		MainActivityGroup.instance.rightIcon.setVisibility(android.view.View.GONE);
		super.onStop();
	}
	
}
