/*
 * Purchase panel that lets the user pick one value per spec type, which narrows to a GoodInfo (a
 * sku with its own price, stock and picture), and a quantity bounded by that sku's stock. selected
 * maps each spec fieldId to the chosen value id; select fills it from the ChooseType rows of the
 * current sku, match finds a sku for it, and refresh redraws the quantity and value highlights.
 * Every click ends in refresh, so num is clamped after each change. ensure turns the choice into
 * an order item, and subclasses override it.
 */
package com.rl.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormenix.core.share.models.SmartShareErrorHandler;
import com.lormenix.core.share.models.SmartShareExecuteHandler;
import com.lormenix.core.share.models.SmartShareFactory;
import com.rl.fwimageload.ImageLoaderHm;
import com.rl.lv.R;
import com.rl.model.AllType;
import com.rl.model.ChooseType;
import com.rl.model.GoodInfo;
import com.rl.model.Type;
import com.rl.tools.ToastManager;
import com.rl.tools.Utils;
import com.rl.ui.shopping.TallyOrderAct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 立即购买面板：选规格（决定 sku）、数量，确定后生成订单项并进入结算
 */
public class BuyView extends FrameLayout implements View.OnClickListener {
	protected static final SmartShareFactory FACTORY = SmartShareFactory.getFactory();
	private final ImageLoaderHm<View> mImageLoaderHm;
	private final ImageView head;
	private final TextView price, inventory, number;
	/**
	 * Every value label across all spec rows, each tagged with its AllType, so refresh can restyle
	 * them in one pass.
	 */
	private final ArrayList<TextView> valueViews = new ArrayList<TextView>();
	/**
	 * Key is a spec fieldId, value is the chosen AllType id for that field.
	 */
	private final HashMap<String, String> selected = new HashMap<String, String>();
	private ArrayList<GoodInfo> goodInfos = new ArrayList<GoodInfo>();
	private ArrayList<ChooseType> chooseTypes = new ArrayList<ChooseType>();
	protected GoodInfo cur;
	/**
	 * Quantity to buy; refresh keeps it between 1 and the current stock, and at 1 when the stock
	 * is 0.
	 */
	protected int num = 1;

