/*
 * Builds every remote endpoint as a static string when the class loads, choosing production or
 * pre-production hosts through Build.isServerProductionMode. Private roots feed into public bases
 * and then into path constants, so editing a root or base changes every URL built from it. Most
 * public constants are String.format templates whose %d and %s slots callers fill in order; too
 * few arguments, or the wrong type for a slot, throws at format time. The mode is checked only at
 * class initialization, so a later change of mode does not alter the stored URLs.
 */
package com.allevan.android.goevent.goframework.util;

public class GOWebServiceUtils {

	/**
	 * Fixed length limits for a picture title and author, exposed for callers to check against.
	 */
	public static final int		PICTURE_TITLE_MAX_LENGTH		= 200;
	public static final int		PICTURE_AUTHOR_MAX_LENGTH		= 50;

	/*
	 * S3 ROOTS
	 */
	private static final String	s3Root							= (Build.isServerProductionMode() ? "https://files.app.example/" : "https://preprod-files.app.example/");
	/**
	 * Every OTA, teaser and map URL below is built on this base, so all of them follow the server
	 * mode chosen for s3Root.
	 */
	private static final String	s3EventRoot						= s3Root + "sampleevent/2020/";

	/*
	 * OTA
	 */
	public static final String	OTA_HOST						= s3EventRoot + "YOUR_OTA_KEY" + "/latest/";

	public static final String	OTA_PATH_FILE_VERSION			= OTA_HOST + "version";
	public static final String	OTA_PATH_FILE_SCHEDULE_ZIP		= OTA_HOST + "schedule.zip";
	/**
	 * This is a regular expression, not a format: the escaped \\d+ matches the number in a stored
	 * schedule file name such as schedule_12.sqlite, while the next constant builds that name from
	 * a number.
	 */
	public static final String	OTA_FILE_SCHEDULE_SQLITE		= "schedule_\\d+.sqlite";
	public static final String	OTA_FILE_SCHEDULE_SQLIT_FORMAT	= "schedule_%d.sqlite";
	/**
	 * Takes an integer version: String.format(OTA_PATH_FILE_DATA_ZIP_FORMAT, 3) gives a URL ending
	 * in data-v3.zip.
	 */
	public static final String	OTA_PATH_FILE_DATA_ZIP_FORMAT	= OTA_HOST + "data-v%d.zip";

	/*
	 * TEASER
	 */
	public static final String	TEASER_HOST						= s3EventRoot;

	/*
	 * MAP
	 */
	public static final String	MAP_HOST						= s3EventRoot + "maps/";
	/**
	 * Same pattern for maps: version 2 gives a URL ending in map-2.zip.
	 */
	public static final String	MAP_PATH_FILE_DATA_ZIP_FORMAT	= MAP_HOST + "map-%d.zip";

	/*
	 * PUSH
	 */
	public static final String	PUSH_BASE_ROOT					= (Build.isServerProductionMode() ? "https://api2.app.example/" : "https://preprod-api2.app.example/");
	/**
	 * The register and unregister URLs below are complete paths with no format slots.
	 */
	public static final String	PUSH_API_BASE_PATH				= PUSH_BASE_ROOT + "alerts/android/";
	public static final String	PUSH_API_REGISTER_PATH			= PUSH_API_BASE_PATH + "register.php";
	public static final String	PUSH_API_UNREGISTER_PATH		= PUSH_API_BASE_PATH + "unregister.php";

	/*
	 * API 1 Photos
	 */
	private static final String	api1Root						= (Build.isServerProductionMode() ? "https://api1.app.example/" : "https://preprod-api1.app.example/");
	private static final String	photosBase						= api1Root + "photos/" + "sampleevent-2020" + "/";

	/**
	 * Slot order matters: the integer language code comes first, then a string. In the
	 * album-pictures template the album string comes before both of these.
	 */
	public static final String	PICTURE_PATH_GET_ALBUMS			= photosBase + "list/lang-%d/%s/";
	public static final String	PICTURE_PATH_GET_ALBUM_PICTURES	= photosBase + "album-%s/pictures/list/lang-%d/%s/";
	public static final String	PICTURE_PATH_POST_ALBUM_PICTURE	= photosBase + "album-%s/pictures/add/%s/";

	/*
	 * API 1 Videos
	 */
	private static final String	videosBase						= api1Root + "videos/" + "sampleevent-2020" + "/";

	public static final String	VIDEOS_PATH_GET_VIDEOS			= videosBase + "list/lang-%d/%s/";

	/*
	 * API 1 Newsletter
	 */
	private static final String	newsletterBase					= api1Root + "newsletters/" + "sampleevent-2020" + "/";

	public static final String	NEWSLETTER_PATH_ADD_EMAIL		= newsletterBase + "add/%s/";

	/*
	 * API 1 News
	 */
	public static final String	NEWS_BASE						= api1Root + "news/" + "sampleevent-2020" + "/rss/lang-%d/%s/";

	/*
	 * FORM
	 */
	public static final String	FORM_URL						= api1Root + "forms/%s/form-0/lang-%d/%s/";

