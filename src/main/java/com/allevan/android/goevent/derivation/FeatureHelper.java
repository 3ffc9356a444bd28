/*
 * Turns feature strings, a name optionally followed by "/" and a parameter tail, into navigation
 * targets: getFragmentIntentForFeature returns a FragmentIntent (a fragment class plus argument
 * bundles) for in-app screens, while getIntentForFeature returns an Android Intent for audio
 * players, external URLs and ticketing. Both split the string once at the first slash, match the
 * head case-insensitively against the name constants, and pass the tail to helpers such as
 * parseTaggedFeatureUrl, getIntentForMapParameters and getIntentForDeviceIDWebviewParameters. The
 * device-id webview helper can call back into getFragmentIntentForFeature for internal
 * redirections. The full string of each non-null fragment request is kept in one static field read
 * through getLastFeature. The createModalFragmentActivity overloads all end in one method that
 * fills in the activity extras.
 */
package com.allevan.android.goevent.derivation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.allevan.android.goevent.gcframework.GCOneFragmentActivity;
import com.allevan.android.goevent.goframework.GOBlurModalActivity;
import com.allevan.android.goevent.goframework.GOEmptyFragment;
import com.allevan.android.goevent.goframework.GOFragment;
import com.allevan.android.goevent.goframework.GOOneFragmentActivity;
import com.allevan.android.goevent.goframework.audio.GOAudioConstants;
import com.allevan.android.goevent.goframework.manager.GOAccountManager;
import com.allevan.android.goevent.goframework.manager.GOAnalyticsManager;
import com.allevan.android.goevent.goframework.manager.GOConfigManager;
import com.allevan.android.goevent.goframework.manager.GOTextManager;
import com.allevan.android.goevent.goframework.manager.Partner;
import com.allevan.android.goevent.goframework.manager.map.GOMapManager;
import com.allevan.android.goevent.goframework.manager.map.model.Map;
import com.allevan.android.goevent.goframework.metrics.GOMetrics;
import com.allevan.android.goevent.goframework.showclix.ShowclixLoginFragment;
import com.allevan.android.goevent.goframework.ticketing.TicketsFragment;
import com.allevan.android.goevent.goframework.util.GOIntentHelper;
import com.allevan.android.goevent.goframework.util.GOLinkRecognizer;
import com.allevan.android.goevent.goframework.util.GOSegmentedMaker;
import com.allevan.android.goevent.goframework.util.GOUrlHelper;
import com.allevan.android.goevent.goframework.web.WebContentFragment;
import com.allevan.android.goevent.modules.base.audio.player.full.AudioPlayerFullFragment;
import com.allevan.android.goevent.modules.base.audio.streamingservice.deezer.DeezerUtils;
import com.allevan.android.goevent.modules.base.discover.DiscoverFragment;
import com.allevan.android.goevent.modules.base.discover.VenueDiscoverFragment;
import com.allevan.android.goevent.modules.base.maplist.MapsListFragment;
import com.allevan.android.goevent.modules.base.schedule.artist.ArtistsListFragment;
import com.allevan.android.goevent.modules.base.schedule.event.EventsListFragment;
import com.allevan.android.goevent.modules.base.schedule.show.daily.ShowsDailyListFragment;
import com.allevan.android.goevent.modules.base.schedule.show.full.ShowsFullListFragment;
import com.allevan.android.goevent.modules.base.schedule.venue.VenuesListFragment;
import com.allevan.android.goevent.modules.base.social.facebook.FacebookFragment;
import com.allevan.android.goevent.modules.base.social.instagram.InstagramFragment;
import com.allevan.android.goevent.modules.base.social.twitter.TwitterFragment;
import com.allevan.android.goevent.modules.editorial.DeezerVipLoungeHtmlController;
import com.allevan.android.goevent.modules.editorial.HtmlListFragment;
import com.allevan.android.goevent.modules.form.FormFragment;
import com.allevan.android.goevent.modules.googlemap.GoogleMapFragment;
import com.allevan.android.goevent.modules.googlemap.friends.managers.FriendsFinderManager;
import com.allevan.android.goevent.modules.googlemap.friends.views.FriendsFinderOnboardingFragment;
import com.allevan.android.goevent.modules.journey.FanJourneyWebFragment;
import com.allevan.android.goevent.modules.musicquiz.QuizAudioFragment;
import com.allevan.android.goevent.modules.ordering.OrderingRootFragment;
import com.allevan.android.goevent.modules.photobooth.PhotoFrameFragment;
import com.allevan.android.goevent.modules.photos.AlbumsListFragment;
import com.allevan.android.goevent.modules.quickresponse.QRCodeReaderFragment;
import com.allevan.android.goevent.modules.quickresponse.QRDisplayFragment;
import com.allevan.android.goevent.modules.recommender.ui.MusicRecommenderWelcomeFragment;
import com.allevan.android.goevent.modules.registration.DeviceIdWebviewFragment;
import com.allevan.android.goevent.modules.registration.DeviceIdWebviewUtil;
import com.allevan.android.goevent.modules.registration.WebviewModuleType;
import com.allevan.android.goevent.modules.rssfeed.FeedType;
import com.allevan.android.goevent.modules.rssfeed.RssListFragment;
import com.allevan.android.goevent.modules.videos.VideosListFragment;
import com.allevan.android.goevent.modules.videos.youtube.YoutubeFragment;
import com.telrenia.PTGOFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helper to get intents for features
 */
public class FeatureHelper {

    public static final String EXTRA_REQUEST_CODE = "com.allevan.android.goevent.extra.REQUEST_CODE";

    /**
     * Feature names are compared with equalsIgnoreCase against the head of the feature string, so
     * "Radio" and "radio" reach the same branch; radio and playlist are handled only by
     * getIntentForFeature.
     */
    public static final String RADIO = "radio";
    public static final String PLAYLIST = "playlist";

