package app.di

import app.services2.FelisComponent

/** The core graph's implementation (it holds the application context) under the name the core factory uses. */
typealias CoreComponentImpl = FelisComponent