	/*
	 * API 1 Twitter
	 */
	private static final String	twitterBase						= api1Root + "twitter/" + "sampleevent-2020" + "/" + "list/";

	/**
	 * Both list templates fix the result count at 30 in the path. The first %s is a user id or a
	 * search value, and the second is a trailing string.
	 */
	public static final String	TWITTER_USER_TIMELINE			= twitterBase + "userId-%s/limit-30/%s/";
	public static final String	TWITTER_SEARCH					= twitterBase + "search-%s/limit-30/%s/";

	/*
	 * API 3
	 */
	private static final String	api3Root						= (Build.isServerProductionMode() ? "https://api3.app.example/" : "https://preprod-api3.app.example/");

	/*
	 * GC ACCOUNT
	 */
	private static final String	accountBase						= api3Root + "account/" + "sampleevent-2020";

	/**
	 * The login base has no slot; each of the three favorites URLs takes one user string.
	 */
	public static final String	GC_ACCOUNT_LOGIN_BASE			= accountBase + "/user/";
	public static final String	GC_ACCOUNT_FAVORITES_LIST		= accountBase + "/user-%s/favorites/list/";
	public static final String	GC_ACCOUNT_FAVORITES_UPDATE		= accountBase + "/user-%s/favorites/update/";
	public static final String	GC_ACCOUNT_FRIENDS_FAVORITES	= accountBase + "/user-%s/favorites/friends/";

	/*
	 * MUSIC RECOMMENDER
	 */
	public static final String	MR_BASE_URL						= api3Root + "musicrecommender/" + "sampleevent-2020";

	/**
	 * These take the user id through %d, so passing a String throws
	 * IllegalFormatConversionException; the friends-finder URLs below use %s instead.
	 */
	public static final String	MR_FB_LIKES						= MR_BASE_URL + "/user-%d/likes/";
	public static final String	MR_USER_RECOMMENDATIONS			= MR_BASE_URL + "/user-%d/recommendations/";
	public static final String	MR_RECOMMENDATIONS				= MR_BASE_URL + "/recommendations/";

	/*
	 * FRIENDS FINDER
	 */
	public static final String	FF_BASE_URL						= api3Root + "friendfinder/" + "sampleevent-2020" + "/user/%s/";

	/**
	 * FF_BASE_URL already holds a %s slot, so each URL appended to it needs that one argument as
	 * well.
	 */
	public static final String	FF_FRIENDS_LIST					= FF_BASE_URL + "friends/";
	public static final String	FF_UPDATE_LOCATION				= FF_BASE_URL + "location/";

    /*
     * SPOTIFY SWAP URL
     */
    private static final String spotifyBase                     = api3Root + "spotify/";

    /**
     * Each template takes one string argument at the end of the path.
     */
    public static final String SPOTIFY_TOKEN_SWAP_FORMAT        = spotifyBase + "swap/%s";
    public static final String SPOTIFY_TOKEN_REFRESH_FORMAT     = spotifyBase + "refresh/%s";

	/*
	 * Ratings
	 */
	public static final String	RATING_UPDATE_URL				= api3Root + "ratings/" + "sampleevent-2020" + "/";

	public static final String	RATING_ADD_URL					= RATING_UPDATE_URL + "add/";


	/**
	 * S3
	 */
	public static final String S3_IMAGES_BASE = Build.isServerProductionMode() ? "https://images.app.example/" : "https://preprod-images.app.example/";
	public static final String S3_IMAGES = S3_IMAGES_BASE + "sampleevent-2020" + "/" + "YOUR_VENUE_KEY" + "/";
	/**
	 * Takes one string, the file name without extension, and produces a .jpg path under S3_IMAGES.
	 */
	public static final String S3_IMAGE_SCHEDULE = S3_IMAGES +"mobile/%s.jpg";



	/**
	 * The alerts root differs between modes in its host, not only in a prefix: pre-production
	 * reuses the pre-production api1 host.
	 */
	private static final String alertsRoot = Build.isServerProductionMode() ? "https://cdn-api1.app.example/" : "https://preprod-api1.app.example/";
	private static final String alertsBase = alertsRoot + "alerts/" + "sampleevent-2020" + "/";


	public static final String ALERT_PATH_GET_LIST = alertsBase + "list/lang-%d/%s/";
	/**
	 * Slot order is the alert string, then the integer language code, then a trailing string.
	 */
	public static final String ALERT_PATH_GET_ITEM = alertsBase + "alert-%s/lang-%d/%s/";

	/*
	 * SHOWCLIX
	 */
	private static final String apiRoot = Build.isServerProductionMode() ? "https://api.app.example" : "https://preprod-api.app.example";

	/**
	 * Already formatted when the class loads, so unlike the templates above it has no slots and is
	 * used as it is.
	 */
	public static final String SHOWCLIX_TICKETS_URL = String.format("%s/showclix/%s/tickets", apiRoot, "sampleevent-2020");

    /**
     * Uses the same host in both server modes and takes two strings in order.
     */
    public static final String USER_STATE_ENDPOINT = "https://user-state.app.example/%s/states/%s";

}
