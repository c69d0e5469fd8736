/*
 * File-private value pairing a params string with an index and scroll offset.
 */
package cl.hitch.wmslite.ui.location_assignment

private data class KeyParams(val params: String = "", val index: Int, val scrollOffset: Int)
