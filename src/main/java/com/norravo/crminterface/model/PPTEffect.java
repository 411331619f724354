/*
 * Animation-effect record for a slide shape, filled entirely by the constructor from a
 * WBDataInputStream.
 */
package com.norravo.crminterface.model;

class PPTEffect
{

	public int Index;	
	public int PPTShapeID;	
	public int EffectType;	
	public int Direction;	
	public int Exit;	
	public double Accelerate;	
	public int AutoReverse;	
	public double Decelerate;	
	public double Duration;	
	public double Speed;	
	public int RepeatCount;	
	public double RepeatDuration;	
	public int Restart;	
	public int RewindAtEnd;	
	public int SmoothStart;	
	public int SmoothEnd;	
	public double TriggerDelayTime;	
	public int TriggerType;	

	

	/**
	 * Reads each field in a fixed sequence, so this order must match the order the data was
	 * written in; adding, removing or reordering a read shifts every later field and all data
	 * after this effect. Exit is read as a signed byte, unlike the other one-byte fields.
	 */
	public PPTEffect(WBDataInputStream fs) throws Exception
	{


		this.Index = fs.readUnsignedShort();
		this.PPTShapeID = fs.readUnsignedShort();
		this.EffectType = fs.readUnsignedShort();
		this.Direction = fs.readUnsignedShort();
		this.Exit = fs.readByte();
		this.Accelerate = fs.readDouble();
		this.AutoReverse = fs.readUnsignedByte();
		this.Decelerate = fs.readDouble();
		this.Duration = fs.readDouble();
		this.Speed = fs.readDouble();
		this.RepeatCount = fs.readUnsignedByte();
		this.RepeatDuration = fs.readDouble();
		this.Restart = fs.readUnsignedByte();
		this.RewindAtEnd = fs.readUnsignedByte();
		this.SmoothStart = fs.readUnsignedByte();
		this.SmoothEnd = fs.readUnsignedByte();
		this.TriggerDelayTime = fs.readDouble();
		this.TriggerType = fs.readUnsignedByte();
	}
}
