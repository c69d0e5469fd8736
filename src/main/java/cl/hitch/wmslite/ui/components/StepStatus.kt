/*
 * The four states a step can be in, from pending through completed.
 */
package cl.hitch.wmslite.ui.components

enum class StepStatus {
    PENDING, //Pendiente
    SKIPPED,
    IN_PROGRESS,
    COMPLETED
}
