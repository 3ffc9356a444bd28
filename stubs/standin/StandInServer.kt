// Stand-in for the remote hosts the app calls (OTA files, Showclix, PT backend, attendee host): one HTTPS server on
// 127.0.0.1:443 with the key store src/test/resources/standin.p12. The code's host names reach it through the
// hosts-file setting (-Djdk.net.hosts.file); each stand-in service registers its own path prefix.
package standin

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.File
import java.io.FileInputStream
import java.net.InetSocketAddress
import java.security.KeyStore
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

class StandInServer(keyStore: File, password: String = "changeit", port: Int = 443) : AutoCloseable {

    /** Every request seen, as "METHOD path?query", in order. */
    val requests: MutableList<String> = java.util.Collections.synchronizedList(mutableListOf())

    private val server: HttpsServer = HttpsServer.create(InetSocketAddress("127.0.0.1", port), 0)

    init {
        val ks = KeyStore.getInstance("PKCS12").apply { FileInputStream(keyStore).use { load(it, password.toCharArray()) } }
        val kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(ks, password.toCharArray()) }
        server.httpsConfigurator = HttpsConfigurator(SSLContext.getInstance("TLS").apply { init(kmf.keyManagers, null, null) })
        server.executor = java.util.concurrent.Executors.newCachedThreadPool()
        server.start()
    }

    /** Routes requests under [prefix] to [handler]; the handler answers (status, body) or null for 404. */
    fun route(prefix: String, handler: (HttpExchange) -> Pair<Int, ByteArray>?) {
        server.createContext(prefix) { ex ->
            requests.add(ex.requestMethod + " " + ex.requestURI)
            val answer = try { handler(ex) } catch (e: Exception) { 500 to (e.toString()).toByteArray() }
            val (status, body) = answer ?: (404 to ByteArray(0))
            ex.sendResponseHeaders(status, if (body.isEmpty()) -1 else body.size.toLong())
            if (body.isNotEmpty()) ex.responseBody.use { it.write(body) }
            ex.close()
        }
    }

    override fun close() = server.stop(0)
}
