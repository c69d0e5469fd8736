package cl.hitch.wmslite.ui.home

import cl.hitch.wmslite.model.ModuleItem

/* Click handler that reports the tapped module card. */
internal class ModuleClickAction(
    private val onModuleClick: (ModuleItem) -> Unit,
    private val item: ModuleItem
) : Function0<Unit> {
    /**
     * Reports the item bound at construction, so each card needs its own instance.
     */
    override fun invoke() {
        onModuleClick(item)
    }
}
