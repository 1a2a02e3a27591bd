package com.peldevia.tzsmart

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.EditText
import com.peldevia.tzsmart.activity.LoginActivity
import com.peldevia.tzsmart.utils.ClickUtils
import com.peldevia.tzsmart.utils.HttpUtils
import com.peldevia.tzsmart.utils.SpUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.BackendServer
import java.io.File

/**
 * Runs the app under Robolectric against the stand-in server from stubs/, started on 127.0.0.1
 * for each test and set as the app's server.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    private lateinit var server: BackendServer

    val spUtil: SpUtils get() = SpUtils.getInstance(RuntimeEnvironment.getApplication())!!

    private val data = File("stubs/backend-data.json")

    /** Starts the stand-in server on data and points the app at it. */
    private fun serve(data: File) {
        server = BackendServer(data)
        System.setProperty(HttpUtils.SERVER_PROPERTY, "http://127.0.0.1:" + server.start(0))
    }

    @Before
    fun startServer() {
        serve(data)
        // Taps guarded by ClickUtils count from this test's clock, which Robolectric restarts.
        ClickUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(ClickUtils, 0L)
    }

    @After
    fun stopServer() {
        server.stop()
        System.clearProperty(HttpUtils.SERVER_PROPERTY)
    }

    fun stopServerNow() = server.stop()

    /** Restarts the stand-in server on its data file as change() leaves it. */
    fun restartServer(change: (String) -> String) {
        server.stop()
        val changed = File.createTempFile("backend-data", ".json").apply { deleteOnExit() }
        changed.writeText(change(data.readText()))
        serve(changed)
    }

    /** Runs the main looper until done() holds: answers come from the network threads. */
    fun waitFor(done: () -> Boolean) {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }

    /** Lets answers already on their way arrive, then runs them. */
    fun settle() {
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Lets the clock pass the repeat-tap window of ClickUtils, then runs what is due. */
    fun later() = shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))

    /** Signs in through LoginActivity, as a user does. */
    fun login(account: String = "zhangwei", password: String = "123456"): LoginActivity {
        val activity = Robolectric.setupActivity(LoginActivity::class.java)
        activity.findViewById<EditText>(R.id.accountEditText).setText(account)
        activity.findViewById<EditText>(R.id.passwordEditText).setText(password)
        activity.findViewById<android.view.View>(R.id.loginButton).performClick()
        return activity
    }

    fun loggedIn(account: String = "zhangwei", password: String = "123456") {
        val activity = login(account, password)
        waitFor { activity.isFinishing }
    }

    /** The next activity that from started, which must be of class cls. */
    fun <T : Activity> started(from: Activity, cls: Class<T>): Intent {
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(cls.name, intent?.component?.className)
        return intent
    }

    fun <T : Activity> open(cls: Class<T>, intent: Intent = Intent()): T =
        Robolectric.buildActivity(cls, intent.setClass(RuntimeEnvironment.getApplication(), cls)).setup().get()

    /** A page that nothing in the app hosts alone, on a plain page of the app. */
    fun host(fragment: androidx.fragment.app.Fragment): androidx.fragment.app.FragmentActivity {
        val host = open(com.peldevia.tzsmart.activity.SettingActivity::class.java)
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return host
    }

    fun assertShown(vararg texts: String, root: android.view.View) {
        val shown = shownTexts(root)
        texts.forEach { assertTrue("$it not in $shown", shown.contains(it)) }
    }

    private fun shownTexts(view: android.view.View): List<String> = when {
        !view.isShown -> emptyList()
        view is android.widget.TextView -> listOf(view.text.toString())
        view is android.view.ViewGroup -> (0 until view.childCount).flatMap { shownTexts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The dialog shown last, once it shows texts. */
    fun waitForDialog(vararg texts: String): android.app.Dialog {
        waitFor { ShadowDialog.getLatestDialog()?.let { shownTexts(it.window!!.decorView).containsAll(texts.toList()) } == true }
        return ShadowDialog.getLatestDialog()
    }
}

/** The dashboard's module grid once its modules have arrived. */
fun AppTest.moduleGrid(activity: android.app.Activity): androidx.recyclerview.widget.RecyclerView {
    waitFor { activity.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.moduleListView)?.childCount ?: 0 > 0 }
    return activity.findViewById(R.id.moduleListView)
}
