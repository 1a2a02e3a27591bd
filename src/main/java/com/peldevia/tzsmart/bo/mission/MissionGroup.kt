/*
 * A named group of MissionItem children; the children list starts empty.
 */
package com.peldevia.tzsmart.bo.mission

class MissionGroup {
    var groupName:String = ""
    var children:ArrayList<MissionItem> = ArrayList()
}
