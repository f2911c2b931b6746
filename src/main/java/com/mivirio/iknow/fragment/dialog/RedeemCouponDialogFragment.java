/*
 * Builds a coupon entry dialog whose send button redeems the typed code and whose cancel button is
 * handled by DialogClickListener with 3, the input and this fragment.
 */
package com.mivirio.iknow.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.compose.runtime.internal.StabilityInferred;

import com.mivirio.iknow.R;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

@StabilityInferred(parameters = 0)
public final class RedeemCouponDialogFragment extends BaseDialogFragment {

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated with a null parent because the dialog attaches the view itself through setView.
        View view = View.inflate(getActivity(), R.layout.dialog_redeem_coupon, null);
        final EditText couponInput = (EditText) view.findViewById(R.id.coupon_input);
        
        // Passes 0 as the theme, not the blue style the other dialogs use.
        return new MaterialAlertDialogBuilder(requireContext(), 0).setTitle(R.string.payment_redeem_coupon_title).setMessage(R.string.payment_redeem_coupon_message).setView(view).setPositiveButton(R.string.dialog_button_send, new CouponInputClickListener(couponInput, 1)).setNegativeButton(R.string.dialog_button_cancel, new DialogClickListener(3, couponInput, this)).create();
    }
}
