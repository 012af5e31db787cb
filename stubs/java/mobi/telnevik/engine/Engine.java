// Stand-in for the native dictionary engine libtelnevik: stubs/native/telnevik.c forwards the Api
// entry points here, to static methods of the same names and signatures. It reads DSL text
// dictionaries (*.dsl, *.dsl.dz) and speaks the protobuf wire format of the app's message classes
// directly, with the field numbers of their reader and writer methods.
package mobi.telnevik.engine;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import mobi.telnevik.android.Api;
import mobi.telnevik.android.DictionaryId;
import mobi.telnevik.android.Progress;

public final class Engine {

	private Engine() {
	}

	/** Two-letter codes and names; a dictionary header names its languages by either. */
	static final String[][] LANGUAGES = { { "en", "English" }, { "de", "German" }, { "fr", "French" },
			{ "es", "Spanish" }, { "it", "Italian" }, { "ru", "Russian" }, { "pt", "Portuguese" },
			{ "nl", "Dutch" }, { "pl", "Polish" }, { "uk", "Ukrainian" }, { "be", "Belarusian" },
			{ "cs", "Czech" }, { "sk", "Slovak" }, { "sv", "Swedish" }, { "da", "Danish" },
			{ "no", "Norwegian" }, { "fi", "Finnish" }, { "et", "Estonian" }, { "lv", "Latvian" },
			{ "lt", "Lithuanian" }, { "hu", "Hungarian" }, { "ro", "Romanian" }, { "bg", "Bulgarian" },
			{ "sr", "Serbian" }, { "hr", "Croatian" }, { "el", "Greek" }, { "tr", "Turkish" },
			{ "la", "Latin" }, { "eo", "Esperanto" }, { "ar", "Arabic" }, { "he", "Hebrew" },
			{ "ja", "Japanese" }, { "zh", "Chinese" }, { "ko", "Korean" } };

	static final String CONTENT = "content://mobi.telnevik.android.free/";
	static final Pattern MARGIN = Pattern.compile("\\[m(\\d)\\]");

	static File configDir;
	static final Object lock = new Object();
	/** Dictionaries found by the last folder scan, by id text, in folder order. */
	static volatile Map<String, Dict> dicts = new LinkedHashMap<>();
	/** Stored order: id text -> that dictionary's entry bytes (id and optional language filter). */
	static Map<String, byte[]> order = new LinkedHashMap<>();
	static byte[] prefs = new byte[0];
	static int depth = 1;
	static volatile boolean stopSearch, stopIndex;

	static final class Dict {
		File file;
		byte[] id;
		String hex, name;
		int from, to;
		Index idx;
		java.lang.ref.SoftReference<String> text = new java.lang.ref.SoftReference<>(null);

		File index() {
			return new File(configDir, "index/" + hex + ".idx");
		}
	}

	/** A loaded index: headwords sorted by folded key, each with its article's text range. */
	static final class Index {
		Dict dict;
		int articles;
		String[] words, keys;
		int[] starts, ends;
	}

	// ---------------------------------------------------------------- entry points

	public static void fn68ff41e0cb5a0997190ea5817ffd2e9d(Class c, Object context, String path) {
		synchronized (lock) {
			configDir = new File(path);
			new File(configDir, "index").mkdirs();
			prefs = readFile(new File(configDir, "engine.prefs"));
			depth = (int) num(decode(prefs), 1, 1);
			order = new LinkedHashMap<>();
			for (Object a : list(decode(readFile(new File(configDir, "engine.order"))), 1))
				order.put(hex(bytes(decode(((ByteString) a).toByteArray()), 1)), ((ByteString) a).toByteArray());
		}
	}

	public static void fn46d5f907a8d27b767ac7a72802350e1d(byte[] data) {
		Map<String, Dict> found = new LinkedHashMap<>();
		Set<String> seen = new HashSet<>();
		for (Object folder : list(decode(data), 1))
			walk(new File(str(decode(((ByteString) folder).toByteArray()), 1)), found, seen);
		dicts = found;
	}

	public static byte[] fn9a8b12b9cad53fd2b971d71422dcd563() {
		return dictionaryList(false);
	}

	public static byte[] fn9af5dc8f35dc9d4978a82a873f507660() {
		return dictionaryList(true);
	}

	public static void fn4ce500a2b498cc5e5f09d046b9dd76e4() {
		for (Dict d : dicts.values())
			synchronized (d) {
				d.idx = null;
			}
	}

