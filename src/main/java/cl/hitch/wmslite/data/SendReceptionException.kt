package cl.hitch.wmslite.data

/**
 * Excepción para indicar si se puede finalizar la recepción después de enviarla
 */
class SendReceptionException(
    message: String, 
    val canFinish: Boolean,
    cause: Throwable? = null
) : Exception(message, cause)
