// Stand-in for Braintree's client-side encryption library, which is not served: encrypts a field
// with RSA (PKCS#1 v1.5 padding) under the given public key and answers the ciphertext in base64.
package com.braintreegateway.encryption;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class Braintree {

	private final PublicKey publicKey;

	/**
	 * @param publicKey an RSA public key, X.509 encoded, in base64
	 */
	public Braintree(String publicKey) {
		try {
			this.publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
		} catch (Exception e) {
			throw new IllegalArgumentException("not an RSA public key", e);
		}
	}

	public String encrypt(String clearText) {
		try {
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, publicKey);
			return Base64.encodeToString(cipher.doFinal(clearText.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalStateException("encryption failed", e);
		}
	}
}
