/*
 * Lists the current user's You items for state "1". init creates the adapter, attaches it to the
 * list from initView, reads the user id from AppShare and calls getList. getList shows a progress
 * indicator, asks the account model for the items, and hands the result to the adapter. The
 * indicator closes whether the request succeeds or fails.
 */
package com.rl.ui.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.lormenix.core.share.models.Account;
import com.lormenix.cosmos.core.client.model.ErrorMessage;
import com.rl.db.AppShare;
import com.rl.lv.R;
import com.rl.model.You;
import com.rl.ui.abs.AbsTitleNetFragmentAct;
import com.rl.ui.adpter.YouOneAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class YouOneAct extends AbsTitleNetFragmentAct implements View.OnClickListener {
	ListView listView;
	YouOneAdapter mYouOneAdapter;

	@Override
	public void onClick(View arg0) {

	}

	@Override
	protected int getContentView() {
		return R.layout.activity_youhuiquan_one;
	}

	@Override
	protected void initView() {
		listView = (ListView) findViewById(R.id.listView);
	}

	@Override
	protected int getTitleBarType() {
		
		return 0;
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		mYouOneAdapter = new YouOneAdapter(this);
		listView.setAdapter(mYouOneAdapter);
		String cosmosPassportId = AppShare.getUserID(this);
		getList(cosmosPassportId, "1");
	}

	@Override
	protected void initTitle() {
	}

	public void getList(final String cosmosPassportId,final String c1State) {
		// Shown before the request and closed in both callbacks, so the indicator never stays up
		// after a reply.
		showProgress();
		Account account = FACTORY.getAccount(this);
		account.MyYouHuiQuan(new HashMap<String, Object>() {
			{
				put("cosmosPassportId", cosmosPassportId);
				put("c1State", c1State);
			}
		}, new Account.MyYouHuiHandler() {
			
			@Override
			public void onSuccees(Object data) {
				// The handler delivers Object; the cast assumes an ArrayList of You, and any other
				// type throws ClassCastException here.
				ArrayList<You> datas = (ArrayList<You>) data;
				mYouOneAdapter.setDatas(datas);
				closeProgress();
			}

			@Override
			public void onError(ErrorMessage errorMessage) {
				// On error the adapter keeps whatever data it had before.
				closeProgress();
			}

		});
		

	}
	
}
