/*
 * Hashes passwords with PBKDF2-HmacSHA256 into an "iterations:salt:hash" string, which
 * checkPassword splits and recomputes with the stored salt and iteration count before comparing
 * through MessageDigest.isEqual. Random tokens, six-digit codes and salts all come from one shared
 * SecureRandom. TOTP codes are derived from a base32 secret that unbase32 decodes, and checkTotp
 * also accepts the codes of the 30-second steps just before and after the current one.
 */
package ru.milaria.backend

import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Base64
import javax.crypto.Mac
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec

/** Password hashing, random tokens and codes, base32 and TOTP (RFC 6238) for the stand-in. */
internal object Security {
    private val random = SecureRandom()
    private const val ITERATIONS = 20_000
    private const val B32 = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567"

    fun randomBytes(n: Int): ByteArray = ByteArray(n).also(random::nextBytes)

    /** URL-safe opaque token, e.g. for access, refresh and reset tokens. */
    fun token(bytes: Int = 24): String = Base64.getUrlEncoder().withoutPadding().encodeToString(randomBytes(bytes))

    /** A random 6-digit code such as "048213". */
    fun code6(): String = (random.nextInt(1_000_000)).toString().padStart(6, '0')

    /** PBKDF2-HmacSHA256 with a random salt, stored as "iterations:salt:hash" (base64). */
    fun hashPassword(password: String): String {
        val salt = randomBytes(16)
        val b64 = Base64.getEncoder()
        return "$ITERATIONS:${b64.encodeToString(salt)}:${b64.encodeToString(pbkdf2(password, salt, ITERATIONS))}"
    }

    fun checkPassword(password: String, stored: String?): Boolean {
        val parts = stored?.split(':') ?: return false
        if (parts.size != 3) return false
        val b64 = Base64.getDecoder()
        val expected = b64.decode(parts[2])
        return MessageDigest.isEqual(expected, pbkdf2(password, b64.decode(parts[1]), parts[0].toInt()))
    }

    private fun pbkdf2(password: String, salt: ByteArray, iterations: Int): ByteArray =
        SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
            .generateSecret(PBEKeySpec(password.toCharArray(), salt, iterations, 256)).encoded

    fun base32(data: ByteArray): String {
        val sb = StringBuilder()
        var buffer = 0
        var bits = 0
        for (b in data) {
            buffer = (buffer shl 8) or (b.toInt() and 0xff)
            bits += 8
            while (bits >= 5) {
                sb.append(B32[(buffer shr (bits - 5)) and 31])
                bits -= 5
            }
        }
        if (bits > 0) sb.append(B32[(buffer shl (5 - bits)) and 31])
        return sb.toString()
    }

    fun unbase32(text: String): ByteArray {
        val out = java.io.ByteArrayOutputStream()
        var buffer = 0
        var bits = 0
        for (c in text.uppercase().filter { it != '=' && !it.isWhitespace() }) {
            val v = B32.indexOf(c)
            require(v >= 0) { "Invalid base32 character '$c'" }
            buffer = (buffer shl 5) or v
            bits += 5
            if (bits >= 8) {
                out.write((buffer shr (bits - 8)) and 0xff)
                bits -= 8
            }
        }
        return out.toByteArray()
    }

    /** The RFC 6238 code (HmacSHA1, 30 s steps, 6 digits) for [secret] at [epochSeconds]. */
    fun totp(secret: String, epochSeconds: Long): String {
        val mac = Mac.getInstance("HmacSHA1").apply { init(SecretKeySpec(unbase32(secret), "HmacSHA1")) }
        val counter = epochSeconds / 30
        val hash = mac.doFinal(ByteArray(8) { i -> (counter shr (56 - 8 * i)).toByte() })
        val offset = hash.last().toInt() and 0x0f
        val binary = ((hash[offset].toInt() and 0x7f) shl 24) or ((hash[offset + 1].toInt() and 0xff) shl 16) or
            ((hash[offset + 2].toInt() and 0xff) shl 8) or (hash[offset + 3].toInt() and 0xff)
        return (binary % 1_000_000).toString().padStart(6, '0')
    }

    /** Accepts the code of the current step and of one step before or after it. */
    fun checkTotp(secret: String, code: String, epochSeconds: Long = System.currentTimeMillis() / 1000): Boolean {
        val trimmed = code.trim()
        if (trimmed.length != 6 || !trimmed.all(Char::isDigit)) return false
        return (-1..1).any { totp(secret, epochSeconds + it * 30L) == trimmed }
    }
}
