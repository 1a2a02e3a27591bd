package com.peldevia.tzsmart.utils

import android.graphics.drawable.Drawable
import java.io.IOException
import java.net.URL

object ImgUtils {
    /**
     * Reads the image at url on the calling thread (not the main thread) as a Drawable named
     * name; null when it can't be read.
     */
    fun loadImageFromNetwork(url: String, name: String): Drawable? = try {
        URL(HttpUtils.resolve(url)).openStream().use { Drawable.createFromStream(it, name) }
    } catch (e: IOException) {
        null
    }
}
