/*
 * Backs an order list in which each row shows one order's goods, item count, total paid and
 * status, plus action buttons chosen by the order's state. getView builds each row and attaches
 * the order to each clickable view's tag, so every click handler reads the order from the view
 * that was tapped. Cancel and sign-in send a request through the shared factory's Order object
 * while the static progress dialog is shown, then either call the refresh listener or show a
 * toast. listForAdp fetches the first page of orders itself and replaces the rows when the reply
 * arrives.
 */
package com.rl.ui.adpter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormenix.core.share.models.Commodity;
import com.lormenix.core.share.models.Order;
import com.lormenix.core.share.models.SmartShareFactory;
import com.rl.fwimageload.ImageLoaderHm;
import com.rl.lv.R;
import com.rl.model.EntityInfo;
import com.rl.tools.ToastManager;
import com.rl.tools.Utils;
import com.rl.ui.order.LogisticsAct;
import com.rl.ui.order.OrderListAct;
import com.rl.ui.shopping.TallyOrderShowAct;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AllOrderListAdapter extends BaseAdapter {
	private ArrayList<EntityInfo> datas = new ArrayList<EntityInfo>();
	private LayoutInflater mLayoutInflater;
	private Context mContext;
	private ImageLoaderHm<ImageView> mImageLoaderHm;
	/**
	 * Shared by all instances; it supplies the Order and Commodity objects that the tap handlers,
	 * the dialog's cancel listener and listForAdp use.
	 */
	protected static final SmartShareFactory FACTORY=SmartShareFactory.getFactory();
	/**
	 * Static, so a single dialog is shared by every adapter instance: showProgress reuses it while
	 * it is showing, and closeProgress dismisses whichever dialog is current.
	 */
	public  static ProgressDialog progressDialog;
	/**
	 * Must be set through setRefreshListener before a cancel or sign-in can succeed, because both
	 * success paths call it directly.
	 */
	private IResfresh mIResfresh;

	public AllOrderListAdapter(Context context, ImageLoaderHm<ImageView> imageLoader) {
		mLayoutInflater = LayoutInflater.from(context);
		mContext = context;
		mImageLoaderHm = imageLoader;
	}
	/**
	 * If the shared dialog is already showing, only its content is reset, so repeated calls never
	 * stack dialogs.
	 */
	public void showProgress(){
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.setContentView(R.layout.progress_overlay);
			return;
		}

		// The dialog is not cancelable, so the back key is handled only by the key listener below,
		// which cancels it, and the cancel listener cancels the request.
		progressDialog = ProgressDialog.show(mContext, null, null, false, false);
		progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
				// Only ACTION_UP counts, so the dialog closes once per press, on release.
				// Returning false still passes the event on to the dialog.
				if (KeyEvent.ACTION_UP == keyEvent.getAction()) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.cancel();
						}
					}
				}
				return false;
			}
		});

		// Cancelling, which here comes only from the back-key handler, asks the factory's
		// Commodity object to drop its pending request.
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				Commodity cmty = FACTORY.getCommodity(mContext);
				cmty.cancelRequest();
			}
		});

		progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
			}
		});

		// Set after show, because showing runs ProgressDialog's own setup, which installs its
		// default content; this call then replaces that content with the overlay layout.
		progressDialog.setContentView(R.layout.progress_overlay);
	}

	public void closeProgress(){
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * The adapter keeps the passed list itself, not a copy, so later addDatas calls append into
	 * the caller's list. The previously held list is emptied before it is replaced.
	 */
	public void setDatas(ArrayList<EntityInfo> orders) {
		datas.clear();
		datas = orders;
		this.notifyDataSetChanged();
	}

	/**
	 * Appends to whatever list setDatas last supplied; the existing rows stay and the new ones
	 * follow them.
	 */
	public void addDatas(ArrayList<EntityInfo> orders) {
		datas.addAll(orders);
		this.notifyDataSetChanged();
	}

	public void clearData() {
		datas.clear();
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public EntityInfo getItem(int arg0) {
		return datas.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	/**
	 * Fills the recycled or newly inflated row for one order, rebuilds its goods list, rewires its
	 * buttons and then shows the buttons that fit the order's state.
	 */
	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		try {
			// A new row is inflated only when the list has no old row to recycle; its holder
			// caches the child views so that later binds skip findViewById.
			if (view == null) {
				HoldChild mHoldChild = new HoldChild();
				view = mLayoutInflater.inflate(R.layout.list_item_order, null);
				mHoldChild.goodsList=(LinearLayout) view.findViewById(R.id.goodsList);
				mHoldChild.totalFee =(TextView) view.findViewById(R.id.totalFee);
				mHoldChild.totalGoods =(TextView) view.findViewById(R.id.totalGoods);
				mHoldChild.trackBtn = (TextView) view.findViewById(R.id.trackBtn);
				mHoldChild.cancel =(TextView) view.findViewById(R.id.cancel);
				mHoldChild.pay =(TextView) view.findViewById(R.id.pay);
				mHoldChild.stat=(TextView) view.findViewById(R.id.statustitle);
				mHoldChild.ll=(LinearLayout) view.findViewById(R.id.ll);
				mHoldChild.orderids=(TextView) view.findViewById(R.id.orderids);
				mHoldChild.signin=(TextView) view.findViewById(R.id.signin);
				view.setTag(mHoldChild);
			}
			HoldChild hodlChild = (HoldChild) view.getTag();
			EntityInfo orderInfo=getItem(position);
			hodlChild.orderids.setText("订单号："+orderInfo.orderNum);
			hodlChild.stat.setText(orderInfo.stateName);
			int allCount = 0;
			ArrayList<EntityInfo.InnerEntity>mListGoods=orderInfo.list;
			// A recycled row still holds the previous order's goods views, so they are removed
			// before this order's goods are added.
			hodlChild.goodsList.removeAllViews();
			for(int ii=0;ii<mListGoods.size();ii++){
				View goodsView = mLayoutInflater.inflate(R.layout.item_order_commodity, null);
				ImageView picUrl =(ImageView) goodsView.findViewById(R.id.picUrl);
				TextView title =(TextView) goodsView.findViewById(R.id.title);
				TextView offerPrice =(TextView) goodsView.findViewById(R.id.offerPrice);
				TextView number =(TextView) goodsView.findViewById(R.id.num);
				number.setVisibility(View.VISIBLE);
				String url = mListGoods.get(ii).innPicUrl;
				// A picture path that does not start with "http" is treated as relative and gets
				// the shop's base address put in front.
				if (!url.startsWith("http"))
					url = "http://www.shop.example/"+url;
				// When the loader reports that it cannot show the picture now, a placeholder
				// drawable is shown in its place.
				if (!(mImageLoaderHm.DisplayImage(url, picUrl, false))) {
					picUrl.setImageResource(R.drawable.pic_bg);
				}
				title.setText(Html.fromHtml(mListGoods.get(ii).innSkuName));
				offerPrice.setText("￥"+Utils.getPrice(mListGoods.get(ii).innPrice));
				number.setText("x"+mListGoods.get(ii).innNum);
				// The count text must parse as an int; for example counts "2" and "3" give
				// allCount 5. A non-numeric count throws, and the catch below ends the bind for
				// this row.
				allCount += Integer.parseInt(mListGoods.get(ii).innNum);
				hodlChild.goodsList.addView(goodsView);
			}
			hodlChild.totalGoods.setText("共"+allCount+"件商品"+"  实付款：");
			hodlChild.totalFee.setText("￥"+Utils.getPrice(orderInfo.totalFee));
			// Each clickable view carries the current order as its tag, and its listener reads the
			// order back from the tapped view, so a tag and its listener have to be set together.
			hodlChild.ll.setTag(orderInfo);
			hodlChild.ll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final EntityInfo data = (EntityInfo) v.getTag();
					Intent intent = new Intent(mContext, TallyOrderShowAct.class);
					intent.putExtra("orderId", data.sid);
					intent.putExtra("state", data.state);
					((Activity) mContext).startActivityForResult(intent, OrderListAct.GO_PAY);
				}
			});
			hodlChild.cancel.setTag(orderInfo);
			// Asks for confirmation first; only the positive button sends the cancel request,
			// keyed by the order's sid.
			hodlChild.cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final EntityInfo data = (EntityInfo) v.getTag();
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					builder.setTitle("确定取消订单吗？");
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int which) {
									Order order=FACTORY.getOrder(mContext);
									HashMap<String, Object> map=new HashMap<String, Object>();
									map.put("orderId", data.sid);
									showProgress();
									order.listOrderCancel(mContext.getResources(), map, new Order.ListOrderCancelHandler() {
										@Override
										public void onSuccees(String res) {
											// The server replies "1" on success, which triggers
											// the list refresh; any other reply, or an error,
											// closes the dialog and shows a failure toast.
											if(res.equals("1")){
												closeProgress();
												mIResfresh.Resfresh();
											}else{
												closeProgress();
												ToastManager.getInstance(mContext).showText("取消失败");
											}
										}
										@Override
										public void onError(String err) {
											closeProgress();
											ToastManager.getInstance(mContext).showText("取消失败");
										}
									});
								}
							});
					builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int whichButton) {
								}
							});
					AlertDialog cancelDialog = builder.create();
					cancelDialog.show();	

				}
			});
			hodlChild.pay.setTag(orderInfo);
			hodlChild.pay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final EntityInfo data = (EntityInfo) v.getTag();
					Intent intent = new Intent(mContext, TallyOrderShowAct.class);
					intent.putExtra("orderId", data.sid);
					intent.putExtra("state", data.state);
					((Activity) mContext).startActivityForResult(intent, OrderListAct.GO_PAY);
				}
			});
			hodlChild.trackBtn.setTag(orderInfo);
			// Opens the logistics screen with both the order's sid and its display number.
			hodlChild.trackBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final EntityInfo data = (EntityInfo) v.getTag();
					Intent intent = new Intent(mContext, LogisticsAct.class);
					intent.putExtra("orderId", data.sid);
					intent.putExtra("orderNum", data.orderNum);
					mContext.startActivity(intent);
				}
			});
			hodlChild.signin.setTag(orderInfo);
			// Sign-in sends nextState "signIn" with the order's sid. An error only closes the
			// dialog, while a reply other than "1" also shows a toast.
			hodlChild.signin.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final EntityInfo data = (EntityInfo) v.getTag();
					showProgress();
					Order order=FACTORY.getOrder(mContext);
					order.signinOrder(mContext.getResources(), 
							new HashMap<String, Object>() {
								private static final long serialVersionUID = 1L;
								{
									put("nextState", "signIn");
									put("orderId", data.sid);
								}
							}, new Order.signinOrderHandler() {
								@Override
								public void onSuccees(String res) {
									if(res.equals("1")){
										mIResfresh.Resfresh();
										closeProgress();
									}else{
										closeProgress();
										ToastManager.getInstance(mContext).showText("签收失败");
									}
								}
								@Override
								public void onError(String err) {
								closeProgress();
								}
							});
				}
			});
			// The buttons follow the order state: "unpay" shows cancel and pay, "shipped" shows
			// tracking and sign-in, "signIn" shows tracking only, and any other state hides all
			// four.
			String state = orderInfo.state;
			if (state.equals("unpay")) {
				hodlChild.trackBtn.setVisibility(View.GONE);
				hodlChild.cancel.setVisibility(View.VISIBLE);
				hodlChild.pay.setVisibility(View.VISIBLE);
				hodlChild.signin.setVisibility(View.GONE);
			}else if (state.equals("shipped")){
				hodlChild.trackBtn.setVisibility(View.VISIBLE);
				hodlChild.cancel.setVisibility(View.GONE);
				hodlChild.pay.setVisibility(View.GONE);
				hodlChild.signin.setVisibility(View.VISIBLE);
			}else if (state.equals("signIn")){
				hodlChild.trackBtn.setVisibility(View.VISIBLE);
				hodlChild.cancel.setVisibility(View.GONE);
				hodlChild.pay.setVisibility(View.GONE);
				hodlChild.signin.setVisibility(View.GONE);
			}else{
				hodlChild.trackBtn.setVisibility(View.GONE);
				hodlChild.cancel.setVisibility(View.GONE);
				hodlChild.pay.setVisibility(View.GONE);
				hodlChild.signin.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			// A failed bind is printed and the partly filled row is still returned, so the list
			// keeps running.
			e.printStackTrace();
		}
		return view;
	}

	private class HoldChild {
		LinearLayout goodsList;
		TextView totalFee;
		TextView totalGoods;
		TextView trackBtn;
		TextView	cancel;
		TextView pay;
		TextView stat;
		LinearLayout ll;
		TextView orderids;
		TextView signin;
	}
	/**
	 * Requests page "0" with a limit of 20, copies each returned order field by field into a new
	 * EntityInfo and passes the copies to setDatas. It returns "1" at once, before the reply
	 * arrives.
	 */
	String listForAdp(){
		HashMap<String, Object> map=new HashMap<String, Object>();
		Order order=FACTORY.getOrder(mContext);
		map.put("page", "0");
		map.put("pageLimit", "20");
		order.listOrders(mContext.getResources(), map, new Order.ListOrderHandler() {
			@Override
			public void onSuccees(ArrayList<EntityInfo> datas) {
				ArrayList<EntityInfo> jdata = new ArrayList<EntityInfo>();
				JSONObject json=new JSONObject();
				for(int i=0;i<datas.size();i++){
					EntityInfo data=new EntityInfo();
					data.sid=datas.get(i).sid;
					data.orderNum=datas.get(i).orderNum;
					data.list=datas.get(i).list;
					data.orderId=datas.get(i).orderId;
					data.itemId=datas.get(i).itemId;
					data.skuName=datas.get(i).skuName;
					data.stateName=datas.get(i).stateName;
					data.picUrl=datas.get(i).picUrl;
					data.num=datas.get(i).num;
					data.cnt=datas.get(i).cnt;
					data.price=datas.get(i).price;
					data.totalFee=datas.get(i).totalFee;
					data.state=datas.get(i).state;
					try {
						json.put("orderId", data.orderId);
						json.put("itemId", data.itemId);
						json.put("skuName", data.skuName);
						json.put("stateName", data.stateName);
						json.put("picUrl", data.picUrl);
						json.put("num", data.num);
						json.put("cnt", data.cnt);
						json.put("price", data.price);
						json.put("totalFee", data.totalFee);
						json.put("state", data.state);
						// An order is added only when all of its JSON puts succeed; a
						// JSONException skips that one order.
						jdata.add(data);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				setDatas(jdata);
			}
			@Override
			public void onError(String err) {
			}
		});
		return "1";
	}
	public void setRefreshListener(IResfresh iResfresh) {
		mIResfresh = iResfresh;
	}
	/**
	 * Implemented by the screen that owns the list so that it can reload the orders after a
	 * successful cancel or sign-in.
	 */
	public interface IResfresh {
		public void Resfresh();
	}

}
