package cl.hitch.wmslite.navigation

import android.app.Application
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import cl.hitch.wmslite.repository.WmsLiteRepository
import cl.hitch.wmslite.ui.audit.AuditScreen
import cl.hitch.wmslite.ui.audit.AuditViewModel

internal class AuditDestination internal constructor(
    private val actions: WmsLiteActions,
    private val application: Application,
    private val repository: WmsLiteRepository
) {
    @Composable
    operator fun invoke(
        animatedVisibilityScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // Audit leaves with goBack, so it returns to whichever entry opened it, for example the
        // search screen's onOpenAudit.
        // The factory is used only once per ViewModelStoreOwner. Later calls return the
        // AuditViewModel already stored there.
        AuditScreen(
            actions.goBack,
            viewModel<AuditViewModel>(factory = AuditViewModel.provideFactory(application, repository))
        )
    }
}
