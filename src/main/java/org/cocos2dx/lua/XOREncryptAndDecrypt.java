/*
 * Converts strings to and from a hex form by XOR with a repeating key. encrypt maps the UTF-8
 * bytes to one char per byte, XORs each with the next key char and emits two hex digits per char.
 * decrypt reads the hex in pairs, XORs again with the same key sequence and rebuilds UTF-8.
 */
package org.cocos2dx.lua;

public class XOREncryptAndDecrypt {
	private final static String secretKey = "YOUR_XOR_SECRET_KEY";
	
	public static String encrypt(String content)
	{
		char [] keys = secretKey.toCharArray();
		
		try {
			// Re-reading the UTF-8 bytes as ISO-8859-1 puts one byte value (0–255) in each char,
			// so "é" becomes two chars. If this fails, the original string is used.
			content = new String(content.getBytes("UTF-8"), "iso-8859-1");
		} catch (Exception e) {
		}
		
		char[] cipherText = new char[content.length()];
		
		String strText = "";
		for (int i = 0, j = 0; i < content.length(); i++,j++) {
			// The key index wraps, so the key repeats every keys.length chars in both methods.
			if (j == keys.length) {
				j = 0;
			}
			
			cipherText[i] = (char) (content.charAt(i) ^ keys[j]);
			// each char is written as two hex digits
			String hex = Integer.toHexString(cipherText[i]);
			// Pads with a leading zero, so 0x5 becomes "05" and decrypt can slice fixed pairs.
			if (hex.length() == 1)
				strText = strText + "0" + hex;
			else
				strText = strText + hex;
		}
		return strText;

	}

	public static String decrypt(String content)
	{
	     char[] keys = secretKey.toCharArray();
	     // Each output char takes two hex digits, so a trailing odd digit is ignored.
	     char[] plainText = new char[content.length() / 2];
	     char c;
	     for (int i = 0, j = 0;i < content.length() / 2; i++,j++) {
	         if (j == keys.length)
	             j = 0;
	         c = (char) Integer.valueOf(content.substring(2 * i, 2 * i + 2), 16).intValue();
	         plainText[i] = (char)(c ^ keys[j]);
	     }
	     String strText = "";
	     try
	     {
	         // Reverses the ISO-8859-1 step in encrypt, turning the byte-valued chars back into
	         // UTF-8 text.
	         strText = new String(String.valueOf(plainText).getBytes("iso-8859-1"), "UTF-8");
	     }
	     catch (Exception e){}
	     return strText;
	}
}
