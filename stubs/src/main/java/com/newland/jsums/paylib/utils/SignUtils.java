// Plain stand-in for the Newland "jsums" MPOS payment SDK (com.newland.jsums.paylib, not in any
// registry). The real SDK checks an RSA signature with the merchant's public key; this stand-in's MPOS
// app signs a result with the MD5 of its data (sign) and verifySignData recomputes it. The key is not
// checked.
package com.newland.jsums.paylib.utils;

import com.newland.jsums.paylib.model.ResultData;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SignUtils {

	public static boolean verifySignData(String rsaPublicKey, ResultData data, String signData) {
		return data != null && signData != null && signData.equals(sign(data));
	}

	public static String sign(ResultData data) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(data.toString().getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b & 0xFF));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
