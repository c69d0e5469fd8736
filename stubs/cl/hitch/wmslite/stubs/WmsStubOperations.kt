// A working replacement of the WMS server for tests and local runs; not the real server.
// This file: what the document POSTs do to a company's state (stock, open quantities, audit rows).
package cl.hitch.wmslite.stubs

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/** The date format the app's GsonIsoDateAdapter reads, in UTC. */
fun now(): String = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
    .apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date())

fun String?.blankToNull(): String? = if (isNullOrBlank()) null else this

fun CompanyData.item(code: String?): Item =
    items.find { it.itemCode == code } ?: throw StubError(404, "artículo desconocido: $code")

/** An item by its code, SKU or one of its barcodes. */
fun CompanyData.findItem(code: String): Item? = items.find {
    it.itemCode.equals(code, true) || it.sku.equals(code, true) || code in it.barcodes
}

fun CompanyData.warehouse(code: String?): Warehouse =
    warehouses.find { it.code == code } ?: throw StubError(404, "bodega desconocida: $code")

fun CompanyData.binWarehouse(bin: String): Warehouse? = warehouses.find { bin in it.bins }

/** A location code ("WH-BIN", "WH" or none) as warehouse and bin (null: any bin / the default bin). */
fun CompanyData.place(code: String?, fallback: Warehouse?): Pair<Warehouse, String?> = when {
    code.isNullOrBlank() -> (fallback ?: throw StubError(400, "falta la bodega")) to null
    warehouses.any { it.code == code } -> warehouse(code) to null
    else -> (binWarehouse(code) ?: throw StubError(404, "ubicación desconocida: $code")) to code
}

fun openDoc(docs: List<Doc>, docEntry: Int?): Doc =
    docs.find { it.docEntry == docEntry && it.open } ?: throw StubError(404, "documento $docEntry no existe o está cerrado")

private fun details(req: DocRequest): List<Detail> =
    req.docDetail?.takeIf { it.isNotEmpty() } ?: throw StubError(400, "el documento no trae detalle")

/** The document line a detail refers to: by lineNum and item, else the first open line of the item. */
private fun lineOf(doc: Doc, d: Detail): Line =
    doc.lines.find { it.lineNum == d.lineNum && it.itemCode == d.itemCode }
        ?: doc.lines.find { it.itemCode == d.itemCode && it.openQty > 0 }
        ?: throw StubError(400, "el artículo ${d.itemCode} no está en el documento ${doc.docNum}")

private fun addToLine(got: MutableMap<Line, Int>, doc: Doc, line: Line, qty: Int) {
    val total = (got[line] ?: 0) + qty
    if (total > line.openQty) throw StubError(
        409, "la cantidad de ${line.itemCode} ($total) supera la cantidad abierta (${line.openQty}) " +
            "de la línea ${line.lineNum} del documento ${doc.docNum}"
    )
    got[line] = total
}

private fun closeLines(doc: Doc, got: Map<Line, Int>) {
    got.forEach { (line, q) -> line.open = line.openQty - q }
    if (doc.lines.all { it.openQty <= 0 }) doc.open = false
}

class Place(val code: String?, val qty: Int, val batch: String?)
class Portion(val batch: String?, var qty: Int)

/**
 * A detail's quantities as places: its locations; without locations (when [whole]) its batch/serie
 * list, else its whole quantity. Places naming no batch take the listed batches in order.
 */
fun places(d: Detail, locs: List<Loc>?, whole: Boolean): List<Place> {
    val refs = (d.batchNumbers.orEmpty() + d.serieNumbers.orEmpty())
        .filter { !it.number.isNullOrBlank() && (it.quantity ?: 0) > 0 }
    val given = locs.orEmpty().filter { (it.quantity ?: 0) > 0 }
        .map { Place(it.code.blankToNull(), it.quantity!!, it.batchOrSerie.blankToNull()) }
    val list = when {
        given.isNotEmpty() -> given
        !whole -> return emptyList()
        refs.isNotEmpty() -> refs.map { Place(null, it.quantity!!, it.number) }
        (d.quantity ?: 0) > 0 -> listOf(Place(null, d.quantity!!, null))
        else -> emptyList()
    }
    val pool = refs.map { Portion(it.number, it.quantity!!) }.toMutableList()
    list.filter { it.batch != null }.forEach { p -> pool.find { it.batch == p.batch }?.let { it.qty -= minOf(it.qty, p.qty) } }
    pool.removeAll { it.qty <= 0 }
    return list.flatMap { p -> if (p.batch != null || pool.isEmpty()) listOf(p) else draw(pool, null, p.qty, true).map { Place(p.code, it.qty, it.batch) } }
}

/** Takes [qty] from the pool (only [batch] if given); with [partial] a shortfall comes back batch-less. */
fun draw(pool: MutableList<Portion>, batch: String?, qty: Int, partial: Boolean): List<Portion> {
    var left = qty
    val out = mutableListOf<Portion>()
    for (p in pool.filter { batch == null || it.batch == batch }) {
        if (left == 0) break
        val n = minOf(left, p.qty)
        p.qty -= n; left -= n; out += Portion(p.batch, n)
    }
    pool.removeAll { it.qty <= 0 }
    if (left > 0 && !partial) throw StubError(400, "la cantidad de destino supera la de origen${batch?.let { " (lote $it)" } ?: ""}")
    if (left > 0) out += Portion(null, left)
    return out
}

