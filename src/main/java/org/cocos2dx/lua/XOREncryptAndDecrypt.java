package org.cocos2dx.lua;

public class XOREncryptAndDecrypt {
	private final static String secretKey = "YOUR_XOR_SECRET_KEY";
	
	public static String encrypt(String content)
	{
		char [] keys = secretKey.toCharArray();
		
		try {
			content = new String(content.getBytes("UTF-8"), "iso-8859-1");
		} catch (Exception e) {
		}
		
		char[] plainText = new char[content.length()];
		
		String strText = "";
		for (int i = 0, j = 0; i < content.length(); i++,j++) {
			if (j == keys.length) {
				j = 0;
			}
			
			plainText[i] = (char) (content.charAt(i) ^ keys[j]);
			// each char is written as two hex digits
			String plain = Integer.toHexString(plainText[i]);
			if (plain.length() == 1)
				strText = strText + "0" + plain;
			else
				strText = strText + plain;
		}
		return strText;

	}

	public static String decrypt(String content)
	{
	     char[] keys = secretKey.toCharArray();
	     char[] encryptText = new char[content.length() / 2];
	     char c;
	     for (int i = 0, j = 0;i < content.length() / 2; i++,j++) {
	         if (j == keys.length)
	             j = 0;
	         c = (char) Integer.valueOf(content.substring(2 * i, 2 * i + 2), 16).intValue();
	         encryptText[i] = (char)(c ^ keys[j]);
	     }
	     String strText = "";
	     try
	     {
	         strText = new String(String.valueOf(encryptText).getBytes("iso-8859-1"), "UTF-8");
	     }
	     catch (Exception e){}
	     return strText;
	}
}
