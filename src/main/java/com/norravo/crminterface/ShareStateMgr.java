package com.norravo.crminterface;

import com.norravo.crminterface.model.NetDiskDocDir;
import com.norravo.crminterface.model.PageData;
import com.norravo.crminterface.model.ShareState;
import com.norravo.crminterface.model.TabID;
import com.norravo.crminterface.model.WhiteBoardDescribe;

import java.util.ArrayList;

/**
 * Static-only facade over the native local share (screen, whiteboard, document). Starting a share
 * reports through CRMeetingCallback: locShareStateChanged, updateStartProgress, startShareRsp.
 */
public final class ShareStateMgr {
	/**
	 * Not to be made: every member is static.
	 */
	private ShareStateMgr() {}

	/**
	 * Asked by the native library, through the helper given to CRMeeting.init, to name new
	 * whiteboards and to create the board of a converted document.
	 */
	public static abstract class ShareMgrHelper {
		public abstract String getWhiteBoardName();
		public abstract void createDoc(WhiteBoardDescribe desc, ArrayList<PageData> pgDats, boolean bBkImgIsOnSvr);
	}

	/**
	 * The steps of starting a share; the progress map of updateStartProgress carries "pos" and
	 * "count" while converting, "percent" while uploading and "reason" on PS_FAILED.
	 */
	public enum PROGRESS_STATE {
		PS_FILE_OPENING,	//打开文件
		PS_FILE_COVING,		//转换文件
		PS_COVPAGE_DEALING,	//处理转换后的页
		PS_FILE_UPLOADING,	//上传文件
		PS_FILESVR_QUEUING,	//文档服务器排队
		PS_FILESVR_COVING,	//文档服务器转换
		PS_SHARE_STARTING,	//开始共享
		PS_SUCCESS,
		PS_FAILED,
		;

		public int value() {
			// The code is the ordinal, so the order of the constants is the number. Inserting or
			// reordering constants changes every later code.
			return this.ordinal();
		}

		public static PROGRESS_STATE valueOf(int value) {
			for (PROGRESS_STATE item : values()) {
				if (item.value() == value) {
					return item;
				}
			}
			// An unknown number is taken as a failure.
			return PS_FAILED;
		}
	}

	/**
	 * The "reason" of a PS_FAILED progress; the names are also the keys of their texts.
	 */
	public enum START_FAILED_REASON {
		SFR_UNKNOWN,			//未知错误
		SFR_FILE_OPEN_FAILED,	//文件打开失败
		SFR_FILE_COVER_FAILED,	//文件转换失败
		SFR_FILE_UPLOAD_FAILED,	//文件上传失败
		SFR_FILESVR_COVER_FAILED,	//文档服务器转换失败
		SFR_SHARE_START_FAILED,	//共享启动失败
		;

		public int value() {
			// The code is the ordinal, as in PROGRESS_STATE, so keep the constants in this order.
			return this.ordinal();
		}

		/**
		 * An unknown number maps to SFR_UNKNOWN.
		 */
		public static START_FAILED_REASON valueOf(int value) {
			for (START_FAILED_REASON item : values()) {
				if (item.value() == value) {
					return item;
				}
			}
			return SFR_UNKNOWN;
		}
	}

	public static native ShareState getLocShareState();
	/**
	 * The tab of the local share.
	 */
	public static native TabID getCurMainTab();

	public static native void startShareScreen();
	public static native void startShareNewWB();
	/**
	 * Reports through the same callbacks as the other start calls. The file's progress passes
	 * through the PS_FILE_* states.
	 */
	public static native void startShareLocFile(String filePath);
	/**
	 * netdiskType is a NETDISK_TYPE value; docPathID names the document on that disk.
	 */
	public static native void startShareNetFile(int netdiskType, String docPathID);
	/**
	 * The folder tree of a net disk (a NETDISK_TYPE value), or null when that disk is not open.
	 */
	public static native NetDiskDocDir getNetDiskDocDir(int netdiskType);
	/**
	 * Ends whichever local share is running.
	 */
	public static native void stopShare();
}