    public static final String INFOS = "infos";
    public static final String HTML = "html";
    public static final String HTMLLIST = "htmllist";

    public static final String TWITTER = "twitter";
    public static final String FACEBOOK = "facebook";
    public static final String INSTAGRAM = "instagram";

    public static final String VENUES = "venues";
    public static final String ARTISTS = "artists";
    public static final String EVENTS = "events";
    public static final String SHOWS = "shows";
    public static final String SHOWS_DAILY = "showsdaily";
    public static final String SHOWS_FULL = "showsfull";
    public static final String VENUE = "venue";
    /**
     * Public, mutable list read by isFeatureEnabled; its entries are matched with a case-sensitive
     * contains, unlike the equalsIgnoreCase matching used for feature names elsewhere.
     */
    public static final ArrayList<String> UNSUPPORTED_FEATURES = new ArrayList<>(Arrays.asList("wayfinding", "stickers"));
    /**
     * JSON field name read from the ticketing_provider_info config object in getIntentForFeature;
     * it shares the text "url" with the URL constant but is used as a key inside that object, not
     * as a feature name.
     */
    public static final String CASHLESS_JSON_KEY_PROVIDER_URL = "url";
    public static final String MAPS = "maps";
    public static final String DISCOVER = "discover";
    public static final String DISCOVERS = "discovers";
    public static final String VENUE_DISCOVER = "venue_discover";
    public static final String MEDIAS = "medias";
    public static final String VIDEOS = "videos";
    public static final String ALBUMS = "albums";
    /**
     * Sub-module names accepted as the first part of the deviceidwebview tail;
     * getIntentForDeviceIDWebviewParameters maps registration, reserve, microsite, photos, badges
     * and redirection to module numbers 0 to 5 with a case-sensitive string switch.
     */
    public static final String PHOTOS_WEBVIEW = "photos";
    public static final String DEVICE_ID_WEBVIEW = "deviceidwebview";
    public static final String REGISTRATION_WEBVIEW = "registration";
    public static final String MICROSITE_WEBVIEW = "microsite";
    public static final String RESERVATION_WEBVIEW = "reserve";
    public static final String REDIRECTION_WEBVIEW = "redirection";

    public static final String BADGES_WEBVIEW = "badges";
    public static final String RSS = "rss";
    public static final String NEWS = "news";
    public static final String MY_FESTIVAL = "myfestival";
    public static final String MUSIC_RECOMMENDER = "musicrecommender";
    public static final String FORM = "form";
    public static final String QUIZAUDIO = "quizaudio";
    public static final String PHOTOFRAME = "photoframe";
    public static final String NETWORK = "network";
    public static final String QRCODE = "qrcode";
    public static final String TICKETING = "tickets";
    public static final String DEEZER_VIPLOUNGE = "deezerviplounge";
    public static final String JOURNEY = "journey";
    public static final String URL = "url";
    public static final String ORDERING = "ordering";
    public static final String SHOWCLIX_TICKETS = "showclix_tickets";

    /**
     * Tab indexes for the segmented screen built for discovers and venue_discover; they match the
     * insertion order of that LinkedHashMap, where the artist discover fragment is put first and
     * the venue discover fragment second.
     */
    public static final int DISCOVER_ARTISTS_SEGMENT = 0;
    public static final int DISCOVER_VENUES_SEGMENT = 1;
    public static final String TIMELINE = "timeline";
    /**
     * Written by every non-null call to getFragmentIntentForFeature before the string is split, so
     * it holds the whole string including its tail, even when no branch matches and null is
     * returned; it is a plain static field shared by all callers.
     */
    private static String lastFeature;

