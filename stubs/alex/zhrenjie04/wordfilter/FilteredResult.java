// Stand-in for the result type of the outside sensitive-word filter library
// (alex.zhrenjie04.wordfilter): the original text, the masked text and the words found.
package alex.zhrenjie04.wordfilter;

public class FilteredResult {

	private final String originalContent;
	private final String filteredContent;
	private final String badWords;

	public FilteredResult(String originalContent, String filteredContent, String badWords) {
		this.originalContent = originalContent;
		this.filteredContent = filteredContent;
		this.badWords = badWords;
	}



	/** The words found, comma-separated; "" when none. */
	public String getBadWords() {
		return badWords;
	}
}
