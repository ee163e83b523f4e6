package io.solbevel.solution.util.cache.encrypt

import android.content.Context
import java.security.KeyFactory
import java.security.KeyPairGenerator
import java.security.SecureRandom
import java.security.spec.PKCS8EncodedKeySpec
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Encrypts cache values with AES-GCM. The AES key is made once and kept in the app's private
 * preferences wrapped by an RSA key pair kept beside it. Keys are made on first use.
 */
class AesRsaEncrypt private constructor(context: Context) {

    private val prefs = context.applicationContext.getSharedPreferences("AesRsaEncrypt", Context.MODE_PRIVATE)

    private val aesKey: SecretKey by lazy { loadAesKey() }

    private fun loadAesKey(): SecretKey {
        val rsa = KeyFactory.getInstance("RSA")
        var public = prefs.getString("rsa_public", null)
        var private = prefs.getString("rsa_private", null)
        if (public == null || private == null) {
            val pair = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair()
            public = Base64Util.encode(pair.public.encoded)
            private = Base64Util.encode(pair.private.encoded)
            prefs.edit().putString("rsa_public", public).putString("rsa_private", private).remove("aes").commit()
        }
        val wrapped = prefs.getString("aes", null)
        if (wrapped != null) {
            val cipher = Cipher.getInstance(RSA)
            cipher.init(Cipher.DECRYPT_MODE, rsa.generatePrivate(PKCS8EncodedKeySpec(Base64Util.decode(private))))
            return SecretKeySpec(cipher.doFinal(Base64Util.decode(wrapped)), "AES")
        }
        val key = KeyGenerator.getInstance("AES").apply { init(256) }.generateKey()
        val cipher = Cipher.getInstance(RSA)
        cipher.init(Cipher.ENCRYPT_MODE, rsa.generatePublic(X509EncodedKeySpec(Base64Util.decode(public))))
        prefs.edit().putString("aes", Base64Util.encode(cipher.doFinal(key.encoded))).commit()
        return key
    }

    /** Base64 of the IV followed by the cipher text. */
    fun encrypt(text: String): String {
        val iv = ByteArray(12).also { SecureRandom().nextBytes(it) }
        val cipher = Cipher.getInstance(AES)
        cipher.init(Cipher.ENCRYPT_MODE, aesKey, GCMParameterSpec(128, iv))
        return Base64Util.encode(iv + cipher.doFinal(text.toByteArray()))
    }

    fun decrypt(text: String): String {
        val data = Base64Util.decode(text)
        val cipher = Cipher.getInstance(AES)
        cipher.init(Cipher.DECRYPT_MODE, aesKey, GCMParameterSpec(128, data, 0, 12))
        return String(cipher.doFinal(data, 12, data.size - 12))
    }

    companion object {
        private const val AES = "AES/GCM/NoPadding"
        private const val RSA = "RSA/ECB/OAEPWithSHA-256AndMGF1Padding"

        @Volatile
        private var instance: AesRsaEncrypt? = null

        fun getInstance(context: Context): AesRsaEncrypt =
            instance ?: synchronized(this) { instance ?: AesRsaEncrypt(context).also { instance = it } }
    }
}