    /**
     * Creates a fragment intent for the given feature
     */
    public static FragmentIntent getFragmentIntentForFeature(Context context, String feature) {
        // A null feature returns at once, before lastFeature is written, so the previously stored
        // feature is kept.
        if (feature == null) {
            return null;
        }
        lastFeature = feature;
        FragmentIntent intent = null;
        String tag = null;
        // The limit of 2 splits only at the first slash: "maps/2/venue/7" gives feature "maps" and
        // tag "2/venue/7", so later slashes stay in the tag; a string without a slash leaves tag
        // null.
        String[] featureParts = feature.split("/", 2);
        if (featureParts.length > 1) {
            feature = featureParts[0];
            tag = featureParts[1];
        }
        // Fetched once for the branches that need localized strings; the discovers branch and the
        // redirection path still call GOTextManager.from on their own.
        final GOTextManager textManager = GOTextManager.from(context);
        if (DISCOVER.equalsIgnoreCase(feature)) {
            intent = new FragmentIntent(DiscoverFragment.class);
        } else if (DISCOVERS.equalsIgnoreCase(feature) || VENUE_DISCOVER.equalsIgnoreCase(feature)) {
            // LinkedHashMap keeps put order, which becomes the tab order; keys are localized
            // titles, so two equal titles would collapse into one entry because the second put
            // replaces the first.
            final LinkedHashMap<String, Class> fragments = new LinkedHashMap<>();
            fragments.put(GOTextManager.from(context).getString(106430), DiscoverFragment.class);
            fragments.put(GOTextManager.from(context).getString(106429), VenueDiscoverFragment.class);

            // Chooses the tab that opens first: "discovers" opens tab 0 (artists discover),
            // "venue_discover" opens tab 1 (venue discover); both build the same two tabs.
            final int firstSegment;
            if (DISCOVERS.equalsIgnoreCase(feature)) {
                firstSegment = DISCOVER_ARTISTS_SEGMENT;
            } else {
                firstSegment = DISCOVER_VENUES_SEGMENT;
            }

            intent = GOSegmentedMaker.createSegmentedFragment(fragments, firstSegment, null);
        } else if (SHOWS.equalsIgnoreCase(feature) || SHOWS_DAILY.equalsIgnoreCase(feature) ||
                TIMELINE.equalsIgnoreCase(feature) || SHOWS_FULL.equalsIgnoreCase(feature)) {
            Bundle args = new Bundle();

            // The flag is true only for "timeline"; shows, showsdaily and timeline all open the
            // daily list fragment and differ only by this flag, while showsfull opens the full
            // list.
            args.putBoolean("com.allevan.android.goevent.goframework.args.SHOW_TIMELINE", TIMELINE.equalsIgnoreCase(feature));

            // A tag such as "F:12|E:13" is expanded by parseTaggedFeatureUrl into tag-id arrays in
            // args; without a tag the list fragments get an empty bundle.
            if (tag != null) {
                parseTaggedFeatureUrl(context, args, tag);
            }
            if (SHOWS_FULL.equalsIgnoreCase(feature)) {
                intent = new FragmentIntent(ShowsFullListFragment.class, args);
            } else {
                intent = new FragmentIntent(ShowsDailyListFragment.class, args);
            }

        } else if (VENUES.equalsIgnoreCase(feature)) {
            Bundle args = new Bundle();
            if (tag != null) {
                parseTaggedFeatureUrl(context, args, tag);
            }
            intent = new FragmentIntent(VenuesListFragment.class, args);
        } else if (EVENTS.equalsIgnoreCase(feature)) {
            Bundle args = new Bundle();
            if (tag != null) {
                parseTaggedFeatureUrl(context, args, tag);
            }
            intent = new FragmentIntent(EventsListFragment.class, args);
        } else if (ARTISTS.equalsIgnoreCase(feature)) {
            Bundle args = new Bundle();
            if (tag != null) {
                parseTaggedFeatureUrl(context, args, tag);
            }
            intent = new FragmentIntent(ArtistsListFragment.class, args);
        } else if (RSS.equalsIgnoreCase(feature)) {
            Bundle args = new Bundle();
            // rss and news open the same list fragment; only the serialized FEED_TYPE value tells
            // them apart.
            args.putSerializable("com.allevan.android.goevent.extra.FEED_TYPE", FeedType.RSS_2);
            intent = new FragmentIntent(RssListFragment.class, args);
        } else if (NEWS.equalsIgnoreCase(feature)) {
            Bundle args = new Bundle();
            args.putSerializable("com.allevan.android.goevent.extra.FEED_TYPE", FeedType.GO_MANAGER_NEWS);
            intent = new FragmentIntent(RssListFragment.class, args);
        } else if (HTML.equalsIgnoreCase(feature)) {
            // html needs a numeric tail: "html/42" stores ID 42, while a missing or non-numeric
            // tail makes Integer.parseInt throw NumberFormatException, which this method does not
            // catch.
            final int id = Integer.parseInt(tag);
            Bundle args = new Bundle();
            args.putInt("com.allevan.android.goevent.extra.ID", id);
            intent = new FragmentIntent(WebContentFragment.class, args);
        } else if (HTMLLIST.equalsIgnoreCase(feature) || INFOS.equalsIgnoreCase(feature)) {
            Bundle args = new Bundle();
            // infos always uses list id 1 and ignores any tail; htmllist takes the id from the
            // tail, so "htmllist/7" stores 7 and the same parseInt rule applies.
            args.putInt("com.allevan.android.goevent.extra.LIST_ID", INFOS.equalsIgnoreCase(feature) ? 1 : Integer.parseInt(tag));
            intent = new FragmentIntent(HtmlListFragment.class, args);
        } else if (VIDEOS.equalsIgnoreCase(feature)) {
            intent = new FragmentIntent(VideosListFragment.class);
        } else if (ALBUMS.equalsIgnoreCase(feature)) {
            intent = new FragmentIntent(AlbumsListFragment.class);
        } else if (TWITTER.equalsIgnoreCase(feature)) {
            intent = new FragmentIntent(TwitterFragment.class);
        } else if (FACEBOOK.equalsIgnoreCase(feature)) {
            intent = new FragmentIntent(FacebookFragment.class);
        } else if (INSTAGRAM.equalsIgnoreCase(feature)) {
            intent = new FragmentIntent(InstagramFragment.class);
        } else if (QRCODE.equalsIgnoreCase(feature)) {
            intent = new FragmentIntent(QRCodeReaderFragment.class);
        } else if (FORM.equalsIgnoreCase(feature)) {
            intent = new FragmentIntent(FormFragment.class);
        } else if (QUIZAUDIO.equalsIgnoreCase(feature)) {
            Bundle args = new Bundle();
            // The quiz screen opens only when music_quiz_url is set and DeezerUtils.isRadioUrl
            // rejects it; otherwise intent stays null and the method returns null for this
            // feature.
            final String playlistUrl = GOConfigManager.from(context).getString("music_quiz_url");
            if (playlistUrl != null && !DeezerUtils.isRadioUrl(playlistUrl)) {
                args.putString("com.allevan.android.goevent.quizaudio.engine.URL", playlistUrl);
                intent = new FragmentIntent(QuizAudioFragment.class, args);
            }
        } else if (MUSIC_RECOMMENDER.equalsIgnoreCase(feature)) {
            intent = new FragmentIntent(MusicRecommenderWelcomeFragment.class);
        } else if (PHOTOFRAME.equalsIgnoreCase(feature)) {
            intent = new FragmentIntent(PhotoFrameFragment.class);
        } else if (MAPS.equalsIgnoreCase(feature)) {
            // The tail, possibly null, is the whole map parameter string, for example
            // "2/venue/15".
            intent = getIntentForMapParameters(context, tag);
        } else if (DEVICE_ID_WEBVIEW.equalsIgnoreCase(feature)) {
            intent = getIntentForDeviceIDWebviewParameters(context, tag);
        } else if (NETWORK.equalsIgnoreCase(feature)) {
            // social_media_order is a comma-separated list such as "twitter,instagram"; each entry
            // goes through SocialNetwork.fromName, which turns any unknown name into the error
            // constant and its empty fragment.
            final String connectionsString = GOConfigManager.from(context).getString("social_media_order");
            final String[] connections = connectionsString.split(",");
            final LinkedHashMap<String, Class> fragments = new LinkedHashMap<>();
            for (String connection : connections) {
                final SocialNetwork socialNetwork = SocialNetwork.fromName(connection);
                // Keyed by localized title, so a repeated name such as "twitter,twitter", or two
                // unknown names, collapses into a single tab.
                fragments.put(socialNetwork.getTitle(context), socialNetwork.getFragmentClass());
            }
            // More than one network gives a segmented screen opening on tab 0, exactly one opens
            // that fragment directly without tabs, and an empty map falls back to GOEmptyFragment.
            if (fragments.size() > 1) {
                intent = GOSegmentedMaker.createSegmentedFragment(fragments, 0, null);
            } else if (fragments.size() == 1) {
                intent = new FragmentIntent((Class) fragments.values().toArray()[0]);
            } else {
                intent = new FragmentIntent(GOEmptyFragment.class);
            }
        } else if (MEDIAS.equalsIgnoreCase(feature)) {

            // segment only picks the class of the video tab: 0 when video_webview_url is set,
            // giving YoutubeFragment, else 1, giving VideosListFragment; the segmented screen
            // itself always opens on tab 0, the albums tab.
            int segment = 1;
            if (GOConfigManager.from(context).getString("video_webview_url") != null) {
                segment = 0;
            }

            final LinkedHashMap<String, Class> fragments = new LinkedHashMap<>();
            fragments.put(textManager.getString(102000), AlbumsListFragment.class);
            fragments.put(textManager.getString(102001), segment != 0 ? VideosListFragment.class : YoutubeFragment.class);

            intent = GOSegmentedMaker.createSegmentedFragment(fragments, 0, null);
        } else if (DEEZER_VIPLOUNGE.equalsIgnoreCase(feature)) {
            // The lounge opens only when Partner.isDeezer() holds and text 502105 reads "true";
            // Boolean.valueOf ignores case and yields false for null or any other text, and every
            // other case opens GOEmptyFragment.
            boolean isDeezerViploungeEnabled = false;
            if (Partner.isDeezer()) {
                isDeezerViploungeEnabled = Boolean.valueOf(textManager.getString(502105));
            }
            if (isDeezerViploungeEnabled) {
                intent = new FragmentIntent(DeezerVipLoungeHtmlController.class);
            } else {
                intent = new FragmentIntent(GOEmptyFragment.class);
            }
        } else if (JOURNEY.equalsIgnoreCase(feature)) {
            intent = new FragmentIntent(FanJourneyWebFragment.class);
        } else if (URL.equalsIgnoreCase(feature)
                && GOConfigManager.from(context).getBoolean("webview_links_samepage_android")
                && tag != null) {
            // Reached only when webview_links_samepage_android is on and a tail exists; otherwise
            // "url" falls through to the later branches and, unless the PTGO factory supports it,
            // this method returns null, while getIntentForFeature has its own url branch.
            final String finalTag;

            // An all-digit tail is a text id: "url/500" opens the address stored under text 500;
            // any other tail, including one with further slashes, is used as the address itself.
            if (tag.matches("[0-9]+")) {
                finalTag = textManager.getString(Integer.parseInt(tag));
            } else {
                finalTag = tag;
            }

            intent = GOIntentHelper.getUrlFragmentIntent(context, finalTag, true);
        } else if (PTGOFactory.Companion.from(context).supportsType(feature)) {
            // This check runs before ordering and showclix_tickets, so if the factory supports
            // either name its fragment wins; the feature passes in its original case together with
            // the raw tail.
            intent = PTGOFactory.Companion.from(context).getPTGOFragment(feature, tag);
        } else if (ORDERING.equalsIgnoreCase(feature)) {
            //Ticketing
            intent = new FragmentIntent(OrderingRootFragment.class);
        } else if (SHOWCLIX_TICKETS.equalsIgnoreCase(feature)) {
            //Ticketing

            //If already connected goToFragment else, create intent and put the feature to be launched once we are connected
            GOAccountManager accountManager = GOAccountManager.from(context);
            // A connected account opens the tickets screen directly; otherwise the login fragment
            // receives feature_after_login set to SHOWCLIX_TICKETS.
            if (accountManager.isConnected()) {
                intent = new FragmentIntent(TicketsFragment.class);
            } else {
                Bundle args = new Bundle();
                args.putString("feature_after_login", SHOWCLIX_TICKETS);
                intent = new FragmentIntent(ShowclixLoginFragment.class, args);
            }

        }
        // Null when no branch matched, when the quiz URL check failed, or when the url branch's
        // conditions were not met.
        return intent;
    }

