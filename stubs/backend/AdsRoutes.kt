// Part of the backend stand-in (see Backend.kt): the paths the app's ads code calls.
package backend

import java.io.ByteArrayOutputStream
import java.util.zip.CRC32
import java.util.zip.DeflaterOutputStream

object AdsRoutes {
    fun register() {
        // Promo creatives: GET /promo/creative/<name>.png?w=..&h=.. answers a small image of one colour made from
        // the name, so each creative looks different and the same name always gives the same image.
        Backend.route("GET", "/promo/creative/") { request ->
            val name = request.path.removePrefix("/promo/creative/").substringBeforeLast('.')
            if (name.isEmpty()) {
                Backend.Response(404, "{\"error\":\"no creative name\"}")
            } else {
                val width = request.query["w"]?.toIntOrNull()?.coerceIn(1, 512) ?: 64
                val height = request.query["h"]?.toIntOrNull()?.coerceIn(1, 512) ?: 64
                Backend.Response(200, solidPng(width, height, name.hashCode() and 0xFFFFFF), "image/png")
            }
        }
    }

    private fun solidPng(width: Int, height: Int, rgb: Int): ByteArray {
        val row = ByteArray(1 + 3 * width)
        for (x in 0 until width) {
            row[1 + 3 * x] = (rgb shr 16).toByte()
            row[2 + 3 * x] = (rgb shr 8).toByte()
            row[3 + 3 * x] = rgb.toByte()
        }
        val pixels = ByteArrayOutputStream()
        DeflaterOutputStream(pixels).use { out -> repeat(height) { out.write(row) } }
        val png = ByteArrayOutputStream()
        png.write(byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte(), 13, 10, 26, 10))
        val header = ByteArrayOutputStream().apply {
            writeInt(width); writeInt(height); write(8); write(2); write(0); write(0); write(0)
        }
        png.chunk("IHDR", header.toByteArray())
        png.chunk("IDAT", pixels.toByteArray())
        png.chunk("IEND", ByteArray(0))
        return png.toByteArray()
    }

    private fun ByteArrayOutputStream.writeInt(value: Int) {
        write(value ushr 24); write(value ushr 16); write(value ushr 8); write(value)
    }

    private fun ByteArrayOutputStream.chunk(type: String, data: ByteArray) {
        writeInt(data.size)
        val typed = type.toByteArray(Charsets.US_ASCII) + data
        write(typed)
        writeInt(CRC32().apply { update(typed) }.value.toInt())
    }
}
