/*
 * Drives the add-friend dialog opened from the chat tab against the test server. openFriends taps
 * through the screens and keeps the dialog in a field, groups reads the adapter's groups as
 * initial-to-nicknames, and search feeds a key into the dialog's field. The first test checks
 * grouping, order, filtering, adding and the network-error path. The second checks a person with
 * an empty nickname and a request that fails after the dialog has closed.
 */
package com.peldevia.tzsmart

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.peldevia.tzsmart.activity.NavigationActivity
import com.peldevia.tzsmart.adapter.friend.FriendCanAddListAdapter
import com.peldevia.tzsmart.dialog.FriendsListDialog
import com.peldevia.tzsmart.tzcomponet.TzEditText
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.shadows.ShadowToast

class FriendsListDialogTest : AppTest() {
    private lateinit var dialog: FriendsListDialog

    /** The chat tab's add icon, tapped as a user does; answers the list of people by group. */
    private fun openFriends() {
        loggedIn()
        val activity = open(NavigationActivity::class.java)
        waitFor { activity.findViewById<View>(R.id.navigation) != null }
        activity.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navigation_chat
        later()
        activity.findViewById<View>(R.id.addFriendImgView).performClick()
        later()
        // The dialog is found by the tag "friends"; groups and search work only after this has
        // run.
        dialog = activity.supportFragmentManager.findFragmentByTag("friends") as FriendsListDialog
    }

    private fun groups(): Map<String, List<String>> {
        val adapter = dialog.view!!.findViewById<RecyclerView>(R.id.friendListView).adapter as FriendCanAddListAdapter
        // associate keeps the adapter's group order, which the key-order check below depends on.
        return adapter.friendCanAddGroupList.associate { group -> group.groupName to group.children.map { it.nickname } }
    }

    private fun search(key: String) {
        val field = dialog.view!!.findViewById<TzEditText>(R.id.tzEditText)
        field.setText(key)
        field.requestFocus()
        field.clearFocus()
    }

    @Test
    fun listsPeopleByPinyinInitialFiltersAndAdds() {
        openFriends()
        waitFor { dialog.view?.findViewById<RecyclerView>(R.id.friendListView)?.adapter != null }
        assertEquals(
            mapOf("L" to listOf("李娜", "刘洋"), "W" to listOf("王芳"), "C" to listOf("陈静"), "Z" to listOf("赵磊", "周敏", "张敏"), "T" to listOf("Tom")),
            groups()
        )
        // Map equality ignores order, so the check above cannot catch sorting; this one requires
        // the groups sorted by initial, C before L before T and so on.
        assertEquals(listOf("C", "L", "T", "W", "Z"), groups().keys.toList())
        val first = groups().entries.first()
        assertShown(first.key, first.value[0], "添加", root = dialog.view!!)

        search("张")
        waitFor { groups() == mapOf("Z" to listOf("张敏")) }
        // With only the "Z" group left, the second row on screen is 张敏's; its add button is
        // clicked twice, first adding and then meeting the already-a-friend toast.
        val addButton = dialog.view!!.findViewById<RecyclerView>(R.id.friendListView).getChildAt(1).findViewById<View>(R.id.addButton)
        addButton.performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "添加好友成功" }
        addButton.performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "对方已是您的好友" }

        search("敏")
        // 张敏, added just above, no longer appears, so "敏" now matches only 周敏.
        waitFor { groups() == mapOf("Z" to listOf("周敏")) }

        stopServerNow()
        search("")
        waitForDialog("网络异常")
    }

    @Test
    fun listsANamelessPersonAndDropsAnAnswerAfterClosing() {
        restartServer { it.replace("\"nickname\": \"Tom\"", "\"nickname\": \"\"") }
        openFriends()
        waitFor { dialog.view?.findViewById<RecyclerView>(R.id.friendListView)?.adapter != null }
        assertEquals(listOf(""), groups()[""])

        stopServerNow()
        search("")
        // Taken before closing, since a fragment that has been removed no longer has a fragment
        // manager.
        val manager = dialog.fragmentManager!!
        dialog.view!!.findViewById<View>(R.id.closeImgView).performClick()
        manager.executePendingTransactions()
        // No assertion follows: the test passes if the failed search, answering after the close,
        // does not break the run.
        settle()
    }
}
