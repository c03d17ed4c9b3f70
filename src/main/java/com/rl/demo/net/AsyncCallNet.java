/*
 * Shows a progress dialog around an AsyncTask whose background step returns at once, then reports
 * to NetCallBack. A normal finish calls onNetEnd. Cancelling the dialog calls cancel(true), which
 * sends the task to onCancelled instead of onPostExecute, so only onNetCancel fires.
 */
package com.rl.demo.net;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.rl.lv.R;

/**
 * 带进度框的后台调用，结束或取消时回调 NetCallBack
 */
public class AsyncCallNet extends AsyncTask<Void, Void, Void> {

	public interface NetCallBack {
		void onNetEnd();

		void onNetCancel();
	}

	private final ProgressDialog dialog;
	private final NetCallBack callBack;

	public AsyncCallNet(Context context, NetCallBack callBack) {
		this.callBack = callBack;
		dialog = new ProgressDialog(context);
		dialog.setMessage(context.getString(R.string.fm_net_call_msg_default));
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				cancel(true);
			}
		});
	}

	@Override
	protected void onPreExecute() {
		dialog.show();
	}

	@Override
	protected Void doInBackground(Void... params) {
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		dialog.dismiss();
		callBack.onNetEnd();
	}

	@Override
	protected void onCancelled() {
		dialog.dismiss();
		callBack.onNetCancel();
	}
}
