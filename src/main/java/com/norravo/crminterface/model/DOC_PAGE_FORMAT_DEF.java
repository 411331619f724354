package com.norravo.crminterface.model;

/**
 * DocImgModel compares the format word read from a file against these ordinals, so keep the order.
 */
enum DOC_PAGE_FORMAT_DEF {
    PFD_EMF,            //EMF格式
    PFD_EME,              //经EMF转换过的EME格式
    PFD_JPG,            //JPG图片
    PFD_PPTANIM,        //自定义PPT动画格式
    PFD_PNG,            //PNG图片
    PAGE_FORMAT_DEF_BUTT,            //未定义
}
