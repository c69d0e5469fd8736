/*
 * Key function that returns null for every item it receives.
 */
package cl.hitch.wmslite.ui.pallet_assignment

internal val CompletedItemsDefaultKey: (Any) -> Any? = { null }
