/*
 * Shows a three-level category browser with a brand pane and a letter index. A getClassfyNew
 * request fills datas0 to datas2. An extra brand entry is appended to level one, and the other
 * levels are filtered by parentDataId. onItemClick tells the four lists apart by their adapter.
 * Level-one clicks refill levels two and three, or, for the appended entry, show the brand pane
 * and load brands with getPinPai. Clicking a level-three item opens GoodsListAct, and clicking a
 * brand opens GoodsListNewAct. The letter callbacks show or hide a large letter while the index is
 * touched.
 */
package com.rl.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormenix.core.share.models.Commodity;
import com.rl.lv.R;
import com.rl.model.ClassfyNew;
import com.rl.ui.abs.AbsTitleNetFragmentAct;
import com.rl.ui.adpter.ClassfyAllAdapter;
import com.rl.ui.adpter.ClassfyChooseAdapter;
import com.rl.ui.adpter.ClassfyThreeAdapter;
import com.rl.ui.adpter.ClassfyTwoAdapter;
import com.rl.views.LetterIndexView;

import java.util.ArrayList;

/**
 * A single onItemClick serves all four lists, so a new list needs its own adapter branch there.
 */
public class ClassfyNewAct extends AbsTitleNetFragmentAct implements
		AdapterView.OnItemClickListener, LetterIndexView.OnLetterTouchListener {
	private ListView listClassfyAll;
	private ListView listClassfyTwo;
	private ListView listClassfyThree;
	private ClassfyAllAdapter mClassfyAllAdapter;
	private ClassfyTwoAdapter mClassfyTwoAdapter;
	private ClassfyThreeAdapter mClassfyThreeAdapter;
	/**
	 * datas0 to datas2 hold levels one to three. Levels two and three are flat lists linked upward
	 * by parentDataId. These fields stay null until the three-argument success callback runs, and
	 * onItemClick reads them.
	 */
	private ArrayList<ClassfyNew> datas0;
	private ArrayList<ClassfyNew> datas1;
	private ArrayList<ClassfyNew> datas2;

	/**
	 * choose is the brand pane. It is made visible when the appended brand entry is clicked and
	 * hidden again by any other level-one click.
	 */
	private RelativeLayout choose;
	private LetterIndexView letterIndexView;
	private ListView brand_list;
	private ClassfyChooseAdapter mClassfyChooseAdapter;
	private TextView show_letter;
	private LinearLayout letter_line;

	@Override
	protected int getContentView() {
		return R.layout.activity_classfy_new;
	}

	@Override
	protected int getTitleBarType() {
		return 3;
	}

	@Override
	protected void initTitle() {
		setTitleText("商品分类");
	}

	@Override
	protected void initView() {
		letter_line = (LinearLayout) findViewById(R.id.letter_line);
		show_letter = (TextView) findViewById(R.id.show_letter);
		choose = (RelativeLayout) findViewById(R.id.choose);
		brand_list = (ListView) findViewById(R.id.brand_list);
		letterIndexView = (LetterIndexView) findViewById(R.id.sidebar);
		listClassfyAll = (ListView) findViewById(R.id.listClassfyAll);
		listClassfyTwo = (ListView) findViewById(R.id.listClassfyTwo);
		listClassfyThree = (ListView) findViewById(R.id.listClassfyThree);

		findViewById(R.id.searchContent).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent i = new Intent(ClassfyNewAct.this,
								SearchAct.class);
						startActivity(i);
					}
				});
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		// The index view is given brand_list, so letter touches can act on that list. This class's
		// own callback only shows the letter.
		letterIndexView.setOnLetterTouchListener(this);
		mClassfyChooseAdapter = new ClassfyChooseAdapter(this);
		brand_list.setAdapter(mClassfyChooseAdapter);
		brand_list.setOnItemClickListener(this);
		letterIndexView.setListView(brand_list);
		
		mClassfyAllAdapter = new ClassfyAllAdapter(this);
		listClassfyAll.setAdapter(mClassfyAllAdapter);
		listClassfyAll.setOnItemClickListener(this);

		mClassfyTwoAdapter = new ClassfyTwoAdapter(this);
		listClassfyTwo.setAdapter(mClassfyTwoAdapter);
		listClassfyTwo.setOnItemClickListener(this);

		mClassfyThreeAdapter = new ClassfyThreeAdapter(this);
		listClassfyThree.setAdapter(mClassfyThreeAdapter);
		listClassfyThree.setOnItemClickListener(this);

		// Every callback of this request calls closeProgress, so the indicator goes away whatever
		// the outcome.
		showProgress();

		Commodity myCom = FACTORY.getCommodity(this);
		myCom.getClassfyNew(getResources(), new Commodity.CommodityGetHandler() {

			@Override
			public void onSuccees(Object data) {
				closeProgress();
			}

			@Override
			public void onSuccees(Object data0, Object data1) {
				closeProgress();
			}

			@SuppressWarnings("unchecked")
			@Override
			public void onSuccees(Object data0, Object data1, Object data2) {
				// 分类信息处理
				datas0 = (ArrayList<ClassfyNew>) data0;
				datas1 = (ArrayList<ClassfyNew>) data1;
				datas2 = (ArrayList<ClassfyNew>) data2;

				// A local entry with only a name is added as the last level-one item, and
				// onItemClick treats the last position as this brand entry. For example, five
				// server items become six, and position 5 opens brands.
				ClassfyNew mClassfyNew = new ClassfyNew();
				mClassfyNew.name = "品牌";
				datas0.add(mClassfyNew);

				mClassfyAllAdapter.setData(datas0);
				ArrayList<ClassfyNew> mData = new ArrayList<ClassfyNew>();
				// The initial state shows the children of the first level-one item, then the
				// children of that child's first entry. Without a level-two child, level three
				// stays empty.
				for (int i = 0; i < datas1.size(); i++) {
					if (datas0.get(0).dataId.equals(datas1.get(i).parentDataId)) {
						mData.add(datas1.get(i));
					}
				}
				mClassfyTwoAdapter.setData(mData);
				ArrayList<ClassfyNew> mData2 = new ArrayList<ClassfyNew>();
				for (int i = 0; i < datas2.size(); i++) {
					if (!mData.isEmpty() && mData.get(0).dataId.equals(datas2.get(i).parentDataId)) {
						mData2.add(datas2.get(i));
					}
				}
				mClassfyThreeAdapter.setData(mData2);

				closeProgress();
			}

			@Override
			public void onGet(Commodity.Bean arg0) {
				closeProgress();
			}

			@Override
			public void onError(String error_msg) {
				closeProgress();
			}

			@Override
			public void onLoginOut(Object arg0) {
				closeProgress();
			}
		});

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The lists are told apart by adapter identity, which works because each adapter is set on
		// exactly one list.
		if (parent.getAdapter() == mClassfyAllAdapter) {
			mClassfyAllAdapter.setPosition(position);
			// Any position except the last filters level two by the clicked item's dataId. Both
			// lower lists are then reset to their first row.
			if (mClassfyAllAdapter.getData().size() - 1 != position) {
				// Leaving the brand entry hides the brand pane that was shown when it was picked.
				choose.setVisibility(View.INVISIBLE);
				ArrayList<ClassfyNew> mData = new ArrayList<ClassfyNew>();
				for (int i = 0; i < datas1.size(); i++) {
					if (datas0.get(position).dataId
							.equals(datas1.get(i).parentDataId)) {
						mData.add(datas1.get(i));
					}
				}
				mClassfyTwoAdapter.setData(mData);
				mClassfyTwoAdapter.setPosition(0);
				listClassfyTwo.setSelection(0);

				ArrayList<ClassfyNew> mData2 = new ArrayList<ClassfyNew>();
				for (int i = 0; i < datas2.size(); i++) {
					// Level three follows the first level-two child, which matches the selection
					// reset to 0 above; without one it stays empty.
					if (!mData.isEmpty() && mData.get(0).dataId.equals(datas2.get(i).parentDataId)) {
						mData2.add(datas2.get(i));
					}
				}
				mClassfyThreeAdapter.setData(mData2);
				mClassfyThreeAdapter.setPosition(0);
				listClassfyThree.setSelection(0);
			} else {
				// The brand list is emptied before the request so old brands do not show while
				// loading.
				mClassfyChooseAdapter.clear();
				choose.setVisibility(View.VISIBLE);
				showProgress();

				// A fresh Commodity is fetched for each brand request, and every callback closes
				// the progress indicator.
				Commodity myCom = FACTORY.getCommodity(this);
				myCom.getPinPai(getResources(), new Commodity.CommodityGetHandler() {

					@SuppressWarnings("unchecked")
					@Override
					public void onSuccees(Object data) {
						// Only the one-argument success callback fills the brand list and scrolls
						// it back to the top.
						ArrayList<ClassfyNew> mData = (ArrayList<ClassfyNew>) data;
						mClassfyChooseAdapter.setData(mData);
						mClassfyChooseAdapter.setPosition(0);
						brand_list.setSelection(0);
						closeProgress();
					}

					@Override
					public void onSuccees(Object data0, Object data1) {
						closeProgress();
					}

					@Override
					public void onSuccees(Object data0, Object data1, Object data2) {
						closeProgress();
					}

					@Override
					public void onGet(Commodity.Bean arg0) {
						closeProgress();
					}

					@Override
					public void onError(String error_msg) {
						closeProgress();
					}

					@Override
					public void onLoginOut(Object arg0) {
						closeProgress();
					}
				});
			}
		} else if (parent.getAdapter() == mClassfyTwoAdapter) {
			mClassfyTwoAdapter.setPosition(position);
			// mData is the list the last level-one click gave to the level-two adapter, which the
			// existing comment below indexes by position.
			ArrayList<ClassfyNew> mData = mClassfyTwoAdapter.getData();
			ArrayList<ClassfyNew> mData2 = new ArrayList<ClassfyNew>();
			for (int i = 0; i < datas2.size(); i++) {
				// position indexes the level-two adapter's current data, which the last level-one
				// click filled.
				if (mData.get(position).dataId.equals(datas2.get(i).parentDataId)) {
					mData2.add(datas2.get(i));
				}
			}
			// Level three is refilled and moved back to its first row each time a level-two item
			// is clicked.
			mClassfyThreeAdapter.setData(mData2);
			mClassfyThreeAdapter.setPosition(0);
			listClassfyThree.setSelection(0);
		} else if (parent.getAdapter() == mClassfyThreeAdapter) {
			mClassfyThreeAdapter.setPosition(position);
			// The item's name and nameId are passed to the goods list under the keys "name" and
			// "nameId".
			ClassfyNew item = mClassfyThreeAdapter.getItem(position);
			Intent i = new Intent(this, GoodsListAct.class);
			i.putExtra("name", item.name);
			i.putExtra("nameId", item.nameId);
			startActivity(i);
		} else if (parent.getAdapter() == mClassfyChooseAdapter) {
			mClassfyChooseAdapter.setPosition(position);
			ClassfyNew item = mClassfyChooseAdapter.getItem(position);
			Intent i = new Intent(this, GoodsListNewAct.class);
			i.putExtra("name", item.name);
			i.putExtra("id", item.id);
			// index is turned into a String by appending an empty string, so 3 is sent as "3".
			i.putExtra("index", item.index+"");
			startActivity(i);
		}
	}

	@Override
	public void onLetterTouch(String letter, int section) {
		show_letter.setText(letter);
			// letter_line stays visible while a finger is on the index, and onActionUp hides it
			// when the finger lifts.
			letter_line.setVisibility(View.VISIBLE);
		
	}
	@Override
	public void onActionUp() {
		letter_line.setVisibility(View.INVISIBLE);
		
	}

}
