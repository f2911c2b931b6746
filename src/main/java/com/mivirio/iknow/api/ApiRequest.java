/*
 * Maps each request service to a relative endpoint path and an API version number, both public and
 * fixed per constant. Most constants return their endpoint unchanged from toString. DEVICES
 * overrides toString to build a path at call time from its own endpoint, the URL-encoded device id
 * and the PUSH_CONFIGURATION constant, so its string changes with the device id.
 */
package com.mivirio.iknow.api;

import com.mivirio.iknow.utils.AppUtils;
import com.mivirio.iknow.utils.StringUtils;

/**
 * Holds the request services; ApiRequestBuilder turns one into a URL.
 */
public final class ApiRequest {

public enum Service {
    COUPONS("coupons/redeem.json", 2),
    UPDATE_ONBOARDING("users/verify.json", 2),
    FOCUS("focus.json", 2),
    UNFOCUS("unfocus.json", 2),
    ENROLL("enroll.json", 2),
    UNENROLL("unenroll.json", 2),
    MEMORIES("memories.json", 2),
    MEMORY("memory.json", 2),
    MEMORIES_AGGREGATE("memories/aggregate.json", 2),
    SKIP_MEMORY("memories/skip.json", 2),
    UNSKIP_MEMORY("memories/unskip.json", 2),
    MASTER_ITEMS("memories/checkpoint.json", 2),
    RESET_ITEMS("memories/destroy.json", 2),
    DEFER_ITEMS("memories/defer.json", 2),
    STUDY_RESULTS("statistics/learning_engine/periodic.json", 2),
    /**
     * COURSE, ITEM and UPDATE_USER store an empty endpoint, so toString returns an empty string
     * for each of them.
     */
    COURSE("", 2),
    ITEM("", 2),
    STUDIED_ITEMS("studied", 2),
    REMOVED_ITEMS("removed", 2),
    ITEM_SEARCH("search", 2),
    UPDATE_USER("", 2),
    STUDY("study.json", 2),
    QUIZZES("quizzes.json", 2),
    STREAKS("streak.json", 2),
    ACHIEVEMENTS("achievements.json", 2),
    SEND_EMAIL_CONFIRMATION("emails/send_confirmation", 2),
    USERS("users.json", 2),
    EMAILS("emails", 2),
    SERVER_TIME("time.json", 2),
    /**
     * From here on, versions 1 and 2 are mixed. The version is stored per constant and does not
     * follow from its position in the list.
     */
    OAUTH("oauth2/token.json", 1),
    OAUTH_REVOKE("oauth2/revoke.json", 1),
    FORGOT_PASSWORD("passwords/forgot.json", 1),
    RESET_PASSWORD("passwords/reset.json", 1),
    DMM_ACCOUNT_REFRESH("refresh", 2),
    DMM_ACCOUNT_LINKING("dmm_account", 2),
    GROUPS("groups", 1),
    CATEGORIES("categories", 1),
    SERIES("series", 1),
    REGISTER_PUSH_TOKEN("devices/register_push_token.json", 1),
    PUSH_CONFIGURATION("push_configuration.json", 1),
    PAYMENT_PLANS("payment/plans.json", 1),
    CONTRACTS("payment/contract.json", 1),
    PURCHASE_DATA("payment/payments/google_plays.json", 1),
    SENTENCE_DICTIONARY("sentence_dictionary.json", 1),
    DICTIONARY_FEEDBACK("dictionary_entry_feedback.json", 1),
    STUDY_TARGET("weekly_study_target.json", 1),
    SUGGEST("goals/suggest", 2),
    SITE_NOTICES("site_notices/filtered", 2),
    DEVICES("devices", 1) {
        @Override
        public final String toString() {
            // PUSH_CONFIGURATION is concatenated through its own toString, which returns its
            // endpoint. The result is "devices/", then the encoded id, then
            // "/push_configuration.json".
            return endpoint + '/' + StringUtils.urlEncode(AppUtils.getDeviceId()) + '/' + PUSH_CONFIGURATION;
        }
    };

    public final String endpoint;
    public final int version;

    @Override
    public String toString() {
        return endpoint;
    }

    /**
     * Enum constructors run once per constant when the class loads, so endpoint and version never
     * change afterwards.
     */
    Service(String endpoint, int version) {
        this.endpoint = endpoint;
        this.version = version;
    }
}
}
