/*
 * Holds one whiteboard's settings as public mutable fields whose defaults give a 1280x720
 * single-page board with adaptive zoom, no rotation and pencil drawing.
 */
package com.norravo.crminterface.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 白板描述
 */
public class WhiteBoardDescribe {
	public TabID wID = null;            		/* 白板ID*/
	public WB_BOARD_TYPE wType = WB_BOARD_TYPE.WB_WHITE;        /*白板类型*/
	public WB_BOARD_DOCTYPE docType = WB_BOARD_DOCTYPE.WD_IMG; /*白板文件类型*/
	public String name = "";        			/*白板名称*/
	public String docName = "";      			/*白板文档名称*/
	public int width = 1280, height = 720;                                 /*白板宽高*/
	public WB_SCALE_TYPE scaleType = WB_SCALE_TYPE.WB_SCALE_SADP;                    /* 白板元素缩放 */
	public WB_ROTATE_TYPE rotation = WB_ROTATE_TYPE.WB_ROTATE_0;                /*白板旋转角度 */
	public int pageCount = 1;                                  /*白板的页数*/
	public int curPage = 0;                                   /*白板当前Page*/
	public int animID = 0;                                    /*动画id*/
	public int animFrames = 0;                                /*动画帧数*/
	public boolean showThum = false;                            /*是否展示缩略图*/

	public boolean bAll = false;              /*是否所有终端都可以上传*/
	/**
	 * Each instance starts with its own empty list.
	 */
	public List<Short> allowTerms = new ArrayList<>();    /*白板准入信息*/

	/**
	 * Starts empty, and nothing here keeps its size in step with pageCount.
	 */
	public ArrayList<PageData> pageDatas = new ArrayList<>();

	public WB_SHAPE_TYPE shapeType = WB_SHAPE_TYPE.PENCIL;   /*画笔类型*/
	public int markType = 1;                                /*标记*/
	/**
	 * The hex literal sets the top bit, so the stored int is negative.
	 */
	public int elementColor = 0xff0000ff;   /*元素颜色*/
	public int elementPixel = 2;      /*元素宽度*/
}
