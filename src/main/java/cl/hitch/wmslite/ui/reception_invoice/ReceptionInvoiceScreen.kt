/*
 * Builds the supplier invoice reception form in Compose. ReceptionInvoiceScreen collects the view
 * model's state and hands it, with one callback per field, to InvoiceProviderScreenContent. That
 * content renders text fields, an indicator dropdown fed by indicatorList, three date fields and a
 * submit button. Every edit goes straight back to the view model, so displayed values come only
 * from its state, and the screen keeps only local flags for which menu or dialog is open. Date
 * fields open DatePickerModal, which converts between yyyy-MM-dd strings and the picker's
 * millisecond value in UTC.
 */
package cl.hitch.wmslite.ui.reception_invoice

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material3.Button
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.DisplayMode
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import cl.hitch.wmslite.ui.components.ShowProgressIndicator

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Fixed choices for the indicator dropdown: each key is what goes into the view state through
 * onIndicatorChange, and text is only what the user sees. Keys must stay unique, since the field
 * shows the first entry whose key matches.
 */
val indicatorList = listOf(
	IndicatorItem("1", "Boleta Honorarios Electronica"),
	IndicatorItem("10", "110-Factura Exportación Electronica"),
	IndicatorItem("33", "33-Factura Electronica"),
	IndicatorItem("34", "34-Factura no afecta o exenta electrónica"),
	IndicatorItem("45", "45-Factura Compra"),
	IndicatorItem("52", "52-Guia Despacho electronica"),
	IndicatorItem("55", "55-Nota de Debito"),
	IndicatorItem("56", "56-Nota de Debito Electronica"),
	IndicatorItem("61", "61-Nota de credito electronica"),
	IndicatorItem("99", "Documento Nulo"),
	IndicatorItem("BT", "Boleta Honorario Tercero"),
	IndicatorItem("DI", "914-DECLARACION DE INGRESO"),
	IndicatorItem("NC", "112-Nota credito exportacion electronica"),
	IndicatorItem("ND", "111-Nota debito exportacion electronica"),
	IndicatorItem("NE", "Nota Credito Exportacion"),
	IndicatorItem("NL", "NL"),
)


/**
 * Wires the view model to the form: each field callback forwards the new value unchanged to the
 * matching update method, the back button calls goBack directly, and submit hands goSend to
 * saveInvoiceProvider, leaving navigation to the view model.
 */
@Composable
fun ReceptionInvoiceScreen(
	viewModel: ReceptionInvoiceViewModel,
	goBack: () -> Unit,
	goSend: () -> Unit
) {
	// Kept as State and passed down whole, so the content reads .value itself and recomposes on
	// each new view state, while collection pauses when the lifecycle drops below started.
	val uiState = viewModel.uiState.collectAsStateWithLifecycle()
	val coroutineScope = rememberCoroutineScope()




	Surface(
		color = MaterialTheme.colorScheme.background
	) {
		// The content lambda receives the padding reserved for the top bar, passed on as
		// contentPadding so the form is not drawn underneath it.
		Scaffold(topBar = {
			InvoiceProviderTopBar(
				onClickBack = {
					goBack()
				},
			)
		},
			content = {
				InvoiceProviderScreenContent(
					contentPadding = it,
					viewState = uiState,
					onPrefixChange = {
						viewModel.updatePrefix(it)
					},
					onNumberChange = {
						viewModel.updateNumber(it)
					},
					onTaxDateChange = {
						viewModel.updateTaxDate(it)
					},
					onDueDateChange = {
						viewModel.updateDueDate(it)
					},
					onDocumentDateChange = {
						viewModel.updateDocumentDate(it)
					},
					onJournalMemoChange = {
						viewModel.updateJournalMemo(it)
					},
					onIndicatorChange = {
						viewModel.updateIndicator(it)
					},
					onSubmit = {
						viewModel.saveInvoiceProvider(goSend)
					}
				)
			})
	}

}