	public BuyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.activity_buy, this);
		mImageLoaderHm = new ImageLoaderHm<View>(context, 750);
		head = (ImageView) findViewById(R.id.head);
		price = (TextView) findViewById(R.id.price);
		inventory = (TextView) findViewById(R.id.inventory);
		number = (TextView) findViewById(R.id.number);
		for (int id : new int[] { R.id.buyBg, R.id.closeBuy, R.id.minus, R.id.add, R.id.ensureBuy }) {
			findViewById(id).setOnClickListener(this);
		}
		// The panel starts hidden until setVis(true).
		setVisibility(GONE);
	}

	public void setHeadPic(String url) {
		// A relative picture path is prefixed with the shop's base address; a null url passes
		// through unchanged.
		if (url != null && !url.startsWith("http")) {
			url = "http://www.shop.example/" + url;
		}
		if (!mImageLoaderHm.DisplayImage(url, head, false)) {
			head.setImageResource(R.drawable.pic_bg);
		}
	}

	public void setInventory(String count) {
		inventory.setText("库存：" + count);
	}

	public void setPrice(String p) {
		price.setText("￥" + Utils.getPrice(p));
	}

	public void setVis(boolean vis) {
		setVisibility(vis ? VISIBLE : GONE);
	}

	public int getVis() {
		return getVisibility();
	}

	/** 列出各规格的可选值，并选中 sku 对应的组合 */
	public void setType(ArrayList<Type> types, ArrayList<GoodInfo> infos, String sku, ArrayList<ChooseType> chooses) {
		goodInfos = infos;
		chooseTypes = chooses;
		LinearLayout box = (LinearLayout) findViewById(R.id.type);
		box.removeAllViews();
		valueViews.clear();
		LayoutInflater inflater = LayoutInflater.from(getContext());
		for (Type t : types) {
			View row = inflater.inflate(R.layout.item_buy_type, box, false);
			((TextView) row.findViewById(R.id.name)).setText(t.name);
			ViewGroup values = (ViewGroup) row.findViewById(R.id.ll);
			for (AllType v : t.content) {
				TextView tv = (TextView) inflater.inflate(R.layout.item_buy_type_content, values, false);
				tv.setText(v.name);
				tv.setTag(v);
				tv.setOnClickListener(this);
				values.addView(tv);
				valueViews.add(tv);
			}
			box.addView(row);
		}
		// Selects the GoodInfo whose sku equals the given one; if several match the last wins, and
		// if none match cur keeps its previous value.
		for (GoodInfo g : infos) {
			if (g.sku.equals(sku)) {
				select(g);
			}
		}
		refresh();
	}

	/**
	 * Sets cur and rebuilds selected from the ChooseType rows tied to g by cdtId; a null g only
	 * shows stock 0 and leaves selected as it was.
	 */
	private void select(GoodInfo g) {
		cur = g;
		if (g == null) {
			setInventory("0");
			return;
		}
		selected.clear();
		for (ChooseType c : chooseTypes) {
			if (c.cdtId.equals(g.cdtId)) {
				selected.put(c.fieldId, c.id);
			}
		}
		setHeadPic(g.picUrl);
		setPrice(g.newPrice);
		setInventory(g.inventory);
	}

	/** 含全部已选规格值的第一个 sku */
	private GoodInfo match() {
		// For each sku, counts its ChooseType rows whose value equals the selection for their
		// field, and takes the sku when that count equals the number of selected fields. For
		// example with selected {colour: red, size: M}, a sku whose rows are colour red and size M
		// counts 2 and matches; an empty selection matches the first sku.
		for (GoodInfo g : goodInfos) {
			int n = 0;
			for (ChooseType c : chooseTypes) {
				if (c.cdtId.equals(g.cdtId) && c.id.equals(selected.get(c.fieldId))) {
					n++;
				}
			}
			if (n == selected.size()) {
				return g;
			}
		}
		return null;
	}

	protected int stock() {
		try {
			// Inventory may arrive as a decimal string such as "12.0", which gives 12; a null cur
			// or unparsable text gives 0.
			return (int) Double.parseDouble(cur.inventory);
		} catch (Exception e) {
			return 0;
		}
	}

	private void refresh() {
		// Example: num 5 with stock 3 becomes 3; with stock 0, min gives 0 and max lifts it back
		// to 1.
		num = Math.max(1, Math.min(num, stock()));
		number.setText("" + num);
		for (TextView tv : valueViews) {
			AllType v = (AllType) tv.getTag();
			boolean on = v.id.equals(selected.get(v.fieldId));
			tv.setBackgroundResource(on ? R.color.blue : R.color.page_color);
			tv.setTextColor(on ? Color.WHITE : getResources().getColor(R.color.black));
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (v.getTag() instanceof AllType) {
			AllType t = (AllType) v.getTag();
			// Adds the tapped value to the selection and looks for a sku with all chosen values.
			// If none has them, the selection is reset to just the tapped value and matched again;
			// if still none, select(null) shows stock 0 and cur becomes null.
			selected.put(t.fieldId, t.id);
			GoodInfo g = match();
			if (g == null) {
				selected.clear();
				selected.put(t.fieldId, t.id);
				g = match();
			}
			select(g);
		} else if (id == R.id.buyBg || id == R.id.closeBuy) {
			setVis(false);
		} else if (id == R.id.minus) {
			// May drop to 0 here, but the refresh at the end lifts it back to 1.
			num--;
		} else if (id == R.id.add) {
			if (num < stock()) {
				num++;
			} else {
				ToastManager.getInstance(getContext()).showText("库存不足");
			}
		} else if (id == R.id.ensureBuy) {
			// With no sku chosen stock() is 0, so ensure never runs with a null cur.
			if (stock() < 1) {
				ToastManager.getInstance(getContext()).showText("该规格暂时无货");
			} else {
				ensure();
			}
		}
		refresh();
	}

	/** 加入购物车生成订单项，然后进入结算 */
	protected void ensure() {
		// Adds num units of cur's sku to the cart, then passes the returned orderItemId to
		// TallyOrderAct as ordItemIds; on error only a toast shows and the panel stays open.
		FACTORY.getCart(getContext()).addToCart(cur.sku, (double) num, new SmartShareExecuteHandler() {
			@Override
			public void onSuccess(Map<String, Object> result) {
				setVis(false);
				Intent i = new Intent(getContext(), TallyOrderAct.class);
				i.putExtra("ordItemIds", "" + result.get("orderItemId"));
				getContext().startActivity(i);
			}
		}, new SmartShareErrorHandler() {
			@Override
			public void onError(String message) {
				ToastManager.getInstance(getContext()).showText(message);
			}
		});
	}
}
