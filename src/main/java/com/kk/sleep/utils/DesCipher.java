/*
 * Encrypts a string with DES in CBC mode with PKCS5 padding, using a fixed literal key and IV, and
 * writes the ciphertext as lowercase hex; decrypt parses that hex back to bytes and reverses the
 * cipher. Both methods catch every exception, print it and return null.
 */
package com.kk.sleep.utils;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Des加密算法
 */
public class DesCipher {

	/*
	 * 加密
	 */
	public static String encrypt(String pwd){
		// Any failure, including a null pwd, is printed and leaves encry null.
		String encry = null;
		try {
	        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
	        // Key and IV are fixed literals, so equal input always gives equal ciphertext, and
	        // decrypt must build the same key and IV.
	        DESKeySpec keySpec = new DESKeySpec("CHANGEME".getBytes("UTF-8"));
	        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
	        SecretKey key = keyFactory.generateSecret(keySpec);
	        IvParameterSpec parameterSpec = new IvParameterSpec("sleephss".getBytes());
	        cipher.init(Cipher.ENCRYPT_MODE, key, parameterSpec);
	
	        byte[] cipherText = cipher.doFinal(pwd.getBytes("UTF-8"));
	        encry = toHex(cipherText);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return encry;
	}
	
	/*
	 * 解密
	 */
	public static String decrypt(String key) throws Exception {
		String decry = null;
		try {
	        IvParameterSpec iv = new IvParameterSpec("sleephss".getBytes());
	        SecretKeySpec skeySpec = new SecretKeySpec("CHANGEME".getBytes(), "DES");
	        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
	        cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
	
	        byte[] plainText = cipher.doFinal(fromHex(key));
	        decry = new String(plainText);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return decry;
   }
	
	public static String toHex(byte buf[]) {
		int base = 16;
        StringBuffer result = new StringBuffer(2 * buf.length);
        for (int i = 0; i < buf.length; i++) {
        	int tmpBuf = buf[i];
        	// Maps a signed byte to 0..255, e.g. -1 becomes 255 and prints as "ff"; values under
        	// 16 get a leading "0", so 10 prints as "0a".
        	while(tmpBuf < 0){
        		tmpBuf = 256 + tmpBuf;
        	}
        	if(tmpBuf < 16){
        		result.append("0");
        	}
            result.append(Integer.toString(tmpBuf, base));
        }
        return result.toString();
    }
	
	public static byte[] fromHex(String hex) {
        byte[] bytes = hex.getBytes();
        byte[] bytes2 = new byte[bytes.length / 2];

        // Reads two characters per output byte, so the input must have an even length; a trailing
        // odd character makes the two-character read run past the end.
        for (int i = 0; i < bytes.length; i += 2) {
            String item = new String(bytes, i, 2);
            bytes2[i / 2] = (byte) Integer.parseInt(item, 16);
        }
        return bytes2;
    }
}
