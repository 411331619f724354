package com.norravo.crminterface;

import com.norravo.crminterface.model.UsrCamID;
import com.norravo.crminterface.model.VideoStreamStatic;

/**
 * Native video UIs: each one subscribes to the stream of the camera its callback names and tells
 * the callback when a frame is ready.
 */
public final class VideoSubMgr {
	/**
	 * Not to be made. A video UI exists only as the native handle from newVideoUI.
	 */
	private VideoSubMgr() {}

	/**
	 * Asked and told by the native video UI.
	 */
	public interface VideoUICallback {
		/**
		 * The wanted stream size (a camera's videoSize), 0 for none.
		 */
		int getVideoUISize();
		UsrCamID getVideoCamInfo();
		UsrCamID getVideoSecondCamInfo();
		/**
		 * frameTime comes with each frame, so one frame can be told from the next.
		 */
		void notifyVideoUIFrame(UsrCamID cam, long frameTime);
		void notifyVideoSpeedStatic(VideoStreamStatic vss);
	}

	/**
	 * Returns the native UI, 0 when none could be made.
	 */
	public static native long newVideoUI(VideoUICallback callback);
	public static native void deleteVideoUI(long videoUI);
}
