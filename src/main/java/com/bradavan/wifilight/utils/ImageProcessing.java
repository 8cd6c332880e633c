/*
 * Estimates the mean red intensity of a YUV420 semi-planar frame, with V before U in each chroma
 * pair. It converts a sparse grid of pixels to RGB and averages their red bytes.
 */
package com.bradavan.wifilight.utils;

public abstract class ImageProcessing {

	private static int decodeYUV420SPtoRedSum(byte[] yuv420sp, int width,
			int height) {
		if (yuv420sp == null)
			return 0;

		final int frameSize = width * height;

		int sum = 0;
		// Only rows and columns divisible by 3 are decoded. For example, a 6x6 frame samples rows
		// 0 and 3 and columns 0 and 3, which is four pixels.
		for (int j = 0, yp = 0; j < height; j++) {
			if (j % 3 != 0)
				continue;

			// There is one chroma row for every two luma rows, so row j reads the interleaved
			// plane starting at frameSize + (j/2)*width.
			int uvp = frameSize + (j >> 1) * width, u = 0, v = 0;
			yp = j * width;
			for (int i = 0; i < width; i++, yp++) {

				if (i % 3 != 0)
					continue;

				int y = (0xff & ((int) yuv420sp[yp])) - 16;
				if (y < 0)
					y = 0;
				// Each pair of columns shares one V, U pair.
				v = (0xff & yuv420sp[uvp + (i & ~1)]) - 128;
				u = (0xff & yuv420sp[uvp + (i & ~1) + 1]) - 128;

				// The coefficients are fixed point, scaled by 1024. Results clamp to 18 bits, and
				// r<<6 masked with 0xff0000 keeps the top 8 bits of r as the red byte.
				int y1192 = 1192 * y;
				int r = (y1192 + 1634 * v);
				int g = (y1192 - 833 * v - 400 * u);
				int b = (y1192 + 2066 * u);

				r = r < 0 ? 0 : (r > 262143 ? 262143 : r);
				g = g < 0 ? 0 : (g > 262143 ? 262143 : g);
				b = b < 0 ? 0 : (b > 262143 ? 262143 : b);

				int pixel = (0xff000000 | ((r << 6) & 0xff0000)
						| ((g >> 2) & 0xff00) | ((b >> 10) & 0xff));

				int red = (pixel >> 16) & 0xff;
				sum += red;
			}

		}

		return sum;
	}
	
	public static int decodeYUV420SPtoRedAvg(byte[] yuv420sp, int width,
			int height) {
		if (yuv420sp == null)
			return 0;

		// Takes one ninth of the pixel count as the sample count. This equals the number decoded
		// only when both dimensions are multiples of 3.
		final int frameSize = width * height / 9;
		int sum = decodeYUV420SPtoRedSum(yuv420sp, width, height);
		return sum / frameSize;
	}
}
