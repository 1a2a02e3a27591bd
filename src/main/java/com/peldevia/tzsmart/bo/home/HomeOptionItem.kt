package com.peldevia.tzsmart.bo.home

/**
 * An option row of the home tab; imgId is a drawable resource id, 0 for none.
 */
class HomeOptionItem(var optionName: String) {
    var remark: String = ""
    var imgId: Int = 0
}
