/*
 * Parses one product-details JSON string into read-only fields for price, currency, free trial and
 * discount or promo offers, and keeps the raw JSON for toString. Each field is read with
 * org.json's opt getters, so a missing key yields an empty string or zero instead of throwing.
 */
package billing2;

import org.json.JSONException;
import org.json.JSONObject;

public final class SkuDetails {
    public final String productId;
    public final String type;
    public final String json;
    public final int promoCycles;
    public final String discountOfferId;
    public final double promoPriceAmount;
    public final String promoPrice;
    public final String offerId;
    public final String price ;
    public final int offerCount;
    public final double priceAmount;
    public final String promoPeriod;
    public final String discountPrice;
    public final String promoOfferId;
    public final String priceCurrencyCode;
    public final double discountPriceAmount;

    public SkuDetails(String json) throws JSONException {
        this.json = json;
        JSONObject jSONObject = new JSONObject(this.json);
        // optString returns "" for an absent key, so productId, type and the other text fields are
        // never null.
        this.productId = jSONObject.optString("productId");
        this.type = jSONObject.optString("type");
        this.price = jSONObject.optString("price");
        // Amounts arrive in micros, so 990000 becomes 0.99. This amount and the discount amount
        // pass through float first, while the promo amount divides as double.
        this.priceAmount = ((float) jSONObject.optLong("price_amount_micros")) / 1000000.0f;
        this.priceCurrencyCode = jSONObject.optString("price_currency_code");
        String optString = jSONObject.optString("title");
        if (optString != null) {
            int indexOf = optString.indexOf(40);
            if (indexOf > 1) {
                optString = optString.substring(0, indexOf - 1);
            }
        }
        jSONObject.optString("description");
        // A missing free_trial_days key gives 0, which makes hasFreeTrial() return false.
        this.freeTrialDays = jSONObject.optInt("free_trial_days", 0);
        this.offerId = jSONObject.optString("offer_id");
        this.offerCount = jSONObject.optInt("offer_count", 0);
        this.discountOfferId = jSONObject.optString("discount_offer_id");
        this.discountPrice = jSONObject.optString("discount_price");
        this.discountPriceAmount = ((float) jSONObject.optLong("discount_price_amount_micros")) / 1000000.0f;
        this.promoOfferId = jSONObject.optString("promo_offer_id");
        this.promoPrice = jSONObject.optString("promo_price");
        this.promoPriceAmount = jSONObject.optLong("promo_price_amount_micros") / 1000000.0;
        this.promoPeriod = jSONObject.optString("promo_period");
        this.promoCycles = jSONObject.optInt("promo_cycles", 0);
    }

    /** The product family, "inapp" or "subs" (the type field). */
    public final String getProductType() {
        return type;
    }

    public final boolean hasFreeTrial() {
        return this.freeTrialDays > 0;
    }

    public final String toString() {
        // String.valueOf turns a null json into "null", so the bare prefix is returned only when
        // json is empty.
        String valueOf = String.valueOf(this.json);
        return valueOf.length() != 0 ? "SkuDetails:".concat(valueOf) : new String("SkuDetails:");
    }
    public final int freeTrialDays;
}
