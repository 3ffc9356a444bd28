/*
 * Maps the integer content codes in BaseType to singular and plural name strings and back, sends
 * an in-process broadcast naming a changed storage key, and returns the fixed key strings used for
 * local storage. The two lookup tables are filled once by the static initializer, and the shown
 * code only reads them after that, so the name methods need no setup call.
 * sendLocalStorageUpdatedMessage carries one of those key strings to receivers registered for
 * LOCAL_STORAGE_UPDATED_EVENT. Every member is static, and the class keeps no per-instance state.
 */
package com.allevan.android.goevent.goframework.util;

import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class GOUtils {

	public static final String	SHARED_PREFS				= "goevent";
	public static final String	NOTIFICATION_PREFS			= "notifications";
	public static final String	BEACON_PREFS				= "beacons";
	public static final String	JOURNEY						= "journey";

	/**
	 * Intent action used by sendLocalStorageUpdatedMessage; a receiver must register for this
	 * exact string with LocalBroadcastManager to get the updates.
	 */
	public static final String	LOCAL_STORAGE_UPDATED_EVENT	= "local-storage-updated-event";

	/**
	 * Maps each type code to its singular name. It is created here and filled by the static block
	 * below, which runs after this initializer because static initializers run in textual order.
	 * SparseArray keeps its keys sorted, so the scan in getTypeForName visits 0, 1, 2, 3, 4, 6, 7,
	 * 8 in that order.
	 */
	private static SparseArray<String> singularTypeNames = new SparseArray<String>();
	/**
	 * Maps each type code to its plural name. It stays null until the static block assigns it, and
	 * that block finishes before any static method of the class can run.
	 */
	private static SparseArray<String> pluralTypeNames;

	/**
	 * Integer codes for kinds of content; an implementer reports its own code through getBaseType.
	 * The sequence skips 5. UNDEFINED, LIVENATION_AD and OPT_INS have no entry in either name
	 * table, so both name getters return null for them.
	 */
	public interface BaseType {

		public static final int	UNDEFINED	= -1;
		public static final int	EVENT		= 0;
		public static final int	SHOW		= 1;
		public static final int	ARTIST		= 2;
		public static final int	PERFORMANCE	= 3;
		public static final int	VENUE		= 4;
		public static final int	DATE		= 6;
		public static final int	HTML		= 7;
		public static final int	AD			= 8;
		public static final int	LIVENATION_AD	= 9;
		public static final int	OPT_INS		= 10;

		public int getBaseType();
	}

	/**
	 * Singular names stored against the BaseType codes. getTypeForName matches a name against
	 * these strings with equals, so the match is case-sensitive.
	 */
	public interface Name {

		public static final String	EVENT		= "event";
		public static final String	SHOW		= "show";
		public static final String	ARTIST		= "artist";
		public static final String	PERFORMANCE	= "performance";
		public static final String	VENUE		= "venue";
		public static final String	DATE		= "date";
		public static final String	HTML		= "html";
		public static final String	AD			= "allevanAd";
	}

	/**
	 * Plural forms used only by getPluralNameForType. getTypeForName never compares against them,
	 * so passing a plural name there returns EVENT.
	 */
	public interface PluralName {

		public static final String	EVENT		= "events";
		public static final String	SHOW		= "shows";
		public static final String	ARTIST		= "artists";
		public static final String	PERFORMANCE	= "performances";
		public static final String	VENUE		= "venues";
		public static final String	DATE		= "dates";
		public static final String	HTML		= "htmls";
		public static final String	AD			= "ads";
	}

	/*
	 * STATIC INITIALIZER
	 */
	static {
		singularTypeNames.put(BaseType.EVENT, Name.EVENT);
		singularTypeNames.put(BaseType.SHOW, Name.SHOW);
		singularTypeNames.put(BaseType.ARTIST, Name.ARTIST);
		singularTypeNames.put(BaseType.PERFORMANCE, Name.PERFORMANCE);

		// Dates are mapped to the venue name
		singularTypeNames.put(BaseType.VENUE, Name.VENUE);
		// Because DATE shares VENUE's name, a round trip does not bring DATE back:
		// getNameForType(6) returns the venue name, and getTypeForName on that name returns 4,
		// since VENUE comes first in key order.
		singularTypeNames.put(BaseType.DATE, Name.VENUE);

		singularTypeNames.put(BaseType.HTML, Name.HTML);
		singularTypeNames.put(BaseType.AD, Name.AD);

		pluralTypeNames = new SparseArray<String>();
		pluralTypeNames.put(BaseType.EVENT, PluralName.EVENT);
		pluralTypeNames.put(BaseType.SHOW, PluralName.SHOW);
		pluralTypeNames.put(BaseType.ARTIST, PluralName.ARTIST);
		pluralTypeNames.put(BaseType.PERFORMANCE, PluralName.PERFORMANCE);
		pluralTypeNames.put(BaseType.VENUE, PluralName.VENUE);
		// DATE also shares the venue plural, the same way as in the singular table.
		pluralTypeNames.put(BaseType.DATE, PluralName.VENUE);

		pluralTypeNames.put(BaseType.HTML, PluralName.HTML);
		pluralTypeNames.put(BaseType.AD, PluralName.AD);
	}

	/**
	 * Returns the singular name from the static table. Any code without an entry gives null,
	 * because SparseArray.get returns null for a missing key; this covers UNDEFINED, 5,
	 * LIVENATION_AD and OPT_INS.
	 */
	public static String getNameForType(int type) {

		return singularTypeNames.get(type);
	}

	/**
	 * Same lookup against the plural table, and the same codes return null here.
	 */
	public static String getPluralNameForType(int type) {

		return pluralTypeNames.get(type);
	}

	/**
	 * Reverse lookup by a linear scan of the singular table, returning the first key whose name
	 * equals the argument. Unknown names, plural names and null all fall through to EVENT, so a
	 * result of 0 does not by itself show that a name matched. For example,
	 * getTypeForName("shows") returns 0, while getTypeForName("show") returns 1.
	 */
	public static int getTypeForName(String name) {

		int result = BaseType.EVENT;

		for (int i = 0, len = singularTypeNames.size(); i < len; i++) {

			// equals is called on the stored value, which is never null, so a null argument
			// matches nothing and does not throw.
			if (singularTypeNames.valueAt(i).equals(name)) {

				result = singularTypeNames.keyAt(i);
				// Stopping at the first match matters for the shared venue name: without the break
				// the scan would go on and end on DATE, giving 6 instead of 4.
				break;
			}
		}

		return result;
	}

	/**
	 * Broadcasts within the app's process through LocalBroadcastManager. The intent carries the
	 * storage key under the extra name "local-storage-updated-key", which has no constant, so a
	 * receiver must read it with that exact literal. A null key is sent as a null extra.
	 */
	public static void sendLocalStorageUpdatedMessage(Context context, String key) {

		Intent intent = new Intent(GOUtils.LOCAL_STORAGE_UPDATED_EVENT);
		intent.putExtra("local-storage-updated-key", key);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

    /*
	 * LOCAL STORAGE (SharedPreferences) keys
	 */

	public static String getApplicationVersionKey() {

		// Each getter below returns a fixed literal used as a local storage key. Changing a
		// literal means any value already written under the old key is no longer read through that
		// getter.
		return "application_version_burtonevents-2020";
	}

	public static String getDeviceId() {

		return "device_id_burtonevents-2020";
	}

	public static String getPushTargetKey() {

		return "push_target_burtonevents-2020";
	}

	public static String getSpotifyAccessToken() {

		return "spotifyAccessToken_burtonevents-2020";
	}

	public static String getSpotifyRefreshToken() {

		return "spotifyRefreshToken_burtonevents-2020";
	}

	public static String getSpotifyTokenExpiration() {

		return "spotifyTokenExpiration_burtonevents-2020";
	}

	public static String getSpotifyClientAccessToken() {

		return "spotifyClientAccessToken_burtonevents-2020";
	}

	public static String getSpotifyClientTokenExpiration() {

		return "spotifyClientTokenExpiration_burtonevents-2020";
	}

	public static String getSpotifyIsPremium() {

		return "spotifyIsPremium_burtonevents-2020";
	}

    public static String getShowclixKey() {

        return "showclix_burtonevents-2020";
    }

    public static String getShowclixAccountInfoKey() {

        // Unlike the key above, this one has no shared suffix. The two are still different
        // strings, so both can sit in one store.
        return "showclix_account_info";
    }

	public static String getMessagingPrefs() {

		// This name carries the shared suffix, but the five messaging keys after it are bare
		// words. For example, getMessagingRegistrationStateKey returns just "state", which differs
		// from the suffixed key returned by getStartingStateKey.
		return "gcm_burtonevents-2020";
	}

	public static String getMessagingRegisteringBackoffKey() {

		return "registering_backoff";
	}

	public static String getMessagingUnregisteringBackoffKey() {

		return "unregistering_backoff";
	}

	public static String getMessagingRegistrationStateKey() {

		return "state";
	}

	public static String getMessagingRegistrationIdKey() {

		return "registration_id";
	}

	public static String getMessagingRegistrationLangKey() {

		return "registration_lang";
	}

	public static String getThuziTagsKey() {

		return "thuzitags_burtonevents-2020";
	}

	public static String getNotifcationIsSetKey() {

		return "notification_is_set_burtonevents-2020";
	}

	public static String getOnboardingIsFinishedKey() {

		return "onboarding_is_finished_burtonevents-2020";
	}

	public static String getNotificationPermissionKey() {

		return "notification_permission_burtonevents-2020";
	}

	public static String getLocationIsSetKey() {

		return "location_permission_is_set_burtonevents-2020";
	}

	public static String getLocationNeverAskAgain() {

		return "location_never_ask_again";
	}

	public static String getCameraIsSetKey() {

		return "photo_permission_is_set_burtonevents-2020";
	}

	public static String getCameraPermissionKey() {

		return "photo_permission_burtonevents-2020";
	}

	public static String getBluetoothIsSetKey() {

		return "bluetooth_is_set_burtonevents-2020";
	}

	public static String getBluetoothActivatedKey() {

		return "bluetooth_activated_burtonevents-2020";
	}

	public static String getOrderingLandingShown() {
		return "ordering_landing_shown_burtonevents-2020";
	}
	public static String getOrderingCurrentBasket() {
		return "ordering_current_basket_burtonevents-2020";
	}
	public static String getOrderingHistory() {
		return "ordering_history_burtonevents-2020";
	}

	public static String getLanguage() {
		return "language_burtonevents-2020";
	}

	public static String getConsent() {
		return "consent_burtonevents-2020";
	}

	public static String getAdvertisingIdKey() {

		return "advertising_id_burtonevents-2020";
	}

	public static String getNewPushMetrics() {

		return "new_push_metrics_burtonevents-2020";
	}

	public static String getNewBasicMetrics() {

		return "new_basic_metrics_burtonevents-2020";
	}

	public static String getMetricsKey() {

		return "metrics_burtonevents-2020";
	}

	public static String getMetricsFacebookIdKey() {

		return "metrics_facebook_id_burtonevents-2020";
	}

	public static String getMetricsFacebookIdentityTimeKey() {

		return "metrics_facebook_identity_time_burtonevents-2020";
	}

	public static String getOptInsKey() {

		return "opt_ins_notifications";
	}

	public static String getRatingsKey() {

		return "rating_burtonevents-2020";
	}

	public static String getBatteryLastAlertDate() {
		return "last_alert_date_burtonevents-2020";
	}

	public static String getColocatorDisable() {
		return "colocatorDisable_burtonevents-2020";
	}

	public static String getQRCodeKey() {
		return "qr_code_generic_burtonevents-2020";
	}

	public static String getFriendsFinderMaxFiendsOnMapKey() {

		return "friends_finder_max_friends_on_map_burtonevents-2020";
	}

	public static String getFriendsFinderOnboardingStageKey() {

		return "friends_finder_onboarding_stage_burtonevents-2020";
	}

	public static String getFriendsFinderSharingActivated() {

		return "friends_finder_sharing_activated_burtonevents-2020";
	}

	public static String getAlertTimeKey() {

		return "alert_time_before_burtonevents-2020";
	}

	public static String getNotification() {
		return "notification_burtonevents-2020";
	}

	public static String getNotificationSound() {
		return "notification_sound_burtonevents-2020";
	}

	public static String getNotificationVibration() {
		return "notification_vibration_burtonevents-2020";
	}

	public static String getSound() {
		return "sound_burtonevents-2020";
	}

	public static String getMapSearchResultTypeKey() {

		return "map_search_result_type_burtonevents-2020";
	}

	public static String getMapSearchResultIdKey() {

		return "map_search_result_id_burtonevents-2020";
	}

	public static String getFacebookPrefId() {

		return "facebook_burtonevents-2020";
	}

	public static String getLocationPermissionKey() {

		return "location_permission_burtonevents-2020";
	}

	public static String getDeezer() {

		return "deezer_burtonevents-2020";
	}

	public static String getAudioQuizBestScore() {

		return "audio_quiz_best_score_burtonevents-2020";
	}

	public static String getJourneyIsEnabledKey() {

		return "journey_is_enabled_burtonevents-2020";
	}

	public static String getJourneyEventsKey() {

		return "journey_events_burtonevents-2020";
	}

	public static String getJourneyShowsIds() {

		return "journey_shows_burtonevents-2020";
	}

	public static String getJourneyIsRunningKey() {

		return "journey_is_running_burtonevents-2020";
	}

	public static String getJourneyShowsRemovedKey() {

		return "journey_shows_removed_burtonevents-2020";
	}

	public static String getRootStateKey() {

		return "root_state_burtonevents-2020";
	}

	public static String getStartingStateKey() {

		return "state_burtonevents-2020";
	}

	public static String getThuziRegistrationStateKey() {

		return "thuzi_registration_state_burtonevents-2020";
	}

	public static String getThuziJwtKey() {

		return "thuzi_jwt_burtonevents-2020";
	}

	public static String getThuziJwtExpirationKey() {

		return "thuzi_jwt_expiration_burtonevents-2020";
	}

	public static String getFavoriteKey() {

		return "favorites_burtonevents-2020";
	}

	public static String getShareFavoritesKey() {

		return "share_favorites_burtonevents-2020";
	}

	public static String getFiendsFavoritePrefsKey() {

		return "friends_favorites_prefs_key_burtonevents-2020";
	}

	public static String getFbPlacesOnMapKey() {

		return "fb_places_first_time_burtonevents-2020";
	}

	public static String getMapPersonalMarkersKey() {

		return "map_personal_markers_burtonevents-2020";
	}

	public static String getGcUser() {

		return "gc_user_burtonevents-2020";
	}

	public static String getGcUserIdKey() {

		return "gc_user_id";
	}

	public static String getMusicRecommenderHasBeenUsed() {

		return "music_recommender_has_been_used_burtonevents-2020";
	}

	public static String getTermOfUseKey() {

		return "termsofuse_burtonevents-2020";
	}

	public static String getPrivacyAcceptedKey() {

		return "privacy_accepted_burtonevents-2020";
	}

	public static String getDeezerPopupShown() {

		return "deezer_popup_shown_burtonevents-2020";
	}

	public static String getDeezerVipLoungeFormCompleted() {

		return "deezerVipLoungeFormCompleted_burtonevents-2020";
	}

	public static String getFanjourneySubscribeKey() {

		return "fanjourney_subscribe_burtonevents-2020";
	}

	public static String getTeaserKey() {

		return "teaser_displayed_burtonevents-2020";
	}

	public static String getFirstFavoriteAnimationPerformed() {

		return "favorite_reminder_animation_performed_burtonevents-2020";
	}

}