	public static void fnb59c989b80344706b87539d8ca02abbe() throws Api.ApiException {
		synchronized (lock) {
			Map<String, byte[]> kept = new LinkedHashMap<>();
			for (Map.Entry<String, byte[]> e : order.entrySet())
				if (!dicts.containsKey(e.getKey()) || index(dicts.get(e.getKey())) != null)
					kept.put(e.getKey(), e.getValue());
			for (Dict d : dicts.values())
				if (!kept.containsKey(d.hex) && index(d) != null)
					kept.put(d.hex, new Msg().b(1, d.id).bytes());
			order = kept;
		}
		fnd024ee40c1fca18464c910cd941003c8();
	}

	public static void fnd024ee40c1fca18464c910cd941003c8() throws Api.ApiException {
		synchronized (lock) {
			Msg list = new Msg();
			for (byte[] a : order.values())
				list.b(1, a);
			writeFile(new File(configDir, "engine.order"), list.bytes());
			writeFile(new File(configDir, "engine.prefs"), prefs);
		}
	}

	public static byte[] fnb90f0bc3c381600b4862ce26251d0c6c() {
		Msg out = new Msg();
		for (String hex : visibleOrder())
			out.b(1, order.containsKey(hex) ? order.get(hex) : new Msg().b(1, dicts.get(hex).id).bytes());
		return out.bytes();
	}

	public static void fn6779325a4eb829997535138e5ae12251(byte[] data) throws Api.ApiException {
		synchronized (lock) {
			Map<String, byte[]> given = new LinkedHashMap<>();
			for (Object a : list(decode(data), 1))
				given.put(hex(bytes(decode(((ByteString) a).toByteArray()), 1)), ((ByteString) a).toByteArray());
			// entries of dictionaries not present now keep their place at the end
			for (Map.Entry<String, byte[]> e : order.entrySet())
				if (!given.containsKey(e.getKey()) && !dicts.containsKey(e.getKey()))
					given.put(e.getKey(), e.getValue());
			order = given;
		}
		fnd024ee40c1fca18464c910cd941003c8();
	}

	public static void fneb30df04b247dc2ba1092f444b7b2abe(byte[] id) throws Api.ApiException {
		String hex = hex(id);
		synchronized (lock) {
			order.remove(hex);
			new File(configDir, "index/" + hex + ".idx").delete();
			Dict d = dicts.get(hex);
			if (d != null)
				synchronized (d) {
					d.idx = null;
				}
		}
		fnd024ee40c1fca18464c910cd941003c8();
	}

	public static byte[] fn2749f9c4b12456e0d061dde5c36d847c() {
		Map<Integer, Set<Integer>> pairs = new TreeMap<>();
		for (String hex : visibleOrder()) {
			int[] l = langs(dicts.get(hex));
			pairs.computeIfAbsent(l[0], k -> new java.util.TreeSet<>()).add(l[1]);
		}
		Msg out = new Msg();
		for (Map.Entry<Integer, Set<Integer>> e : pairs.entrySet()) {
			Msg v = new Msg().i(1, e.getKey());
			for (int to : e.getValue())
				v.i(2, to);
			out.m(1, v);
		}
		return out.bytes();
	}

	public static byte[] fna74f52a9dc6966ab777fd273c100e5ee() {
		Msg out = new Msg();
		for (String[] l : LANGUAGES)
			out.m(1, new Msg().i(1, code(l[0])).s(2, l[1]));
		return out.bytes();
	}

	public static byte[] fnf5be068ed99b52e708ebae62141d98c8() {
		return prefs.length > 0 ? prefs : new Msg().i(1, depth).bytes();
	}

	public static void fnc00d372191d504445d9fa00f4c0cbadd(byte[] data) throws Api.ApiException {
		synchronized (lock) {
			prefs = data;
			depth = (int) num(decode(data), 1, 1);
		}
		fnd024ee40c1fca18464c910cd941003c8();
	}

	public static void fna4486bb802ff88902140b27a132165f9() {
		stopIndex = true;
	}

	public static void fnfe343645ce8b056433fa5769ec2db99e() {
		stopIndex = false;
	}

