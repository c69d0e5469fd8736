package cl.hitch.wmslite.ui.pallet_form

// Removes the product at the captured position when invoked.
internal class ProductRemoveAction(
    private val onProductRemove: (Int) -> Unit,
    private val index: Int
) : (() -> Unit) {
    /**
     * The index is fixed when this action is built, so it always removes that captured position.
     */
    override fun invoke() = onProductRemove(index)
}
