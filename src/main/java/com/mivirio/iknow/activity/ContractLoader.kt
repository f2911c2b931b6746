package com.mivirio.iknow.activity

import api.json.ApiRequests
import api.json.ResponseParser
import com.mivirio.iknow.api.ApiRequest
import com.mivirio.iknow.inappbilling.MembershipLifecycle
import com.mivirio.iknow.manager.HttpClient

/**
 * Loads the user's contract (payment/contract.json) for the payment screens; a failed fetch
 * fails with its result type as the message.
 */
class ContractLoader(val billingManager: MembershipLifecycle) {
    suspend fun runContractLoad(): Result<ResultInfo> {
        val url: String? = ApiRequests.buildUrl(ApiRequest.Service.CONTRACTS, null, null)
        val result = HttpClient.getWithRetry(url!!)
        if (!result.needsRefresh()) {
            return Result.failure(RuntimeException(result.resultType.toString()))
        }
        val contractInfo = ResponseParser.contractInfo(result.tag)
        return Result.success(ResultInfo(100, listOfNotNull(contractInfo)))
    }
}
