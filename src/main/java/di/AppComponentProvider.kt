/*
 * getAppComponent returns AppServices to code that holds only this interface.
 */
package di

import app.services2.AppServices

/**
 * Implemented by the Application: hands out the core graph (AppServices) that FelisInitProvider built.
 */
interface AppComponentProvider {
    fun getAppComponent(): AppServices
}
