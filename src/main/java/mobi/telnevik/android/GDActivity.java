package mobi.telnevik.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Process;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mobi.telnevik.android.free.R;

public abstract class GDActivity extends Activity {

	protected static ArrayList mountDirs = new ArrayList();
	private static Placeholder[] dictionaryData = null;
	protected static IdentityHashMap bitmapCache;
	protected static Settings settings;
	public static File configDir;
	protected static File dataDir;
	protected static ContentListMessage dictionaries;
	protected static TreeMap<ByteBuffer, Query> dictsById;
	protected static ArticleList dictionaryOptionsList;
	protected static Object lock = new Object();
	protected static TreeMap defaultIconCache;
	private static boolean initialized = false;
	protected static boolean needsScan = true;
	protected static boolean skipIndexing = false;
	private static boolean uninstallWarningShown = false;
	protected static TreeMap<SortKey, TreeSet<SortKey>> langPairMap;

	ScanProgress scanTask;

	static String langToString(int langId) {
		StringBuffer result = new StringBuffer();
		// The low byte minus 32 gives the first character and the high byte gives the second. For
		// example, a low byte of 133 gives 'e' (101) and a high byte of 110 gives 'n', so the
		// result is "en". A low byte under 32 gives a negative code point, and Character.toChars
		// throws IllegalArgumentException for it.
		result.append(Character.toChars((langId & 0xff) - ' '));
		result.append(Character.toChars((langId >> 8) & 0xff));
		return result.toString();
	}

	public static String langName(int langId, Context context) {
		if (langId == 0)
			return context.getString(R.string.lang_unknown);
		if (langId < 0)
			return context.getString(R.string.lang_any);

		return langToString(langId);
	}

	public static String formatNumber(long num) {
		StringBuffer digits = new StringBuffer(Long.toString(num));
		// Spaces are inserted every three digits from the right. For example, 1234567 becomes "1
		// 234 567" and 999 stays as it is.
		int i = digits.length() - 3;

		while (i > 0) {
			digits.insert(i, ' ');
			i = i - 3;
		}

		return digits.toString();
	}

	/**
	 * Returns article filter for given dictionary: its own languages,
	 * overridden by the optional default filter.
	 */
	public static DictionaryLanguages buildFilter(Query dictionaryInfo, Article dictionaryOptions) {
		DictionaryLanguages result = new DictionaryLanguages();

		result.setStart(dictionaryInfo.getInLang());
		result.setEnd(dictionaryInfo.getOutLang());

		if (dictionaryOptions.hasTarget()) {
			DictionaryLanguages defaultFilter = dictionaryOptions.getTarget();

			if (defaultFilter.hasStart())
				result.setStart(defaultFilter.getStart());

			if (defaultFilter.hasEnd())
				result.setEnd(defaultFilter.getEnd());
		}

		return result;
	}

	public static void addLangHistory(int from, int to, Context context) {
		if (settings != null) {
			List langHistory = settings.getLangHistory();

			// Check if this pair is already in history

			for (int i = 0; i < langHistory.size(); i++) {
				Span entry = (Span) langHistory
						.get(i);

				// A pair already in the history is moved to the front and not duplicated. It is
				// saved only if its position changed.
				if (entry.getStart() == from && entry.getEnd() == to) {
					// It is, move it to front and exit

					if (i != 0) {
						langHistory.remove(i);
						langHistory.add(0, entry);

						saveSettings(context);
					}

					return;
				}
			}

			// Trimming to 15 before inserting keeps the history at 16 entries at most. The newest
			// entry sits at index 0.
			while (langHistory.size() >= 16)
				langHistory.remove(langHistory.size() - 1);

			// Add new entry

			Span entry = new Span();

			entry.setStart(from);
			entry.setEnd(to);

			if (langHistory.isEmpty())
				settings.addLangHistory(entry);
			else
				langHistory.add(0, entry);

			saveSettings(context);

		}
	}

	public static void init(Context context) throws IOException, IllegalAccessException,
			InvocationTargetException, CodedException {

		initStorage(context);
		loadDictionaries();
	}

	/**
	 * Creates directory if it does not exist and checks that it is created
	 */

	private static void ensureDir(File dir) throws CodedException {
		if (!dir.exists() && !dir.mkdirs())
			throw new CodedException(R.string.cant_mkdir);
	}

	/**
	 * Called by the scan task once dictionaries have been found
	 */

	static void scanFinished(GDActivity activity) {
		activity.scanTask.dismiss();
		activity.scanTask = null;
		activity.checkStartup();
	}

	/**
	 * Called by the scan task when scanning failed
	 */

	static void scanFailed(GDActivity activity, Exception e) {
		activity.scanTask.dismiss();
		activity.showError(e.getMessage());
	}

