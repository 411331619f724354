package com.norravo.crminterface.model;

/**
 * 白板支持的白板元素类型
 */
public enum WB_SHAPE_TYPE {

	/**
	 * These explicit codes are independent of declaration order; keep them unique, since lookup
	 * returns the first match.
	 */
	SHAPE_NULL(0),
	INDICATE(1),			//指示
	HOTSPOT(2),				//热点
	TURNPAGEPIC(3), 		//翻页小图
	PENCIL(4),				//铅笔
	NITEPEN(5),				//荧光笔
	LINE(6),				//直线
	LINEARROW1(7),			//单箭头直线
	LINEARROW2(8),			//双箭头直线
	TEXT(9),				//文字
	FILLRECT(10),			//实心矩形
	HOLLRECT(11),			//空心矩形
	FILLROUNDRECT(12),		//实心圆角矩形
	HOLLROUNDRECT(13),		//空心圆角矩形
	FILLELLIPSE(14),		//实心椭圆
	HOLLELLIPSE(15),		//空心椭圆
	IMAGE(16),				//图片
	SHAPETYPE_SELFSTART(100);//用户自定义白板元素编号从100开始算起

	private int value;
	WB_SHAPE_TYPE(int val){value = val;}
	public int value(){return value;}

	/**
	 * Codes from 100 upward all map to SHAPETYPE_SELFSTART, so the exact custom code is lost;
	 * unknown codes below 100 map to SHAPE_NULL.
	 */
	public static WB_SHAPE_TYPE valueOf(int type) {
		WB_SHAPE_TYPE shapeType = SHAPE_NULL;

		if (type < SHAPETYPE_SELFSTART.value) {
			for (WB_SHAPE_TYPE st : WB_SHAPE_TYPE.values()) {
				if (st.value() == type) {
					shapeType = st;
					break;
				}
			}
		} else {
			shapeType = SHAPETYPE_SELFSTART;
		}
		return shapeType;
	}
};
