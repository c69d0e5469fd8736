/*
 * Builds the login form in Compose and sends its values to the view model. LoginScreen draws a
 * Scaffold with a transparent, empty top bar and a snackbar for the view model's error.
 * ScreenContent keeps the form's own state: the chosen company, identifier, password, whether the
 * menu is open and the field's measured width. When the button is pressed, ScreenContent passes
 * these values up through onLogin. LoginScreen then calls viewModel.login in a coroutine and
 * navigates home only when that call returns true.
 */
package cl.hitch.wmslite.ui.login

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Button
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconToggleButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.toSize

import cl.hitch.wmslite.model.Company
import cl.hitch.wmslite.ui.components.IfErrorShowSnackbar

import kotlinx.coroutines.launch

/**
 * The opt-in covers TopAppBar; the screen draws only its content while uiState.isLoading is false.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LoginScreen(viewModel: LoginViewModel, goHome: () -> Unit) {
    // Read once per composition and passed down whole, so the snackbar and the form see the same
    // state.
    val uiState = viewModel.uiState
    // Remembered so the host and any queued snackbar survive recomposition.
    val snackbarHostState = remember { SnackbarHostState() }
    // The scope belongs to this composition, so a login still running is cancelled if the screen
    // leaves composition.
    val coroutineScope = rememberCoroutineScope()

    Surface(
        color = MaterialTheme.colorScheme.background
    ) {
        // The top bar has no title and transparent colors, so it only adds space above the form.
        Scaffold(
            topBar = {
                TopAppBar(
                    title = { },
                    colors = TopAppBarDefaults.topAppBarColors(
                        containerColor = Color.Transparent,
                        scrolledContainerColor = Color.Transparent
                    )
                )
            },
            snackbarHost = { SnackbarHost(snackbarHostState, modifier = Modifier.padding(bottom = 48.dp)) }
        ) { padding ->
            IfErrorShowSnackbar(snackbarHostState, message = uiState.error)
            // Only the form's values go down to ScreenContent; the login call and navigation stay
            // here.
            ScreenContent(
                uiState,
                onLogin = { company, identifier, password ->
                    coroutineScope.launch {
                        // goHome runs only on a true result; on false the user stays on the form
                        // and the entered values are kept.
                        if (
                            viewModel.login(
                                company = company,
                                identifier = identifier,
                                password = password
                            )
                        ) goHome()
                    }
                }
            )
        }
    }
}

/**
 * Shows an up arrow while the menu is open and a down arrow while it is closed; there is no
 * content description.
 */
@Composable
private fun CompanyDropdownIcon(expanded: Boolean) {
    Icon(
        if (expanded) {
            Icons.Default.KeyboardArrowUp
        } else {
            Icons.Default.KeyboardArrowDown
        }, ""
    )
}

/**
 * Form state is remembered here rather than inside the list items, so typed values outlive the
 * loading phase that hides the items.
 */