	/**
	 * Adds specified directory to folder collection if it is not there
	 * 
	 * @throws IOException
	 */

	private static void addDictFolder(StringListMessage dictFinder, File dir, String label)
			throws IOException {
		// Missing, non-directory or unreadable paths are ignored silently.
		if (!dir.exists() || !dir.isDirectory() || !dir.canRead()) {
			return;
		}
		String path = dir.getCanonicalPath();
		boolean found = false;

		for (StringMessage folder : dictFinder.getFolders()) {
			// A folder that contains, or is contained in, an already added path is skipped, so no
			// tree is handed to the finder twice. This is a prefix test on whole segments of
			// canonical paths.
			if ((path + "/").startsWith(folder.getPath() + "/") || (folder.getPath() + "/").startsWith(path + "/")) {
				found = true;
				break;
			}
		}

		if (!found) {

			StringMessage folder = new StringMessage();

			folder.setPath(path);
			folder.setLabel(label);

			dictFinder.addFolder(folder);
		}
	}

	private void startLoading(boolean scanIfNeeded) {
		// The static flag limits this check to once per process. If the package
		// "mobi.telnevik.android" is installed, the dialog replaces this load and its listeners
		// take over. NameNotFoundException means the package is absent, and loading continues.
		if (!uninstallWarningShown) {
			uninstallWarningShown = true;

			try {
				getPackageManager().getApplicationInfo("mobi.telnevik.android", 0);

				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.app_name);
				builder.setMessage(R.string.uninstall_free_version).setCancelable(true)
				.setPositiveButton(android.R.string.ok, new UninstallClickListener(this))
				.setNegativeButton(R.string.skip, new ActivityPositiveListener(this))
				.setOnCancelListener(new FinishOnCancelListener(this));

				AlertDialog alert = builder.create();
				alert.show();

				return;
			} catch (PackageManager.NameNotFoundException e) {
			}
		}

