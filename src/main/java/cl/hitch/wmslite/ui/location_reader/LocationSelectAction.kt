/*
 * Binds one location to the selection callback as a no-argument click handler.
 */
package cl.hitch.wmslite.ui.location_reader

internal class LocationSelectAction(
    private val onLocationSelected: (String) -> Unit,
    private val location: String,
) : () -> Unit {
    override fun invoke() = onLocationSelected(location)
}
