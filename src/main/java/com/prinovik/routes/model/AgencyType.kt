package com.prinovik.routes.model

import com.google.gson.reflect.TypeToken

/** Gson type of a route's agency, stored as JSON in the routes table. */
class AgencyType : TypeToken<Route.Agency>()
