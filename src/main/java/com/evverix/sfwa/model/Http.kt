/*
 * Wraps one shared OkHttp client whose TLS trust comes only from the PEM certificate constant at
 * the bottom, and offers enqueue shortcuts for GET, empty POST, body POST and multipart file
 * upload, each reporting through an OkHttp Callback. Two builders assemble request data:
 * HttpUrlBuild writes a query string into an okio Buffer, and FormBodyBuild collects pairs into a
 * form-encoded body. Main and Background hand a code, message and payload back through the default
 * EventBus on the main or a background thread. Progress carries transfer byte counts.
 */
package com.evverix.sfwa.model

import android.util.ArrayMap
import okhttp3.Callback
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.internal.platform.Platform
import okio.Buffer
import okio.BufferedSink
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.ByteArrayInputStream
import java.io.File
import java.net.URLEncoder
import java.security.KeyStore
import java.security.SecureRandom
import java.security.cert.Certificate
import java.security.cert.CertificateFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

object Http {

    /**
     * Built once when the object is first used; every request helper below shares it, so
     * connection pooling and TLS settings are common to all calls.
     */
    private val client: OkHttpClient = getHttpsClient()

    private val bus: EventBus = EventBus.getDefault()

    fun getClient() = client

    /**
     * Loads the PEM into an empty in-memory KeyStore and builds a TrustManagerFactory from it, so
     * the resulting trust managers use that single certificate as their only trust anchor. Any
     * exception during parsing or setup is caught and a plain OkHttpClient with the platform's
     * default trust is returned instead.
     */
    @Suppress("UNCHECKED_CAST")
    private fun getHttpsClient(): OkHttpClient {
        try {
            val cf = CertificateFactory.getInstance("X.509")

            val keyStore = KeyStore.getInstance(KeyStore.getDefaultType())
            // load(null) initialises an empty store; a KeyStore must be loaded before entries can
            // be added.
            keyStore.load(null)

            // Trust only the bundled server certificate
            val stream = ByteArrayInputStream(evverix_com_cer_pem.toByteArray())
            val ca: Certificate = cf.generateCertificate(stream)
            // Only one entry is stored, so the alias just has to be unique within this store.
            keyStore.setCertificateEntry("0", ca)
            stream.close()

            val sslContext = SSLContext.getInstance("TLS")
            val tmf: TrustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            tmf.init(keyStore)
            sslContext.init(null, tmf.trustManagers, SecureRandom())

            val socketFactory = sslContext.socketFactory

            val platform = Platform.get()

            // OkHttp needs the trust manager alongside the socket factory; the platform tries to
            // extract it from the factory, and when that returns null the first manager from the
            // factory built above is cast and used.
            return OkHttpClient.Builder()
                    .sslSocketFactory(socketFactory, platform.trustManager(socketFactory)
                            ?: tmf.trustManagers.first() as X509TrustManager)
                    .build()


        } catch (e: Exception) {
            return OkHttpClient()
        }
    }


    /**
     * Zero-length body for POSTs without parameters: writeTo writes nothing, but the request still
     * declares the form-urlencoded content type.
     */
    class EmptyBody: RequestBody() {
        override fun contentType(): MediaType? = type
        override fun contentLength() = 0L
        override fun writeTo(sink: BufferedSink) {

        }


        companion object {

            val type = "application/x-www-form-urlencoded; charset=UTF-8".toMediaTypeOrNull()

        }

    }

    interface Runnable<T> {
        fun run(data:T?)
    }

    /**
     * Registers on creation and unregisters once its own post arrives, so each instance runs its
     * callback once through the bus, on the main thread; other posts on the bus pass it by.
     */
    class Main<T>(val run: (Int, String?, T?)->Unit, val code:Int, val msg:String?, val data:T?) {
        init {
                    bus.register(this)
                }

        fun send() {
                    bus.post(this)
                }

        /**
         * Because the callback unregisters this instance afterwards, calling send() a second time
         * on the same object reaches no subscriber of it.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        fun onEvent(httpData: Any) {
                    if (httpData !== this) return
                    run(code, msg, data)
                    bus.unregister(this)
                }
    }

    /**
     * Same register, post and unregister cycle as Main, but EventBus's BACKGROUND mode runs the
     * callback on the posting thread when that is not the main thread, and otherwise on EventBus's
     * background thread.
     */
    class Background<T>(val run: (Int, String?, T?)->Unit, val code:Int, val msg:String?, val data:T?) {
        init {
                    bus.register(this)
                }

        fun send() {
                    bus.post(this)
                }

        @Subscribe(threadMode = ThreadMode.BACKGROUND)
        fun onEvent(httpData: Any) {
                    if (httpData !== this) return
                    run(code, msg, data)
                    bus.unregister(this)
                }
    }

    /**
     * Every helper enqueues, so it returns at once and cb runs on an OkHttp dispatcher thread; the
     * String overloads hand the text to Request.Builder.url, which throws IllegalArgumentException
     * for an unparseable URL.
     */
    operator fun get(url: String, cb: Callback) = client.newCall(Request.Builder().url(url).get().build()).enqueue(cb)


