package com.peldevia.tzsmart.bo.dashboard

import java.io.Serializable

/**
 * A module entry: type "page" is a web page at the URL module; other types hold children.
 */
open class ModuleItemChild : Serializable {
    var name: String? = null
    var icon: String? = null
    var type: String? = null
    var module: String? = null
    var children: ArrayList<ModuleItemChild>? = null
}
