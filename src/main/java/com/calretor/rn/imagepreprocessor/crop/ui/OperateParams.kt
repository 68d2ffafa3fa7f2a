package com.calretor.rn.imagepreprocessor.crop.ui

import java.io.Serializable

/**
 *类说明：裁剪、滤镜、压缩
 */
data class OperateParams(
    var threshold: Boolean = false,//二值化
    var filter2D: Boolean = false,//锐化
    var cropAble: Boolean = true,//裁剪
    var blurAble: Boolean = false,//模糊
    var ableSelect: Int = 9,//选择图片数
    var cropImgList: ArrayList<String> = arrayListOf()
) : Serializable
