package cl.hitch.wmslite.repository

import cl.hitch.wmslite.model.ProductSearchItem
import kotlin.jvm.internal.Ref

internal suspend inline fun WmsLiteRepository.searchProducts(
    results: Ref.ObjectRef<List<ProductSearchItem>?>,
    query: String,
    limit: Int
) {
    // Any failure, including a missing session, yields no results
    results.element = try {
        source.searchProducts(query, limit, token!!, company!!)
    } catch (e: Exception) {
        // Null rather than an empty list, so callers can tell failure from no matches.
        null
    }
}
