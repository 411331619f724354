/*
 * Holds one whiteboard page: a background document image tracked by resource ID, local path and
 * download percent, plus the page's drawing elements. preDownloadFile builds local paths and calls
 * getFile, which starts a transfer whose callback moves imgPercent and bFileTraning and asks the
 * bound host to redraw. checkFilesDownload then tests percent and file presence for the background
 * and each image element. Element redraws go through this page to the bound DrawInterface, so
 * nothing reaches a host before bindDrawInterface, and unbinding also releases the document model.
 */
package com.norravo.crminterface.model;

import android.text.TextUtils;

import com.norravo.crminterface.CRMLog;
import com.norravo.crminterface.CRMeetingBase;
import com.norravo.crminterface.CRMeetingFileTransfer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class PageData implements DrawInterface{
	public TabID tabID = null;
	public int pageNo = 0;

	public WB_BKIMG_TYPE imgType = WB_BKIMG_TYPE.WB_BKIMG_NULL;
	public String imgResourceID = "";// 文件 ID
	public String imgFilePath = "";// 文件下载到本地保存的路径, 下载完成时必须已经给出
	/**
	 * mCallback caps progress at 99, so 100 is only set by transferFinish or by getFile finding
	 * the file already present.
	 */
	public int imgPercent = 0;// 0--100,100 为完成
	/**
	 * Set once getFile starts a transfer and cleared by transferFinish or transferFail; while it
	 * is set, getFile returns at once, so no second transfer starts.
	 */
	private boolean bFileTraning = false;

	// 一个页信息下的全部WBElementData[Text、Image、Line、Rect、Ellipse]
	public ArrayList<WBElementData> elementList = new ArrayList<WBElementData>();

	/**
	 * Document model for imgFilePath, built by initDocImgModelSync and released on unbind or when
	 * the path changes.
	 */
	private DocImgModel mDocImgModel = null;

	private DrawInterface mDrawInterface = null;

	// 绑定此页面
	public void bindDrawInterface(DrawInterface hostDrawInterface)
	{
		// A null host is ignored and keeps any earlier binding.
		if (null == hostDrawInterface){
			return;
		}
		this.mDrawInterface = hostDrawInterface;

		// 设置子元素的drawinterface
		for(WBElementData element : elementList)
		{
			// Elements report to this page rather than to the host; elements added to elementList
			// later are not set until this runs again.
			element.setDrawInterface(this);
		}
	}

	public void unbindDrawInterface(DrawInterface hostDrawInterface)
	{
		// Only the currently bound host can unbind, so a stale host cannot detach one bound after
		// it.
		if (this.mDrawInterface == hostDrawInterface) {
			this.mDrawInterface = null;

			// 释放PDF\PPTX等格式的model
			releaseDocImgModel();
		}
	}

	// 释放PDF\PPTX等格式的model
	public void releaseDocImgModel()
	{
		if(null != mDocImgModel)
		{
			mDocImgModel.release();
		}
		mDocImgModel = null;
	}

	// 当imgFilePath不为空时，就要创建/*pdf\ppt\**/
	private void initDocImgModelSync()
	{
		if (TextUtils.isEmpty(imgFilePath))
		{
			return;
		}

		if(null != mDocImgModel)
		{
			// A model already built for the same path is reused; one built for another path is
			// released first.
			if(mDocImgModel.imgFilePath.equals(imgFilePath))
			{
				return;
			}
			else
			{
				mDocImgModel.release();
				mDocImgModel = null;
			}
		}

		// 创建PDF\PPTX等格式的model
		try {
			DocImgModel tempDocImgModel = new DocImgModel();
			// The new model is kept only if init returns true; on failure or exception
			// mDocImgModel stays null and the error is only logged.
			boolean bRet = tempDocImgModel.init(imgFilePath);
			if(bRet == true)
			{
				mDocImgModel = tempDocImgModel;
			}
		} catch (Exception e) {
			CRMLog.i("initDocImgModel ex:" + e.getMessage());
		}
	}




	/**
	 * Returns 1 if the file already exists at filePathName, -1 if there is no resource ID, and 0
	 * if a transfer is running or has just been started; a running transfer returns 0 without
	 * touching imgFilePath.
	 */
	public int getFile(String filePathName)
	{
		if(bFileTraning == true)
		{
			return 0;
		}

		if(TextUtils.isEmpty(imgResourceID))
		{
			return -1;
		}

		imgFilePath = filePathName;

		File file = new File(imgFilePath);
		if(file.exists() == true)
		{
			imgPercent = 100;
			return 1;
		}

		imgPercent = 0;

		int fileLevel = 1;
		CRMLog.i("PageData getFile fileID:%s imgFilePath:%s fileLevel:%d", imgResourceID, imgFilePath, fileLevel);
		CRMeetingFileTransfer.getFile(mCallback, imgResourceID, imgFilePath, fileLevel, "");

		bFileTraning = true;

		return 0;
	}

	/*
	 * 通知绑定的界面刷新
	 */
	public void update()
	{
		if(null != mDrawInterface)
		{
			mDrawInterface.update();
		}
		else
		{
			CRMLog.i("PageData update mDrawInterface is null");
		}
	}

	/*
	 * 通知绑定的界面刷新
	 */
	public void update(int showBackgroundImg, int clipLeft, int clipTop, int clipRight)
	{
		if(null != mDrawInterface)
		{
			mDrawInterface.update(showBackgroundImg, clipLeft, clipTop, clipRight);
		}
	}

	/**
	 * 提前下载background image文件、element image文件
	 */
	public void preDownloadFile()
	{
		preDownloadFile(false);
	}

	/**
	 * 提前下载background image文件、element image文件
	 * if bWait is true, down method no return until finished download.
	 *
	 * @param bWait            true : wait until file download complete
	 *                         false : continue
	 */
	public void preDownloadFile(boolean bWait)
	{
		// 下载background image文件
		if(!(TextUtils.isEmpty(imgResourceID)))
		{
			if(imgPercent < 100)
			{
				// Background path, e.g. pageNo 3 gives <app path>/Tmp/<tabID>/page_3; tabID must
				// be set here, since its toString is called.
				String filePathName = CRMeetingBase.GetAppPath() + "/Tmp/" + tabID.toString() + "/" + "page_" + pageNo;
				this.getFile(filePathName);
			}
		}

		// 下载element image文件
		for(WBElementData elementNode : this.elementList)
		{
			if(elementNode instanceof WBImageElement)
			{
				WBImageElement elementImageNode = (WBImageElement)elementNode;
				if(!(TextUtils.isEmpty(elementImageNode.imgResourceID)))
				{
					if(elementImageNode.imgPercent < 100)
					{
						// 路径末尾不要“/”
						String tabDir = CRMeetingBase.GetAppPath() + "/Tmp/" + tabID.toString();
						String filePathName = tabDir + "/"
								+ elementImageNode.imgResourceID;
						// Element images are named by resource ID inside the tab directory; an ID
						// resolving outside it, such as one containing "../", is logged and
						// skipped, so that image is never fetched.
						if(!isInsideDir(tabDir, filePathName))
						{
							CRMLog.i("PageData preDownloadFile invalid imgResourceID:%s", elementImageNode.imgResourceID);
							continue;
						}
						elementImageNode.getFile(filePathName);
					}
				}
			}
		}

		try
		{
			// Any exception here, including an interrupt during sleep, is swallowed and ends the
			// wait early.
			if(bWait)
			{
				// Polls every 300 ms and does not return until checkFilesDownload passes.
				while (!(checkFilesDownload()))
				{
					Thread.sleep(300);
					// Starts again any download that ended without finishing; running ones are skipped.
					preDownloadFile(false);
				}
			}
		}
		catch (Exception e) {

		 }

	}


	/**
	 * The background image is neither downloaded nor being downloaded: after preDownloadFile, its
	 * download has failed.
	 */
	public boolean downloadFailed()
	{
		return !TextUtils.isEmpty(imgResourceID) && imgPercent < 100 && !bFileTraning;
	}

	/**
	 * Compares canonical paths, which resolve ".." and symbolic links; the target must start with
	 * the base plus a separator, so the base itself or a sibling like "<tab>x/file" fails, and any
	 * IOException counts as outside.
	 */
	private static boolean isInsideDir(String baseDir, String filePathName)
	{
		try {
			String base = new File(baseDir).getCanonicalPath();
			String target = new File(filePathName).getCanonicalPath();
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * 下载background image文件、element image文件是否完成
	 * @return
	 * true:完成
	 * false:未完成
	 */
	public boolean checkFilesDownload()
	{
		return checkFilesDownload(false);
	}


	/**
	 * 下载background image文件、element image文件是否完成
	 * @return
	 * true:完成
	 * false:未完成
	 */
	public boolean checkFilesDownload(boolean bPrintlnInfo)
	{
		// 下载background image文件
		if(!(TextUtils.isEmpty(imgResourceID)))
		{
			// Returns false at the first unmet condition, in the order percent, path set, file
			// present; a page with no background resource ID skips this part.
			if(imgPercent < 100)
			{
				if(bPrintlnInfo == true)
				{
					com.norravo.tool.CRLog.i("checkFilesDownload imgResourceID:" + imgResourceID + " imgPercent:" + imgPercent);
				}
				return false;
			}

			// 判断文件存不存在
			if(TextUtils.isEmpty(imgFilePath))
			{
				if(bPrintlnInfo == true)
				{
					com.norravo.tool.CRLog.i("checkFilesDownload imgResourceID:" + imgResourceID + " imgFilePath:" + imgFilePath);
				}
				return false;
			}

			File file = new File(imgFilePath);
			if(!(file.isFile() && file.exists()))
			{
				if(bPrintlnInfo == true)
				{
					com.norravo.tool.CRLog.i("checkFilesDownload imgResourceID:" + imgResourceID + " imgFilePath:" + imgFilePath + " file not exit");
				}
				return false;
			}
		}

		// 下载element image文件
		for(WBElementData elementNode : this.elementList)
		{
			// Only image elements with a resource ID are checked, with the same three tests; other
			// element types never block completion.
			if(elementNode instanceof WBImageElement)
			{
				WBImageElement elementImageNode = (WBImageElement)elementNode;
				if(!(TextUtils.isEmpty(elementImageNode.imgResourceID)))
				{
					if(elementImageNode.imgPercent < 100)
					{
						if(bPrintlnInfo == true)
						{
							com.norravo.tool.CRLog.i("checkFilesDownload imgResourceID:" + elementImageNode.imgResourceID + " imgPercent:" + elementImageNode.imgPercent);
						}

						return false;
					}

					// 判断文件存不存在
					if(TextUtils.isEmpty(elementImageNode.imgFilePath))
					{
						if(bPrintlnInfo == true)
						{
							com.norravo.tool.CRLog.i("checkFilesDownload imgResourceID:" + elementImageNode.imgResourceID + " imgFilePath:" + elementImageNode.imgFilePath);
						}
						return false;
					}

					File file2 = new File(elementImageNode.imgFilePath);
					if(!(file2.isFile() && file2.exists()))
					{
						if(bPrintlnInfo == true)
						{
							com.norravo.tool.CRLog.i("checkFilesDownload imgResourceID:" + elementImageNode.imgResourceID + " imgFilePath:" + elementImageNode.imgFilePath + " file not exit");
						}
						return false;
					}
				}
			}
		}

		com.norravo.tool.CRLog.i("checkFilesDownload imgResourceID:" + imgResourceID + " imgPercent:" + imgPercent + " pageNo:" + pageNo);
		return true;
	}

	/**
	 * Serves only the background transfer started in getFile; fileID is not checked, so every
	 * event updates this page's own imgPercent and bFileTraning.
	 */
	private CRMeetingFileTransfer.FileTransferEventCallback mCallback = new CRMeetingFileTransfer.FileTransferEventCallback() {
		@Override
		public void transferProgress(String fileID, int progress, boolean isUploadType, String extraStr)
		{
			// Progress of 100 is held at 99, so completion is signalled only by transferFinish,
			// which also clears bFileTraning.
			if(progress >= 100)
			{
				imgPercent = 99;
			}
			else
			{
				imgPercent = progress;
			}

			update();
		}

		@Override
		public void transferFinish(String fileID, boolean isUploadType, String localPath, String url,
								   long originSize, long execution, String modificationTime, String extraStr)
		{
			CRMLog.d("PageData transferFinish fileID:%s originSize:%d isUploadType:%s", fileID, originSize, (isUploadType ? "true" : "false"));
			bFileTraning = false;
			imgPercent = 100;

			update();
		}

		@Override
		public void transferFail(String fileID, ERR_TYPE etype, String extraStr)
		{
			// Resets progress and the busy flag without calling update(), so the host is not
			// redrawn; downloadFailed then returns true and the next preDownloadFile retries.
			imgPercent = 0;
			bFileTraning = false;
			CRMLog.d("PageData transferFail fileID:%s etype:%s", fileID, etype.toString());
		}
	};
}
