package cl.hitch.wmslite.repository

import cl.hitch.wmslite.model.Product

/**
 * Comparator que, ante empate del comparador base, ordena por el orden del producto.
 */
class ProductRepositorySortComparator(private val comparator: Comparator<Product>) : Comparator<Product> {
    override fun compare(first: Product, second: Product): Int {
        val compareResult = comparator.compare(first, second)
        if (compareResult != 0) {
            return compareResult
        }
        // Ties fall back to order, so equally ranked products come out in a repeatable sequence.
        return compareValues(first.order, second.order)
    }
}
