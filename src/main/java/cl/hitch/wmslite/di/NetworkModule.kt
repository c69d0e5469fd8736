/*
 * Binds the RemoteDataSource interface to whatever NetworkDataSource.create returns, and keeps one
 * instance for the whole app.
 */
package cl.hitch.wmslite.di

import cl.hitch.wmslite.data.NetworkDataSource
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
class NetworkModule {

    @Provides
    @Singleton
    fun provideNetworkDataSource(): RemoteDataSource {
        return NetworkDataSource.create()
    }

}
