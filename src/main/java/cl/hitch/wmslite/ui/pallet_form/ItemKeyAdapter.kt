package cl.hitch.wmslite.ui.pallet_form

// Maps a list index to the key of the item at that position.
private inline fun ItemKeyAdapter(
                                  crossinline key: (Any?) -> Any,
    crossinline items: () -> List<Any?>,
) = { index: Int ->
        key(items()[index])
    }