/**
 * The back control sits in actions, so it appears at the trailing end of the bar rather than in
 * the navigation slot.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun InvoiceProviderTopBar(
	onClickBack: () -> Unit
) {
	TopAppBar(
		title = { Text(text = "Factura Proveedor") },
		actions = {
			IconButton(onClick = onClickBack) {
				Icon(imageVector = Icons.Default.ArrowBack, contentDescription = "Salir")
			}
		},
	)
}

/**
 * Stateless apart from four open/closed flags: every field value comes from viewState and every
 * change is only reported through a callback, so typing has no visible effect unless the caller
 * writes the value back into the state.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun InvoiceProviderScreenContent(
	viewState: State<InvoiceProviderViewState>,
	contentPadding: PaddingValues,
	onPrefixChange: (String) -> Unit,
	onNumberChange: (String) -> Unit,
	onTaxDateChange: (String) -> Unit,
	onDueDateChange: (String) -> Unit,
	onDocumentDateChange: (String) -> Unit,
	onIndicatorChange: (String) -> Unit,
	onJournalMemoChange: (String) -> Unit,
	onSubmit: () -> Unit
) {
	val isLoading = viewState.value.isLoading
	// These flags live in remember, not in the view model, so an open dialog or menu closes if
	// this composable leaves the composition; each picker's handlers clear only their own flag.
	val showTaxDatePicker = remember { mutableStateOf(false)  }
	val showDueDatePicker = remember { mutableStateOf(false)  }
	val showDocumentDatePicker = remember { mutableStateOf(false) }
	val showIndicatorList = remember { mutableStateOf(false) }

	Column(
		modifier = Modifier
			.padding(contentPadding),
		verticalArrangement = Arrangement.Top,
		horizontalAlignment = Alignment.Start,
	) {
		// While isLoading is true the whole form is removed and only the progress indicator shows;
		// field values survive because they live in viewState, not in the fields.
		ShowProgressIndicator(viewState.value.isLoading)
		if (!isLoading) {
			// weight(1f) gives the list the Column's remaining height below the progress
			// indicator, so it scrolls instead of overflowing.
			LazyColumn(
				contentPadding = PaddingValues(16.dp),
				verticalArrangement = Arrangement.spacedBy(16.dp),
				modifier = Modifier.weight(1f)
			) {

				item {
					Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
						Text(text = "Recepción de documentos")
					}
				}

				item {
					Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
						// A null prefix is shown as an empty field; the first keystroke sends a
						// non-null string back.
						OutlinedTextField(value = viewState.value.prefix ?: "", onValueChange = {
							onPrefixChange(it)
						}, singleLine = true,
							label = { Text("ZIP") },
							isError = false,
							keyboardOptions = KeyboardOptions.Default.copy(imeAction = ImeAction.Done, keyboardType = KeyboardType.Text),
							modifier = Modifier.fillMaxWidth()
						)
					}
				}

				item {
					Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
						// The number keyboard only changes the on-screen keys; the value is
						// forwarded unfiltered.
						OutlinedTextField(
							value = viewState.value.number ?: "",
							onValueChange = {
								onNumberChange(it)
							},
							singleLine = true,
							label = { Text("Numero boleta") },
							isError = false,
							keyboardOptions = KeyboardOptions.Default.copy(imeAction = ImeAction.Done, keyboardType = KeyboardType.Number),
							modifier = Modifier.fillMaxWidth()
						)

					}
				}
				item {
					Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
						// Clicking the anchor toggles the menu; picking an item sends its key, not
						// its text, and closes the menu, while tapping outside only closes it.
						ExposedDropdownMenuBox(
							expanded = showIndicatorList.value,
							onExpandedChange = { showIndicatorList.value = !showIndicatorList.value },
						) {

							// Read-only, so typing never drives onValueChange; the shown text is
							// the label for the current key, or the placeholder when indicator is
							// null or matches no entry, e.g. indicator "33" shows "33-Factura
							// Electronica".
							OutlinedTextField(
								// The `menuAnchor` modifier must be passed to the text field for correctness.
								modifier = Modifier.fillMaxWidth().menuAnchor(),
								readOnly = true,
								value = indicatorList.find { it.key == viewState.value.indicator }?.text ?: "Selecciona un tipo",
								onValueChange = { onIndicatorChange(it) },
								label = { Text("Indicador") },
								isError = false,
								trailingIcon = {
									ExposedDropdownMenuDefaults.TrailingIcon(expanded = showIndicatorList.value)
								},

							)
							ExposedDropdownMenu(
								shape = RectangleShape,
								containerColor = Color.White,
								expanded = showIndicatorList.value,
								onDismissRequest = { showIndicatorList.value = false },
							) {
								indicatorList.forEach { item ->
									DropdownMenuItem(
										text = { Text(item.text, style = MaterialTheme.typography.bodyMedium) },
										onClick = {
											onIndicatorChange(item.key)
											showIndicatorList.value = false
										},
										contentPadding = ExposedDropdownMenuDefaults.ItemContentPadding,
									)
								}
							}

						}
					}


				}
				// The three date fields carry no label, so they are told apart only by order:
				// document date, due date, then tax date; each only opens its picker, and its
				// value changes only when that picker confirms.
				item {
					Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween)  {
						DateField(
							value = viewState.value.documentDate ?: "",
							onClick = { showDocumentDatePicker.value = true },
							isError = false
						)
					}
				}
				item {
					Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween)  {
						DateField(
							value = viewState.value.dueDate ?: "",
							onClick = { showDueDatePicker.value = true },
							isError = false
						)
					}
				}
				item {
					Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween)  {
						DateField(
							value = viewState.value.taxDate ?: "",
							onClick = { showTaxDatePicker.value = true },
							isError = false
						)
					}
				}
				item {
					Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween)  {
						OutlinedTextField(value = viewState.value.journalMemo ?: "", onValueChange = {
							onJournalMemoChange(it)
						}, singleLine = true,
							label = { Text("Descripcion") },
							isError = false,
							keyboardOptions = KeyboardOptions.Default.copy(imeAction = ImeAction.Done, keyboardType = KeyboardType.Text),
							modifier = Modifier.fillMaxWidth()
						)
					}
				}
				// onSubmit is passed as-is and the button is always enabled; no validation of the
				// fields happens here.
				item {
					Button(
						onClick = onSubmit,
						modifier = Modifier
							.fillMaxWidth(0.9f)
							.height(50.dp)
							.padding(bottom = 4.dp)
					) {
						Text("Guardar y Continuar")
					}
				}

			}



		}
	}

	// The dialogs are composed outside the Column, so they do not depend on isLoading; each passes
	// its stored string as the starting date.
	if (showTaxDatePicker.value) {
		DatePickerModal(
			onDateSelected = {
				onTaxDateChange(it)
				showTaxDatePicker.value = false
			},
			onDismiss = { showTaxDatePicker.value = false },
			currentDate = viewState.value.taxDate
		)
	}
	if (showDueDatePicker.value) {
		DatePickerModal(
			onDateSelected = {
				onDueDateChange(it)
				showDueDatePicker.value = false
			},
			onDismiss = { showDueDatePicker.value = false },
			currentDate = viewState.value.dueDate
		)
	}

	if ( showDocumentDatePicker.value) {
		DatePickerModal(
			onDateSelected = {
				onDocumentDateChange(it)
				showDocumentDatePicker.value = false
			},
			onDismiss = { showDocumentDatePicker.value = false },
			currentDate = viewState.value.documentDate
		)
	}
}

/**
 * Read-only field whose onValueChange ignores input; only the trailing calendar icon triggers
 * onClick, so tapping the text area does nothing.
 */
