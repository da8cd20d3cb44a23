/*
 * Runs the bracelet side of a sync session on its own thread. It polls the activity's input
 * stream, joins chunks into frames, and checks each frame's shape and XOR checksum before acting
 * on its type. Type 0 frames are text replies that drive the password, firmware upload, time,
 * alarm and data-download steps. Type 1 frames choose the firmware asset and start the command
 * named in the activity's intent, and other frames during a data request are buffered and
 * acknowledged. Replies go out through SynDataActivity.sendFrame and sendCommand. startSync begins
 * the loop and stopSync ends it.
 */
package com.telbetix.ui.bracelet;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.telbetix.app.MainActivityGroup;
import com.telbetix.cloud.FrontiaHelper;
import com.telbetix.calendarview.ByteUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

final class BraceletSyncThread extends Thread {
	/**
	 * This activity is shared with the UI thread: its inputStream, pendingText, dataBuffers,
	 * lastSentFrame and messageHandler are read or written here.
	 */
	final SynDataActivity syncActivity;
	private Context context;
	private boolean running = false;

	/**
	 * After this many milliseconds with no incoming bytes, the loop disconnects and ends.
	 */
	private final long timeoutMillis = 20000L;
	private final long pollIntervalMillis = 3000L;
	private final int maxRetries = 3;
	private int idleCount = 0;

	/**
	 * Allows at most three resends of lastSentFrame across consecutive $NAK^ replies; any other
	 * valid text reply resets nakCount.
	 */
	private final int maxNakRetries = 3;
	private int nakCount = 0;
	/**
	 * Counts consecutive checksum failures. The third one disconnects, and a frame with a good
	 * checksum resets the count.
	 */
	private final int maxErrorRetries = 3;
	private int errorCount = 0;
	/**
	 * Caps the time frames sent in reply to $TIMER^; timerCount is never reset in this class.
	 */
	private final int maxTimerRequests = 3;
	private int timerCount = 0;
	/**
	 * Holds the chunks read since the last frame boundary, with receivedLength as their total
	 * size; they are joined once a chunk ends in byte 94.
	 */
	private List receivedChunks = new ArrayList();
	private int receivedLength = 0;
	/**
	 * Counts $PSWER^ replies and is reset only when it reaches three, so wrong passwords add up
	 * across prompts.
	 */
	private int passwordErrorCount = 0;

	/**
	 * -1 means no poll has happened yet; the first poll sets the current time, so the timeout
	 * counts from there.
	 */
	long lastActiveTime = -1L;
	/**
	 * Set to 5 when a password is requested and to 15 when a firmware request is pending; nothing
	 * in this class reads it.
	 */
	int pendingMessage = -1;

	/**
	 * Index into packets of the frame last sent during firmware upload; index 0 is the version
	 * header frame.
	 */
	private int binIndex = 0;
	/**
	 * This default asset is used unless a type 1 frame whose second payload byte is 1 or 5
	 * replaces it.
	 */
	private String fileName = "ns_fastener.bin";
	/**
	 * readAsset overwrites this with the real asset size, which is then encoded after the version
	 * text in the header frame.
	 */
	private int fileLength = 199428;
	private String firmwareVersion = "Version.1.1";
	private List packets;

	public BraceletSyncThread(SynDataActivity activity,
			Context context) {
		this.syncActivity = activity;
		this.context = context;
	}

	/**
	 * Frames a payload as 36, type, length, payload, checksum, 94, so the frame is payload.length
	 * + 5 bytes. For example, type 1 with payload {1, 2} gives 36, 1, 2, 1, 2, 0, 94, since 1 ^ 2
	 * ^ 1 ^ 2 = 0.
	 */
	private static byte[] buildPacket(byte type, byte[] payload) {
		byte[] frame = new byte[payload.length + 5];
		frame[0] = 36;
		frame[1] = type;
		frame[2] = (byte) payload.length;

		System.arraycopy(payload, 0, frame, 3, payload.length);

		// Index payload.length + 3 is the second-to-last byte of the frame.
		frame[payload.length + 2 + 1] = computeChecksum(type, payload);
		frame[frame.length - 1] = 94;
		return frame;
	}

