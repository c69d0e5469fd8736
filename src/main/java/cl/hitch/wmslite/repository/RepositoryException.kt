/*
 * Exception that carries only a message, with no cause attached.
 */
package cl.hitch.wmslite.repository

class RepositoryException(message: String) : Exception(message)
