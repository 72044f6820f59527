package com.ixtenix.felis.userstate

import app.info.EnvironmentInfo
import app.network.AppUserApi
import com.ixtenix.felis.core.networking.CommonQueryParamsProvider
import dagger.Lazy
import org.slf4j.Marker

/** What the backend delete request needs: signed query params, the install UID and the API. */
class UserStateImpl(
    val marker: Marker,
    val queryParamsProvider: CommonQueryParamsProvider,
    val environmentInfo: EnvironmentInfo,
    val appUserApiProvider: Lazy<AppUserApi>,
)
