package di

import app.data.repository.MediaRepositoryImpl
import download.repository.DownloadUseCases

/** Builds the use cases over MediaRepositoryImpl, which shares one database among all of them. */
class UseCasesBuilder(
    private val contextProvider: AppContextProvider,
    mp4DownloadRepository: CoroutineHelper,
    m3u8DownloadRepository: CoroutineHelper
) {
    fun build() = DownloadUseCases(MediaRepositoryImpl(contextProvider.context))

    // VideoViewModel asks for the same use cases under this name.
    fun provideUseCases() = build()
}