private fun expiration(d: Detail, batch: String?) =
    d.batchNumbers.orEmpty().find { it.number == batch }?.expirationDate

/** The stock changes of one new document, made on a copy and kept only by [commit]. */
class Tx(private val c: CompanyData, private val memo: String) {
    val docNum = c.nextDocNum
    private val stock = c.stock.map { it.copy() }.toMutableList()
    private val audit = mutableListOf<Audit>()
    private val newBatches = mutableListOf<Batch>()
    private val time = now()

    fun put(item: Item, wh: Warehouse, bin: String?, batch: String?, qty: Int, expiration: String? = null) {
        val b = binFor(wh, bin, item)
        val lot = if (item.tracked) batch.orEmpty() else ""
        if (item.tracked && lot.isEmpty()) throw StubError(400, "el artículo ${item.itemCode} requiere lote o serie")
        if (item.manageSerie == "Y") {
            if (qty != 1) throw StubError(400, "la serie $lot de ${item.itemCode} debe tener cantidad 1")
            if (stock.any { it.itemCode == item.itemCode && it.batch == lot && it.qty > 0 })
                throw StubError(409, "la serie $lot de ${item.itemCode} ya está en stock")
        }
        val row = stock.find { it.itemCode == item.itemCode && it.warehouse == wh.code && it.bin == b && it.batch == lot }
            ?: Stock(item.itemCode, wh.code, b, lot, 0).also { stock += it }
        row.qty += qty
        if (item.tracked && (c.batches + newBatches).none { it.itemCode == item.itemCode && it.number == lot })
            newBatches += Batch(item.itemCode, lot, expiration.orEmpty())
        log(item, wh, qty, 0)
    }

    /** Takes [qty] from [bin] (any bin if null) and [batch] (any if null); returns the batches taken. */
    fun take(item: Item, wh: Warehouse, bin: String?, batch: String?, qty: Int): List<Portion> {
        val lot = if (item.tracked) batch.orEmpty() else ""
        val rows = stock.filter {
            it.itemCode == item.itemCode && it.warehouse == wh.code && (bin == null || it.bin == bin) &&
                (lot.isEmpty() || it.batch == lot) && it.qty > 0
        }
        val available = rows.sumOf { it.qty }
        if (available < qty) throw StubError(
            409, "stock insuficiente de ${item.itemCode} en ${bin ?: wh.code}${if (lot.isEmpty()) "" else " (lote $lot)"}: " +
                "disponible $available, solicitado $qty"
        )
        var left = qty
        val taken = mutableListOf<Portion>()
        for (r in rows) {
            if (left == 0) break
            val n = minOf(left, r.qty)
            r.qty -= n; left -= n; taken += Portion(r.batch, n)
        }
        log(item, wh, 0, qty)
        return taken
    }

    private fun binFor(wh: Warehouse, bin: String?, item: Item): String = when {
        wh.manageBin != "Y" -> ""
        bin != null -> bin.also { if (it !in wh.bins) throw StubError(404, "ubicación desconocida: $it") }
        item.defaultLocation in wh.bins -> item.defaultLocation
        else -> wh.bins.firstOrNull() ?: ""
    }

    /** One audit row per item and warehouse of the document. */
    private fun log(item: Item, wh: Warehouse, inQty: Int, outQty: Int) {
        val balance = stock.filter { it.itemCode == item.itemCode && it.warehouse == wh.code }.sumOf { it.qty }
        val row = audit.find { it.itemCode == item.itemCode && it.warehouse == wh.code }
            ?: Audit(time, docNum.toString(), memo, item.itemCode, 0, 0, wh.code, 0).also { audit += it }
        row.inQty += inQty; row.outQty += outQty; row.balanceQty = balance
    }

    fun commit(): Int {
        if (audit.isEmpty()) throw StubError(400, "no hay cantidades que registrar")
        stock.removeAll { it.qty == 0 }
        c.stock = stock; c.audit.addAll(audit); c.batches.addAll(newBatches); c.nextDocNum++
        return docNum
    }
}

/** Purchase order or reservation invoice reception: adds stock, lowers the open quantities, closes when done. */
fun CompanyData.receive(docs: List<Doc>, req: DocRequest, memo: String): Int {
    val doc = openDoc(docs, req.header?.docEntry)
    val tx = Tx(this, "$memo ${doc.docNum}")
    val got = LinkedHashMap<Line, Int>()
    for (d in details(req)) {
        val item = item(d.itemCode)
        val line = lineOf(doc, d)
        val ps = places(d, d.locations, true)
        if (ps.isEmpty()) continue
        addToLine(got, doc, line, ps.sumOf { it.qty })
        val wh = warehouse(d.warehouse.blankToNull() ?: line.warehouse)
        for (p in ps) place(p.code, wh).let { (w, bin) -> tx.put(item, w, bin, p.batch, p.qty, expiration(d, p.batch)) }
    }
    tx.commit()
    closeLines(doc, got)
    return tx.docNum
}

