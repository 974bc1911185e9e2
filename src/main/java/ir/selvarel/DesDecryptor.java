/*
 * Decrypts Base64 text with DES under a key taken from a string. The constructor makes a DES key
 * from the string's UTF-8 bytes, and DESKeySpec uses only the first 8 bytes. decrypt
 * re-initialises the cipher on each call, decodes the Base64, decrypts the bytes and reads the
 * result as UTF-8. "DES" with no mode or padding uses the provider's defaults for both.
 */
package ir.selvarel;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DesDecryptor{

	private Cipher cipher = null;
	private SecretKey key = null;
	
	public DesDecryptor(String myEncryptionKey) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException{
		// DESKeySpec throws InvalidKeyException when the key has fewer than 8 bytes.
		DESKeySpec keySpec = new DESKeySpec(myEncryptionKey.getBytes("UTF8"));
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        key = keyFactory.generateSecret(keySpec);
        cipher = Cipher.getInstance("DES");
	}
		
	public String decrypt(String encryptedStr) throws UnsupportedEncodingException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException{
	    byte[] encryptedWithoutB64 = Base64Codec.decode(encryptedStr);
	    // Initialising on every call resets the cipher, so a failed doFinal leaves no state behind
	    // for the next call.
	    cipher.init(Cipher.DECRYPT_MODE, key);
	    byte[] plainTextPwdBytes = cipher.doFinal(encryptedWithoutB64);
	    return new String(plainTextPwdBytes, "UTF8");
	}
	
}
