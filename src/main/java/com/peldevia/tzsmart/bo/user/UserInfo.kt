package com.peldevia.tzsmart.bo.user

/**
 * The signed-in user, saved as JSON under "userInfo"; the bg fields are the chosen store's.
 */
class UserInfo {
    var personId: String = ""
    var nickname: String = ""
    var iconUrl: String = ""
    var bgNo: String? = null
    var bgName: String? = null
    var bgId: String? = null
    var bgKnownAs: String? = null
}
