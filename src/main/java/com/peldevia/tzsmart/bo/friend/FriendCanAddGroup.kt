/*
 * A named group of FriendCanAddItem people; children starts empty.
 */
package com.peldevia.tzsmart.bo.friend

class FriendCanAddGroup {
    var groupName: String = ""
    var children: ArrayList<FriendCanAddItem> = ArrayList()
}
