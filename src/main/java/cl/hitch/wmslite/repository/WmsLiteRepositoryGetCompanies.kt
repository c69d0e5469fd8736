package cl.hitch.wmslite.repository

import cl.hitch.wmslite.model.Company
import kotlin.jvm.internal.Ref

/**
 * The result is returned through the ref, and no token or company is needed.
 */
suspend fun WmsLiteRepository.getCompanies(companies: Ref.ObjectRef<List<Company>>) {
    companies.element = source.getCompanies()
}
