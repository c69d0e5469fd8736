/*
 * Builds a fixed set of random warehouse test data once, at construction, and serves it through
 * query methods. Warehouses, bin locations, products and documents are generated in that order,
 * each from the ones before. Two lists of inventory count locations are then tied to the two
 * inventory documents. getProducts and getInventoryDetail draw new random values or ids on each
 * call. The other public methods only filter or reshape the stored lists, so they return the same
 * data for the life of the instance.
 */
package cl.hitch.wmslite.utils

import cl.hitch.wmslite.model.DocumentItem
import cl.hitch.wmslite.model.InventoryCountLocation
import cl.hitch.wmslite.model.InventoryDetail
import cl.hitch.wmslite.model.RemoteProduct
import cl.hitch.wmslite.model.RemoteWarehouse
import cl.hitch.wmslite.model.StockLocationRemote
import cl.hitch.wmslite.model.WmsInventory
import cl.hitch.wmslite.model.WmsInventoryDetail
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import kotlin.random.Random

class FakeDataGenerator {
    // --- Datos Maestros ---
    private val warehouses = generateWarehouses()
    /**
     * Property initializers run in declaration order. generateLocations reads warehouses, and
     * generateDocuments reads products and warehouses, so reordering these lines would hand a
     * generator an uninitialized field.
     */
    private val locations = generateLocations()
    private val products = generateProducts()

    // --- Documentos y Detalles ---
    private val documents = generateDocuments()
    /**
     * Only the document at index 7 gets inventoryType 1, so this always finds it; the !! would
     * throw during construction if generateDocuments stopped producing one.
     */
    private val inventoryLocationsType1 =
        generateInventoryLocations(1, documents.firstOrNull { it.inventoryType == 1 }!!)
    /**
     * Every other document has inventoryType 0, so this takes the first inventory among them in
     * list order.
     */
    private val inventoryLocationsType0 =
        generateInventoryLocations(0, documents.firstOrNull { it.type == "inventory" && it.inventoryType == 0 }!!)

    // --- Métodos de Acceso (API) ---
    fun getDocuments() = documents.filter { it.type != "inventory" }

    /**
     * Each inventory document's warehouse text joins its locations with commas, using the bin code
     * when present and the warehouse code otherwise. The type 0 inventory uses an empty list, so
     * its text is an empty string.
     */
    fun getInventories(): List<WmsInventory> {
        return documents.filter { it.type == "inventory" }.map { doc ->
            val locations = if (doc.inventoryType == 0) emptyList() else inventoryLocationsType1
            // Document dates are generated as yyyy-MM-dd, so parsing matches that pattern; a null
            // result falls back to the current time.
            WmsInventory(
                docEntry = doc.docEntry.toString(),
                docNum = doc.id,
                beneficiary = doc.cardName,
                createdAt = SimpleDateFormat(
                    "yyyy-MM-dd", Locale.getDefault()
                ).parse(doc.date) ?: Date(),
                warehouse = locations.joinToString(",") { it.location ?: it.warehouse })
        }
    }

    fun getWarehouses() = warehouses
    fun getLocations(warehouse: String) = locations.filter { it.warehouse == warehouse }
    fun validateWarehouse(code: String) = warehouses.any { it.code == code }
    fun validateLocation(code: String) = locations.any { it.binCode == code }
    /**
     * Matching ignores case, so "a00001" finds product A00001; the result is null when no SKU
     * matches.
     */
    fun getProductByCode(code: String) = products.find { it.itemCode.equals(code, ignoreCase = true) }

