/*
 * Gson model for recharge data: two string fields plus a string-to-string map read from the JSON
 * key money.
 */
package com.lormedex.calridex.recharge;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class RechargeInfo {


	@SerializedName("tmall")
	public String tmall;

	@SerializedName("myCoin")
	public String myCoin;


	@SerializedName("money")
	public HashMap<String, String> moneyMap;


}
