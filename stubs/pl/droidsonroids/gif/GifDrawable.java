// Stand-in for the GIF library's GifDrawable: decodes a raw GIF resource in Java and plays its frames with the GIF's own delays.
package pl.droidsonroids.gif;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

public class GifDrawable extends Drawable {
	private final List<Bitmap> mFrames = new ArrayList<Bitmap>();
	private final List<Integer> mDelays = new ArrayList<Integer>();
	private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private int mWidth;
	private int mHeight;
	private int mFrame;
	private int mLoop;
	private int mLoopCount;
	private AnimationListener mListener;

	private final Runnable mNextFrame = new Runnable() {
		@Override
		public void run() {
			if (mFrame + 1 < mFrames.size()) {
				mFrame++;
			} else {
				mLoop++;
				// Throws if no listener was added, unlike the library, which keeps a list and
				// allows none.
				mListener.onAnimationCompleted();
				// mLoopCount starts at 0, and 0 stops after one loop here, while in the library 0
				// means loop forever.
				if (mLoop >= mLoopCount) {
					return;
				}
				mFrame = 0;
			}
			invalidateSelf();
			mHandler.postDelayed(this, mDelays.get(mFrame));
		}
	};

	public GifDrawable(Resources res, int id) throws Resources.NotFoundException, IOException {
		InputStream in = res.openRawResource(id);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		try {
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		} finally {
			in.close();
		}
		decode(ByteBuffer.wrap(out.toByteArray()).order(ByteOrder.LITTLE_ENDIAN));
		mHandler.postDelayed(mNextFrame, mDelays.get(0));
	}

	public void setLoopCount(int loopCount) {
		mLoopCount = loopCount;
	}

	public void addAnimationListener(AnimationListener listener) {
		// Replaces any earlier listener, unlike the library, which adds to a list.
		mListener = listener;
	}

	public void recycle() {
		mHandler.removeCallbacks(mNextFrame);
		for (Bitmap frame : mFrames) {
			frame.recycle();
		}
		mFrames.clear();
	}

	private void decode(ByteBuffer gif) throws IOException {
		byte[] signature = new byte[6];
		gif.get(signature);
		if (!new String(signature, "US-ASCII").startsWith("GIF")) {
			throw new IOException("not a GIF");
		}
		mWidth = gif.getShort() & 0xffff;
		mHeight = gif.getShort() & 0xffff;
		int packed = gif.get() & 0xff;
		gif.get(); // 背景色索引
		gif.get(); // 像素宽高比
		int[] globalColors = (packed & 0x80) != 0 ? readColors(gif, 2 << (packed & 7)) : null;
		int[] canvas = new int[mWidth * mHeight];
		int delay = 0;
		int transparent = -1;
		int block;
		while (gif.hasRemaining() && (block = gif.get() & 0xff) != 0x3B) {
			if (block == 0x21) {
				int label = gif.get() & 0xff;
				if (label == 0xF9) {
					gif.get(); // 块大小 4
					int flags = gif.get() & 0xff;
					delay = (gif.getShort() & 0xffff) * 10;
					int index = gif.get() & 0xff;
					transparent = (flags & 1) != 0 ? index : -1;
				}
				readSubBlocks(gif);
			} else if (block == 0x2C) {
				int left = gif.getShort() & 0xffff;
				int top = gif.getShort() & 0xffff;
				int w = gif.getShort() & 0xffff;
				int h = gif.getShort() & 0xffff;
				int flags = gif.get() & 0xff;
				int[] colors = (flags & 0x80) != 0 ? readColors(gif, 2 << (flags & 7)) : globalColors;
				int minCodeSize = gif.get() & 0xff;
				byte[] pixels = decodeLzw(readSubBlocks(gif), minCodeSize, w * h);
				// Interlaced rows and frame disposal methods are ignored here; the library honours
				// both.
				for (int i = 0; i < w * h; i++) {
					int x = left + i % w;
					int y = top + i / w;
					int index = pixels[i] & 0xff;
					if (index != transparent && x < mWidth && y < mHeight) {
						canvas[y * mWidth + x] = colors[index];
					}
				}
				mFrames.add(Bitmap.createBitmap(canvas, mWidth, mHeight, Bitmap.Config.ARGB_8888));
				// 不写延时的帧按浏览器的习惯显示100毫秒
				mDelays.add(delay > 0 ? delay : 100);
				delay = 0;
				transparent = -1;
			} else {
				throw new IOException("bad GIF block " + block);
			}
		}
		if (mFrames.isEmpty()) {
			throw new IOException("GIF without images");
		}
	}

	private static int[] readColors(ByteBuffer gif, int count) {
		int[] colors = new int[256];
		for (int i = 0; i < count; i++) {
			colors[i] = 0xff000000 | (gif.get() & 0xff) << 16 | (gif.get() & 0xff) << 8 | (gif.get() & 0xff);
		}
		return colors;
	}

	private static byte[] readSubBlocks(ByteBuffer gif) {
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		int size;
		while ((size = gif.get() & 0xff) != 0) {
			byte[] block = new byte[size];
			gif.get(block);
			data.write(block, 0, size);
		}
		return data.toByteArray();
	}

	private static byte[] decodeLzw(byte[] data, int minCodeSize, int count) {
		byte[] out = new byte[count];
		int clear = 1 << minCodeSize;
		int[] prefix = new int[4096];
		byte[] suffix = new byte[4096];
		byte[] stack = new byte[4097];
		for (int i = 0; i < clear; i++) {
			suffix[i] = (byte) i;
		}
		int codeSize = minCodeSize + 1;
		int next = clear + 2;
		int old = -1;
		byte first = 0;
		int bits = 0;
		int datum = 0;
		int pos = 0;
		int n = 0;
		while (n < count) {
			while (bits < codeSize) {
				if (pos == data.length) {
					return out;
				}
				datum |= (data[pos++] & 0xff) << bits;
				bits += 8;
			}
			int code = datum & ((1 << codeSize) - 1);
			datum >>= codeSize;
			bits -= codeSize;
			if (code == clear) {
				codeSize = minCodeSize + 1;
				next = clear + 2;
				old = -1;
				continue;
			}
			if (code == clear + 1) {
				break;
			}
			if (old == -1) {
				first = suffix[code];
				out[n++] = first;
				old = code;
				continue;
			}
			int in = code;
			int top = 0;
			if (code >= next) {
				stack[top++] = first;
				code = old;
			}
			while (code > clear) {
				stack[top++] = suffix[code];
				code = prefix[code];
			}
			first = suffix[code];
			stack[top++] = first;
			if (next < 4096) {
				prefix[next] = old;
				suffix[next] = first;
				next++;
				if (next == 1 << codeSize && codeSize < 12) {
					codeSize++;
				}
			}
			old = in;
			while (top > 0 && n < count) {
				out[n++] = stack[--top];
			}
		}
		return out;
	}

	@Override
	public void draw(Canvas canvas) {
		if (!mFrames.isEmpty()) {
			canvas.drawBitmap(mFrames.get(mFrame), null, getBounds(), mPaint);
		}
	}

	@Override
	public int getIntrinsicWidth() {
		return mWidth;
	}

	@Override
	public int getIntrinsicHeight() {
		return mHeight;
	}

	@Override
	public void setAlpha(int alpha) {
		mPaint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		mPaint.setColorFilter(colorFilter);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
