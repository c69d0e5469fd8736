/*
 * Holds the home screen state in a Compose MutableState and exposes it read-only through uiState,
 * replacing the whole HomeViewState on every change. On creation it loads the user and company
 * name from the repository in a coroutine. logout raises isLoading around the repository call.
 * moduleSelection fills or clears the sub-option list for a chosen module, and the reset methods
 * clear that list or everything except user and company name. The companion factory builds
 * instances with the repository injected.
 */
package cl.hitch.wmslite.ui.home

import android.app.Application
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import cl.hitch.wmslite.R
import cl.hitch.wmslite.model.ModuleItem
import cl.hitch.wmslite.model.ModuleType
import cl.hitch.wmslite.model.User
import cl.hitch.wmslite.repository.WmsLiteRepository
import kotlinx.coroutines.launch

class HomeViewModel(
    application: Application,
    private val repository: WmsLiteRepository
) : AndroidViewModel(application) {

    /**
     * Compose code reading uiState recomposes whenever this value is replaced.
     */
    private val uiStateHolder: MutableState<HomeViewState> = mutableStateOf(HomeViewState())
    private fun setUiState(state: HomeViewState) {
        this.uiStateHolder.value = state
    }
    val uiState: HomeViewState
        get() = uiStateHolder.value

    init {

        viewModelScope.launch {
            val userInfo = repository.getUser()
            val companyName = repository.getCompanyName()
            // Both repository calls run in sequence. The copy is taken from the state at
            // completion time, so fields changed in the meantime, such as moduleOptions, are kept.
            setUiState(uiState.copy(user = userInfo, companyName = companyName))
        }

    }

    /**
     * The caller supplies the coroutine. If repository.logout throws, isLoading stays true because
     * the following reset is skipped.
     */
    suspend fun logout() {
        setUiState(uiState.copy(isLoading = true))
        repository.logout()
        setUiState(uiState.copy(isLoading = false))
    }

    // Returns true when the selected module has no sub-options to choose from.
    fun moduleSelection(module: ModuleItem): Boolean {
        // Clearing first means any module type other than Transfer, Picking or Reception ends with
        // null options.
        setUiState(uiState.copy(moduleOptions = null))
        if (module.type == ModuleType.Transfer) {
            setUiState(
                uiState.copy(
                    moduleOptions = listOf(
                        ModuleItem(
                            ModuleType.TransferRequest,
                            "Transferencia con solicitud",
                            R.drawable.transfer_icon
                        ),
                        ModuleItem(
                            ModuleType.Transfer,
                            "Transferencia bodega",
                            R.drawable.transfer_icon
                        )
                    )
                )
            )
        } else if (module.type == ModuleType.Picking) {
            setUiState(
                uiState.copy(
                    moduleOptions = listOf(
                        ModuleItem(ModuleType.PickingFirstRevision, "Picking", R.drawable.picking_icon),
                        ModuleItem(
                            ModuleType.PickingSecondRevision,
                            "Auditoria de picking",
                            R.drawable.picking_icon
                        )
                    )
                )
            )
        } else if (module.type == ModuleType.Reception) {
            setUiState(
                uiState.copy(
                    moduleOptions = listOf(
                        ModuleItem(ModuleType.Reception, "Recepcion pedido", R.drawable.reception_icon),
                        ModuleItem(
                            ModuleType.Reservation,
                            "Recepcion factura reserva",
                            R.drawable.reception_icon
                        )
                    )
                )
            )
        }
        // Example: Picking sets two options, so this returns false. Any other unmatched type
        // leaves null and returns true.
        return uiState.moduleOptions == null
    }

    fun resetModuleOptions() {
        setUiState(uiState.copy(moduleOptions = null))
    }

    fun resetState() {
        // Keeps user and companyName, which init does not load again for this instance.
        setUiState(HomeViewState(user = uiState.user, companyName = uiState.companyName))
    }

    companion object {
        fun provideFactory(
            application: Application,
            repository: WmsLiteRepository,
        ): ViewModelProvider.AndroidViewModelFactory {
            return object : ViewModelProvider.AndroidViewModelFactory(application) {
                /**
                 * create is generic in T, so the cast to T cannot be checked.
                 */
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(
                    modelClass: Class<T>
                ): T {
                    // isAssignableFrom accepts HomeViewModel or any supertype of it. Every other
                    // class falls through to the exception.
                    if (modelClass.isAssignableFrom(HomeViewModel::class.java)) {
                        return HomeViewModel(
                            application,
                            repository
                        ) as T
                    }
                    throw IllegalArgumentException("Cannot create Instance for HomeViewModel class")
                }
            }
        }
    }
}
