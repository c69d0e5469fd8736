package cl.hitch.wmslite.di

import cl.hitch.wmslite.data.NetworkDataSource
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
class NetworkModule {

    /**
     * Callers depend on the RemoteDataSource interface, and one instance is shared.
     */
    @Provides
    @Singleton
    fun provideNetworkDataSource(): RemoteDataSource {
        return NetworkDataSource.create()
    }

}
