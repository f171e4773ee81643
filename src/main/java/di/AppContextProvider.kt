package di

import android.app.Application

/** The application the repository opens its database with. */
class AppContextProvider(val context: Application)
