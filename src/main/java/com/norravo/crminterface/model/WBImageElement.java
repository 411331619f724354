/*
 * Picture element that fetches its file through CRMeetingFileTransfer and decodes it lazily while
 * drawing. getFile returns 1 when the file is already local, 0 while a download is running or has
 * just started, and -1 when there is no resource ID. The transfer callback then moves imgPercent
 * and calls update so the bound view redraws. drawShape decodes the file once imgPercent reaches
 * 100.
 */
package com.norravo.crminterface.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;

import com.norravo.crminterface.CRMLog;
import com.norravo.crminterface.CRMeetingFileTransfer;

import java.io.File;

/**
 * A picture element: its image file is downloaded like a page background (see PageData.getFile)
 * and drawn into the rectangle of its first and last points, or at its own size with one point.
 */
public class WBImageElement extends WBElementData {
	public String imgResourceID = "";// 文件 ID
	public String imgFilePath = "";// 文件下载到本地保存的路径
	public int imgPercent = 0;// 0--100,100 为完成
	/**
	 * Blocks a second download while one is in flight; cleared on finish or on failure.
	 */
	private boolean bFileTraning = false;
	/**
	 * Decoded once and then kept; it is not reread while non-null.
	 */
	private Bitmap mBitmap = null;

	public WBImageElement() {
		type = WB_SHAPE_TYPE.IMAGE;
	}

	public int getFile(String filePathName) {
		if (bFileTraning) {
			return 0;
		}
		if (TextUtils.isEmpty(imgResourceID)) {
			return -1;
		}
		imgFilePath = filePathName;
		// An existing file skips the download and counts as complete.
		if (new File(imgFilePath).exists()) {
			imgPercent = 100;
			return 1;
		}
		imgPercent = 0;
		CRMLog.i("WBImageElement getFile fileID:%s imgFilePath:%s", imgResourceID, imgFilePath);
		CRMeetingFileTransfer.getFile(mCallback, imgResourceID, imgFilePath, 1, "");
		bFileTraning = true;
		return 0;
	}

	@Override
	protected void drawShape(Canvas canvas, Paint paint, float scale) {
		if (null == mBitmap && imgPercent >= 100 && !TextUtils.isEmpty(imgFilePath)) {
			mBitmap = BitmapFactory.decodeFile(imgFilePath);
		}
		if (null == mBitmap) {
			return;
		}
		if (dot.size() >= 2) {
			canvas.drawBitmap(mBitmap, null, getRect(scale), paint);
		} else {
			canvas.save();
			// With one point, scaling the canvas makes the bitmap's own pixels count as board
			// pixels.
			canvas.scale(scale, scale);
			canvas.drawBitmap(mBitmap, dot.get(0).x, dot.get(0).y, paint);
			canvas.restore();
		}
	}

	private CRMeetingFileTransfer.FileTransferEventCallback mCallback = new CRMeetingFileTransfer.FileTransferEventCallback() {
		@Override
		public void transferProgress(String fileID, int progress, boolean isUploadType, String extraStr) {
			// Only transferFinish reports completion, as in PageData
			imgPercent = Math.min(progress, 99);
		}

		@Override
		public void transferFinish(String fileID, boolean isUploadType, String localPath, String url,
								   long originSize, long execution, String modificationTime, String extraStr) {
			bFileTraning = false;
			imgPercent = 100;
			// The redraw lets drawShape decode the now-complete file.
			update();
		}

		@Override
		public void transferFail(String fileID, ERR_TYPE etype, String extraStr) {
			// Clearing the flag lets the next getFile call start the download again.
			imgPercent = 0;
			bFileTraning = false;
			CRMLog.d("WBImageElement transferFail fileID:%s etype:%s", fileID, etype.toString());
		}
	};
}
