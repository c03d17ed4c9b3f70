/*
 * Shows the logged-in user's shopping cart in a pull-to-refresh list and lets them change
 * quantities, delete rows, pick rows and go on to checkout. Each action gets a Cart from FACTORY
 * and passes a handler whose success, error and login-out callbacks update the screen. The adapter
 * holds the item list and the picked row IDs. A quantity change or delete that succeeds reloads
 * the whole cart through listCarts. A change in the picked rows asks the server for that subset's
 * totals, and the next button checks stock before opening TallyOrderAct. Every login-out path
 * clears stored login data and opens LoginAct.
 */
package com.rl.ui.shopping;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormenix.core.share.models.Cart;
import com.rl.BaseApp;
import com.rl.db.AppShare;
import com.rl.fwimageload.ImageLoaderHm;
import com.rl.lv.R;
import com.rl.model.Carts;
import com.rl.tools.ToastManager;
import com.rl.tools.Utils;
import com.rl.ui.LoginAct;
import com.rl.ui.abs.AbsTitleNetFragmentAct;
import com.rl.ui.adpter.ShopListAdapter;
import com.rl.views.RefreshList;

import java.util.ArrayList;

public class ShoppingAct extends AbsTitleNetFragmentAct {
    /**
     * Created in initView and stopped in onDestroy.
     */
    private ImageLoaderHm<ImageView> mImageLoaderHm;
    private ShopListAdapter mShopListAdapter;
    private RefreshList list;
    private LinearLayout nameView;
    private TextView youHuiName;
    private TextView totalPrice;
    private TextView totalPriceYouHui;
    private LinearLayout youHui;
    /**
     * Placeholder layout, made visible by listCarts when the loaded cart has no items.
     */
    private RelativeLayout empty;

    @Override
    protected int getTitleBarType() {
        // The "in_flag" extra picks the title bar type here, and the go_home handler in initView
        // reads it again to choose between finishing and broadcasting.
        boolean standalone = getIntent().getBooleanExtra("in_flag", false);
        if (standalone) {
            return 3;
        } else {
            return 1;
        }
    }
    @Override
    protected void initTitle() {
        setTitleText("购物车");
    }
    /** setContentView */
    protected int getContentView() {
        return R.layout.activity_shopping;
    }
    @Override
    protected void onDestroy() {
        // The loader is only created in initView, so this check covers a destroy before that has
        // run.
        if (mImageLoaderHm != null) {
            mImageLoaderHm.stop();
        }
        super.onDestroy();
    }

