/*
 * Orders product assignments so pending ones come before fully assigned ones.
 */
package cl.hitch.wmslite.ui.location_assignment_2

import kotlin.comparisons.compareValues

/**
 * PONER PRIMERO LOS PENDIENTES
 */
internal class AssignedFirstComparator<T> : java.util.Comparator<ProductLocationAssignment2> {
    override fun compare(o1: ProductLocationAssignment2, o2: ProductLocationAssignment2): Int {
        // Ordenar: primero pendientes, luego asignados
        val na = o1.assignedQuantity >= o1.requiredQuantity
        val nb = o2.assignedQuantity >= o2.requiredQuantity
        // False sorts before true, so an item with 3 of 5 assigned (false) comes before one with 5
        // of 5 (true).
        return compareValues(na, nb)
    }
}
