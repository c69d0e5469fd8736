/*
 * Exercises LoginViewModel and HomeViewModel, built through their factories, against the stub
 * server. It checks what a login stores in the repository, which modules offer a choice of
 * sub-modules, and that logout ends the session even when the configuration was never loaded.
 * loginViewModel waits until the companies list has arrived, since a login needs a company from
 * uiState.
 */
package cl.hitch.wmslite.ui.home

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import cl.hitch.wmslite.R
import cl.hitch.wmslite.WmsLiteApp
import cl.hitch.wmslite.model.ModuleItem
import cl.hitch.wmslite.model.ModuleType
import cl.hitch.wmslite.startStubServer
import cl.hitch.wmslite.ui.login.LoginViewModel
import cl.hitch.wmslite.waitFor
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Login and home through their view models, the app's repository and the replacement server. */
@RunWith(RobolectricTestRunner::class)
class LoginHomeTest {

    private val server = startStubServer()
    private val app = ApplicationProvider.getApplicationContext<Context>() as WmsLiteApp
    private val repo = app.repository

    @After
    fun stop() = server.stop()

    private fun loginViewModel(): LoginViewModel {
        val vm = LoginViewModel.provideFactory(app, repo).create(LoginViewModel::class.java)
        waitFor { vm.uiState.companies != null }
        return vm
    }

    @Test
    fun loginStoresTheUserAndAWrongPasswordShowsTheServersMessage() = runBlocking {
        val vm = loginViewModel()
        // The view model preselects a company once the list arrives, and here it is DEMO.
        val demo = vm.uiState.company!!
        assertEquals("DEMO", demo.code)

        // A wrong password fails without authenticating, and the error carries the server's text,
        // which begins with ERROR.
        assertFalse(vm.login(demo, "11111111-1", "mala"))
        assertTrue(vm.uiState.error.orEmpty().startsWith("ERROR"))
        assertFalse(repo.isAuth())

        // An empty code is refused with the view model's own message.
        assertFalse(vm.login(demo, "", "1234"))
        assertEquals("Debes ingresar tu codigo", vm.uiState.error)

        assertTrue(vm.login(demo, "11111111-1", "1234"))
        assertTrue(repo.isAuth())
        // A successful login stores the user, whose first name comes from the server's reply.
        assertEquals("Ana", repo.getUser()?.firstName)
    }

    @Test
    fun modulesWithSubModulesOfferTwoAndLogoutClearsTheUser() = runBlocking {
        // uiState.company is passed as it stands, which the previous test shows is the DEMO
        // company.
        assertTrue(loginViewModel().let { it.login(it.uiState.company, "11111111-1", "1234") })
        // Loads the configuration before HomeViewModel is built, the step the last test leaves
        // out.
        repo.getConfig()
        val home = HomeViewModel.provideFactory(app, repo).create(HomeViewModel::class.java)
        // HomeViewModel fills user asynchronously, so the module checks wait for it.
        waitFor { home.uiState.user != null }

        // Pairs moduleSelection's result with the types offered afterwards: false with two options
        // for a module that has sub-modules, or true with null options for one that opens
        // directly, as InventoryCount does.
        fun options(type: ModuleType) = home.moduleSelection(ModuleItem(type, "", R.drawable.empty)) to
            home.uiState.moduleOptions?.map { it.type }
        assertEquals(false to listOf(ModuleType.Reception, ModuleType.Reservation), options(ModuleType.Reception))
        assertEquals(false to listOf(ModuleType.PickingFirstRevision, ModuleType.PickingSecondRevision), options(ModuleType.Picking))
        assertEquals(false to listOf(ModuleType.TransferRequest, ModuleType.Transfer), options(ModuleType.Transfer))
        assertEquals(true to null, options(ModuleType.InventoryCount))

        home.logout()
        // Logout must drop both the stored user and the authenticated state.
        assertNull(repo.getUser())
        assertFalse(repo.isAuth())
    }

    @Test
    fun logoutBeforeTheConfigIsLoadedStillEndsTheSession() = runBlocking {
        assertTrue(loginViewModel().let { it.login(it.uiState.company, "11111111-1", "1234") })
        val home = HomeViewModel.provideFactory(app, repo).create(HomeViewModel::class.java)

        // Logout right after construction, with no getConfig and no wait for the user, must still
        // clear the user, the auth state and the company name.
        home.logout()
        assertNull(repo.getUser())
        assertFalse(repo.isAuth())
        assertNull(repo.getCompanyName())
    }
}
