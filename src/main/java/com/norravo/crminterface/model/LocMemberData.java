/*
 * Per-terminal member record in a meeting, adding terminal id, role bits, media states, names,
 * rights and extra properties to AllTypeMember. The role byte actor is tested as bit flags by the
 * role helpers, the nickname is kept both as given and in a converted form, and equality is
 * decided by termId alone.
 */
package com.norravo.crminterface.model;

import com.norravo.tool.AndroidTool;

import java.util.List;
import java.util.Map;

public class LocMemberData extends AllTypeMember {

    /***
     * 最大字节数
     */
    private static final int MAX_BYTE_SIZE = 64;

    public short termId ; // 终端号
    public char termType; // 终端类型
    public String phone; // 手机号

    public char actor; // 角色，如果是0，非（主持人或演示者），为1，演示者，为2是主持人

    public short bindId;    // 绑定终端编号,0表示无终端绑定，每项唯一

    public boolean bEnableVideo;  // 是否开启视频
    public ASTATUS audioStatus; // 音频状态
    public VSTATUS videoStatus; // 视频状态
    public String nickname = ""; // 原始的呢称
    public String businessName = ""; // 业务名
    public String gbkName = ""; // 可以拿来显示的名字
    public List<Character> rights; //权限属性

    /**** 当前可见状态存储 */
    public boolean bCurVisualState = false;

    public ContactIdType contactId;
    /**
     * True only when no role bit is set at all; actor 0x1 already makes this false.
     */
    public boolean IsNormalActor() {
        return actor == 0x0;
    }

    /**
     * Bit 0x2 marks the host and 0x1 the presenter, so actor 3 makes both IsHost and isDemo true
     * while 0x0A makes IsHost and isAssistant true.
     */
    public boolean IsHost() { return (actor & 0x2) == 0x2;  }

    public boolean isAssistant() {
        return (actor & 0x8) == 0x8;
    }

    public boolean isDemo() {
        return (actor & 0x1) == 0x1;
    }

    //是否使用Wifi网络
    public boolean bWifi=false;

    //网络信号质量等级
    public short netLevel=10;

    public int askMicTime = 0;

    public void setNickname(String str) {
        nickname = str;
    }

    /**
     * gbkName is refreshed only here, so call this after setNickname; any exception from the
     * conversion leaves gbkName as an empty string.
     */
    public void updateGBKName() {
        try {
            gbkName = AndroidTool.utf8ToGBK(nickname);
        }
        catch (Exception e) {
            gbkName = "";
        }
    }


    public Map<String,String> extProperty;
    /**
     * extProperty has no initializer in this class, so it must be assigned before this call; a
     * missing "priv_dat" key returns "".
     */
    public String getPrivDat(){
        if (extProperty.containsKey("priv_dat")){
            return extProperty.get("priv_dat");
        }
        return "";
    }

    @Override
    public boolean equals(Object o){
        if (o == null)
            return false;

        if(o instanceof LocMemberData) {
            return this.termId == ((LocMemberData) o).termId;
        }
        return false;
    }
}