    /**
     * Builds the device-id webview screen from a tail such as "redirection/812": the first part
     * selects a module type whose URL path is stored under ARGS_MODULE_TYPE. A null or unknown
     * first part leaves an empty bundle, and an internal redirection on a registered device
     * returns whatever getFragmentIntentForFeature gives for the target feature.
     */
    public static FragmentIntent getIntentForDeviceIDWebviewParameters(Context context, String parameters) {
        Bundle args = new Bundle();

        // With null parameters args stays an empty, non-null bundle, so the result is
        // DeviceIdWebviewFragment with no module type.
        if (parameters != null) {
            String[] moduleParameters = parameters.split("/", 2);

            int moduleType;
            // This string switch is case-sensitive, unlike the feature matching; "Photos" maps to
            // -1, which matches no case below and leaves args empty.
            switch (moduleParameters[0]) {
                case REGISTRATION_WEBVIEW:
                    moduleType = 0;
                    break;
                case RESERVATION_WEBVIEW:
                    moduleType = 1;
                    break;
                case MICROSITE_WEBVIEW:
                    moduleType = 2;
                    break;
                case PHOTOS_WEBVIEW:
                    moduleType = 3;
                    break;
                case BADGES_WEBVIEW:
                    moduleType = 4;
                    break;
                case REDIRECTION_WEBVIEW:
                    moduleType = 5;
                    break;
                default:
                    moduleType = -1;
            }

            switch (moduleType) {
                case 0:
                    // Already registered devices get no module arguments
                    if (DeviceIdWebviewUtil.INSTANCE.isRegistered(context)) {
                        // Setting args to null, rather than leaving it empty, is the signal the
                        // final check tests to choose between the QR display and the webview.
                        args = null;
                    } else {
                        args.putString(DeviceIdWebviewFragment.ARGS_MODULE_TYPE, WebviewModuleType.REGISTRATION.getUrlPath());
                    }
                    break;
                case 1:
                    args.putString(DeviceIdWebviewFragment.ARGS_MODULE_TYPE, WebviewModuleType.RESERVATION.getUrlPath());
                    break;
                case 2:
                    args.putString(DeviceIdWebviewFragment.ARGS_MODULE_TYPE, WebviewModuleType.MICROSITE.getUrlPath());
                    break;
                case 3:
                    args.putString(DeviceIdWebviewFragment.ARGS_MODULE_TYPE, WebviewModuleType.PHOTOS.getUrlPath());
                    break;
                case 4:
                    args.putString(DeviceIdWebviewFragment.ARGS_MODULE_TYPE, WebviewModuleType.BADGES.getUrlPath());
                    break;
                case 5:
                    args.putString(DeviceIdWebviewFragment.ARGS_MODULE_TYPE, WebviewModuleType.REDIRECTION.getUrlPath());
                    // Only redirection reads the second part, as a text id; without it no
                    // REDIRECTION_URL is stored.
                    if (moduleParameters.length > 1) {
                        //Check if the redirection need to be an inApp deeplink
                        int urlKey = Integer.parseInt(moduleParameters[1]);
                        // With "redirection/812", text 812 is read; a non-numeric second part
                        // makes parseInt throw NumberFormatException.
                        String redirectionUrl = GOTextManager.from(context).getString(urlKey);
                        if (redirectionUrl.startsWith("internal://") && DeviceIdWebviewUtil.INSTANCE.isRegistered(context)) {
                            //Already registered: open the internal feature directly
                            String featureMinusInternal = redirectionUrl.replace("internal://", "");
                            return getFragmentIntentForFeature(context, featureMinusInternal);
                        }

                        // Unregistered devices, and any target without the internal prefix, get
                        // the address passed to the webview instead.
                        args.putString(DeviceIdWebviewFragment.REDIRECTION_URL, redirectionUrl);
                    }
                    break;
            }
        }

        // QRDisplayFragment is chosen only for a registered device on the registration module when
        // text 1003706 does not parse as true; Boolean.parseBoolean returns false for null, and
        // otherwise the webview fragment opens even with null args.
        if (args == null && !Boolean.parseBoolean(GOTextManager.from(context).getString(1003706))) {
            return new FragmentIntent(QRDisplayFragment.class);
        } else {
            return new FragmentIntent(DeviceIdWebviewFragment.class, args);
        }

    }

