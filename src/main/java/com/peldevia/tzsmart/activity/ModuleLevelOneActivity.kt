/*
 * Lists the children of a top-level ModuleItem that arrives as the "module" extra, using
 * ModuleLevelOneAdapter in a vertical RecyclerView, and routes each tap by the child's type.
 * Children of type "page" open ModuleLevelThreeActivity directly, and all others open
 * ModuleLevelTwoActivity for another list level. The tapped child is passed on under the same
 * "module" key.
 */
package com.peldevia.tzsmart.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peldevia.tzsmart.R
import com.peldevia.tzsmart.adapter.module.ModuleLevelOneAdapter
import com.peldevia.tzsmart.bo.dashboard.ModuleItem
import com.peldevia.tzsmart.bo.dashboard.ModuleItemChild
import com.peldevia.tzsmart.ext.setStatusBar
import java.io.Serializable

@Suppress("DEPRECATION")
class ModuleLevelOneActivity : AppCompatActivity() {
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_module_level_one)

        setStatusBar(this, R.id.headerView)

        // The !! makes extras mandatory, and the cast below requires moduleItem.children to be a
        // non-null ArrayList.
        val extras = intent.extras!!
        val moduleItem: ModuleItem? = extras.get("module") as ModuleItem?

        findViewById<TextView>(R.id.titleTextView).text = moduleItem?.name

        val adapter = ModuleLevelOneAdapter(this)
        adapter.moduleList = moduleItem?.children as ArrayList<ModuleItemChild>
        findViewById<RecyclerView>(R.id.moduleListView).adapter = adapter
        findViewById<RecyclerView>(R.id.moduleListView).layoutManager = LinearLayoutManager(this)

        adapter.setOnItemClickListener(object : ModuleLevelOneAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // The lookup reads the adapter's own list at tap time, so it follows whatever list
                // is assigned to the adapter.
                if (adapter.moduleList[position].type == "page") {
                    val intent = Intent(this@ModuleLevelOneActivity, ModuleLevelThreeActivity::class.java)
                    intent.putExtra("module", adapter.moduleList[position] as Serializable)
                    startActivity(intent)
                } else {
                    val intent = Intent(this@ModuleLevelOneActivity, ModuleLevelTwoActivity::class.java)
                    intent.putExtra("module", adapter.moduleList[position] as Serializable)
                    startActivity(intent)
                }
            }
        })

        // Close only finishes this screen, which returns to whichever activity launched it.
        findViewById<ImageView>(R.id.closeImgView).setOnClickListener {
            finish()
        }
    }
}
