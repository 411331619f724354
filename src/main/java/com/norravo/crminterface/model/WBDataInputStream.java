package com.norravo.crminterface.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads document page files: big-endian like DataInputStream, plus little-endian ints and
 * encoded (JPG/PNG) images.
 */
public class WBDataInputStream extends DataInputStream {

	public WBDataInputStream(InputStream in) {
		super(in);
	}

	public int readLitteEndianInt() throws IOException {
		int b0 = readUnsignedByte();
		int b1 = readUnsignedByte();
		int b2 = readUnsignedByte();
		int b3 = readUnsignedByte();
		// The first byte is the lowest. Bytes 01 00 00 00 give 1. A top byte of 0x80 or more gives
		// a negative int.
		return b0 | (b1 << 8) | (b2 << 16) | (b3 << 24);
	}

	/**
	 * With toEnd the rest of the stream is one image; otherwise a big-endian int gives the length
	 * of the image that follows, and a length of 0 means no image (null).
	 */
	public Bitmap readBitmap(boolean toEnd) throws IOException {
		if (toEnd) {
			// Reads until the end of the stream, so nothing can follow the image.
			return BitmapFactory.decodeStream(this);
		}
		int len = readInt();
		// A negative length is also treated as no image, so no array is made with it.
		if (len <= 0) {
			return null;
		}
		byte[] data = new byte[len];
		readFully(data);
		return BitmapFactory.decodeByteArray(data, 0, len);
	}
}
