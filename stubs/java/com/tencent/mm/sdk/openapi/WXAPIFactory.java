// Stand-in for the WeChat SDK's factory: WeChat can't be reached here, so the API it gives
// remembers the registered app id and answers every request unpaid (sendReq false), unless a
// test has called setAnswerPaid(true). Nothing in the app calls that setter.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {

	private static boolean answerPaid;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new StandInApi();
	}

	/** For tests only: makes sendReq answer paid (true) or unpaid (false). */
	public static void setAnswerPaid(boolean paid) {
		answerPaid = paid;
	}

	private static class StandInApi implements IWXAPI {

		private String appId;

		@Override
		public boolean registerApp(String appId) {
			this.appId = appId;
			return false;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			return answerPaid;
		}
	}
}
