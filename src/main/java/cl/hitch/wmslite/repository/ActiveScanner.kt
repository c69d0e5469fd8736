/*
 * Declares three scanner values: PRODUCT, LOCATION and MANUAL.
 */
package cl.hitch.wmslite.repository

enum class ActiveScanner {
    PRODUCT, LOCATION, MANUAL
}
