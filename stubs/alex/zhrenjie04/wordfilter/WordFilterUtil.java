// Stand-in for the outside sensitive-word filter library (alex.zhrenjie04.wordfilter). A small
// working filter: init loads one word a line (UTF-8; blank lines and lines starting with # are
// skipped), filterText finds the words in a text, case-insensitively, and masks them.
package alex.zhrenjie04.wordfilter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

public class WordFilterUtil {

	private static final List<String> words = new ArrayList<String>();
	private static boolean inited = false;

	private WordFilterUtil() {
	}

	public static synchronized boolean isInited() {
		return inited;
	}

	/** Loads the word list and closes the stream. A read failure leaves the filter uninited. */
	public static synchronized void init(InputStream in) {
		if (in == null) {
			return;
		}
		List<String> loaded = new ArrayList<String>();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.length() == 0 || line.startsWith("#")) {
					continue;
				}
				loaded.add(line.toLowerCase(Locale.ROOT));
			}
			words.clear();
			words.addAll(loaded);
			inited = true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (reader != null) {
					reader.close();
				} else {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/** Finds the listed words in text and replaces each of their characters with mask. */
	public static synchronized FilteredResult filterText(String text, char mask) {
		if (text == null) {
			return new FilteredResult(null, null, "");
		}
		String lower = text.toLowerCase(Locale.ROOT);
		char[] out = text.toCharArray();
		LinkedHashSet<String> found = new LinkedHashSet<String>();
		for (String word : words) {
			int from = 0;
			int at;
			while ((at = lower.indexOf(word, from)) >= 0) {
				found.add(word);
				for (int i = at; i < at + word.length() && i < out.length; i++) {
					out[i] = mask;
				}
				from = at + 1;
			}
		}
		StringBuilder bad = new StringBuilder();
		for (String word : found) {
			if (bad.length() > 0) {
				bad.append(',');
			}
			bad.append(word);
		}
		return new FilteredResult(text, new String(out), bad.toString());
	}
}
