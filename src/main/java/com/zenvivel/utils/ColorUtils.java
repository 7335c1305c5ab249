package com.zenvivel.utils;

import android.graphics.Bitmap;
import android.graphics.Point;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class ColorUtils {
	/**
	 * Calculate a color which occupies most of the region of the specified bitmap.
	 * 
	 * @param bitmap The bitmap.
	 * @param lots A list of points (in bitmap pixels) which locate in the region.
	 * @return The color as an array of A, R, G and B, or null.
	 */
	public static int[] getDomainColor(Bitmap bitmap, ArrayList<Point> lots) {
		// Every point must lie inside the bitmap, since getPixel throws for out-of-bounds
		// coordinates.
		if (bitmap == null || bitmap.isRecycled()) return null;
		HashMap colorMap = getColorMap(bitmap, lots);
		// An empty point list gives an empty map and a null result.
		if (!colorMap.isEmpty()) {
			LinkedList<Map.Entry<Integer,Integer>> list
				= new LinkedList<Map.Entry<Integer,Integer>>(colorMap.entrySet());
			// Sorted ascending by count, so the most frequent color ends up last. Ties follow
			// HashMap iteration order.
			Collections.sort(list, new Comparator() {
					@Override
					public int compare(Object o1, Object o2) {
						return ((Comparable<Integer>) ((Map.Entry) (o1)).getValue())
								.compareTo((Integer) ((Map.Entry) (o2)).getValue());
					}
				});
			// choose highest occurrence
			int res = list.get(list.size() - 1).getKey();
			return getRGBArr(res);
		}
		return null;
	}

	/**
	 * Convert an array of channels to a hex color string.
	 * 
	 * @param rgb Array of length 4 containing A, R, G and B.
	 * @return A string of ARGB in hex.
	 */
	private static String formatColor(int[] rgb) {
		String a = null, r = null, g = null, b = null;
		// Pads one-digit channels: {255, 0, 128, 15} gives "#ff00800f".
		a = (Integer.toHexString(rgb[0]).length() == 2) ? Integer
				.toHexString(rgb[0]) : "0"
				+ Integer.toHexString(rgb[0]);
		r = (Integer.toHexString(rgb[1]).length() == 2) ? Integer
				.toHexString(rgb[1]) : "0"
				+ Integer.toHexString(rgb[1]);
		g = (Integer.toHexString(rgb[2]).length() == 2) ? Integer
				.toHexString(rgb[2]) : "0"
				+ Integer.toHexString(rgb[2]);
		b = (Integer.toHexString(rgb[3]).length() == 2) ? Integer
				.toHexString(rgb[3]) : "0"
				+ Integer.toHexString(rgb[3]);
		return "#" + a + r + g + b;
	}

	/**
	 * Occurrence table of RGB integer in the region which is specified by the points.
	 * 
	 * @param bitmap The bitmap.
	 * @param lots A list of points (in bitmap pixels) which locate in the region.
	 * @return Occurrence table.
	 */
	private static HashMap getColorMap(Bitmap bitmap, ArrayList<Point> lots) {
		HashMap m = new HashMap();
		for (int i = 0; i < lots.size(); i++) {
			int rgba = bitmap.getPixel(lots.get(i).x, lots.get(i).y);
			getRGBArr(rgba);
			// Keys are full ARGB ints, so colors that differ only in alpha are counted separately.
			Integer integer = (Integer) m.get(rgba);
			if (integer == null) {
				integer = Integer.valueOf(0);
			}
			integer = integer + 1;
			m.put(rgba, integer);
		}
		return m;
	}

	/**
	 * Convert one int integer to ARGB channels.
	 * 
	 * @param pixel Integer into ARGB.
	 * @return Array of length 4 containing A, R, G and B.
	 */
	public static int[] getRGBArr(int pixel) {
		// The mask keeps each channel in 0..255 even for negative pixels: 0x80FF4020 gives {128,
		// 255, 64, 32}.
		int alpha = (pixel >> 24) & 0xff;
		int red = (pixel >> 16) & 0xff;
		int green = (pixel >> 8) & 0xff;
		int blue = (pixel) & 0xff;
		return (new int[] { alpha, red, green, blue });
	}

	/**
	 * Demarcate gray by a tolerance value.
	 * 
	 * @param rgba Array of channel values.
	 * @return Return true if the first channel is close to the second or to the third within the tolerance.
	 */
	private static boolean isGray(int[] rgba) {
		// Gray threshold
		int Threshold = 10;
		int rg = rgba[0] - rgba[1];
		int rb = rgba[0] - rgba[2];
		// Bounds are inclusive: a difference of 10 counts as gray, 11 does not.
		if (rg <= Threshold && rg >= -Threshold) { // approx equal
			return true;
		}
		if (rb <= Threshold && rb >= -Threshold) { // approx equal
			return true;
		}
		return false;
	}
}
