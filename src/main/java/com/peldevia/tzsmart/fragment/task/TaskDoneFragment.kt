/*
 * Inflates fragment_task_done. When the fragment is created, the strings under "param1" and
 * "param2" in its arguments, if any, are copied into its fields.
 */
package com.peldevia.tzsmart.fragment.task

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.peldevia.tzsmart.R

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class TaskDoneFragment : Fragment() {
    private var param1: String? = null
    private var param2: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments, both fields stay null.
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    /**
     * Not attached here; the fragment manager adds the returned view to container.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_task_done, container, false)
    }
}
