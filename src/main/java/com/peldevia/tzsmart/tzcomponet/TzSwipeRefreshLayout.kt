/*
 * A SwipeRefreshLayout for use in layouts, taking the context and attributes; it adds nothing.
 */
package com.peldevia.tzsmart.tzcomponet

import android.content.Context
import android.util.AttributeSet
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

class TzSwipeRefreshLayout(context: Context, attrs: AttributeSet?) : SwipeRefreshLayout(context, attrs)
