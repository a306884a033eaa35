/*
 * Passes each call straight to the koush UrlImageViewHelper library, which loads the image at url
 * into imageView.
 */
package com.apple.urlimageviewhelper;

import android.widget.ImageView;

/**
 * 按地址加载图片到 ImageView，交给 koush 的 UrlImageViewHelper 1.0.4 完成。
 */
public class UrlImageViewHelper {

	public static void setUrlDrawable(ImageView imageView, String url) {
		com.koushikdutta.urlimageviewhelper.UrlImageViewHelper.setUrlDrawable(imageView, url);
	}
}
