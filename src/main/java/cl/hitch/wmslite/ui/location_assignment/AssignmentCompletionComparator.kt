/*
 * Orders assignments so unfinished ones, with assigned below required, come first, because
 * compareValues ranks false before true; ties give 0.
 */
package cl.hitch.wmslite.ui.location_assignment

import kotlin.comparisons.compareValues

private class AssignmentCompletionComparator : Comparator<ProductLocationAssignment> {
	override fun compare(first: ProductLocationAssignment, second: ProductLocationAssignment): Int {
		return compareValues(
			first.assignedQuantity >= first.requiredQuantity,
			second.assignedQuantity >= second.requiredQuantity
		)
	}
}
