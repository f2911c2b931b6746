/*
 * Pairs a status code with a list of objects. PaymentPlanLoader uses status 100 with the loaded
 * plans.
 */
package com.mivirio.iknow.activity

data class ResultInfo(val status: Int, val objects: List<Any>)
