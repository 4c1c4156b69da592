/* Stand-in for the maker's registration request: the JSON body of an event registration. */
package lib.core.proxy.registration.model

import com.google.gson.annotations.SerializedName

class RegistrationRequest(
    @SerializedName("sso_id") val ssoId: String?,
    @SerializedName("sso_token") val ssoToken: String?,
    @SerializedName("event_info") val eventInfo: EventInfo
) {
    class EventInfo(
        @SerializedName("original_id") val originalId: String,
        @SerializedName("type_short") val typeShort: String?,
        @SerializedName("details_display_type") val detailsDisplayType: String?
    )
}
