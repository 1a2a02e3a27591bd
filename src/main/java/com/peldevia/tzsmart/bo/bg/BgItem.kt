package com.peldevia.tzsmart.bo.bg

import java.io.Serializable

/**
 * A store of the user; the chosen one is saved as JSON under "bg".
 */
class BgItem : Serializable {
    var bgNo: String? = null
    var bgName: String? = null
    var bgId: String? = null
    var knownAs: String? = null
    var selected: Boolean = false
}
