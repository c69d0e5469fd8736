/*
 * Groups one product line with its batch or series entries and their locations.
 */
package cl.hitch.wmslite.model

data class LineWithBatches(
    val line: ProductLineEntity,
    val batchSeries: List<BatchWithLocations>
)
