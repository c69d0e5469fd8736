package cl.hitch.wmslite.model

// Modelo para la respuesta completa del endpoint de búsqueda de palet.
data class PalletSearchResult(
    val pallet: WmsPallet,
    val content: List<WmsPalletProduct>?
)
