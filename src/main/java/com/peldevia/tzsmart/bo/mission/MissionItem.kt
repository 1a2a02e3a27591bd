/*
 * A mission that holds only its name, which can be changed.
 */
package com.peldevia.tzsmart.bo.mission

class MissionItem(var name: String)