    /**
     * Any type other than 0 uses the type 1 locations and returns them with no counts. Type 0
     * builds fresh counts with new UUIDs and the current time, so repeated calls give different
     * ids.
     */
    fun getInventoryDetail(inventoryType: Int): InventoryDetail {
        val locations =
            if (inventoryType == 0) inventoryLocationsType0 else inventoryLocationsType1

        val details = mutableListOf<WmsInventoryDetail>()

        if (inventoryType == 0) {
            // Generar conteos basados en las ubicaciones creadas
            locations.forEach { loc ->
                // Buscamos un producto real existente en la lista maestra por su SKU
                val product = products.find { it.itemCode == loc.productCode }

                // Si tenemos el producto, creamos el conteo vinculado a él
                product?.let { prod ->
                    details.add(
                        WmsInventoryDetail(
                            id = UUID.randomUUID().toString(),
                            inventoryId = loc.documentId,
                            countNumber = 0,
                            productCode = prod.itemCode, // SKU real
                            productName = prod.name,
                            warehouse = loc.warehouse,
                            location = loc.location ?: loc.warehouse,
                            countedAt = Date(),
                            // Pasamos las banderas reales del producto
                            manageBatch = prod.manageBatch,
                            manageSerie = prod.manageSerie
                        )
                    )
                }
            }
        }

        return InventoryDetail(
            locations = locations.map { it.location ?: it.warehouse },
            countedDetails = details
        )
    }

    fun getProducts(documentType: String): List<RemoteProduct> {
        // Inventory documents get no product lines.
        if (documentType == "inventory") return emptyList()

        // 1. Elegimos cuántos productos
        val selectedProducts = products.shuffled().take(Random.nextInt(3, 8))

        // 2. Buscamos el documento real de referencia por si es transferencia
        val refDoc = documents.firstOrNull { it.type == "transferencia" }

        return selectedProducts.mapIndexed { index, prod ->
            val qty = Random.nextInt(10, 101).toString()
            val randomWh = warehouses.random()
            val isPicking = documentType == "picking"
            // A serial-managed product also gets a batch value here, so on picking either flag
            // yields a 10-character code.
            val hasBatch = prod.manageBatch == "Y" || prod.manageSerie == "Y"

            // Transfers copy source and target from the generated transfer document. Every other
            // type gets no source and a random target warehouse. On picking, branchId follows the
            // line index 0, 1, 2 and so on; other types keep 0.
            prod.copy(
                branchId = if (isPicking) index else 0,
                pickingId = index,
                quantity = qty,
                warehouseSource = if (documentType == "transferencia") refDoc?.initialWarehouse else null,
                warehouseTarget = if (documentType == "transferencia") refDoc?.targetWarehouse else randomWh.code,
                binCodeSource = if (isPicking && randomWh.manageBin == "Y") {
                    // Only warehouses 01 to 05 reach this branch, and each has ten bins, so
                    // random() always has a non-empty list.
                    locations.filter { it.warehouse == randomWh.code }.random().binCode
                } else null,
                binQuantity = if (isPicking && randomWh.manageBin == "Y") qty else null,
                batch = if (isPicking && hasBatch) generateRandomAlphanumeric(
                    10
                ) else null,
                batchQuantity = if (isPicking && hasBatch) qty else null
            )
        }
    }

    // --- Lógica de Generación Privada ---

