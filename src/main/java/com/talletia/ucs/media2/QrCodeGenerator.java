/*
 * Renders a QR code as a black-on-white ARGB bitmap, optionally with a logo drawn over its centre.
 * One overload encodes the current user's share string from buildShareContent; the other encodes
 * text the caller supplies. Both encode with UTF-8 and error correction level H, turn the module
 * matrix into pixels and paint the logo last. Level H lets scanners recover data from the modules
 * the logo hides, as long as the logo stays small.
 */
package com.talletia.ucs.media2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.ThumbnailUtils;
import android.util.Base64;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.talletia.ucs.sdk.config.SdkConfig;

import java.util.Hashtable;

import org.json.JSONObject;

public final class QrCodeGenerator {

	/**
	 * qrCodeSize becomes the width and qrCodePadding the height passed to the writer, and logoSize
	 * and logoPadding become the logo's width and height. The writer throws WriterException if the
	 * content does not fit. With no current user the content is empty, which ZXing rejects with an
	 * IllegalArgumentException.
	 */
	public static Bitmap generateQrCode(int qrCodeSize, int qrCodePadding,
			Bitmap logoBitmap, int logoSize, int logoPadding)
			throws WriterException {
		Hashtable hints = new Hashtable();
		hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
		hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);

		BitMatrix bitMatrix = new MultiFormatWriter().encode(
				buildShareContent(), BarcodeFormat.QR_CODE,
				qrCodeSize, qrCodePadding, hints);

		int width = bitMatrix.getWidth();
		int height = bitMatrix.getHeight();
		// One int per pixel in row-major order: module (i, j) goes to index i + j * width, so with
		// width 300 the module at column 10, row 2 lands at 610.
		int[] pixels = new int[width * height];

		for (int j = 0; j < height; j++) {
			for (int i = 0; i < width; i++) {
				if (bitMatrix.get(i, j)) {
					// -16777216 is 0xFF000000, opaque black; -1 is 0xFFFFFFFF, opaque white.
					pixels[i + j * width] = -16777216;
				} else {
					pixels[i + j * width] = -1;
				}

			}
		}

		Bitmap bitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

		// Draws the logo in the middle of the code
		if (logoBitmap != null) {
			// extractThumbnail scales and centre-crops the logo to exactly logoSize by logoPadding
			// pixels.
			logoBitmap = ThumbnailUtils.extractThumbnail(logoBitmap, logoSize,
					logoPadding);
			int logoWidth = logoBitmap.getWidth();
			int logoHeight = logoBitmap.getHeight();

			Canvas canvas = new Canvas(bitmap);
			// Integer division centres the logo: on a 300-pixel code a 60-pixel logo is drawn at
			// offset 120 on each axis.
			canvas.drawBitmap(logoBitmap, (width - logoWidth) / 2,
					(height - logoHeight) / 2, new Paint());
			canvas.save(31);
			canvas.restore();
		}

		return bitmap;
	}

	/**
	 * Same pipeline as the other overload with any text as content; qrCodePadding is again passed
	 * as the height.
	 */
	public static Bitmap generateQrCode(String urlToEncode, int qrCodeSize,
			int qrCodePadding, Bitmap logoBitmap, int logoSize, int logoPadding)
			throws WriterException {
		Hashtable hints = new Hashtable();
		hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
		hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);

		BitMatrix bitMatrix = new MultiFormatWriter().encode(
				urlToEncode, BarcodeFormat.QR_CODE,
				qrCodeSize, qrCodePadding, hints);

		int width = bitMatrix.getWidth();
		int height = bitMatrix.getHeight();
		int[] pixels = new int[width * height];

		for (int j = 0; j < height; j++) {
			for (int i = 0; i < width; i++) {
				if (bitMatrix.get(i, j)) {
					pixels[i + j * width] = -16777216;
				} else {
					pixels[i + j * width] = -1;
				}

			}
		}

		Bitmap bitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

		if (logoBitmap != null) {
			logoBitmap = ThumbnailUtils.extractThumbnail(logoBitmap, logoSize,
					logoPadding);
			int logoWidth = logoBitmap.getWidth();
			int logoHeight = logoBitmap.getHeight();

			Canvas canvas = new Canvas(bitmap);
			canvas.drawBitmap(logoBitmap, (width - logoWidth) / 2,
					(height - logoHeight) / 2, new Paint());
			canvas.save(31);
			canvas.restore();
		}

		return bitmap;
	}

	// Current user's profile as Base64 JSON behind a scheme prefix
	private static String buildShareContent() {
		// Stays the empty string when nobody is logged in or when building the JSON throws, and
		// callers encode it as it is.
		String result = "";

		if (SdkConfig.currentUser != null) {
			JSONObject json = new JSONObject();
			try {
				json.put("id", SdkConfig.currentUser.getUserId());
				json.put("nickname", SdkConfig.currentUser.getNickname());
				json.put("username", SdkConfig.currentUser.getUserName());
				json.put("sex", SdkConfig.currentUser.getSex());
				json.put("birthday", SdkConfig.currentUser.getBirthday());
				json.put("mobile", SdkConfig.currentUser.getMobile());
				json.put("signature", SdkConfig.currentUser.getSignature());
				json.put("headpic", SdkConfig.currentUser.getHeadPic());
				// terminal comes from SdkConfig.terminalType rather than from the user.
				json.put("terminal", SdkConfig.terminalType);

				String jsonStr = json.toString();
				// Base64.DEFAULT adds line terminators, so the encoded part after the prefix can
				// span several lines.
				result = "seeyou:"
						+ Base64.encodeToString(
								jsonStr.getBytes("UTF-8"), Base64.DEFAULT);
			} catch (Exception e) {
			}
		}

		return result;
	}

}