/** A transfer between warehouses or bins, free or against a transfer request (when [docs] is given). */
fun CompanyData.transfer(req: DocRequest, docs: List<Doc>?): Int {
    val doc = docs?.let { openDoc(it, req.header?.docEntry) }
    val tx = Tx(this, if (doc == null) "Transferencia de stock" else "Transferencia de stock, solicitud ${doc.docNum}")
    val got = LinkedHashMap<Line, Int>()
    for (d in details(req)) {
        val item = item(d.itemCode)
        val from = warehouse(d.warehouse.blankToNull() ?: doc?.fromWarehouse)
        val toCode = d.toWarehouse.blankToNull() ?: doc?.toWarehouse
            ?: d.locations.orEmpty().firstNotNullOfOrNull { l -> l.code?.let { binWarehouse(it)?.code } }
            ?: throw StubError(400, "falta la bodega de destino de ${item.itemCode}")
        val to = warehouse(toCode)
        val sources = places(d, d.fromLocations, true)
        if (sources.isEmpty()) continue
        if (doc != null) addToLine(got, doc, lineOf(doc, d), sources.sumOf { it.qty })
        val pool = mutableListOf<Portion>()
        for (s in sources) place(s.code, from).let { (w, bin) -> pool += tx.take(item, w, bin, s.batch, s.qty) }
        for (t in places(d, d.locations, false)) {
            val (w, bin) = place(t.code, to)
            draw(pool, t.batch, t.qty, false).forEach { tx.put(item, w, bin, it.batch, it.qty) }
        }
        pool.forEach { tx.put(item, to, null, it.batch, it.qty) }
    }
    tx.commit()
    doc?.let { closeLines(it, got) }
    return tx.docNum
}

/** Goods in (entrada) adds stock; goods out (salida) and production issues remove it. */
fun CompanyData.goods(req: DocRequest, entry: Boolean, memo: String): Int {
    val tx = Tx(this, memo)
    for (d in details(req)) {
        val item = item(d.itemCode)
        val wh = d.warehouse.blankToNull()?.let { warehouse(it) }
        val locs = if (entry || !d.locations.isNullOrEmpty()) d.locations else d.fromLocations
        for (p in places(d, locs, true)) place(p.code, wh).let { (w, bin) ->
            if (entry) tx.put(item, w, bin, p.batch, p.qty, expiration(d, p.batch)) else tx.take(item, w, bin, p.batch, p.qty)
        }
    }
    return tx.commit()
}

/** Production receipt: the order's item enters its warehouse; the order closes when fully received. */
fun CompanyData.produce(req: DocRequest): Int {
    val doc = openDoc(productionOrders, req.productionDocEntry ?: req.header?.docEntry)
    val line = doc.lines.firstOrNull() ?: throw StubError(400, "la orden ${doc.docNum} no tiene artículo")
    val qty = req.receiptQuantity?.takeIf { it > 0 } ?: throw StubError(400, "falta la cantidad a recibir")
    val got = LinkedHashMap<Line, Int>()
    addToLine(got, doc, line, qty)
    val tx = Tx(this, "Recibo de producción, orden ${doc.docNum}")
    tx.put(item(line.itemCode), warehouse(line.warehouse), line.location.blankToNull(), line.batch, qty)
    tx.commit()
    closeLines(doc, got)
    return tx.docNum
}

/** An inventory count: records the counted quantities and leaves the pending list. */
fun CompanyData.count(req: DocRequest): Int {
    val doc = openDoc(inventoryCounts, req.header?.docEntry)
    val ds = req.docDetail ?: throw StubError(400, "el recuento no trae detalle")
    ds.forEach { item(it.itemCode) }
    doc.counted.addAll(ds)
    doc.open = false
    return doc.docNum
}

/** Picking: revision 1 records the picked quantities and moves the list to revision 2, which closes it. */
fun CompanyData.pick(req: DocRequest, stage: Int): Int {
    val doc = pickLists.find { it.docEntry == req.absEntry && it.open }
        ?: throw StubError(404, "la lista de picking ${req.absEntry} no existe o está cerrada")
    if (doc.stage != stage) throw StubError(409, "la lista de picking ${doc.docNum} está en la revisión ${doc.stage}")
    val picked = LinkedHashMap<Line, Int>()
    for (p in req.pickingDetail ?: throw StubError(400, "el picking no trae detalle")) {
        val line = doc.lines.find { it.pickEntry == p.pickEntry && (p.itemCode == null || it.itemCode == p.itemCode) }
            ?: throw StubError(400, "la línea ${p.pickEntry} no está en la lista de picking ${doc.docNum}")
        val total = (picked[line] ?: 0) + (p.quantity ?: 0)
        if (total > line.quantity) throw StubError(409, "la cantidad de ${line.itemCode} ($total) supera la pedida (${line.quantity})")
        picked[line] = total
    }
    picked.forEach { (line, q) -> line.picked = q }
    if (stage == 1) doc.stage = 2 else doc.open = false
    return doc.docNum
}