    /**
     * Produces an Android Intent for features that open outside the fragment host: playlist and
     * radio audio players, external URLs, and the ticketing provider page. Returns null for a null
     * feature, for any other name, and for ticketing when the config is missing or fails to parse.
     */
    public static Intent getIntentForFeature(Context context, String feature) {
        if (feature == null) {
            return null;
        }
        Intent intent = null;
        GOTextManager textManager = GOTextManager.from(context);

        String playData = null;
        // Same single-split rule as the fragment method; for playlist and radio the tail is
        // overwritten below by the configured URL.
        String[] parts = feature.split("/", 2);
        if (parts.length > 1) {
            feature = parts[0];
            playData = parts[1];
        }

        if (PLAYLIST.equalsIgnoreCase(feature) ||
                RADIO.equalsIgnoreCase(feature)) {

            if (PLAYLIST.equalsIgnoreCase(feature)) {
                // The tail is ignored here; the audio URL comes from the playlist_url or radio_url
                // config key.
                playData = GOConfigManager.from(context).getString("playlist_url");
            } else if (RADIO.equalsIgnoreCase(feature)) {
                playData = GOConfigManager.from(context).getString("radio_url");
            }

            Bundle args = new Bundle();
            args.putBoolean("com.allevan.android.goevent.args.PLAYING", false);
            args.putString("com.allevan.android.goevent.args.AUDIO_URL", playData);

            GOLinkRecognizer goLinkRecognizer = new GOLinkRecognizer();
            // The recognized link type picks the AUDIO_TYPE value; each recognized service opens
            // AudioPlayerFullFragment inside GOBlurModalActivity, and the cases differ only in
            // that value.
            GOLinkRecognizer.LinkType linkType = goLinkRecognizer.getLinkType(playData);

            switch (linkType) {

                case SOUNDCLOUD:

                    args.putSerializable("com.allevan.android.goevent.args.AUDIO_TYPE", GOAudioConstants.AudioType.AudioTypeSoundcloud);

                    intent = FeatureHelper.createModalFragmentActivity(context, GOBlurModalActivity.class, AudioPlayerFullFragment.class, args);
                    // The blur extra is added after createModalFragmentActivity has set
                    // PRESENT_AS_MODAL, the fragment class and its args, so all of them travel in
                    // the same intent.
                    intent.putExtra("com.allevan.android.goevent.gcframework.extra.BLUR_BACKGROUND", true);

                    break;
                case DEEZER:

                    // One link type splits into two audio types: isRadioUrl true gives the live
                    // type, anything else the playlist type.
                    if (DeezerUtils.isRadioUrl(playData)) {
                        args.putSerializable("com.allevan.android.goevent.args.AUDIO_TYPE", GOAudioConstants.AudioType.AudioTypeDeezerLive);
                    } else {
                        args.putSerializable("com.allevan.android.goevent.args.AUDIO_TYPE", GOAudioConstants.AudioType.AudioTypeDeezerPlaylist);
                    }

                    intent = FeatureHelper.createModalFragmentActivity(context, GOBlurModalActivity.class, AudioPlayerFullFragment.class, args);
                    intent.putExtra("com.allevan.android.goevent.gcframework.extra.BLUR_BACKGROUND", true);

                    break;
                case SPOTIFY:
                    args.putSerializable("com.allevan.android.goevent.args.AUDIO_TYPE", GOAudioConstants.AudioType.AudioTypeSpotify);

                    intent = FeatureHelper.createModalFragmentActivity(context, GOBlurModalActivity.class, AudioPlayerFullFragment.class, args);
                    intent.putExtra("com.allevan.android.goevent.gcframework.extra.BLUR_BACKGROUND", true);

                    break;
                case QOBUZ:
                    args.putSerializable("com.allevan.android.goevent.args.AUDIO_TYPE", GOAudioConstants.AudioType.AudioTypeQobuz);

                    intent = FeatureHelper.createModalFragmentActivity(context, GOBlurModalActivity.class, AudioPlayerFullFragment.class, args);
                    intent.putExtra("com.allevan.android.goevent.gcframework.extra.BLUR_BACKGROUND", true);

                    break;
                case APPLEMUSIC:
                    args.putSerializable("com.allevan.android.goevent.args.AUDIO_TYPE", GOAudioConstants.AudioType.AudioTypeAppleMusic);

                    intent = FeatureHelper.createModalFragmentActivity(context, GOBlurModalActivity.class, AudioPlayerFullFragment.class, args);
                    intent.putExtra("com.allevan.android.goevent.gcframework.extra.BLUR_BACKGROUND", true);

                    break;
                case TIDAL:
                    args.putSerializable("com.allevan.android.goevent.args.AUDIO_TYPE", GOAudioConstants.AudioType.AudioTypeTidal);

                    intent = FeatureHelper.createModalFragmentActivity(context, GOBlurModalActivity.class, AudioPlayerFullFragment.class, args);
                    intent.putExtra("com.allevan.android.goevent.gcframework.extra.BLUR_BACKGROUND", true);

                    break;
                default: //Other types: plain URL intent
                    // Any other link type opens as a plain URL intent from GOIntentHelper, and the
                    // prepared args bundle is dropped.
                    intent = GOIntentHelper.getUrlIntent(context, playData);
                    break;
            }


        } else if (URL.equalsIgnoreCase(feature)) {
            final String url;

            if (playData != null && playData.matches("[0-9]+")) {
                url = textManager.getString(Integer.parseInt(playData));
            } else {
                url = playData;
            }

            intent = GOIntentHelper.getUrlIntent(context, url);
        } else if (TICKETING.equalsIgnoreCase(feature)) {
            // The config value is a JSON object string holding a "url" field; a null or empty
            // value skips this block and leaves the result null.
            String ticketInfo = GOConfigManager.from(context).getString("ticketing_provider_info");
            if (ticketInfo != null && !ticketInfo.isEmpty()) {
                try {
                    // Text that is not a JSON object, or that lacks the url field, throws
                    // JSONException, which prints the stack trace and returns null.
                    JSONObject obj = new JSONObject(ticketInfo);
                    String url = obj.getString(CASHLESS_JSON_KEY_PROVIDER_URL);
                    GOUrlHelper goUrlHelper = new GOUrlHelper();
                    intent = goUrlHelper.openTicketUrl(context, url);
                    // The metric is sent whenever parsing succeeds, whatever openTicketUrl
                    // returned.
                    GOAnalyticsManager.Companion.from(context).sendMetrics(GOMetrics.Tickets.screenViewTest(url));
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
            }
        }

        return intent;
    }

    /**
     * Parses a map tail of the form "mapNumber" or "mapNumber/venue/venueId". With no maps the
     * default MapsListFragment without args is returned; otherwise the result is the map list, the
     * friend-finder onboarding screen, or GoogleMapFragment carrying ARGS_MAP_ID and an optional
     * focused venue id.
     */
    public static FragmentIntent getIntentForMapParameters(Context context, String parameters) {


        FragmentIntent intent = new FragmentIntent(MapsListFragment.class);
        final GOMapManager mapManager = GOMapManager.from(context);

        // An empty array for a null tail makes both length checks below fail, so the no-map-number
        // path is taken.
        String[] paramsTab = new String[]{};
        if (parameters != null) {
            paramsTab = parameters.split("/");
        }

        if (mapManager.getMaps().size() > 0) {
            String mapIdString = null;
            if (paramsTab.length > 0) {
                mapIdString = paramsTab[0];
            }

            String venueIdString = null;
            //If it is a valid venue
            if (paramsTab.length == 3 && paramsTab[1].equals(VENUE)) {
                venueIdString = paramsTab[2];
            }

            final Bundle args = new Bundle();
            Map map = null;

            if (mapIdString != null) {
                // The first part is parsed and passed to getMaps().get; a non-numeric part throws
                // NumberFormatException.
                final Map targetMap = mapManager.getMaps().get(Integer.parseInt(mapIdString));

                final FriendsFinderManager.OnBoardingManager.Stage onBoardingStage = FriendsFinderManager.OnBoardingManager.currentStage(context);
                // While friend-finder onboarding is not COMPLETED, a map with friend finder active
                // opens the onboarding fragment with its map id and any venue id instead of the
                // map itself.
                if (targetMap.isFriendFinderActivated() && onBoardingStage != FriendsFinderManager.OnBoardingManager.Stage.COMPLETED) {
                    args.putInt("com.allevan.android.goevent.fragment.ARGS_MAP_ID", targetMap.getId());
                    if (venueIdString != null) {
                        args.putInt("com.allevan.android.goevent.fragment.ARGS_FOCUSED_VENUE_ID", Integer.parseInt(venueIdString));
                    }
                    intent = new FragmentIntent(FriendsFinderOnboardingFragment.class, args);
                } else {
                    // Leaving map set hands the target to the shared GoogleMapFragment step below.
                    map = targetMap;
                }

            } else {

                //If we have a single map, open it directly
                if (GOMapManager.from(context).getMaps().size() > 1) {
                    // With several maps and no map number the list opens with an empty args
                    // bundle, unlike the default intent, whose args are null.
                    intent = new FragmentIntent(MapsListFragment.class, args);
                } else {
                    // Exactly one map at this point, so it is read from getMapsList at position 0
                    // and gets the same onboarding check as a targeted map.
                    final Map singleMap = mapManager.getMapsList().get(0);
                    final FriendsFinderManager.OnBoardingManager.Stage onBoardingStage = FriendsFinderManager.OnBoardingManager.currentStage(context);
                    if (singleMap.isFriendFinderActivated() && onBoardingStage != FriendsFinderManager.OnBoardingManager.Stage.COMPLETED) {
                        args.putInt("com.allevan.android.goevent.fragment.ARGS_MAP_ID", singleMap.getId());
                        if (venueIdString != null) {
                            args.putInt("com.allevan.android.goevent.fragment.ARGS_FOCUSED_VENUE_ID", Integer.parseInt(venueIdString));
                        }
                        intent = new FragmentIntent(FriendsFinderOnboardingFragment.class, args);
                    } else {
                        map = singleMap;
                    }
                }
            }

            // Shared final step for both paths: the map id and, when present, the focused venue id
            // go to GoogleMapFragment, replacing the default intent.
            if (map != null) {
                args.putInt("com.allevan.android.goevent.fragment.ARGS_MAP_ID", map.getId());
                if (venueIdString != null) {
                    args.putInt("com.allevan.android.goevent.fragment.ARGS_FOCUSED_VENUE_ID", Integer.parseInt(venueIdString));
                }

                intent = new FragmentIntent(GoogleMapFragment.class, args);
            }
        }
        return intent;
    }

    /**
     * Reads filters such as "F:12|E:13|R:14": pipes separate filters and a colon splits a type
     * letter from a text id. Segments without exactly one colon, and letters other than the E, F
     * and R enum names (compared case-sensitively), are skipped. A non-numeric id throws
     * NumberFormatException. A later filter of the same type overwrites the earlier array in args.
     */
    public static void parseTaggedFeatureUrl(Context context, Bundle args, String url) {
        final String[] filtersPack = url.split("\\|");
        for (int f = 0; f < filtersPack.length; f++) {
            final String[] content = filtersPack[f].split(":");

            if (content.length != 2) {
                continue;
            }

            String type = null;
            if (content[0].equals(GOTextManager.StringKey.Sensible.TagsFilterSeparator.FilterType.E.name())) {
                type = "com.allevan.android.goevent.goframework.args.EXCLUDE_TAG_IDS";
            } else if (content[0].equals(GOTextManager.StringKey.Sensible.TagsFilterSeparator.FilterType.F.name())) {
                type = "com.allevan.android.goevent.goframework.args.FILTER_TAG_IDS";
            } else if (content[0].equals(GOTextManager.StringKey.Sensible.TagsFilterSeparator.FilterType.R.name())) {
                type = "com.allevan.android.goevent.goframework.args.RESTRICTED_TAG_IDS";
            }

            // The number is a text id, not a tag id: "E:12" loads text 12 and stores its
            // comma-separated ids under EXCLUDE_TAG_IDS.
            if (type != null)
                putTagInQueryInArgsBundle(context, args, type, Integer.parseInt(content[1]));
        }
    }

    /**
     * Reads a comma-separated list of tag ids from the text at tagNamesId and stores it under
     * queryTag in args. Returns the same bundle.
     */
    public static Bundle putTagInQueryInArgsBundle(Context context, Bundle args,
                                                   String queryTag, int tagNamesId) {
        // A null or empty text leaves args unchanged; "3,5,9" becomes int[]{3, 5, 9}, and an entry
        // with spaces such as "3, 5" makes parseInt throw NumberFormatException.
        final String names = GOTextManager.from(context).getString(tagNamesId);

        if (!TextUtils.isEmpty(names)) {
            final String[] namesSplit = names.split(",");
            final int[] tagIds = new int[namesSplit.length];

            for (int f = 0; f < namesSplit.length; f++) {
                tagIds[f] = Integer.parseInt(namesSplit[f]);
            }

            // The length check matters for text like ",", which String.split turns into an empty
            // array, so nothing is stored.
            if (tagIds.length > 0) {
                args.putIntArray(queryTag, tagIds);
            }
        }

        return args;
    }

    /**
     * Creates an intent to start a modal activity with a fragment
     */
    public static Intent createModalFragmentActivity(Context context, Class<? extends Fragment> clazz) {
        // Defaults to GOOneFragmentActivity, Bundle.EMPTY args and theme -1, which adds no theme
        // extra.
        return createModalFragmentActivity(context, clazz, Bundle.EMPTY);
    }

    /**
     * Creates an intent to start a modal activity with a fragment
     */
    public static Intent createModalFragmentActivity(Context context, Class<? extends Fragment> clazz, Bundle fragmentArgs) {
        return createModalFragmentActivity(context, GOOneFragmentActivity.class, clazz, fragmentArgs, -1);
    }

    /**
     * Creates an intent to start a modal activity with a fragment
     */
    public static Intent createModalFragmentActivity(Context context, Class<? extends Fragment> clazz, Bundle fragmentArgs, int theme) {
        return createModalFragmentActivity(context, GOOneFragmentActivity.class, clazz, fragmentArgs, theme);
    }

    /**
     * Creates an intent to start a modal activity with a fragment
     */
    public static Intent createModalFragmentActivity(Context context,
                                                     Class<? extends GCOneFragmentActivity> activityClass,
                                                     Class<? extends Fragment> fragmentClass) {
        return createModalFragmentActivity(context, activityClass, fragmentClass, Bundle.EMPTY);
    }

    /**
     * Creates an intent to start a modal activity with a fragment
     */
    public static Intent createModalFragmentActivity(Context context,
                                                     Class<? extends GCOneFragmentActivity> activityClass,
                                                     Class<? extends Fragment> fragmentClass,
                                                     Bundle fragmentArgs) {
        return createModalFragmentActivity(context, activityClass, fragmentClass, fragmentArgs, -1);
    }

    /**
     * Creates an intent to start a modal activity with a fragment
     */
    public static Intent createModalFragmentActivity(Context context,
                                                     Class<? extends GCOneFragmentActivity> activityClass,
                                                     Class<? extends Fragment> fragmentClass,
                                                     Bundle fragmentArgs,
                                                     int theme) {
        // EXTRA_CLASS holds the fragment Class object as a Serializable extra; the theme extra is
        // added only for a positive id, so -1 from the shorter overloads and 0 both leave it out.
        Intent intent = new Intent(context, activityClass);
        intent.putExtra("com.allevan.android.goevent.gcframework.extra.PRESENT_AS_MODAL", true);
        intent.putExtra("com.allevan.android.goevent.activity.EXTRA_CLASS", fragmentClass);
        intent.putExtra("com.allevan.android.goevent.activity.EXTRA_ARGS", fragmentArgs);
        if (theme > 0)
            intent.putExtra("com.allevan.android.goevent.gcframework.extra.THEME", theme);
        return intent;
    }

    /**
     * Null until the first non-null call to getFragmentIntentForFeature; afterwards the full
     * string of the most recent such call, including its tail.
     */
    @Nullable
    public static String getLastFeature() {
        return lastFeature;
    }

    /**
     * Only the head before the first slash is checked, so "stickers/3" is disabled; the match is
     * case-sensitive, so "Stickers" counts as enabled.
     */
    public static boolean isFeatureEnabled(Context context, String feature) {

        String[] featureName = feature.split("/", 2);
        if (featureName.length > 1)
            return !UNSUPPORTED_FEATURES.contains(featureName[0]);
        return !UNSUPPORTED_FEATURES.contains(feature);

    }

    /**
     * Mutable holder of a GOFragment subclass with its args and extras; the one- and two-argument
     * constructors set extras to Bundle.EMPTY.
     */
    public static class FragmentIntent {
        public Class<? extends GOFragment> clzz;
        public Bundle args;
        public Bundle extras;

        /**
         * Optional activity background resource.
         */
        public int customBackgroundResId = 0;

        /**
         * Instantiates a new Fragment intent.
         *
         * @param clzz the clzz
         */
        public FragmentIntent(Class<? extends GOFragment> clzz) {
            // args is left null here, not an empty bundle, so code reading args must allow null.
            this(clzz, null);
        }

        public Class<? extends GOFragment> getFragmentClass() {
            return clzz;
        }

        /**
         * Instantiates a new Fragment intent.
         *
         * @param clzz the clzz
         * @param args the args
         */
        public FragmentIntent(Class<? extends GOFragment> clzz, Bundle args) {
            this(clzz, args, Bundle.EMPTY);
        }

        /**
         * Instantiates a new Fragment intent.
         *
         * @param clzz  the clzz
         * @param args  the args
         * @param extra the extra
         */
        public FragmentIntent(Class<? extends GOFragment> clzz, Bundle args, Bundle extra) {
            this.clzz = clzz;
            this.args = args;
            this.extras = extra;
        }
    }

    /**
     * Pairs each social network name with the text id of its tab title and the fragment class used
     * by the network feature; error is used for any name that matches none of the others.
     */
    enum SocialNetwork {
        instagram(134, InstagramFragment.class),
        twitter(133, TwitterFragment.class),
        facebook(132, FacebookFragment.class),
        error(112, GOEmptyFragment.class);
        int resourceId;
        Class fragmentClass;

        SocialNetwork(int res, Class fragment) {
            this.resourceId = res;
            this.fragmentClass = fragment;
        }

        /**
         * Compares against the feature name constants ignoring case; a null name matches none of
         * them and gives error.
         */
        public static SocialNetwork fromName(String name) {
            if (INSTAGRAM.equalsIgnoreCase(name)) {
                return SocialNetwork.instagram;
            } else if (TWITTER.equalsIgnoreCase(name)) {
                return SocialNetwork.twitter;
            } else if (FACEBOOK.equalsIgnoreCase(name)) {
                return SocialNetwork.facebook;
            } else {
                return SocialNetwork.error;
            }
        }

        /**
         * The title is read from GOTextManager on each call, so it follows the texts loaded at
         * that moment.
         */
        public String getTitle(Context context) {
            final GOTextManager textManager = GOTextManager.from(context);
            return textManager.getString(resourceId);
        }

        public Class getFragmentClass() {
            return fragmentClass;
        }
    }

}
