/*
 * Text color and font size for chat messages, both zero until set.
 */
package com.norravo.crminterface.model;

public class IMFont {
	public int color; // RGB 颜色值
	public int size;  // 字号大小

	public IMFont(){
		color = 0;
		size = 0;
	}
}