	public static void fnb7c6d7993f9d3850b55e303e21aa056c(byte[] id, Progress progress) throws Api.ApiException {
		Dict d = dicts.get(hex(id));
		if (d == null)
			throw new Api.ApiException("Unknown dictionary");
		String text;
		try {
			text = readText(d.file, Integer.MAX_VALUE);
		} catch (IOException e) {
			throw new Api.ApiException(e.getMessage());
		}
		List<Object[]> entries = new ArrayList<>();
		List<String> group = new ArrayList<>();
		int n = text.length(), pos = 0, start = -1, end = -1, articles = 0, pct = -1;
		boolean header = true;
		while (pos <= n) {
			int e = text.indexOf('\n', pos);
			if (e < 0)
				e = n;
			String line = text.substring(pos, e).replace("\r", "");
			boolean last = e >= n;
			if (!line.isEmpty() && !(header && line.charAt(0) == '#')) {
				header = false;
				if (Character.isWhitespace(line.charAt(0))) {
					if (!group.isEmpty() && !line.trim().isEmpty()) {
						if (start < 0)
							start = pos;
						end = e;
					}
				} else {
					if (start >= 0) {
						articles += addArticle(entries, group, start, end);
						start = -1;
					}
					String w = headword(line);
					if (!w.isEmpty())
						group.add(w);
				}
			}
			if (last && start >= 0)
				articles += addArticle(entries, group, start, end);
			pos = e + 1;
			if (n > 0 && pos * 100L / n != pct) {
				pct = (int) Math.min(100, pos * 100L / n);
				if (!progress.report(pct, 100, false) || stopIndex)
					return;
			}
		}
		entries.sort((a, b) -> {
			int c = ((String) a[1]).compareTo((String) b[1]);
			return c != 0 ? c : ((String) a[0]).compareTo((String) b[0]);
		});
		File tmp = new File(d.index().getPath() + ".tmp");
		try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(tmp)))) {
			out.writeInt(1);
			out.writeUTF(d.file.getPath());
			out.writeLong(d.file.length());
			out.writeLong(d.file.lastModified());
			out.writeInt(articles);
			out.writeInt(entries.size());
			for (Object[] en : entries) {
				out.writeUTF((String) en[0]);
				out.writeInt((Integer) en[2]);
				out.writeInt((Integer) en[3]);
			}
		} catch (IOException e) {
			throw new Api.ApiException(e.getMessage());
		}
		if (!tmp.renameTo(d.index()))
			throw new Api.ApiException("Cannot write " + d.index());
		synchronized (d) {
			d.idx = null;
		}
	}

	public static void fn7d13cebe8893196c59bc231a0f5c82c7() {
		stopSearch = true;
	}

	public static void fn3a2e8baef94e82944b4ba1ebae65a1d8() {
		stopSearch = false;
	}

	public static byte[] fnd75cc6f8f4262e5b05fb0f8e9a2bb73e(byte[] data) {
		Map<Integer, List<Object>> req = decode(data);
		String q = fold(clean(str(req, 1)));
		int max = (int) num(req, 3, 0);
		if (max <= 0)
			max = 50;
		TreeMap<String, String> found = new TreeMap<>(), middle = new TreeMap<>();
		boolean cancelled = false;
		if (!q.isEmpty())
			for (Index d : requested(req)) {
				int taken = 0;
				for (int i = lowerBound(d.keys, q); i < d.keys.length && d.keys[i].startsWith(q) && taken < max; i++)
					if (found.put(d.keys[i] + '\0' + d.words[i], d.words[i]) == null)
						taken++;
				// matches at the start of the second .. (depth + 1)th word of a headword
				for (int i = 0; depth > 0 && found.size() + middle.size() < max && i < d.keys.length; i++) {
					if ((i & 1023) == 0 && stopSearch)
						break;
					String k = d.keys[i];
					for (int p = 0, at = 0; p < depth; p++) {
						while (at < k.length() && k.charAt(at) != ' ' && k.charAt(at) != '-')
							at++;
						if (++at >= k.length())
							break;
						if (k.startsWith(q, at)) {
							middle.put(k + '\0' + d.words[i], d.words[i]);
							break;
						}
					}
				}
				if (stopSearch) {
					cancelled = true;
					break;
				}
			}
		Msg out = new Msg().z(1, cancelled);
		List<String> all = new ArrayList<>(found.values());
		for (String w : middle.values())
			if (!all.contains(w))
				all.add(w);
		for (String w : all.subList(0, Math.min(max, all.size())))
			out.s(2, w);
		return out.bytes();
	}

	public static byte[] fnae1f83066c3aaa22dde13743e5db38b3(byte[] data) {
		Map<Integer, List<Object>> req = decode(data);
		String word = clean(str(req, 1)), q = fold(word);
		int max = (int) num(req, 3, 4);
		Set<String> out = new java.util.LinkedHashSet<>();
		for (Index d : requested(req))
			for (int i = lowerBound(d.keys, q); i < d.keys.length && d.keys[i].equals(q); i++)
				if (!d.words[i].equals(word) && out.size() < max)
					out.add(d.words[i]);
		Msg m = new Msg();
		for (String w : out)
			m.s(1, w);
		return m.bytes();
	}

	public static byte[] fnc94e74e1b3079733668ca7c8dc9ba98d(byte[] data) {
		Map<Integer, List<Object>> req = decode(data);
		String q = fold(clean(str(req, 1)));
		int max = (int) num(req, 3, 4), limit = Math.max(1, q.length() / 4);
		TreeMap<String, String> close = new TreeMap<>();
		for (Index d : requested(req))
			for (int i = 0; i < d.keys.length; i++) {
				int dist = Math.abs(d.keys[i].length() - q.length()) > limit ? limit + 1 : distance(d.keys[i], q);
				if (dist > 0 && dist <= limit)
					close.put(dist + "\0" + d.keys[i] + '\0' + d.words[i], d.words[i]);
			}
		Msg m = new Msg();
		for (String w : new java.util.LinkedHashSet<>(close.values()))
			if (max-- > 0)
				m.s(1, w);
		return m.bytes();
	}

	public static byte[] fn754ee712af6bc68bf0dbd1a9b06bd2ae(byte[] words, byte[] id) throws Api.ApiException {
		Dict dict = dicts.get(hex(id));
		Index d = dict == null ? null : index(dict);
		if (d == null)
			return new byte[0];
		StringBuilder body = new StringBuilder();
		Set<Integer> done = new HashSet<>();
		for (Object w : list(decode(words), 1)) {
			String q = fold(((ByteString) w).toStringUtf8());
			for (int i = lowerBound(d.keys, q); i < d.keys.length && d.keys[i].equals(q); i++)
				if (done.add(d.starts[i]))
					body.append("<div class=\"gdarticlebody\"><div class=\"gdheadword\">")
							.append(escape(d.words[i])).append("</div>")
							.append(article(d, i)).append("</div>");
		}
		if (body.length() == 0)
			return new byte[0];
		return ("<div class=\"gdarticle\" id=\"gdfrom-" + dict.hex + "\"><a name=\"" + dict.hex + "\"></a>"
				+ "<div class=\"gddictname\">" + escape(dict.name) + "</div>" + body + "</div>")
				.getBytes(StandardCharsets.UTF_8);
	}

	public static byte[] fn3d61380c259aed3e34f85cfbf90902ee(byte[] styles) {
		StringBuilder s = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
				+ "<meta name=\"viewport\" content=\"width=device-width\"><style>"
				+ ".gddictname{font-weight:bold;border-bottom:1px solid #999;margin-top:1em}"
				+ ".gdheadword{font-weight:bold;font-size:120%}.dsl_p{color:green;font-style:italic}"
				+ ".dsl_ex{color:#666}.dsl_com{color:#555}.gdaudio{text-decoration:none}</style>");
		for (Object name : list(decode(styles), 1)) {
			String n = ((ByteString) name).toStringUtf8();
			s.append("<link rel=\"stylesheet\" type=\"text/css\" href=\"")
					.append(n.startsWith("config/") ? CONTENT + "asset/" + n : "file:///android_asset/" + n)
					.append("\">");
		}
		s.append("<script>var gdCur=0;"
				+ "function gdArts(){return document.getElementsByClassName('gdarticle');}"
				+ "function gdSync(){var a=gdArts(),y=window.scrollY+2;gdCur=0;"
				+ "for(var i=0;i<a.length;i++)if(a[i].offsetTop<=y)gdCur=i;}"
				+ "function gdGo(i){var a=gdArts();if(i>=0&&i<a.length){gdCur=i;window.scrollTo(0,a[i].offsetTop);}}"
				+ "function gdNextArticle(){gdSync();gdGo(gdCur+1);}"
				+ "function gdPreviousArticle(){gdSync();gdGo(gdCur-1);}"
				+ "function gdJumpTo(id){var a=gdArts();for(var i=0;i<a.length;i++)if(a[i].id=='gdfrom-'+id)gdGo(i);}"
				+ "function gdShowToc(){gdSync();var a=gdArts(),s=''+gdCur;"
				+ "for(var i=0;i<a.length;i++)s+=' '+a[i].id.substring(7);alert('showTableOfContents://'+s);}"
				+ "function gdPlayAudio(){gdSync();var a=gdArts()[gdCur]||document,"
				+ "l=a.getElementsByClassName('gdaudio');if(!l.length)l=document.getElementsByClassName('gdaudio');"
				+ "if(l.length)location.href=l[0].href;}"
				+ "document.addEventListener('click',function(e){if(e.target.closest&&e.target.closest('a'))return;"
				+ "var r=document.caretRangeFromPoint&&document.caretRangeFromPoint(e.clientX,e.clientY);"
				+ "if(!r||r.startContainer.nodeType!=3)return;var t=r.startContainer.data,s=r.startOffset,n=s,"
				+ "w=/[\\w\\u00c0-\\uffff'\\-]/;while(s>0&&w.test(t.charAt(s-1)))s--;"
				+ "while(n<t.length&&w.test(t.charAt(n)))n++;"
				+ "if(n>s)alert('handleWordClick://'+t.substring(s,n));});</script></head><body>");
		return s.toString().getBytes(StandardCharsets.UTF_8);
	}

	public static byte[] fn6595593e347d39fc05ab7b027024b391() {
		return ("<script>if(document.getElementsByClassName('gdaudio').length)alert('setHasAudio://');"
				+ "</script></body></html>").getBytes(StandardCharsets.UTF_8);
	}

	public static String fn801fdbbb5fe949019b16466170eb90a8(String s) {
		return clean(s);
	}

	public static boolean fn435d0d4544845aa47a9587192a41edf0(String word, int from, int to) {
		String q = fold(clean(word));
		boolean here = false, there = false;
		for (String hex : visibleOrder()) {
			Dict dict = dicts.get(hex);
			Index d = index(dict);
			int[] l = langs(dict);
			int i = d == null ? 0 : lowerBound(d.keys, q);
			boolean has = d != null && i < d.keys.length && d.keys[i].equals(q);
			here |= has && matches(from, l[0]) && matches(to, l[1]);
			there |= has && matches(to, l[0]) && matches(from, l[1]);
		}
		return there && !here;
	}

	public static byte[] fndd5801a394525da26775b8163297e857(byte[] id, String name) throws Api.ApiException {
		Dict d = dicts.get(hex(id));
		File f = d == null ? null : new File(d.file.getPath() + ".files", name);
		if (f == null || name.contains("..") || !f.isFile())
			throw new Api.NoSuchResourceException("No resource " + name);
		try {
			return Files.readAllBytes(f.toPath());
		} catch (IOException e) {
			throw new Api.ApiException(e.getMessage());
		}
	}

	// ---------------------------------------------------------------- dictionaries and indexes

	static void walk(File dir, Map<String, Dict> found, Set<String> seen) {
		File[] files = dir.listFiles();
		try {
			if (files == null || !seen.add(dir.getCanonicalPath()))
				return;
		} catch (IOException e) {
			return;
		}
		Arrays.sort(files);
		for (File f : files) {
			String n = f.getName().toLowerCase(Locale.ROOT);
			if (f.isDirectory() && !n.startsWith(".") && !n.endsWith(".files"))
				walk(f, found, seen);
			else if (f.isFile() && (n.endsWith(".dsl") || n.endsWith(".dsl.dz")))
				try {
					Dict d = new Dict();
					d.file = f.getCanonicalFile();
					d.id = Arrays.copyOf(MessageDigest.getInstance("SHA-1")
							.digest(d.file.getPath().getBytes(StandardCharsets.UTF_8)), 8);
					d.hex = hex(d.id);
					d.name = f.getName().replaceAll("(?i)\\.dsl(\\.dz)?$", "");
					for (String line : readText(f, 65536).split("\n")) {
						line = line.trim();
						if (!line.startsWith("#"))
							break;
						String[] kv = line.substring(1).split("\\s+", 2);
						String v = kv.length > 1 ? kv[1].replaceAll("^\"|\"$", "").trim() : "";
						if (kv[0].equals("NAME") && !v.isEmpty())
							d.name = v;
						else if (kv[0].equals("INDEX_LANGUAGE"))
							d.from = language(v);
						else if (kv[0].equals("CONTENTS_LANGUAGE"))
							d.to = language(v);
					}
					found.putIfAbsent(d.hex, d);
				} catch (Exception e) {
					// an unreadable file is not offered
				}
		}
	}

	/** Found dictionaries with (true) or without (false) a current index, as the app's list. */
	static byte[] dictionaryList(boolean indexed) {
		Msg out = new Msg();
		for (Dict d : dicts.values()) {
			Index x = index(d);
			if ((x != null) == indexed) {
				Msg info = new Msg().s(1, d.name).i(3, d.from).i(4, d.to).i(5, 1);
				if (indexed)
					info.i(8, x.words.length).i(9, x.articles);
				out.m(1, new Msg().b(1, d.id).m(2, info));
			}
		}
		return out.bytes();
	}

	/** The dictionary's index, loaded if it exists and matches the file; null otherwise. */
	static Index index(Dict d) {
		synchronized (d) {
			if (d.idx != null)
				return d.idx;
			File f = d.index();
			if (!f.isFile())
				return null;
			try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(f)))) {
				if (in.readInt() != 1 || !in.readUTF().equals(d.file.getPath()) || in.readLong() != d.file.length()
						|| in.readLong() != d.file.lastModified())
					return null;
				Index x = new Index();
				x.dict = d;
				x.articles = in.readInt();
				int n = in.readInt();
				x.words = new String[n];
				x.keys = new String[n];
				x.starts = new int[n];
				x.ends = new int[n];
				for (int i = 0; i < n; i++) {
					x.words[i] = in.readUTF();
					x.keys[i] = fold(x.words[i]);
					x.starts[i] = in.readInt();
					x.ends[i] = in.readInt();
				}
				return d.idx = x;
			} catch (IOException e) {
				return null;
			}
		}
	}

	/** Ids of the present, indexed dictionaries: stored order first, then the rest. */
	static List<String> visibleOrder() {
		List<String> out = new ArrayList<>();
		synchronized (lock) {
			for (String hex : order.keySet())
				if (dicts.containsKey(hex) && index(dicts.get(hex)) != null)
					out.add(hex);
		}
		for (Dict d : dicts.values())
			if (!out.contains(d.hex) && index(d) != null)
				out.add(d.hex);
		return out;
	}

	/** The dictionary's languages, overridden by the stored filter's fields that are present. */
	static int[] langs(Dict d) {
		int[] l = { d.from, d.to };
		byte[] a;
		synchronized (lock) {
			a = order.get(d.hex);
		}
		List<Object> f = a == null ? Collections.emptyList() : list(decode(a), 2);
		if (!f.isEmpty()) {
			Map<Integer, List<Object>> span = decode(((ByteString) f.get(0)).toByteArray());
			l[0] = (int) num(span, 1, l[0]);
			l[1] = (int) num(span, 2, l[1]);
		}
		return l;
	}

	static boolean matches(int wanted, int lang) {
		return wanted == -1 || lang == -1 || wanted == lang;
	}

	/** The indexed dictionaries whose ids a request names (field 2). */
	static List<Index> requested(Map<Integer, List<Object>> req) {
		List<Index> out = new ArrayList<>();
		for (Object id : list(req, 2)) {
			Dict d = dicts.get(hex(((ByteString) id).toByteArray()));
			Index x = d == null ? null : index(d);
			if (x != null)
				out.add(x);
		}
		return out;
	}

	static int addArticle(List<Object[]> entries, List<String> group, int start, int end) {
		for (String w : group)
			entries.add(new Object[] { w, fold(w), start, end });
		group.clear();
		return 1;
	}

	static int language(String v) {
		for (String[] l : LANGUAGES)
			if (v.equalsIgnoreCase(l[0]) || v.toLowerCase(Locale.ROOT).startsWith(l[1].toLowerCase(Locale.ROOT)))
				return code(l[0]);
		return 0;
	}

	/** Packs a two-letter code: first letter + 32 in the low byte, second letter in the next. */
	static int code(String c) {
		return (c.charAt(0) + 32) | (c.charAt(1) << 8);
	}

	// ---------------------------------------------------------------- text

	static String readText(File f, int limit) throws IOException {
		byte[] b;
		try (InputStream in = f.getName().toLowerCase(Locale.ROOT).endsWith(".dz")
				? new GZIPInputStream(new FileInputStream(f)) : new FileInputStream(f)) {
			b = in.readNBytes(limit);
		}
		Charset cs = StandardCharsets.UTF_8;
		int skip = 0;
		if (b.length > 1 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xfe) {
			cs = StandardCharsets.UTF_16LE;
			skip = 2;
		} else if (b.length > 1 && (b[0] & 0xff) == 0xfe && (b[1] & 0xff) == 0xff) {
			cs = StandardCharsets.UTF_16BE;
			skip = 2;
		} else if (b.length > 2 && (b[0] & 0xff) == 0xef && (b[1] & 0xff) == 0xbb && (b[2] & 0xff) == 0xbf)
			skip = 3;
		else if (b.length > 1 && b[1] == 0)
			cs = StandardCharsets.UTF_16LE;
		return new String(b, skip, b.length - skip, cs);
	}

	static String headword(String line) {
		if (line.indexOf('{') < 0 && line.indexOf('[') < 0 && line.indexOf('\\') < 0)
			return clean(line);
		return unescape(line.replaceAll("\\{\\{.*?\\}\\}", "").replaceAll("(?<!\\\\)\\[[^\\]]*\\]", "")
				.replaceAll("(?<!\\\\)[{}]", "")).trim().replaceAll("\\s+", " ");
	}

	static String unescape(String s) {
		return s.replaceAll("\\\\(.)", "$1");
	}

	static String clean(String s) {
		return s == null ? "" : s.trim().replaceAll("\\s+", " ");
	}

	static String fold(String s) {
		String lower = s.toLowerCase(Locale.ROOT);
		return lower.chars().allMatch(ch -> ch < 0x80) ? lower : Normalizer.normalize(lower, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
	}

	static int lowerBound(String[] keys, String q) {
		int lo = 0, hi = keys.length;
		while (lo < hi) {
			int mid = (lo + hi) >>> 1;
			if (keys[mid].compareTo(q) < 0)
				lo = mid + 1;
			else
				hi = mid;
		}
		return lo;
	}

	static int distance(String a, String b) {
		int[] prev = new int[b.length() + 1], cur = new int[b.length() + 1];
		for (int j = 0; j <= b.length(); j++)
			prev[j] = j;
		for (int i = 1; i <= a.length(); i++) {
			cur[0] = i;
			for (int j = 1; j <= b.length(); j++)
				cur[j] = Math.min(Math.min(cur[j - 1], prev[j]) + 1, prev[j - 1] + (a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1));
			int[] t = prev;
			prev = cur;
			cur = t;
		}
		return prev[b.length()];
	}

	/** One article's body as HTML: a block per line, [mN] margins as padding. */
	static String article(Index x, int i) throws Api.ApiException {
		Dict d = x.dict;
		String text;
		synchronized (d) {
			text = d.text.get();
			if (text == null)
				try {
					d.text = new java.lang.ref.SoftReference<>(text = readText(d.file, Integer.MAX_VALUE));
				} catch (IOException e) {
					throw new Api.ApiException(e.getMessage());
				}
		}
		StringBuilder out = new StringBuilder();
		for (String line : text.substring(x.starts[i], x.ends[i]).split("\n")) {
			line = line.replace("\r", "").trim();
			if (line.isEmpty())
				continue;
			Matcher m = MARGIN.matcher(line);
			String pad = m.find() ? " style=\"padding-left:" + m.group(1) + "em\"" : "";
			out.append("<div class=\"dsl_m\"").append(pad).append('>')
					.append(render(line.replaceAll("\\[/?m\\d?\\]", ""), x.words[i], d.hex)).append("</div>");
		}
		return out.toString();
	}

	/** DSL markup to HTML: known tags mapped, links and media made, the rest dropped. */
	static String render(String s, String headword, String hex) {
		StringBuilder o = new StringBuilder();
		int n = s.length();
		for (int i = 0; i < n; i++) {
			char c = s.charAt(i);
			int j;
			if (c == '\\' && i + 1 < n)
				o.append(escape(String.valueOf(s.charAt(++i))));
			else if (s.startsWith("{{", i))
				i = (j = s.indexOf("}}", i)) < 0 ? n : j + 1;
			else if (s.startsWith("<<", i) && (j = s.indexOf(">>", i)) > 0) {
				link(o, s.substring(i + 2, j));
				i = j + 1;
			} else if (c == '~')
				o.append(escape(headword));
			else if (c == '[' && (j = s.indexOf(']', i)) > 0) {
				String[] tag = s.substring(i + 1, j).split("\\s+", 2);
				boolean close = tag[0].startsWith("/");
				String name = close ? tag[0].substring(1) : tag[0];
				i = j;
				if (!close && (name.equals("ref") || name.equals("url") || name.equals("s"))) {
					int k = s.indexOf("[/" + name + "]", j);
					String arg = s.substring(j + 1, k < 0 ? n : k);
					i = k < 0 ? n : k + name.length() + 2;
					if (name.equals("ref"))
						link(o, arg);
					else if (name.equals("url"))
						o.append("<a href=\"").append(escape(arg)).append("\">").append(escape(arg)).append("</a>");
					else
						media(o, unescape(arg).trim(), hex);
				} else if (name.matches("b|i|u|sub|sup"))
					o.append(close ? "</" : "<").append(name).append('>');
				else if (name.equals("c"))
					o.append(close ? "</font>" : "<font color=\"" + escape(tag.length > 1 ? tag[1] : "green") + "\">");
				else if (name.matches("p|ex|com|trn|'"))
					o.append(close ? "</span>" : "<span class=\"dsl_" + (name.equals("'") ? "stress" : name) + "\">");
			} else
				o.append(escape(String.valueOf(c)));
		}
		return o.toString();
	}

	static void link(StringBuilder o, String inner) {
		String word = headword(inner);
		o.append("<a href=\"gdlookup://localhost/?word=").append(URLEncoder.encode(word, StandardCharsets.UTF_8)).append("\">")
				.append(escape(word)).append("</a>");
	}

	static void media(StringBuilder o, String name, String hex) {
		String n = name.toLowerCase(Locale.ROOT), path = hex + "/" + encode(name);
		if (n.matches(".*\\.(wav|mp3|ogg|oga|spx|m4a)"))
			o.append("<a class=\"gdaudio\" href=\"").append(CONTENT).append("audio/").append(path).append("\">&#9654;</a>");
		else if (n.matches(".*\\.(png|jpe?g|gif|bmp|svg|webp)"))
			o.append("<img src=\"").append(CONTENT).append("resource/").append(path).append("\">");
		else
			o.append("<a href=\"").append(CONTENT).append("resource/").append(path).append("\">").append(escape(name)).append("</a>");
	}

	static String encode(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20");
	}

	static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** The id text of anchors, links and the contents list: the app's own encoding. */
	static String hex(byte[] id) {
		return DictionaryId.toString(id);
	}

	// ---------------------------------------------------------------- files and wire format

	static byte[] readFile(File f) {
		try {
			return f.isFile() ? Files.readAllBytes(f.toPath()) : new byte[0];
		} catch (IOException e) {
			return new byte[0];
		}
	}

	static void writeFile(File f, byte[] data) throws Api.ApiException {
		try {
			Files.write(f.toPath(), data);
		} catch (IOException e) {
			throw new Api.ApiException(e.getMessage());
		}
	}

	/** Fields by number: varints as Long, length-delimited as ByteString; others skipped. */
	static Map<Integer, List<Object>> decode(byte[] data) {
		Map<Integer, List<Object>> m = new HashMap<>();
		try {
			CodedInputStream in = CodedInputStream.newInstance(data == null ? new byte[0] : data);
			for (int tag; (tag = in.readTag()) != 0;) {
				if ((tag & 7) == 0)
					m.computeIfAbsent(tag >>> 3, k -> new ArrayList<>()).add(in.readInt64());
				else if ((tag & 7) == 2)
					m.computeIfAbsent(tag >>> 3, k -> new ArrayList<>()).add(in.readBytes());
				else
					in.skipField(tag);
			}
		} catch (IOException e) {
			// a damaged message keeps the fields read so far
		}
		return m;
	}

	static List<Object> list(Map<Integer, List<Object>> m, int field) {
		return m.getOrDefault(field, Collections.emptyList());
	}

	static long num(Map<Integer, List<Object>> m, int field, long def) {
		List<Object> l = list(m, field);
		return l.isEmpty() ? def : (int) (long) (Long) l.get(l.size() - 1);
	}

	static String str(Map<Integer, List<Object>> m, int field) {
		List<Object> l = list(m, field);
		return l.isEmpty() ? "" : ((ByteString) l.get(l.size() - 1)).toStringUtf8();
	}

	static byte[] bytes(Map<Integer, List<Object>> m, int field) {
		List<Object> l = list(m, field);
		return l.isEmpty() ? new byte[0] : ((ByteString) l.get(l.size() - 1)).toByteArray();
	}

	/** A message being written. */
	static final class Msg {
		final ByteArrayOutputStream buf = new ByteArrayOutputStream();
		final CodedOutputStream out = CodedOutputStream.newInstance(buf);

		Msg i(int f, int v) {
			try {
				out.writeInt32(f, v);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			return this;
		}

		Msg z(int f, boolean v) {
			try {
				out.writeBool(f, v);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			return this;
		}

		Msg s(int f, String v) {
			return b(f, v.getBytes(StandardCharsets.UTF_8));
		}

		Msg b(int f, byte[] v) {
			try {
				out.writeByteArray(f, v);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			return this;
		}

		Msg m(int f, Msg v) {
			return b(f, v.bytes());
		}

		byte[] bytes() {
			try {
				out.flush();
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			return buf.toByteArray();
		}
	}
}
