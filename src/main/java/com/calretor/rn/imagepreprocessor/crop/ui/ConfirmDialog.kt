/*
 * Builds and shows a two-button confirmation dialog whose title, message and button texts are
 * chosen by the integer type. show() inflates the layout and binds the four views into the
 * lateinit fields. It then wires each button to dismiss the dialog and run its callback, fills the
 * texts, centres the window, sets the cancel behaviour and shows the dialog. The text setters read
 * those fields, so they work only after show() has bound them.
 */
package com.calretor.rn.imagepreprocessor.crop.ui

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.calretor.rn.imagepreprocessor.R

/**
 *类说明：Confirm Dialog
 */
class ConfirmDialog(
    private val context: Context,
    /** dialog type, selects the texts and the cancel behaviour */
    private val type: Int,
    /**  left callback */
    private val leftEvent: () -> Unit,
    /** right callback */
    private val rightEvent: () -> Unit
) {
    /**
     * These are assigned only inside show(), so reading them before that throws
     * UninitializedPropertyAccessException; each show() call binds them again to a freshly
     * inflated layout.
     */
    private lateinit var textTitle: TextView
    private lateinit var textContent: TextView
    private lateinit var buttonLeft: Button
    private lateinit var buttonRight: Button

    @SuppressLint("SetTextI18n")
    private fun setContentText() {
        // Types 1 and 2 each get their own message; any other type leaves the message view's text
        // unchanged.
        when (type) {
            1 -> textContent.text = "删除后无法恢复，确认要删除？"
            2 -> textContent.text = "取消后编辑的图片将不保存，确认要\n取消？"
        }
    }

    private fun setLeftButtonText() {
        // Types 1 and 2 share the same button and title texts here and in the two setters below;
        // other types leave those views untouched.
        when (type) {
            1,
            2 -> buttonLeft.text = "取消"
        }
    }

    private fun setRightButtonText() {
        when (type) {
            1,
            2 -> buttonRight.text = "确定"
        }
    }

    private fun setTitleText() {
        when (type) {
            1,
            2 -> textTitle.text = "操作提示"
        }
    }

    fun show() {
        val dialog = Dialog(context, R.style.dialog)
        if (!dialog.isShowing) {
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val layout: LinearLayoutCompat = inflater.inflate(R.layout.confirm, null) as LinearLayoutCompat
            layout.minimumWidth = 10000
            textTitle = layout.findViewById(R.id.text_title)
            textContent = layout.findViewById(R.id.text_content)
            buttonLeft = layout.findViewById(R.id.button_left)
            buttonRight = layout.findViewById(R.id.button_right)
            // Dismissing first means the callback runs after the dialog is already closed.
            buttonLeft.setOnClickListener {
                dialog.dismiss()
                leftEvent()
            }
            buttonRight.setOnClickListener {
                dialog.dismiss()
                rightEvent()
            }
            setTitleText()
            setContentText()
            setLeftButtonText()
            setRightButtonText()

            // If the dialog has no window, show() returns here and the dialog is never shown.
            val params = dialog.window?.attributes ?: return
            params.x = 0
            params.y = 0
            params.gravity = Gravity.CENTER
            dialog.onWindowAttributesChanged(params)

            // Type 5 turns off back and outside-touch cancelling; every other type lets a tap
            // outside the dialog cancel it.
            if (type == 5) {
                dialog.setCancelable(false)
            } else {
                dialog.setCanceledOnTouchOutside(true)
            }
            dialog.setContentView(layout)

            dialog.show()
        }
    }
}
