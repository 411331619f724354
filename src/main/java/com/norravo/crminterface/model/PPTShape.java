/*
 * Slide shape read from a WBDataInputStream: an ID, position and size as doubles, then a picture
 * bitmap that release() recycles.
 */
package com.norravo.crminterface.model;

import android.graphics.Bitmap;

class PPTShape
{

	public  int ID;	


	public  double Left;	
	public  double Top;	
	public  double Width;	
	public  double Height;	



	public  Bitmap picImage = null;	

	public PPTShape(WBDataInputStream fs) throws Exception
	{

		this.ID = fs.readUnsignedShort();	

		this.Left = fs.readDouble();	
		this.Top = fs.readDouble();	
		this.Width = fs.readDouble();	
		this.Height = fs.readDouble();	

		this.picImage = fs.readBitmap(false);
	}

	/**
	 * Recycle errors are only printed; picImage is nulled either way, so repeated calls do
	 * nothing.
	 */
	public void release()
	{
		if(null != picImage)
		{
			try {
				picImage.recycle();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}		
		picImage = null;
	}
}
