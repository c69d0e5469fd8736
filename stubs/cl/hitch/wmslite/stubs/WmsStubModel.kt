// A working replacement of the WMS server for tests and local runs; not the real server.
// This file: the in-memory state (loaded from wms-seed.json) and the request bodies the app posts.
// Every constructor parameter has a default, so Gson keeps the defaults of keys absent from JSON.
package cl.hitch.wmslite.stubs

import com.google.gson.JsonObject

class Seed(
    var companies: MutableList<CompanyRow> = mutableListOf(),
    var users: MutableList<UserRow> = mutableListOf(),
    var data: MutableMap<String, CompanyData> = mutableMapOf()
)

class CompanyRow(var code: String = "", var name: String = "")

class UserRow(
    var id: String = "", var active: Int = 1, var empId: Int = 0, var empCode: Int = 0,
    var firstName: String = "", var lastName: String = "", var position: String = "", var area: String = "",
    var phone: String = "", var email: String = "", var rut: String = "", var password: String = "",
    var supervisor: Int = 0, var companies: MutableList<String> = mutableListOf()
)

/** Everything one company holds; the POSTs change it, the GETs read it. */
class CompanyData(
    var nextDocNum: Int = 9001,
    var nextPallet: Int = 1,
    var config: MutableMap<String, String> = mutableMapOf(),
    var warehouses: MutableList<Warehouse> = mutableListOf(),
    var items: MutableList<Item> = mutableListOf(),
    var batches: MutableList<Batch> = mutableListOf(),
    var stock: MutableList<Stock> = mutableListOf(),
    var purchaseOrders: MutableList<Doc> = mutableListOf(),
    var reservationInvoices: MutableList<Doc> = mutableListOf(),
    var salesOrders: MutableList<Doc> = mutableListOf(),
    var transferRequests: MutableList<Doc> = mutableListOf(),
    var pickLists: MutableList<Doc> = mutableListOf(),
    var inventoryCounts: MutableList<Doc> = mutableListOf(),
    var productionOrders: MutableList<Doc> = mutableListOf(),
    var audit: MutableList<Audit> = mutableListOf(),
    var pallets: MutableList<Pallet> = mutableListOf(),
    var packings: MutableList<JsonObject> = mutableListOf(),
    var dispatched: MutableMap<String, String> = mutableMapOf(),
    var locks: MutableMap<String, String> = mutableMapOf()
)

class Warehouse(var code: String = "", var name: String = "", var manageBin: String = "N", var bins: MutableList<String> = mutableListOf())

class Item(
    var itemCode: String = "", var sku: String = "", var name: String = "",
    var manageBatch: String = "N", var manageSerie: String = "N",
    var barcodes: MutableList<String> = mutableListOf(), var defaultLocation: String = ""
) {
    val tracked get() = manageBatch == "Y" || manageSerie == "Y"
}

/** A batch or a serial number of an item. */
class Batch(var itemCode: String = "", var number: String = "", var expirationDate: String = "")

/** Stock of one item in one warehouse, bin ("" in a warehouse without bins) and batch ("" if untracked). */
data class Stock(var itemCode: String = "", var warehouse: String = "", var bin: String = "", var batch: String = "", var qty: Int = 0)

/**
 * Any open document: orders, invoices, transfer requests, pick lists (docEntry = absEntry, docDate =
 * pickDate, stage 1 or 2), inventory counts (locations) and production orders.
 */
class Doc(
    var docEntry: Int = 0, var docNum: Int = 0, var cardCode: String = "", var cardName: String = "",
    var docDate: String = "", var docTime: Int = 0, var type: String = "",
    var fromWarehouse: String = "", var toWarehouse: String = "", var stage: Int = 0, var open: Boolean = true,
    var locations: MutableList<String> = mutableListOf(), var lines: MutableList<Line> = mutableListOf(),
    var counted: MutableList<Detail> = mutableListOf()
)

/** A document line; open = quantity still to receive or transfer (null: the whole quantity). */
class Line(
    var lineNum: Int = 0, var pickEntry: Int = 0, var orderEntry: Int = 0, var itemCode: String = "",
    var quantity: Int = 0, var open: Int? = null, var warehouse: String = "", var fromWarehouse: String = "",
    var location: String = "", var batch: String = "", var picked: Int? = null
) {
    val openQty get() = open ?: quantity
}

class Audit(
    var createDate: String = "", var docNum: String = "", var jrnlMemo: String = "", var itemCode: String = "",
    var inQty: Int = 0, var outQty: Int = 0, var warehouse: String = "", var balanceQty: Int = 0
)

class Pallet(
    var id: String? = null, var palletCode: String? = null, var location: String? = null, var warehouse: String? = null,
    var status: String? = null, var content: MutableList<PalletProduct>? = null,
    var creationDate: String? = null, var updateDate: String? = null
)

class PalletProduct(var id: String? = null, var itemCode: String? = null, var itemName: String? = null, var quantity: Double? = null, var lotOrSerial: String? = null)

// ---- request bodies, as the app's models serialize them (all nullable: the app may omit any key) ----

class DocRequest(
    var absEntry: Int? = null, var header: Header? = null, var docDetail: List<Detail>? = null,
    var pickingDetail: List<PickDetail>? = null, var productionDocEntry: Int? = null, var receiptQuantity: Int? = null
)

class Header(var docNum: Int? = null, var docEntry: Int? = null, var cardCode: String? = null)

class Detail(
    var itemCode: String? = null, var quantity: Int? = null, var lineNum: Int? = null,
    var warehouse: String? = null, var toWarehouse: String? = null,
    var locations: List<Loc>? = null, var fromLocations: List<Loc>? = null,
    var batchNumbers: List<BatchRef>? = null, var serieNumbers: List<BatchRef>? = null
)

class PickDetail(
    var pickEntry: Int? = null, var docEntry: Int? = null, var itemCode: String? = null, var quantity: Int? = null,
    var lineNum: Int? = null, var fromWarehouse: String? = null, var toWarehouse: String? = null
)

class Loc(var absEntry: Int? = null, var code: String? = null, var quantity: Int? = null, var batchOrSerie: String? = null)

class BatchRef(var number: String? = null, var quantity: Int? = null, var expirationDate: String? = null)

class DocRef(var docEntry: Int? = null, var type: String? = null)

class LoginBody(var userName: String? = null, var password: String? = null)

class DispatchBody(var packages: List<String>? = null, var transportName: String? = null)

class StatusBody(var newStatus: String? = null)

class PalletOp(var operationType: String? = null, var product: PalletProduct? = null)

/** A refusal: answered with this HTTP status and messageResponse "ERROR: <message>". */
class StubError(val status: Int, message: String) : RuntimeException(message)
