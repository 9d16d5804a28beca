// Plain stand-in for the Baidu Frontia SDK's FrontiaAuthorization (only the MediaType names 001_com uses).
package com.baidu.frontia.api;

public class FrontiaAuthorization {

	public enum MediaType {
		SINAWEIBO("sinaweibo"), QQWEIBO("qqweibo"), QZONE("qqdenglu"), WEIXIN("weixin");

		private final String name;

		MediaType(String name) {
			this.name = name;
		}

		@Override
		public String toString() {
			return name;
		}
	}
}
