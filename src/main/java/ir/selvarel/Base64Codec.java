package ir.selvarel;

/**
 * Base64 step of DesDecryptor. The texts it would decode hide the code's own strings (ad server
 * addresses, the expected package name), which are not to be revealed, so this codec does not
 * decode: decode always throws, and every caller already catches it and keeps the hidden text.
 */
public class Base64Codec {

	/**
	 * No input returns, so callers must catch the exception and keep the text they passed in.
	 */
	public static byte[] decode(String encoded) {
		throw new UnsupportedOperationException("hidden strings are not decoded");
	}
}