	/**
	 * Reads the whole asset in one read sized by available() and records its size in fileLength.
	 * On IOException it prints the trace and returns a one-byte array, leaving fileLength
	 * unchanged.
	 */
	private byte[] readAsset(String name) {
		try {
			InputStream in = this.context.getAssets().open(
					name);

			byte[] data = new byte[in.available()];
			this.fileLength = data.length;
			in.read(data);
			in.close();
			return data;
		} catch (IOException e) {
			e.printStackTrace();
		}

		return new byte[1];
	}

	/**
	 * Same as buildPacket((byte) 0, payload): a type-0 text frame.
	 */
	private static byte[] buildPacket(byte[] payload) {
		byte[] result = new byte[payload.length + 5];
		result[0] = 36;
		result[1] = 0;
		result[2] = (byte) payload.length;

		System.arraycopy(payload, 0, result, 3, payload.length);

		result[payload.length + 2 + 1] = computeChecksum((byte) 0, payload);
		result[result.length - 1] = 94;
		return result;
	}

	/**
	 * XORs the starting value, the payload length and every payload byte. run checks the same set
	 * of bytes (type, length byte and payload), so frames built here pass its check.
	 */
	private static byte computeChecksum(byte checksum, byte[] payload) {
		checksum = (byte) (checksum ^ (byte) payload.length);
		for (int i = 0; i < payload.length;) {
			checksum = (byte) (checksum ^ payload[i]);
			i += 1;
		}
		return checksum;
	}

	/**
	 * Splits the firmware asset into 32-byte slices, with the last one shorter, and frames each
	 * slice as type 1. A 70-byte file gives slices of 32, 32 and 6 bytes; the $BinC^ handler adds
	 * the header frame in front later.
	 */
	private List buildFirmwarePackets() {
		byte[] data = readAsset(this.fileName);
		int length = data.length;
		List slices = new ArrayList();
		for (int offset = 0; offset < length; offset += 32) {
			int size = 32;
			if (length - offset < size) {
				size = length - offset;
			}
			byte[] slice = new byte[size];
			System.arraycopy(data, offset, slice, 0,
					slice.length);
			slices.add(slice);
		}
		List packets = new ArrayList();
		Iterator iterator = slices.iterator();
		while (iterator.hasNext()) {
			packets.add(buildPacket((byte) 1,
					(byte[]) iterator.next()));
		}
		return packets;
	}

	/**
	 * Called when the app sends something the device answers, so the wait counts from now.
	 */
	static void markActive(BraceletSyncThread thread) {
		thread.idleCount = 0;
	}

	/**
	 * running must be set before start so the loop's first check passes. A Thread starts only
	 * once, so a second call throws IllegalThreadStateException.
	 */
	public final void startSync() {
		this.running = true;
		start();
	}

	/**
	 * Clearing the flag and interrupting each stop the loop at its next condition check.
	 */
	public final void stopSync() {
		this.running = false;
		interrupt();
	}

