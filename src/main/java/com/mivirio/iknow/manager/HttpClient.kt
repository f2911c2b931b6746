package com.mivirio.iknow.manager

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import androidx.core.content.ContextCompat
import com.mivirio.iknow.common.ClientData
import com.mivirio.iknow.common.OperationResult
import com.mivirio.iknow.helper.DatabaseHelper
import com.mivirio.iknow.model.PostData
import com.mivirio.iknow.model.Request
import com.mivirio.iknow.utils.AppUtils
import api.json.ResponseParser
import app.AppContext
import logging.Logger2
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStreamWriter
import java.net.URL
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import javax.net.ssl.HttpsURLConnection

object HttpClient {

    /* HTTP methods */
    private const val METHOD_DELETE = "delete"
    private const val METHOD_GET = "get"
    private const val METHOD_POST = "post"
    private const val METHOD_PUT = "put"
    /**
     * Used only as the read timeout, in milliseconds; the connect timeout is a separate 5 s.
     */
    private const val REQUEST_TIMEOUT = 30000
    /**
     * Buffer size in bytes for both download() and readStream().
     */
    private const val DOWNLOAD_BUFFER_SIZE = 8192

    // Sends a DELETE request to the given URL.
    fun delete(url: String): OperationResult {
        return execute(url, METHOD_DELETE, null, null, true, false, false)
    }

    // Sends a GET request to the given URL.
    fun getJson(url: String): OperationResult {
        return get(url)
    }

    // Sends a GET request to the given URL; registerLocallyOtherwise is passed on to execute()
    // as registerLocallyIfPossible.
    fun get(url: String, registerLocallyOtherwise: Boolean = false): OperationResult {
        return execute(url, METHOD_GET, null, null, true, false, registerLocallyOtherwise)
    }

    // Sends a GET request with the client's basic Authorization header.
    fun getAuthorized(url: String): OperationResult {
        return execute(url, METHOD_GET, null, null, true, true, false)
    }

    fun getWithRetry(url: String): OperationResult {
        return getRetrying(url, false)
    }

    // Up to three attempts: waits 4 s while the server answers 202, 2 s after an exception.
    fun getRetrying(url: String, conditional: Boolean): OperationResult {
        var nAttempt = 0
        while (nAttempt < 3) {
            try {
                val retCode = get(url, conditional)
                // Type 11 comes from HTTP 202. A third 202 in a row is returned as is, not as an
                // error.
                if (11 == retCode.resultType) {
                    if (++nAttempt < 3) {
                        Thread.sleep(4000L)
                        continue
                    }
                }
                return retCode
            } catch (ie: InterruptedException) {
                Thread.currentThread().interrupt()
                return OperationResult(10)
            } catch (ex: Exception) {
                // The first two failures sleep 2 s and retry; a third returns type 10 without
                // logging.
                if (nAttempt < 2) {
                    Logger2.error(HttpClient::class.java, "HTTP error, will try again", ex)
                    try {
                        Thread.sleep(2000L)
                    } catch (ignored: InterruptedException) {
                        Thread.currentThread().interrupt()
                        return OperationResult(10)
                    }
                    nAttempt++
                } else {
                    return OperationResult(10)
                }
            }
        }
        return OperationResult(18)
    }

    // Sends a form POST request with the given parameters.
    fun postWithParams(url: String, reqData: List<PostData>): OperationResult {
        return post(url, reqData)
    }

    /**
     * Sends a POST request to the given URL.
     *
     * @param url         Destination URL.
     * @param reqData     Form parameters, used when no JSON body is given.
     * @param infoToPrint JSON body of the request.
     * @return An operation result with information.
     */
    fun post(
        url: String,
        reqData: Collection<PostData?>? = null,
        infoToPrint: String? = null,
        unregisterRequestOnSuccess: Boolean = true,
        authenticate: Boolean = false
    ): OperationResult {
        return execute(
            url,
            METHOD_POST,
            reqData,
            infoToPrint,
            unregisterRequestOnSuccess,
            authenticate,
            false
        )
    }

    fun postWithRetry(url: String): OperationResult {
        var nAttempt = 0
        while (nAttempt < 3) {
            try {
                // Same attempt limits and waits as getRetrying().
                val retCode = post(url)
                if (11 == retCode.resultType) {
                    if (++nAttempt < 3) {
                        Thread.sleep(4000L)
                        continue
                    }
                }
                return retCode
            } catch (ie: InterruptedException) {
                Thread.currentThread().interrupt()
                return OperationResult(10)
            } catch (ex: Exception) {
                if (nAttempt < 2) {
                    Logger2.error(HttpClient::class.java, "HTTP error, will try again", ex)
                    try {
                        Thread.sleep(2000L)
                    } catch (ignored: InterruptedException) {
                        Thread.currentThread().interrupt()
                        return OperationResult(10)
                    }
                    nAttempt++
                } else {
                    return OperationResult(10)
                }
            }
        }
        return OperationResult(18)
    }

