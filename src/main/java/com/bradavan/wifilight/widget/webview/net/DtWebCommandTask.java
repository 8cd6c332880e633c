/*
 * Sends a web page's string command to the device captured when the task is built, and reports the
 * outcome to the executor under the task id. If the device has no known state or is offline, it
 * pushes an offline state update into the web view and finishes the task without sending. On a
 * send failure, the shared callback may start another execute after one second while retries
 * remain; otherwise it finishes with a network error.
 */
package com.bradavan.wifilight.widget.webview.net;

import com.bradavan.dtcloud.DeviceManager;
import com.bradavan.dtcloud.push.DTIOperateCallback;
import com.bradavan.wifilight.bean.UserDevicesDataBean;
import com.bradavan.wifilight.utils.Init;
import com.bradavan.wifilight.utils.devices.DeviceInfoManager;
import com.bradavan.wifilight.widget.webview.DtJsCallNativeExecutor;
import com.bradavan.wifilight.widget.webview.DtWebViewState;

import org.json.JSONObject;

public class DtWebCommandTask {

	DtJsCallNativeExecutor mDtJsCallNativeExecutor;
	String mTaskId;
	short mProtocolType;
	String mCommand;

	boolean isRetry = false;

	private final static int RETRY_INTERVAL_TIME = 1000;

	private final static int RETRY_COUNT_DEFAULT = 2;

	/**
	 * Counted down once per scheduled retry, so with the default of 2 a retrying task sends at
	 * most three times in all.
	 */
	int mRetryCount = RETRY_COUNT_DEFAULT;

	UserDevicesDataBean mCurrentDevice;

	public DtWebCommandTask(DtJsCallNativeExecutor dtJsCallNativeExecutor,
			String pTaskId, short pProtocolType, String pCommand) {
		this(dtJsCallNativeExecutor, pTaskId, pProtocolType, pCommand, false);
	}

	public DtWebCommandTask(DtJsCallNativeExecutor dtJsCallNativeExecutor,
			String pTaskId, short pProtocolType, String pCommand, boolean pIsRetry) {

		mDtJsCallNativeExecutor = dtJsCallNativeExecutor;
		mTaskId = pTaskId;
		mProtocolType = pProtocolType;
		mCommand = pCommand;
		isRetry = pIsRetry;
		// Snapshot of the global device bean; execute calls getMac on it, so a null here fails
		// there.
		mCurrentDevice = Init.devicesDataBean;
	}

	public void execute() {

		String pDeviceId = mCurrentDevice.getMac();
		DeviceInfoManager.getInstance()
				.getDeviceInfo(pDeviceId);

		// A missing state entry is treated the same as an offline device.
		if (DeviceManager.getDevicesState(pDeviceId) == null
				|| !DeviceManager.getDevicesState(pDeviceId).isOnline()) {

			offLineNotice();
			// The offline path finishes with the OK state.
			mDtJsCallNativeExecutor.onTaskFinished(mTaskId, DtWebViewState.SUCCESS.SUCCESS_OK, mOperateCallback);

			return;
		}

		// getBytes() uses the platform default charset.
		DeviceManager.sendMessage(pDeviceId, mCommand.getBytes(),
				mOperateCallback);

	}

	// Tells the web page that the device is offline.
	private void offLineNotice() {
		try {

			JSONObject headers = new JSONObject();
			JSONObject mResult = new JSONObject();

			headers.put("online", -1);
			mResult.put("action", "ACTION_STATE_UPDATE");
			mResult.put("result", headers);

			mDtJsCallNativeExecutor.getDtWebView().dtNativeCallJs(
					mResult.toString());

		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	// Schedules another attempt after a delay if retries are enabled and left.
	private boolean retryIfNeed() {
		// This local shadows the isRetry field, which holds whether retrying is enabled at all.
		boolean isRetry = false;

		if (this.isRetry && mRetryCount > 0) {
			mRetryCount--;
			isRetry = true;
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						Thread.sleep(RETRY_INTERVAL_TIME);
						// Runs on its own thread after one second; the retry goes to the device
						// that was current when the task was made.
						execute();
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
			}).start();
		}

		return isRetry;
	}

	private DTIOperateCallback mOperateCallback = new DTIOperateCallback() {

		@Override
		public void onSuccess(Object result, int what) {

			mDtJsCallNativeExecutor.onTaskFinished(mTaskId, DtWebViewState.SUCCESS.SUCCESS_OK, null);
		}

		@Override
		public void onFail(Object what, int who, String error) {
			// A true result means a new attempt is pending, so finishing now would report the task
			// too early.
			if(retryIfNeed()) {
				return;
			}

			mDtJsCallNativeExecutor.onTaskFinished(mTaskId, DtWebViewState.NetworError.NETWOR_OTHER, null);
		}
	};
}
