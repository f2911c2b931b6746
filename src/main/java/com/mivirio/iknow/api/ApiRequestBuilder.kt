package com.mivirio.iknow.api

import com.mivirio.iknow.manager.SessionManager
import java.net.URLEncoder

/**
 * Builds a request URL: {baseUrl}/api/v{version}/{resource}/{id}/.../{endpoint}{path}?{query}.
 * Path resources come first in insertion order (a null id gives just "{resource}/"), then the
 * service endpoint, then the query, which always starts with "?" so that callers may append
 * "&name=value" parts. The access token travels as the access_token query parameter.
 */
class ApiRequestBuilder(private val service: ApiRequest.Service) {
    @JvmField var baseUrl: String = SessionManager.getBaseUrl()
    @JvmField var path: String? = null
    @JvmField var accessToken: String? = SessionManager.storedUserId

    /** Path resources: resource -> id; a null id adds the resource alone. */
    @JvmField val queryParams = LinkedHashMap<String, String?>()

    /** Query parameters; a null value is left out. */
    @JvmField val extraParams = LinkedHashMap<String, String?>()
    private val arrayParams = LinkedHashMap<String, Array<out Any?>>()

    fun addResourceId(id: Any?, resource: String) { queryParams[resource] = id?.toString() }

    fun addParam(name: String, value: String?) { extraParams[name] = value }
    fun addArrayParam(name: String, values: Array<out Any?>) { arrayParams[name] = values }

    fun build(): String {
        val url = StringBuilder(baseUrl.trimEnd('/')).append("/api/v").append(service.version).append('/')
        for ((resource, id) in queryParams) {
            url.append(resource).append('/')
            if (id != null) url.append(encode(id)).append('/')
        }
        val endpoint = service.toString()
        if (endpoint.isEmpty()) url.setLength(url.length - 1) else url.append(endpoint)
        path?.let { url.append(it) }
        val query = ArrayList<String>()
        accessToken?.takeIf { it.isNotEmpty() }?.let { query += "access_token=" + encode(it) }
        for ((name, value) in extraParams) if (value != null) query += encode(name) + "=" + encode(value)
        for ((name, values) in arrayParams) for (value in values) if (value != null) query += encode(name) + "[]=" + encode(value.toString())
        return url.append('?').append(query.joinToString("&")).toString()
    }

    private fun encode(value: String): String = URLEncoder.encode(value, "UTF-8")
}
