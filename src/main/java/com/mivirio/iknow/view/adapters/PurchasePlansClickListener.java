/*
 * Handles taps on the purchase-plans screen, working through the PurchasePlansActivity held by the
 * given MembershipPlanAdapter. Both branches check SessionManager.isOnboarded first; when that
 * check fails they show the activity's not-registered dialog. Past that check, type 0 opens the
 * coupon-redemption dialog. Other types refresh the DMM status when the session already has DMM as
 * a login method, and otherwise show a perk dialog with link-account and close buttons.
 */
package com.mivirio.iknow.view.adapters;

import android.view.View;

import com.mivirio.iknow.R;
import com.mivirio.iknow.activity.PurchasePlansActivity;
import com.mivirio.iknow.fragment.dialog.DialogHelper;
import com.mivirio.iknow.fragment.dialog.RedeemCouponDialogFragment;
import com.mivirio.iknow.helper.DialogShortcuts;
import com.mivirio.iknow.manager.SessionManager;
import com.mivirio.iknow.model.LoginMethod;

public final class PurchasePlansClickListener implements View.OnClickListener {
    public final MembershipPlanAdapter host;
    // 0 opens the coupon dialog, anything else handles the DMM perk
    public final int type;

    public PurchasePlansClickListener(MembershipPlanAdapter membershipPlanAdapter, int n) {
        this.type = n;
        this.host = membershipPlanAdapter;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            default: {
                PurchasePlansActivity activity = this.host.activity;
                SessionManager sessionManager = SessionManager.INSTANCE;
                // This check runs before the login-method check, so a user without a registered
                // session never triggers a DMM refresh or the perk dialog.
                if (SessionManager.isOnboarded()) {
                    if (SessionManager.hasLoginMethod(LoginMethod.DMM)) {
                        // The branch returns right after the refresh, so an account with DMM
                        // linked never sees the perk dialog.
                        SessionManager.refreshDmmStatus(activity);
                        return;
                    }
                    DialogShortcuts.showSimpleDialog(activity, "dialog:DmmPaidInfo", R.string.payment_dmm_premium_use_perk_title, R.string.payment_dmm_premium_use_perk_message, R.string.button_link_account, R.string.button_close);
                    return;
                }
                activity.showNotRegisteredDialog();
                return;
            }
            case 0: {
                PurchasePlansActivity activity = this.host.activity;
                SessionManager sessionManager = SessionManager.INSTANCE;
                if (SessionManager.isOnboarded()) {
                    DialogHelper.showDialog(activity, new RedeemCouponDialogFragment(), "dialog:RedeemCouponDialogFragment");
                    return;
                }
                activity.showNotRegisteredDialog();
                return;
            }
        }
    }
}
