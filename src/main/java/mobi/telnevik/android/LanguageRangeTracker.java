package mobi.telnevik.android;

/**
 * Tracks the languages seen across dictionaries and their articles: the first
 * language is taken from the dictionaries themselves, the second one from the
 * articles' target spans.
 */
final class LanguageRangeTracker {
    SortKey firstLanguage;
    SortKey secondLanguage;
    /**
     * The Differs flags only go from false to true; no update clears them.
     */
    boolean firstDiffers;
    boolean secondDiffers;
    /**
     * True once any article had a target language, even if the articles disagreed.
     */
    boolean hasSecond;
    final ManageDictionariesActivity activity;

    /**
     * forOriginalLanguages picks the fields read: getInLang and getStart when true, getOutLang and
     * getEnd when false.
     */
    public LanguageRangeTracker(ManageDictionariesActivity activity, boolean forOriginalLanguages) {
        this.activity = activity;
        firstLanguage = null;
        secondLanguage = null;
        firstDiffers = false;
        secondDiffers = false;
        hasSecond = false;
        this.forOriginalLanguages = forOriginalLanguages;
    }

    /**
     * @return the language name obtained from the dictionary alone
     */
    private int getDictionaryLanguage(Query dictionary) {
        return forOriginalLanguages ? dictionary.getInLang() : dictionary.getOutLang();
    }

    /**
     * @return the language name obtained from an article target span
     */
    private int getQueryLanguage(DictionaryLanguages target) {
        return forOriginalLanguages ? target.getStart() : target.getEnd();
    }

    /**
     * @return the first language obtained from all dictionaries seen so far.
     *         Returns null if the dictionaries had different languages.
     */
    public SortKey getFirst() {
        return firstDiffers ? null : firstLanguage;
    }

    /**
     * @return the second language obtained from all article spans seen so far.
     *         Returns null if the articles had different languages or any of
     *         them had none.
     */
    public SortKey getSecond() {
        return secondDiffers ? null : secondLanguage;
    }

    /**
     * Update the tracked languages with the given article and the dictionary
     * it belongs to. An article without a target language makes the second
     * language undetermined.
     * 
     * @param article
     *            article to deduct the second language from
     * @param dictionary
     *            dictionary the article belongs to
     */
    public void update(Article article, Query dictionary) {
        // A missing target, or a target without the chosen field, makes getSecond() return null
        // from then on.
        if (!article.hasTarget() || !(forOriginalLanguages ? article.getTarget().hasStart() : article.getTarget().hasEnd())) {
            secondDiffers = true;
        } else {
            hasSecond = true;

            if (secondLanguage == null) {
                secondLanguage = new SortKey(getQueryLanguage(article.getTarget()));
            } else if (!secondDiffers) {
                // Compares the int values, not SortKey instances.
                secondDiffers = secondLanguage.value != getQueryLanguage(article.getTarget());
            }
        }

        // The dictionary language is tracked on every call, including calls whose article had no
        // target.
        if (firstLanguage == null) {
            firstLanguage = new SortKey(getDictionaryLanguage(dictionary));
        } else if (!firstDiffers) {
            firstDiffers = firstLanguage.value != getDictionaryLanguage(dictionary);
        }
    }
    boolean forOriginalLanguages;
}