    fun put(url: String, data: Collection<PostData?>? = null): OperationResult {
        return execute(
            url,
            METHOD_PUT,
            data,
            null,
            true,
            authenticate = false,
            registerLocallyIfPossible = false
        )
    }

    fun putWithRetry(url: String): OperationResult {
        var nAttempt = 0
        while (nAttempt < 3) {
            try {
                // Same attempt limits and waits as getRetrying().
                val retCode = put(url)
                if (11 == retCode.resultType) {
                    if (++nAttempt < 3) {
                        Thread.sleep(4000L)
                        continue
                    }
                }
                return retCode
            } catch (ie: InterruptedException) {
                Thread.currentThread().interrupt()
                return OperationResult(10)
            } catch (ex: Exception) {
                if (nAttempt < 2) {
                    Logger2.error(HttpClient::class.java, "HTTP error, will try again", ex)
                    try {
                        Thread.sleep(2000L)
                    } catch (ignored: InterruptedException) {
                        Thread.currentThread().interrupt()
                        return OperationResult(10)
                    }
                    nAttempt++
                } else {
                    return OperationResult(10)
                }
            }
        }
        return OperationResult(18)
    }

    // Sends a form POST request; the request is recorded with its parameters only when
    // requiresNetworkAvailability is true.
    fun execute(
        url: String, params: Collection<PostData?>?, jsonEntity: String?,
        requiresAuthentication: Boolean, requiresNetworkAvailability: Boolean
    ): OperationResult {
        return execute(url, METHOD_POST, params, jsonEntity, requiresNetworkAvailability, requiresAuthentication, false)
    }

