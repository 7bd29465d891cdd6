package net.caldetra.mea.network.core

import net.caldetra.mea.settings.InstanceSettings

/**
 * Contains all endpoints of the api
 */
object Endpoints {

    const val BASE_URL = "https://conference-backend.example"
    const val DUMMY_BASE_URL = "https://stub.example"
    const val MARKET_BASE_URL = "https://store-test.example"
    const val MARKET_URL = "$MARKET_BASE_URL/api"
    // The getter always returns the default host; assigned values are stored but not read
    var C_BASE_URL = BASE_URL
        get() = BASE_URL
    const val API_URL = "/conference/api"
    // The getter always returns the default server url; assigned values are stored but not read
    var SERVER_URL = BASE_URL + API_URL
        get() = BASE_URL + API_URL

    /**
     * Only stores the url in InstanceSettings; neither C_BASE_URL nor SERVER_URL reads it, since
     * their getters return constants.
     */
    fun setCmsUrl(url: String?) {
        InstanceSettings.setCurrentInstanceUrl(url)
    }

    const val LOGIN = "me/login"
    const val LOGOUT = "me/logout/header-auth"
    const val PERSON = "native-persons/{convention}/header-auth"
    const val PERSON_TIMESTAMP = "native-persons/{convention}/header-auth/{timestamp}"
    const val EVENT_RATING = "eventrating/{convention}/header-auth"
    const val EVENT_QUESTION = "eventquestion/{convention}/header-auth"
    const val OFFLINE_DATA = "offline/{convention}/header-auth"
    const val REGISTER_PUSH = "push"
    const val REGISTER_PUSH_SESSION = "push/header-auth"
    const val UNREGISTER_PUSH = "push/{token}"
    const val VOTING_SEND = "votings/{convention}/header-auth"
    const val VOTING = "votings/{convention}/header-auth/{votingId}"
    /**
     * Extends VOTING by an {eventId} segment, so both need PARAM_VOTING_ID and this one also needs
     * PARAM_EVENT_ID.
     */
    const val VOTING_FROM_EVENT = "votings/{convention}/header-auth/{votingId}/{eventId}"
    const val NOTIFICATION = "notification-center/{convention}/header-auth/android"
    const val REGISTER = "me/register"
    const val DELETE_ACCOUNT = "me/delete-account/header-auth"
    const val ACCOUNT_CHANGE = "me/account/header-auth"
    const val QUIZ = "quiz/{convention}/header-auth/{quiz}"
    const val LEADERBOARD = "ranking/{convention}/header-auth"
    const val SYNC_CHAT = "me/syncchat/header-auth/{convention}"
    const val CHAT = "me/messages/header-auth/{convention}/{partnerId}"
    const val CHATOVERVIEW = "me/messages/header-auth/{convention}"
    const val BOOK_EVENT = "booking/{convention}/header-auth"
    const val DELETE_BOOKING = "booking/{convention}/header-auth/{blockId}"
    const val CONVENTION = "convention/header-auth"
    /**
     * LIVESTREAM, LIVESTREAM_TRACKING, WEBEX and VOD all take {convention} and {blockId}, matching
     * the conventionId and blockId passed by the event detail calls.
     */
    const val LIVESTREAM = "livestream/{convention}/header-auth/{blockId}"
    const val LIVESTREAM_TRACKING = "livestream_tracking/{convention}/header-auth/{blockId}"
    const val TWO_FACTOR = "otp/header-auth"
    const val TWO_FACTOR_REDEEM = "otp"
    const val TWO_FACTOR_RESEND = "otp/resend"
    const val WEBEX = "webex/{convention}/header-auth/{blockId}"
    const val VOD = "vod/{convention}/header-auth/{blockId}"
    const val EMAIL = "email"
    const val PASSWORD = "password"
    const val PROFILE_GLOBAL = "me/profile/header-auth"
    const val GET_EVENT_RATING = "eventrating/{convention}/header-auth/{eventId}"
    /**
     * Equals the header-auth segment embedded in most paths above.
     */
    const val SESSION_PLACEHOLDER = "header-auth"
    /**
     * Starts with a slash, unlike the paths above; under standard relative URL resolution it
     * resolves from the host root rather than under API_URL, and INFORMATION does the same.
     */
    const val AUTHENTICATE = "/authenticate/request/"

    const val RECOVER = "session"

    const val FORGOT_USERNAME = "forget-username"
    const val TOKEN_VALIDATION = "token"

    const val PROFILE_CONVENTION = "me/profile/header-auth/{convention}"
    const val WOI = "wall-of-ideas/{convention}/header-auth/{wallId}"

    const val TWITTER = "twitter/{convention}/header-auth"

    const val CONVENTION_CONFIG = "configuration/{convention}/header-auth"
    /**
     * Same resource as CONVENTION_CONFIG without a convention segment; GLOBAL_VERSION pairs with
     * CONVENTION_VERSION the same way.
     */
    const val GLOBAL_CONFIG = "configuration"

    const val WEATHER = "weather/{convention}/header-auth"

    const val USER_DATA = "user-data/{convention}/header-auth"
    const val SCAN_PERSON = "personscan/{convention}/header-auth"
    const val LEAD_CREATE = "lead/create/{convention}/header-auth"
    const val LOCATION_VISIT = "location-visit/{convention}/header-auth"
    const val AD_TRACKING = "ad-tracking/{convention}/header-auth"

    const val CONVENTION_VERSION = "version/{convention}/header-auth"
    const val GLOBAL_VERSION = "version"

    const val MARKET_INSTANCES = "instance"
    const val MARKET_REDEEM = "redeem"
    /**
     * Same literal as GLOBAL_VERSION, so the two are told apart only by the base URL used with
     * them.
     */
    const val MARKET_VERSION = "version"

    const val EVENT_CODE = "event-code/header-auth"

    const val INFORMATION = "/mea/information/data"

    const val PARAM_CONVENTION = "convention"

    const val PARAM_VOTING_ID = "votingId"

    const val PARAM_QUIZ_ID = "quiz"

    const val PARAM_WALL_ID = "wallId"

    const val PARAM_PERSON_ID = "personId"

    /**
     * Needs both PARAM_CONVENTION and PARAM_PERSON_ID.
     */
    const val PERSON_ONLINE = "person-status/{convention}/header-auth/{personId}"

    const val PARAM_PARTNER_ID = "partnerId"

    const val PARAM_EVENT_ID = "eventId"
    const val PARAM_BLOCK_ID = "blockId"
    const val PARAM_TIMESTAMP = "timestamp"
    /**
     * Fills {token} in UNREGISTER_PUSH; TOKEN_VALIDATION is a plain path with no placeholder.
     */
    const val PARAM_TOKEN = "token"
}