		if (ensureInit()) {
			synchronized (lock) {
				// First of all, check for indexing service

				if (IndexingService.getDictionaries() != null
						&& !IndexingService.isIndexingDone()) {
					Intent intent = new Intent(this, IndexingProgressActivity.class);

					startActivityForResult(intent, 0);
					// Bail out
					return;
				}

				if (needsScan) {
					dictionaries = null;

					// Only one ScanTask runs per activity. It reports back through scanFinished or
					// scanFailed.
					if (scanTask != null)
						Log.d("TelneVik", "Scanning is in progress already");
					else
						scanTask = new ScanProgress(this, scanIfNeeded);

					return;
				}
			}

			checkStartup();
		}
	}

	/**
	 * Determines whether Api and storage have been initialized
	 */

	public static boolean isInitialized() {
		return initialized;
	}

	/**
	 * Determines whether dictionaries support specified translation.
	 * 
	 * @param from
	 *            input language
	 * @param to
	 *            output language
	 */

	public static boolean hasLangPair(int from, int to) {
		// Callers must wait until loadLangPairs has filled langPairMap; before that the map is
		// null.
		synchronized (lock) {
			TreeSet<SortKey> validLangs = langPairMap
					.get(new SortKey(from));

			return validLangs != null
					&& validLangs.contains(new SortKey(to));
		}
	}

	public static boolean hasLangPair(IntPair pair) {
		return hasLangPair(pair.first, pair.second);
	}

	private Bitmap loadBitmap(Query info) {
		Bitmap bitmap = null;
		if (info.hasIcon()) {
			boolean isSvg;
			switch (info.getType()) {
			case 5:
			case 1:
			case 6:
			case 2:
				isSvg = true;
				break;
			default:
				isSvg = false;
				break;
			}
			byte[] iconData = info.getIcon().toByteArray();
			if (!isSvg)
				bitmap = BitmapFactory.decodeByteArray(iconData, 0, iconData.length);
			else if ((iconData.length >= 4 ? ByteBuffer.wrap(iconData).order(ByteOrder.LITTLE_ENDIAN).getInt(0) : 0) == 1280245792)
			{
				// Raw 32-bit pixels after a header of magic, width and height
				int width = iconData.length >= 12 ? ByteBuffer.wrap(iconData).order(ByteOrder.LITTLE_ENDIAN).getInt(4) : 0;
				int height = iconData.length >= 12 ? ByteBuffer.wrap(iconData).order(ByteOrder.LITTLE_ENDIAN).getInt(8) : 0;
				// Negative height means rows are stored top-down
				boolean isFlipped = height<0;
				long rows = isFlipped ? -(long) height : (long) height;
				// Long arithmetic keeps width * rows * 4 from overflowing; pixels are read only if
				// the 12-byte header plus 4 bytes per pixel fit in the array. For example, width
				// 16 and height -16 need at least 12 + 16 * 16 * 4 = 1036 bytes.
				if (width > 0 && rows > 0 && 12L + (long) width * rows * 4L <= iconData.length)
				{
				bitmap = Bitmap.createBitmap(width, (int) rows,
				        Bitmap.Config.ARGB_8888);
				for (int h = 0; h < bitmap.getHeight(); h++)
					for (int w = 0; w < bitmap.getWidth(); w++) {
						// Pixels follow the 12-byte header, so pixel (w, h) starts at 12 +
						// 4 * (h * width + w). Bytes are taken as blue, green, red, alpha from
						// offset upward. The bounds check above keeps this int offset inside the
						// array.
						int offset = 12 + (h * bitmap.getWidth() + w) * 4;
						// ARGB format necessary
						int pixel = Color.argb((iconData[offset + 3 ] & 0xFF), (iconData[offset + 2] & 0xFF), (iconData[offset + 1] & 0xFF), (iconData[offset] & 0xFF));
					    Log.d("TelneVik",Integer.toString((iconData[offset]&0xFF))+","+Integer.toString((iconData[offset+1]&0xFF))+","+Integer.toString((iconData[offset+2]&0xFF))+","+Integer.toString((iconData[offset+3]&0xFF)));
						// A positive height means rows are stored bottom-up, so they are written
						// mirrored. A negative height copies rows straight through.
						if (isFlipped)
							bitmap.setPixel(w, h, pixel);
						else
							bitmap.setPixel(w, bitmap.getHeight() - 1 - h, pixel);
					}
				}
			} else {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inPreferredConfig = Bitmap.Config.ARGB_8888;
				Bitmap decoded = BitmapFactory.decodeByteArray(iconData, 0, iconData.length, options);
				// Only 14x21 icons get their light grey pixels (192, 192, 192) replaced with
				// transparency; other sizes are used as decoded. If decoding fails, the result is null
				// and the default icon is used.
				if (decoded != null && decoded.getWidth() == 14 && decoded.getHeight() == 21) {
					bitmap = Bitmap.createBitmap(decoded.getWidth(), decoded.getHeight(),
							Bitmap.Config.ARGB_8888);
					// Light grey pixels of 14x21 icons become transparent
					int color = Color.argb(255, 192, 192, 192);
					for (int h = 0; h < decoded.getHeight(); h++)
						for (int w = 0; w < decoded.getWidth(); w++)
							if (decoded.getPixel(w, h) == color)
								bitmap.setPixel(w, h, Color.TRANSPARENT);
							else
								bitmap.setPixel(w, h, decoded.getPixel(w, h));
				} else
					bitmap = decoded;

			}
		}

		if (bitmap == null) {
			bitmap = loadDefaultIcon(info.getType());
		}
		return bitmap;
	}

	/**
	 * Converts given language pair to string.
	 */

	public static String formatLangPair(int from, int to, Context context) {
		return langName(from, context) + "-" + langName(to, context);
	}

	/**
	 * Saves settings into shared preferences
	 */

	protected static void saveSettings(Context context) {
		if (settings != null) {
			SharedPreferences.Editor editor = context.getSharedPreferences("preferences",
					Context.MODE_PRIVATE).edit();

			editor.putString("preferences", SettingsCodec.encode(settings.toByteArray()));

			editor.commit();
		}
	}

	/**
	 * Writes message into the log
	 */

	public static void logDebug(String message) {
		Log.d("TelneVik", message);
	}

	/**
	 * Returns default shared preferences
	 */

	protected static SharedPreferences defaultPrefs(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * Loads default icon for specified dictionary type
	 */

	private Bitmap loadDefaultIcon(int type) {
		Bitmap bitmap = null;

		if (defaultIconCache == null) {
			defaultIconCache = new TreeMap();
		}

		Integer key = new Integer(type);

		if (defaultIconCache.containsKey(key))
			bitmap = (Bitmap) defaultIconCache.get(key);
		else {
			String fileName;

			switch (type) {
			case 3:
				fileName = "bgl.png";
				break;
			case 6:
			case 1:
				fileName = "dsl.png";
				break;
			case 4:
				fileName = "dictd.png";
				break;
			case 8:
				fileName = "hunspell.png";
				break;
			case 5:
				fileName = "lsa.png";
				break;
			case 2:
				fileName = "stardict.png";
				break;
			default:
				fileName = null;
			}

			if (fileName != null) {
				try {
					InputStream is = getAssets().open("default_dict_icons/" + fileName);

					bitmap = BitmapFactory.decodeStream(is);
					is.close();
				} catch (IOException e) {
					Log.d("TelneVik", "Failed to load default icon: " + e.getMessage());
				}
			}

			// A null result is cached as well, so unknown types and failed loads are not retried.
			defaultIconCache.put(key, bitmap);
		}

		return bitmap;
	}

	/**
	 * Returns identifiers of dictionaries that support given translation. If
	 * from is -1, then dictionaries will be returned regardless their input
	 * language
	 */

	public static ArrayList findDictIds(int from, int to) {
		ArrayList result = new ArrayList();

		synchronized (lock) {
			Iterator<Article> iterator = dictionaryOptionsList.getItemList().iterator();

			while (iterator.hasNext()) {
				Article dictEntry = iterator.next();
				byte[] dictId = dictEntry.getText().toByteArray();

				Query info = dictsById
						.get(ByteBuffer.wrap(dictId));
				// Resource entries with no matching index info are skipped.
				if (info == null)
					continue;

				int inLang = info.getInLang();
				int outLang = info.getOutLang();

				if (dictEntry.hasTarget()) {
					// Use optional default filter

					DictionaryLanguages options = dictEntry.getTarget();

					if (options.hasStart())
						inLang = options.getStart();

					if (options.hasEnd())
						outLang = options.getEnd();
				}

				// A value of -1 acts as a wildcard, both in the request and in the dictionary's
				// effective languages.
				if (from == -1 || inLang == -1 || from == inLang)
					if (to == -1 || outLang == -1 || to == outLang)
						result.add(dictId);
			}
		}

		return result;
	}

	/**
	 * Loads dictionary index and languages
	 */

	protected static void loadDictIndex() {
		dictsById = new TreeMap();

		ContentListMessage dictIndex = ContentListMessage
				.parseFrom(Api.fn9af5dc8f35dc9d4978a82a873f507660());

		for (Iterator<ContentMessage> iterator = dictIndex.getDictionaries().iterator(); iterator.hasNext();) {
			ContentMessage entry = iterator.next();

			// Ids are wrapped in ByteBuffer so the TreeMap compares them by content rather than by
			// array identity. findDictIds looks them up the same way.
			dictsById.put(ByteBuffer.wrap(entry.getType().toByteArray()), entry.getInfo());
		}

		byte[] dictionaryOptionsData = Api.fnb90f0bc3c381600b4862ce26251d0c6c();
		dictionaryOptionsList = (ArticleList) new ArticleList().mergeFrom(dictionaryOptionsData);

		loadLangPairs();
	}

	/**
	 * Loads language support information
	 */

	protected static void loadLangPairs() {
		byte[] data = Api.fn2749f9c4b12456e0d061dde5c36d847c();
		ItemList langPairs = (ItemList) new ItemList().mergeFrom(data);

		langPairMap = new TreeMap();

		for (Iterator<IndexedValue> iterator = langPairs.getEntries().iterator(); iterator.hasNext();) {
			IndexedValue entry = iterator.next();

			TreeSet validLangs = new TreeSet();

			langPairMap.put(new SortKey(entry.getLang()), validLangs);

			for (Iterator<Integer> targets = entry.getTargets().iterator(); targets.hasNext();)
				validLangs.add(new SortKey(targets.next()));

		}
	}

	private static void initStorage(Context context) throws IOException, IllegalAccessException,
			InvocationTargetException, CodedException {

		synchronized (lock) {
			// The whole setup runs once per process under the lock. initialized is set only at the
			// end, so a failure here is retried on the next call.
			if (!initialized) {
				Log.d("TelneVik", "Initializing");

				// First, load settings

				loadSettings(context);

				System.loadLibrary("telnevik");

				// Initialize storage

				String state = Environment.getExternalStorageState();

				// External storage must be mounted. Otherwise a CodedException is shown to the
				// user by ensureInit.
				if (!Environment.MEDIA_MOUNTED.equals(state))
					throw new CodedException(R.string.storage_not_available);

				Log.d("TelneVik", "Accessing storage");

				File storageRoot = Environment.getExternalStorageDirectory();

				File telneVikDir = new File(storageRoot, "TelneVik");
				configDir = new File(telneVikDir, ".config");

				File userIndex = new File(configDir, "index");
				dataDir = telneVikDir;

				// Ensure all directories exist
				ensureDir(configDir);
				ensureDir(dataDir);
				ensureDir(userIndex);

                // Enumerate mounted FAT and exFAT volumes
                try {
                    mountDirs.clear();
                    ArrayList<File> mountPoints = findMountPoints();
                    for (Iterator<File> i = mountPoints.iterator(); i.hasNext();) {
                        File root = i.next();
                        File volumeDir = new File(root.getPath(), "TelneVik");
                        // The main data directory is skipped because loadDictionaries always adds
                        // it.
                        if (volumeDir.equals(dataDir)) // skip already scanned path
                            continue;
                        // A TelneVik directory is created on each volume when possible. Volumes
                        // where it cannot be created are left out.
                        if (!volumeDir.exists() || !volumeDir.isDirectory())
                            if (!volumeDir.mkdir())
                                continue; // try to mkdir TelneVik directory if directory
                                          // does not exists, otherwise continue
                        mountDirs.add(volumeDir);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

				Log.d("TelneVik", "Api init");

				// Initialize API. Application info is fetched via reflection

				Object appInfo = null;

				try {
					Method getAppInfo = Context.class.getMethod("getApplicationInfo");

					appInfo = getAppInfo.invoke(context);
				} catch (NoSuchMethodException e) {
					// Ok, let's run without app info
				}

				Api.fn68ff41e0cb5a0997190ea5817ffd2e9d(
						ApplicationInfo.class, appInfo,
						configDir.getCanonicalPath());

				initialized = true;
			}
		}
	}

	/**
	 * Loads settings from shared preferences
	 */

	private static void loadSettings(Context context) {
		String settingsString = context.getSharedPreferences("preferences",
				Context.MODE_PRIVATE).getString("preferences", null);

		// Missing or undecodable stored settings are replaced by defaults, so corrupt data is
		// dropped.
		if (settingsString == null)
			settings = new Settings();
		else
			try {
				byte[] settingsData = SettingsCodec.decode(settingsString);

				settings = (Settings) new Settings()
						.mergeFrom(settingsData);
			} catch (Exception e) {
				settings = new Settings();
			}
	}

	/**
	 * Marks dictionaries as stale. They will be reloaded on next load.
	 */

	protected static void markStale() {
		// Clearing skipIndexing makes the next startup offer indexing again when dictionaries
		// exist.
		needsScan = true;
		skipIndexing = false;
	}

	/**
	 * Returns current settings
	 */

	protected static Settings getSettings() {
		return settings;
	}

	/**
	 * Kills the process. To be used on fatal errors only.
	 */

	public static void killApp() {
		Process.killProcess(Process.myPid());
	}

	/**
	 * Called by the scan task to scan for dictionaries
	 */

	static void scanDictionaries() throws IOException {
		loadDictionaries();
	}

	/**
	 * Scans and returns the list of available drives with FAT and exFAT
	 * partitions
	 */

	private static ArrayList<File> findMountPoints() {
		ArrayList<File> result = new ArrayList<File>();

		try {
			BufferedReader reader = new BufferedReader(new FileReader("/proc/mounts"));
			String line;
			// This matches a /proc/mounts line "device mountpoint fstype ...", keeps group 1 as
			// the mount point and accepts vfat, exfat or texfat in any case.
			Pattern pattern = Pattern.compile("\\s*\\S+\\s+(\\S+)\\s+(vfat|exfat|texfat)\\s+.*",
					Pattern.CASE_INSENSITIVE);

			while ((line = reader.readLine()) != null) {
				Matcher matcher = pattern.matcher(line);

				if (matcher.matches()) {
					String path = matcher.group(1);
					if (path.contains("/asec"))
						continue;
					File file = new File(path);
					if (!file.isAbsolute())
						continue;
					if (file.exists() && file.isDirectory() && file.canRead()) {
						Log.d("TelneVik", "Found additional mount point: " + path);

						result.add(file);
					} else {
						// An unreadable /mnt/media_rw/X mount is tried again as /storage/X. For
						// example, "/mnt/media_rw/sdcard1" becomes "/storage/sdcard1".
						matcher = Pattern.compile("/mnt/media_rw/(\\S+)",
								Pattern.CASE_INSENSITIVE).matcher(file.getPath());
						if (matcher.matches()) {
							String storagePath = "/storage/" + matcher.group(1);
							File storageDir = new File(storagePath);
							if (storageDir.exists() && storageDir.isDirectory() && storageDir.canRead()) {
								Log.d("TelneVik", "Found additional mount point: " + storagePath);

								result.add(new File(storagePath));
							}
						}
					}
				}
			}
			reader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Scans for dictionary files.
	 */

	private static void loadDictionaries() throws IOException {
		synchronized (lock) {
			if (needsScan) {
				// The cached index, resources, icons and language pairs are dropped first, so
				// nothing from the previous scan outlives it.
				dictsById = null;
				dictionaryOptionsList = null;
				bitmapCache = null;
				langPairMap = null;

				Log.d("TelneVik", "Api findDictionaries");

				// The folder order matters. The main, ColorDict and Wordoholic folders are added
				// without the overlap check. The additional, ABBYY and mount folders go through
				// addDictFolder, so they are dropped if they overlap an earlier one.
				StringListMessage dictFinder = new StringListMessage();
				
				
				StringMessage folder = new StringMessage();

				folder.setPath(dataDir.getCanonicalPath());
				folder.setLabel("SDCARD_MAIN_DICTS");
				dictFinder.addFolder(folder);

				if (settings.isUseOtherPrograms()) {
                    File colordict = new File(Environment.getExternalStorageDirectory(), "dictdata");

					if (colordict.exists() && colordict.isDirectory()) {
						StringMessage colordictFolder = new StringMessage();
						colordictFolder.setPath(colordict.getCanonicalPath());
						colordictFolder.setLabel("SDCARD_COLORDICT_DICTS");
						dictFinder.addFolder(colordictFolder);
					}

                    File wordoholic = new File(Environment.getExternalStorageDirectory(), "wordoholic-dictionary/import");

					if (wordoholic.exists() && wordoholic.isDirectory())
					{
						StringMessage wordoholicFolder = new StringMessage();
						wordoholicFolder.setPath(wordoholic.getCanonicalPath());
						wordoholicFolder.setLabel("SDCARD_WH_DICTIONARY_DICTS");
						dictFinder.addFolder(wordoholicFolder);
					}
				}

				if (settings.isUseAdditionalDir() && settings.getAdditionalDictDir().length() > 0) {
					addDictFolder(dictFinder,
							new File(settings.getAdditionalDictDir()),
							"ADDITIONAL_USER_DICTIONARY_ROOT");
				}

				if (settings.isUseOtherPrograms()) {
                    File abbyy = new File(Environment.getExternalStorageDirectory(), "ABBYY/Lingvo");

					if (abbyy.exists() && abbyy.isDirectory()) {
						addDictFolder(dictFinder, abbyy, "SDCARD_ABBYY_LINGVO_DICTS");
					}
				}

                try {
                    for (Iterator iter = mountDirs.iterator(); iter.hasNext();) {
                        File mountDir = (File) iter.next();
                        addDictFolder(dictFinder, mountDir, "VOLD_" + mountDir);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

				Api.fn46d5f907a8d27b767ac7a72802350e1d(dictFinder.toByteArray());

				byte[] dictionariesData = Api.fn9a8b12b9cad53fd2b971d71422dcd563();
				dictionaries = ContentListMessage.parseFrom(dictionariesData);

				Api.fn4ce500a2b498cc5e5f09d046b9dd76e4();

				Api.fnb59c989b80344706b87539d8ca02abbe();

				loadDictIndex();

				// This is cleared only after every step succeeds. An exception leaves needsScan
				// true, so the next call rescans from scratch.
				needsScan = false;
			}
		}
	}

	/**
	 * Performs initialization. Returns true if it completed successfully or
	 * false if error was encountered (in which case it informs user).
	 */

	private boolean ensureInit() {
		boolean result = true;

		try {
			initStorage(this);
		} catch (CodedException e) {
			result = false;

			showError(getString(e.getCode()));
		} catch (Exception e) {
			result = false;

			showError(e.getMessage());
		}

		return result;
	}

	private void checkStartup() {
		boolean startIndexing = false, showWelcome = false;
		synchronized (lock) {
			// Once skipIndexing is cleared, any found dictionaries send the user to the indexing
			// screen first. Its result re-enters startLoading through onActivityResult.
			if (!skipIndexing) {
				startIndexing = dictionaries.getDictionaryCount() > 0;
			}

			if (startIndexing) {
				// Open indexing dialog
				startActivityForResult(new Intent(this, IndexingActivity.class), 0);
				return;
			}

			try {
				// An ApiException from this call is ignored and startup continues.
				Api.fnd024ee40c1fca18464c910cd941003c8();
			} catch (Exception e) {
				if (!(e instanceof Api.ApiException))
					throw e;
			}
			// The welcome dialog becomes mandatory when there are no indexed and no found
			// dictionaries. Its negative button and cancel then exit instead of continuing.
			if (dictsById.isEmpty() && dictionaries.getDictionaryCount() == 0)
				showWelcome = true;
		}
		if (settings == null)
			loadSettings(this);

		// Validate the stored language pair

		selectLangPair(settings.getLangFrom(), settings.getLangTo());

		// Use external storage as default word history directory

		if (settings.getWordHistoryDir().length() == 0)
			PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit()
					.putString("wordHistoryDir", Environment.getExternalStorageDirectory().getPath())
					.commit();

		// Check if first-start flag exists

		if (showWelcome
				|| !PreferenceManager.getDefaultSharedPreferences(getBaseContext()).contains(
						"hadFirstStart")) {
			// Mark that first launch had been done

			PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit()
					.putBoolean("hadFirstStart", true).commit();

			GetDictionariesClickListener dictsListener = new GetDictionariesClickListener(this);

			// This is a first launch, notify user about dictionary download

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.welcome);
			builder.setMessage(R.string.welcome_text).setCancelable(true);

			if (showWelcome) {
				builder.setPositiveButton(R.string.get_dictionaries, dictsListener)
						.setNegativeButton(R.string.close, new ExitClickListener(this))
						.setOnCancelListener(new ExitCancelListener(this));
			} else {
				builder.setNeutralButton(R.string.get_dictionaries, dictsListener)
						.setPositiveButton(R.string.continue_,
								new ActivityClickListener(this))
						.setOnCancelListener(new ActivityCancelListener(this));
			}

			AlertDialog alert = builder.create();

			alert.show();
		} else
			setupViews();
	}

	/**
	 * Returns bitmap for specified dictionary
	 */

	protected final Bitmap getBitmap(Query info) {
		Bitmap bitmap;

		if (bitmapCache != null) {
			// The cache is keyed by Query identity, so an equal but separate instance
			// gets its own entry.
			bitmap = (Bitmap) bitmapCache.get(info);

			if (bitmap != null)
				return bitmap;
		} else
			bitmapCache = new IdentityHashMap();

		bitmap = loadBitmap(info);

		if (bitmap != null && bitmap.getHeight() > 0 && bitmap.getWidth() > 0) {
			// Scale bitmap

			final double targetSize = 1176.0F * getResources().getDisplayMetrics().density;
			final double aspectRatio = 1.0 * bitmap.getWidth() / bitmap.getHeight();

			final int newWidth = (int) Math.sqrt(targetSize * aspectRatio);
			final int newHeight = (int) Math.sqrt(targetSize / aspectRatio);

			bitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, false);
		}

		bitmapCache.put(info, bitmap);

		return bitmap;
	}

	protected final void showError(Exception e) {
		showError(e.getMessage());
	}

	/**
	 * Shows fatal error and exits
	 */

	protected final void showError(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle(R.string.fatal_error);
		builder.setMessage(message).setCancelable(false)
				.setNegativeButton(android.R.string.ok, new MainClickListener(this));

		AlertDialog fatalError = builder.create();

		fatalError.setOnDismissListener(new ActivityDismissListener(this));
		fatalError.show();
	}

	/**
	 * Saves given word in lookup history
	 */

	protected final void addWordHistory(String word, int inLang, int outLang) {
		List history = settings.getWordHistory();

		// Check if this word is already in history

		for (int i = 0; i < history.size(); i++) {
			ArticleMessage entry = (ArticleMessage) history.get(i);

			// Entries are considered the same only when the word and both languages match.
			if (entry.getText().equals(word) && entry.getLangFrom() == inLang && entry.getLangTo() == outLang) {
				// It is, move it to front and exit

				if (i != 0) {
					history.remove(i);
					history.add(0, entry);

					saveSettings(this);
				}

				return;
			}
		}

		// Oldest entries are trimmed before inserting, so the history never grows past
		// getWordHistorySize() after the insert.
		while (history.size() >= settings.getWordHistorySize())
			history.remove(history.size() - 1);

		// Add new entry

		ArticleMessage entry = new ArticleMessage();

		entry.setText(word);
		entry.setLangFrom(inLang);
		entry.setLangTo(outLang);

		if (history.isEmpty())
			settings.addWordHistory(entry);
		else
			history.add(0, entry);

		saveSettings(this);
	}

	final String langLabel(int id) {
		return langName(id, this);
	}

	/**
	 * Finishes the activity; subclasses set their result first
	 */

	protected void finishWithResult() {
		finish();
	}

	/**
	 * Called after dictionaries are loaded when no welcome dialog is shown
	 */

	protected void setupViews() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		boolean reloadNeeded = false;
		if (settings != null) {
			boolean useOther = PreferenceManager.getDefaultSharedPreferences(getBaseContext())
					.getBoolean("useOtherProgramsDicts", settings.isUseOtherPrograms());
			boolean useAdditional = PreferenceManager.getDefaultSharedPreferences(getBaseContext())
					.getBoolean("useAdditionalDictDir", settings.isUseAdditionalDir());
			String additionalDir = PreferenceManager.getDefaultSharedPreferences(getBaseContext())
					.getString("additionalDictDir", settings.getAdditionalDictDir());
			// Any change to these three preferences is copied into settings, saved and followed by
			// a full rescan.
			if (settings.isUseOtherPrograms() != useOther
					|| settings.isUseAdditionalDir() != useAdditional
					|| !(settings.getAdditionalDictDir().equals(additionalDir))) {
				settings.setUseOtherPrograms(useOther);
				settings.setUseAdditionalDir(useAdditional);
				settings.setAdditionalDictDir(additionalDir);

				saveSettings(this);
				reloadNeeded = true;
			}
		}
		// The configuration can be read only after initStorage has finished.
		if (initialized)
		{
			try{
				Preferences config=Preferences.parseFrom(Api.fnf5be068ed99b52e708ebae62141d98c8());
				// The preference is stored as a string. A non-numeric value throws, and it is
				// reported through the fatal error dialog.
				int middleMatchDeepness = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString("middleMatchDeepness", Integer.toString(config.getLevel())));
				if(config.getLevel()!=middleMatchDeepness)
				{
					config.setLevel(middleMatchDeepness);
					Api.fnc00d372191d504445d9fa00f4c0cbadd(config.toByteArray());
					reloadNeeded = true;
				}
			} catch (Exception e) {
				showError(e);
			}
		}
		if (reloadNeeded) {
			reloadAndRescan();
		}

	}

	/**
	 * Selects given language pair if dictionaries support it, otherwise
	 * resets the selection.
	 * 
	 * @return true if language selection was changed
	 */

	protected boolean selectLangPair(int from, int to) {
		int oldFrom = settings.getLangFrom();
		int oldTo = settings.getLangTo();

		if (hasLangPair(from, to)) {
			settings.setLangFrom(from);
			settings.setLangTo(to);
		} else {
			settings.setLangFrom(-1);
			settings.setLangTo(-1);
		}

		boolean result = oldFrom != settings.getLangFrom() || oldTo != settings.getLangTo();

		// Settings are saved only when the selection actually changed.
		if (result)
			saveSettings(this);

		return result;
	}

	/**
	 * Returns label for specified language pair
	 */

	final String langPairLabel(int from, int to) {
		return formatLangPair(from, to, this);
	}

	/**
	 * Issues scan request
	 */

	protected final void startScan() {
		startLoading(false);
	}

	/**
	 * Marks dictionaries as stale and issues scan request
	 */

	protected final void reloadAndRescan() {
		markStale();
		startLoading(true);
	}

	/**
	 * Saves settings
	 */

	protected final void saveSettingsNow() {
		saveSettings(this);
	}

	/**
	 * Clears lookup history
	 */

	protected final void clearWordHistory() {
		if (settings != null)
			if (settings.getWordHistoryCount() > 0) {
				settings.clearWordHistory();
				saveSettings(this);
			}
	}

	/**
	 * Exports lookup history.
	 * 
	 * @return status message, or empty string if settings are not loaded.
	 */

	protected final String exportWordHistory() {
		String result = "";

		if (settings != null) {
			String historyDir = PreferenceManager.getDefaultSharedPreferences(this).getString(
					"wordHistoryDir", "");

			if (historyDir.length() == 0)
				result = "Empty path";
			else {
				File historyFile = new File(historyDir, "TelneVik-history.txt");

				try (FileWriter writer = new FileWriter(historyFile)) {
					List history = settings.getWordHistory();

					// The history is written from the last index to the first, which is oldest to
					// newest, because new words are inserted at index 0. An existing file is
					// overwritten.
					for (int i = history.size(); i != 0; i--)
						writer.write(((ArticleMessage) history.get(i -1)).getText() + "\n");

					writer.close();

					result = getString(R.string.save_word_history_message) + " "
							+ historyFile.getPath();
				} catch (Exception e) {
					result =
							getString(R.string.failed_to_save_word_history_message) + " "
									+ historyFile.getPath();
				}
			}
		}

		return result;
	}

	/**
	 * Processes results of dictionary indexing
	 */

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 0 is used by both the indexing and the indexing progress screens. On
		// success loading resumes without a forced scan; any other result closes the activity.
		if (requestCode == 0) {
			// Show main window after the initial indexing dialog or finish

			if (resultCode == RESULT_OK) {
				startLoading(false);
			} else {
				finish();
			}
		} else
			super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void openOptionsMenu() {
	    Configuration config = getResources().getConfiguration();
	    if ((config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
	    		> Configuration.SCREENLAYOUT_SIZE_LARGE) {
	        // The size class is lowered to large only for the duration of the super call, then
	        // restored on this shared configuration object.
	        int originalScreenLayout = config.screenLayout;
	        config.screenLayout = Configuration.SCREENLAYOUT_SIZE_LARGE;
	    super.openOptionsMenu();
	        config.screenLayout = originalScreenLayout;
	    } else {
	        super.openOptionsMenu();
	    }
	}
}