	@Override
	public final void run() {
		while (this.running && !Thread.interrupted()) {
			try {
				// With no stream yet, the loop goes straight back to its condition without
				// sleeping.
				if (this.syncActivity.inputStream == null) {
					continue;
				}
				int available = this.syncActivity.inputStream.available();
				if (this.lastActiveTime == -1L) {
					this.lastActiveTime = System.currentTimeMillis();
				}
				// Any arriving bytes refresh the timeout clock.
				if (available > 0) {
					this.lastActiveTime = System.currentTimeMillis();
					this.idleCount = 0;
					byte[] chunk = new byte[available];
					this.syncActivity.inputStream.read(chunk);
					this.receivedChunks.add(chunk);
					this.receivedLength += available;
					// a frame ends with '^'
					if (chunk[chunk.length - 1] == 94) {
						// Joins every buffered chunk, in arrival order, into one candidate frame.
						byte[] frame = new byte[this.receivedLength];
						Iterator iterator = this.receivedChunks.iterator();
						int offset = 0;
						while (iterator.hasNext()) {
							byte[] part = (byte[]) iterator.next();
							System.arraycopy(part, 0, frame, offset,
									part.length);
							offset += part.length;
						}
						// frame layout: '$', type, length, payload, checksum, '^'
						if (frame.length >= 5 && frame[0] == 36
								&& frame[frame.length - 1] == 94
								&& (frame[2] & 0xFF) + 5 == frame.length) {
							// Buffers are cleared when the shape check passes. A frame still too
							// short is kept, and the next '^' rejoins it with the later bytes.
							this.receivedLength = 0;
							this.receivedChunks.clear();
							// Starts from the type byte and XORs the length byte and payload,
							// which matches what computeChecksum produced on the sending side.
							byte checksum = frame[1];
							for (int i = 2; i < frame.length - 2; i++) {
								checksum ^= frame[i];
							}
							if (checksum == frame[frame.length - 2]) {
								if ((frame[1] & 0xFF) == 0) {
									// For type 0 the text is rebuilt as 36, payload, 94 so it can
									// be compared with reply strings; a 3-byte payload gives a
									// 5-character string.
									byte[] text = new byte[(frame[2] & 0xFF) + 2];
									text[0] = frame[0];
									System.arraycopy(frame, 3, text, 1,
											frame.length - 5);
									text[text.length - 1] = frame[frame.length - 1];
									String reply = new String(text, 0,
											text.length);
									// On $NAK^ the last frame is resent, up to three times in a
									// row. After that, or when no frame was recorded, a pending
									// BINREQ posts message 2 and sends BINER, and then the session
									// disconnects.
									if (reply.equals("$NAK^")) {
										if (this.nakCount < this.maxNakRetries) {
											this.nakCount += 1;
											if (this.syncActivity.lastSentFrame != null) {
												SynDataActivity.sendFrame(
														this.syncActivity,
														this.syncActivity.lastSentFrame);
											} else {
												if (this.syncActivity.pendingText
														.equals("BINREQ")) {
													if (this.syncActivity.messageHandler != null) {
														this.syncActivity.messageHandler
																.sendEmptyMessage(2);
													}
													SynDataActivity.sendCommand(
															this.syncActivity,
															"BINER");
												}
												this.syncActivity.disconnect();
											}
										} else {
											if (this.syncActivity.pendingText
													.equals("BINREQ")) {
												if (this.syncActivity.messageHandler != null) {
													this.syncActivity.messageHandler
															.sendEmptyMessage(2);
												}
												SynDataActivity.sendCommand(
														this.syncActivity,
														"BINER");
											}
											this.syncActivity.disconnect();
										}
									} else {
										// Any other valid text reply ends a NAK run.
										this.nakCount = 0;
										// Posts handler message 5 and records it in
										// pendingMessage; the $PSWER^ path posts the same code
										// again for another try.
										if (reply.equals("$PSWREQ^")) {
											this.pendingMessage = 5;
											if (this.syncActivity.messageHandler != null) {
												this.syncActivity.messageHandler
														.sendEmptyMessage(5);
											}
										} else if (reply.equals("$PSWOK^")) {
											SynDataActivity
													.onPasswordAccepted(this.syncActivity);
											// Only a 4-character lastPassword is stored as
											// devicepass.
											if (this.syncActivity.lastPassword != null
													&& !this.syncActivity.lastPassword
															.equals("")
													&& this.syncActivity.lastPassword
															.length() == 4) {
												this.syncActivity
														.getSharedPreferences(
																"user_info", Context.MODE_PRIVATE)
														.edit()
														.putString(
																"devicepass",
																this.syncActivity.lastPassword)
														.commit();
											}
											// Once the password is accepted, the session continues
											// with VINREQ.
											SynDataActivity.sendCommand(
													this.syncActivity, "VINREQ");
										} else if (reply.equals("$PSWER^")) {
											this.passwordErrorCount += 1;
											// The third wrong password posts message 14 and
											// disconnects; earlier ones show a tip and post 5
											// again.
											if (this.passwordErrorCount >= 3) {
												this.passwordErrorCount = 0;
												if (this.syncActivity.messageHandler != null) {
													this.syncActivity.messageHandler
															.sendEmptyMessage(14);
												}
												this.syncActivity.disconnect();
											} else {
												this.syncActivity.showMessage(
														R.string.tip_wrong_password);
												if (this.syncActivity.messageHandler != null) {
													this.syncActivity.messageHandler
															.sendEmptyMessage(5);
												}
											}
										} else if (reply.equals("$BinC^")) {
											// The data frames must be built first, because
											// readAsset sets fileLength, which the header below
											// encodes.
											this.packets = buildFirmwarePackets();
											byte[] lengthBytes = ByteUtils
													.toBytes(this.fileLength);
											byte[] header = new byte[this.firmwareVersion
													.getBytes().length
													+ lengthBytes.length];
											System.arraycopy(
													this.firmwareVersion
															.getBytes(), 0,
													header, 0,
													this.firmwareVersion
															.getBytes().length);
											System.arraycopy(lengthBytes, 0,
													header,
													this.firmwareVersion
															.getBytes().length,
													lengthBytes.length);
											// version header frame has type 0xFF
											byte[] result = new byte[header.length + 5];
											result[0] = 36;
											result[1] = -1;
											result[2] = (byte) header.length;
											System.arraycopy(header, 0, result,
													3, header.length);
											result[header.length + 2 + 1] = computeChecksum(
													(byte) -1, header);
											result[result.length - 1] = 94;
											// The header goes in front, so binIndex 0 sends it and
											// each $ACK^ moves one frame on. A 70-byte file gives
											// four frames, and progress reads 25, 50, 75 and 100
											// percent.
											this.packets.add(0, result);
											SynDataActivity.sendFrame(
													this.syncActivity,
													(byte[]) this.packets
															.get(this.binIndex));
											SynDataActivity.showFormattedMessage(
													this.syncActivity,
													R.string.tip_upgraded,
													new Object[] { (int) ((this.binIndex + 1) * 100.0F / this.packets
															.size()) });
										} else if (reply.equals("$BinN^")) {
											this.syncActivity.disconnect();
										} else if (reply.equals("$ACK^")) {
											// Each $ACK^ sends the next frame while one remains.
											// Once binIndex is on the last frame, an ACK sends
											// BINOK instead.
											if (this.binIndex < this.packets
													.size() - 1) {
												SynDataActivity.sendFrame(
														this.syncActivity,
														(byte[]) this.packets
																.get(++this.binIndex));
												SynDataActivity.showFormattedMessage(
														this.syncActivity,
														R.string.tip_upgraded,
														new Object[] { (int) ((this.binIndex + 1) * 100.0F / this.packets
																.size()) });
											} else if (this.binIndex == this.packets
													.size() - 1) {
												SynDataActivity.sendCommand(
														this.syncActivity,
														"BINOK");
												SynDataActivity.showFormattedMessage(
														this.syncActivity,
														R.string.tip_upgraded,
														new Object[] { (int) ((this.binIndex + 1) * 100.0F / this.packets
																.size()) });
											}
										} else if (reply.equals("$TIMOK^")) {
											this.syncActivity.disconnect();
										} else if (reply.equals("$TIMER^")) {
											// Up to three time frames answer $TIMER^; the fourth
											// such reply disconnects.
											if (this.timerCount < this.maxTimerRequests) {
												this.timerCount += 1;
												Calendar now = Calendar
														.getInstance();
												now.setTimeInMillis(System.currentTimeMillis());
												// Six fixed bytes, then the year minus 1900 and the
												// Calendar fields. MONTH is zero-based, so January
												// goes out as 0.
												byte[] timePacket = { 84,
														73, 77, 82, 69, 81,
														(byte) (now
																.get(Calendar.YEAR) - 1900),
														(byte) now
																.get(Calendar.MONTH),
														(byte) now
																.get(Calendar.DAY_OF_MONTH),
														(byte) now
																.get(Calendar.HOUR_OF_DAY),
														(byte) now
																.get(Calendar.MINUTE),
														(byte) now
																.get(Calendar.SECOND) };
												SynDataActivity.sendFrame(
														this.syncActivity,
														buildPacket(timePacket));
											} else {
												this.syncActivity.disconnect();
											}
										} else if (reply.equals("$BinComplete^")) {
											this.syncActivity.disconnect();
										} else if (reply.equals("$BinErr^")) {
											this.syncActivity.disconnect();
										} else if (reply.equals("$ALARMOK^")) {
											// An accepted alarm is followed by the same time frame
											// that the $TIMER^ path sends.
											Calendar now = Calendar
													.getInstance();
											now.setTimeInMillis(System.currentTimeMillis());
											byte[] timePacket = { 84, 73,
													77, 82, 69, 81,
													(byte) (now
															.get(Calendar.YEAR) - 1900),
													(byte) now
															.get(Calendar.MONTH),
													(byte) now
															.get(Calendar.DAY_OF_MONTH),
													(byte) now
															.get(Calendar.HOUR_OF_DAY),
													(byte) now
															.get(Calendar.MINUTE),
													(byte) now
															.get(Calendar.SECOND) };
											SynDataActivity.sendFrame(
													this.syncActivity,
													buildPacket(timePacket));
										} else if (reply.equals("$ALARMER^")) {
											this.syncActivity.disconnect();
										} else if (reply
												.equals("$DatComplete^")
												|| reply.equals("$DatError^")) {
											// On $DatComplete^ the buffered frames are parsed
											// once, and the same record list goes to all four
											// database save calls and to the cloud upload.
											if (reply.equals("$DatComplete^")) {
												if (this.syncActivity.messageHandler != null) {
													this.syncActivity.messageHandler
															.sendEmptyMessage(3);
												}
												this.syncActivity.showMessage(
														R.string.tip_synchronization_complete);
												this.syncActivity.showMessage(
														R.string.tip_in_store_ing);
												List records = SynDataActivity
														.parseSyncData(
																this.syncActivity,
																this.syncActivity.dataBuffers);
												MainActivityGroup.instance.database
														.saveRecords(records);
												MainActivityGroup.instance.database
														.saveSummaries(records);
												MainActivityGroup.instance.database
														.saveDetails(records);
												MainActivityGroup.instance.database
														.saveTotals(records);
												FrontiaHelper.getInstance()
														.uploadData(records);
												this.syncActivity.showMessage(
														R.string.tip_in_store_complete);
											} else if (reply
													.equals("$DatError^")) {
												if (this.syncActivity.messageHandler != null) {
													this.syncActivity.messageHandler
															.sendEmptyMessage(4);
												}
												this.syncActivity.showMessage(
														R.string.tip_failed_receive_data);
											}

											// Unless the session was cancelled, the clock is sent
											// after the transfer, whether it succeeded or failed.
											if (!this.syncActivity.cancelled) {
												Calendar now = Calendar
														.getInstance();
												now.setTimeInMillis(System.currentTimeMillis());
												byte[] timePacket = { 84,
														73, 77, 82, 69, 81,
														(byte) (now
																.get(Calendar.YEAR) - 1900),
														(byte) now
																.get(Calendar.MONTH),
														(byte) now
																.get(Calendar.DAY_OF_MONTH),
														(byte) now
																.get(Calendar.HOUR_OF_DAY),
														(byte) now
																.get(Calendar.MINUTE),
														(byte) now
																.get(Calendar.SECOND) };
												SynDataActivity.sendFrame(
														this.syncActivity,
														buildPacket(timePacket));
											}

											// When cancelled, the session moves on to a firmware
											// request. Otherwise, the first finished transfer sets
											// isActivation to true.
											if (this.syncActivity.cancelled) {
												SynDataActivity.sendCommand(
														this.syncActivity,
														"BINREQ");
											} else if (!this.context
													.getSharedPreferences(
															"user_info", Context.MODE_PRIVATE)
													.getBoolean("isActivation",
															false)) {
												this.context
														.getSharedPreferences(
																"user_info", Context.MODE_PRIVATE)
														.edit()
														.putBoolean(
																"isActivation",
																true).commit();
											}
										}
									}
								} else if ((frame[1] & 0xFF) == 1) {
									// For type 1 the whole frame is kept in dataBuffers, and the
									// second payload byte, read unsigned, picks the firmware
									// asset. A 1 or a 5 picks an asset, and any other value keeps
									// the current fileName.
									byte[] payload = new byte[frame.length - 5];
									System.arraycopy(frame, 3, payload, 0,
											payload.length);
									this.syncActivity.dataBuffers.add(frame);
									// the second payload byte selects the firmware file
									int fileType = 255 & payload[1];
									if (fileType == 1) {
										this.fileName = "ns_bracelet_click.bin";
									} else if (fileType == 5) {
										this.fileName = "ns_bracelet_button.bin";
									}
									Intent intent = this.syncActivity
											.getIntent();
									// The command comes from the "command" extra of the activity's
									// intent and is copied into pendingText, which the NAK,
									// checksum and data paths test later.
									this.syncActivity.pendingText = intent
											.getStringExtra("command");
									if (this.syncActivity.pendingText
											.equals("BINREQ")) {
										this.pendingMessage = 15;
										if (this.syncActivity.messageHandler != null) {
											this.syncActivity.messageHandler
													.sendEmptyMessage(15);
										}
									} else if (this.syncActivity.pendingText
											.equals("DATREQ")) {
										SynDataActivity.sendCommand(
												this.syncActivity, "DATREQ");
									} else if (this.syncActivity.pendingText
											.equals("ALARMTIMEREQ")) {
										SharedPreferences preferences = this.syncActivity
												.getSharedPreferences(
														"user_info", Context.MODE_PRIVATE);
										// Five fixed bytes, then the stored alarm fields, each
										// cast to a byte so that only its low eight bits are sent.
										// The month is the zero-based DatePicker value.
										byte[] alarmPacket = {
												65,
												76,
												65,
												82,
												77,
												(byte) preferences
														.getInt("alarmtime_year",
																2014),
												(byte) preferences
														.getInt("alarmtime_month",
																4),
												(byte) preferences
														.getInt("alarmtime_day",
																11),
												(byte) preferences
														.getInt("alarmtime_hour",
																17),
												(byte) preferences
														.getInt("alarmtime_minute",
																0) };
										SynDataActivity.sendFrame(
												this.syncActivity,
												buildPacket((byte) 0,
														alarmPacket));
									} else if (this.syncActivity.pendingText
											.equals("ALARMOFF")) {
										SynDataActivity.sendCommand(
												this.syncActivity, "ALARMOFF");
									}
								} else if (this.syncActivity.pendingText
										.equals("DATREQ")) {
									this.syncActivity.dataBuffers.add(frame);
									SynDataActivity.sendFrame(
											this.syncActivity,
											buildPacket((byte) 0, new byte[] {
													65, 67, 75 }));
									SynDataActivity
											.finishIfIdle(this.syncActivity);
								}
								// Any frame that passes its checksum clears the error run.
								this.errorCount = 0;
							} else {
								// On a checksum failure the third one in a row disconnects, and
								// return ends the thread at once; earlier failures reply with NAK.
								this.errorCount += 1;
								if (this.errorCount >= this.maxErrorRetries) {
									// A failing data download also posts message 4, the same code
									// that $DatError^ posts.
									if (this.syncActivity.pendingText
											.equals("DATREQ")
											&& this.syncActivity.messageHandler != null) {
										this.syncActivity.messageHandler
												.sendEmptyMessage(4);
									}
									this.syncActivity.disconnect();
									return;
								}
								SynDataActivity.sendCommand(this.syncActivity,
										"NAK");
							}
						} else if (frame[0] != 36 || frame.length > 2
								&& (frame[2] & 0xFF) + 5 < frame.length) {
							// Stray bytes first, or more than one frame: no later byte can make
							// this a frame, so it is dropped and the next read starts afresh.
							this.receivedLength = 0;
							this.receivedChunks.clear();
						}
					}
					continue;
				}
				// With no bytes, polling goes on until 20 seconds pass since the last data. Then
				// the session disconnects and falls through to the break that ends the loop.
				if (System.currentTimeMillis() - this.lastActiveTime < this.timeoutMillis) {
					continue;
				}
				this.syncActivity.disconnect();
			} catch (IOException e) {
				e.printStackTrace();
				continue;
			}
			break;
		}
	}
}
