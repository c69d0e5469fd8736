package cl.hitch.wmslite.repository

import cl.hitch.wmslite.model.Product
import cl.hitch.wmslite.utils.logLong
import com.google.gson.Gson
import kotlinx.coroutines.flow.FlowCollector

/**
 * Colector que registra la lista de productos recibida y actualiza sus estados de completitud.
 */
internal class ProductRepositoryCollector(
    private val repository: ProductRepository
) : FlowCollector<List<Product>> {
    override suspend fun emit(list: List<Product>) {
        // Every emission serializes and logs the whole list before states are recomputed, so large
        // lists cost time.
        val json = Gson().toJson(list)
        logLong(json)
        repository.calculateAndStoreCompletionStates(list)
    }
}
