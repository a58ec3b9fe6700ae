/*
 * Blurs a bitmap with a separable Gaussian of radius 10. makeKernel builds 21 normalized weights,
 * and convolveAndTranspose applies them along rows while writing the result transposed. Calling it
 * twice, the second time with width and height swapped, blurs both directions and restores the
 * original orientation.
 */
package com.mitavia.tools.blur;

import android.graphics.Bitmap;

/**
 * 高斯模糊：对图片像素先横向、再纵向做一维高斯卷积
 */
public class GaussianBlurFilter {

	private int radius = 10;

	public Bitmap filter(Bitmap src) {
		int width = src.getWidth();
		int height = src.getHeight();
		int[] inPixels = new int[width * height];
		int[] outPixels = new int[width * height];
		src.getPixels(inPixels, 0, width, 0, 0, width, height);
		float[] kernel = makeKernel();
		// 每次卷积后行列互换，两次之后回到原方向
		convolveAndTranspose(kernel, inPixels, outPixels, width, height);
		convolveAndTranspose(kernel, outPixels, inPixels, height, width);
		return Bitmap.createBitmap(inPixels, width, height, Bitmap.Config.ARGB_8888);
	}

	private float[] makeKernel() {
		// A sigma of a third of the radius puts the kernel's ends at three sigma, where the weight
		// is near zero.
		float sigma = radius / 3f;
		float[] kernel = new float[radius * 2 + 1];
		float total = 0;
		for (int i = -radius; i <= radius; i++) {
			kernel[i + radius] = (float) Math.exp(-i * i / (2 * sigma * sigma));
			total += kernel[i + radius];
		}
		// Dividing by the sum makes the weights total 1, so overall brightness is kept.
		for (int i = 0; i < kernel.length; i++) {
			kernel[i] /= total;
		}
		return kernel;
	}

	private void convolveAndTranspose(float[] kernel, int[] in, int[] out, int width, int height) {
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				float a = 0, r = 0, g = 0, b = 0;
				for (int k = -radius; k <= radius; k++) {
					// Indices past an edge are clamped, so edge pixels repeat instead of reading
					// into the next row.
					int pixel = in[y * width + Math.max(0, Math.min(width - 1, x + k))];
					float f = kernel[k + radius];
					a += f * (pixel >>> 24);
					r += f * ((pixel >> 16) & 0xff);
					g += f * ((pixel >> 8) & 0xff);
					b += f * (pixel & 0xff);
				}
				out[x * height + y] = (Math.round(a) << 24) | (Math.round(r) << 16)
						| (Math.round(g) << 8) | Math.round(b);
			}
		}
	}
}
