/*
 * Turns a cart JSON object into a Carts holding its payable amounts, a combined promotion label
 * and one CartItem per item. parseJson reads a section only when its key is present, so a missing
 * section leaves the default: zero amounts, an empty label or a null cartItem list. Inside a
 * section that is present, a missing inner key throws JSONException and stops the whole parse.
 */
package com.rl.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Carts
{
	public Payable payable;
	public ArrayList<CartItem> cartItem;
	public String nameYouHui = "";
	public static class Payable
	{
		public double RMB;
		public double youhuiRMB;
	}

	public static class CartItem
	{
		public String sku;		//商品编码
		public int quantity;	//商品个数
		public String title;	//商品名
		public double offerPrice;
		public String picUrl;	//商品图片
		public String rowID;	//购物车中商品所代表的id
		public String commodityEntityName;
		public String skuNum;
	}

	public static Carts parseJson(JSONObject json) throws JSONException
	{
		Carts carts = new Carts();
		// Payable is always created, so payable is never null after parseJson, even when the JSON
		// has no payable key.
		carts.payable = new Payable();
		if(json.has("payable"))
		{
			JSONObject jPayable = json.getJSONObject("payable");
			if(jPayable.has("RMB"))
			{
				carts.payable.RMB = jPayable.getDouble("RMB");
			}
		}
		
		if(json.has("amount"))
		{
			JSONObject amount = json.getJSONObject("amount");
			double contractedTotal = amount.getJSONObject("contractedTotal").getDouble("RMB");
			double total = amount.getJSONObject("total").getDouble("RMB");
			// The discount is the contracted total minus the total: contracted 120.0 and total
			// 100.0 give a youhuiRMB of 20.0. A negative result is stored unchanged.
			carts.payable.youhuiRMB = contractedTotal - total;
		}
		
		if(json.has("promotions")){
			JSONArray itemsPromotions = json.getJSONArray("promotions"); 
			int ilength = itemsPromotions.length();
			for(int i = 0;i <ilength;i++ ){
				// Copies the element by parsing its string form again; an element that is not an
				// object throws JSONException.
				JSONObject jPromotions =  new JSONObject(itemsPromotions.get(i).toString());
				String nameYouHuiChild = "" + jPromotions.get("label");
				// Each label is followed by two spaces, so labels A and B give "A  B  ".
				carts.nameYouHui = carts.nameYouHui + nameYouHuiChild + "  ";
				
				// Every promotion must carry a preferences array, or getJSONArray throws.
				JSONArray itemsPromotionsChild = jPromotions.getJSONArray("preferences"); 
				
				if(itemsPromotionsChild.length()>0)
				{
					JSONObject jPromotionsChild =  new JSONObject(itemsPromotionsChild.get(0).toString());
					int adjustment = jPromotionsChild.getInt("adjustment");
				}
			}
		}
				
		if(json.has("items"))
		{
			// Created only when items is present, so cartItem stays null otherwise, and an empty
			// items array gives an empty list.
			carts.cartItem = new ArrayList<CartItem>();
			JSONArray items = json.getJSONArray("items");
			int length = items.length();
			for(int i = 0;i < length;i++)
			{
				// A plain cast, so an element that is not a JSONObject throws ClassCastException
				// rather than JSONException.
				JSONObject jItem = (JSONObject) items.get(i);
				CartItem cartItem = new CartItem();
				// An item without sku keeps a null title, sku, picUrl and names and an offerPrice
				// of 0.0, but it still gets its quantity and rowID.
				if(jItem.has("sku"))
				{
					JSONObject jsku = jItem.getJSONObject("sku");
					cartItem.title = jsku.getString("title");
					cartItem.sku = jsku.getString("id");
					cartItem.picUrl = jsku.getString("picUrl");
					cartItem.offerPrice = jsku.getDouble("offerPrice");
					// Prefixing an empty string turns any value, numbers included, into text; a
					// missing attributes object or key throws.
					cartItem.commodityEntityName = "" + jsku.getJSONObject("attributes").get("entityName");
					cartItem.skuNum = "" + jsku.getJSONObject("attributes").get("skuNumber");
				}
				cartItem.quantity = jItem.getInt("quantity");
				cartItem.rowID = jItem.getString("id");
				carts.cartItem.add(cartItem);
			}
		}
		
		return carts;
	}
}
