/*
 * Process-wide singleton that tracks live DtWebViews and moves through the activity stack kept by
 * Activitystack. DtWebView adds itself on resume and removes itself on destroy. Page navigation
 * checks activities for DeviceWebViewActivity and either finishes the one returned by
 * getFirstActivity or unwinds the list back to a given page path.
 */
package com.bradavan.wifilight.widget.webview;

import android.app.Activity;

import com.bradavan.wifilight.utils.Activitystack;
import com.bradavan.wifilight.view.activity.DeviceWebViewActivity;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class DtWebViewManager {

	private static DtWebViewManager mInstance;

	private CopyOnWriteArrayList<DtWebView> mWebViewList = new CopyOnWriteArrayList<>();

	private DtWebViewManager() {

	}

	/**
	 * Double-checked lock: the synchronized block runs only while no instance exists.
	 */
	public static DtWebViewManager getInstance() {

		if (mInstance == null) {
			synchronized (DtWebViewManager.class) {
				if (mInstance == null) {
					mInstance = new DtWebViewManager();
				}
			}
		}
		return mInstance;
	}

	/**
	 * Returns null unless the activity from getFirstActivity is a DeviceWebViewActivity.
	 */
	public DtWebView getCurrentWebView() {

		Activity topActivity = Activitystack.getFirstActivity();
		if (topActivity != null && topActivity instanceof DeviceWebViewActivity) {

			return ((DeviceWebViewActivity) topActivity).getDtWebPage().getWebView();
		}

		return null;
	}

	public void onWebViewResume(DtWebView dtWebView) {
		if (dtWebView == null) {
			return;
		}

		// The contains check keeps a view listed once, although it resumes many times.
		if (!mWebViewList.contains(dtWebView)) {
			mWebViewList.add(dtWebView);
		}
	}

	public void onWebViewDestroy(DtWebView dtWebView) {

		if (dtWebView != null) {

			mWebViewList.remove(dtWebView);
		}
	}

	/**
	 * @Description 返回到某个页面
	 */

	public void returnPage(String pagePath) {

		CopyOnWriteArrayList<Activity> activityList = Activitystack.getActivityList();
		ArrayList<Activity> needFinishPages = new ArrayList<Activity>();
		int size = activityList.size();
		boolean didReturnPage = false;
		// Scans from the last list entry toward the first and collects every activity until a
		// DeviceWebViewActivity with an equal page path is found. Example: [Main, Web("a"),
		// Settings, Web("b")] with "a" collects Web("b") and Settings, then stops.
		for (int i = size - 1; i >= 0; i--) {
			Activity activity = activityList.get(i);
			if (activity instanceof DeviceWebViewActivity) {
				if (((DeviceWebViewActivity) activity).getPagePath().equals(pagePath)) {

					didReturnPage = true;
					break;
				} else {

					needFinishPages.add(activity);
				}
			} else {

				needFinishPages.add(activity);
			}
		}
		// When no page matches, nothing is finished, so an unknown path leaves the stack
		// unchanged.
		if (didReturnPage) {

			for (int i = 0; i < needFinishPages.size(); i++) {
				Activity activity = needFinishPages.get(i);
				activity.finish();
			}
		}
	}

	/**
	 * @Description 关闭当前页面
	 */

	public void finishCurrentWebView() {

		Activity activity = Activitystack.getFirstActivity();
        if (activity != null && activity instanceof DeviceWebViewActivity) {
            activity.finish();
        }
    }
}
