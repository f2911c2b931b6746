package com.mivirio.iknow.fragment.dialog

import com.mivirio.iknow.api.ApiRequestBuilder
import com.mivirio.iknow.api.ApiRequest
import com.mivirio.iknow.common.OperationResult
import com.mivirio.iknow.manager.HttpClient
import com.mivirio.iknow.model.PostData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RedeemCouponTask(private val couponCode: String) {

  /**
   * Must be called from a coroutine. The post runs on the IO dispatcher, and its result is
   * returned unchanged.
   */
  suspend fun doInBackground(): OperationResult {
    return withContext(Dispatchers.IO) {

      // Construct request
      val url = ApiRequestBuilder(ApiRequest.Service.COUPONS).build()
      val data = ArrayList<PostData>()
      data.add(PostData("code", couponCode))
      HttpClient.post(url, data, null, true, true)
    }
  }
}
