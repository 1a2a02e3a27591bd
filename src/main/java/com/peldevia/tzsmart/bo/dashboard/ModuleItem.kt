package com.peldevia.tzsmart.bo.dashboard

/**
 * A top-level module of the dashboard grid.
 */
class ModuleItem : ModuleItemChild()