@Composable
fun DateField(value: String, onClick: () -> Unit, isError: Boolean) {
	OutlinedTextField(
		value = value,
		onValueChange = { },
		modifier = Modifier
			.fillMaxWidth(),
		enabled = true,
		readOnly = true,
		trailingIcon = {
			IconButton(onClick = onClick) {
				Icon(Icons.Default.DateRange, "")
			}
		},
		isError = isError,
		singleLine = true
	)
}

/**
 * Turns a yyyy-MM-dd string into the picker's initial selection and the picked day back into the
 * same format, reporting it through onDateSelected before calling onDismiss.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DatePickerModal(
	onDateSelected: (String) -> Unit,
	onDismiss: () -> Unit,
	currentDate: String?  // ← Fecha inicial opcional
) {
	// Formateador para parsear y formatear
	val dateFormat = remember {
		// Parsing and formatting in UTC matches the Material3 date picker, whose selected millis
		// mark midnight UTC; formatting in a device zone west of UTC would turn the picked day
		// into the day before.
		SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).apply {
			timeZone = TimeZone.getTimeZone("UTC")
		}
	}

	// Convertir fecha guardada a milliseconds
	val initialDateMillis = remember(currentDate) {
		// Null or unparsable text gives null, which opens the picker with nothing selected instead
		// of throwing; keying remember on currentDate re-parses only when the string changes.
		currentDate?.let {
			runCatching {
				dateFormat.parse(it)?.time
			}.getOrNull()
		}
	}

	// The initial selection is read when the state is created; later taps are held in
	// datePickerState until confirm.
	val datePickerState = rememberDatePickerState(
		initialSelectedDateMillis = initialDateMillis,  // ← Aquí se setea la fecha inicial
		initialDisplayMode = DisplayMode.Picker
	)

	// Confirm reports a date only if one is selected; with none it just closes, leaving the stored
	// value unchanged. Callers clear their flag in onDateSelected and onDismiss runs right after,
	// so both set the same flag to false.
	DatePickerDialog(
		onDismissRequest = onDismiss,
		confirmButton = {
			TextButton(
				onClick = {
					datePickerState.selectedDateMillis?.let { millis ->
						val selectedDate = dateFormat.format(Date(millis))
						onDateSelected(selectedDate)
					}
					onDismiss()
				}
			) {
				Text("ACEPTAR")
			}
		},
		dismissButton = {
			TextButton(onClick = onDismiss) {
				Text("CANCELAR")
			}
		}
	) {
		DatePicker(
			state = datePickerState
		)
	}
}
