/*
 * Drives a login screen. On creation it loads the company list, and login checks the company, code
 * and password before asking the repository to authenticate. Every result goes into one
 * Compose-observed LoginViewState that is replaced whole on each change, with errors stored as
 * message strings rather than thrown. Instances come from provideFactory, which injects the
 * repository.
 */
package cl.hitch.wmslite.ui.login

import android.app.Application

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope

import cl.hitch.wmslite.model.Company
import cl.hitch.wmslite.model.User
import cl.hitch.wmslite.repository.WmsLiteRepository

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class LoginViewModel(application: Application, private val repository: WmsLiteRepository) : AndroidViewModel(application) {

    /**
     * Only setUiState writes this, and each write swaps in a new immutable state, so uiState
     * readers always see a consistent snapshot.
     */
    private val uiStateHolder: MutableState<LoginViewState> = mutableStateOf(LoginViewState())
    val uiState: LoginViewState get() = uiStateHolder.value

    /**
     * Runs in viewModelScope, so loading is cancelled if the view model is cleared.
     */
    init {
        viewModelScope.launch {
            getCompanies()
        }
    }

    private fun setUiState(state: LoginViewState) {
        uiStateHolder.value = state
    }

    private suspend fun getCompanies() {
        try {
            setUiState(LoginViewState(isLoading = true))
            val resp = repository.getCompanies()
            // The first company becomes the default choice. An empty or null list leaves company
            // null, which login then rejects.
            setUiState(
                LoginViewState(
                    isLoading = false,
                    companies = resp,
                    company = resp?.firstOrNull()
                )
            )
        } catch (e: Exception) {
            // copy keeps any companies already loaded and only clears loading.
            setUiState(uiState.copy(isLoading = false, error = "No logro cargarse el listado de sociedades configuradas"))
        }
    }

    /**
     * Returns true only after the repository has stored the user and the auth flag.
     */
    suspend fun login(company: Company?, identifier: String?, password: String?): Boolean {
        try {
            setUiState(uiState.copy(error = null))
            delay(500)
            // Checks run in the order company, code, password, and only the first failure is
            // reported. Empty strings count as missing.
            if (company == null) {
                setUiState(uiState.copy(error = "Debes seleccionar una sociedad"))
                return false
            }
            if (identifier == null || identifier.isEmpty()) {
                setUiState(uiState.copy(error = "Debes ingresar tu codigo"))
                return false
            }
            if (password == null || password.isEmpty()) {
                setUiState(uiState.copy(error = "Debes ingresar tu password"))
                return false
            }

            setUiState(uiState.copy(isLoading = true, error = null, user = null,
                identifier = identifier, password = password, company = company
            ))
            // The repository must hold the company before login, because login receives only the
            // code and password.
            repository.setCompany(company)
            val resp = repository.login(identifier, password)

            if (resp == null) {
                setUiState(uiState.copy(isLoading = false, error = "No se ha encontrado un usuario con el codigo ingresado"))
                return false
            }

            repository.setUser(resp)
            repository.setIsAuth(true)
            setUiState(uiState.copy(isLoading = false, user = resp))
            return true

        } catch (e: Exception) {
            // Any exception thrown by the repository calls ends up here. Its message is used when
            // present.
            setUiState(uiState.copy(isLoading = false, error = e.message ?: "No logro validarse el usuario en el servidor"))
            return false
        }
    }

    companion object {
        fun provideFactory(
            application: Application,
            repository: WmsLiteRepository,
        ): ViewModelProvider.AndroidViewModelFactory =

            object : ViewModelProvider.AndroidViewModelFactory(application) {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    // Any other requested class makes the factory throw.
                    if (modelClass.isAssignableFrom(LoginViewModel::class.java)) {
                        return LoginViewModel(application, repository) as T
                    }
                    throw IllegalArgumentException("Cannot create Instance for LoginViewModel class")
                }
            }
    }
}
