/*
 * Turns a page image file into one Bitmap and draws it scaled onto a Canvas. init(String) opens
 * the file and hands a WBDataInputStream to the private init, which checks the header and then, by
 * format code, rejects EMF and EME pages, composites PPT animation slides into one ARGB bitmap, or
 * reads a single embedded bitmap. release() frees the bitmap and the slides.
 */
package com.norravo.crminterface.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;

import com.norravo.tool.CRLog;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

public class DocImgModel {
	/**
	 * The stream must open with exactly this int followed by this short version, or init returns
	 * false.
	 */
	private static final int PRIVATE_DATA_SIGNATURE = 0x88888888;
	private static final int PRIVATE_DATA_CUR_VER = 0x0101;

	int signature = 0;
	short version = 0;
	private PPTFileHead Header;
	/**
	 * 文档类型
	 */
	DOC_PAGE_FORMAT_DEF type;
	/**
	 * 解析的Bitmap
	 */
	public Bitmap bitmap = null;
	/**
	 * 文件路径
	 */
	public String imgFilePath = null;

	private ArrayList<PPTPage> slides = new ArrayList<PPTPage>();

	private static int docImgModelCount = 0;
	public DocImgModel() {
		++docImgModelCount;
	}

	private boolean init(DataInputStream in) throws Exception {
		// The cast means callers must pass a WBDataInputStream; any other DataInputStream throws
		// ClassCastException.
		WBDataInputStream wbIn = (WBDataInputStream) in;
		signature = wbIn.readInt();
		version = wbIn.readShort();
		if (!(version == PRIVATE_DATA_CUR_VER && signature == PRIVATE_DATA_SIGNATURE)) {
			CRLog.w("DocImgModel init " + "version:" + version + " signature:" + signature);
			return false;
		}

		// The format code is read with readLitteEndianInt and compared with DOC_PAGE_FORMAT_DEF
		// ordinals, for example 1 for PFD_EME and 3 for PFD_PPTANIM.
		int wbType = wbIn.readLitteEndianInt();
		if (wbType == DOC_PAGE_FORMAT_DEF.PFD_EME.ordinal() || wbType == DOC_PAGE_FORMAT_DEF.PFD_EMF.ordinal()) {
			CRLog.w("DocImgModel init " + "wbType:" + wbType);
			return false;
		} else if (wbType == DOC_PAGE_FORMAT_DEF.PFD_PPTANIM.ordinal()) {
			in.skipBytes(4);
			Header = new PPTFileHead(wbIn);
			// Every slide paints onto this one canvas sized from the header, so later slides cover
			// earlier ones.
			Bitmap dstBmp = Bitmap.createBitmap((int) Header.width, (int) Header.height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(dstBmp);
			canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
			Paint p = new Paint();
			int pageNum = wbIn.readInt();
			for (int i = 0; i < pageNum; ++i) {
				PPTPage slidePage = new PPTPage(wbIn);
				slides.add(slidePage);
				// Hidden slides skip only their background; their shapes are still drawn below.
				if (slidePage.slideShowTransition.Hidden == 0) {
					canvas.drawBitmap(slidePage.bgImage, 0, 0, p);
				}

				for (int j = 0; j < slidePage.shapes.size(); ++j) {
					PPTShape shape = slidePage.shapes.get(j);
                    // 形状带退出动画时不绘制
                    int animExit = 0;
                    // Only the first effect with this shape's ID counts; a nonzero Exit on it
                    // leaves the shape out, and a shape with no effect is drawn.
                    for (PPTEffect u : slidePage.effects) {
                        if (shape.ID == u.PPTShapeID) {
                            animExit = u.Exit;
                            break;
                        }
                    }
                    if (animExit == 0) {
						canvas.drawBitmap(shape.picImage, (int) shape.Left, (int) shape.Top, p);
					}
				}
			}
			canvas.save();
			// Runs before dstBmp is stored, so it recycles only a previously loaded bitmap and
			// calls release() on each parsed slide.
			release();
			bitmap = dstBmp;
		} else {
			bitmap = wbIn.readBitmap(true);
		}
		return true;
	}

	public boolean init(String imgPath) throws Exception {
		if (TextUtils.isEmpty(imgPath)) {
			CRLog.w("DocImgModel init " + "imgFilePath:" + imgPath);
			return false;
		}
		File imgFile = new File(imgPath);
		if (!imgFile.isFile() || !imgFile.exists()) {
			CRLog.w("DocImgModel init " + "imgFilePath:" + imgPath + " not exit");
			return false;
		}
		FileInputStream imgStream = null;
		try {
			imgStream = new FileInputStream(imgFile);
			// imgFilePath is set only on success, so a failed load keeps the previous path.
			if (init(new WBDataInputStream(imgStream))) {
				this.imgFilePath = imgPath;
				return true;
			}
		} catch (Exception e) {
			// Parse errors are printed and turned into a false result instead of being rethrown.
			e.printStackTrace();
		} finally {
			try {
				imgStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		CRLog.w("DocImgModel init " + "fail");
		return false;
	}

	/**
	 * Nulls the bitmap after recycling so drawImg then draws nothing; slides is not cleared, so
	 * each slide's release() runs again on later calls.
	 */
	public void release() {
		if (null != bitmap) {
			try {
				bitmap.recycle();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		bitmap = null;
		for (PPTPage slidePage : slides) {
			slidePage.release();
		}
	}

	@Override
	protected void finalize() throws Throwable {
		release();
		super.finalize();
		--docImgModelCount;
		if (docImgModelCount < 0) {
			docImgModelCount = 0;
		}
	}

	/**
	 * 绘制DOC
	 *
	 * @param canvas
	 * @param scale
	 */
	public void drawImg(Canvas canvas, float scale) {
		if (null == bitmap) {
			return;
		}
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		if (null == bitmap) {
			canvas.drawColor(Color.WHITE);
		} else {
			Paint paint = new Paint();
			Rect srcRect = new Rect(0, 0, (int) bitmap.getWidth(), (int) bitmap.getHeight());
			// Scale applies to both axes from the top-left origin; for example, an 800x600 bitmap
			// at scale 0.5 fills 400x300.
			RectF dstRect = new RectF(0, 0, bitmap.getWidth() * scale, bitmap.getHeight() * scale);
			canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
		}
	}

}
