/*
 * Adapts a navigation lambda to a named function type, and forwards item code, warehouse and index
 * unchanged.
 */
package cl.hitch.wmslite.ui.batch_series

internal class ForwardBatchSerieSelection(
    private val goBatchSeriesSelection: (String, String, Int) -> Unit
) : Function3<String, String, Int, Unit> {
    override operator fun invoke(
        itemCode: String,
        warehouse: String,
        index: Int
    ) {
        goBatchSeriesSelection(itemCode, warehouse, index)
    }
}
