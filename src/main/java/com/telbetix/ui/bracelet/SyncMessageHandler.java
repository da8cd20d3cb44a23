/*
 * Dispatches status messages for the sync activity on the looper of the thread that created it,
 * choosing the action by msg.what. The actions are appending log text, rebuilding the
 * paired-device list, starting a scan, closing the sync progress dialog with a result alert, and
 * showing password, data-request and result dialogs and toasts. Every message first stores its
 * what in activity.connectState, even codes it ignores. Dialog buttons go to listener classes that
 * receive this handler, and the shared state (log view, device list, dialogs, sync thread) lives
 * on the activity.
 */
package com.telbetix.ui.bracelet;

import android.app.AlertDialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.telbetix.adapter.DeviceListAdapter;
import com.telbetix.app.MainActivityGroup;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

final class SyncMessageHandler extends Handler {
    final SynDataActivity activity;

    SyncMessageHandler(SynDataActivity a) {
        super();
        activity = a;
    }

    @Override
    public final void handleMessage(Message msg) {
        // The cast runs for every message, so obj must be a String or null whatever the code.
        String val = (String) msg.obj;
        int event = msg.what;

        activity.connectState = event;
        switch (event) {
            // Code 0 appends and scrolls to the end with no size limit.
            case 0:
                activity.syncStateText.append(val);
                SynDataActivity.scrollToBottom((ScrollView) activity
                				.findViewById(R.id.framework_center_syndata_scroll_content),
                		activity.syncStateText);

                break;

            case 1:
                // Code 1 clears the log once it exceeds 5120 characters before appending. For
                // example, at 5200 characters the old text is dropped and only val remains.
                if (activity.syncStateText.length() > (1024 * 5)) {
                    activity.syncStateText.setText("");
                }

                activity.syncStateText.append(val);
                SynDataActivity.scrollToBottom((ScrollView) activity
                        .findViewById(R.id.framework_center_syndata_scroll_content),
                        activity.syncStateText);

                break;

            case 7:
                BluetoothDevice device = null;
                // With no Bluetooth adapter, code 7 leaves the device list as it was.
                if (activity.bluetoothAdapter != null) {
                    // 获取已配对的蓝牙设备的集合
                    for (Iterator<BluetoothDevice> iterator = activity.bluetoothAdapter
                            .getBondedDevices().iterator(); iterator.hasNext();) {
                        device = iterator.next();

                        // A bonded device is added only if no entry already has its address under
                        // "mac". Existing entries are kept, so repeated code 7 messages add no
                        // duplicates.
                        boolean existFlag = false;
                        for (Map<String, String> tmpName : activity.pairedDevices) {
                            if (null != device && device.getAddress().equals(tmpName.get("mac"))) {
                                existFlag = true;
                            }
                        }

                        if (!existFlag) {
                            Map<String, String> deviceAttributeMap = new HashMap<String, String>();
                            deviceAttributeMap.put("name", device.getName());
                            deviceAttributeMap.put("mac", device.getAddress());
                            activity.pairedDevices.add(deviceAttributeMap);
                        }
                    }

                    // From five entries on, the list gets a fixed height of 20% of the screen
                    // height, e.g. 384 px on a 1920 px screen; below five its layout is left
                    // alone.
                    if (activity.pairedDevices.size() >= 5) {
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT, (int) (1.0f * 0.2f * MainActivityGroup.screenHeight));
                        activity.devicesList.setLayoutParams(layoutParams);
                    }

                    // A new adapter is set each time over the shared pairedDevices list.
                    activity.devicesList.setAdapter(new DeviceListAdapter(activity,
                            activity.pairedDevices));
                }

                break;

            case 8: // 开始扫描附近蓝牙设备
                activity.startScan();
                break;

            case 9:
                // Codes 9, 10 and 11 close the progress dialog and reset the sync state only when
                // a dialog exists; 10 and 11 show their alert either way.
                if (activity.syncingDialog != null) {
                    // 取消进度窗
                    activity.syncingDialog.dismiss();
                    SynDataActivity.resetSyncState(activity);
                }
                break;

            case 10:
                if (activity.syncingDialog != null) {
                    // 取消进度窗
                    activity.syncingDialog.dismiss();
                    SynDataActivity.resetSyncState(activity);
                }
                new AlertDialog.Builder(activity).setMessage(
                        activity.getString(R.string.tip_upgrade_complete)).create().show();
                break;

            case 11:
                if (activity.syncingDialog != null) {
                    // 取消进度窗
                    activity.syncingDialog.dismiss();
                    SynDataActivity.resetSyncState(activity);
                }
                // Code 11 appends obj to a fixed prompt.
                new AlertDialog.Builder(activity)
                        .setMessage("请选择" + (String) msg.obj)
                        .create().show();
                break;

            case 5:
                // 已保存密码则直接发送，否则弹出密码输入框
                String tkWord = activity.getSharedPreferences("user_info", Context.MODE_PRIVATE)
                        .getString("devicepass", "none");
                // A stored value of "none" looks the same as no value, and both lead to the
                // password dialog; otherwise the saved password is sent after a "PSW" prefix.
                if (!tkWord.equals("none")) {
                    SynDataActivity.sendCommand(activity, "PSW" + tkWord);
                    
                    // After sending, the connection is kept alive and its last active time
                    // refreshed, only when a sync thread exists.
                    if (activity.syncThread != null) {
                        BraceletSyncThread.markActive(activity.syncThread);

                        activity.syncThread.lastActiveTime = System.currentTimeMillis();
                    }

                    break;
                }

                View dialogView = LayoutInflater.from(activity).inflate(
                        R.layout.ctv_smtk_password_dialog, null);
                final EditText dialogPasswordField = (EditText) dialogView
                        .findViewById(R.id.ext_ctv_smtek_password);
                // The dialog cannot be cancelled and is kept in pendingDialog;
                // PasswordConfirmListener receives the input field, and DialogCancelListener
                // handles the negative button.
                activity.pendingDialog = new AlertDialog.Builder(activity)
                        .setCancelable(false)
                        .setTitle(activity.getString(R.string.tip_input_passward))
                        .setView(dialogView)
                        .setPositiveButton(activity.getString(R.string.tip_input_passward_confirm),
                                new PasswordConfirmListener(this, dialogPasswordField))
                        .setNegativeButton(activity.getString(R.string.tip_input_passward_cancel),
                                new DialogCancelListener(this)).show();
                break;

            case 13:
                Toast.makeText(activity.getApplicationContext(), R.string.tip_no_sd,
                        Toast.LENGTH_SHORT).show();
                break;
                
            case 14:
                Toast.makeText(activity.getApplicationContext(), R.string.tip_get_password_from_service,
                        Toast.LENGTH_SHORT).show();
                break;
                
                
            // Code 15 asks whether to fetch data: yes goes to DataRequestListener and no to
            // BinRequestListener. The dialog cannot be dismissed any other way.
            case 15:
                // 询问是否获取数据
                new AlertDialog.Builder(activity)
                        .setCancelable(false)
                        .setTitle(R.string.tip_sync_is_getdata)
                        .setPositiveButton(R.string.tip_sync_is_getdata_yes,
                                new DataRequestListener(this))
                        .setNegativeButton(R.string.tip_sync_is_getdata_no,
                                new BinRequestListener(this)).show();
                break;
                
            case 16:
                // 弹出设置新密码对话框
                View resetDialogView = LayoutInflater.from(activity).inflate(
                        R.layout.synchronous_setpassword_dialog, null);
                final EditText passwordField = (EditText) resetDialogView
                        .findViewById(R.id.ext_set_password);
                // Unlike the code 5 dialog, this one is not stored on the activity;
                // PasswordSetListener receives the new-password field.
                new AlertDialog.Builder(activity)
                        .setCancelable(false)
                        .setTitle("请输入新密码")
                        .setView(resetDialogView)
                        .setPositiveButton("确认",
                                new PasswordSetListener(this, passwordField))
                        .setNegativeButton("取消",
                                new DialogDismissListener(this)).show();
                break;
                
            case 17:
                Toast.makeText(activity.getApplicationContext(), "密码设置成功",
                        Toast.LENGTH_SHORT).show();
                break;
            case 18:
                Toast.makeText(activity.getApplicationContext(), "密码设置失败",
                        Toast.LENGTH_SHORT).show();
                break;
                
            // Unknown codes do nothing beyond the connectState update.
            default:
                break;
        }
    }
}
