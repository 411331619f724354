package com.norravo.crminterface;

import com.norravo.crminterface.model.ERR_TYPE;

/**
 * Static-only facade over the native file transfer of the meeting; each transfer reports to the
 * callback it was started with.
 */
public final class CRMeetingFileTransfer {
	/**
	 * No instances: every member is a static native call.
	 */
	private CRMeetingFileTransfer() {}

	/**
	 * The kinds of data the transfer keeps, each in its own directory.
	 */
	public enum TransDataType {
		TDT_APPDATA_SHARE,	//共享数据
	}

	/**
	 * Events for one transfer; fileID ties each to the getFile or sendFile call that started it,
	 * and isUpload tells which of the two.
	 */
	public interface FileTransferEventCallback {
		void transferProgress(String fileID, int progress, boolean isUpload, String extra);
		void transferFinish(String fileID, boolean isUpload, String localPath, String url,
							long originSize, long execution, String modTime, String extra);
		/**
		 * Unlike the other two events, a failure carries no isUpload, so fileID alone must tell
		 * the direction.
		 */
		void transferFail(String fileID, ERR_TYPE errType, String extra);
	}

	/**
	 * Downloads fileID to localPath; level is the transfer priority.
	 */
	public static native void getFile(FileTransferEventCallback callback, String fileID, String localPath, int level, String extra);
	/**
	 * Uploads localPath under fileID.
	 */
	public static native void sendFile(FileTransferEventCallback callback, String fileID, String localPath, int level, String extra);
	/**
	 * The directory, ending in "/", for the data type (a TransDataType ordinal).
	 */
	public static native String getPathByDataType(int dataType);
}
