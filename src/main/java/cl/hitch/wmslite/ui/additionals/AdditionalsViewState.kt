package cl.hitch.wmslite.ui.additionals

import cl.hitch.wmslite.model.AdditionalOption
import cl.hitch.wmslite.model.DocumentItem

/**
 * Model clas representing view state.
 */
data class AdditionalsViewState(
    val isLoading: Boolean = true,
    val document: DocumentItem? = null,
    val inOutReason: String = "",
    val error : String? = null,
    val inOutReasonOptions: List<AdditionalOption> = listOf(
        AdditionalOption("VENTA PROVEEDOR PUERTAS", "CONSUMO1"),
        AdditionalOption("VENTA PROVEEDOR MOLDURAS", "CONSUMO2"),
        AdditionalOption("VENTA COMERCIAL SP", "CONSUMO3"),
        AdditionalOption("DEVOLUCION PROVEEDOR PUERTAS", "DEVOLUCIÓN1"),
        AdditionalOption("DEVOLUCION PROVEEDOR MOLDURAS", "DEVOLUCIÓN2"),
        AdditionalOption("DEVOLUCION COMERCIAL SP", "DEVOLUCIÓN3"),
        AdditionalOption("NOTA DE CREDITO PROVEEDOR PUERTAS", "DEVOLUCIÓN4"),
        AdditionalOption("NOTA DE CREDITO PROVEEDOR MOLDURAS", "DEVOLUCIÓN5"),
    )
)
