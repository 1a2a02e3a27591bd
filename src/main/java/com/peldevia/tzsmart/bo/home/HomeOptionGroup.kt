/*
 * A named group of HomeOptionItem rows; children starts empty.
 */
package com.peldevia.tzsmart.bo.home

class HomeOptionGroup {
    var groupName: String = ""
    var children: ArrayList<HomeOptionItem> = ArrayList()
}
