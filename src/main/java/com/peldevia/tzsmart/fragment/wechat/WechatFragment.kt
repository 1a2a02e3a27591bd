package com.peldevia.tzsmart.fragment.wechat

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.peldevia.tzsmart.R
import com.peldevia.tzsmart.dialog.FriendsListDialog

/**
 * The chat tab; its add icon opens the list of people the user can add as friends.
 */
class WechatFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_wechat, container, false)
        rootView.findViewById<ImageView>(R.id.addFriendImgView).setOnClickListener {
            FriendsListDialog().show(fragmentManager, "friends")
        }
        return rootView
    }
}
