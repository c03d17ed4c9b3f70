/*
 * An order confirmation screen with a product list and a submit button that leads into a payment
 * dialog. The button calls submitOrder; when its network call completes, it sets isOrdered and
 * opens showPay. Cancelling the pay dialog opens showConfirm, and answering no there reopens
 * showPay. The two dialogs therefore alternate until the user pays or confirms giving up.
 */
package com.rl.ui.order;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.rl.demo.net.AsyncCallNet;
import com.rl.demo.net.AsyncCallNetHelper;
import com.rl.fwimageload.ImageLoaderHm;
import com.rl.lv.R;
import com.rl.model.EnsureOrder;
import com.rl.tools.ToastManager;
import com.rl.ui.abs.AbsTitleNetFragmentAct;
import com.rl.ui.adpter.OrderBuyListAdapter;
import com.rl.views.DialogUtil;

import java.util.ArrayList;

public class OrderDetailAct extends AbsTitleNetFragmentAct
{
	@Override
	protected int getTitleBarType()
	{
		return 3;
	}

	@Override
	protected void initTitle()
	{
		setTitleText("收货地址详情");
	}

	private OrderBuyListAdapter mOrderBuyListAdapter;
	private ListView listView;

	@Override
	protected int getContentView()
	{
		return R.layout.activity_order_detail;
	}

	@Override
	protected void initView()
	{
		listView = (ListView) findViewById(R.id.listView);
		// The list itself takes no focus; row clicks go to the adapter, which is registered as the
		// item click listener below.
		listView.setFocusable(false);
		mImageLoaderHm = new ImageLoaderHm<View>(this, 750);
		mOrderBuyListAdapter = new OrderBuyListAdapter(this, mImageLoaderHm);
		listView.setAdapter(mOrderBuyListAdapter);

		listView.setOnItemClickListener(mOrderBuyListAdapter);
		ArrayList<EnsureOrder> datas = new ArrayList<EnsureOrder>();
		mOrderBuyListAdapter.setData(datas);

		findViewById(R.id.nextBtn).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				submitOrder();
			}
		});
	}

	private boolean isOrdered;

	private void submitOrder()
	{
		// onNetEnd is the only way on to the pay dialog; a cancelled call leaves isOrdered false
		// and shows nothing.
		AsyncCallNetHelper.execute(
				this,
				new AsyncCallNet.NetCallBack()
				{

					@Override
					public void onNetEnd()
					{
						// Set on each completed submit, just before the pay dialog opens.
						isOrdered = true;
						showPay();
					}

					@Override
					public void onNetCancel()
					{
					}
				});
	}

	private ImageLoaderHm<View> mImageLoaderHm;

	@Override
	protected void init(Bundle savedInstanceState)
	{
	}

	// 支付

	private void showPay()
	{
		DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(
					DialogInterface dialog,
					int which)
			{
				// Payment runs as a separate async call, and the success toast appears only when
				// it finishes rather than when it is cancelled.
				AsyncCallNetHelper.execute(
						getActivity(),
						new AsyncCallNet.NetCallBack()
						{
							@Override
							public void onNetEnd()
							{
								ToastManager.getInstance(
										getActivity()).showText(
										"付款成功");
							}

							@Override
							public void onNetCancel()
							{
							}
						});
			}
		};
		DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(
					DialogInterface dialog,
					int which)
			{
				// Cancelling payment does not end the flow; it asks for confirmation first.
				showConfirm();
			}
		};

		DialogUtil.showDialog(
				this,
				"提示",
				"支付宝支付",
				"付款",
				positiveListener,
				"取消",
				negativeListener);
	}

	private void showConfirm()
	{
		DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(
					DialogInterface dialog,
					int which)
			{
				// Confirming that payment is abandoned only shows a toast, and no further dialog
				// follows.
				ToastManager.getInstance(
						getActivity()).showText(
						"取消付款，待付款订单详情");
			}
		};
		DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(
					DialogInterface dialog,
					int which)
			{
				// Declining to abandon payment reopens the pay dialog.
				showPay();
			}
		};

		DialogUtil.showDialog(
				this,
				"提示",
				"是否放弃付款？",
				"是",
				positiveListener,
				"否",
				negativeListener);
	}
}
