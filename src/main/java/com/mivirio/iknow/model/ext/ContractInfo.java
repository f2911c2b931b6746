package com.mivirio.iknow.model.ext;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * This class represents a student's course contract information.
 */
public class ContractInfo {
    public static final String KEY_AVAILABLE_MONTHS = "available_months";
    public static final String KEY_AVAILABLE_FOR_LIFE = "available_for_life";
    public static final String KEY_PAYMENT_INFO = "payment_info";
    public static final String KEY_PAYMENT_TYPE = "type";
    public static final String KEY_CODE = "code";
    public static final String KEY_PAID = "paid";
    public static final String KEY_GROUP = "group";
    public static final String KEY_SUBSCRIPTION = "subscription";
    public static final String KEY_EXPIRES_AT = "expires_at";
    public static final String KEY_NAME = "name";

    /**
     * Student's payment code.
     */
    public String code;

    /**
     * Student's plan name.
     */
    public String name;

    /**
     * Whether the student is paid.
     */
    public boolean paid;

    /**
     * Whether the student is on a group plan.
     */
    public boolean group;

    /**
     * Whether the student is on a subscription plan.
     */
    public boolean subscription;

    /**
     * Payment plan expiration date. May be null.
     */
    public Date expiresAt;

    /**
     * Number of months the contract is available.
     */
    public int availableMonths;

    /**
     * Whether or not the plan is lifetime.
     */
    public boolean lifetimeContract;

    /**
     * Student's payment plan source. May be null.
     */
    public PlanType planType;

    /**
     * Gets whether or not the user can enter a coupon code based on the current information.
     *
     * @return Whether or not the user can enter a coupon code
     */
    public boolean canUseCoupons() {
        // Coupons are refused for DMM_FREE plans and for subscription, group or lifetime
        // contracts. A null planType does not block them.
        return (!(planType == PlanType.DMM_FREE)) && !subscription && !group && !lifetimeContract;
    }

    /**
     * Gets the human-readable expiration date string.
     *
     * @return The expiration date string
     */
    public String getExpirationDate() {
        // Contracts with no expiry date give null, not an empty string.
        if (expiresAt == null) {
            return null;
        }
        // A new formatter on each call, because SimpleDateFormat is not thread-safe. Locale.US
        // keeps the digits ASCII. The default time zone applies.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(expiresAt);
    }

    /**
     * Sources of student contracts.
     */
    public enum PlanType {
        DMM_FREE("Dmm::Free"),
        FREE("Free"),
        GOOGLE_PLAY("GooglePlay"),
        ITUNES("Itunes"),
        PAYPAL("Paypal"),
        SOFTBANK("Softbank"),
        YAHOO_JAPAN_WALLET("YahooJapanWallet"),
        UNKNOWN("");

        public final String code;

        PlanType(String code) {
            this.code = code;
        }

        /**
         * Match ignores case, so "googleplay" gives GOOGLE_PLAY. A value that matches no code,
         * including null, gives UNKNOWN, so this never returns null.
         */
        public static PlanType findByCode(String value) {
            for (PlanType type : PlanType.values()) {
                if (type.code.equalsIgnoreCase(value)) {
                    return type;
                }
            }
            return UNKNOWN;
        }
    }
}
