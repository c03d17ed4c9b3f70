/*
 * Shows a commodity detail screen for the commodity name and sku passed in the launching intent.
 * The two-argument success callback of the commodity request fills the image pager, title, HTML
 * description, parameter list, price labels and both purchase panels from the returned page blocks
 * and price rows. It also fills the share fields that showShare reads later. Because that callback
 * writes into views that initView looks up, those fields must be bound before the response
 * arrives. onClick switches between the description and parameter tabs and gates cart, buy and
 * shop actions on the stored login flag. onKeyDown closes an open panel before leaving the screen.
 */
package com.rl.ui.home;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ZoomButtonsController;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.lormenix.core.share.models.Commodity;
import com.lormenix.cosmos.core.client.model.Block;
import com.lormenix.cosmos.core.client.model.Page;
import com.lormenix.cosmos.core.client.model.Result;
import com.rl.db.AppShare;
import com.rl.fwimageload.ImageLoaderHm;
import com.rl.lv.R;
import com.rl.model.Advertisement;
import com.rl.model.AllType;
import com.rl.model.ChooseType;
import com.rl.model.GoodInfo;
import com.rl.model.GoodParameter;
import com.rl.model.Type;
import com.rl.tools.Utils;
import com.rl.ui.LoginAct;
import com.rl.ui.abs.AbsNetFragmentAct;
import com.rl.ui.adpter.ViewPagerAdpter;
import com.rl.ui.shopping.ShoppingAct;
import com.rl.views.BuyView;
import com.rl.views.BuyViewForAddCart;
import com.rl.views.PageIndicatorView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GoodsInfoAct extends AbsNetFragmentAct implements View.OnClickListener{
	private PageIndicatorView mPageIndicatorView;
	/**
	 * Holds one Advertisement per assetInfo row, in response order; the pager pages, the share
	 * image and the full-screen viewer all read it.
	 */
	private ArrayList<Advertisement> topPic = new ArrayList<Advertisement>();
	private ViewPager mViewPager;
	private ViewPagerAdpter mViewPagerAdpter;
	private TextView title, newPrice, oldPrice ,picInfo, parameterInfo, picInfoLine, parameterInfoLine;
	/**
	 * The WebView and the parameter list are the two tab bodies; onClick shows one and sets the
	 * other to GONE.
	 */
	private WebView webViewInfo; LinearLayout  linearLayoutParameter;
	private ImageLoaderHm<View> mImageLoaderHm;
	/**
	 * buyView is opened by the buy button and buyViewforaddcart by the add-to-cart button; both
	 * receive the same type, price and stock data.
	 */
	private BuyView buyView; BuyViewForAddCart buyViewforaddcart;
	
	@Override
	protected int getContentView() {
		// Every view id looked up in initView must exist in this layout, or the casts and later
		// calls there fail.
		return R.layout.activity_goods_info;
	}

	@Override
	protected void onDestroy() {
		// The null check covers the activity being destroyed before init created the loader.
		if (mImageLoaderHm != null) {
			mImageLoaderHm.stop();
		}
		super.onDestroy();
	}
	// Hides the built-in zoom buttons by replacing the WebView's private zoom controller via reflection
	public void setZoomControlGone(View view) {  
	    Field field;  
	    try {  
	        // If the running platform has no such field, NoSuchFieldException is caught below and
	        // the default zoom buttons simply remain.
	        field = WebView.class.getDeclaredField("mZoomButtonsController");  
	        field.setAccessible(true);  
	        // The replacement controller's controls are hidden before it is installed, so pinch
	        // zoom keeps working while the on-screen buttons never appear.
	        ZoomButtonsController mZoomButtonsController = new ZoomButtonsController(view);  
	        mZoomButtonsController.getZoomControls().setVisibility(View.GONE);  
	        try {  
	            field.set(view, mZoomButtonsController);  
	        } catch (IllegalArgumentException e) {  
	            e.printStackTrace();  
	        } catch (IllegalAccessException e) {  
	            e.printStackTrace();  
	        }  
	    } catch (SecurityException e) {  
	        e.printStackTrace();  
	    } catch (NoSuchFieldException e) {  
	        e.printStackTrace();  
	    }  
	}  
	@Override
	protected void initView() {
		mViewPager   =(ViewPager) findViewById(R.id.viewPager);   
		mPageIndicatorView= (PageIndicatorView) findViewById(R.id.pageIndicatorView);
		title= (TextView) findViewById(R.id.title);
		newPrice= (TextView) findViewById(R.id.newPrice);
		oldPrice= (TextView) findViewById(R.id.oldPrice);
		// Strike-through is added to the existing paint flags, such as anti-aliasing.
		oldPrice.getPaint().setFlags(oldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		picInfo= (TextView) findViewById(R.id.picInfo);
		parameterInfo= (TextView) findViewById(R.id.parameterInfo);
		picInfoLine= (TextView) findViewById(R.id.picInfoLine);
		parameterInfoLine= (TextView) findViewById(R.id.parameterInfoLine);
		picInfo.setOnClickListener(this);
		parameterInfo.setOnClickListener(this);
		
		webViewInfo= (WebView) findViewById(R.id.webViewInfo);
		linearLayoutParameter= (LinearLayout) findViewById(R.id.linearLayoutParameter);
		// Built-in zoom has to be on for pinch zoom to work at all; setZoomControlGone, called
		// right after, removes only the buttons.
		webViewInfo.getSettings().setDefaultTextEncodingName("UTF-8");
		webViewInfo.getSettings().setJavaScriptEnabled(true);
		webViewInfo.getSettings().setSupportZoom(true);
		webViewInfo.getSettings().setBuiltInZoomControls(true);
		
		setZoomControlGone(webViewInfo);
		
		// A wide viewport with overview mode zooms the page out to the screen width, and
		// SINGLE_COLUMN reflows the text into that width.
		webViewInfo.getSettings().setUseWideViewPort(true);
		webViewInfo.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webViewInfo.getSettings().setLoadWithOverviewMode(true);
		// All five controls share this activity's onClick, which dispatches on the view id.
		findViewById(R.id.shop).setOnClickListener(this);
		findViewById(R.id.addCart).setOnClickListener(this);
		findViewById(R.id.buy).setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.share).setOnClickListener(this);
		buyView= (BuyView) findViewById(R.id.buyView);
		buyViewforaddcart= (BuyViewForAddCart) findViewById(R.id.buyViewforaddcart);
		
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		mImageLoaderHm = new ImageLoaderHm<View>(this, 750);
		mImageLoaderHm.clearCache();
		String commodityName = getIntent().getStringExtra("commodityEntityName");
		String sku = getIntent().getStringExtra("sku");
		// The progress indicator stays up until a handler closes it; every handler below except
		// onLoginOut calls closeProgress.
		showProgress();
		
		Commodity mCommodity = FACTORY.getCommodity(this);
		// Only the two-argument onSuccees parses anything: data carries the price rows and
		// pageData a Page of named blocks.
		mCommodity.GoodInfo(getResources(),commodityName,"product","commodity",commodityName,sku, new Commodity.CommodityGetHandler() {

			@Override
			public void onSuccees(Object value) {
				closeProgress();
			}

			@Override
			public void onLoginOut(Object value) {
				
			}

			@Override
			public void onSuccees(Object data, Object pageData) {
				Page page=(Page)pageData;
			    // The code reads three blocks from this map: assetInfo for images, commodityInfo
			    // for text and parameters, and specification for selectable options.
			    Map<String,Block> blocks= page.getBlocks();
			    Block assetBlock=blocks.get("assetInfo");
			    Result assetResult=assetBlock.getResult();
			    Collection<Map<String, Object>> assets=assetResult.getList(0);

			    for(int i=0;i<assets.toArray().length;i++){
			     Advertisement mAdvertisement= new Advertisement();
			     Map<String, Object> row= (Map<String, Object>) assets.toArray()[i];
			     // String concatenation turns a missing uri into the text null, which the share
			     // check below and showShare both treat as no image.
			     mAdvertisement.imagPath=""+row.get("uri");
			     topPic.add(mAdvertisement);
			    }
			    if(topPic.size()>0){
			    	
			    	// Only the first image is shared. A relative path such as img/a.jpg gets the
			    	// site prefix, while a value already starting with http, including https, is
			    	// kept as is.
			    	imgUrlShare=topPic.get(0).imagPath;
			    	if(imgUrlShare!=null&&!"".equals(imgUrlShare)&&!"null".equals(imgUrlShare)){
			    		if(!imgUrlShare.startsWith("http"))
			    	    imgUrlShare="http://www.shop.example/"+imgUrlShare;
			    		
			    	}
			    }
			    ArrayList<View> imageList = new ArrayList<View>();
				LayoutInflater inflater = getLayoutInflater();
				for (int i = 0; i < topPic.size(); i++) {
					View layout = inflater.inflate(R.layout.list_item_home_page, null);
					ImageView mImg=(ImageView) layout.findViewById(R.id.page);
					String url = topPic.get(i).imagPath;
					if (url != null) {
						if(!url.startsWith("http"))
						url = "http://www.shop.example/" + url;

						// When DisplayImage returns false, the placeholder pic_bg is shown
						// instead.
						if (!mImageLoaderHm.DisplayImage(url, mImg, false)) {
							mImg.setImageResource(R.drawable.pic_bg);
						}
					}
					layout.setTag(topPic.get(i));
					// Tapping any page opens PicViewAct with the whole serializable topPic list;
					// the tapped position is not passed along.
					layout.setOnClickListener(new View.OnClickListener() {
					    @Override
						public void onClick(View v) {
					     Intent i = new Intent();
					     
					     i.setClass(GoodsInfoAct.this, PicViewAct.class); 
					     Bundle mBundle = new Bundle();  
					     mBundle.putSerializable("pics", topPic);  
					     i.putExtras(mBundle);
					     startActivity(i);
					     
					    }
					});
					
					imageList.add(layout);
				}
				// The indicator gets one dot per page, and MyOnPageChangeListenerOne moves it as
				// pages change.
				mPageIndicatorView.setCount(imageList.size());
				mViewPagerAdpter = new ViewPagerAdpter(imageList,GoodsInfoAct.this);
				mViewPager.setAdapter(mViewPagerAdpter);
				mViewPager.setOnPageChangeListener(new MyOnPageChangeListenerOne());
				/*****************解析商品信息*******************/
				Block infoBlock=blocks.get("commodityInfo");
			    // List 0 of commodityInfo supplies the title and HTML content row; list 1 below
			    // supplies the parameter rows.
			    Result infoResult=infoBlock.getResult();
			    Collection<Map<String, Object>> infoRows=infoResult.getList(0);			    
			    // info starts as an empty map. If commodityInfo has no rows, toArray()[0] throws
			    // and the title stays unset. info.get("content") then returns null, so the web
			    // view is left empty.
			    Map<String, Object> info = new HashMap<String, Object>();
			    try {
			     info = (Map<String, Object>) infoRows.toArray()[0];

				     String titleName = ""+info.get("title");
				     title.setText(titleName);
				     TextView titleText =(TextView) findViewById(R.id.titleText);
				     titleText.setText(titleName);
				     // The title doubles as the share text.
				     contentShare=titleName;

			    } catch (Exception e) {
			     e.printStackTrace();
			    }
			    String infoHtml=(String)info.get("content");
			 
			    if(infoHtml!=null){
					// With a null base URL, relative links in the HTML have nothing to resolve
					// against; the UTF-8 argument matches the WebView's default encoding set in
					// initView.
					webViewInfo.loadDataWithBaseURL(null, infoHtml, "text/html", "UTF-8", null);

					// Links tapped inside the description load in this same WebView rather than
					// leaving the app. Returning true tells the WebView the load was already
					// handled by loadUrl.
					webViewInfo.setWebViewClient(new WebViewClient() {
						@Override
						public boolean shouldOverrideUrlLoading(WebView view, String url) {
							view.loadUrl(url);
							return true;
						}
					});
				}
			    
			    /*****************解析商品参数*******************/
			    ArrayList<GoodParameter> mGoodParameters = new ArrayList<GoodParameter>();
			    Collection<Map<String, Object>> parameterRows=infoResult.getList(1);
			     for(int i=0;i<parameterRows.size();i++){
					    Map<String, Object> row= (Map<String, Object>) parameterRows.toArray()[i];
					    GoodParameter mGoodParameter= new GoodParameter();
					    // A JSON null becomes the empty string, so the check below drops the row.
					    // A key absent from the map yields null, which the concatenation turns
					    // into the text null.
					    String id=""+( (row.get("id")==JSONObject.NULL)?"":row.get("id"));
					    String label=""+( (row.get("label")==JSONObject.NULL)?"":row.get("label"));
					    String textProp=""+( (row.get("textProp")==JSONObject.NULL)?"":row.get("textProp"));
					    mGoodParameter.id=id;
					    mGoodParameter.label=label;
					    mGoodParameter.textProp=textProp;
					    if(!"".equals(label)&&!"".equals(textProp)){
					     mGoodParameters.add(mGoodParameter);
					    }
				     }
			     LayoutInflater flater=LayoutInflater.from(GoodsInfoAct.this);
			     for(int n=0;n<mGoodParameters.size();n++){
			    	 // Inflating against the parent with attachToRoot false gives the row the
			    	 // parent's layout params; addView then attaches it.
			    	 View view_guige = flater.inflate(R.layout.guige, linearLayoutParameter, false);
			    	 TextView guige_name=(TextView) view_guige.findViewById(R.id.name);
			    	 TextView guige_value=(TextView) view_guige.findViewById(R.id.value);
			     guige_name.setText(mGoodParameters.get(n).label);
			     guige_value.setText(mGoodParameters.get(n).textProp);
			     linearLayoutParameter.addView(view_guige);
			     }
			     /*****************解析商品规格*******************/
			    Block specBlock=blocks.get("specification");
			    // The specification lists are positional: 0 holds option fields, 1 holds their
			    // values tagged with fieldId, and 2 links combination cdtIds to value ids.
			    Result specResult=specBlock.getResult();
			    Collection<Map<String, Object>> specFields=specResult.getList(0);
			    Collection<Map<String, Object>> specValues=specResult.getList(1);
			    Collection<Map<String, Object>> specChoices=specResult.getList(2);
			    ArrayList<Type> types= new ArrayList<Type>();
			    for(int i=0;i<specFields.toArray().length;i++){
				     Map<String, Object> fieldRow= (Map<String, Object>) specFields.toArray()[i];
				     Type mType= new Type();
				     mType.name=""+fieldRow.get("label");
				     String id=""+fieldRow.get("id");
				     ArrayList<AllType> content= new ArrayList<AllType>();
				     // Values are grouped under their field by comparing id strings. For example,
				     // field id 3 collects every value row whose fieldId is 3, and values whose
				     // fieldId matches no field are left out of types.
				     for(int j=0;j<specValues.toArray().length;j++){
					      Map<String, Object> valueRow= (Map<String, Object>) specValues.toArray()[j];
					      String fid=""+valueRow.get("fieldId");
					      if(id.equals(fid)){
						       AllType mAllType= new AllType();
						       mAllType.name=""+valueRow.get("label");
						       mAllType.id=""+valueRow.get("id");
						       mAllType.fieldId=""+valueRow.get("fieldId"); 
						       content.add(mAllType);
					      }	      
				     }
				     mType.content=content;
				     types.add(mType);
			    }
			    ArrayList<ChooseType> chooseTypes= new ArrayList<ChooseType>();
			    for(int i=0;i<specChoices.toArray().length;i++){
				     Map<String, Object> choiceRow= (Map<String, Object>) specChoices.toArray()[i];
				     ChooseType mChooseType= new ChooseType();
				     // Each ChooseType ties one value (id and fieldId) to a price combination
				     // cdtId; the panels receive the list unchanged.
				     mChooseType.cdtId=""+choiceRow.get("cdtId");
				     mChooseType.id=""+choiceRow.get("id");
				     mChooseType.fieldId=""+choiceRow.get("fieldId"); 
				     chooseTypes.add(mChooseType);
			    }
			    /******************解析商品价格********************/
			    Result result= (Result)data;
				ArrayList<GoodInfo> goodInfos= new ArrayList<GoodInfo>();	
				// Every price row goes into goodInfos so the buy panels can switch between combinations.
				// Only the row whose sku equals the launching sku fills the price header, the
				// share title and the panels' starting picture, stock and price.
				String sku=getIntent().getStringExtra("sku");
				Collection<Map<String,Object>> priceRows=result.getList(0);
				// Each row's fields are stored as strings, so a missing key becomes the text null.
				for(int i=0;i<priceRows.toArray().length;i++){
				 GoodInfo mGoodInfo= new GoodInfo();
				 Map<String, Object> row= (Map<String, Object>) priceRows.toArray()[i];
				 mGoodInfo.oldPrice=""+row.get("listPrice");
				 mGoodInfo.newPrice=""+row.get("offerPrice");
				 mGoodInfo.sku=""+row.get("sku");
				 mGoodInfo.cdtId=""+row.get("cdtId");
				 mGoodInfo.picUrl=""+row.get("picUrl");
				 mGoodInfo.inventory= ""+row.get("inventory");
				 if(sku.equals(mGoodInfo.sku)){
				     // The share title and both price labels come from the matched row's offer and
				     // list prices, formatted by Utils.getPrice.
				     titleShare="仅售"+Utils.getPrice(mGoodInfo.newPrice)+"元";
				     newPrice.setText("￥"+Utils.getPrice(mGoodInfo.newPrice));
				     oldPrice.setText("原价：￥"+Utils.getPrice(mGoodInfo.oldPrice));
				     
				     buyView.setHeadPic(mGoodInfo.picUrl);
				     buyView.setInventory(mGoodInfo.inventory);
				     buyView.setPrice(mGoodInfo.newPrice);
				     
				     buyViewforaddcart.setHeadPic(mGoodInfo.picUrl);
				     buyViewforaddcart.setInventory(mGoodInfo.inventory);
				     buyViewforaddcart.setPrice(mGoodInfo.newPrice);
				     
				    }
				    goodInfos.add(mGoodInfo);
				} 
			    // Both panels receive identical lists plus the launching sku.
			    buyView.setType(types,goodInfos,getIntent().getStringExtra("sku"),chooseTypes);
			    buyViewforaddcart.setType(types,goodInfos,getIntent().getStringExtra("sku"),chooseTypes);
			    // Progress is closed only after every block has been parsed.
			    closeProgress();
			}
			@Override
			public void onGet(Commodity.Bean commodityBean) {
				// This handler and the two below it only dismiss the progress indicator; they do
				// no parsing.
				closeProgress();
			}

			@Override
			public void onError(String message) {
				closeProgress();
					
			}

			@Override
			public void onSuccees(Object first, Object second, Object third) {
				closeProgress();
					
			}
		});
	}
	/**
	 * Only onPageSelected does anything; it keeps the indicator dot in step with the visible page.
	 */
	public class MyOnPageChangeListenerOne implements ViewPager.OnPageChangeListener{
		public MyOnPageChangeListenerOne() {
	    }
		public void onPageScrollStateChanged(int arg0) {
		}
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		public void onPageSelected(int position) {
			mPageIndicatorView.setPosition(position);
		}
	}
	public void onClick(View v) {
		// The selected tab gets blue text and a visible underline. INVISIBLE keeps the other
		// underline's space, so the tab row does not shift.
		if(v.getId()==R.id.picInfo){
	     picInfo.setTextColor(getResources().getColor(R.color.blue));
	     parameterInfo.setTextColor(getResources().getColor(R.color.black));
	     picInfoLine.setVisibility(View.VISIBLE);
	     parameterInfoLine.setVisibility(View.INVISIBLE);
	     webViewInfo.setVisibility(View.VISIBLE);
	     linearLayoutParameter.setVisibility(View.GONE);
		}else if(v.getId()==R.id.parameterInfo){
		    picInfo.setTextColor(getResources().getColor(R.color.black));
		    parameterInfo.setTextColor(getResources().getColor(R.color.blue));
		    picInfoLine.setVisibility(View.INVISIBLE);
		    parameterInfoLine.setVisibility(View.VISIBLE);
		    webViewInfo.setVisibility(View.GONE);
		    linearLayoutParameter.setVisibility(View.VISIBLE);
		}
		else if(v.getId()==R.id.addCart){
			// Without a login the panel stays hidden and LoginAct opens, so the user has to tap
			// again after logging in.
			if(AppShare.getLogin(getActivity()))
		    buyViewforaddcart.setVis(true);
			else{
				Intent i=new Intent(this, LoginAct.class);
				startActivity(i);
				return;
			}
		}
		else if(v.getId()==R.id.buy){
			// This is the same login gate as add-to-cart, applied to the direct-purchase panel.
			if(AppShare.getLogin(getActivity()))
			buyView.setVis(true);
			else{
				Intent i=new Intent(this, LoginAct.class);
				startActivity(i);
				return;
			}
		}
		else if(v.getId()==R.id.back){
			this.finish();
		}
		else if(v.getId()==R.id.share){
			showShare(titleShare,contentShare,imgUrlShare);
		}
		else if(v.getId()==R.id.shop){
			if(AppShare.getLogin(getActivity())){
				// The in_flag extra is set to true for ShoppingAct; what that screen does with it
				// is decided there.
				Intent i=new Intent(this,ShoppingAct.class);
				i.putExtra("in_flag", true);
				startActivity(i);
			}
			else{
				Intent i=new Intent(this,LoginAct.class);
				startActivity(i);
			}
		}
	}
	@Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) { 
	  if (keyCode == KeyEvent.KEYCODE_BACK){
	   // Back first closes whichever purchase panel is open, hiding both at once, and leaves the
	   // screen only when neither is visible. Returning true consumes the key in both cases.
	   if(buyViewforaddcart.getVis()==View.VISIBLE||buyView.getVis()==View.VISIBLE){
	    buyViewforaddcart.setVis(false);
	    buyView.setVis(false);
	   }
	   else{   
	    this.finish(); 
	    }
	   return true; 
	  }
	  return super.onKeyDown(keyCode, event); 
	 }
	/**
	 * The share fields start empty so sharing works before the response arrives; the callback
	 * overwrites them with the offer-price title, commodity title and first image.
	 */
	String titleShare="",contentShare="",imgUrlShare="";
	private void showShare(String title, String content,String imgUrl) {
	    String commodityName = getIntent().getStringExtra("commodityEntityName");
		String sku = getIntent().getStringExtra("sku");
		// The shared link points at the product page for the same commodity name and sku this
		// screen was opened with.
		String url="http://www.shop.example/product~"+commodityName+".html?sku="+sku;
		// The SDK is initialized before the share dialog is built each time.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		//关闭sso授权
		oks.disableSSOWhenAuthorize(); 
		oks.setTitle(title);
		//text是分享文本
		oks.setText(content);
		// This catches the text null produced by concatenating a missing uri, as well as an empty
		// value, and falls back to the app icon image.
		if(imgUrl==null||"".equals(imgUrl)||"null".equals(imgUrl))
			imgUrl="http://www.shop.example/styles/images/ic_launcher.png";
		oks.setUrl(url);
		oks.setImageUrl(imgUrl);
		// 启动分享GUI
		oks.show(this);
		} 
	
}
