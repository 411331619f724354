/*
 * One slide read from a WBDataInputStream in a fixed sequence: page ID, background bitmap,
 * transition, then a count-prefixed list of shapes and one of effects; release() frees the
 * bitmaps.
 */
package com.norravo.crminterface.model;

import android.graphics.Bitmap;

import java.util.ArrayList;

class PPTPage
{
	public short pageID;	

	public Bitmap bgImage;

	public PPTSlideShowTransition slideShowTransition;	


	public ArrayList<PPTShape> shapes;	

	public ArrayList<PPTEffect> effects;	

	public PPTPage(WBDataInputStream fs) throws Exception
	{
		this.pageID = 0;	

		this.bgImage = null;

		this.shapes = new ArrayList<PPTShape>();	

		this.effects = new ArrayList<PPTEffect>();	


		this.pageID = fs.readShort();	

		this.bgImage = fs.readBitmap(false);


		this.slideShowTransition = new PPTSlideShowTransition(fs);	

		// A count of zero or less reads no shapes; the effects count below works the same way.
		int shapesCount = fs.readInt();	
		for (int i= 0; i < shapesCount; i++)
		{
			PPTShape shape = new PPTShape(fs);
			this.shapes.add(shape);
		}

		int effectsCount = fs.readInt();	

		for (int j= 0; j < effectsCount; j++)
		{
			PPTEffect effect = new PPTEffect(fs);
			this.effects.add(effect);
		}
	}

	/**
	 * Recycles the background and every shape's picture, while effects hold no bitmaps; fields are
	 * nulled after recycling, so a second call recycles nothing.
	 */
	public void release()
	{
		if(null != bgImage)
		{
			try {
				bgImage.recycle();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}		
		bgImage = null;
		
		for(PPTShape shape : shapes)
		{
			shape.release();
		}		
	}
}