    private fun generateDocuments(): List<DocumentItem> {
        // List positions matter: index 6 becomes the products inventory with inventoryType 0, and
        // index 7 becomes the locations inventory with inventoryType 1.
        val types = listOf(
            "recepcion",
            "reservacion",
            "transferencia",
            "picking",
            "picking_ot",
            "produccion",
            "inventory",
            "inventory"             // Caso especial con inventoryType
        )
        return types.mapIndexed { index, type ->
            val id = Random.nextInt(1000, 9999)
            val prodRandom = products.random()

            // Bodegas de origen y destino solo para transferencia
            var source: String? = null
            var target: String? = null

            if (type == "transferencia") {
                // Taking the first two of a shuffle guarantees distinct source and target
                // warehouses.
                val selectedWh = warehouses.shuffled()
                source = selectedWh[0].code
                target = selectedWh[1].code
            }

            // Arguments are positional. Picking gets a random initial warehouse, transfers get
            // source and target, and other types get empty strings. Days run from 01 to 09.
            DocumentItem(
                UUID.randomUUID().toString(),
                id,
                id,
                type,
                if (type == "inventory") "Inventario de ${if (index == 6) "Productos" else "Ubicaciones"}" else "Socio de Negocio ${
                    Random.nextInt(1, 100)
                }",
                "SN${Random.nextInt(1000, 9999)}",
                "2025-08-${(1..9).random().toString().padStart(2, '0')}",
                if (type == "picking") warehouses.random().code else source
                    ?: "",
                target ?: "",
                0,
                0,
                if (type == "produccion" || type == "picking_ot") prodRandom.itemCode else "",
                if (type == "produccion" || type == "picking_ot") prodRandom.name else "",
                "",
                if (type == "inventory" && index == 7) 1 else 0,
                0,
                "",
                "",
                "",
                "",
                "",
                "",
                ""
            ).apply {
                // Adjuntamos el producto para producción y picking de orden de trabajo
                if (type == "produccion" || type == "picking_ot") {
                    // Inside apply, itemCode and name resolve to the document just built, which
                    // for these two types hold the SKU and name of prodRandom. The quantity is 50
                    // to 200 and the warehouse is random.
                    val qty = (50..200).random().toString()
                    product = RemoteProduct(
                        0,
                        0,
                        0,
                        itemCode,
                        "",
                        name,
                        qty,
                        prodRandom.manageBatch,
                        prodRandom.manageSerie,
                        null,
                        warehouses.random().code,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        ""
                    )
                }
            }
        }
    }

    private fun generateInventoryLocations(
        type: Int, doc: DocumentItem
    ): List<InventoryCountLocation> {
        // Three to seven entries; warehouses may repeat, and only type 0 entries carry a product.
        return List((3..7).random()) {
            val whs = warehouses.random()
            // Bin-managed warehouses get a bin about half the time; otherwise the location is null
            // and counting is at warehouse level.
            val needsLoc = Random.nextBoolean() && whs.manageBin == "Y"
            val prod = if (type == 0) products.random() else null

            InventoryCountLocation(
                id = UUID.randomUUID().toString(),
                documentId = doc.id,
                productCode = prod?.itemCode,
                productName = prod?.name,
                warehouse = whs.code,
                location = if (needsLoc) locations.filter { it.warehouse == whs.code }
                    .random().binCode else null
            )
        }
    }

    /**
     * Codes run from 01 to 10; the first five manage bins and the rest do not.
     */
    private fun generateWarehouses() = (1..10).map {
        val code = it.toString().padStart(2, '0')
        RemoteWarehouse(code, "Bodega $code", if (it <= 5) "Y" else "N")
    }

    /**
     * Fifty bins, ten per bin-managed warehouse, with codes like 03-P4-N4 for warehouse 03, number
     * 4.
     */
    private fun generateLocations() =
        warehouses.filter { it.manageBin == "Y" }.flatMap { whs ->
            (1..10).map {
                StockLocationRemote(
                    whs.code, "${whs.code}-P$it-N$it", 0
                )
            }
        }

    private fun generateProducts() = (1..100).map {
        // SKUs run from A00001 to A00100.
        val sku = "A${it.toString().padStart(5, '0')}"
        // A value of 1 marks a batch-managed product, 2 a serial-managed one and 0 neither, so no
        // product has both flags.
        val rnd = Random.nextInt(0, 3)
        RemoteProduct(
            0,
            0,
            0,
            sku,
            "SKU-$sku",
            "Producto de Prueba $it",
            "0",
            if (rnd == 1) "Y" else "N",
            if (rnd == 2) "Y" else "N",
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            "780123456$it"
        )
    }

    /**
     * Each character is drawn independently from 36 options (A–Z and 0–9), so two codes can
     * coincide.
     */
    private fun generateRandomAlphanumeric(length: Int): String {
        val allowedChars = ('A'..'Z') + ('0'..'9')

        return (1..length).map { allowedChars.random() }.joinToString("")
    }
}
