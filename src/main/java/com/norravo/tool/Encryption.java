package com.norravo.tool;

public class Encryption {
    
    public static byte[] encryptAES(String key, String plaintext){
    	return null;
    }
    
    public static byte[] decryptAES(byte[] ciphertext, String key){
    	return null;
    }
    
    public static byte[] encryptRSA(String key, byte[] plaintext){
        return null;
    }
    
    public static String decryptRSA(String key, String ciphertext){
        return "";
    }

}
