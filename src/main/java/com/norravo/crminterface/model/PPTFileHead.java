/*
 * Header of a slide-animation data stream: reads and checks an ID and a version, then reads the
 * slide width and height.
 */
package com.norravo.crminterface.model;

class PPTFileHead
{

	private  static final int PPTAnimFileHeader_ID = 1347699021;

	private  static final int PPTAnimFileHeader_VER = 2;

	public int ID = 0;
	public int Ver = 0;

	public double width = 0;
	public double height = 0;

	public PPTFileHead(WBDataInputStream fs) throws Exception
	{
		int nVer=0;

		this.ID = fs.readInt();
		this.Ver = nVer = fs.readInt();

		// If either value differs from the constants above, an exception is thrown before width
		// and height are read.
		if ((this.ID != PPTAnimFileHeader_ID) || (nVer != PPTAnimFileHeader_VER))
			throw new Exception("invaild data");

		this.width = fs.readDouble();
		this.height = fs.readDouble();
	}
}
