package com.calretor.rn.imagepreprocessor.crop.ui

import android.graphics.Bitmap
import android.graphics.Point

/**
 * One page of the crop screen. isSelected turns auto scan on (corners on the detected edges) or
 * off (the whole picture); the page is shown and saved turned by rotation + rotationOffset degrees.
 */
class PageItem(
    val path: String,
    var isSelected: Boolean,
    var rotation: Int,
    var rotationOffset: Int,
    val bitmap: Bitmap,
    val cropPoints: ArrayList<Point>
)