    // Executes a request over HTTPS and records it through DatabaseHelper.
    //      @param url                          The URL to access.
    //      @param method                       The HTTP method to use.
    //      @param params                       Form parameters sent URL-encoded in the body.
    //      @param jsonEntity                   JSON string sent as the body; takes precedence
    // over params.
    //      @param unregisterRequestOnSuccess   Whether params and jsonEntity are kept on the
    // recorded request and passed on in error reports.
    //      @param authenticate                 Whether a basic Authorization header is sent.
    //      @param registerLocallyIfPossible    Whether the ETag header is checked instead of
    // reporting errors when the result needs a refresh.
    // Without a network connection the request is only recorded and result type 9 is returned.
    @Suppress("LongParameterList")
    fun execute(
        url: String, method: String, params: Collection<PostData?>?,
        jsonEntity: String?,
        unregisterRequestOnSuccess: Boolean, authenticate: Boolean,
        registerLocallyIfPossible: Boolean
    ): OperationResult {
        var conn: HttpsURLConnection? = null
        var `is`: InputStream? = null
        val outgoingRequest = Request()
        // Stamped before the network check, so offline records carry a send time too.
        outgoingRequest.outgoingTimestamp = Date()
        outgoingRequest.method = method
        outgoingRequest.uri = url
        outgoingRequest.useBasicAuth = authenticate
        // When false, the params and body are kept neither on the stored record nor in error
        // reports.
        if (unregisterRequestOnSuccess) {
            outgoingRequest.params = params
            outgoingRequest.entity = jsonEntity
        }
        // Offline requests are stored without any response fields and never reach the server.
        if (!isNetworkAvailable) {
            DatabaseHelper.createRequest(outgoingRequest)
            val result = OperationResult(9)
            result.request = outgoingRequest
            return result
        }
        var result: OperationResult? = null
        try {
            conn = openConnection2(url, outgoingRequest.method)
            if (authenticate) {
                /*Apply basic authentication*/
                conn.setRequestProperty("Authorization", "Basic " + ClientData.current().authToken())
            }
            conn.setRequestProperty("Accept", "application/json")
            // A JSON body wins: when jsonEntity is not null, params are ignored even if non-empty.
            if (jsonEntity != null) {
                conn.setRequestProperty("Content-type", "application/json")
                writeBody(conn, jsonEntity)
            } else if (AppUtils.isNotEmpty(params)) {
                conn.setRequestProperty("Content-type", "application/x-www-form-urlencoded")
                writeFormParams(conn, params!!)
            }
            // The body is already written, so responseTime spans opening, sending and connecting
            // but not reading the response.
            conn.connect()
            val requestEnd = Date()
            outgoingRequest.incomingTimestamp = requestEnd
            val requestDate = outgoingRequest.outgoingTimestamp
            outgoingRequest.responseTime =
                if (requestDate != null) requestEnd.time - requestDate.time else 0L
            val responseCode = conn.responseCode
            outgoingRequest.responseStatusCode = responseCode
            val iKnowCode: Int
            // Branch order matters: 202 and 304 are tested before their range checks, and 403/409
            // before the general 4xx case. For example, 200 and 204 become 100, 301 becomes 3, 404
            // becomes 4 and 502 becomes 16.
            when {
                responseCode < 100 -> iKnowCode = 18
                responseCode < 200 -> iKnowCode = 1
                responseCode == 202 -> iKnowCode = 11
                responseCode >= 300  -> when {
                    responseCode == 304 -> iKnowCode = 2
                    responseCode < 400  -> iKnowCode = 3
                    responseCode == 401 -> iKnowCode = 8
                    responseCode == 402 -> iKnowCode = 5
                    responseCode == 403 ||
                     responseCode == 409
                                        -> iKnowCode = 12
                    responseCode < 500  -> iKnowCode = 4
                    responseCode == 500 -> iKnowCode = 6
                    responseCode == 503 -> iKnowCode = 7
                    else -> iKnowCode = 16
                }
                else -> iKnowCode = 100
            }
            result = OperationResult(iKnowCode)
            // Status 400 and above return their body through errorStream, which may be null.
            `is` = (if (responseCode < 400)
                conn.inputStream
            else
                conn.errorStream
            )
            // A 204 has no body to read. A failed read after a success status is handled as a
            // request error; otherwise the status-based result type stands.
            if (responseCode != 204 && `is` != null)
                try {
                    val responseBody = readStream(`is`)
                    outgoingRequest.responseEntity = responseBody
                    result.tag = responseBody
                    if (!result.needsRefresh())
                        result.message = ResponseParser.parseErrorMessage(responseBody)
                } catch (ex: Exception) {
                    if (result.isSuccess) throw ex
                }
            if (result.needsRefresh() && registerLocallyIfPossible) {
                val etag = conn.getHeaderField("ETag")
                if ((etag ?: "").isNotEmpty()) {
                    // The ETag is only read here; nothing is stored.
                }
            } else if (!result.isSuccess) {
                val postParams = if (unregisterRequestOnSuccess) params else null
                val json = if (unregisterRequestOnSuccess) jsonEntity else null
                reportError(
                    method, url, responseCode, result.tag, postParams, json
                )
            }
        } catch (e: OutOfMemoryError) {
            result = OperationResult(16)
            outgoingRequest.errorMessage = "Out of memory"
        } catch (ex: Exception) {
            result = OperationResult(10)
            outgoingRequest.errorMessage = ex.localizedMessage
            Logger2.reportException(ex, url, null, null, null)
        } finally {
            conn?.disconnect()
            if (`is` != null) {
                @Suppress("EmptyCatchBlock")
                try {
                    `is`.close()
                } catch (ignored: IOException) {
                }
            }
        }
        DatabaseHelper.createRequest(outgoingRequest)
        result!!.request = outgoingRequest
        return result

    }

    @Throws(IOException::class)
    fun download(dest: File?, url: String) {
        var bodyStream: InputStream? = null
        var conn: HttpsURLConnection? = null
        try {
            conn = openConnection2(url, METHOD_GET)
            bodyStream = conn.inputStream
            // With a null dest the connection is opened but the body is not read.
            dest?.let { outputFile ->
                FileOutputStream(outputFile).use { out ->
                    val buffer = ByteArray(DOWNLOAD_BUFFER_SIZE)
                    var n = bodyStream!!.read(buffer)
                    // read() returns -1 at end of stream; the buffer is never empty, so 0 is not
                    // expected.
                    while (n > 0) {
                        out.write(buffer, 0, n)
                        n = bodyStream.read(buffer)
                    }
                }
            }
        } catch (ex: IOException) {
            // Rethrown with the original message and cause, so callers see only IOException.
            throw IOException(ex.message, ex.cause)
        } catch (e: OutOfMemoryError) {
            // An OutOfMemoryError is rethrown as an IOException, so an incomplete file is not
            // reported as downloaded.
            System.gc()
            throw IOException("Out of memory", e)
        } finally {
            conn?.disconnect()
            if (bodyStream != null) {
                @Suppress("EmptyCatchBlock")
                try {
                    bodyStream.close()
                } catch (ignored: IOException) {
                }
            }
        }
    }

