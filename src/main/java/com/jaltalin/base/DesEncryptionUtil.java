/*
 * Encrypts and decrypts data with DES. The byte-array encrypt builds its key from the raw key
 * bytes, uses the provider's default DES mode with a fresh SecureRandom, and returns null on any
 * failure. The string encrypt and decrypt pair share generateKey and use CBC with PKCS7 padding.
 * They swap in the class defaults for any key or IV shorter than 8 characters and carry ciphertext
 * as Base64 without line wraps. On failure each returns its input unchanged, so a failure looks
 * like a normal string result to the caller.
 */
package com.jaltalin.base;

import android.util.Base64;

import java.security.Key;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES加密工具类
 * 
 */
public class DesEncryptionUtil {
  private static final String IV_PARAMETER = "changeme";
	private final static String DES_KEY = "changeme";
  private final static String ALGORITHM = "DES";
  private static final String CIPHER_ALGORITHM = "DES/CBC/PKCS7Padding";
  private static final String CHARSET = "utf-8";
	
	/**
	 * 加密方法，返回字节数组
	 * 
	 * @param datasource
	 *            加密数据
	 * @param key
	 *            密钥字符串
	 * @return 返回加密后数据
	 */
	public static byte[] encrypt(byte[] datasource, String key) {
		// Any Throwable, such as a key under 8 bytes that DESKeySpec rejects, is logged and turned
		// into a null return; key bytes here use the platform charset, not UTF-8.
		try {
			SecureRandom random = new SecureRandom();
			// 创建一个DESKeySpec对象
			DESKeySpec desKey = new DESKeySpec(key.getBytes());
			// 创建一个密匙工厂，然后用它把DESKeySpec对象转换成一个SecretKey对象
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(ALGORITHM);
			SecretKey securekey = keyFactory.generateSecret(desKey);
			// Cipher对象实际完成加密操作
			Cipher cipher = Cipher.getInstance(ALGORITHM);
			// 用密匙初始化Cipher对象
			cipher.init(Cipher.ENCRYPT_MODE, securekey, random);
			// 现在，获取数据并加密 正式执行加密操作
			return cipher.doFinal(datasource);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * DESKeySpec reads only the first 8 bytes of the UTF-8 key, so "abcdefgh123" and "abcdefgh"
	 * give the same key.
	 */
	private static Key generateKey(String key)throws Exception{
	    DESKeySpec deskeySpecification = new DESKeySpec(key.getBytes(CHARSET));
	    SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(ALGORITHM);
	    return secretKeyFactory.generateSecret(deskeySpecification);
	}
	
	/**
	 * 加密信息
	 * @param originalInfo "utf-8"原始字符串信息
	 * @return BASE64加密信息
	 */
	public static String encrypt(String originalInfo, String key, String iv) {
	  // The length checks count chars, and a null input returns null before any crypto work
	  // starts.
	  if(key == null || key.length() < 8) key = DES_KEY;
	  if(iv == null || iv.length() < 8) iv = IV_PARAMETER;
	  if(originalInfo == null) return null;
	  try {
      Key securekey = generateKey(key);
	    Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
	    // DES in CBC mode takes an IV of exactly 8 bytes, so an iv longer than that makes init
	    // throw, and the method then returns the plaintext.
	    cipher.init(Cipher.ENCRYPT_MODE, securekey, new IvParameterSpec(iv.getBytes(CHARSET)));
	    byte[] bytes = cipher.doFinal(originalInfo.getBytes(CHARSET));
	    
	    // NO_WRAP keeps the output on one line, matching the NO_WRAP decode in decrypt.
	    return new String(Base64.encode(bytes, Base64.NO_WRAP));
	  } catch (Exception e) {
      e.printStackTrace();
    }
	  // On failure the caller gets the original plaintext, not null.
	  return originalInfo;
	}


  /**
   * 解密信息
   * @param encryptedText BASE64编码的字符串信息
   * @return "utf-8"字符串信息
   */
  public static String decrypt(String encryptedText, String key, String iv) {
    if(key == null || key.length() < 8) key = DES_KEY;
    if(iv == null || iv.length() < 8) iv = IV_PARAMETER;
    if(encryptedText == null) return null;

    try {
      Key securekey = generateKey(key);
      Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
      cipher.init(Cipher.DECRYPT_MODE, securekey, new IvParameterSpec(iv.getBytes(CHARSET)));
      // The steps run in reverse order of encrypt: Base64 decode, then DES decrypt, then UTF-8
      // decode. Malformed Base64 or bad padding ends in the catch.
      return new String(cipher.doFinal(Base64.decode(encryptedText.getBytes(CHARSET), Base64.NO_WRAP)), CHARSET);
    } catch (Exception e) {
      // Execution falls through and returns the input unchanged, so text that was never encrypted
      // comes back as is.
      e.printStackTrace();
    }
    //解密失败返回原文
    return encryptedText;
  }

}
