package com.calretor.rn.imagepreprocessor.crop.ui

import android.content.Context
import android.widget.ImageView
import com.calretor.rn.imagepreprocessor.DrawableRes
import com.bumptech.glide.Glide
import com.bumptech.glide.load.q.d.i_2
import com.bumptech.glide.load.q.d.y
import f.h.a.a.d0.c_2
import f.h.a.a.s.f_2

/**
 *类说明：Image Loader
 */
class GlideImageLoader private constructor() : f_2 {

    override fun a(context: Context) {
        Glide.with(context).v()
    }

    override fun b(context: Context, url: String, imageView: ImageView) {
        // Each load returns early, without touching the ImageView, when c_2.a(context) is false.
        if (!c_2.a(context)) return
        Glide.with(context).load(url).into(imageView)
    }

    override fun c(context: Context) {
        Glide.with(context).w()
    }

    override fun d(context: Context, url: String, imageView: ImageView) {
        if (!c_2.a(context)) return
        // Decoded at 180x180, with the placeholder shown until the image arrives.
        Glide.with(context).m().load(url).override(180, 180).d0(0.5f).j0(i_2(), y(8)).W(DrawableRes.placeholder).into(imageView)
    }

    override fun e(context: Context, imageView: ImageView, url: String, width: Int, height: Int) {
        if (!c_2.a(context)) return
        // The caller's width and height set the decoded size.
        Glide.with(context).load(url).override(width, height).into(imageView)
    }

    override fun f(context: Context, url: String, imageView: ImageView) {
        if (!c_2.a(context)) return
        Glide.with(context).load(url).override(200, 200).d().W(DrawableRes.placeholder).into(imageView)
    }


    companion object {
        val instance: GlideImageLoader
            get() = SingletonHolder.instance
    }

    /**
     * The holder object is created on first access of instance, so only one loader exists and the
     * private constructor keeps it that way.
     */
    private object SingletonHolder {
        val instance = GlideImageLoader()
    }
}