    @Throws(IOException::class)
    fun readStream(`is`: InputStream): String {
        val baos = ByteArrayOutputStream()
        val buffer = ByteArray(DOWNLOAD_BUFFER_SIZE)
        var nBytesRead = `is`.read(buffer)
        while (nBytesRead > 0) {
            baos.write(buffer, 0, nBytesRead)
            nBytesRead = `is`.read(buffer)
        }
        // Bytes are decoded only after all are read, so a multi-byte UTF-8 character split across
        // two reads stays intact.
        return baos.toString("UTF-8")
    }

    fun reportError(
        method: String,
        url: String, respCode: Int, content: String?,
        params: Collection<PostData?>?,
        jsonEntity: String?
    ) {
        try {
            val methodName: String
            val endpoint: String

            methodName = method.uppercase(Locale.ROOT)

            // The query string is left out of the reported endpoint.
            endpoint = url.split("\\?".toRegex()).dropLastWhile { it.isEmpty() }
                .toTypedArray()[0]

            // Thrown and caught so that the report carries an exception.
            throw RuntimeException(
                String.format(
                    Locale.US, "API %s (%d) - %s", methodName, respCode, endpoint
                )
            )
        } catch (ex: RuntimeException) {
            Logger2.reportException(ex, url, content, params, jsonEntity)
        }
    }

    @Throws(IOException::class)
    fun writeFormParams(conn: HttpsURLConnection, params: Collection<PostData?>) {
        // No parameters to add so nothing to output.
        if (!AppUtils.isNotEmpty(params)) {
            return
        }

        //URL variables were specified so set the connection to output.
        conn.doOutput = true

        //Create the writer.
        val writer = OutputStreamWriter(conn.outputStream, "UTF-8")

        //Build the variables.
        val collection: List<PostData?> = ArrayList(params)
        val varBuilder = StringBuilder()
        for (i in collection.indices) {
            //Get the variable.
            val current = collection[i]

            //Add the separator if required.
            if (i > 0)
                varBuilder.append("&")

            //Build the variable.
            varBuilder.append(current.toString())
        }

        //Write the variables to the request body.
        writer.write(varBuilder.toString())
        writer.flush()
        // Closing the writer closes the connection's output stream; the body must be complete
        // before connect() or responseCode.
        writer.close()
    }

    @Throws(IOException::class)
    fun writeBody(conn: HttpsURLConnection, body: String) {
        //Body content was specified so set the connection to output.
        conn.doOutput = true

        //Create the writer.
        val writer = OutputStreamWriter(conn.outputStream, "UTF-8")
        with (writer) { 
            append(body)
            flush()
            close()
        }
    }

    @Throws(IOException::class)
    fun openConnection2(url: String, method: String): HttpsURLConnection {
        /* Open the connection */
        // Enforce the change to use SSL protocol here.
        val url2 = URL(
            url.replace("http://", "https://")
        )
        // A URL that is still not https fails this cast with ClassCastException. That exception is
        // turned into result type 10 by execute() but escapes from download().
        val conn: HttpsURLConnection = url2.openConnection() as HttpsURLConnection

        /* Specify parameters */
        conn.connectTimeout = 5000
        conn.readTimeout = REQUEST_TIMEOUT
        // None of the method names contain an "i", so uppercasing them in the default locale gives
        // the same result as in Locale.ROOT.
        conn.requestMethod = method.uppercase(Locale.getDefault())
        conn.setRequestProperty(
            "User-Agent",
            "iKnowAndroid/" + AppUtils.getAppVersionName()
        )
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            // Releases before Android 7.0 use this socket factory.
            conn.sslSocketFactory = sslSocketFactory.value
        }

        return conn
    }

    // Created on first use by openConnection2().
    val sslSocketFactory = lazy {
        SslSocketFactoryForApi23AndOlder.invoke()
    }

    val isNetworkAvailable: Boolean
        get() {
            val connMgr = ContextCompat.getSystemService(
                AppContext.getContext(), ConnectivityManager::class.java
            )
            if (connMgr != null) {
                val nw = connMgr.activeNetwork
                if (nw != null) {
                    val actNw = connMgr.getNetworkCapabilities(nw)
                    if (actNw != null) {
                        // A network counts as available by transport type alone; whether it
                        // actually reaches the internet is not checked.
                        if (actNw.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                            actNw.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                            actNw.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ||
                            actNw.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH) ||
                            actNw.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) return true
                    }
                }
            }
            return false
        }
}
