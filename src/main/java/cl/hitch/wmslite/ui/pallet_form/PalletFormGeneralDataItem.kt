/*
 * Renders the general-data item of the pallet form list. It shows a title, then the pallet code
 * when one exists, then a warehouse text field, then a row holding a location field and a clear
 * button. Both fields read their text from viewState, showing null as empty, and report edits only
 * through onWarehouseChange and onLocationChange. A field's text therefore changes only after the
 * owner updates viewState. The row is laid out inline: it creates or reuses a layout node, sets
 * its measure policy, composition locals, key hash and modifier, and then composes the children
 * inside it.
 */
package cl.hitch.wmslite.ui.pallet_form

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.RowScopeInstance
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.rowMeasurePolicy
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.runtime.Updater
import androidx.compose.runtime.cache
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.sourceInformationMarkerEnd
import androidx.compose.runtime.sourceInformationMarkerStart
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.materializeModifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.unit.dp

internal class PalletFormGeneralDataItem(private val viewState: State<PalletFormViewState>, private val onWarehouseChange: Function1<String, Unit>, private val onLocationChange: Function1<String, Unit>) : Function3<LazyItemScope, Composer, Int, Unit> {
        override operator fun invoke(itemScope: LazyItemScope, composer: Composer, changed: Int) {
            sourceInformation(composer, "C304@11089L10,304@11043L68,313@11548L25,311@11424L324,318@11769L29,320@11820L822:PalletFormScreen.kt#r36fb")
            // The body is skipped only when the bits of changed selected by mask 17 equal 16 and
            // the composer is skipping.
            if (changed and 17 != 16 || !composer.skipping) {
                if (isTraceInProgress()) {
                    traceEventStart(414621695, changed, -1, "cl.hitch.wmslite.ui.pallet_form.PalletFormScreenContent.<anonymous>.<anonymous>.<anonymous>.<anonymous> (PalletFormScreen.kt:304)")
                }
                Text("Datos Generales", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, MaterialTheme.getTypography(composer, MaterialTheme.`$stable`).titleLarge, composer, 6, 0, 65534)
                // The replace group wraps the optional code line, so whether it is shown or hidden
                // does not shift the slots of the fields that follow.
                composer.startReplaceGroup(-980505780)
                sourceInformation(composer, "307@11284L10,307@11207L119,308@11351L29")
                // Reading viewState.value here subscribes this item to state changes. For example,
                // a palletCode of "P-1" produces "Código: P-1" followed by an 8 dp spacer, while a
                // null pallet or code produces neither.
                if (viewState.value.pallet?.palletCode != null) {
                    val s = "Código: " + viewState.value.pallet!!.palletCode
                    val bodyLarge = MaterialTheme.getTypography(composer, MaterialTheme.`$stable`).bodyLarge
                    Text(s, null, Color.Black, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, bodyLarge, composer, 384, 0, 65530)
                    Spacer(Modifier.height(8.dp), composer, 6)
                }
                composer.endReplaceGroup()
                // A null warehouse is shown as an empty field, not as the text "null".
                val warehouse = viewState.value.warehouse ?: ""
                val warehouseModifier = Modifier.fillMaxWidth()
                composer.startReplaceGroup(5004770)
                sourceInformation(composer, "CC(remember):PalletFormScreen.kt#9igjgp")
                val onWarehouse = onWarehouseChange
                // The forwarding lambda is rebuilt only when the caller passes a different
                // onWarehouseChange, so the text field keeps a stable callback across
                // recompositions.
                val onWarehouseValueChange = composer.cache<(String) -> Unit>(composer.changed(onWarehouseChange)) {
                    { onWarehouse.invoke(it) }
                }
                composer.endReplaceGroup()
                OutlinedTextField(warehouse, onWarehouseValueChange, warehouseModifier, false, false, null, `ComposableSingletons$PalletFormScreenKt`.`lambda$-1189652327`, null, null, null, null, null, null, false, null, null, null, false, 0, 0, null, null, null, composer, 1576320, 0, 0, 8388528)
                Spacer(Modifier.height(8.dp), composer, 6)
                val rowModifier = Modifier.fillMaxWidth()
                val centerVertically = Alignment.CenterVertically
                val state = viewState
                val onLocation = onLocationChange
                // Row with the location field and its clear button, laid out as an inlined Row/Layout node
                sourceInformationMarkerStart(composer, 693286680, "CC(Row)P(2,1,3)99@5124L58,100@5187L130:Row.kt#2w3rfo")
                // Children are packed from the start and centred vertically, which lines the clear
                // icon up with the text field.
                val measurePolicy = rowMeasurePolicy(Arrangement.Start, centerVertically, composer, 48)
                sourceInformationMarkerStart(composer, -1323940314, "CC(Layout)P(!1,2)79@3206L23,82@3357L359:Layout.kt#80mrfh")
                val compositeKeyHash = composer.compoundKeyHash
                val localMap = composer.currentCompositionLocalMap
                val materializedModifier = composer.materializeModifier(rowModifier)
                val constructor = ComposeUiNode.Constructor
                sourceInformationMarkerStart(composer, -692256719, "CC(ReusableComposeNode)P(1,2)355@14017L9:Composables.kt#9igjgp")
                composer.startReusableNode()
                // On first insertion a new UI node is created; on later compositions the existing
                // node at this position is reused and only updated.
                if (composer.inserting) composer.createNode(constructor) else composer.useNode()
                val updater = Updater<ComposeUiNode>(composer)
                updater.set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
                updater.set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
                val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
                // The key hash is remembered, and the setter is applied only on insertion or when
                // the hash differs from the stored value, so unchanged compositions skip that
                // update.
                if (composer.inserting || composer.rememberedValue() != compositeKeyHash) {
                    composer.updateRememberedValue(compositeKeyHash)
                    composer.apply(compositeKeyHash, setCompositeKeyHash)
                }
                updater.set(materializedModifier, ComposeUiNode.SetModifier)
                sourceInformationMarkerStart(composer, -407735110, "C101@5232L9:Row.kt#2w3rfo")
                val rowScope: RowScope = RowScopeInstance
                sourceInformationMarkerStart(composer, -579789032, "C326@12135L24,324@12004L360,332@12437L24,331@12389L231:PalletFormScreen.kt#r36fb")
                val location = state.value.location ?: ""
                // The field is the only weighted child, so it takes all the width the IconButton
                // leaves. The value 9 matters only relative to other weights, and there are none
                // here.
                val locationModifier = with(rowScope) { Modifier.fillMaxWidth().weight(9.0f) }
                composer.startReplaceGroup(5004770)
                sourceInformation(composer, "CC(remember):PalletFormScreen.kt#9igjgp")
                // This is keyed on the captured onLocation, the same function the clear button
                // uses, so both callbacks are rebuilt together.
                val onLocationValueChange = composer.cache<(String) -> Unit>(composer.changed(onLocation)) {
                    { onLocation.invoke(it) }
                }
                composer.endReplaceGroup()
                OutlinedTextField(location, onLocationValueChange, locationModifier, false, false, null, `ComposableSingletons$PalletFormScreenKt`.`lambda$191147133`, null, null, null, null, null, null, false, null, null, null, false, 0, 0, null, null, null, composer, 1575936, 0, 0, 8388528)
                composer.startReplaceGroup(5004770)
                sourceInformation(composer, "CC(remember):PalletFormScreen.kt#9igjgp")
                // Clearing sends an empty string through the same location callback, so the field
                // empties only once the owner stores it.
                val onClearLocation = composer.cache<() -> Unit>(composer.changed(onLocation)) {
                    { onLocation.invoke("") }
                }
                composer.endReplaceGroup()
                IconButton(onClearLocation, null, false, null, null, `ComposableSingletons$PalletFormScreenKt`.`lambda$776487744`, composer, 196608, 30)
                // Markers close in reverse order of opening. These two close the markers for this
                // item's row content and the row scope. endNode closes the layout node, and the
                // remaining three close the markers for node creation, Layout and Row; reordering
                // them would mismatch the groups.
                sourceInformationMarkerEnd(composer)
                sourceInformationMarkerEnd(composer)
                composer.endNode()
                sourceInformationMarkerEnd(composer)
                sourceInformationMarkerEnd(composer)
                sourceInformationMarkerEnd(composer)
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                composer.skipToGroupEnd()
            }
        }
    }
