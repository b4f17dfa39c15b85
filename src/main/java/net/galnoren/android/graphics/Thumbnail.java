/*
 * Maps URLs found in text to ThumbnailUrl records that hold large, medium and small image URLs.
 * getThumnailUrls runs every ImageService pattern over each input string, and for each match it
 * returns the cached record keyed by the matched text or builds and caches a new one. Most
 * services get their URLs by rewriting the match with the service's templates. Flickr matches keep
 * only the photo ID in _replacedUrl and are resolved over the network through getFlickrUrl and
 * FlickrUtils, while getViaMeUrl fills a record from a fetched response.
 */
package net.galnoren.android.graphics;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.galnoren.android.log.LogUtilsAndroid;
import net.galnoren.util.StringUtils;

public final class Thumbnail {
	// //////////////////////////////////////////////////////////////////////
	// Fields (Constants)
	// //////////////////////////////////////////////////////////////////////
	public static final String THUMBS_SEARCH_KEY = " ( pic.twitter.com OR twimg.com OR twitpic.com OR flickr.com OR flic.kr OR moby.to OR yfrog.com OR movapic.com OR f.hatena.ne.jp OR img.ly OR twitgoo.com OR imgur.com OR yotube.com OR youtu.be OR ow.ly/i OR instagram.com OR instagr.am OR photozou.jp/photo OR p.twipple.jp) ";
	public static final String VIAME_CLIENT_ID = "YOUR_VIAME_CLIENT_ID";

	// //////////////////////////////////////////////////////////////////////
	// Getter
	// //////////////////////////////////////////////////////////////////////
	/**
	 * 画像URLを取得
	 */
	public static List<ThumbnailUrl> getThumnailUrls(final String[] urls) {
		final List<ThumbnailUrl> thumnails = new ArrayList<ThumbnailUrl>();

		// Results come in input order, then ImageService declaration order, then match order.
		// Nothing is filtered out, so one string can yield entries from several services, and a
		// repeated URL adds the same cached object again. A null array or a null element throws.
		for (String url : urls) {
			for (ImageService service : ImageService.values()) {
				Pattern p = Pattern.compile(service._pattern);
				Matcher m = p.matcher(url);
				while (m.find()) {
					// Cacheから取得されたURLオブジェクトならばListに追加して次へ
					ThumbnailUrl thumUrl = ThumbnailUrlCache.get(m.group());
					if (thumUrl != null) {
						thumnails.add(thumUrl);
						// Moves on to the next match of the same service and skips the rewrite and
						// the cache store.
						continue;
					}

					// 新しいURLオブジェクトならば諸々の処理
					thumUrl = new ThumbnailUrl(m.group());

					// 画像URL取得
					if (ImageService.FlicKr == service
							|| ImageService.FlickrCom == service) {
						thumUrl._replacedUrl = p.matcher(m.group()).replaceFirst(
								service._largeImageUrlReplacement);
						// The Flickr lookup runs on the calling thread before caching, so the
						// cached entry carries whatever that lookup managed to fill.
						getFlickrUrl(thumUrl, service._pattern);
					} else {
						thumUrl._imageUrlLarge = p.matcher(m.group()).replaceFirst(
								service._largeImageUrlReplacement);
						thumUrl._imageUrlMedium = p.matcher(m.group()).replaceFirst(
								service._mediumImageUrlReplacement);
						thumUrl._imageUrlSmall = p.matcher(m.group()).replaceFirst(
								service._smallImageUrlReplacement);
					}

					// キャッシュに保存
					ThumbnailUrlCache.set(thumUrl._originalUrl, thumUrl);

					// URL一覧へ追加
					thumnails.add(thumUrl);
				}
			}
		}

		return thumnails;
	}

	/**
	 * Flickrから画像URLを取得
	 */
	public static void getFlickrUrl(final ThumbnailUrl thumbnail,
			final String patternString) {
		String photoId = null;
		// Only FlicKr's pattern contains the literal text flic\.kr, so only flic.kr IDs pass
		// through FlickrUtils.decodeBase58. flickr.com matches already capture digits.
		if (patternString.indexOf("flic\\.kr") >= 0) {
			photoId = FlickrUtils.decodeBase58(thumbnail._replacedUrl);
		} else {
			photoId = thumbnail._replacedUrl;
		}
		// The failure is logged and not rethrown, so getThumnailUrls still caches and returns the
		// entry.
		try {
			FlickrUtils.getImageUrl(thumbnail, photoId,
					"YOUR_FLICKR_API_KEY");
		} catch (Exception e) {
			LogUtilsAndroid.e("net.galnoren.android", "flickr" + e.getMessage());
			e.printStackTrace();
		}
	}

