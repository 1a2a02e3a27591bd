/*
 * Hosts the mission screen: its view holds three tab labels, a more-options button, a search field
 * and a container into which a child MissionReadyFragment is placed. onCreateView inflates the
 * layout, wires tab recoloring through bindClickOnView and opens MissionMoreOptionDialog from the
 * button. It then runs one child-fragment transaction that shows the ready list and hides any
 * other child. Arguments stored by newInstance are read back in onCreate.
 */
package com.peldevia.tzsmart.fragment.mission

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.peldevia.tzsmart.R
import com.peldevia.tzsmart.dialog.MissionMoreOptionDialog
import com.peldevia.tzsmart.tzcomponet.TzEditText
import kotlin.jvm.JvmStatic

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * Colors are ARGB. These hex literals exceed the Int range and are Long, so toInt() keeps the same
 * 32 bits, giving a negative Int with alpha 0xff (fully opaque).
 */
internal const val COLOR_SELECTED = 0xff3699ff.toInt()
internal const val COLOR_UNSELECTED = 0xff999999.toInt()

/**
 * 任务Fragment
 *
 */
class MissionFragment : Fragment() {
    private var param1: String? = null
    private var param2: String? = null

    /**
     * 创建之前
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    /**
     * 在这边创建 view
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val v = inflater.inflate(R.layout.fragment_mission, container, false)
        // The three tab labels share one click rule, so they are collected in one list for
        // bindClickOnView.
        var tabList = ArrayList<TextView>()
        tabList.add(v.findViewById(R.id.readyTextView))
        tabList.add(v.findViewById(R.id.doneTextView))
        tabList.add(v.findViewById(R.id.launchedTextView))
        bindClickOnView(tabList)

        var moreImgView = v.findViewById<ImageView>(R.id.missionMoreImgView)
        moreImgView.setOnClickListener {
            val dialog = MissionMoreOptionDialog()
            // Here fragmentManager resolves to the fragment's own manager property, because the
            // local variable of the same name is declared later in the method. The dialog is shown
            // with tag "1".
            dialog.show(fragmentManager, "1")
        }

        val searchView = v.findViewById<TzEditText>(R.id.missionSearchView)
        // activity!! throws if the fragment is not attached; during onCreateView it is attached.
        searchView.setHintDrawableLeft(ContextCompat.getDrawable(activity!!, R.drawable.search))
        // 设置切换到列表
        var fragmentManager = childFragmentManager
        // 开启一个fragment事务
        var fragmentTransaction = fragmentManager.beginTransaction()
        // The child is looked up by its class-name tag first, because after recreation the child
        // fragment manager restores earlier children, and adding again would put a second copy in
        // the container.
        var destFragment: Fragment? = fragmentManager.findFragmentByTag(MissionReadyFragment::class.java.name)
        if (destFragment == null) {
            destFragment = MissionReadyFragment::class.java.newInstance()
            fragmentTransaction.add(R.id.frameMissionPage, destFragment, MissionReadyFragment::class.java.name)
        }

        // 隐藏其他界面，显示MissionReadyFragment
        childFragmentManager.fragments
                .filter { fragment -> fragment != destFragment }
                .forEach { fragment -> fragmentTransaction.hide(fragment) }
        if (destFragment != null) {
            fragmentTransaction.show(destFragment)
        }
        // commit() schedules the transaction; it is applied later on the main thread, not before
        // this method returns.
        fragmentTransaction.commit()

        return v
    }

    // Each click sets the clicked label to COLOR_SELECTED and every other label to
    // COLOR_UNSELECTED. For example, clicking doneTextView gives ready grey, done blue and
    // launched grey. Only text colors change, not the child fragment shown.
    private fun bindClickOnView(tabList: ArrayList<TextView>) {
        for (view in tabList) {
            view.setOnClickListener {
                for (v in tabList) {
                    if (v == view) {
                        v.setTextColor(COLOR_SELECTED)
                    } else {
                        v.setTextColor(COLOR_UNSELECTED)
                    }
                }
            }
        }
    }

    companion object {

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment MissionFragment.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
                MissionFragment().apply {
                    // Values go into the arguments Bundle so they survive fragment recreation and
                    // are read back in onCreate.
                    arguments = Bundle().apply {
                        putString(ARG_PARAM1, param1)
                        putString(ARG_PARAM2, param2)
                    }
                }
    }
}
