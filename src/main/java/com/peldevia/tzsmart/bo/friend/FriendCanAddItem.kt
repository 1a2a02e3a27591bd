/*
 * A person who can be added as a friend, with the person's store name and id.
 */
package com.peldevia.tzsmart.bo.friend

class FriendCanAddItem {
    var personId: String = ""
    var nickname: String = ""
    var bgName: String = ""
    var bgId: String = ""
}
