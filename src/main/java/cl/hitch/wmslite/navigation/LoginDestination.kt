/*
 * Chooses between showing the login screen and jumping straight to home, based on whether the
 * repository reports an authenticated session. Login success leaves through the same goHome
 * action.
 */
package cl.hitch.wmslite.navigation

import android.app.Application
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import cl.hitch.wmslite.repository.WmsLiteRepository
import cl.hitch.wmslite.ui.login.LoginScreen
import cl.hitch.wmslite.ui.login.LoginViewModel

internal class LoginDestination(
    private val repository: WmsLiteRepository,
    private val actions: WmsLiteActions,
    private val application: Application
) {
    @Composable
    operator fun invoke(scope:AnimatedContentScope,backStackEntry:NavBackStackEntry){
        // An already authenticated session skips the login screen
        if (repository.isAuth() == true){
            // LaunchedEffect(Unit) navigates once per composition rather than on every
            // recomposition, and the return keeps the login UI from being drawn.
            LaunchedEffect(Unit){
                actions.goHome()
            }
            return
        }
        LoginScreen(
            goHome = actions.goHome,
            viewModel = viewModel(
                factory = LoginViewModel.provideFactory(application, repository),
            )
        )
    }

}