	public static void getViaMeUrl(final ThumbnailUrl thumnail) {
		HttpURLConnection urlConn = null;
		try {
			// The caller must have set _replacedUrl, and its %CLIENT_ID% marker is replaced with
			// VIAME_CLIENT_ID.
			final URL url = new URL(thumnail._replacedUrl
					.replace("%CLIENT_ID%", VIAME_CLIENT_ID));

			urlConn = (HttpURLConnection) url.openConnection();
			urlConn.setRequestMethod("GET");
			urlConn.setInstanceFollowRedirects(false);
			urlConn.connect();

			final String response = StringUtils.toStringFromStream(urlConn
					.getInputStream());

			// media_url
			Pattern p = Pattern.compile("media_url\":\"(.+?)\"");
			Matcher m = p.matcher(response);
			// Each match overwrites the fields, so the last media_url in the response wins; medium
			// gets the same URL as large.
			while (m.find()) {
				thumnail._imageUrlLarge = p.matcher(m.group()).replaceFirst("$1");
				thumnail._imageUrlMedium = thumnail._imageUrlLarge;
			}
			// thumb_url
			p = Pattern.compile("thumb_url\":\"(.+?)\"");
			m = p.matcher(response);
			while (m.find()) {
				thumnail._imageUrlSmall = p.matcher(m.group()).replaceFirst("$1");
			}
		} catch (MalformedURLException e) {
			// These failures are only printed, and the fields keep whatever values they already
			// had.
			e.printStackTrace();
		} catch (ProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (urlConn != null) {
				urlConn.disconnect();
			}
		}
	}

	// //////////////////////////////////////////////////////////////////////
	// Utility; Inner-class
	// //////////////////////////////////////////////////////////////////////
	public static class ThumbnailUrl {
		/**
		 * _originalUrl is the matched text and doubles as the ThumbnailUrlCache key. The other
		 * fields are public and are filled in after construction.
		 */
		public ThumbnailUrl(final String url) {
			_originalUrl = url;
		}

		/**
		 * 置換後のURL
		 */
		public String _replacedUrl = null;

		/**
		 * 各サービスの画像URL： 大(large)、中(medium)、小(small)
		 */
		public final String _originalUrl;
		/**
		 * Each of these stays null until a rewrite or a lookup sets it; StreamzooUtils sets only
		 * medium and small.
		 */
		public String _imageUrlLarge = null;
		public String _imageUrlMedium = null;
		public String _imageUrlSmall = null;
	}

