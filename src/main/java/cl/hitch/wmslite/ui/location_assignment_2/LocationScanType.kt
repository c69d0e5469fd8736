package cl.hitch.wmslite.ui.location_assignment_2

// Enum para saber qué tipo de ubicación se ingresa
enum class LocationScanType {
    /**
     * Only two values, so an exhaustive when needs just FROM and TO branches.
     */
    FROM, TO
}
