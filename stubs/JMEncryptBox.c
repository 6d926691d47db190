/*
 * Stand-in for the native JMEncryptBox library, which this project does not have.
 * Implements JMEncryptBox.crypt with OpenSSL: AES-128-ECB for mode 1, SM4-ECB for any other
 * mode, PKCS#7 padding, and a 16-byte key of its own, so ciphertexts made by the real library
 * do not decrypt with it.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include <openssl/evp.h>

/* The library's own key, used when the caller passes none. */
static const unsigned char own_key[16] = "jme-stand-in-key";

JNIEXPORT jbyteArray JNICALL Java_com_dorrorix_JMEncryptBox_crypt(JNIEnv *env, jclass cls,
		jbyteArray key, jbyteArray data, jint mode, jboolean encrypt) {
	unsigned char k[16];
	jsize len = (*env)->GetArrayLength(env, data);
	jbyte *in = (*env)->GetByteArrayElements(env, data, NULL);
	unsigned char *out = malloc(len + 16);
	int n = 0, last = 0;
	jbyteArray result = NULL;
	EVP_CIPHER_CTX *ctx = EVP_CIPHER_CTX_new();

	if (key == NULL) {
		memcpy(k, own_key, sizeof k);
	} else {
		(*env)->GetByteArrayRegion(env, key, 0, sizeof k, (jbyte *) k);
	}
	if (EVP_CipherInit_ex(ctx, mode == 1 ? EVP_aes_128_ecb() : EVP_sm4_ecb(), NULL, k, NULL, encrypt)
			&& EVP_CipherUpdate(ctx, out, &n, (unsigned char *) in, len)
			&& EVP_CipherFinal_ex(ctx, out + n, &last)) {
		result = (*env)->NewByteArray(env, n + last);
		(*env)->SetByteArrayRegion(env, result, 0, n + last, (jbyte *) out);
	} else {
		(*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/IllegalArgumentException"),
				encrypt ? "encryption failed" : "decryption failed");
	}
	EVP_CIPHER_CTX_free(ctx);
	free(out);
	(*env)->ReleaseByteArrayElements(env, data, in, JNI_ABORT);
	return result;
}