    /**
     * sb holds the picked row IDs joined by commas. The same string is sent for the stock check
     * and then handed to TallyOrderAct as the "ordItemIds" extra.
     */
    private void checkBuy(final StringBuffer sb) {
        Cart cart = FACTORY.getCart(this);
        showProgress();
        cart.checkBuy(sb.toString(), new Cart.CartHandler() {

            @Override
            public void onSuccees(Object result) {
                // Concatenating with "" turns any result into a string, and a null result into
                // "null". Only the exact string "1" counts as a stock check that passed; anything
                // else shows the stock-failure toast.
                String success = result + "";
                if ("1".equals(success)) {
                    Intent i = new Intent(ShoppingAct.this, TallyOrderAct.class);
                    i.putExtra("ordItemIds", sb.toString());
                    startActivity(i);
                    closeProgress();
                } else {
                    closeProgress();
                    ToastManager.getInstance(ShoppingAct.this).showText("校验库存失败,库存不够");
                }
            }

            @Override
            public void onError(String message) {
                closeProgress();
                ToastManager.getInstance(ShoppingAct.this).showText(message);
            }

            @Override
            public void onLoginOut(Object data) {
                closeProgress();
                ToastManager.getInstance(ShoppingAct.this).showText(R.string.need_login);
                // Stored login data is cleared before LoginAct opens, so onResume skips loading
                // the cart until the user logs in again.
                AppShare.clear(ShoppingAct.this);
                Intent i = new Intent(ShoppingAct.this, LoginAct.class);
                startActivity(i);
            }
        });
    }
    @Override
    protected void initView() {
        nameView=(LinearLayout) findViewById(R.id.nameView);
        youHuiName=(TextView) findViewById(R.id.youHuiName);
        totalPrice = (TextView)findViewById(R.id.totalPrice);
        totalPriceYouHui = (TextView)findViewById(R.id.totalPriceYouHui);
        youHui = (LinearLayout) findViewById(R.id.youHui);
        empty = (RelativeLayout) findViewById(R.id.empty);
        // When the screen was opened as its own activity, going home just finishes it. Otherwise
        // it sends an "ACTION_TO_HOME" broadcast through LocalBroadcastManager, which delivers
        // only inside this app.
        findViewById(R.id.go_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean standalone = getIntent().getBooleanExtra("in_flag", false);
                if (standalone) {
                    finish();
                } else {
                    LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(ShoppingAct.this);
                    Intent i = new Intent("ACTION_TO_HOME");
                    localBroadcastManager.sendBroadcast(i);
                }
            }
        });
        findViewById(R.id.nextBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getRows returns the row IDs picked in the adapter. They are joined with a comma
                // only between entries, so rows "a", "b" and "c" become "a,b,c". With no rows
                // picked, a toast is shown and no request is sent.
                ArrayList<String> selectRows = mShopListAdapter.getRows();
                if (selectRows.size() > 0) {
                    StringBuffer sb = new StringBuffer();
                    for (int i = 0; i < selectRows.size(); i++) {
                        sb.append(selectRows.get(i));
                        if (i < selectRows.size() - 1) {
                            sb.append(",");
                        }
                    }
                    checkBuy(sb);
                } else {
                    ToastManager.getInstance(ShoppingAct.this).showText("请选择商品");
                }
            }
        });
        list= (RefreshList) findViewById(R.id.listView);
        // Pull-to-refresh loads the cart with isRefresh set to true, so each listCarts callback
        // also ends the list's refresh state.
        list.setRefreshListListener(new RefreshList.IRefreshListViewListener() {
            @Override
            public void onRefresh() {
                listCarts(true);
            }
        });
        mImageLoaderHm = new ImageLoaderHm<ImageView>(this, 750);
        mShopListAdapter = new ShopListAdapter(this, mImageLoaderHm, totalPrice);
        list.setAdapter(mShopListAdapter);
        // The adapter is also the item click listener, so it handles taps on whole rows itself.
        list.setOnItemClickListener(mShopListAdapter);
        // 加减删除
        mShopListAdapter.setAddOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter tags each plus, minus and delete button with the CartItem of its
                // row.
                Carts.CartItem c = (Carts.CartItem) v.getTag();
                // The new quantity is sent without changing the cached item. A successful update
                // reloads the cart through listCarts, which replaces this item with server data.
                updateCartNums(c.rowID, c.quantity + 1);
            }
        });
        mShopListAdapter.setMinusOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Carts.CartItem c = (Carts.CartItem) v.getTag();
                // A quantity of 1 cannot go lower, and no request is sent for it. A quantity of 3
                // sends a request for 2.
                if (c.quantity == 1) {
                    ToastManager.getInstance(ShoppingAct.this).showText("最少选择一件");
                } else {
                    updateCartNums(c.rowID, c.quantity - 1);
                }
            }
        });
        mShopListAdapter.setDeleteOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Carts.CartItem c = (Carts.CartItem) v.getTag();
                // Deleting needs confirmation. The cancel button has a null listener, so it only
                // closes the dialog and nothing is deleted.
                new AlertDialog.Builder(new ContextThemeWrapper(ShoppingAct.this, R.style.Theme_Default_AlertDialog))
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                deleteCartItem(c.rowID);
                            }
                        }).setMessage("确定删除?").show();
            }
        });
        mShopListAdapter.setChooseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For this listener the tag is the list of picked row IDs, not a CartItem. An
                // empty list joins to an empty string, which is still sent to listSelectCarts.
                ArrayList<String> selectRows = (ArrayList<String>) v.getTag();
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < selectRows.size(); i++) {
                    sb.append(selectRows.get(i));
                    if (i < selectRows.size() - 1) {
                        sb.append(",");
                    }
                }
                listSelectCarts(sb.toString());
            }
        });
    }
    @Override
    protected void init(Bundle savedInstanceState) {
        // This activity is not finished here. It stays under LoginAct, and onResume loads the cart
        // once login has been stored.
        if (!AppShare.getLogin(this)) {
            Intent i = new Intent(this, LoginAct.class);
            startActivity(i);
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the cart reloads when the user comes back from login or another
        // screen. isRefresh is false, so a failure shows a toast instead of touching the refresh
        // header.
        if (AppShare.getLogin(this)) {
            listCarts(false);
        }
    }
    /**
     * Loads the whole cart and rebuilds the list, totals and discount row. This method never shows
     * progress itself, but each callback closes it. That closes the progress shown by
     * updateCartNums and deleteCartItem, whose success paths chain into here.
     */
    private void listCarts(final boolean isRefresh) {
        Cart cart = FACTORY.getCart(this);
        cart.listCart(new Cart.AllListHandler() {

            @Override
            public void onSuccees(Object result) {
                closeProgress();
                if (result != null) {
                    Carts c = (Carts) result;
                    // Replaces the adapter's whole item list with the server's items.
                    mShopListAdapter.setDatas(c.cartItem);
                    if(c.cartItem.size()<1) {
                        empty.setVisibility(View.VISIBLE);
                    }else{
                        empty.setVisibility(View.INVISIBLE);
                    }
                    // When payable is missing, the total text keeps its earlier value.
                    if (c.payable != null) {
                        String p = BaseApp.priceFormat(c.payable.RMB);
                        totalPrice.setText(p);
                    }
                    // The discount row is shown only when there is a payable with a non-zero
                    // discount. nameView is hidden in both branches.
                    if (c.payable == null || c.payable.youhuiRMB == 0) {
                        youHui.setVisibility(View.GONE);
                        nameView.setVisibility(View.GONE);
                    } else {
                        youHui.setVisibility(View.VISIBLE);
                        nameView.setVisibility(View.GONE);
                        // The discount amount is made into a string for Utils.getPrice, and the
                        // result gets a yuan sign in front.
                        totalPriceYouHui.setText("￥" + Utils.getPrice(c.payable.youhuiRMB + ""));
                        youHuiName.setText("享受优惠："+c.nameYouHui);
                    }
                }
                // After refreshOk, a background task sleeps about 500 ms. Its onPostExecute then
                // calls stopRefresh on the main thread, so the result state stays on screen
                // briefly and the UI thread is never blocked.
                if (isRefresh) {
                    list.refreshOk();
                    new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... params) {
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            return null;
                        }
                        protected void onPostExecute(Void result) {
                            list.stopRefresh();
                        }
                    }.execute();
                }
            }
            @Override
            public void onError(String message) {
                closeProgress();
                if (isRefresh) {
                    list.refreshFail();
                    new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... params) {
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            return null;
                        }
                        protected void onPostExecute(Void result) {
                            list.stopRefresh();
                        }
                    }.execute();
                } else {
                    // Only loads that are not refreshes report the error as a toast. In both cases
                    // the list data is then cleared below.
                    ToastManager.getInstance(getActivity()).showText("刷新数据失败");
                }
                // Any load error empties the adapter. The empty placeholder keeps whatever
                // visibility it had before.
                mShopListAdapter.setDatas(null);
            }

            @Override
            public void onLoginOut(Object data) {
                // The refresh header is finished first, so it does not stay stuck while the app
                // switches to LoginAct.
                if (isRefresh) {
                    list.refreshFail();
                    new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... params) {
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            return null;
                        }
                        protected void onPostExecute(Void result) {
                            list.stopRefresh();
                        }
                    }.execute();
                }
                closeProgress();
                ToastManager.getInstance(ShoppingAct.this).showText(R.string.need_login);
                AppShare.clear(ShoppingAct.this);
                Intent i = new Intent(ShoppingAct.this, LoginAct.class);
                startActivity(i);
            }
        });
    }

    /**
     * Sends the comma-joined picked row IDs and gets back the cart limited to those rows. Success
     * replaces only the adapter's picked rows and the total and discount views. The item list
     * itself is left as it is.
     */
    private void listSelectCarts(String ordItemIds) {
        Cart cart = FACTORY.getCart(this);
        showProgress();
        cart.listSelectCart(ordItemIds, new Cart.CartHandler() {

            @Override
            public void onSuccees(Object result) {
                closeProgress();
                if (result != null) {
                    Carts c = (Carts) result;
                    // The picked rows become exactly the rowIDs the server returned for this
                    // subset, in its order.
                    if (c.cartItem != null) {
                        ArrayList<String> items = new ArrayList<String>();
                        for (int i = 0; i < c.cartItem.size(); i++) {
                            items.add(c.cartItem.get(i).rowID);
                        }
                        mShopListAdapter.setRows(items);
                    }
                    if (c.payable != null) {
                        String p = BaseApp.priceFormat(c.payable.RMB);
                        totalPrice.setText(p);
                    }
                    if (c.payable == null || c.payable.youhuiRMB == 0) {
                        youHui.setVisibility(View.GONE);
                        nameView.setVisibility(View.GONE);
                    } else {
                        youHui.setVisibility(View.VISIBLE);
                        nameView.setVisibility(View.GONE);
                        totalPriceYouHui.setText("￥" + Utils.getPrice(c.payable.youhuiRMB + ""));
                        youHuiName.setText("享受优惠："+c.nameYouHui);
                    }
                }
            }
            @Override
            public void onError(String message) {
                closeProgress();
                ToastManager.getInstance(getActivity()).showText("刷新数据失败");
                // A failure here clears the whole item list, not just the picked rows.
                mShopListAdapter.setDatas(null);
            }
            @Override
            public void onLoginOut(Object data) {
                closeProgress();
                ToastManager.getInstance(ShoppingAct.this).showText(R.string.need_login);
                AppShare.clear(ShoppingAct.this);
                Intent i = new Intent(ShoppingAct.this, LoginAct.class);
                startActivity(i);
            }
        });
    }
    /**
     * The progress shown here is not closed on success. listCarts closes it when the reload
     * finishes, so the spinner covers both the update and the reload.
     */
    private void updateCartNums(String orderItemId, int nums) {
        Cart cart = FACTORY.getCart(this);
        showProgress();
        cart.updateCartNums(orderItemId, nums, new Cart.CartHandler() {

            @Override
            public void onSuccees(Object result) {
                listCarts(false);
            }
            @Override
            public void onError(String message) {
                closeProgress();
                // The server's message is shown when there is one. Otherwise a fixed text saying
                // the change failed is shown.
                if (message != null) {
                    ToastManager.getInstance(getActivity()).showText(message);
                } else {
                    ToastManager.getInstance(getActivity()).showText("增减商品失败");
                }
            }
            @Override
            public void onLoginOut(Object data) {
                closeProgress();
                ToastManager.getInstance(ShoppingAct.this).showText(R.string.need_login);
                AppShare.clear(ShoppingAct.this);
                Intent i = new Intent(ShoppingAct.this, LoginAct.class);
                startActivity(i);
            }
        });
    }

    /**
     * Works like updateCartNums. Success chains into listCarts, which closes the progress and
     * rebuilds the list without the deleted row.
     */
    private void deleteCartItem(String orderItemId) {
        Cart cart = FACTORY.getCart(this);
        showProgress();
        cart.deleteCartItem(orderItemId, new Cart.CartHandler() {

            @Override
            public void onSuccees(Object result) {
                listCarts(false);
            }
            @Override
            public void onError(String message) {
                closeProgress();
                // A null message from the server falls back to a fixed text saying the delete
                // failed.
                if (message != null) {
                    ToastManager.getInstance(getActivity()).showText(message);
                } else {
                    ToastManager.getInstance(getActivity()).showText("删除商品失败");
                }
            }
            @Override
            public void onLoginOut(Object data) {
                closeProgress();
                ToastManager.getInstance(ShoppingAct.this).showText(R.string.need_login);
                AppShare.clear(ShoppingAct.this);
                Intent i = new Intent(ShoppingAct.this, LoginAct.class);
                startActivity(i);
            }
        });
    }
}
