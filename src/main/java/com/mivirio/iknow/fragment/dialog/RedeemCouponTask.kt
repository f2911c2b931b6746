/*
 * Redeems a coupon code as a background task. doInBackground posts the code as the single "code"
 * field to the coupons service. onFinished turns the OperationResult into a long toast and then
 * hands the result to the superclass. The task reports code 44.
 */
package com.mivirio.iknow.fragment.dialog

import com.mivirio.iknow.api.ApiRequestBuilder
import com.mivirio.iknow.R
import com.mivirio.iknow.api.ApiRequest
import com.mivirio.iknow.common.OperationResult
import com.mivirio.iknow.common.Toaster
import com.mivirio.iknow.manager.HttpClient
import com.mivirio.iknow.model.PostData
import com.mivirio.iknow.tasks.IKnowCoroutineTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RedeemCouponTask(
    private val couponCode: String
) : IKnowCoroutineTask(null) {
    val requestCode = 44

    override fun getTaskCode() = requestCode

    override fun onFinished(result: OperationResult) {
        // A result that needs a refresh counts as an applied coupon.
        if (result.needsRefresh()) {
            Toaster.showLongResource(R.string.payment_coupon_code_applied)
        } else {
            // Known server messages map to their own error text, and any other message, including
            // null, falls back to the inapplicable-code text.
            Toaster.showLongResource(
                when (result.message) {
                    "blank-code" -> R.string.payment_coupon_error_blank_code
                    "already-applied-code" -> R.string.payment_coupon_error_already_applied_code
                    "invalid-code" -> R.string.payment_coupon_error_invalid_code
                    "expired-code" -> R.string.payment_coupon_error_expired_code
                    else -> R.string.payment_coupon_error_inapplicable_code
                }
            )
        }
        // The toast is shown first, and the base task handles the result afterwards.
        super.onFinished(result)
    }

  /**
   * Must be called from a coroutine. The post runs on the IO dispatcher, off the main thread, and
   * its result is returned unchanged.
   */
  override suspend fun doInBackground(): OperationResult {
    return withContext(Dispatchers.IO) {

      // Construct request
      val url = ApiRequestBuilder(ApiRequest.Service.COUPONS).build()
      val data = ArrayList<PostData>()
      data.add(PostData("code", couponCode))
      HttpClient.post(url, data, null, true, true)
    }
  }
}
