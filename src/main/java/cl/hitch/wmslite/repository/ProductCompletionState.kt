package cl.hitch.wmslite.repository

/**
 * Estado de completitud de un producto durante el proceso de conteo.
 */
data class ProductCompletionState(
    val isQuantityComplete: Boolean,
    val isBatchAssignmentComplete: Boolean,
    val isLocationAssignmentComplete: Boolean,
    val requiresBatchAssignment: Boolean,
    val requiresLocationAssignment: Boolean
) {
    /**
     * A requirement that is off counts as met, so only quantity is always checked.
     */
    val isFullyComplete: Boolean
        get() = isQuantityComplete &&
                (!requiresBatchAssignment || isBatchAssignmentComplete) &&
                (!requiresLocationAssignment || isLocationAssignmentComplete)
}
