// Stand-in for the parts of SVGAPlayer (com.opensource.svgaplayer), an animation player library
// that no registry serves, which the first-commit files of this package do not hold. Written from
// the app's calls and those files; compiled with the app because it uses them (SVGADrawable,
// SVGACallback, DynamicItem).
package com.opensource.svgaplayer

import android.content.Context
import android.os.Handler
import android.os.Looper
import org.json.JSONObject
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest
import java.util.concurrent.Executors
import java.util.zip.Inflater
import java.util.zip.ZipInputStream

/**
 * Loads SVGA movies on a worker thread and reports to a [ParseCompletion] on the main thread.
 * Downloads are kept in the app's cache, by URL.
 */
class SVGAParser(context: Context) {

    private val context: Context = context.applicationContext ?: context

    /** Result of a load. */
    interface ParseCompletion {
        fun onComplete(videoItem: SVGAVideoEntity)
        fun onError()
    }

    companion object {
        private val worker = Executors.newCachedThreadPool { r -> Thread(r, "svga-parser").apply { isDaemon = true } }
        private val main = Handler(Looper.getMainLooper())
        private var shared: SVGAParser? = null

        /** One parser for the app; needs a first call with a context. */
        fun shareParser(context: Context): SVGAParser = shared ?: SVGAParser(context).also { shared = it }
    }

    fun decodeFromURL(url: URL, callback: ParseCompletion?) {
        worker.execute {
            val entity = try {
                decode(download(url), cacheDir(url.toString()))
            } catch (e: Exception) {
                null
            }
            deliver(entity, callback)
        }
    }

    fun decodeFromInputStream(inputStream: InputStream, cacheKey: String, callback: ParseCompletion?, closeInputStream: Boolean = false) {
        worker.execute {
            val entity = try {
                decode(inputStream.readBytes(), cacheDir(cacheKey))
            } catch (e: Exception) {
                null
            } finally {
                if (closeInputStream) inputStream.close()
            }
            deliver(entity, callback)
        }
    }

    /** A movie file from the app's assets. */
    fun decodeFromAssets(name: String, callback: ParseCompletion?) {
        try {
            decodeFromInputStream(context.assets.open(name), "assets:$name", callback, true)
        } catch (e: Exception) {
            deliver(null, callback)
        }
    }

    private fun deliver(entity: SVGAVideoEntity?, callback: ParseCompletion?) {
        main.post {
            if (entity != null) callback?.onComplete(entity) else callback?.onError()
        }
    }

    private fun key(text: String): String =
        MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }

    private fun cacheDir(key: String) = File(context.cacheDir, "svga/" + key(key))

    private fun download(url: URL): ByteArray {
        val file = File(context.cacheDir, "svga/" + key(url.toString()) + ".svga")
        if (file.isFile && file.length() > 0) return file.readBytes()
        val connection = url.openConnection() as HttpURLConnection
        try {
            connection.connectTimeout = 20000
            connection.readTimeout = 20000
            if (connection.responseCode !in 200..299) throw IllegalStateException("HTTP ${connection.responseCode}")
            val bytes = connection.inputStream.use { it.readBytes() }
            file.parentFile?.mkdirs()
            val tmp = File.createTempFile("svga", ".tmp", file.parentFile)
            tmp.writeBytes(bytes)
            if (!tmp.renameTo(file)) tmp.delete()
            return bytes
        } finally {
            connection.disconnect()
        }
    }

    /** A zip (1.x, or 2.x with movie.binary) or a zlib-compressed protobuf (2.x). */
    private fun decode(bytes: ByteArray, dir: File): SVGAVideoEntity {
        if (bytes.size > 4 && bytes[0] == 'P'.code.toByte() && bytes[1] == 'K'.code.toByte() && bytes[2].toInt() == 3 && bytes[3].toInt() == 4) {
            dir.mkdirs()
            ZipInputStream(ByteArrayInputStream(bytes)).use { zip ->
                var entry = zip.nextEntry
                while (entry != null) {
                    val name = entry.name
                    if (!entry.isDirectory && !name.contains("..")) {
                        val out = File(dir, name)
                        out.parentFile?.mkdirs()
                        out.writeBytes(zip.readBytes())
                    }
                    entry = zip.nextEntry
                }
            }
            val binary = File(dir, "movie.binary")
            if (binary.isFile) return SVGAVideoEntity.fromProto(binary.readBytes())
            val spec = File(dir, "movie.spec")
            if (spec.isFile) return SVGAVideoEntity.fromJson(JSONObject(spec.readText()), dir)
            throw IllegalArgumentException("no movie in archive")
        }
        return SVGAVideoEntity.fromProto(inflate(bytes))
    }

    private fun inflate(bytes: ByteArray): ByteArray {
        val inflater = Inflater()
        val out = ByteArrayOutputStream(bytes.size * 2)
        try {
            inflater.setInput(bytes)
            val buffer = ByteArray(8192)
            while (!inflater.finished()) {
                val n = inflater.inflate(buffer)
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) break
                out.write(buffer, 0, n)
            }
        } finally {
            inflater.end()
        }
        return out.toByteArray()
    }
}
