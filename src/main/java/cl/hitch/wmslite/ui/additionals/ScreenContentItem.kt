/*
 * Draws one lazy-list row holding a bordered dropdown for picking a reason from the view state's
 * in/out reason options. All state is hoisted into the MutableState parameters, so the caller owns
 * it and it persists across recompositions. Clicking the box flips expandedState, which opens or
 * closes the menu. The label's measured size is written to sizeState and read back to set the
 * menu's width. Choosing an item passes the option, its index and the state holders to
 * selectOption and runs the function it returns.
 */
package cl.hitch.wmslite.ui.additionals

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.toSize
import cl.hitch.wmslite.model.AdditionalOption

@Composable
fun LazyItemScope.ScreenContentItem(
        expandedState: MutableState<Boolean>,
        reasonState: MutableState<String>,
        reasonLabelState: MutableState<String>,
        sizeState: MutableState<Size>,
        viewState: AdditionalsViewState,
        onReasonChange: (index: String) -> Unit,
        indexState: MutableState<Int>){

    Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
    ) {

        // The whole bordered box is the click target, so each tap toggles the menu between open
        // and closed.
        Box(
                modifier = Modifier
                .weight(10f)
                .wrapContentSize(Alignment.TopStart)
                .padding(top = 10.dp)
                .border(0.5f.dp, MaterialTheme.colors.onSurface.copy(alpha = 0.5f))
                .clickable(onClick = {
                    expandedState.value = !expandedState.value
                }),
                contentAlignment = Alignment.TopStart) {

            Row(modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically){

                // The placeholder appears while reasonState is empty; once it holds a value, the
                // separate label state is shown instead.
                Text(
                        text = if(reasonState.value == null || reasonState.value.isEmpty()){
                            "Seleccionar..."
                        }else{
                            // The shown label comes from reasonLabelState, so this text changes
                            // only when that state is updated.
                            reasonLabelState.value
                        },
                        modifier = Modifier
                                .weight(9f)
                                .onGloballyPositioned { sizeState.value = it.size.toSize() },
                        color = MaterialTheme.colors.onSurface)

                Icon(DropdownIcon(expandedState.value), contentDescription = null)

                // The density converts that pixel width to dp; for example, 540 px at density 3
                // gives 180 dp.
                val density = LocalDensity.current

                // The menu is only as wide as the measured label. It closes when dismissed, by
                // writing false to the same expanded state.
                DropdownMenu(
                        modifier = Modifier
                                .width(with(density) { sizeState.value.width.toDp() }),
                        expanded = expandedState.value,
                        onDismissRequest = {
                            expandedState.value = false
                        }) {
                    // When inOutReasonOptions is null, the open menu lists no items. Index is each
                    // option's position in that list.
                    viewState.inOutReasonOptions?.forEachIndexed { index: Int,
                                                                    option: AdditionalOption ->
                        DropdownMenuItem(onClick = {
                            selectOption(option, index, onReasonChange, reasonState,
                                    reasonLabelState, expandedState, indexState)()
                        }) {
                            optionContent(option)
                        }
                    }
                }

            }

        }

    }

}