@Composable
private fun ScreenContent(
    uiState: LoginViewState,
    onLogin: (company: Company?, identifier: String, password: String) -> Unit
) {
    // Used to move focus from the identifier to the password field and to drop focus after Done or
    // a login tap.
    val focusManager = LocalFocusManager.current
    // Toggled by the field's trailing icon and set back to false by a dismiss or an item tap.
    val focusedCompanyDropdown = remember { mutableStateOf(false) }
    // Holds the company field's size in pixels once it has been laid out; until then it is
    // Size.Zero, so the menu width is 0dp.
    val companyDropdownSize = remember { mutableStateOf(Size.Zero) }
    // Starts empty; nothing here trims or checks it before it is sent.
    val identifierUIState = remember { mutableStateOf("") }
    val passwordUIState = remember { mutableStateOf("") }
    // Keyed on the view model's company, so the company it preselects shows here once loaded.
    val selectedCompanyUIState: MutableState<Company?> = remember(uiState.company) { mutableStateOf(uiState.company) }

    // While uiState.isLoading is true no item is emitted, so the list is empty.
    LazyColumn(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 20.dp, top = 40.dp, end = 20.dp, bottom = 20.dp),
        verticalArrangement = Arrangement.spacedBy(25.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        content = {
            if (!uiState.isLoading) {
                item {
                    // Title text drawn above the form fields.
                    Text("WMS-Lite", style = MaterialTheme.typography.displayMedium)
                }
                item {
                    // The field is read-only and ignores typing, so the shown name changes only
                    // through the dropdown.
                    OutlinedTextField(
                        modifier = Modifier
                            .fillMaxWidth()
                            .onGloballyPositioned { coordinates ->
                                companyDropdownSize.value = coordinates.size.toSize()
                            },
                        value = selectedCompanyUIState.value?.name.orEmpty(),
                        onValueChange = { },
                        trailingIcon = {
                            IconButton(onClick = { focusedCompanyDropdown.value = !focusedCompanyDropdown.value }) {
                                // The arrow follows the same flag that opens the menu.
                                CompanyDropdownIcon(focusedCompanyDropdown.value)
                            }
                        },
                        readOnly = true,
                        label = { Text("Empresa") }
                    )
                    // A null company list becomes empty, which gives a menu with no entries.
                    val displayedCompanies = uiState.companies.orEmpty()
                    // The menu reports an index into displayedCompanies. For example, with
                    // companies [A, B], tapping the second entry calls onValueChange(1) and
                    // selects B. The menu's width is converted from the measured pixels to dp.
                    Dropdown(
                        modifier = Modifier
                            .width(with(LocalDensity.current) { companyDropdownSize.value.width.toDp() }),
                        expanded = focusedCompanyDropdown.value,
                        onExpandedChange = { focusedCompanyDropdown.value = it },
                        items = displayedCompanies.map { it.name },
                        value = selectedCompanyUIState.value?.name.orEmpty(),
                        onValueChange = { selectedCompanyUIState.value = displayedCompanies[it] },
                        onDismissRequest = { focusedCompanyDropdown.value = false }
                    )
                }
                // The field uses an ASCII keyboard, and Next moves focus down to the password
                // field.
                item {
                    OutlinedTextField(
                        value = identifierUIState.value,
                        onValueChange = { identifierUIState.value = it },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text("RUT") },
                        keyboardOptions = KeyboardOptions(
                            imeAction = ImeAction.Next,
                            keyboardType = KeyboardType.Ascii
                        ),
                        keyboardActions = KeyboardActions(
                            onNext = { focusManager.moveFocus(FocusDirection.Down) }
                        ),
                        singleLine = true,
                        visualTransformation = remember { IdentifierVisualTransformation }
                    )
                }
                // Whether the password is visible is remembered inside this item and starts
                // hidden.
                item {
                    var showPassword by remember { mutableStateOf(false) }
                    OutlinedTextField(
                        value = passwordUIState.value,
                        onValueChange = { passwordUIState.value = it },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text("Contraseña") },
                        singleLine = true,
                        trailingIcon = {
                            IconToggleButton(
                                checked = showPassword,
                                onCheckedChange = { showPassword = it }
                            ) {
                                // While the password is hidden the icon offers to show it, and
                                // while it is shown the icon offers to hide it.
                                if (!showPassword)
                                    Icon(Icons.Default.Visibility, "")
                                else
                                    Icon(Icons.Default.VisibilityOff, "")
                            }
                        },
                        visualTransformation = remember(showPassword) {
                            // With None the raw text is drawn; otherwise each character is masked.
                            if (showPassword)
                                VisualTransformation.None
                            else
                                PasswordVisualTransformation()
                        },
                        keyboardOptions = KeyboardOptions(
                            imeAction = ImeAction.Done,
                            keyboardType = KeyboardType.Password
                        ),
                        keyboardActions = KeyboardActions(
                            onDone = { focusManager.clearFocus() }
                        )
                    )
                }
                // The button always sends the current values, even a null company or empty text;
                // any checks happen in onLogin.
                item {
                    // Focus is cleared after onLogin is called, so the keyboard closes while login
                    // runs.
                    Button(
                        modifier = Modifier.fillMaxWidth(),
                        onClick = {
                            onLogin(
                                selectedCompanyUIState.value,
                                identifierUIState.value,
                                passwordUIState.value
                            )
                            focusManager.clearFocus()
                        }
                    ) {
                        // Label of the button that submits the form.
                        Text("Ingresar")
                    }
                }
            }
        })
}

/**
 * Lists the items under the company field and reports the tapped one by its index; the item equal
 * to value is marked.
 */
@Composable
private fun Dropdown(
    modifier: Modifier,
    expanded: Boolean,
    onExpandedChange: (Boolean) -> Unit,
    items: List<String>,
    value: String,
    onValueChange: (Int) -> Unit,
    onDismissRequest: () -> Unit
) {
    // The modifier carries the field's measured width, so the menu matches the field.
    DropdownMenu(expanded = expanded, onDismissRequest = onDismissRequest, modifier = modifier) {
        // Entries are matched by name, so companies that share the selected name are all marked
        // with the check icon.
        items.forEachIndexed { index, item ->
            DropdownMenuItem(
                text = { Text(item) },
                onClick = {
                    onValueChange(index)
                    onExpandedChange(false)
                },
                trailingIcon = { if (item == value) Icon(Icons.Default.Check, "") }
            )
        }
    }
}

/**
 * Draws the RUT with its check digit in upper case (k -> K); one character per character, so
 * offsets map one to one.
 */
private object IdentifierVisualTransformation : VisualTransformation {
    /**
     * Every character is uppercased, not only the last one, and the stored value keeps its case;
     * for example "12345678-k" is drawn as "12345678-K". uppercaseChar maps one character to one
     * character, so the length stays the same and Identity offset mapping keeps the cursor
     * aligned.
     */
    override fun filter(text: AnnotatedString): TransformedText =
        TransformedText(AnnotatedString(text.text.map { it.uppercaseChar() }.joinToString("")), OffsetMapping.Identity)
}
