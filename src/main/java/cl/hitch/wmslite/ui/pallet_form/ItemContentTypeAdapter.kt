package cl.hitch.wmslite.ui.pallet_form

// Maps a list index to the content type of the item at that position.
private inline fun ItemContentTypeAdapter(
                                  crossinline contentType: (Any?) -> Any?,
    crossinline items: () -> List<Any?>,
) = {
 index: Int ->
        contentType(items()[index])
    }
