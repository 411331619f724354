/*
 * Slide transition settings filled by the constructor from a WBDataInputStream; the reads must
 * keep their order, since each one consumes the bytes the next field expects.
 */
package com.norravo.crminterface.model;

class PPTSlideShowTransition
{
	public int AdvanceOnClick;		

	public int AdvanceOnTime;	

	public double AdvanceTime;	

	public short EntryEffect;	

	public int Hidden;	

	public int Speed;	

	public PPTSlideShowTransition(WBDataInputStream fs) throws Exception
	{
	    this.AdvanceOnClick = fs.readUnsignedByte();
	    this.AdvanceOnTime = fs.readUnsignedByte();
	    this.AdvanceTime = fs.readDouble();
	    this.EntryEffect = fs.readShort();
	    this.Hidden = fs.readByte();
	    this.Speed = fs.readUnsignedByte();
	}
}
