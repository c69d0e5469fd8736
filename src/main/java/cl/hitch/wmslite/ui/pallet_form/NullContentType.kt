/*
 * Returns null for any argument, so every item shares one content type.
 */
package cl.hitch.wmslite.ui.pallet_form

private inline fun NullContentType(_p: Any?) : Nothing? = null
