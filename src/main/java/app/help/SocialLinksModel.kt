/*
 * Holds one social link that Gson maps from snake_case JSON keys; any absent field stays null.
 */
package app.help

import com.google.gson.annotations.SerializedName as b_2

data class SocialLinksModel(
        @b_2("social_url") val socialUrl : String?,
        @b_2("social_icon") val socialIcon : String?,
        @b_2("social_title") val socialTitle : String?
)
