/*
 * Holds one purchasable plan: store product details plus optional campaign and coupon data. It
 * builds the title, description, price and campaign label shown for the plan. When productDetails
 * is null, the title falls back to productCode, the description to a localized "not available"
 * string, and the price to null. Coupon data outranks campaign data, both for the end date
 * appended to the description and for the campaign title.
 */
package com.mivirio.iknow.inappbilling.model;

import android.content.Context;


import com.android.billingclient.api.ProductDetails;
import com.mivirio.iknow.R;
import com.mivirio.iknow.model.ext.Entity;

import java.util.Objects;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PaymentPlan extends Entity implements Serializable {


    /**
     * KEY_CODE and KEY_COUPON_CODE both hold "code", and the campaign and coupon name keys both
     * hold "name", so each key is only distinct within its own group.
     */
    public static final String
        KEY_CODE = "code";

    public static final String
        KEY_PRODUCT_DETAILS = "product_details",
        KEY_LIFETIME = "lifetime",
        KEY_SUBSCRIPTION = "subscription";

    public static final String
        KEY_ORIGINAL_CODE = "original_code",
        KEY_CAMPAIGN = "campaign";
    public static final String
        KEY_CAMPAIGN_NAME = "name",
        KEY_CAMPAIGN_START_AT = "start_at",
        KEY_CAMPAIGN_END_AT = "end_at";

    public static final String
        KEY_COUPON = "coupon_ticket";
    public static final String
        KEY_COUPON_CODE = "code",
        KEY_COUPON_TOKEN = "token",
        KEY_COUPON_NAME = "name",
        KEY_COUPON_EXPIRED_AT = "expired_at";

    public String productCode;
    public ProductDetails productDetails;

    public boolean lifetime;
    public boolean subscription;

    public String originalProductCode;
    public ProductDetails originalProductDetails;

    public String campaignName;
    public Date campaignStartAt;
    public Date campaignEndAt;

    public String couponCode;
    public String couponToken;
    public String couponName;
    public Date couponExpiredAt;

    /**
     * A coupon code equal to this value gets the registration-discount title instead of the
     * generic discount title.
     */
    private static final String INITIAL_REGISTRATION_CODE = "regist_discount";

    public String getProductTitle() {
        if (productDetails != null) {
            // The greedy pattern removes everything from the first opening parenthesis to the last
            // closing one, so "Pro (1 month) Plan (x)" becomes "Pro " and keeps the surrounding
            // spaces.
            return productDetails.getTitle().replaceAll("\\(.*\\)","");
        }
        return productCode;
    }

    public String getProductDescription(Context context) {
        String description = productDetails != null ?
                productDetails.getDescription() :
                context.getString(R.string.payment_product_info_not_available);
        String campaignEndAt = getEndsAtText();
        if (campaignEndAt != null) {
            description = description + "\n" + (String.format(Locale.US, context.getString(R.string.payment_campaign_end_date), campaignEndAt));
        }
        return description;
    }

    /**
     * Coupon expiry wins over the campaign end when both are set, and dates are formatted in the
     * default time zone.
     */
    private String getEndsAtText() {
        if (couponExpiredAt != null) {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(couponExpiredAt);
        }
        if (campaignEndAt != null) {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(campaignEndAt);
        }
        return null;
    }

    /**
     * Any coupon code produces a localized discount label that hides campaignName; the result is
     * null when neither is set.
     */
    public String getCampaignTitle(Context context) {
        if (couponCode != null) {
            if (INITIAL_REGISTRATION_CODE.equals(couponCode)) {
                return context.getString(R.string.payment_7day_registration_discount_message);
            }
            return context.getString(R.string.payment_generic_discount_message);
        }
        if (campaignName != null) {
            return campaignName;
        }
        return null;
    }

    public String getPrice() {
        if (productDetails != null) {
            // "inapp" products use their one-time offer price; any other type takes the first
            // pricing phase of the first subscription offer.
            return Objects.equals(productDetails.getProductType(), "inapp") ? productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice() : productDetails
                    .getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice();
        }
        return null;
    }

    /**
     * True whenever originalProductCode is set, regardless of campaign dates or coupon fields.
     */
    public boolean isCampaign() {
        return originalProductCode != null;
    }
}
