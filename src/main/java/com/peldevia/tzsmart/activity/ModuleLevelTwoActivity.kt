/*
 * Middle list level: takes a ModuleItemChild from the "module" extra and shows its name as the
 * title and its children through ModuleLevelTwoAdapter in a vertical RecyclerView. Each tapped
 * child, whatever its type, opens ModuleLevelThreeActivity with that child as the "module" extra.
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
import com.peldevia.tzsmart.adapter.module.ModuleLevelTwoAdapter
import com.peldevia.tzsmart.bo.dashboard.ModuleItemChild
import com.peldevia.tzsmart.ext.setStatusBar
import java.io.Serializable

@Suppress("DEPRECATION")
class ModuleLevelTwoActivity : AppCompatActivity() {
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_module_level_two)

        setStatusBar(this, R.id.modulePage)

        val extras = intent.extras!!
        val moduleItemChild: ModuleItemChild? = extras.get("module") as ModuleItemChild?

        findViewById<TextView>(R.id.titleTextView).text = moduleItemChild?.name

        val adapter = ModuleLevelTwoAdapter(this)
        // The cast requires children to be a non-null ArrayList, and tap handling reads from the
        // adapter's copy of this list.
        adapter.moduleList = moduleItemChild?.children as ArrayList<ModuleItemChild>
        findViewById<RecyclerView>(R.id.moduleListView).adapter = adapter
        findViewById<RecyclerView>(R.id.moduleListView).layoutManager = LinearLayoutManager(this)
        adapter.setOnItemClickListener(object : ModuleLevelTwoAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                val intent = Intent(this@ModuleLevelTwoActivity, ModuleLevelThreeActivity::class.java)
                // Passing the child as Serializable puts it in the intent, and
                // ModuleLevelThreeActivity reads it back under the same key.
                intent.putExtra("module", adapter.moduleList[position] as Serializable)
                startActivity(intent)
            }
        })

        // Back finishes only this screen. Close below returns to an existing NavigationActivity
        // and clears any activities stacked above it, such as the level-one list.
        findViewById<ImageView>(R.id.backImgView).setOnClickListener {
            finish()
        }

        findViewById<ImageView>(R.id.closeImgView).setOnClickListener {
            val intent = Intent(this, NavigationActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            startActivity(intent)
        }
    }
}
