/*
 * A Serializable user record with credentials, picture, face and finger support flags, and an
 * optional BgItem, built empty or from a username.
 */
package com.peldevia.tzsmart.bo.user

import com.peldevia.tzsmart.bo.bg.BgItem
import java.io.Serializable

class User:Serializable {
    var username:String = ""
    var userpic:String = ""
    var password:String = ""
    var supportface:Boolean = false
    var supportfinger:Boolean = false
    var bg: BgItem? = null

    constructor(username:String){
        this.username = username            //实例化时传入姓名
    }
    constructor()
}
