package com.norravo.crminterface.model;

public enum IPCamera_AddRslt {    
	ADDERR_Unknow(0x00),     
	ADDERR_InvalidUrl(-1),          //URL非法
	ADDERR_AlreadyExist(-2),        //已经存在
	ADDERR_TooMany(-3),             //IPC过多
	ADDERR_InvalidFmt(-4),          //格式非法
	ADDERR_InvalidMonitor(-5)       //监听状态非法

	;
	
	private IPCamera_AddRslt(int value ) {
		this.value = value;
	}
	
	private final int value;
	
	public int value(){
		return value;
	}

	/**
	 * Codes that match no result fall back to ADDERR_Unknow.
	 */
	public static IPCamera_AddRslt valueOf(int value) {
		IPCamera_AddRslt nRet = ADDERR_Unknow;
		for(IPCamera_AddRslt item : IPCamera_AddRslt.values()){
			if(item.value() == value) {
				nRet = item;
				break;
			}
		}
		
		return nRet;
	}
}
