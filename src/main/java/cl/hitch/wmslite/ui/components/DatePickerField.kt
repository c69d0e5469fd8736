/*
 * Shows a date in an outlined text field and lets the user pick a new one from a Material 3 date
 * picker dialog. The dialog opens when the field gains focus or when the trailing icon is tapped,
 * and it is seeded from the incoming date. On OK, the picked day is handed back through
 * onDateSelected. The field itself never stores the new date; it shows whatever date the caller
 * passes in next.
 */
package cl.hitch.wmslite.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusEvent
import androidx.compose.ui.platform.LocalFocusManager
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DatePickerField(modifier: Modifier = Modifier, date : String?, onDateSelected: (String) -> Unit, enabled: Boolean = true) {
    // Dates come in and go out as "yyyy-MM-dd"; they are shown as "dd-MM-yyyy"
    val dataFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd")
    val formatter = DateTimeFormatter.ofPattern("dd-MM-yyyy")
    var showDialog by remember { mutableStateOf(false) }
    val focusManager = LocalFocusManager.current
    // The compose date picker works with millis in UTC, so the initial date is taken at UTC midnight
    val initialDateMillis = remember(date) {
        if (!date.isNullOrEmpty()) {
            try {
                LocalDate.parse(date, dataFormatter)
                    .atStartOfDay(ZoneId.of("UTC"))
                    .toInstant()
                    .toEpochMilli()
            } catch (e: Exception) {
                null
            }
        } else {
            null
        }
    }
    // The initial millis are read when the picker state is created, so this line depends on
    // initialDateMillis having been computed first.
    val localDatePickerState = rememberDatePickerState(initialSelectedDateMillis = initialDateMillis)
    // Turns a valid date into the display form and falls back to an empty field instead of
    // throwing on bad input.
    val displayDate by remember(date) {
        derivedStateOf {
            var shown = ""
            if (!date.isNullOrEmpty()) {
                try {
                    shown = LocalDate.parse(date, dataFormatter).format(formatter)
                } catch (e: Exception) {
                }
            }
            shown
        }
    }
    if (showDialog) {
        DatePickerDialog(
            onDismissRequest = { showDialog = false },
            confirmButton = {
                TextButton(
                    onClick = {
                        showDialog = false
                        val selectedDate = localDatePickerState.selectedDateMillis?.let {
                            // Read back in UTC, the same zone used for seeding, so the day shown
                            // in the picker is the day returned.
                            Instant.ofEpochMilli(it)
                                .atZone(ZoneId.of("UTC")) // Ensure UTC alignment
                                .toLocalDate()
                                .format(dataFormatter)
                        }
                        if (selectedDate != null) {
                            onDateSelected(selectedDate)
                        }
                    }
                ) { Text("OK") }
            },
            dismissButton = {
                TextButton(onClick = {showDialog = false}) { Text("Cancel") }
            }
        ) {
            DatePicker(state = localDatePickerState)
        }
    }
    // Any focus on an enabled field opens the dialog. Clearing focus right away lets a later tap
    // focus the field again and reopen it.
    val myModifier = modifier.onFocusEvent {
        if (it.isFocused && enabled) {
            showDialog = true
            focusManager.clearFocus(true)
        }
    }
    // onValueChange discards typed input, so the text changes only when the caller passes a new
    // date.
    OutlinedTextField(value = displayDate,
        onValueChange = {},
        modifier = myModifier,
        trailingIcon = {
            IconButton(onClick = {showDialog = true}, enabled = enabled) {
                Icon(Icons.Default.DateRange,"Seleccione una fecha")
            }
        },
        readOnly = !enabled)
}
