// Plain stand-in for ImageFetcher of Google's "BitmapFun" sample: 001_com only declares an unused field of this type.
package com.example.android.bitmapfun.util;

public class ImageFetcher {
}
