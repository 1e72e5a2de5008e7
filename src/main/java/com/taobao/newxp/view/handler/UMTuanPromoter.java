/*
 * Promoter that, after the superclass constructor reads its own fields from the same JSON object,
 * adds group-buy item fields: resource name, prices, sales count, credits, ad location and a
 * reservation flag.
 */
package com.taobao.newxp.view.handler;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.taobao.newxp.Promoter;
import com.taobao.newxp.common.Constants;

import org.json.JSONObject;

public class UMTuanPromoter  extends Promoter implements Parcelable {

    public String resourceName;
    public double price;
    public double promoPrice;
    public int sellCount;
    public int credits;
    public String adLocation = "";
    public boolean reservation;

    private UMTuanPromoter(){}

    public UMTuanPromoter(JSONObject json){
        super(json);

        // optDouble yields NaN for a missing or non-numeric key, so price and promoPrice can be
        // NaN; optInt yields 0 for sell and credits.
        price = json.optDouble("price");
        promoPrice = json.optDouble("promoprice");
        resourceName = json.optString("resource_name");
        sellCount = json.optInt("sell");
        credits = json.optInt("credits");
        adLocation = json.optString("ad_location","");
        // Any nonzero int counts as reserved; a missing key falls back to 0, giving false.
        reservation = json.optInt("reservation", 0) != 0;
    }

    @Override
    public void writeToParcel(Parcel dest,  int flags){
        super.writeToParcel(dest, flags);
        Log.e(Constants.LOG_TAG, "this promoter is not complete parcelable");
    }
}
