package cl.hitch.wmslite.ui.location_assignment_2

/**
 * AYUDANTES PARA LA CREACION DE LISTAS
 */
internal object NullKeyLambda : Function1<Any?, Any?> {
    /**
     * Returns null for every item, whatever its value.
     */
    override fun invoke(item: Any?) = null
}
