/*
 * Fetches the user's list of You entries and lets the user pick one to apply to the order items
 * named by the caller. On init it loads the list through Account.MyYouHuiQuan, using the stored
 * user id and c1State "1"; the result replaces datas and the adapter contents. Tapping a row sends
 * that row's code and the caller's "ordItemIds" extra to Account.ChooseYouHuiQuan. On success the
 * activity returns RESULT_OK with the new prices, the chosen label and the code, then finishes. An
 * error in either call closes the progress dialog and shows the server message as a toast.
 */
package com.rl.ui.shopping;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lormenix.core.share.models.Account;
import com.lormenix.cosmos.core.client.model.ErrorMessage;
import com.rl.db.AppShare;
import com.rl.lv.R;
import com.rl.model.BuyOrder;
import com.rl.model.You;
import com.rl.tools.ToastManager;
import com.rl.ui.abs.AbsTitleNetFragmentAct;
import com.rl.ui.adpter.YouChooseAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 选择优惠
 * 
 */
public class ChooseYouAct extends AbsTitleNetFragmentAct implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    @Override
    protected int getContentView() {
        return R.layout.activity_youhuiquan_choose;
    }

    ListView listView;

    @Override
    protected void initView() {
        // init attaches the adapter to listView, so initView must run first.
        listView= (ListView)findViewById(R.id.listView);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected int getTitleBarType() {
        return 3;
    }

    YouChooseAdapter mYouChooseAdapter;

    @Override
    protected void init(Bundle savedInstanceState) {
        mYouChooseAdapter = new YouChooseAdapter(this);
        listView.setAdapter(mYouChooseAdapter);
        listView.setOnItemClickListener(this);

        // The list request is sent as soon as the screen initializes, keyed by the id stored in
        // AppShare.
        String cosmosPassportId = AppShare.getUserID(this);
        String c1State = "1";
        getList(cosmosPassportId, c1State);
    }

    @Override
    protected void initTitle() {
        setTitleText("选择优惠券");

    }

    /**
     * Starts empty and is replaced wholesale on each successful load, so onItemClick indexes
     * whatever the last load returned.
     */
    ArrayList<You> datas = new ArrayList<You>();

    public void getList(final String cosmosPassportId, final String c1State) {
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
                datas = (ArrayList<You>) data;
                mYouChooseAdapter.setDatas(datas);
                closeProgress();
            }

            @Override
            public void onError(ErrorMessage errorMessage) {
                closeProgress();
                ToastManager.getInstance(ChooseYouAct.this).showText(errorMessage.getMessage());
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes datas directly, since no header views are added to this list.
        You y = datas.get(position);
        // Read from the launching intent at tap time and forwarded unchanged.
        String ordItemIds = getIntent().getStringExtra("ordItemIds");

        final String code = y.code;
        final String name =y.label;
        choose(code, ordItemIds,name);
    }

    public void choose(final String code, final String ordItemIds, final String name) {
        showProgress();
        Account account = FACTORY.getAccount(this);
        account.ChooseYouHuiQuan(new HashMap<String, Object>() {
            {
                put("code", code);
                put("ordItemIds", ordItemIds);
            }
        }, new Account.ChooseYouHuiQuanHandler() {

            @Override
            public void onSuccees(Object data) {
                BuyOrder mBuyOrder = (BuyOrder) data;
                Intent mIntent = new Intent();
                mIntent.putExtra("allPrice", mBuyOrder.allPrice);
                mIntent.putExtra("nameYouHui", name);
                // youhuiPrice becomes a String by concatenation with "", while allPrice is put
                // with its own type.
                mIntent.putExtra("priceYouHui", "" + mBuyOrder.youhuiPrice);
                mIntent.putExtra("code", code);
                // The caller sees these extras in its onActivityResult with RESULT_OK.
                setResult(RESULT_OK, mIntent);
                finish();
                closeProgress();
            }

            @Override
            public void onError(ErrorMessage errorMessage) {
                closeProgress();
                ToastManager.getInstance(ChooseYouAct.this).showText(errorMessage.getMessage());
            }
        });
    }

}
