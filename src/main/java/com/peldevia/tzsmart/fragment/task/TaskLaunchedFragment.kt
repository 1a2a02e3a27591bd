package com.peldevia.tzsmart.fragment.task

/**
 * File-private keys, so they don't clash with those in TaskFragment.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