    /**
     * OkHttp rejects a POST without a body, hence EmptyBody.
     */
    fun post(url: String, cb: Callback) = client.newCall(Request.Builder().url(url).post(EmptyBody()).build()).enqueue(cb)

    operator fun get(url: HttpUrl, cb: Callback) = client.newCall(Request.Builder().url(url).get().build()).enqueue(cb)


    fun post(url: HttpUrl, cb: Callback) = client.newCall(Request.Builder().url(url).post(EmptyBody()).build()).enqueue(cb)

    fun post(url: String, body: RequestBody, cb: Callback) = client.newCall(Request.Builder().url(url).post(body).build()).enqueue(cb)

    /**
     * Each file becomes a form part named "file" plus its hashCode, for example file123456 for
     * hashCode 123456, with the file name as filename and an octet-stream type; the finished
     * multipart body goes out through the body-taking post.
     */
    fun files(url: String, fs: Array<File>, cb: Callback) = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .apply {
                fs.forEach { file -> addFormDataPart("file${file.hashCode()}", file.name, file.asRequestBody("application/octet-stream".toMediaTypeOrNull()))  }
            }
            .build().let { post(url, it, cb) }

    /**
     * Appends the query to the base URL by hand: the constructor writes the URL and '?', and i
     * counts accepted parameters so '&' is written only between pairs. Values are URL-encoded;
     * names are written as given.
     */
    class HttpUrlBuild(url: String) {


        private val buf: Buffer = Buffer()
        private var i = 0

        init {
            buf.writeUtf8(url, 0, url.length).writeByte('?'.toInt())
        }

        fun put(name: String, value: Any?):HttpUrlBuild {
            // Null values are skipped without consuming a separator, so
            // put("a",1).put("b",null).put("c","x y") yields ?a=1&c=x+y, since URLEncoder turns a
            // space into '+'.
            value ?: let { return this }
            if(i++ != 0) buf.writeByte('&'.toInt())
            buf.writeUtf8(name).writeByte('='.toInt()).writeUtf8(URLEncoder.encode(value.toString(), "UTF-8"))
            return this
        }

        fun build(): HttpUrl {
            // readUtf8 drains the buffer, so the builder's text is consumed by the first build or
            // string call; text that OkHttp cannot parse makes the !! throw.
            return buf.readUtf8().toHttpUrlOrNull()!!
        }

        fun string():String {
            return buf.readUtf8().substring(1)
        }
    }

    class FormBodyBuild {
        /**
         * ArrayMap keeps one value per name, so a repeated put replaces the earlier value.
         */
        val postParams = ArrayMap<String, String>()

        fun put(name: String, value: Any?): FormBodyBuild {
            value ?: let { return this }
            postParams.put(name, value.toString())
            return this
        }
        fun build(): RequestBody {
            return requestData.toString().toRequestBody("application/x-www-form-urlencoded; charset=utf8".toMediaTypeOrNull())
        }

        /**
         * Rebuilt from postParams on every access: each pair is written as name=encodedValue plus
         * '&', and the trailing '&' is then removed, so a=1 and b="x y" give a=1&b=x+y in the
         * map's iteration order, which is not necessarily insertion order; an empty map gives an
         * empty string.
         */
        val requestData: StringBuffer
            get() {
                val data = StringBuffer()
                for (entry in postParams.entries) {
                    data.append(entry.key).append("=").append(URLEncoder.encode(entry.value, "UTF-8")).append("&")
                }
                if (data.isNotEmpty()) data.deleteCharAt(data.length - 1)
                return data
            }
    }

    /**
     * done() compares raw byte counts and isFailure() treats a percentage of -1 as failure;
     * Progress(100, 2048, 2048) is done, Progress(-1, 0, 2048) is a failure.
     */
    data class Progress(val percentage:Int, val currentBytes: Long, val contentLength: Long) {
        fun done() = currentBytes == contentLength
        fun isFailure() = percentage == -1
    }

