package com.calretor.rn.imagepreprocessor

/** Resource handles the Kotlin files use beside R. */
typealias Id = R.id
typealias ColorRes = R.color
typealias DrawableRes = R.drawable
typealias StringRes = R.string
typealias StyleRes = R.style

/** Layouts under the names the fragments use; resource file names must be lowercase. */
object LayoutRes {
    const val fragment_crop = R.layout.fragment_crop
    const val confirm = R.layout.confirm
    const val fragmentPictureCapture = R.layout.fragment_picture_capture
    const val fragmentPictureSelect = R.layout.fragment_picture_select
}
