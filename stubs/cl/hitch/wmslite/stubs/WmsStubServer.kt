// A working replacement of the WMS server for tests and local runs; not the real server.
// Written from the app's callers (WmsLiteService, NetworkDataSource, the models) and
// ../shared/notes/server-api.md. Every answer comes from in-memory state loaded from wms-seed.json.
// This file: HTTP (JDK HttpServer on 127.0.0.1), the wrapper, tokens, the routes and the reads.
package cl.hitch.wmslite.stubs

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.io.FileNotFoundException
import java.io.InputStreamReader
import java.io.Reader
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * The replacement WMS server, started on 127.0.0.1:[port] (0 picks a free port) with a fresh state
 * read from [seed]. Requests are served one at a time on a single thread.
 */
class WmsStubServer(seed: Reader, port: Int = 0) {
    private val gson = Gson()
    private val out = GsonBuilder().serializeNulls().disableHtmlEscaping().create()
    private val state: Seed = gson.fromJson(seed, Seed::class.java)
    private val tokens = HashMap<String, Session>()
    private val executor: ExecutorService = Executors.newSingleThreadExecutor { Thread(it, "wms-stub").apply { isDaemon = true } }
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)

    val port: Int get() = server.address.port
    val baseUrl: String get() = "http://127.0.0.1:$port"

    init {
        server.createContext("/") { handle(it) }
        server.executor = executor
        server.start()
    }

    fun stop() {
        server.stop(0)
        executor.shutdownNow()
    }

    private class Session(val user: UserRow, val company: String)
    private class Reply(val data: Any?, val message: String = "OK", val docNum: Int? = null, val token: String? = null)

    private fun handle(ex: HttpExchange) {
        var token: String? = null
        val (status, body) = try {
            val r = route(ex.requestMethod, ex.requestURI.path.removePrefix("/wmslite/api"), ex)
            token = r.token
            200 to wrapper("200", r.message, r.data, r.docNum)
        } catch (e: StubError) {
            e.status to wrapper(e.status.toString(), "ERROR: ${e.message}")
        } catch (e: JsonParseException) {
            400 to wrapper("400", "ERROR: cuerpo JSON inválido: ${e.message}")
        } catch (e: Exception) {
            500 to wrapper("500", "ERROR: $e")
        }
        token?.let { ex.responseHeaders.add("Authorization", "Bearer $it") }
        ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        val bytes = body.toByteArray(Charsets.UTF_8)
        ex.sendResponseHeaders(status, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun wrapper(cod: String, message: String, data: Any? = null, docNum: Int? = null): String = out.toJson(
        linkedMapOf("codResponse" to cod, "messageResponse" to message, "dataResponse" to data, "docNumResponse" to docNum)
    )

    private fun query(ex: HttpExchange): Map<String, String> = ex.requestURI.rawQuery.orEmpty().split('&')
        .filter { it.isNotEmpty() }.associate {
            val kv = it.split('=', limit = 2)
            URLDecoder.decode(kv[0], "UTF-8") to URLDecoder.decode(kv.getOrElse(1) { "" }, "UTF-8")
        }

    private fun <T> body(ex: HttpExchange, cls: Class<T>): T =
        gson.fromJson(InputStreamReader(ex.requestBody, Charsets.UTF_8), cls) ?: throw StubError(400, "falta el cuerpo")

    private fun auth(ex: HttpExchange): Pair<Session, CompanyData> {
        val session = ex.requestHeaders.getFirst("Authorization")?.substringAfterLast(' ')?.let { tokens[it] }
        val company = ex.requestHeaders.getFirst("WMS-Company")
        if (session == null || session.company != company) throw StubError(401, "no autorizado: token inválido o de otra empresa")
        return session to state.data.getValue(company)
    }

    private fun route(m: String, path: String, ex: HttpExchange): Reply {
        val q = query(ex)
        if (m == "GET" && path == "/config/getcompanies") return Reply(state.companies.map { mapOf("code" to it.code, "name" to it.name) })
        if (m == "POST" && path == "/users/app/login") return login(ex)
        val (session, c) = auth(ex)
        val p = path.trim('/').split('/')
        return when ("$m $path") {
            "GET /config/params/app" -> Reply(c.config)
            "GET /stock/getwarehouses" -> Reply(c.warehouses.map { mapOf("code" to it.code, "name" to it.name, "manageBin" to it.manageBin) })
            "GET /stock/getwarehouselocations" -> Reply(c.binStock(c.warehouse(q["Warehouse"]), q["ItemCode"].blankToNull()))
            "GET /stock/validatelocation" -> Reply(c.binWarehouse(q["BinCode"].orEmpty()) != null)
            "GET /stock/validatewarehouse" -> Reply(c.warehouses.any { it.code == q["Code"] })
            "GET /stock/searchitems" -> Reply(c.itemRows(c.search(q["Query"].orEmpty()), null))
            "GET /stock/searchitemswithlocations" -> Reply(
                c.itemRows(listOfNotNull(q["ItemCode"].blankToNull()?.let { c.findItem(it) }), q["Warehouse"].blankToNull())
            )
            "GET /stock/getitem" -> {
                val item = c.findItem(q["Code"].orEmpty()) ?: throw StubError(404, "Producto no encontrado: ${q["Code"]}")
                Reply(c.itemRow(1, item, q["Warehouse"].blankToNull()))
            }
            "GET /stock/getstockaudit" -> Reply(c.auditRows(q))
            "GET /documents/getpendients" -> Reply(c.pendients())
            "POST /documents/blockdocuments" -> {
                body(ex, Array<DocRef>::class.java).forEach { c.locks["${it.type}:${it.docEntry}"] = session.user.id }
                Reply("OK", "Documentos bloqueados")
            }
            "GET /documents/getdetail2" -> Reply(
                c.detail(q["DocEntry"]?.toIntOrNull() ?: throw StubError(400, "DocEntry inválido"), q["Type"].orEmpty())
            )
            "POST /purchases/createmerchandiseentry" -> doc(c.receive(c.purchaseOrders, body(ex, DocRequest::class.java), "Entrada de mercancías, OC"))
            "POST /reservations/createmerchandiseentry" ->
                doc(c.receive(c.reservationInvoices, body(ex, DocRequest::class.java), "Entrada de mercancías, factura de reserva"))
            "POST /stock/createstocktransferwithrelation" -> doc(c.transfer(body(ex, DocRequest::class.java), c.transferRequests))
            "POST /stock/createstocktransfer" -> doc(c.transfer(body(ex, DocRequest::class.java), null))
            "POST /stock/createmerchandiseentry" -> doc(c.goods(body(ex, DocRequest::class.java), true, "Entrada de mercancías"))
            "POST /stock/createmerchandiseout" -> doc(c.goods(body(ex, DocRequest::class.java), false, "Salida de mercancías"))
            "POST /production/createproductionissue" -> doc(c.goods(body(ex, DocRequest::class.java), false, "Emisión para producción"))
            "POST /production/createproductionreceipt" -> doc(c.produce(body(ex, DocRequest::class.java)))
            "POST /stock/updateinventorycount" -> doc(c.count(body(ex, DocRequest::class.java)))
            "POST /stock/updatepickingfirstrevision" -> doc(c.pick(body(ex, DocRequest::class.java), 1))
            "POST /stock/updatepicking" -> doc(c.pick(body(ex, DocRequest::class.java), 2))
            "POST /packing/packages/dispatch" -> c.dispatch(body(ex, DispatchBody::class.java))
            "GET /pallets/search" -> {
                val pallet = c.pallet(q["query"].orEmpty())
                Reply(mapOf("pallet" to pallet, "content" to if (q["includeContent"] == "false") null else pallet.content))
            }
            "POST /pallets" -> Reply(c.createPallet(body(ex, Pallet::class.java)), "Pallet creado")
            "GET /products" -> {
                val found = c.search(q["query"].orEmpty())
                val limit = q["limit"]?.toIntOrNull()?.takeIf { it > 0 } ?: found.size
                val rows = found.take(limit).map { mapOf("code" to it.itemCode, "name" to it.name, "sku" to it.sku, "stock" to c.stockOf(it, null).toString()) }
                Reply(mapOf("rows" to rows, "count" to found.size))
            }
            else -> when {
                m == "GET" && p.size == 3 && p[0] == "inventory" && p[1] == "locations" -> Reply(c.countLocations(p[2]))
                m == "GET" && p.size == 3 && p[0] == "packing" && p[1] == "packages" -> Reply(c.packing(p[2]))
                m == "GET" && p.size == 3 && p[0] == "pallets" && p[2] == "details" ->
                    c.pallet(p[1]).let { Reply(mapOf("pallet" to it, "content" to it.content)) }
                m == "POST" && p.size == 3 && p[0] == "pallets" && p[2] == "status" ->
                    Reply(palletStatus(c.pallet(p[1]), body(ex, StatusBody::class.java).newStatus), "Estado actualizado")
                m == "POST" && p.size == 3 && p[0] == "pallets" && p[2] == "batch-operations" ->
                    Reply(c.palletOperations(c.pallet(p[1]), body(ex, Array<PalletOp>::class.java)), "Pallet actualizado")
                else -> throw StubError(404, "ruta desconocida: $m $path")
            }
        }
    }

    private fun doc(docNum: Int) = Reply(null, "Documento registrado con número $docNum", docNum)

    private fun login(ex: HttpExchange): Reply {
        val company = ex.requestHeaders.getFirst("WMS-Company")
        if (company == null || state.data[company] == null) throw StubError(404, "empresa desconocida: $company")
        val b = body(ex, LoginBody::class.java)
        val name = b.userName.orEmpty().trim()
        val u = state.users.find { it.rut.equals(name, true) || it.email.equals(name, true) }
        if (u == null || u.password != b.password) throw StubError(401, "usuario o contraseña incorrectos")
        if (u.active != 1) throw StubError(403, "el usuario ${u.rut} está inactivo")
        if (company !in u.companies) throw StubError(403, "el usuario ${u.rut} no tiene acceso a la empresa $company")
        val token = UUID.randomUUID().toString().replace("-", "")
        tokens[token] = Session(u, company)
        val user = linkedMapOf<String, Any>(
            "id" to u.id, "active" to u.active, "empId" to u.empId, "empCode" to u.empCode, "firstName" to u.firstName,
            "lastName" to u.lastName, "position" to u.position, "area" to u.area, "phone" to u.phone, "email" to u.email,
            "rut" to u.rut, "password" to "", "supervisor" to u.supervisor
        )
        return Reply(user, "Bienvenido ${u.firstName}", token = token)
    }

    // ---------------------------------------------------------------- reads

    private fun CompanyData.stockOf(item: Item, warehouse: String?) =
        stock.filter { it.itemCode == item.itemCode && (warehouse == null || it.warehouse == warehouse) }.sumOf { it.qty }

    private fun CompanyData.search(text: String): List<Item> {
        val t = text.trim()
        if (t.isEmpty()) return emptyList()
        return items.filter {
            it.itemCode.contains(t, true) || it.sku.contains(t, true) || it.name.contains(t, true) || t in it.barcodes
        }
    }

    /** Bins of [wh] with the stock they hold: of [itemCode] (bins holding it), or of everything (all bins). */
    private fun CompanyData.binStock(wh: Warehouse, itemCode: String?): List<Map<String, Any>> {
        itemCode?.let { item(it) }
        return wh.bins.map { bin ->
            bin to stock.filter { it.warehouse == wh.code && it.bin == bin && (itemCode == null || it.itemCode == itemCode) }.sumOf { it.qty }
        }.filter { itemCode == null || it.second > 0 }
            .map { (bin, qty) -> mapOf("warehouse" to wh.code, "binCode" to bin, "stock" to qty) }
    }

    /** RemoteItem for one warehouse ("" with null = all warehouses). */
    private fun CompanyData.itemRow(num: Int, item: Item, warehouse: String?): Map<String, Any> {
        val bins = stock.filter { it.itemCode == item.itemCode && it.bin.isNotEmpty() && (warehouse == null || it.warehouse == warehouse) }
            .groupBy { it.warehouse to it.bin }
            .map { (k, rows) -> mapOf("warehouse" to k.first, "binCode" to k.second, "stock" to rows.sumOf { it.qty }) }
            .filter { (it["stock"] as Int) > 0 }
        return linkedMapOf(
            "num" to num, "itemCode" to item.itemCode, "sku" to item.sku, "name" to item.name, "warehouse" to warehouse.orEmpty(),
            "stock" to stockOf(item, warehouse), "manageBatch" to item.manageBatch, "manageSerie" to item.manageSerie,
            "defaultLocation" to item.defaultLocation, "stockLocations" to bins
        )
    }

    /** One row per (item, warehouse holding it); an item with no stock gets one row with warehouse "". */
    private fun CompanyData.itemRows(list: List<Item>, warehouse: String?): List<Map<String, Any>> {
        warehouse?.let { warehouse(it) }
        var num = 0
        return list.flatMap { item ->
            val whs = if (warehouse != null) listOf(warehouse)
            else stock.filter { it.itemCode == item.itemCode }.map { it.warehouse }.distinct().ifEmpty { listOf("") }
            whs.map { itemRow(++num, item, it) }
        }
    }

    private fun CompanyData.auditRows(q: Map<String, String>): List<Audit> {
        val item = item(q["ItemCode"])
        val from = q["StartDate"].orEmpty()
        val to = q["EndDate"].blankToNull() ?: "9999"
        return audit.filter { it.itemCode == item.itemCode && it.createDate.take(10) >= from && it.createDate.take(10) <= to }
            .sortedBy { it.createDate }
    }

    private fun CompanyData.pendients(): Map<String, Any> {
        fun header(d: Doc) = linkedMapOf("docNum" to d.docNum, "cardName" to d.cardName, "cardCode" to d.cardCode, "docDate" to d.docDate, "docEntry" to d.docEntry)
        fun picks(stage: Int) = pickLists.filter { it.open && it.stage == stage }
            .map { mapOf("pickDate" to it.docDate, "absEntry" to it.docEntry, "docNum" to it.docNum) }
        return linkedMapOf(
            "salesOrders" to salesOrders.filter { it.open }.map { header(it) + ("type" to it.type) },
            "transferRequests" to transferRequests.filter { it.open }
                .map { header(it) + mapOf("fromWarehouse" to it.fromWarehouse, "toWarehouse" to it.toWarehouse) },
            "purchaseOrders" to purchaseOrders.filter { it.open }.map { header(it) },
            "reservationInvoices" to reservationInvoices.filter { it.open }.map { header(it) },
            "pickingsFirstRevision" to picks(1),
            "pickingsSecondRevision" to picks(2),
            "inventoryCounts" to inventoryCounts.filter { it.open }
                .map { mapOf("docNum" to it.docNum, "docDate" to it.docDate, "docTime" to it.docTime, "docEntry" to it.docEntry) }
        )
    }

    /** getdetail2: one RemoteProduct row per open line, quantities as text, barcodes as a JSON array in a string. */
    private fun CompanyData.detail(docEntry: Int, type: String): List<Map<String, Any>> {
        val picking = type == "picking_fr" || type == "picking_sr"
        val docs = when (type) {
            "recepcion" -> purchaseOrders
            "reservacion" -> reservationInvoices
            "despacho" -> salesOrders
            "transferencia" -> transferRequests
            "picking_fr", "picking_sr" -> pickLists
            else -> throw StubError(400, "tipo de documento desconocido: $type")
        }
        val doc = openDoc(docs, docEntry)
        if (picking && doc.stage != (if (type == "picking_fr") 1 else 2))
            throw StubError(409, "la lista de picking ${doc.docNum} está en la revisión ${doc.stage}")
        return doc.lines.filter { it.openQty > 0 }.map { l ->
            val item = item(l.itemCode)
            val qty = if (picking) l.picked ?: l.quantity else l.openQty
            val exp = batches.find { it.itemCode == item.itemCode && it.number == l.batch }?.expirationDate.orEmpty()
            linkedMapOf(
                "pickEntry" to l.pickEntry, "lineNum" to l.lineNum, "docEntry" to (if (picking) l.orderEntry else doc.docEntry),
                "itemCode" to item.itemCode, "sku" to item.sku, "name" to item.name, "stockDocument" to qty.toString(),
                "manageBatch" to item.manageBatch, "manageSerie" to item.manageSerie,
                "fromWarehouse" to (if (type == "transferencia") doc.fromWarehouse else l.fromWarehouse),
                "warehouse" to (if (type == "transferencia") doc.toWarehouse else l.warehouse),
                "location" to l.location, "locationQuantity" to (if (l.location.isEmpty()) "0" else qty.toString()),
                "locationType" to "", "batchSerieNumber" to l.batch, "batchSerieExpiration" to exp,
                "batchSerieQuantity" to (if (l.batch.isEmpty()) "0" else qty.toString()), "barcodes" to gson.toJson(item.barcodes)
            )
        }
    }

    /** inventory/locations/{docEntry}: the count's locations and the stock they hold now. */
    private fun CompanyData.countLocations(id: String): Map<String, Any> {
        val doc = openDoc(inventoryCounts, id.toIntOrNull())
        var n = 0
        val detail = doc.locations.flatMap { loc ->
            stock.filter { if (loc.contains("-")) it.bin == loc else it.warehouse == loc }
                .groupBy { Triple(it.itemCode, it.warehouse, it.bin) }
                .map { (k, rows) ->
                    val item = item(k.first)
                    linkedMapOf(
                        "id" to "${doc.docEntry}-${++n}", "inventoryId" to doc.docEntry.toString(), "stock" to rows.sumOf { it.qty },
                        "itemCode" to item.itemCode, "itemName" to item.name, "warehouse" to k.second,
                        "location" to k.third.ifEmpty { k.second }, "createdTime" to doc.docDate,
                        "manageBatch" to item.manageBatch, "manageSerie" to item.manageSerie
                    )
                }
        }
        return mapOf("locations" to doc.locations, "detail" to detail)
    }

    // ---------------------------------------------------------------- packages

    private fun codesOf(p: JsonObject) = p.getAsJsonArray("items").map { it.asJsonObject["packageCode"].asString }.distinct()

    /** A packing id answers the whole packing; a package code answers it with that package's items alone. */
    private fun CompanyData.packing(code: String): JsonObject {
        val p = packings.find { p -> p["packingId"].asString == code || code in codesOf(p) } ?: throw StubError(404, "paquete desconocido: $code")
        if (p["packingId"].asString == code) return p
        val items = JsonArray().apply { p.getAsJsonArray("items").filter { it.asJsonObject["packageCode"].asString == code }.forEach(::add) }
        return p.deepCopy().apply { add("items", items) }
    }

    private fun CompanyData.dispatch(b: DispatchBody): Reply {
        val codes = b.packages.orEmpty()
        if (codes.isEmpty()) throw StubError(400, "no hay paquetes que despachar")
        val transport = b.transportName.blankToNull() ?: throw StubError(400, "falta el nombre del transporte")
        codes.forEach { code ->
            if (packings.none { code in codesOf(it) }) throw StubError(404, "paquete desconocido: $code")
            if (code in dispatched) throw StubError(409, "el paquete $code ya fue despachado")
        }
        if (codes.size != codes.toSet().size) throw StubError(400, "paquetes repetidos")
        codes.forEach { dispatched[it] = transport }
        packings.filter { p -> codesOf(p).all { it in dispatched } }.forEach { p ->
            if (p["packingStatus"]?.takeIf { it.isJsonPrimitive }?.asString != "dispatched") {
                p.addProperty("packingStatus", "dispatched"); p.addProperty("transport", transport); p.addProperty("packingUpdatedTime", now())
            }
        }
        return Reply("${codes.size} paquete(s) despachados", "Despacho registrado")
    }

    // ---------------------------------------------------------------- pallets

    private val palletStatuses = listOf("empty", "in_use", "damaged", "in_repair", "quarantine", "blocked")

    private fun CompanyData.pallet(key: String): Pallet =
        pallets.find { it.id == key || it.palletCode.equals(key, true) } ?: throw StubError(404, "pallet no encontrado: $key")

    private fun CompanyData.product(p: PalletProduct): PalletProduct {
        val item = item(p.itemCode)
        val qty = p.quantity?.takeIf { it > 0 } ?: throw StubError(400, "cantidad inválida para ${item.itemCode}")
        return PalletProduct(p.id.blankToNull() ?: UUID.randomUUID().toString(), item.itemCode, p.itemName.blankToNull() ?: item.name, qty, p.lotOrSerial)
    }

    private fun CompanyData.createPallet(b: Pallet): Pallet {
        val id = b.id.blankToNull() ?: UUID.randomUUID().toString()
        if (pallets.any { it.id == id }) throw StubError(409, "el pallet $id ya existe")
        b.warehouse.blankToNull()?.let { warehouse(it) }
        b.location.blankToNull()?.let { place(it, null) }
        val content = b.content.orEmpty().map { product(it) }.toMutableList()
        val status = b.status.blankToNull()?.also { if (it !in palletStatuses) throw StubError(400, "estado desconocido: $it") }
            ?: if (content.isEmpty()) "empty" else "in_use"
        val time = now()
        val p = Pallet(id, "PAL-%05d".format(nextPallet++), b.location, b.warehouse, status, content, time, time)
        pallets += p
        return p
    }

    private fun palletStatus(p: Pallet, status: String?): Pallet {
        if (status !in palletStatuses) throw StubError(400, "estado desconocido: $status")
        p.status = status; p.updateDate = now()
        return p
    }

    private fun CompanyData.palletOperations(p: Pallet, ops: Array<PalletOp>): Pallet {
        val work = p.content.orEmpty().map { PalletProduct(it.id, it.itemCode, it.itemName, it.quantity, it.lotOrSerial) }.toMutableList()
        for (op in ops) {
            val prod = op.product ?: throw StubError(400, "operación sin producto")
            fun find() = work.find { prod.id != null && it.id == prod.id }
                ?: work.find { it.itemCode == prod.itemCode && it.lotOrSerial == prod.lotOrSerial }
                ?: throw StubError(404, "el producto ${prod.itemCode} no está en el pallet ${p.palletCode}")
            when (op.operationType) {
                "add" -> {
                    if (work.any { prod.id != null && it.id == prod.id }) throw StubError(409, "el producto ${prod.id} ya está en el pallet")
                    work += product(prod)
                }
                "remove" -> work.remove(find())
                "update_quantity" -> find().let { f ->
                    val q = prod.quantity ?: throw StubError(400, "falta la cantidad")
                    if (q <= 0) work.remove(f) else f.quantity = q
                }
                else -> throw StubError(400, "operación desconocida: ${op.operationType}")
            }
        }
        p.content = work
        if (work.isEmpty() && p.status == "in_use") p.status = "empty"
        if (work.isNotEmpty() && p.status == "empty") p.status = "in_use"
        p.updateDate = now()
        return p
    }

    companion object {
        /** Starts a server with the seed from the class path resource "/wms-seed.json" (else the file stubs/wms-seed.json). */
        fun start(port: Int = 0): WmsStubServer = openSeed().use { WmsStubServer(it, port) }

        fun openSeed(): Reader {
            WmsStubServer::class.java.getResourceAsStream("/wms-seed.json")?.let { return InputStreamReader(it, Charsets.UTF_8) }
            val file = listOf("stubs/wms-seed.json", "wms-seed.json", "../stubs/wms-seed.json").map(::File).firstOrNull { it.isFile }
                ?: throw FileNotFoundException("wms-seed.json: not on the class path nor in stubs/")
            return file.reader(Charsets.UTF_8)
        }
    }
}

/** Runs the replacement server by hand: args[0] = port (default 8085), args[1] = seed file (optional). */
fun main(args: Array<String>) {
    val port = args.getOrNull(0)?.toInt() ?: 8085
    val server = args.getOrNull(1)?.let { File(it).reader(Charsets.UTF_8).use { r -> WmsStubServer(r, port) } } ?: WmsStubServer.start(port)
    println("WMS stub server on ${server.baseUrl}/wmslite/api (Ctrl+C to stop)")
    Thread.currentThread().join()
}
