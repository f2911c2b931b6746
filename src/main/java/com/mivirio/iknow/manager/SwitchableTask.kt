/*
 * Runs one of two jobs chosen by mode, and the result is returned as Any, so the caller must cast
 * it. Mode 0 copies the content playback rate into the playback rate preference and returns Unit.
 * Every other mode builds a TLSv1.2 SSLSocketFactory whose trust store holds a certificate bundled
 * as a raw resource plus every certificate from the system CA store.
 */
package com.mivirio.iknow.manager

import app.AppContext
import com.mivirio.iknow.R
import com.mivirio.iknow.preference.StudyPreference
import java.security.KeyStore
import java.security.cert.CertificateFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManagerFactory
import util.StudyUtils

class SwitchableTask(val mode: Int) : () -> Any {
    override fun invoke(): Any {
        when (mode) {
            0 -> {
                // Copy the content playback rate into the playback rate preference
                val value: String = StudyPreference.contentPlaybackRate.value
                StudyPreference.playbackRate.setValue(StudyUtils.parsePlaybackRate(value).rate)
                return Unit
            }
            else -> {
                //Load self-signed CA certificate
                val caInput = AppContext.getContext().resources.openRawResource(R.raw.isrgrootx1)
                val resultList: CertificateFactory = CertificateFactory.getInstance("X.509")
                val ca = resultList.generateCertificate(caInput)
                caInput.close()

                val defaultStore = KeyStore.getInstance(KeyStore.getDefaultType())
                // Loading with null parameters initializes an empty key store; setCertificateEntry
                // throws KeyStoreException on a store that has not been loaded.
                defaultStore.load(null, null)
                defaultStore.setCertificateEntry("isrg_local", ca)
                //add system pre-installed CA certificates
                val androidCAStore = KeyStore.getInstance("AndroidCAStore")
                androidCAStore.load(null, null)
                val certificates = androidCAStore.aliases()
                while (certificates.hasMoreElements()) {
                    val alias = certificates.nextElement()
                    // Copying the system certificates into the same store keeps them trusted
                    // alongside the bundled one.
                    defaultStore.setCertificateEntry(alias, androidCAStore.getCertificate(alias))
                }

                //Create a TrustManager that trusts the CAs in defaultStore
                val tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
                tmf.init(defaultStore)

                //Create an SSLContext that uses the TrustManager
                val context: SSLContext = SSLContext.getInstance("TLSv1.2")
                // Null key managers mean no client certificate is offered, and a null SecureRandom
                // uses the default source.
                context.init(null, tmf.trustManagers, null)
                val socketFactory: SSLSocketFactory = context.socketFactory
                return socketFactory
            }
        }
    }
}
