/*
 * The two outcomes, SUCCESS or FAIL, held in RsResponse.result.
 */
package com.peldevia.tzsmart.bo.http

enum class RSResult {
    SUCCESS, FAIL
}