	// //////////////////////////////////////////////////////////////////////
	// Utility; Enum
	// //////////////////////////////////////////////////////////////////////
	public enum ImageService {
		// @formatter:off
		// Name						/	URL							/	Pattern							/	LargeReplacement				/	MediumReplacement				/	SmallReplacement
		Twitter(					"pic.twitter.com",					"https?://pic\\.twitter\\.com/([\\w\\-]+)",						"http://pic.twitter.com/$1:large",						"http://pic.twitter.com/$1:medium",						"http://pic.twitter.com/$1:small"),
		Twimg(						"twimg.com",						"https?://([\\w\\-]+)\\.twimg\\.com/([\\w\\-\\./]+)",			"http://$1.twimg.com/$2:large",							"http://$1.twimg.com/$2:medium",						"http://$1.twimg.com/$2:small"),
		Twitpic(					"twitpic.com",						"https?://twitpic\\.com/([\\w\\-]+)",							"http://twitpic.com/show/full/$1",						"http://twitpic.com/show/large/$1",						"http://twitpic.com/show/thumb/$1"),
		FlickrCom(					"flickr.com",						"https?:\\/\\/www\\.flickr\\.com\\/photos\\/[\\w-_@]+\\/(\\d+)",
																																			"$1",													"$1",													"$1"),
		FlicKr(						"flic.kr",							"https?:\\/\\/flic\\.kr\\/p\\/(\\w+)",
																																			"$1",													"$1",													"$1"),
		Mobypicture(				"moby.to",							"https?://moby\\.to/([\\w\\-]+)",								"http://moby.to/$1:full",								"http://moby.to/$1:view",								"http://moby.to/$1:small"),
		Yfrog(						"yfrog.com",						"https?://yfrog\\.com/([\\w\\-]+)",								"http://yfrog.com/$1:medium",							"http://yfrog.com/$1:medium",							"http://yfrog.com/$1:iphone"),
		Movapic(					"movapic.com",						"https?://movapic\\.com/pic/([\\w\\-]+)",						"http://image.movapic.com/pic/m_$1.jpeg",				"http://image.movapic.com/pic/m_$1.jpeg",				"http://image.movapic.com/pic/s_$1.jpeg"),
		HatenaPhotoLife(			"f.hatena.ne.jp",					"https?://f\\.hatena\\.ne\\.jp/(([\\w\\-])[\\w\\-]+)/((\\d{8})\\d+)",
																																			"http://img.f.hatena.ne.jp/images/fotolife/$2/$1/$4/$3.jpg",
																																															"http://img.f.hatena.ne.jp/images/fotolife/$2/$1/$4/$3.jpg",
																																																									"http://img.f.hatena.ne.jp/images/fotolife/$2/$1/$4/$3_m.jpg"),
		ImgLy(						"img.ly",							"https?://img\\.ly/([\\w\\-]+)",								"http://img.ly/show/full/$1",							"http://img.ly/show/large/$1",							"http://img.ly/show/thumb/$1"),
		Twitgoo(					"twitgoo.com",						"https?://twitgoo\\.com/([\\w\\-]+)",							"http://twitgoo.com/$1/img",							"http://twitgoo.com/$1/img",							"http://twitgoo.com/$1/mini"),
		ImgurGallery(				"imgur.com/gallery",				"https?://imgur\\.com/gallery/([\\w\\-]+)",						"http://i.imgur.com/$1.jpg",							"http://i.imgur.com/$1l.jpg",							"http://i.imgur.com/$1m.jpg"),
		Imgur(						"imgur.com",						"https?://(?:i.)?imgur\\.com/([\\w\\-]+)\\.jpg",				"http://i.imgur.com/$1.jpg",							"http://i.imgur.com/$1l.jpg",							"http://i.imgur.com/$1m.jpg"),
		YouTube(					"yotube.com",						"https?://(?:www\\.youtube\\.com/watch(?:\\?|#!)v=|youtu\\.be/)([\\w\\-]+)(?:[-_.!~*'()a-zA-Z0-9;/?:@&=+$,%#]*)",
																																			"http://i.ytimg.com/vi/$1/hqdefault.jpg",				"http://i.ytimg.com/vi/$1/hqdefault.jpg",				"http://i.ytimg.com/vi/$1/hqdefault.jpg"),
		OwLy(						"ln.is/ow.ly",						"https?://(?:ln.is/|)ow\\.ly/i/([\\w\\-]+)",					"http://static.ow.ly/photos/original/$1.jpg",			"http://static.ow.ly/photos/normal/$1.jpg",				"http://static.ow.ly/photos/thumb/$1.jpg"),
		InstagramCom(				"instagram.com",					"https?://instagr\\.am/p/([\\w\\-]+)/",							"http://instagr.am/p/$1/media/?size=l",					"http://instagr.am/p/$1/media/?size=m",					"http://instagr.am/p/$1/media/?size=t"),
		InstagrAm(					"instagr.am",						"https?://instagram\\.com/p/([\\w\\-]+)/",						"http://instagr.am/p/$1/media/?size=l",					"http://instagr.am/p/$1/media/?size=m",					"http://instagr.am/p/$1/media/?size=t"),
		Photozou(					"photozou.jp",						"https?://photozou\\.jp/photo/show/\\d+/([\\d]+)",				"http://kura3.photozou.jp/bin/photo/$1/org.bin?size=",	"http://kura3.photozou.jp/bin/photo/$1/org.bin?size=800","http://kura3.photozou.jp/bin/photo/$1"),
		Twipple(					"p.twipple.jp",						"https?://p\\.twipple\\.jp/([\\w\\-]+)",						"http://p.twpl.jp/show/orig/$1",						"http://p.twipple.jp/show/large/$1",					"http://p.twipple.jp/show/thumb/$1"),
		Vine(						"vine.co",							"https?://vine.co/v/.*",										"",														"",														""),
		GifAnimation(				"twitter.com",						"https?://twitter.com/.*/photo/",								"",														"",														""),
		;
		// @formatter:on

		public final String _url;
		/**
		 * getThumnailUrls compiles this text for matching, and getFlickrUrl also inspects it to
		 * tell the two Flickr forms apart.
		 */
		public final String _pattern;
		public final String _largeImageUrlReplacement;
		public final String _mediumImageUrlReplacement;
		public final String _smallImageUrlReplacement;

		private ImageService(final String url, final String pattern,
				final String largeImageUrlReplacement,
				final String mediumImageUrlReplacement, final String smallImageUrlReplacement) {
			_url = url;
			_pattern = pattern;
			_largeImageUrlReplacement = largeImageUrlReplacement;
			_mediumImageUrlReplacement = mediumImageUrlReplacement;
			_smallImageUrlReplacement = smallImageUrlReplacement;
		}
	}

	private Thumbnail() {}
}
