package cl.hitch.wmslite.start

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.AccessibilityAction
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.SemanticsPropertyKey
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import cl.hitch.wmslite.MainActivity
import cl.hitch.wmslite.WmsLiteApp
import cl.hitch.wmslite.repository.SharedState
import cl.hitch.wmslite.startStubServer
import cl.hitch.wmslite.stubs.WmsStubServer
import com.google.firebase.FirebaseApp
import java.time.Duration
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * What the host does before MainActivity starts: the replacement server on 127.0.0.1, the app
 * pointed at it, and FirebaseApp initialised (Android runs FirebaseInitProvider; Robolectric runs
 * no provider). Then MainActivity is launched with the app's own dispatchers and frame clock, and
 * the test reads and touches its Compose screens and dialogs through their semantics, as a user
 * does, while the main looper runs as Android's own loop would.
 */
class AppHost {
    val server: WmsStubServer = startStubServer()
    private val roots = mutableListOf<ViewRootForTest>()
    lateinit var scenario: ActivityScenario<MainActivity>
    val repository get() = ApplicationProvider.getApplicationContext<WmsLiteApp>().repository

    init {
        val context = ApplicationProvider.getApplicationContext<Context>()
        FirebaseApp.initializeApp(context)
        // The host device is online: its active network has internet.
        val connectivity = context.getSystemService(ConnectivityManager::class.java)!!
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
        ViewRootForTest.onViewCreatedCallback = { roots += it }
    }

    fun start(): AppHost = apply {
        scenario = ActivityScenario.launch(MainActivity::class.java)
        // From here frames come as the clock moves on, as a display's vsync does, not one after
        // another at once, so a popup's frame loop leaves the looper time for the rest.
        ShadowChoreographer.setPaused(true)
    }

    fun stop() {
        if (::scenario.isInitialized) scenario.close()
        ViewRootForTest.onViewCreatedCallback = null
        server.stop()
        FirebaseApp.clearInstancesForTest()
    }

    /** Lets the main looper and the clock run for about a frame. */
    fun idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
        Thread.sleep(5)
    }

    private fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap(::all)

    private fun windows() = roots.filter { it.view.isAttachedToWindow }

    private fun nodes(): List<SemanticsNode> = windows().flatMap { all(it.semanticsOwner.rootSemanticsNode) }

    private fun SemanticsNode.shows(text: String) =
        config.getOrNull(SemanticsProperties.TestTag) == text ||
            config.getOrNull(SemanticsProperties.ContentDescription).orEmpty().any { it.contains(text) } ||
            (config.getOrNull(SemanticsProperties.Text).orEmpty() + listOfNotNull(config.getOrNull(SemanticsProperties.EditableText)))
                .any { it.text.contains(text) }

    fun has(text: String) = nodes().any { it.shows(text) }

    /** Runs the app until the value comes, or fails with what the screen shows. */
    private fun <T : Any> waitUntil(what: String, value: () -> T?): T {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            value()?.let { return it }
            if (System.currentTimeMillis() > end) fail("no $what on screen; it shows " + nodes().flatMap {
                it.config.getOrNull(SemanticsProperties.Text).orEmpty() + it.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()
            })
            idle()
        }
    }

    /** Waits until a node shows the text or the test tag, and returns the last such node. */
    fun waitFor(text: String): SemanticsNode = waitUntil("\"$text\"") { nodes().lastOrNull { it.shows(text) } }

    private fun <T : Function<Boolean>> SemanticsNode.act(key: SemanticsPropertyKey<AccessibilityAction<T>>): T {
        var node: SemanticsNode? = this
        while (node != null) {
            node.config.getOrNull(key)?.action?.let { return it }
            node = node.parent
        }
        fail("\"${config.getOrNull(SemanticsProperties.Text)}\" has no ${key.name}")
        throw AssertionError()
    }

    /** Clicks the n-th node that shows the text (negative n counts from the last), or its clickable ancestor. */
    fun click(text: String, n: Int = -1) {
        waitFor(text)
        val matches = nodes().filter { it.shows(text) }
        matches[if (n < 0) matches.size + n else n].act(SemanticsActions.OnClick)()
        idle()
    }

    /** Scrolls the list of the window opened last until a node shows the text. */
    fun scrollTo(text: String) {
        repeat(20) {
            if (has(text)) return
            all(windows().last().semanticsOwner.rootSemanticsNode).first { SemanticsActions.ScrollBy in it.config }
                .config[SemanticsActions.ScrollBy].action!!(0f, 300f)
            repeat(10) { idle() }
        }
        waitFor(text)
    }

    /** Waits until no node shows the text. */
    fun waitGone(text: String) = waitUntil("end of \"$text\"") { if (has(text)) null else Unit }

    fun type(label: String, value: String) {
        waitFor(label).act(SemanticsActions.SetText)(AnnotatedString(value))
        idle()
    }

    /** Types into the n-th text field of the window opened last (a dialog or a sheet). */
    fun typeInField(n: Int, value: String) {
        waitUntil("text field $n") {
            all(windows().last().semanticsOwner.rootSemanticsNode).filter { SemanticsActions.SetText in it.config }.getOrNull(n)
        }.act(SemanticsActions.SetText)(AnnotatedString(value))
        idle()
    }

    /** Clicks the n-th icon without a label, from the left, of the screen's bottom bar. */
    fun clickBottomIcon(n: Int) {
        waitUntil("bottom icon $n") {
            val screen = all(windows().first().semanticsOwner.rootSemanticsNode)
            val bottom = screen.maxOf { it.boundsInRoot.bottom }
            screen.filter { SemanticsActions.OnClick in it.config && SemanticsProperties.Text !in it.config && it.boundsInRoot.top > bottom - 100 }
                .sortedBy { it.boundsInRoot.left }.getOrNull(n)
        }.act(SemanticsActions.OnClick)()
        idle()
    }

    /** Logs in as the seeded supervisor and waits for home. */
    fun logIn(): AppHost = apply {
        waitFor("Comercial Demo")
        type("RUT", "11111111-1")
        type("Contraseña", "1234")
        click("Ingresar")
        waitFor("Hola Ana Rojas")
        // Home's preload (warehouses, their locations, the config) ends with the config in the
        // repository's shared state, as it does while a user reads the home screen.
        val shared = repository.javaClass.getDeclaredField("sharedState").apply { isAccessible = true }
        waitUntil<Any>("the preloaded config") { (shared.get(repository) as SharedState).config }
    }
}
