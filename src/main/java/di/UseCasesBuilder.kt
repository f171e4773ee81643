package di

import app.data.repository.MediaRepositoryImpl
import download.repository.DownloadUseCases

/** Builds the use cases over MediaRepositoryImpl, which shares one database among all of them. */
class UseCasesBuilder(
    private val contextProvider: AppContextProvider,
    mainCoroutineHelper: CoroutineHelper,
    ioCoroutineHelper: CoroutineHelper
) {
    fun build() = DownloadUseCases(MediaRepositoryImpl(contextProvider.context))
}
