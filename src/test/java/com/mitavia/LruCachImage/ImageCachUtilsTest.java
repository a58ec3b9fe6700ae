/*
 * Checks that the image cache key for a string is its MD5 digest as lowercase hex.
 */
package com.mitavia.LruCachImage;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ImageCachUtilsTest {

	@Test
	public void cacheKeyIsTheLowercaseMd5() {
		assertEquals("900150983cd24fb0d6963f7d28e17f72", ImageCachUtils.getStringByMD5("abc"));
	}
}
