/*
 * An outcome, null until set, with an untyped returned object.
 */
package com.peldevia.tzsmart.bo.http

class RsResponse {
    var result: RSResult? = null
    var returnObject: Any? = null
}