    /**
     * PEM text parsed by getHttpsClient; each line ends in a newline so the certificate parser
     * reads it as standard PEM, and as a const it is fixed at compile time.
     */
    const val evverix_com_cer_pem =
        "-----BEGIN CERTIFICATE-----\n" +
        "MIIGWTCCBUGgAwIBAgIQBIBJWNPmOO2DjMfa8M7bQzANBgkqhkiG9w0BAQsFADBe\n" +
        "MQswCQYDVQQGEwJVUzEVMBMGA1UEChMMRGlnaUNlcnQgSW5jMRkwFwYDVQQLExB3\n" +
        "d3cuZGlnaWNlcnQuY29tMR0wGwYDVQQDExRHZW9UcnVzdCBSU0EgQ0EgMjAxODAe\n" +
        "Fw0yMDA0MzAwMDAwMDBaFw0yMjA0MzAxMjAwMDBaMBUxEzARBgNVBAMTCnpqYWdp\n" +
        "cy5jb20wggEiMA0GCSqGSIb3DQEBAQUAA4IBDwAwggEKAoIBAQC8VoJLb9SpaDKC\n" +
        "vHweWZ5/YifMJDmX/bY0ik2D8PZqyech99zZElg83UNHWK38o2WMjIKfvDZzNl10\n" +
        "+04aecA/Mh9m9qP3gEsLQ/5poh5ddvOv2JoLRBIHd6HxDy2tmTZxmF70+2E3rac4\n" +
        "l8pbLyQZ/f2wGbvq+PvKP35NTD0U3qOMBXFLMSz2etmGNhZNYAXHX7vlmrnxmKuX\n" +
        "e0TQY5A7WHmt4vJY8G91PiNSJ5oTV7x1+tAln4O4MzvFjxb0+dj+hNRycV8zPng0\n" +
        "dloh7hdTYgmVSzVrkFkBO7xqAx4YwF3hYV9Epld8unRL3DbKDyPMWzYdlWaNfJFi\n" +
        "AH1pU6ZNAgMBAAGjggNaMIIDVjAfBgNVHSMEGDAWgBSQWP+wnHWoUVR3se3yo0MW\n" +
        "OJ5sxTAdBgNVHQ4EFgQUkXVq9IyLbkVNsjQc1lFF2ZTQ+yAwVAYDVR0RBE0wS4IK\n" +
        "emphZ2lzLmNvbYIOd3d3LnpqYWdpcy5jb22CDWxzLnpqYWdpcy5jb22CD2N0cGYu\n" +
        "emphZ2lzLmNvbYINZ2QuemphZ2lzLmNvbTAOBgNVHQ8BAf8EBAMCBaAwHQYDVR0l\n" +
        "BBYwFAYIKwYBBQUHAwEGCCsGAQUFBwMCMD4GA1UdHwQ3MDUwM6AxoC+GLWh0dHA6\n" +
        "Ly9jZHAuZ2VvdHJ1c3QuY29tL0dlb1RydXN0UlNBQ0EyMDE4LmNybDBMBgNVHSAE\n" +
        "RTBDMDcGCWCGSAGG/WwBAjAqMCgGCCsGAQUFBwIBFhxodHRwczovL3d3dy5kaWdp\n" +
        "Y2VydC5jb20vQ1BTMAgGBmeBDAECATB1BggrBgEFBQcBAQRpMGcwJgYIKwYBBQUH\n" +
        "MAGGGmh0dHA6Ly9zdGF0dXMuZ2VvdHJ1c3QuY29tMD0GCCsGAQUFBzAChjFodHRw\n" +
        "Oi8vY2FjZXJ0cy5nZW90cnVzdC5jb20vR2VvVHJ1c3RSU0FDQTIwMTguY3J0MAkG\n" +
        "A1UdEwQCMAAwggF9BgorBgEEAdZ5AgQCBIIBbQSCAWkBZwB2ACl5vvCeOTkh8FZz\n" +
        "n2Old+W+V32cYAr4+U1dJlwlXceEAAABccod8dYAAAQDAEcwRQIgLcHBb+HeEp6B\n" +
        "fNnoXjQxWEEO4eUDR5X3dr8f7ytoEl0CIQCw79OX1AKv9F6A0JyZpJugtgCee03F\n" +
        "6zAmWnLnBegy2AB1ACJFRQdZVSRWlj+hL/H3bYbgIyZjrcBLf13Gg1xu4g8CAAAB\n" +
        "ccod8f0AAAQDAEYwRAIgP8EHN7EfoGf09tahHI9R+aFXgor2B9GNr4orNrtY0bcC\n" +
        "IGCPS/770iqAihvQ81l4cg4/qsg6UG0hrFSyB6NwcPf/AHYAUaOw9f0BeZxWbbg3\n" +
        "eI8MpHrMGyfL956IQpoN/tSLBeUAAAFxyh3yOQAABAMARzBFAiA+LSmFTuy2OgnE\n" +
        "ShzU316VqS6wkg3ADIFyPEFKOu6HDQIhAJPxnq/QF9DdwflFJxrkgg4ABiAf3+VQ\n" +
        "qHWJVQFRyonkMA0GCSqGSIb3DQEBCwUAA4IBAQAt7UryoAGXR3RdWjcuh3csAF/a\n" +
        "fr4URHagP18+JwRg75n9FUe86tnIVZ6SA/O6u2WQ17Nfqf406a82SmcPP5kKgyhJ\n" +
        "S4rJs9esDNSj3/Nm1JTxx42nSonL9NHFqa6KXlRFCdgnt7P007G0PgnDdR8v/GZa\n" +
        "+fVCFF7iodhvgzqfnrpc+3DE3HffWS3gdboUIcyGHYGRFHP2/STQemuX2l1J1mEL\n" +
        "P2UMofRS/SpXJiq/V/54D22oMx6vI0nEjEzyM88xfhUCrDeKkJzIGqWL1rontf/3\n" +
        "GE1KskNBW5ZsGsNmZhdIDuYlbyvDJQmHGogPJWDDICIs8Z/Q/5LkP9Ca8j5c\n" +
        "-----END CERTIFICATE-----"

}
