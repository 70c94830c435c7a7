package app.api

import app.network.DataApiService

/**
 * The trip planner's service (on the OTP host): the data-api service's otp endpoints, the plan
 * call among them (getPlanTrip).
 */
interface TripPlannerApi : DataApiService
