package com.mivirio.iknow.manager

import app.AppContext
import com.mivirio.iknow.R
import java.security.KeyStore
import java.security.cert.CertificateFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManagerFactory

internal object SslSocketFactoryForApi23AndOlder : () -> SSLSocketFactory {

    /**
     * Trusts the bundled root certificate plus every system CA, and speaks TLS 1.2 only.
     */
    override operator fun invoke(): SSLSocketFactory {
        // Create an SSLContext that uses our TrustManager
        val sslContext = run {
            // Load our local certificate into a keystore of the default type.
            val stream = AppContext.getContext().resources
                .openRawResource(R.raw.isrgrootx1)
            val localCert = CertificateFactory.getInstance("X.509")
                .generateCertificate(stream)
            stream.close()
            val ks = KeyStore.getInstance(KeyStore.getDefaultType())
            // Loading with nulls creates an empty keystore, which must exist before entries are
            // set.
            ks.load(null, null)
            ks.setCertificateEntry("isrg_local", localCert)

            // Add the system CA certificates from "AndroidCAStore"
            val tss = KeyStore.getInstance("AndroidCAStore")
            tss.load(null, null)
            // System aliases are added after the bundled one, so a system alias named "isrg_local"
            // would replace it.
            tss.aliases().iterator().forEach {
                ks.setCertificateEntry(it, tss.getCertificate(it))
            }

            // Create a TrustManager for this keystore.
            val tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            tmf.init(ks)
            val sc = SSLContext.getInstance("TLSv1.2")
            // No key managers are given, so no client certificate is sent.
            sc.init(null, tmf.trustManagers, null)
            sc
        }

        // Get an SSLSocketFactory from this SSLContext
        return sslContext.socketFactory
    }
}
